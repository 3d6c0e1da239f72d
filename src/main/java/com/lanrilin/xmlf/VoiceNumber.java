/*
 * Holds one phone number string and reads or writes it as XML data under a tag name that can be
 * changed at run time. fromXml reads the data under whatever tag is current, so the tag should be
 * set before parsing. toXml writes the current tag and number through an XmlOutputStream, wrapping
 * a plain stream when one is passed.
 */
package com.lanrilin.xmlf;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlOutputStream;

import java.io.OutputStream;

public class VoiceNumber implements PhoneNumber {
	protected String _tag = "voice-number";
	protected String _number = null;

	/**
	 * Constructor for VoiceNumber.
	 */
	public VoiceNumber() {
		super();
	}

	/**
	 * Constructor for VoiceNumber.
	 */
	public VoiceNumber(String number) {
		super();
		_number = number;
	}

	public String birthCertificate() {
		return ObjectFactory.getBirthCertificate(this);
	}

	public void fromXml(XmlElement xml) {
		// Clearing first means a null element leaves the number null instead of keeping an earlier
		// value.
		setNumber(null);
		if (xml == null)
			return;
		setNumber(xml.getData(getXmlTagName()));
	}

	public String getNumber() {
		return _number;
	}

	public synchronized String getXmlTagName() {
		return _tag;
	}

	public boolean isValid() {
		return true;
	}

	/**
	 * Sets the number.
	 * @param number The number to set
	 */
	public void setNumber(String number) {
		_number = number;
	}

	public synchronized void setXmlTagName(String tag) {
		_tag = tag;
	}

	public String toString() {
		return (_number != null) ? _number : "";
	}

	public void toXml(OutputStream xml, String tag, boolean complete) {
		XmlOutputStream os = (xml instanceof XmlOutputStream)
			? (XmlOutputStream) xml
			: new FormattedOutputStream(xml);
		// Because os is already an XmlOutputStream, the two-argument overload uses it as is rather
		// than wrapping it in a RawOutputStream.
		toXml(os, complete);
	}

	public void toXml(OutputStream xml, boolean complete) {
		XmlOutputStream os = (xml instanceof XmlOutputStream)
			? (XmlOutputStream) xml
			: new RawOutputStream(xml);

		os.write(getXmlTagName(), getNumber());
	}

}
