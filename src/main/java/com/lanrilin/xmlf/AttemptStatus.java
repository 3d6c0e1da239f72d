package com.lanrilin.xmlf;

import com.lanrilin.util.DateUtilities;
import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlOutputStream;

import java.io.OutputStream;
import java.util.Date;

/**
 * An XML object representation of the status of a documents transmission
 * attempt.
 */
public class AttemptStatus implements XmlObject 
{
    /**
     * Groups the recipient, date, CSI and result of one transmission attempt. Each part is
     * optional in both parsing and output.
     */
    protected Recipient _recipient = null;
    protected String _csi = null;
    protected AttemptResult _result = null;
    protected Date _date = null;

	/**
	 * The default element name is "attempt-status".
	 */
	protected String _tag = "attempt-status";

    /**
     * Construct an empty instance of an object.
     */
	public AttemptStatus()
	{
	}

    /**
     * Construct an instance of an object from the given XML data.
     * @param input The XML data.
     */
	public AttemptStatus(XmlElement input)
	{
        fromXml(input);
	}

    /**
     * Construct an instance of an object with the given values.
     */
	public AttemptStatus(Recipient recipient
        ,String date
        ,String csi
        ,AttemptResult result)
	{
        _recipient = recipient;
        // The date string must use the yyyyMMddHHmmss pattern, for example "20240101123000" for
        // 12:30:00.
        _date = DateUtilities.stringToDate(date, "yyyyMMddHHmmss");
        _csi = csi;
        _result = result;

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
        // The casts pick the object overloads of these setters, because a bare null would be
        // ambiguous between them.
        setRecipient((Recipient)null);
        setDate((Date)null);
        setCsi(null);
        setAttemptResult((AttemptResult)null);
        if (input == null)
        {
            return;
        }
        if (!input.getName().equals(getXmlTagName()))
        {
            input = input.getSubElement(getXmlTagName());
            if (input == null)
            {
                return;
            }
        }
        // The same element is passed on, and the XmlElement overloads find their own "recipient"
        // and "result" children by name.
        setRecipient(input);
        setDate(input.getData("date"));
        setCsi(input.getData("csi"));
        setAttemptResult(input);
    }

    //--------------------------------------------------------------------------
    
    /**
     * Get the result of the last time we tried to send this document to this
     * recipient.
     * @return The result of a communications attempt to send the document.
     */
    public synchronized AttemptResult getAttemptResult()
    {
       return _result;
    }

    /**
     * Get the remote machine's CSI for a transmitted document.
     * @return The CSI for a transmitted document.
     */
    public synchronized String getCsi()
    {
       return _csi;
    }

    /**
     * The date and time we last attempted to send this document to this
     * recipient.
     * @return The date and time of a communications attempt.
     */
    public synchronized Date getDate()
    {
       return _date;
    }

    /**
     * Get the recipient that we either attempted to send a document to or we 
     * successfully sent the document to.
     * @return The recipient any possible concrete implementation of a 
     * recipient object.
     */
    public synchronized Recipient getRecipient()
    {
        return _recipient;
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
     * Set the results of the last time we tried to send to the recipient.
     * @param input The XML representation of a communications attempt result.
     */
    public synchronized void setAttemptResult(XmlElement input)
    {
        // A null input clears the stored result.
        if (input == null)
        {
            _result = null;
        }
        else
        {
            // The result element is found by the fixed name "result", not by AttemptResult's
            // configurable tag.
            if (!"result".equals(input.getName()))
            {
                input = input.getSubElement("result");
                if (input == null)
                {
                    _result = null;
                    return;
                }
            }
            // This builds a new AttemptResult, so the stored result does not share state with the
            // parsed element's earlier owner.
            _result = new AttemptResult(input);
        }
    }

    /**
     * Set the results of the last time we tried to send to the recipient.
     * @param result The result of a communications attempt.
     */
    public synchronized void setAttemptResult(AttemptResult result)
    {
        _result = result;
    }

    /**
     * Set the remote machine's CSI for a transmitted document.
     * @param csi The CSI for a transmitted document.
     */
    public synchronized void setCsi(String csi)
    {
        _csi = csi;
    }

    /**
     * Set the date and time of the last attempt to send the document to
     * this recipient.
     * @param date The new date and time.
     */          
    public synchronized void setDate(String date)
    {
        // A null string clears the date instead of being parsed.
        if (date == null)
        {
            _date = null;
        }
        else
        {
            // Same yyyyMMddHHmmss pattern as the constructor uses.
            _date = DateUtilities.stringToDate(date, "yyyyMMddHHmmss");
        }
    }

    /**
     * Set the date and time of the last attempt to send the document to
     * this recipient.
     * @param date The new date and time.
     */          
    public synchronized void setDate(Date date)
    {
        _date = date;
    }

    /**
     * Indicate who we previously attempted to send to.
     * @param input The XML representation of a recipient.
     */          
    public synchronized void setRecipient(XmlElement input)
    {
        if (input == null)
        {
            _recipient = null;
        }
        else
        {
            // The recipient element is found by the fixed name "recipient".
            if (!"recipient".equals(input.getName()))
            {
                input = input.getSubElement("recipient");
                if (input == null)
                {
                    _recipient = null;
                    return;
                }
            }
            _recipient = new Recipient(input);
        }
    }

    /**
     * Indicate who we previously attempted to send to.
     * @param recipient Any concrete implementation of a recipient object.
     */          
    public synchronized void setRecipient(Recipient recipient)
    {
        _recipient = recipient;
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

		// Each part is written only when it is set, so a partly filled status gives valid, shorter
		// XML.
		XmlObject recipient = getRecipient();
		if (recipient != null)
		{
			// The same stream and format flag are passed on, so the nested recipient keeps the
			// current indent.
			recipient.toXml(xml_out, formatit);
        }

		if (getDate() != null)
        {
			xml_out.write("date",getDate(),DateUtilities.VSI_DATE_FORMAT);
        }

		if (getCsi() != null)
        {
			xml_out.write("csi",getCsi());
        }

		// The result is written last, after the date and CSI.
		XmlObject result = getAttemptResult();
		if (result != null)
        {
            result.toXml(xml_out, formatit);
        }

		if (xml_out instanceof FormattedOutputStream)
        {
            ((FormattedOutputStream) xml_out).decrementIndent();
        }

		xml_out.writeEndTag(getXmlTagName());
    }
}
