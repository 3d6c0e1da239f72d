/*
 * Status query request. It extends Request with a report type, which starts at ReportType.SHORT,
 * and its own tag name "fax-status". fromXml lets Request parse the shared fields, then reads the
 * report-type attribute. toXml writes response-format and report-type as start-tag attributes,
 * then the account element and the three reference elements; no request-results or other body
 * content is produced.
 */
package com.lanrilin.xmlf;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.XmlAttributeList;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlOutputStream;

import java.io.OutputStream;

/**
 * An xml-fax status request.
 */
public class StatusRequest extends Request
{
    /**
     * getXmlTagName and setXmlTagName here read and write this field.
     */
    protected String _tag = "fax-status";
    /**
     * fromXml replaces this default with whatever ReportType.fromString returns for the
     * report-type attribute, including when the attribute is absent.
     */
    protected ReportType _report_type = ReportType.SHORT;
        

    /**
     * Default constructor.
     */
    public StatusRequest()
    {
    }



    /**
     * Constructor for a StatusRequest.
     */
    public StatusRequest( XmlElement root )
    {
        // Field initializers have already run at this point, so the tag name and report type hold
        // their defaults before parsing starts.
        this.fromXml( root );
    }
    
    

    /**
     * @see com.lanrilin.xml.XmlObject#fromXml(com.lanrilin.xml.XmlElement)
     */
    public void fromXml( XmlElement root )
    {
        super.fromXml( root );

        // With a null root the report type keeps its current value, since only this line changes
        // it during parsing.
        if( root != null )
            this.setReportType( root.getAttribute( "report-type" ) );
    }



    /**
     * Field accessor method.
     */
    public synchronized ReportType getReportType()
    {
        return _report_type;
    }

    

    /**
     * 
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
     * Field set method.
     */
    public synchronized void setReportType( ReportType report_type )
    {
        this._report_type = report_type;
    }

    

    /**
     * Field set method.
     */
    public synchronized void setReportType( String report_type )
    {
        // The text is converted through ReportType.fromString, and its result is stored as-is,
        // null included.
        this._report_type = ReportType.fromString( report_type );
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
        

        // An attribute is added only when its value is non-null. A null response format or report
        // type simply omits that attribute from the start tag.
        XmlAttributeList attributes = new XmlAttributeList();

        if( this.getResponseFormat() != null )
            attributes.add( "response-format", this.getResponseFormat().toString() );
        if( this.getReportType() != null )
            attributes.add( "report-type", this.getReportType().toString() );

        out.writeStartTag( this.getXmlTagName(), attributes, false );
        

        if( out instanceof FormattedOutputStream )    
            ((FormattedOutputStream)out).incrementIndent();
        
        
        // The account comes first, followed by the references in service, application, command
        // order.
        if( this.getAccount() != null )
            this.getAccount().toXml( out, include_full_content );

        out.write( "service-reference", this.getServiceReference() );
        out.write( "application-reference", this.getApplicationReference() );
        out.write( "command-reference", this.getCommandReference() );
        

        if( out instanceof FormattedOutputStream )
            ((FormattedOutputStream)out).decrementIndent();    
        
    
        out.writeEndTag( this.getXmlTagName() );
    }
    
}
