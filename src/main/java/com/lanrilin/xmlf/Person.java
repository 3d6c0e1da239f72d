package com.lanrilin.xmlf;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlOutputStream;

import java.io.OutputStream;

/** An abstract base class for a Sender or Recipient. */
public abstract class Person implements XmlObject {
  /** The Personal name. */
  protected String _name = null;

  /** The company name. */
  protected String _company = null;

  /** The fax number. */
  protected PhoneNumber _fax_number = null;

  /** The voice number. */
  protected PhoneNumber _voice_number = null;

  /** Instantiates a new Person. */
  public Person() {
    super();
  }

  /**
   * Instantiates a new Person from the specified XmlElement.
   * 
   * @param elem
   *          the element.
   */
  public Person(XmlElement elem) {
    // getXmlTagName is abstract; a subclass that keeps its tag in an instance field has not
    // initialized it when this runs, which is why Recipient calls super() and then fromXml itself.
    super();
    fromXml(elem);
  }

  /**
   * Instantiates a new Person from the specified elements.
   * 
   * @param name
   *          the Personal name.
   * @param company
   *          the company name.
   * @param faxNumber
   *          the fax number.
   * @param voiceNumber
   *          the voice number.
   */
  public Person(String name, String company, PhoneNumber faxNumber,
    PhoneNumber voiceNumber) {
    super();
    _name = name;
    _company = company;
    _fax_number = faxNumber;
    _voice_number = voiceNumber;
  }

  public String birthCertificate() {
    return ObjectFactory.getBirthCertificate(this);
  }

  /**
   * Fields are not cleared first: a null element, or one that neither is nor contains our tag,
   * leaves every value as it was.
   */
  public void fromXml(XmlElement elem) {
    if(elem == null)
      return;

    if(!elem.getName().equals(getXmlTagName())) {
      elem = elem.getSubElement(getXmlTagName());
      if(elem == null)
        return;
    }

    setName(elem.getData("personal-name"));
    setCompany(elem.getData("company-name"));

    // Plain fax-number text takes precedence; canonical-fax is read only when it is absent, and if
    // neither is present the old number is kept.
    String temp = elem.getData("fax-number");
    if(temp != null)
      setFaxNumber(new FaxNumber(temp));
    else {
      XmlElement elem2 = elem.getSubElement("canonical-fax");
      if(elem2 != null)
        setFaxNumber(new CanonicalFaxNumber(elem2));
    }

    // The voice number follows the same precedence.
    temp = elem.getData("voice-number");
    if(temp != null)
      setVoiceNumber(new VoiceNumber(temp));
    else {
      XmlElement elem2 = elem.getSubElement("canonical-voice");
      if(elem2 != null)
        setVoiceNumber(new CanonicalVoiceNumber(elem2));
    }
  }

  /**
   * Returns the company name.
   * 
   * @return the company name.
   */
  public String getCompany() {
    return _company;
  }

  /**
   * Returns the fax number.
   * 
   * @return the fax number.
   */
  public PhoneNumber getFaxNumber() {
    return _fax_number;
  }

  /**
   * Returns the Personal name.
   * 
   * @return the Personal name.
   */
  public String getName() {
    return _name;
  }

  /**
   * Returns the voice number.
   * 
   * @return the voice number.
   */
  public PhoneNumber getVoiceNumber() {
    return _voice_number;
  }

  public abstract String getXmlTagName();

  public boolean isValid() {
    return true;
  }

  /**
   * Sets the company name.
   * 
   * @param name
   *          the company name.
   */
  public void setCompany(String name) {
    _company = name;
  }

  /**
   * Sets the fax number.
   * 
   * @param pn
   *          the fax number.
   */
  public void setFaxNumber(PhoneNumber pn) {
    _fax_number = pn;
  }

  /**
   * Sets the fax number.
   * 
   * @param str
   *          the fax number.
   */
  public void setFaxNumber(String str) {
    // Null clears the number; any other string is wrapped as a FaxNumber, never a canonical one.
    if(str == null)
      _fax_number = null;
    else
      _fax_number = new FaxNumber(str);
  }

  /**
   * Sets the Personal name.
   * 
   * @param name
   *          the Personal name.
   */
  public void setName(String name) {
    _name = name;
  }

  /**
   * Sets the voice number.
   * 
   * @param pn
   *          the voice number.
   */
  public void setVoiceNumber(PhoneNumber pn) {
    _voice_number = pn;
  }

  /**
   * Sets the voice number.
   * 
   * @param str
   *          the voice number.
   */
  public void setVoiceNumber(String str) {
    if(str == null)
      _voice_number = null;
    else
      _voice_number = new VoiceNumber(str);
  }

  public void toXml(OutputStream os, String indent, boolean omitEmpty) {
    XmlOutputStream out = null;
    if(os instanceof XmlOutputStream)
      out = (XmlOutputStream)os;
    else
      out = new FormattedOutputStream(os);

    toXml(out, omitEmpty);
  }

  /**
   * Numbers are written with omitEmpty false whatever the caller passed, and each number writes
   * its own tag.
   */
  public void toXml(OutputStream os, boolean omitEmpty) {
    XmlOutputStream out = null;
    if(os instanceof XmlOutputStream)
      out = (XmlOutputStream)os;
    else
      out = new RawOutputStream(os);

    // The start tag carries no attributes; indent is raised only for formatted streams and lowered
    // before the end tag.
    out.writeStartTag(getXmlTagName());
    if(out instanceof FormattedOutputStream)
      ((FormattedOutputStream)out).incrementIndent();

    out.write("personal-name", _name);
    out.write("company-name", _company);
    if(_fax_number != null)
      _fax_number.toXml(out, false);
    if(_voice_number != null)
      _voice_number.toXml(out, false);

    if(out instanceof FormattedOutputStream)
      ((FormattedOutputStream)out).decrementIndent();
    out.writeEndTag(getXmlTagName());
  }
}
