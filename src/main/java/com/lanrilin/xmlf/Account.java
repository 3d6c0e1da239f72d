package com.lanrilin.xmlf;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlOutputStream;

import java.io.OutputStream;
import java.io.Serializable;

/**
 * An XML object representation of a unique account.
 */
public class Account implements XmlObject, Serializable
{
    /**
     * All three fields start null, and fromXml resets them to null before reading, so a missing
     * child element leaves its field null.
     */
    protected String _id = null;
    protected String _subid = null;
    protected String _mailaddress = null;
    
	/**
	 * Element name used both to find this object in parsed XML and to wrap its output; it can be
	 * changed per instance through setXmlTagName.
	 */
	protected String _tag = "account";

    /**
     * Construct an empty instance of an Account object.
     */
    public Account()
    {
    }

    /**
     * Construct an instance of an object with the given values.
     * @param elem The XML object.
     */
	public Account(XmlElement elem)
	{
        // Fields stay null when elem is null or holds no element with this object's tag name.
        fromXml(elem);
	}

    /**
     * Construct an instance of an object with the given values.
     * @param id A local ID for an account.
     */
	public Account(String id)
	{
        _id = id;
	}

    /**
     * Construct an instance of an object with the given values.
     * @param id A local ID for an account.
     * @param subid A sub ID for an account.
     * @param mailaddress A mail address
     */
	public Account(String id, String subid, String mailaddress)
	{
        _id = id;
        _subid = subid;
        _mailaddress = mailaddress;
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
        // Clear every field first so a reused instance never keeps values from an earlier parse,
        // even if the method returns early below.
        setId(null);
        setSubid(null);
        setMailAddress(null);
        if (input == null)
        {
            return;
        }
        // The given element may be this object's own element or its parent; in the second case the
        // matching child is looked up by tag name.
        if (!input.getName().equals(getXmlTagName()))
        {
            input = input.getSubElement(getXmlTagName());
            if (input == null)
            {
                return;
            }
        }
        // The child names read here are the same ones toXml writes, so output from toXml can be
        // read back by this method.
        setId(input.getData("id"));
        setSubid(input.getData("subid"));
        setMailAddress(input.getData("mail-address"));
    }
    
    //--------------------------------------------------------------------------
    
    /**
     * Get the "id" field for this account.
     * @return The "id" value.
     */
    public String getId()
    {
       return _id;
    }

    /**
     * Get the "email address" field for this account.
     * @return The "email address" value.
     */
    public String getMailAddress()
    {
       return _mailaddress;
    }

    /**
     * Get the "subid" field for this account.
     * @return The "subid" value.
     */
    public String getSubid()
    {
       return _subid;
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
     * Set the "id" value for this account.
     * @param id The new "id".
     */
    public void setId(String id)
    {
        _id = id;
    }

    /**
     * Set the "email address" value for this account.
     * @param mailaddress The new "email address".
     */
    public void setMailAddress(String mailaddress)
    {
        _mailaddress = mailaddress;
    }

    /**
     * Set the "subid" value for this account.
     * @param subid The new "subid".
     */
    public void setSubid(String subid)
    {
        _subid = subid;
    }

    /**
     * Set the XML tag value for this object.
     * @param tag The new XML tag value.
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
        // The tag argument is not used; the element name always comes from getXmlTagName.
        XmlOutputStream xml_out = null;
        if (out instanceof XmlOutputStream)
        {
            xml_out = (XmlOutputStream) out;
        }
        else
        {
            // A plain stream is wrapped in a formatting stream here, while the two-argument toXml
            // wraps it in a raw stream.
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
            // Streams that are already XML streams are used as they are, so nested objects write
            // into the caller's stream and indent level.
            xml_out = new RawOutputStream(out);
        }

		xml_out.writeStartTag(getXmlTagName());

		// The indent level is raised only for formatting streams, and it is lowered again after
		// the children so the closing tag lines up with the opening tag.
		if (xml_out instanceof FormattedOutputStream)
        {
            ((FormattedOutputStream) xml_out).incrementIndent();
        }

		// Child elements are written in a fixed order: id, subid, then mail-address.
		xml_out.write("id", getId());
		xml_out.write("subid", getSubid());   
		xml_out.write("mail-address", getMailAddress());
		
		if (xml_out instanceof FormattedOutputStream)
        {
            ((FormattedOutputStream) xml_out).decrementIndent();
        }

		xml_out.writeEndTag(getXmlTagName());
    }
}
