package com.lanrilin.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

//###########################################################################
/**
maintains state for a direct TCP transport.  In this particular version,
TCP transport state is maintained as a Socket.
*/
//---------------------------------------------------------------------------
public class TcpTransport implements Transport {

  /**
   * Failures from this object and from the factory call that created a transport accumulate here,
   * newline-separated.
   */
  protected StringBuffer _err_msg = new StringBuffer ();
  protected int _timeout = 30000;  // 30 seconds.

//***************************************************************************
public TcpTransport (String protocol, int port) {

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

  if (_err_msg.length () > 0) {
    _err_msg.append ("\n");
  }
  _err_msg.append (str);
}
//***************************************************************************
/**
Closes the active network connection.  No effect if not connected to 
any host.
*/
//---------------------------------------------------------------------------
public void close () {

  // Safe to call repeatedly. After the first call the socket is null and later calls return at
  // once.
  if (_socket == null) {
    return;
  }

  try {
     _socket.close ();
  } 
  catch (Exception e) { 
  } 
  finally { 
    _socket = null; 
  }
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
  // Url reports -1 when the URL has no port, and then this transport's configured port is used.
  if (port < 1) {
    port = getPort ();
  }

  Socket sock = null;
  try {
    // The connection is opened here, unlike HttpTransport, so unreachable hosts are reported from
    // createTransport() itself.
    sock = new Socket ();
    sock.connect (new InetSocketAddress (host, port), getTimeout ());
    sock.setSoTimeout (getTimeout ());
  } catch (Exception e) {
    appendError (e.getMessage ());
    return null;
  }

  // The new transport owns the socket. The factory instance keeps none and close() on it has no
  // effect.
  TcpTransport trans = new TcpTransport (getProtocol (), port);
  trans.setSocket (sock);
  trans.setTimeout (getTimeout ());

  return trans;
}
//***************************************************************************
/**
Creates a connected TCP transport object using the specified URL.

@return a connected transport object if successful; null otherwise.
*/
//---------------------------------------------------------------------------
public Transport createTransport (String url) {

  return createTransport (new Url (url));
}
//***************************************************************************
public String getEpilog () {

  return null;
}
//***************************************************************************
public InputStream getInputStream () {

  // Null for a factory instance, or once close() has run.
  if (_socket == null) {
    return null;
  }

  try {
    return _socket.getInputStream ();
  } catch (IOException e) {
    appendError (e.getMessage ());
  }

  return null;
}
//***************************************************************************
public String getLastError () {

  return _err_msg.toString ();
}
//***************************************************************************
public OutputStream getOutputStream () {

  if (_socket == null) {
    return null;
  }

  try {
    return _socket.getOutputStream ();
  } catch (IOException e) {
    appendError (e.getMessage ());
  }

  return null;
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
protected Socket getSocket () {

  return _socket;
}
//***************************************************************************
public int getTimeout () {

  return _timeout;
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
protected void setSocket (Socket sock) {

  _socket = sock;
}
//***************************************************************************
public void setTimeout (int millis) {

  _timeout = millis;
}
//***************************************************************************

protected Socket _socket = null;
protected int _port = 0;
protected String _protocol = null;
}
