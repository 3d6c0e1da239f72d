package com.lanrilin.xmlf;

import com.lanrilin.xml.XmlElement;

import java.io.Serializable;

/**
 * An XML object representation of a canonical fax number.
 */
public class CanonicalFaxNumber extends CanonicalPhoneNumber implements Serializable
{
	/**
	 * Default element name for a fax number in canonical form; the parent class reads and writes
	 * through getXmlTagName, which returns this field.
	 */
	protected String _tag = "canonical-fax";

    /**
     * Construct an empty instance of this object.
     */
    public CanonicalFaxNumber()
    {
    }

    /**
     * Construct an instance of this object from an XML object.
     * @param input An XML document.
     */
	public CanonicalFaxNumber(XmlElement input)
	{
        // Parse after construction so that _tag is already initialized.
        super();
        fromXml(input);
	}

    /**
     * Construct an instance of this object from the given values.
     * @param countrycode The country code.
     * @param areacode The area code.
     * @param localnumber The local number.
     * @param extension The extension.
     */
	public CanonicalFaxNumber(String countrycode
        ,String areacode
        ,String localnumber
        ,String extension)
	{
		// The four parts are stored as they are given, with no checks.
		super(countrycode
            ,areacode
            ,localnumber
            ,extension);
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
     * Set the XML tag value for this object.
     * @param tag The new XML tag value.
     */
    public synchronized void setXmlTagName(String tag)
    {
		_tag = tag;
	}
}
