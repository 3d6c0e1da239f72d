package com.lanrilin.xmlf;

import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlOutputStream;

/** A data attachment (inline). */
public class InlineAttachment extends Attachment {
  /** The attached data. */
  protected String _text = null;

  /** The filename. */
  protected String _filename = "inline.txt";

  /** Instantiates a new InlineAttachment. */
  public InlineAttachment() {
  }

  /**
   * Instantiates a new InlineAttachment from the specified XmlElement.
   * 
   * @param elem
   *          the element
   */
  public InlineAttachment(XmlElement elem) {
    super();
    fromXml(elem);
  }

  /**
   * Instantiates a new InlineAttachment from the specified string.
   * 
   * @param text
   *          the string
   */
  public InlineAttachment(String text) {
    // The filename keeps its "inline.txt" default.
    super();
    _text = text;
  }

  /**
   * A null element resets every field, including the filename, which becomes null rather than its
   * "inline.txt" default. A non-null element that neither is nor holds our tag leaves every field
   * unchanged.
   */
  public void fromXml(XmlElement elem) {
    if(elem == null) {
      setFilename(null);
      setContentType(null);
      setContentTransferEncoding(null);
      setText(null);
      return;
    }

    // Accepts either the attachment element itself or a parent one level up that contains it.
    if(!elem.getName().equals(getXmlTagName())) {
      elem = elem.getSubElement(getXmlTagName());
      if(elem == null) {
        return;
      }
    }

    setFilename(elem.getAttribute("filename"));
    setContentType(elem.getAttribute("content-type"));
    setContentTransferEncoding(elem
      .getAttribute("content-transfer-encoding"));
    setText(elem.getData());
  }

  /**
   * Returns the filename.
   * 
   * @return the filename.
   */
  public String getFilename() {
    return _filename;
  }

  /**
   * Returns the attached data.
   * 
   * @return the attached data.
   */
  public String getText() {
    return _text;
  }

  /**
   * Output the data.
   * 
   * @param os
   *          the output stream.
   */
  public void outputData(XmlOutputStream os) {
    os.println(XmlOutputStream.escape(_text));
  }

  /**
   * Sets the filename.
   * 
   * @param str
   *          the filename.
   */
  public void setFilename(String str) {
    _filename = str;
  }

  /**
   * Sets the attached data.
   * 
   * @param str
   *          the attached data.
   */
  public void setText(String str) {
    _text = str;
  }
}
