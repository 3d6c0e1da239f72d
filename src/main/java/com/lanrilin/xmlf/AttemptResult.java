package com.lanrilin.xmlf;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.XmlAttributeList;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlOutputStream;

import java.io.OutputStream;

/**
 * An XML object representation of the result of an communications attempt.
 */
public class AttemptResult implements XmlObject 
{
    /**
     * Holds the outcome of one attempt. The disposition is written as an attribute; the two
     * messages are written as child elements.
     */
    protected String _short_msg = null;
    protected String _long_msg = null;
    protected Disposition _disposition = null;

	/**
	 * The default element name is "result", which is also the name AttemptStatus looks for when it
	 * builds this object from XML.
	 */
	protected String _tag = "result";

    /**
     * Construct an empty instance of an object.
     */
	public AttemptResult()
	{
	}

    /**
     * Construct an instance of an object from the given XML data.
     * @param input The XML data.
     */
	public AttemptResult(XmlElement input)
	{
        // Fields stay null when input is null or holds no "result" element.
        fromXml(input);
	}

    /**
     * Construct an instance of an object with the given values.
     */
	public AttemptResult(String shortmsg
        ,String longmsg
        ,Disposition disposition)
	{
        _short_msg = shortmsg;
        _long_msg = longmsg;
        _disposition = disposition;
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
     * Populate this object with the XML data from the given XML object .
     * (implementation of abstract method from XmlObject).
     * 
     * @param input An input stream respresenting an XML document.
     */
    public void fromXml(XmlElement input)
    {
        // All fields are reset first so that an early return leaves an empty object, not values
        // from an earlier parse.
        setShortMessage(null);
        setLongMessage(null);
        setDisposition(null);
        if (input == null)
        {
            return;
        }
        // Accepts either the result element itself or a parent that contains it.
        if (!input.getName().equals(getXmlTagName()))
        {
            input = input.getSubElement(getXmlTagName());
            if (input == null)
            {
                return;
            }
        }
        // The disposition comes from an attribute, not a child element, to match what toXml
        // writes.
        setDisposition(Disposition.fromString(input.getAttribute("disposition")));
        setShortMessage(input.getData("short-message"));
        setLongMessage(input.getData("long-message"));
    }

    //--------------------------------------------------------------------------
    
    /**
     * Get the "disposition" field for this attempt result.
     * @return The "disposition" value.
     */
    public synchronized Disposition getDisposition()
    {
       return _disposition;
    }

    /**
     * Get the "long message" field for this attempt result.
     * @return The "long message" value.
     */
    public synchronized String getLongMessage()
    {
       return _long_msg;
    }

    /**
     * Get the "short message" field for this attempt result.
     * @return The "short message" value.
     */
    public synchronized String getShortMessage()
    {
       return _short_msg;
    }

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
     * Set the "disposition" value for this attempt result.
     * @param disposition The third value for an attempt result.
     */
    public synchronized void setDisposition(Disposition disposition)
    {
        _disposition = disposition;
    }

    /**
     * Set the "long message" value for this attempt result.
     * @param longmsg The new "long message.
     */
    public synchronized void setLongMessage(String longmsg)
    {
        _long_msg = longmsg;
    }

    /**
     * Set the "short message" value for this attempt result.
     * @param shortmsg The new "short message.
     */
    public synchronized void setShortMessage(String shortmsg)
    {
        _short_msg = shortmsg;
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
        // The tag argument is not used; the name comes from getXmlTagName.
        XmlOutputStream xml_out = null;
        if (out instanceof XmlOutputStream)
        {
            xml_out = (XmlOutputStream) out;
        }
        else
        {
            xml_out = new FormattedOutputStream(out);
        }
        toXml(xml_out, formatit);
    }
    
    /**
     * Render this object to an output stream in XML. Note that the status does
     * not handle outputting the recipient as that is taken care of by the
     * communications attempt class.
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

		// The disposition attribute is left out entirely when no disposition is set.
		XmlAttributeList attributes = new XmlAttributeList();
        Disposition disp = getDisposition();
        if (disp != null)
        {
            attributes.add("disposition"
                ,disp.toString());
        }

		// The attributes belong on the start tag, so the list is built before the tag is written.
		xml_out.writeStartTag(getXmlTagName(), attributes, false);
  
		// The indent is raised only after the start tag, so the children are indented beneath it.
		if (xml_out instanceof FormattedOutputStream)
        {
            ((FormattedOutputStream) xml_out).incrementIndent();
        }
    
		xml_out.write("short-message",getShortMessage());
		xml_out.write("long-message",getLongMessage());
 
		if (xml_out instanceof FormattedOutputStream)
        {
            ((FormattedOutputStream) xml_out).decrementIndent();
        }
    
		xml_out.writeEndTag(getXmlTagName());        

    }
}
