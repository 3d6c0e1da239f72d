package com.lanrilin.xmlf;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.XmlAttributeList;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlOutputStream;

import java.io.OutputStream;
import java.io.Serializable;

/** The status of a request response. */
public class RequestResults implements XmlObject, Serializable {
  /** The message. */
  protected String _message = null;

  /** The status of the request (normal, warning, failed). */
  protected String _status = null;

  /** Our tag name. */
  protected String _tag = "request-results";

  /** Instantiates a new RequestResults. */
  public RequestResults() {
  }

  /**
   * Instantiates a new RequestResults from the specified XmlElement.
   * 
   * @param elem
   *          the element.
   */
  public RequestResults(XmlElement elem) {
    super();
    fromXml(elem);
  }

  /**
   * Instantiates a new RequestResults from the specified data.
   * 
   * @param msg
   *          the message.
   * @param status
   *          the status.
   */
  public RequestResults(String msg, String status) {
    super();
    _message = msg;
    _status = status;
  }

  public String birthCertificate() {
    return ObjectFactory.getBirthCertificate(this);
  }

  /**
   * Both fields are cleared first, so a null element leaves the result empty. The element's name
   * is not checked, so status and text are read from whatever element is given.
   */
  public void fromXml(XmlElement elem) {
    setMessage(null);
    setStatus(null);

    if(elem == null)
      return;

    setStatus(elem.getAttribute("status"));
    setMessage(elem.getData());
  }

  /**
   * Returns the message.
   * 
   * @return the message.
   */
  public synchronized String getMessage() {
    return _message;
  }

  /**
   * Returns the status.
   * 
   * @return the status.
   */
  public synchronized String getStatus() {
    return _status;
  }

  public synchronized String getXmlTagName() {
    return _tag;
  }

  /**
   * Returns true if request failed.
   * 
   * @return true if request failed.
   */
  public synchronized boolean isFailed() {
    // A null status makes isFailed, isNormal and isWarning all false; the match ignores case, so
    // "FAILED" counts.
    if(_status == null)
      return false;

    if(_status.equalsIgnoreCase("failed"))
      return true;

    return false;
  }

  /**
   * Returns true if request succeeded.
   * 
   * @return true if request succeeded.
   */
  public synchronized boolean isNormal() {
    if(_status == null)
      return false;

    if(_status.equalsIgnoreCase("normal"))
      return true;

    return false;
  }

  public boolean isValid() {
    return true;
  }

  /**
   * Returns true if request succeeded with warning.
   * 
   * @return true if request succeeded with warning.
   */
  public synchronized boolean isWarning() {
    if(_status == null)
      return false;

    if(_status.equalsIgnoreCase("warning"))
      return true;

    return false;
  }

  /**
   * Sets the message.
   * 
   * @param msg
   *          the message.
   */
  public synchronized void setMessage(String msg) {
    _message = msg;
  }

  /**
   * Sets the status, must be one of 'normal','warning', or 'failed'.
   * 
   * @param status
   *          the status.
   */
  public synchronized void setStatus(String status) {
    // Any string is stored as given; a value outside the three makes all three predicates return
    // false.
    _status = status;
  }

  public synchronized void setXmlTagName(String tag) {
    _tag = tag;
  }

  /**
   * Plain streams get a FormattedOutputStream here; the overload below uses a RawOutputStream.
   */
  public void toXml(OutputStream os, String indent, boolean omitEmpty) {
    XmlOutputStream out = null;
    if(os instanceof XmlOutputStream)
      out = (XmlOutputStream)os;
    else
      out = new FormattedOutputStream(os);

    toXml(out, omitEmpty);
  }

  public void toXml(OutputStream os, boolean omitEmpty) {
    XmlOutputStream out = null;
    if(os instanceof XmlOutputStream)
      out = (XmlOutputStream)os;
    else
      out = new RawOutputStream(os);

    XmlAttributeList atts = new XmlAttributeList();
    // The status attribute is added even when null, unlike the optional current-state in
    // JobStatus.
    atts.add("status", getStatus());

    // Indent is raised only on formatted streams and must be lowered before the end tag.
    out.writeStartTag(getXmlTagName(), atts, false);
    if(out instanceof FormattedOutputStream)
      ((FormattedOutputStream)out).incrementIndent();

    // A null tag name writes the message as the element's own text.
    out.write(null, getMessage());

    if(out instanceof FormattedOutputStream)
      ((FormattedOutputStream)out).decrementIndent();
    out.writeEndTag(getXmlTagName());
  }
}
