/*
 * Holds the common fields of an xml-fax reply (service, application and command references plus a
 * RequestResults) and moves them to and from XML. fromXml clears these fields, then reads the tag
 * name, the three reference texts and a request-results element from the given element. toXml
 * writes them back in the order service, application, command, request-results, between a start
 * and end tag named by the current tag name. Subclasses call outputReferencesXml and
 * outputRequestResultsXml to place these parts in their own layout. Accessors are synchronized,
 * but fromXml and toXml call them one at a time without holding the lock across the whole
 * operation.
 */
package com.lanrilin.xmlf;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlOutputStream;

import java.io.OutputStream;

/**
 * A generic xml-fax response.  This is the base class from which
 * all specific xml-fax responses are derived.
 */
public class Response implements XmlObject
{
    /**
     * Stays null until setXmlTagName or fromXml assigns it. Subclasses set their own name in their
     * constructors.
     */
    protected String _tag = null;
    protected String _cmd_ref = null;
    protected String _svc_ref = null;
    protected String _app_ref = null;
    /**
     * Null means there is no results element. outputRequestResultsXml then writes nothing for it.
     */
    protected RequestResults _request_results = null;
    


    /**
     * Default constructor.
     */
    public Response()
    {
    }
  
    

    /**
     * Constructor for a Response.
     */
    public Response( 
        String result_message, String result_status,
        String svc_ref, String app_ref, String cmd_ref
    )
    {
        // The tag name is not set here, so it stays null unless a subclass sets it afterwards.
        this._request_results = new RequestResults( result_message, result_status );
        this._svc_ref = svc_ref;
        this._app_ref = app_ref;
        this._cmd_ref = cmd_ref;
    }


    /**
     * @see com.lanrilin.xml.XmlObject#birthCertificate()
     */
    public String birthCertificate()
    {
        // Delegates entirely to ObjectFactory, passing this object.
        return ObjectFactory.getBirthCertificate( this );
    }


    /**
     * @see com.lanrilin.xml.XmlObject#fromXml(com.lanrilin.xml.XmlElement)
     */
    public void fromXml( XmlElement root )
    {
        // All four fields are cleared first, so a null root or an element lacking some children
        // leaves no values from an earlier parse. The tag name is not cleared.
        this.setServiceReference( null );
        this.setApplicationReference( null );
        this.setCommandReference( null );
        // The cast selects the overload that stores the RequestResults directly instead of the one
        // that searches an element.
        this.setRequestResults( (RequestResults)null );
    
        // On a null root the fields stay cleared and the tag name keeps its previous value.
        if( root == null )
            return;

        // The element's own name becomes the tag, so toXml later writes whatever name was parsed.
        this.setXmlTagName( root.getName() );

        this.setServiceReference( root.getData( "service-reference" ) );
        this.setApplicationReference( root.getData( "application-reference" ) );
        this.setCommandReference( root.getData( "command-reference" ) );
        // The root itself is passed. setRequestResults(XmlElement) looks for a request-results
        // child when the root is not that element.
        this.setRequestResults( root );
    }

        

    
    /**
     * Field accessor method.
     */
    public synchronized String getApplicationReference()
    {
        return _app_ref;
    }
    
    
    
    /**
     * Field accessor method.
     */
    public synchronized String getCommandReference()
    {
        return _cmd_ref;
    }
    
    
    
    /**
     * Field accessor method.
     */
    public synchronized RequestResults getRequestResults()
    {
        return _request_results;
    }
    
    
    
    /**
     * Field accessor method.
     */
    public synchronized String getServiceReference()
    {
        return _svc_ref;
    }

    
    
    /**
     * @see com.lanrilin.xml.XmlObject#getXmlTagName()
     */
    public synchronized String getXmlTagName()
    {
        return _tag;
    }
    
    
    
    /**
     * @see com.lanrilin.xml.XmlObject#isValid()
     */
    public boolean isValid()
    {
        return true;
    }
    
    
    
    /**
     * Uses the same order as the base toXml. Subclasses call this so they can place the references
     * after their own content.
     */
    protected void outputReferencesXml( XmlOutputStream out )
    {
        out.write( "service-reference", this.getServiceReference() );
        out.write( "application-reference", this.getApplicationReference() );
        out.write( "command-reference", this.getCommandReference() );
    }

    
    
    /**
     * Always writes with include_full_content false, whatever the caller asked for, and writes
     * nothing when the results are null.
     */
    protected void outputRequestResultsXml( XmlOutputStream out )
    {
        if( this.getRequestResults() != null )
            this.getRequestResults().toXml( out, false );
    }

    
        
    /**
     * Field set method.
     */
    public synchronized void setApplicationReference( String app_ref )
    {
        this._app_ref = app_ref;
    }

    
    
    /**
     * Field set method.
     */
    public synchronized void setCommandReference( String cmd_ref )
    {
        this._cmd_ref = cmd_ref;
    }
  
    
    
    /**
     * Field set method.
     */
    public synchronized void setRequestResults( XmlElement request_results )
    {
        // A null element clears any stored results.
        if( request_results == null )
        {
            this._request_results = null;
            return;
        }
        
        // Accepts either the request-results element itself or a parent holding it as a child. For
        // example, given a fax-status-rsp element, its request-results child is used. If no such
        // child exists, the results are cleared.
        if( ! "request-results".equals( request_results.getName() ) )
        {
            request_results = request_results.getSubElement( "request-results" );
            if( request_results == null )
            {
                this._request_results = null;
                return;
            }
        }
        
        this._request_results = new RequestResults( request_results );
    }
  
    
    
    /**
     * Field set method.
     */
    public synchronized void setRequestResults( RequestResults request_results )
    {
        this._request_results = request_results;
    }
  
    
    
    /**
     * Field set method.
     */
    public synchronized void setServiceReference( String svc_ref )
    {
        this._svc_ref = svc_ref;
    }
    

    
    /**
     * @see com.lanrilin.xml.XmlObject#setXmlTagName(java.lang.String)
     */
    public synchronized void setXmlTagName( String tag )
    {
        this._tag = tag;
    }
    
    
    
    /**
     * @see com.lanrilin.xml.XmlObject#toXml(java.io.OutputStream,
     *  java.lang.String, boolean)
     */  
    public void toXml( OutputStream stream, String xmlns, boolean include_full_content )
    {
        XmlOutputStream out = null;
    
        // An existing XmlOutputStream is reused so nested objects write into the same stream and
        // share its indent level.
        if( stream instanceof XmlOutputStream )
            out = (XmlOutputStream)stream;
        else
            out = new FormattedOutputStream( stream );
    
        this.toXml( out, include_full_content );
    }

    
    
    /**
     * @see com.lanrilin.xml.XmlObject#toXml(java.io.OutputStream, boolean)
     */  
    public void toXml( OutputStream stream, boolean include_full_content )
    {
        XmlOutputStream out = null;
    
        if( stream instanceof XmlOutputStream )
            out = (XmlOutputStream)stream;
        else
            out = new RawOutputStream( stream );
    
        // The indent step after the start tag and the matching step before the end tag must stay
        // paired. Otherwise every later element in a shared FormattedOutputStream keeps the wrong
        // depth.
        out.writeStartTag( this.getXmlTagName() );
    
        if( out instanceof FormattedOutputStream )    
            ((FormattedOutputStream)out).incrementIndent();

        out.write( "service-reference", this.getServiceReference() );
        out.write( "application-reference", this.getApplicationReference() );
        out.write( "command-reference", this.getCommandReference() );
        // Unlike outputRequestResultsXml, this passes the caller's include_full_content flag on to
        // the results.
        out.write( "request-results", this.getRequestResults(), include_full_content );
    
        if( out instanceof FormattedOutputStream )
            ((FormattedOutputStream)out).decrementIndent();    
    
        out.writeEndTag( this.getXmlTagName() );
    }
    
}
