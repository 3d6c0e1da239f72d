package com.lanrilin.servlet;

import com.lanrilin.net.HttpTransport;
import com.lanrilin.net.Transport;
import com.lanrilin.net.Url;
import com.lanrilin.xml.XmlObjectFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

//###########################################################################
/**
Class to wrap connections to dispatch servlets.  Maintains login state for
the transactions.
*/
//---------------------------------------------------------------------------
public class DispatchClient {

  /**
   * Guarded by this object's lock. Listener add and remove are synchronized, and firing works on a
   * copy.
   */
  protected Vector _listeners = new Vector ();
  /**
   * Used only as a factory. Each send() gets its own transport from it, and its error buffer keeps
   * growing across calls.
   */
  protected HttpTransport _http = new HttpTransport ();
  protected XmlObjectFactory _factory = null;

  protected String _userid = null;
  protected String _password = null;

//***************************************************************************
public DispatchClient (XmlObjectFactory factory) {

  // Works on a copy, so the binding added below does not change the caller's factory.
  _factory = (XmlObjectFactory) factory.clone ();
  // Lets the factory build DispatchMessage objects from "dispatch-message" elements in replies.
  _factory.setXmlBinding (DispatchMessage.getClassXmlTagName (), 
		                  DispatchMessage.class.getName ());
}
//***************************************************************************
public synchronized void addResponseListener (DispatchResponseListener l) {

  // Duplicates are ignored, so a listener is notified at most once per response.
  if (_listeners.contains (l)) {
  	return;
  }

  _listeners.addElement (l);
}
//***************************************************************************
/**
Converts the given command, reference number, and message into a 
DispatchMessage XML object and posts it to the server specified.
The resulting response will be delivered asynchronously to any registered
listeners via fireResponseEvent ().
*/
//---------------------------------------------------------------------------
public void backgroundSend (String cmd, String ref, Object msg, Url url) {

  // Each call starts its own thread. Responses may reach listeners in any order, and the ref value
  // is how callers match them.
  SendThread thread = new SendThread (this, cmd, ref, msg, url);
  thread.start ();
}
//***************************************************************************
public void backgroundSend (String cmd, String ref, Object msg, String url) {

  backgroundSend (cmd, ref, msg, new Url (url));
}
//***************************************************************************
protected DispatchMessage createErrorResponse (String cmd, String msg, 
											   String ref) {

  DispatchMessage rsp = new DispatchMessage ();
  rsp.setName (cmd);
  rsp.setReference (ref);
  rsp.setBody (msg);
  rsp.setError (true);

  return rsp;
}
//***************************************************************************
protected void fireResponseEvent (DispatchMessage msg) {

  Vector listeners;

  // An empty list returns early, so no event object is built.
  synchronized (this) {
  	if (_listeners.size () < 1) {
	  return;
	}

    // Accessing this without cloning it can lead to timing
	// problems unless a synchronization lock is held during
	// its use...
    listeners = (Vector) _listeners.clone ();
  }

  DispatchResponseListener l;
  int size = listeners.size ();
  // Listeners run on the sending thread, outside the lock, so they may add or remove listeners
  // without deadlock.
  DispatchResponseEvent event = new DispatchResponseEvent (this, msg);

  for (int i = 0; i < size; i++) {
  	l = (DispatchResponseListener) listeners.elementAt (i);
	l.response (event);
  }
}
//***************************************************************************
public String getPassword () {

  return _password;
}
//***************************************************************************
public String getUserId () {

  return _userid;
}
//***************************************************************************
public synchronized void removeResponseListener (DispatchResponseListener l) {

  _listeners.removeElement (l);
}
//***************************************************************************
/**
Converts the given command, reference number, and message into a 
DispatchMessage XML object and posts it to the server specified.  
Blocks the current thread until a response is returned.

@param cmd Command name.
@param ref Command reference/sequence number.
@param msg Command data to be sent to server.
@param url Where to send this request.

@return an error message on failure; otherwise response from server.
*/
//---------------------------------------------------------------------------
public DispatchMessage send (String cmd, String ref, Object msg, Url url) {

  // Credentials travel in every message. There is no separate login step.
  DispatchMessage out_msg = new DispatchMessage ();
  out_msg.setLoginName (_userid);
  out_msg.setPassword (_password);
  out_msg.setReference (ref);
  out_msg.setName (cmd);
  out_msg.setBody (msg);

  // On failure the error is read from _http, because the factory records errors on itself rather
  // than on the returned transport.
  Transport trans = _http.createTransport (url);
  if (trans == null) {
  	return createErrorResponse (cmd, _http.getLastError (), ref);
  }

  OutputStream out = trans.getOutputStream ();
  if (out == null) {
  	String err = trans.getLastError ();

    // If the error is just the host name or a URL, prefix it with
	// "cannot connect to" to be more friendly...
  	if ((err != null) &&
		(err.equals (url.getHost ()) ||
		 err.startsWith ("http://"))) {
	  err = "cannot connect to " + err;
	}

  	return createErrorResponse (cmd, err, ref);
  }

  // The body must be fully written before getInputStream() is called, since for HTTP that call
  // sends the request.
  out_msg.toXml (out, true);
  try {
    out.flush ();
  } catch (IOException e) {
  	return createErrorResponse (cmd, e.getMessage (), ref);
  }

  InputStream in = trans.getInputStream ();
  if (in == null) {
  	String err = trans.getLastError ();

    // If the error is just the host name or a URL, prefix it with
	// "cannot connect to" to be more friendly...
  	if ((err != null) &&
		(err.equals (url.getHost ()) ||
		 err.startsWith ("http://"))) {
	  err = "cannot connect to " + err;
	}


  	return createErrorResponse (cmd, err, ref);
  }

  // Failures never throw to the caller. Each one becomes a DispatchMessage with the error flag
  // set.
  DispatchMessage in_msg = (DispatchMessage) _factory.
												getInstance (in);
  if (in_msg == null) {
  	return createErrorResponse (cmd, _factory.getLastError (), ref);
  }

  return in_msg;
}
//***************************************************************************
public DispatchMessage send (String cmd, String ref, Object body, String uri) {

  return send (cmd, ref, body, new Url (uri));
}
//***************************************************************************
public void setPassword (String pw) {

  _password = pw;
}
//***************************************************************************
public void setUserId (String id) {

  _userid = id;
}
//***************************************************************************
static class SendThread extends Thread {

//***************************************************************************
SendThread (DispatchClient client, String cmd, String ref, 
	        Object body, Url url) {

  super ();
  _client = client;

  _cmd = null;
  _reference = null;
  _body = null;
  _url = null;

  _reference = ref;
  _cmd = cmd;
  _body = body;
  _url = url;
}
//***************************************************************************
public void run () {

  // send() always returns a message, either a reply or an error response, so listeners always get
  // an event.
  DispatchMessage rsp = _client.send (_cmd, _reference, _body, _url);
  _client.fireResponseEvent (rsp);
}
//***************************************************************************

Object _body;
String _cmd;
private final DispatchClient _client;
String _reference;
Url _url;
}

//***************************************************************************

}
