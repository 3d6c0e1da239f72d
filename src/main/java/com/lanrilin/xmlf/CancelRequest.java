package com.lanrilin.xmlf;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.XmlAttributeList;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlOutputStream;

import java.io.OutputStream;

/**
 * An XML object representation of a fax cancel request object.
 */
public class CancelRequest extends Request
{
	/**
	 * Element name for a cancel request, kept in this class's own _tag field.
	 */
	protected String _tag = "fax-cancel";

    /**
     * Construct an empty instance of this object.
     */
    public CancelRequest()
    {
    }

    /**
     * Construct an instance of this object from the an XML object.
     * @param input An XML document.
     */
	public CancelRequest(XmlElement input)
	{
        // Fields stay unset when input is null or does not match this object's tag.
        fromXml(input);
	}

    //--------------------------------------------------------------------------
    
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
    
    //--------------------------------------------------------------------------
    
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
            // The tag argument is not used.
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

		// response-format becomes an attribute only when it is set; it is written through its
		// toString form.
		XmlAttributeList attributes = new XmlAttributeList();
		if (getResponseFormat() != null)
        {
			attributes.add("response-format"
				,getResponseFormat().toString());
        }

		xml_out.writeStartTag(getXmlTagName(), attributes, false);   
  
		if (xml_out instanceof FormattedOutputStream)
        {
            ((FormattedOutputStream) xml_out).incrementIndent();
        }

		// The account is nested as a full element using the same stream, so it inherits the
		// indent.
		XmlObject account = getAccount();
		if (account != null)
		{
			account.toXml(xml_out, formatit);
        }

		// The three reference values are written in this order after the account.
		xml_out.write("service-reference",getServiceReference());
		xml_out.write("application-reference",getApplicationReference());
		xml_out.write("command-reference",getCommandReference());
  
		if (xml_out instanceof FormattedOutputStream)
        {
            ((FormattedOutputStream) xml_out).decrementIndent();
        }

		xml_out.writeEndTag(getXmlTagName());
    }
}
