/*
 * Holds one request or reply exchanged with the dispatch servlet: command name, login name,
 * password, reference, an error flag and an optional body. toXml writes these as child elements of
 * a "dispatch-message" element in a fixed order, and fromXml reads them back by child name. A body
 * that is an XmlObject is written as nested XML and rebuilt on reading through
 * ObjectFactory.createObject. Any other body is written as text and comes back as a String.
 * DispatchClient.send writes one of these to the HTTP stream and reads the reply back as one.
 */
package com.lanrilin.servlet;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlObjectFactory;
import com.lanrilin.xml.XmlOutputStream;

import java.io.OutputStream;
import java.io.Serializable;

//###########################################################################
/**
Basic XML message sent to fill in for fault-dispatching servlet
messages.  The dispatcher servlet expects a series of properties (eg login
name, password, sequence, etc) from a client; this object encapsulates them.
It also tracks a body object associated with the message, if used.
*/
//---------------------------------------------------------------------------
public class DispatchMessage implements XmlObject, Serializable {

  protected String _Name = null;
  protected String _LoginName = null;
  protected String _Password = null;
  protected String _Reference = null;
  /**
   * Null means never set; getError reports null as false.
   */
  protected Boolean _Error = null;  // Boolean, not boolean!
  protected Object _Body = null;

//***************************************************************************
public DispatchMessage () {
}
//***************************************************************************
public DispatchMessage (XmlElement elem) {

  fromXml (elem);
}
//***************************************************************************
public String birthCertificate () {

  // Returns the same constant string for every instance.
  return "zdtjhm:a8bi07me:1i91w3r";
}
//****************************************************************************
public void fromXml (XmlElement elem) {

  if (elem == null) {
    return;
  }

  // Reroot the element if necessary...
  if (!"dispatch-message".equals (elem.getName ())) {
    XmlObjectFactory factory = elem.getObjectFactory ();
    elem = elem.getSubElement ("dispatch-message");
    if (elem == null) {
      return;
    }
    // The sub-element is given the outer element's factory so that the body can be built with it
    // below.
    elem.setObjectFactory (factory);
  }

  setName (elem.getData ("name"));
  setLoginName (elem.getData ("login-name"));
  setPassword (elem.getData ("password"));
  setReference (elem.getData ("reference"));
  // Through setError(String), only "true" in any case counts as true; a missing element gives
  // false, not null.
  setError (elem.getData ("error"));

  // Because elem has the static type XmlElement, this calls the parsing overload of setBody, not
  // the one that stores the object as is.
  setBody (elem);
}
//***************************************************************************
public Object getBody () {

  return _Body;
}
//***************************************************************************
public static String getClassXmlTagName () {

  return "dispatch-message";
}
//***************************************************************************
public boolean getError () {

  return (_Error != null)? _Error.booleanValue () : false;
}
//***************************************************************************
public String getLoginName () {

  return _LoginName;
}
//***************************************************************************
public String getName () {
  
  return _Name;
}
//**************************************************************************
public String getPassword () {

  return _Password;
}
//***************************************************************************
public String getReference () {
  
  return _Reference;
}
//***************************************************************************
public String getXmlTagName () {
  
  return "dispatch-message";
}
//***************************************************************************
public boolean isValid () {
  return true;
}
//***************************************************************************
public void setBody (XmlElement body) {

  if (body == null) {
    _Body = null;
    return;
  }

  // The factory is read before rerooting to "body" because the chosen child is given it below.
  XmlObjectFactory factory = body.getObjectFactory ();

  // Reroot the element if necessary...
  if (!"body".equals (body.getName ())) {
    body = body.getSubElement ("body");
    if (body == null) {
      _Body = null;
      return;
    }
  }

  // Pure PCDATA...
  if (body.getNumSubElements () == 0) {
    String str = body.getData ();
    if (str != null) {
      _Body = new String (str);
    }
    else {
      _Body = null;
    }
    return;
  }


  // Only the first child is turned into an object; any further children are ignored.
  body = body.getSubElementAt (0);
  if (body == null) {
    _Body = null;
    return;
  }
  body.setObjectFactory (factory);

  Object obj = ObjectFactory.createObject (body);
  _Body = obj;
}
//***************************************************************************
public void setBody (Object body) {

  _Body = body;
}
//***************************************************************************
public void setError (String error) {

  // Boolean(String) is true only for "true" in any case; "yes", "1" and null all give false.
  _Error = new Boolean (error);
}
//***************************************************************************
public void setError (boolean error) {

  _Error = new Boolean (error);
}
//***************************************************************************
public void setLoginName (String name) {

  _LoginName = name;
}
//***************************************************************************
public void setName (String name) {
  
  _Name = name;
}
//***************************************************************************
public void setPassword (String pw) {

  _Password = pw;
}
//***************************************************************************
public void setReference (String ref) {
  
  _Reference = ref;
}
//***************************************************************************
public void toXml (OutputStream out, String indent, boolean complete) {

  // A plain stream is wrapped so that the given indent string is applied; a stream that is already
  // an XmlOutputStream is used as it is.
  if (!(out instanceof XmlOutputStream)) {
  	FormattedOutputStream fos = new FormattedOutputStream (out);
	fos.setIndentString (indent);
	out = fos;
  }

  toXml (out, complete);
}
//***************************************************************************
public void toXml (OutputStream out_str, boolean complete) {

  XmlOutputStream xos = null;
  if (out_str instanceof XmlOutputStream) {
    xos = (XmlOutputStream) out_str;
  }
  else {
    // A plain stream, such as the HTTP stream from DispatchClient.send, is wrapped without
    // indentation.
    xos = new RawOutputStream (out_str);
  }
  xos.writeStartTag ("dispatch-message", false);
  
  FormattedOutputStream fos = null;
  if (xos instanceof FormattedOutputStream) {
    fos = (FormattedOutputStream) xos;
	// Indent goes up one level for the child elements and back down before the end tag, so nesting
	// stays balanced for later writes.
	fos.incrementIndent ();
  }

  // fromXml reads these by child name, so the names written here must match the names it looks up.
  xos.write ("name", _Name);
  xos.write ("login-name", _LoginName);
  xos.write ("password", _Password);
  xos.write ("reference", _Reference);
  xos.write ("error", _Error);

  Object body = getBody ();
  if (body instanceof XmlObject) {
    xos.write ("body", (XmlObject) body, complete);
  }
  else if (body != null) {
    // A non-XmlObject body is written as its toString text and is read back by fromXml as a
    // String.
    xos.writeln ("body", body.toString ());
  }

  if (fos != null) {
    fos.decrementIndent ();
  }

  xos.writeEndTag ("dispatch-message");
}
//***************************************************************************

}
