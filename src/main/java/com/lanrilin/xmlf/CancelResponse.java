package com.lanrilin.xmlf;

import com.lanrilin.xml.XmlElement;

import java.io.Serializable;

/**
 * A response from the server for a cancel request.
 */
public class CancelResponse extends Response implements Serializable
{
    /**
     * Construct an empty instance of this object.
     */
    public CancelResponse()
    {
        // Every constructor sets this name, so the response is always written as "fax-cancel-rsp"
        // whatever the base class default is.
        setXmlTagName("fax-cancel-rsp");
    }

    /**
     * Construct an instance of this object from the an XML object.
     * @param input An XML document.
     */
	public CancelResponse(XmlElement input)
	{
        fromXml(input); 
        // The name is set after fromXml, so parsing runs with the base class's tag name.
        setXmlTagName("fax-cancel-rsp");
	}

    /**
     * Construct an instance of this object from the given data values.
     * @param result_message The request results' message.
     * @param result_status The request results' status.
     * @param svc_ref The service reference.
     * @param app_ref The application reference.
     * @param cmd_ref The command reference.
     */
	public CancelResponse(String result_message
        ,String result_status
        ,String svc_ref
        ,String app_ref
        ,String cmd_ref)
	{
		super(result_message
	    	,result_status
			,svc_ref
			,app_ref
			,cmd_ref);
        // The name is set after the base values are stored.
        setXmlTagName("fax-cancel-rsp");
    }
}
