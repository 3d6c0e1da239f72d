package com.lanrilin.net;

//###########################################################################
/**
This class is intended to represent a generic URL, and separate the components
for general use.  Not all protocols (especially HTTP) require this kind of
formal protocol encapsulation, so the purpose is strictly for parsing.

Because this class is concerned with parsing a URL, it must decompose it
without regard to any rules that may be applied by the server.  Note
particularly this statement regarding HTTP's rules:

HTTP utilizes a static set of rules for processing URLs - those stored in the
above protocol are always used, a URL may not override these rules at run-time
(but they may explicitly specify either the default URL scheme or a URL scheme
for the default rules).

So for example, if http://server.example/weather/detroit is specified, a server may
choose to obey this request and/or create this hierarchy, or merely drop off
the weather/detroit portion of the URL.  Hence a URL is merely a string of
text in this sense, and this class is ill-suited to perform such heuristics.
*/
//---------------------------------------------------------------------------
public class Url {

  protected String _host = null;
  protected String _protocol = null;
  protected String _filename = null;
  /**
   * -1 means no port was given. The transports treat any value below 1 as "use default".
   */
  protected int _port = -1;

//***************************************************************************
public Url (String spec) {

  // A null spec leaves every field null and the port at -1.
  if (spec == null) {
	return;
  }

  parse (spec);
}
//***************************************************************************
/**
Returns an optional file name.  For HTTP, this translates to a directory
on the host web server.
*/
//---------------------------------------------------------------------------
public String getFilename () {

  return _filename;
}
//***************************************************************************
/**
Returns the hostname specified in the URL, or null if none is specified.
*/
//---------------------------------------------------------------------------
public String getHost () {

  return _host;
}
//***************************************************************************
/**
Returns the port specification if one is explicitly given in the URL, or -1.
*/
//---------------------------------------------------------------------------
public int getPort () {

  return _port;
}
//***************************************************************************
/**
Returns the protocol component, or null if none is specified.
*/
//---------------------------------------------------------------------------
public String getProtocol () {

  return _protocol;
}
//***************************************************************************
protected void parse (String str) {

  // Reset first so that a second parse never keeps components left over from an earlier spec.
  _protocol = null;
  _host = null;
  _filename = null;
  _port = -1;

  str = str.trim ();

  //
  // URL is in the form protocol://host/path/filename:port.  However, host
  // is mergeable with the non-existant protocol and resources.  And, filename
  // and port may also exist independent of each other.  This being the case,
  // parsing it is painfully inconsistant, so unravel this as best we can 
  // in steps...
  //
  int i;
  char ch;
  int len = str.length ();

  //
  // Find the end of the prefix.
  //
  for (i = 0; i < len; i++) {
  	ch = str.charAt (i);
	if (ch == '/') {
	  break;
	} else if (ch == ':') {
	  break;
	}
  }

  int start = 0;

  //
  // If the prefix is a protocol, extract it.  This makes i point
  // at the protocol terminator (eg the ':' in 'http:')...
  //
  if ((i < len) && str.charAt (i) == ':') {
  	// start is 0 here, so the length argument equals the end index.
  	_protocol = str.substring (start, i - start);
	start = i + 1;
  } 

  char ch1 = (start < len? str.charAt (start) : '\0');
  char ch2 = (start + 1 < len? str.charAt (start + 1) : '\0');
  // "//" after the protocol marks a host. With no protocol, any text not starting with '/' is also
  // taken as the host.
  boolean is_prot = ((ch1 == '/') &&
		             (ch2 == '/'));
  boolean is_prefix = ((_protocol == null) &&  // no protocol found
	                   (ch1 != '/')); 		   // not resource on local h / d

  if ((is_prot) ||
	  (is_prefix)) {

    if (_protocol != null) {
      start +=	2;  // skip past mandatory // if preceded by pchar
	}

    int end;
    for (end = start; end < len; end++) {
      ch = str.charAt (end);
      if (ch == '/') {
        break;
      } else if (ch == ':') {
        break;
      }
    }
  
    //
    // Extract the next field...
    //
    _host = str.substring (start, end);
	start = end;
  }

  int colon = len;
  // The first ':' after the host starts the port. Everything before it is the filename.
  for (i = start; i < len; i++) {
    ch = str.charAt (i);
	if (ch == ':') {
	  colon = i;
	  break;
	}
  }
	  
  // Found a filename...
  if (colon != start) {
  	// The filename keeps its leading '/', e.g. "/p" in the example above.
  	_filename = str.substring (start, colon);
	start = colon;
  }

  // A lone trailing ':' leaves the port at -1. Non-numeric port text throws NumberFormatException.
  if (start + 1 < len) {
    _port = Integer.parseInt (str.substring (start + 1));
  }
}
//***************************************************************************
public void setFilename (String filename) {

  _filename = filename;
}
//***************************************************************************
public void setHost (String host) {

  _host = host;
}
//***************************************************************************
public void setPort (int port) {

  _port = port;
}
//***************************************************************************
public void setProtocol (String protocol) {

  _protocol = protocol;
}
//***************************************************************************
public String toString () {

  StringBuffer buffer = new StringBuffer ();

  // Output protocol...
  if (_protocol != null) {
  	buffer.append (_protocol);
	buffer.append (":");
  }

  if (_host != null) {
  	buffer.append ("//");
    buffer.append (_host);
  }

  if (_filename != null) {
  	if (_host != null && !_filename.startsWith ("/")) {
      buffer.append ("/");
	}
    buffer.append (_filename);
  }

  if (_port != -1) {
    buffer.append (":");
  	buffer.append (_port);
  }

  return buffer.toString ();
}
}
