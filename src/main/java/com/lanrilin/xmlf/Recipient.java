package com.lanrilin.xmlf;

import com.lanrilin.xml.XmlElement;

/**
 * The recipient.
 */
public class Recipient extends Person {
  /**
   * Our tag name.
   */
  protected String _tag = "recipient";

  /**
   * Instantiates a new Recipient.
   */
  public Recipient() {
  }

  /**
   * Instantiates a new Recipient from the specified XmlElement.
   * 
   * @param elem
   *          the element.
   */
  public Recipient(XmlElement elem) {
    // Parse after construction so that _tag is already initialized.
    super();
    fromXml(elem);
  }

  /**
   * Instantiates a new Recipient from the specified person.
   * 
   * @param p
   *          the person to copy.
   */
  public Recipient(Person p) {
    // Passes references, so the new recipient shares p's number objects; p must not be null.
    super(p.getName(), p.getCompany(), p.getFaxNumber(), p.getVoiceNumber());
  }

  /**
   * Instantiates a new Recipient from the specified fax number.
   * 
   * @param num
   *          the fax number.
   */
  public Recipient(String num) {
    // A null number leaves the recipient without a fax number.
    super();
    setFaxNumber(num);
  }

  /**
   * Instantiates a new Recipient from the specified elements.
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
  public Recipient(String name, String company, PhoneNumber faxNumber,
    PhoneNumber voiceNumber) {
    super(name, company, faxNumber, voiceNumber);
  }

  public synchronized String getXmlTagName() {
    return _tag;
  }

  /**
   * Changes the tag used both to find this element in fromXml and to write it.
   */
  public synchronized void setXmlTagName(String tag) {
    _tag = tag;
  }
}
