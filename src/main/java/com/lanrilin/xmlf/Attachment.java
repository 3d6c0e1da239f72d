package com.lanrilin.xmlf;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.XmlAttributeList;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlOutputStream;

import java.io.OutputStream;

/**
 * A class that represents a document attachment. This class is abstract
 * and needs to be derived from before it can be created and implemented.
 * The derived class must define the outputData method for rendering the
 * attachment data to an XML stream.
 */
public abstract class Attachment implements XmlObject
{
    /**
     * Base class for attachments. Subclasses supply the filename, the parsing and the body data,
     * and this class writes the enclosing element.
     */
    protected String _content_type = null;
    protected String _content_transfer_encoding = null;
    
	/**
	 * The default element name is "body"; it can be changed per instance.
	 */
	protected String _tag = "body";

    /**
     * Construct an instance of an object with the given values.
     */
	public Attachment()
	{
	}

    //--------------------------------------------------------------------------
    
    /**
     * Return the String encoded 'birth certificate' for this instance of this
     * object.
     * @return An encoded object.
     */
    public String birthCertificate()
    {
        return ObjectFactory.getBirthCertificate(this);
    }

    /**
     * Subclasses decide how an attachment element is read back, including whether a missing
     * element clears the fields.
     */
    public abstract void fromXml(XmlElement input);

    //--------------------------------------------------------------------------
    
    /**
     * Get the transfer encoding that is used for this attachment.
     * @return The transfer encoding.
     */
    public String getContentTransferEncoding()
    {
       return _content_transfer_encoding;
    }

    /**
     * Get the content type for this attachment.
     * @return The content type.
     */
    public String getContentType()
    {
       return _content_type;
    }

    /**
     * Get the filename for this attachment.
     * @return The filename.
     */
    public abstract String getFilename();

    /**
     * Get the XML tag name for this object type.
     * (implementation of abstract method from XmlObject).
     * @return The XML tag name.
     */
    public synchronized String getXmlTagName()
    {
       return _tag;
    }
    
    //--------------------------------------------------------------------------

    /**
     * Must be implemented in the derived class. This method makes sure all
     * required data values exist and ready for output to an XML stream or
     * other device.
     * @return True if valid data exists, false otherwise.
     */
    public boolean isValid()
    {
        return true;
    }

    /**
     * Writes the attachment body between the start and end tags; it is called with the indent
     * already raised.
     */
    public abstract void outputData(XmlOutputStream xml_out);

    //--------------------------------------------------------------------------
    
    /**
     * Set the transfer encoding used for this attachment.
     * @param encoding The new transfer encoding.
     */
    public void setContentTransferEncoding(String encoding)
    {
        _content_transfer_encoding = encoding;
    }

    /**
     * Set the content type for this attachment.
     * @param type The new content type.
     */
    public void setContentType(String type)
    {
        _content_type = type;
    }

    /**
     * Set the XML tag value for this object.
     * @param tag The XML tag value.
     */
    public synchronized void setXmlTagName(String tag)
    {
       _tag = tag;
    }
    
    
    //--------------------------------------------------------------------------

    /**
     * Render this object to the given output stream in XML.
     * (implementation of abstract method from XmlObject).
     * @param out The output stream.
     * @param formatit True to format (indent) the output, false otherwise.
     */
    public void toXml(OutputStream out, String tag, boolean formatit)
    {
        XmlOutputStream xml_out = null;
        if (out instanceof XmlOutputStream)
        {
            xml_out = (XmlOutputStream) out;
        }
        else
        {
            // The tag argument is not used; the element name comes from getXmlTagName.
            xml_out = new FormattedOutputStream(out);
        }
        toXml(xml_out, formatit);
    }

    /**
     * Render this object to an output stream in XML.
     * (implementation of abstract method from XmlObject).
     * @param out An XML output stream.
     * @param formatit True to format (indent) the output, false otherwise.
     */
    public void toXml(OutputStream out, boolean formatit)
    {
        XmlOutputStream xml_out = null;
        if (out instanceof XmlOutputStream)
        {
            xml_out = (XmlOutputStream) out;
        }
        else
        {
            xml_out = new RawOutputStream(out);
        }

      	// The transfer encoding, content type and filename become attributes of the start tag
      	// rather than child elements.
      	XmlAttributeList attributes = new XmlAttributeList();
       	attributes.add("content-transfer-encoding"
            ,getContentTransferEncoding());
       	attributes.add("content-type",getContentType());
       	attributes.add("filename",getFilename());

      	xml_out.writeStartTag(getXmlTagName(),attributes,false);

		// The indent is raised after the start tag, as in the other objects, so the start and end
		// tags line up.
		if (xml_out instanceof FormattedOutputStream)
        {
            ((FormattedOutputStream) xml_out).incrementIndent();
        }
        // The body written by the subclass goes straight after the start tag and its attributes.
        outputData(xml_out);
        
		if (xml_out instanceof FormattedOutputStream)
        {
            ((FormattedOutputStream) xml_out).decrementIndent();
        }

      	xml_out.writeEndTag(getXmlTagName());
    }
}
