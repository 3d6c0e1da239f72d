package com.lanrilin.xmlf;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlOutputStream;

import java.io.OutputStream;

/**
 * An XML object representation of a fax number.
 */
public class FaxNumber implements PhoneNumber
{
    /**
     * Here the tag names a single text element that holds the whole number, not a parent element
     * with children.
     */
    protected String _tag = "fax-number";
    protected String _number = null;
    
    /**
     * Construct an empty instance of this object.
     */
    public FaxNumber()
    {
    }

    /**
     * Construct an instance of this object from the given values.
     * @param number A phone number.
     */
	public FaxNumber(String number)
	{
        _number = number;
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
        setNumber(null);
        if (input == null)
        {
            return;
        }
        // The number is read as data of a child named by the tag, so input must be the parent
        // element, not the fax-number element itself.
        setNumber(input.getData(getXmlTagName()));
    }
    
    //--------------------------------------------------------------------------
    
    /**
     * Get the phone number for this phone number.
     * @return The phone number.
     */
    public String getNumber()
    {
       return _number;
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
     * Set the phone number for this phone number.
     * @param number The new phone number.
     */
    public void setNumber(String number)
    {
        _number = number;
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
     * Format the phone number (without the hyphens) into a String value.
     * (override of method from Object).
     * @return A string version of the phone number.
     */
    public String toString()
    {
        // Never returns null; an unset number gives an empty string.
        if (_number != null)
        {
            return _number;
        }
        return "";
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
        // Written as one element whose text is the number, with no start or end tags of its own.
        xml_out.write(getXmlTagName(),getNumber());
    }
}
