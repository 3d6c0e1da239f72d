/*
 * Builds and holds HTTP connections for sending a request and reading its reply, without throwing
 * on failure. A configured instance acts as a factory: createTransport resolves host, port and
 * path from a Url, opens a URLConnection set up for two-way, uncached XML exchange with this
 * instance's timeout, and returns a new HttpTransport that owns that connection. The returned
 * instance hands out the connection's output and input streams; DispatchClient.send writes the
 * request to the output stream before it reads the input stream. Each failure appends to the error
 * buffer of the instance it happened on and returns null, so createTransport errors land on the
 * factory while stream errors land on the connected instance.
 */
package com.lanrilin.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownServiceException;

//###########################################################################
/**
maintains state for an HTTP transport.  In this particular version,
HTTP transport state is maintained within a URLConnection.
*/
//---------------------------------------------------------------------------
public class HttpTransport implements Transport {

  /**
   * Grows across calls and is never cleared here, so getLastError returns every message since
   * construction, not just the latest.
   */
  protected StringBuffer _err_msg = new StringBuffer ();
  /**
   * Milliseconds, used for both connect and read timeouts and copied to each transport built by
   * createTransport.
   */
  protected int _timeout = 30000;  // 30 seconds.

  /**
   * Null on a factory instance; set only through setConnection, and both stream getters return
   * null while it is null.
   */
  URLConnection _connection = null;
  protected int _port = 0;
  protected String _protocol = null;

//***************************************************************************
public HttpTransport () {

  setPort (-1);
  setProtocol ("http");
}
//***************************************************************************
public HttpTransport (String protocol, int port) {

  setProtocol (protocol);
  setPort (port);
}
//***************************************************************************
/**
Appends the specified String onto the internal error buffer.  Multiple calls
result in error messages separated by newlines.
*/
//---------------------------------------------------------------------------
protected void appendError (String str) {

  // A separator goes only between messages: appending "a" then "b" gives "a\nb" with no leading
  // newline.
  if (_err_msg.length () > 0) {
    _err_msg.append ("\n");
  }
  _err_msg.append (str);
}
//***************************************************************************
/**
Returns a Transport object with the appropriate network connection.  Connects
to the host specified in the URL, using this transport's port unless the URL
overrides the port number.

@return a connected Transport object if successful; null otherwise.
*/
//---------------------------------------------------------------------------
public Transport createTransport (Url url) {

  String host = url.getHost ();
  if (host == null) {
    appendError ("no hostname specified in URL");
    return null;
  }

  int port = url.getPort ();
  // Any port below 1, including the -1 that Url reports when the URL gives no port, falls back to
  // this instance's port.
  if (port < 1) {
    port = getPort ();
  }

  String filename = url.getFilename ();
  // A null path becomes an empty file part, so the URL targets the host itself.
  if (filename == null) {
    filename = "";
  }

  URLConnection conn = null;
  try {
    URL real_url = new URL (getProtocol (), host, port, filename);
    // Opening a URLConnection does not connect yet, so unreachable hosts surface later in
    // getOutputStream or getInputStream, on the returned transport.
    conn = real_url.openConnection ();
    // Output must be enabled before getOutputStream can be called; for HTTP this also makes the
    // request a POST.
    conn.setDoOutput (true);
    conn.setDoInput (true);
    conn.setUseCaches (false);
    conn.setConnectTimeout (getTimeout ());
    conn.setReadTimeout (getTimeout ());
    conn.setRequestProperty ("Content-Type", "text/xml");
  } catch (IOException e) {
    // Covers MalformedURLException, such as an unknown protocol, as well as I/O failures while
    // opening.
    appendError (e.getMessage ());
    return null;
  }

  // The new transport keeps the resolved port, not this instance's default.
  HttpTransport trans = new HttpTransport (getProtocol (), port);
  trans.setConnection (conn);
  trans.setTimeout (getTimeout ());

  return trans;
}
//***************************************************************************
/**
Creates a connected HTTP transport object using the specified URL.

@return a connected transport object if successful; null otherwise.
*/
//---------------------------------------------------------------------------
public Transport createTransport (String url) {

  return createTransport (new Url (url));
}
//***************************************************************************
protected URLConnection getConnection () {

  return _connection;
}
//***************************************************************************
public String getEpilog () {

  return null;
}
//***************************************************************************
public InputStream getInputStream () {

  if (_connection == null) {
    return null;
  }

  try {
    // A protocol without input support throws UnknownServiceException; it is handled the same way
    // as any other IOException.
    return _connection.getInputStream ();
  } catch (UnknownServiceException e) {
    appendError (e.getMessage ());
    return null;
  } catch (IOException e) {
    appendError (e.getMessage ());
    return null;
  }
}
//***************************************************************************
public String getLastError () {

  return _err_msg.toString ();
}
//***************************************************************************
public OutputStream getOutputStream () {

  if (_connection == null) {
    return null;
  }

  try {
    // Connecting happens here on first use, so connect failures and timeouts are recorded on this
    // instance and null is returned.
    return _connection.getOutputStream ();
  } catch (UnknownServiceException e) {
    appendError (e.getMessage ());
    return null;
  } catch (IOException e) {
    appendError (e.getMessage ());
    return null;
  }
}
//***************************************************************************
public int getPort () {

  return _port;
}
//***************************************************************************
public String getProlog () {

  return null;
}
//***************************************************************************
public String getProtocol () {

  return _protocol;
}
//***************************************************************************
public int getTimeout () {

  return _timeout;
}
//***************************************************************************
protected void setConnection (URLConnection conn) {

  _connection = conn;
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
public void setTimeout (int millis) {

  _timeout = millis;
}
}
