/*
 * Status reply that adds to Response a JobStatus and a list of AttemptStatus entries. fromXml
 * accepts a fax-status-rsp element or a parent holding one. It lets Response read the references
 * and results, then takes the job-status from short-status or full-status and collects each
 * attempt-status child of full-status. toXml picks the layout from the attempt count: with one or
 * more attempts it writes full-status with the job status and every attempt, otherwise
 * short-status with the job status only. The request results come first and the references last.
 */
package com.lanrilin.xmlf;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlOutputStream;

import java.io.OutputStream;
import java.util.Vector;

/**
 * An xml-fax status response.
 */
public class StatusResponse extends Response
{
    /**
     * Null when neither status block held a job-status element.
     */
    protected JobStatus _job_status = null;
    /**
     * getAttempts hands out this Vector itself, so changes made through that reference act
     * directly on this response.
     */
    protected Vector _attempts = new Vector();
    
    
    
    /**
     * Default constructor.
     */
    public StatusResponse()
    {
        super();
        // Set after super() because the base constructor leaves the tag null.
        this.setXmlTagName( "fax-status-rsp" );
    }
  
    
    
    /**
     * Constructor for a StatusResponse.
     */
    public StatusResponse( XmlElement root )
    {
        // fromXml() looks up the element by this tag name
        this.setXmlTagName( "fax-status-rsp" );
        this.fromXml( root );
        // Response.fromXml copies the parsed element's name into the tag, so the fixed name is set
        // again afterwards.
        this.setXmlTagName( "fax-status-rsp" );
    }
    
    
    
    /**
     * Constructor for a StatusResponse.
     */
    public StatusResponse( 
        String result_message, String result_status,
        String svc_ref, String app_ref, String cmd_ref
    )
    {
        super( result_message, result_status, svc_ref, app_ref, cmd_ref );
        this.setXmlTagName( "fax-status-rsp" );
    }
  

    
    /**
     * @see com.lanrilin.xml.XmlObject#fromXml(com.lanrilin.xml.XmlElement)
     */  
    public void fromXml( XmlElement root )
    {
        // Job status and attempts are reset before the null check. When the root is null or has no
        // matching child, the method returns before Response.fromXml, so references and results
        // keep their earlier values.
        this.setJobStatus( null );
        _attempts.setSize( 0 );
    
        if( root == null )
            return;
    
        // The name match is exact and case-sensitive. Otherwise the child found by getSubElement
        // under the current tag name is used.
        if( ! root.getName().equals( this.getXmlTagName() ) )
        {
            root = root.getSubElement( this.getXmlTagName() );
            if( root == null )
                return;
        }

    
        super.fromXml( root );

        XmlElement job_status = null;

        XmlElement s_status = root.getSubElement( "short-status" );
        if( s_status != null )        
            job_status = s_status.getSubElement( "job-status" );

        // full-status is read after short-status, so its job-status lookup overwrites the short
        // one. If both blocks exist and full-status lacks job-status, the short-status value is
        // lost.
        XmlElement f_status = root.getSubElement( "full-status" );
        if( f_status != null )   
        {     
            job_status = f_status.getSubElement( "job-status" );
            
            int n_sub_elements = f_status.getNumSubElements();
            for( int si = 0; si < n_sub_elements; si++ )        
            {
                XmlElement attempt_status = f_status.getSubElementAt( si );
                // attempt-status is matched ignoring case. The job-status child and any other
                // children of full-status are skipped.
                if( attempt_status.getName().equalsIgnoreCase( "attempt-status" ) )
                {
                    AttemptStatus att = new AttemptStatus( attempt_status );
                    _attempts.addElement( att );
                }
            }
        }


        if( job_status != null )
            this.setJobStatus( new JobStatus( job_status ) );
    }
    
    
  
    /**
     * Field accessor method.
     */
    public synchronized AttemptStatus getAttemptAt( int idx ) throws ArrayIndexOutOfBoundsException
    {
        // Checked against the current count. For example, with 2 attempts, idx 2 or -1 throws
        // ArrayIndexOutOfBoundsException.
        if( idx < 0 || idx >= this.getNumAttempts() )    
            throw new ArrayIndexOutOfBoundsException();
        
        return (AttemptStatus) _attempts.elementAt( idx );
    }
    
    
    
    /**
     * Field accessor method.
     */
    public synchronized Vector getAttempts()
    {
        return _attempts;
    }
    
    
    
    /**
     * Field accessor method.
     */
    public synchronized JobStatus getJobStatus()
    {
        return _job_status;
    }
        
    

    /**
     * Field accessor method.
     */
    public synchronized int getNumAttempts()
    {
        return _attempts.size();
    }
    
    
    
    /**
     * Field set method.
     */
    public synchronized void setAttemptAt( int idx, AttemptStatus attempt ) throws ArrayIndexOutOfBoundsException
    {
        // Only replaces an existing slot and never grows the list.
        if( idx < 0 || idx >= this.getNumAttempts() )    
            throw new ArrayIndexOutOfBoundsException();
        
        _attempts.setElementAt( attempt, idx );
    }
    
    
    
    /**
     * Field set method.
     */
    public synchronized void setAttempts( Vector attempts )
    {
        // The current Vector is emptied before being replaced, so a reference obtained earlier
        // from getAttempts also ends up empty. A null argument leaves an empty list.
        _attempts.setSize( 0 );
    
        if( attempts != null )
            _attempts = attempts;
    }

   

    /**
     * Field set method.
     */
    public synchronized void setJobStatus( JobStatus status )
    {
        this._job_status = status;
    }
    
    

    /**
     * @see com.lanrilin.xml.XmlObject#toXml(java.io.OutputStream,
     *  java.lang.String, boolean)
     */ 
    public void toXml( OutputStream stream, String xmlns, boolean include_full_content )
    {
        XmlOutputStream out = null;
    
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
        

        out.writeStartTag( this.getXmlTagName() );
        

        if( out instanceof FormattedOutputStream )    
            ((FormattedOutputStream)out).incrementIndent();
        
        
        // Results are written before the status block and always in short form, because
        // outputRequestResultsXml passes false.
        this.outputRequestResultsXml( out );

        int n_attempts = this.getNumAttempts();
        
        // The layout depends only on the attempt count. For example, 0 attempts gives short-status
        // holding only the job status, while 3 attempts gives full-status holding the job status
        // followed by three attempt-status elements.
        if( n_attempts >= 1 )
        {
            out.writeStartTag( "full-status" );
            if( out instanceof FormattedOutputStream )    
                ((FormattedOutputStream)out).incrementIndent();
        
            
            // The job status precedes the attempts, matching the full-status layout that fromXml
            // reads back.
            if( this.getJobStatus() != null )
                this.getJobStatus().toXml( out, include_full_content );
            
            for( int ai = 0; ai < n_attempts; ai++ )    
                this.getAttemptAt( ai ).toXml( out, include_full_content );

            
            if( out instanceof FormattedOutputStream )    
                ((FormattedOutputStream)out).decrementIndent();
        
            out.writeEndTag( "full-status" );
        }
        else
        {            
            out.writeStartTag( "short-status" );
            if( out instanceof FormattedOutputStream )    
                ((FormattedOutputStream)out).incrementIndent();
        
            
            if( this.getJobStatus() != null )
                this.getJobStatus().toXml( out, include_full_content );

            if( out instanceof FormattedOutputStream )    
                ((FormattedOutputStream)out).decrementIndent();
        
            out.writeEndTag( "short-status" );
        }
        
        
        // The references come after the status block here, whereas the base Response writes them
        // before the results.
        this.outputReferencesXml( out );
        
        // Undoes the indent step taken after the outer start tag. The inner blocks each balance
        // their own step.
        if( out instanceof FormattedOutputStream )
            ((FormattedOutputStream)out).decrementIndent();
        
        out.writeEndTag( this.getXmlTagName() );
    }
    
}
