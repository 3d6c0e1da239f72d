package com.lanrilin.xmlf;

import com.lanrilin.xml.XmlObject;

/**
 * An interface for representing phone numbers. It adds nothing more than the
 * toString() method. Implementing classes provide the XmlObject methods to
 * generate appropriately tagged output.
 */
public interface PhoneNumber extends XmlObject {
  /**
   * Returns the raw phone number without a tag name, attributes, or padding.
   * 
   * @return the raw phone number without a tag name, attributes, or padding.
   */
  public String toString();
}
