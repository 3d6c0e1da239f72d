package com.lanrilin.xmlf;

import com.lanrilin.net.Transport;
import com.lanrilin.net.Url;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/** Abstract base class for all Request types. */
public abstract class Request implements XmlObject {
  /** Our account. */
  protected Account _account = null;

  /** Our service reference. */
  protected String _svc_ref = null;

  /** Our application reference. */
  protected String _app_ref = null;

  /** Our command reference. */
  protected String _cmd_ref = null;

  /** Our response format. */
  protected ResponseFormat _rsp_fmt = ResponseFormat.XML;

  /** Our tag name. */
  protected String _tag = "request";

  /** Background listeners. */
  protected Vector _rsp_listeners = new Vector();

  /** Our transport class. */
  protected Transport _transport = null;

  /** The default Transport class. */
  protected static Transport _default_transport = new VsinetTransport();

  /**
   * Adds the specified listener to the list.
   * 
   * @param l
   *          the listener.
   */
  public synchronized void addResponseListener(ResponseListener l) {
    // Duplicates are ignored, so each listener is notified once per event and one remove call
    // unregisters it.
    if(!_rsp_listeners.contains(l))
      _rsp_listeners.addElement(l);
  }

  /**
   * Sends this request in the background. The response, or an indication of
   * failure, will be sent to the ResponseListener objects.
   * 
   * @param url
   *          the url to send to.
   */
  public void backgroundSend(Url url) {
    // Returns at once; each call starts its own worker, so listeners may be called on another
    // thread.
    new ResponseThread(url, this).start();
  }

  /**
   * Sends this request in the background. The response, or an indication of
   * failure, will be sent to the ResponseListener objects.
   * 
   * @param url
   *          the url to send to.
   */
  public void backgroundSend(String url) {
    new ResponseThread(url, this).start();
  }

  public String birthCertificate() {
    return ObjectFactory.getBirthCertificate(this);
  }

  /**
   * Fires the ResponseEvent to all interested listeners.
   * 
   * @param rsp
   *          the response, or an indication of failure.
   */
  public void fireResponseEvent(Response rsp) {
    ResponseEvent evt = null;
    Vector cloned_listeners = null;
    // The list is copied under the lock and listeners are called outside it, so a listener may add
    // or remove listeners without disturbing this loop or blocking on this request.
    synchronized(this) {
      // With no listeners no event is built.
      if(_rsp_listeners.size() < 1)
        return;

      cloned_listeners = (Vector)_rsp_listeners.clone();
    }

    evt = new ResponseEvent(this, rsp);
    int size = cloned_listeners.size();

    for(int i = 0; i < size; ++i) {
      ResponseListener l = (ResponseListener)cloned_listeners.elementAt(i);
      l.response(evt);
    }
  }

  public void fromXml(XmlElement elem) {
    // Defaults are restored before the null check, so a null element yields an XML response
    // format, no references and no account; the tag name is kept.
    setResponseFormat(ResponseFormat.XML);
    setServiceReference(null);
    setApplicationReference(null);
    setCommandReference(null);
    setAccount((Account)null);

    if(elem == null)
      return;

    // The tag is taken from the element rather than checked, so any root name is accepted and
    // becomes this request's tag name.
    setXmlTagName(elem.getName());

    setResponseFormat(ResponseFormat.fromString(elem
      .getAttribute("response-format")));
    setServiceReference(elem.getData("service-reference"));
    setApplicationReference(elem.getData("application-reference"));
    setCommandReference(elem.getData("command-reference"));
    // The whole request element is passed; setAccount finds an account child in it.
    setAccount(elem);
  }

  /**
   * Returns the account.
   * 
   * @return the account.
   */
  public Account getAccount() {
    return _account;
  }

  /**
   * Returns the application reference.
   * 
   * @return the application reference.
   */
  public String getApplicationReference() {
    return _app_ref;
  }

  /**
   * Returns the command reference.
   * 
   * @return the command reference.
   */
  public String getCommandReference() {
    return _cmd_ref;
  }

  /**
   * Returns the failed response.
   * 
   * @param req
   *          the original request.
   * @param why
   *          the error message.
   */
  static protected Response getFailedResponse(Request req, String why) {
    // Returns the response subclass matching the request type, marked "failed" and carrying the
    // request's references so the caller can match it up.
    if(req instanceof SubmitRequest)
      return new SubmitResponse(why, "failed", req.getServiceReference(), req
        .getApplicationReference(), req.getCommandReference());

    if(req instanceof StatusRequest)
      return new StatusResponse(why, "failed", req.getServiceReference(), req
        .getApplicationReference(), req.getCommandReference());

    if(req instanceof CancelRequest)
      return new CancelResponse(why, "failed", req.getServiceReference(), req
        .getApplicationReference(), req.getCommandReference());

    return new Response(why, "failed", req.getServiceReference(), req
      .getApplicationReference(), req.getCommandReference());
  }

  /**
   * Returns the response format.
   * 
   * @return the response format.
   */
  public ResponseFormat getResponseFormat() {
    return _rsp_fmt;
  }

  /**
   * Returns the service reference.
   * 
   * @return the service reference.
   */
  public synchronized String getServiceReference() {
    return _svc_ref;
  }

  public synchronized String getXmlTagName() {
    return _tag;
  }

  public abstract boolean isValid();

  /**
   * Removes the specified listener from the list.
   * 
   * @param l
   *          the listener.
   */
  public synchronized void removeResponseListener(ResponseListener l) {
    _rsp_listeners.removeElement(l);
  }

  /**
   * Sends the request and returns the Response. The response is blocking, so it
   * may be more appropriate to use the backgroundSend(Url) method.
   * 
   * @param url
   *          the url to send to.
   */
  public Response send(Url url) {
    // The default transport is stored on first send, so a later change to the default does not
    // reach this request.
    if(_transport == null)
      _transport = _default_transport;

    // A per-url transport is made from the prototype; when that fails, the error comes from the
    // prototype itself.
    Transport tp = _transport.createTransport(url);
    if(tp == null)
      return getFailedResponse(this, _transport.getLastError());

    OutputStream ostream = tp.getOutputStream();
    if(ostream == null)
      return getFailedResponse(this, tp.getLastError());

    toXml(ostream, " ", true);
    try {
      ostream.flush();
    }
    catch(IOException io) {
      return getFailedResponse(this, io.getMessage());
    }

    // The reply is read only after the whole request has been written and flushed.
    InputStream istream = tp.getInputStream();
    if(istream == null)
      return getFailedResponse(this, tp.getLastError());

    // build the XML doc
    XmlParser parser = new XmlParser();
    XmlElement elem = parser.parse(istream);
    if(elem == null)
      return getFailedResponse(this, "Error parsing XML: "
        + parser.getLastError());

    Response rsp = null;
    // Dispatches on the reply's root tag; any other root, even if well-formed, yields a failed
    // response.
    String datatype = elem.getName();

    if("fax-submit-rsp".equals(datatype)) {
      rsp = new SubmitResponse(elem);
    }
    else if("fax-status-rsp".equals(datatype)) {
      rsp = new StatusResponse(elem);
    }
    else if("fax-cancel-rsp".equals(datatype)) {
      rsp = new CancelResponse(elem);
    }

    if(rsp == null)
      return getFailedResponse(this, "Could not create object");

    return rsp;
  }

  /**
   * Sends the request and returns the Response. The response is blocking, so it
   * may be more appropriate to use the backgroundSend(Url) method.
   * 
   * @param url
   *          the url to send to.
   */
  public Response send(String url) {
    return send(new Url(url));
  }

  /**
   * Sets the account.
   * 
   * @param elem
   *          the account or element containing an account.
   */
  public synchronized void setAccount(XmlElement elem) {
    // Accepts the account element itself or its parent; a parent with no account child clears any
    // existing account.
    if(elem == null) {
      _account = null;
      return;
    }

    if(!"account".equals(elem.getName())) {
      elem = elem.getSubElement("account");
      if(elem == null) {
        _account = null;
        return;
      }
    }

    _account = new Account(elem);
  }

  /**
   * Sets the account.
   * 
   * @param acct
   *          the account.
   */
  public void setAccount(Account acct) {
    _account = acct;
  }

  /**
   * Sets the application reference.
   * 
   * @param str
   *          the application reference.
   */
  public void setApplicationReference(String str) {
    _app_ref = str;
  }

  /**
   * Sets the command reference.
   * 
   * @param str
   *          the command reference.
   */
  public void setCommandReference(String str) {
    _cmd_ref = str;
  }

  /**
   * Sets the response format.
   * 
   * @param rf
   *          the response format.
   */
  public void setResponseFormat(ResponseFormat rf) {
    _rsp_fmt = rf;
  }

  /**
   * Sets the service reference.
   * 
   * @param str
   *          the service reference.
   */
  public synchronized void setServiceReference(String str) {
    _svc_ref = str;
  }

  public synchronized void setXmlTagName(String str) {
    _tag = str;
  }

  public abstract void toXml(OutputStream os, String indent, boolean omitEmpty);

  public abstract void toXml(OutputStream os, boolean omitEmpty);
}
