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
     * @param transaction The transaction ID.
     * @param timestamp The timestamp for this recipient.
     * @param disposition The disposition of this recipient.
     * @param description A description of this recipient.
     * @param depositlocation Location to deposit the recipient
     */
	public CancelResponse(String transaction
        ,String timestamp
        ,String disposition
        ,String description
        ,String depositlocation)
	{
		super(transaction
	    	,timestamp
			,disposition
			,description
			,depositlocation);
        // The name is set after the base values are stored.
        setXmlTagName("fax-cancel-rsp");
    }
}
