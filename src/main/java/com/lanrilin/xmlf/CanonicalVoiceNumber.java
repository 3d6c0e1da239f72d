package com.lanrilin.xmlf;

import com.lanrilin.xml.XmlElement;

/**
 * An XML object representation of a canonical voice number.
 */
public class CanonicalVoiceNumber extends CanonicalPhoneNumber
{
	/**
	 * Default element name for a voice number in canonical form.
	 */
	protected String _tag = "canonical-voice";

    /**
     * Construct an empty instance of this object.
     */
    public CanonicalVoiceNumber()
    {
    }

    /**
     * Construct an instance of this object from an XML object.
     * @param input An XML document.
     */
	public CanonicalVoiceNumber(XmlElement input)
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
	public CanonicalVoiceNumber(String countrycode
        ,String areacode
        ,String localnumber
        ,String extension)
	{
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
