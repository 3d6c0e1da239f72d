package com.lanrilin.xmlf;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.XmlAttributeList;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlOutputStream;

import java.io.OutputStream;

/** The current state of a job. */
public class JobStatus implements XmlObject {
  /** Our message. */
  protected String _msg = null;

  /** Our current state. */
  protected CurrentState _state = null;

  /** Our disposition. */
  protected Disposition _disposition = null;

  /** Our tag name. */
  protected String _tag = "job-status";

  /** Instantiates a new JobStatus. */
  public JobStatus() {
  }

  /**
   * Instantiates a new JobStatus from the specified XmlElement.
   * 
   * @param elem
   *          the element.
   */
  public JobStatus(XmlElement elem) {
    super();
    fromXml(elem);
  }

  /**
   * Instantiates a new JobStatus from the specified data.
   * 
   * @param msg
   *          the message.
   * @param state
   *          the current state.
   * @param disp
   *          the disposition.
   */
  public JobStatus(String msg, CurrentState state, Disposition disp) {
    super();
    _msg = msg;
    _state = state;
    _disposition = disp;
  }

  public String birthCertificate() {
    return ObjectFactory.getBirthCertificate(this);
  }

  /**
   * All three fields are cleared first, so a null element, or one with no job-status inside it,
   * leaves the status empty instead of holding earlier values.
   */
  public void fromXml(XmlElement elem) {
    setMessage(null);
    setCurrentState(null);
    setDisposition(null);

    if(elem == null)
      return;

    // The element may be the job-status itself or its parent; the name compared is whatever
    // setXmlTagName last set.
    if(!elem.getName().equals(getXmlTagName())) {
      elem = elem.getSubElement(getXmlTagName());
      if(elem == null)
        return;
    }

    setCurrentState(CurrentState.fromString(elem
      .getAttribute("current-state")));
    setDisposition(Disposition.fromString(elem.getAttribute("disposition")));
    setMessage(elem.getData());
  }

  /**
   * Returns the current state.
   * 
   * @return the current state.
   */
  public synchronized CurrentState getCurrentState() {
    return _state;
  }

  /**
   * Returns the disposition.
   * 
   * @return the disposition.
   */
  public synchronized Disposition getDisposition() {
    return _disposition;
  }

  /**
   * Returns the message.
   * 
   * @return the message.
   */
  public synchronized String getMessage() {
    return _msg;
  }

  public synchronized String getXmlTagName() {
    return _tag;
  }

  public boolean isValid() {
    return true;
  }

  /**
   * Sets the current state.
   * 
   * @param state
   *          the current state.
   */
  public synchronized void setCurrentState(CurrentState state) {
    _state = state;
  }

  /**
   * Sets the disposition.
   * 
   * @param disp
   *          the disposition.
   */
  public synchronized void setDisposition(Disposition disp) {
    _disposition = disp;
  }

  /**
   * Sets the message.
   * 
   * @param msg
   *          the message.
   */
  public synchronized void setMessage(String msg) {
    _msg = msg;
  }

  public synchronized void setXmlTagName(String tag) {
    _tag = tag;
  }

  /**
   * Plain streams are wrapped in a FormattedOutputStream for indented output; an XmlOutputStream
   * is used as given.
   */
  public void toXml(OutputStream os, String indent, boolean omitEmpty) {
    XmlOutputStream out = null;
    if(os instanceof XmlOutputStream)
      out = (XmlOutputStream)os;
    else
      out = new FormattedOutputStream(os);

    toXml(out, omitEmpty);
  }

  /**
   * Here plain streams get a RawOutputStream, so this overload writes without indentation unless
   * handed a formatted stream.
   */
  public void toXml(OutputStream os, boolean omitEmpty) {
    XmlOutputStream out = null;
    if(os instanceof XmlOutputStream)
      out = (XmlOutputStream)os;
    else
      out = new RawOutputStream(os);

    XmlAttributeList atts = new XmlAttributeList();
    // The current-state and disposition attributes are added only when set.
    if(getCurrentState() != null)
      atts.add("current-state", getCurrentState().toString());
    if(getDisposition() != null)
      atts.add("disposition", getDisposition().toString());

    out.writeStartTag(getXmlTagName(), atts, false);
    // Indent is raised only on a formatted stream and lowered before the end tag; the two checks
    // must stay paired or later siblings inherit the wrong depth.
    if(out instanceof FormattedOutputStream)
      ((FormattedOutputStream)out).incrementIndent();

    // A null tag name writes the message as the element's own text.
    out.write(null, getMessage());

    if(out instanceof FormattedOutputStream)
      ((FormattedOutputStream)out).decrementIndent();
    out.writeEndTag(getXmlTagName());
  }
}
