/*
 * Submit reply that adds no fields to Response but sets the tag name to fax-submit-rsp in each
 * constructor. Parsing and output are inherited unchanged.
 */
package com.lanrilin.xmlf;

import com.lanrilin.xml.XmlElement;

/**
 * An xml-fax submit response.
 */
public class SubmitResponse extends Response
{
    /**
     * Default constructor.
     */
    public SubmitResponse()
    {
        super();
        this.setXmlTagName( "fax-submit-rsp" );
    }
    
    
    
    /**
     * Constructor for a SubmitResponse.
     */
    public SubmitResponse( XmlElement root )
    {
        this.fromXml( root );
        // Response.fromXml copies the root's name into the tag, so the fixed name is set
        // afterwards whatever element was parsed.
        this.setXmlTagName( "fax-submit-rsp" );
    }
    
    
    
    /**
     * Constructor for a SubmitResponse.
     */
    public SubmitResponse( 
        String result_message, String result_status,
        String svc_ref, String app_ref, String cmd_ref
    )
    {
        super( result_message, result_status, svc_ref, app_ref, cmd_ref );
        this.setXmlTagName( "fax-submit-rsp" );
    }

}
