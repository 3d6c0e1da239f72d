package com.lanrilin.xmlf;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlOutputStream;

import java.io.OutputStream;

/**
 * A canonical phone number. This is an abstract
 * class the must be derived from before it can be used.
 */
public abstract class CanonicalPhoneNumber implements PhoneNumber
{
    /**
     * The four parts are kept separately and are joined only in toString.
     */
    protected String _area_code = null; 
    protected String _country_code = null;  
    protected String _local_number = null; 
    protected String _extension = null;  
    
    /**
     * Construct an empty instance of this object.
     */
    public CanonicalPhoneNumber()
    {
    }

    /**
     * Construct an instance of this object from the an XML object.
     * @param input An XML document.
     */
	public CanonicalPhoneNumber(XmlElement input)
	{
        // Parsing looks up the element through getXmlTagName, which subclasses supply.
        fromXml(input);
	}

    /**
     * Construct an instance of this object from the given values.
     * @param countrycode The country code.
     * @param areacode The area code.
     * @param localnumber The local number.
     * @param extension The extension.
     */
	public CanonicalPhoneNumber(String countrycode
        ,String areacode
        ,String localnumber
        ,String extension)
	{
        _country_code = countrycode;
        _area_code = areacode; 
        _local_number = localnumber; 
        _extension = extension;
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
     * (implementation of abstract method from XmlObject). Note that this
     * method is here only so that the derived classes don't have to
     * implement it for each one.
     * 
     * @param input An input stream respresenting an XML document.
     */
    public void fromXml(XmlElement input)
    {
        // Clear all parts first so an early return leaves an empty number.
        _area_code = null; 
        _country_code = null;  
        _local_number = null; 
        _extension = null;
        if (input == null)
        {
            return;
        }
        // Accepts either the number's own element or a parent that holds it.
        if (!input.getName().equals(getXmlTagName()))
        {
            input = input.getSubElement(getXmlTagName());
            if (input == null)
            {
                return;
            }
        }
        // Absent child elements give null parts.
        setAreaCode(input.getData("area-code"));
        setCountryCode(input.getData("country-code"));
        setLocalNumber(input.getData("local-number"));
        setExtension(input.getData("extension"));
    }

    //--------------------------------------------------------------------------
    
    /**
     * Get the area code for this phone number.
     * @return The area code.
     */
    public String getAreaCode()
    {
       return _area_code;
    }

    /**
     * Get the country code for this phone number.
     * @return The country code.
     */
    public String getCountryCode()
    {
       return _country_code;
    }

    /**
     * Get the extension for this phone number.
     * @return The extension.
     */
    public String getExtension()
    {
       return _extension;
    }

    /**
     * Get the local number for this phone number.
     * @return The local number.
     */
    public String getLocalNumber()
    {
       return _local_number;
    }

    /**
     * Get the XML tag name for this object type.
     * (implementation of abstract method from XmlObject).
     * @return The XML tag name.
     */
    public abstract String getXmlTagName();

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
     * Set the area code for this phone number.
     * @param areacode The new area code.
     */
    public void setAreaCode(String areacode)
    {
        _area_code = areacode;
    }

    /**
     * Set the country code for this phone number.
     * @param countryCode The new country code.
     */
    public void setCountryCode(String countryCode)
    {
        _country_code = countryCode;
    }

    /**
     * Set the extension for this phone number.
     * @param extension The new extension.
     */
    public void setExtension(String extension)
    {
        _extension = extension;
    }

    /**
     * Set the local number for this phone number.
     * @param localnumber The new local number.
     */
    public void setLocalNumber(String localnumber)
    {
        _local_number = localnumber;
    }

    //--------------------------------------------------------------------------
    
    /**
     * Format the phone number (without the hyphens) into a String value.
     * (override of method from Object).
     * @return A string version of the phone number.
     */
    public String toString()
    {
        // Parts are joined with no separators and null parts are skipped; for example country "1",
        // area "555", local "1234567" give "15551234567". An empty number gives "".
        StringBuffer buf = new StringBuffer();
        if (_country_code != null)
        {
            buf.append(_country_code);
        }
        if (_area_code != null)
        {
            buf.append(_area_code);
        }
        if (_local_number != null)
        {
            buf.append(_local_number);
        }
        if (_extension != null)
        {
            buf.append(_extension);
        }
        return buf.toString();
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
        xml_out.writeStartTag(getXmlTagName());
        if (xml_out instanceof FormattedOutputStream)
        {
            ((FormattedOutputStream) xml_out).incrementIndent();
        }
		// Output order is country, area, local number, extension, which differs from the order
		// fromXml reads them in.
		xml_out.write("country-code",getCountryCode());
		xml_out.write("area-code",getAreaCode());
        xml_out.write("local-number",getLocalNumber());
		xml_out.write("extension",getExtension());
        if (xml_out instanceof FormattedOutputStream)
        {
            ((FormattedOutputStream) xml_out).decrementIndent();
        }
        xml_out.writeEndTag(getXmlTagName());
    }
}
