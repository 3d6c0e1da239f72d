package com.lanrilin.net;

import java.io.InputStream;
import java.io.OutputStream;

//###########################################################################

public interface Transport {


/**
Returns a Transport object with the appropriate network connection.  Connects
to the host specified in the URL, using the transport's port unless the URL
overrides the port number.

@return a connected Transport object if successful; null otherwise.
*/
//---------------------------------------------------------------------------
Transport createTransport (Url url);

//***************************************************************************
/**
Creates a connected transport object using the specified URL.

@return a connected transport object if successful; null otherwise.
*/
//---------------------------------------------------------------------------
Transport createTransport (String url);

//***************************************************************************
/**
Returns the stream epilog if this container requires one, and returns
null otherwise.
*/
//---------------------------------------------------------------------------
public String getEpilog ();

//***************************************************************************
/**
Returns an input stream for this connection.  If the connected server
requires an epilog to be sent to signal the end of the data stream, it should
be accessed with getEpilog ().

@return an input stream; null if transport not suitably initialized.
*/
//---------------------------------------------------------------------------
public InputStream getInputStream ();

//***************************************************************************
/**
Returns the last error encountered on this object.  Will not be null, but may
be empty indicating that no error messages are pending.
*/
//---------------------------------------------------------------------------
public String getLastError ();

//***************************************************************************
/**
Returns an output stream for this connection.  If the connected server
requires a prolog to be sent to signal the start of the data stream, it should
be accessed with getProlog ().

@return an output stream; null if transport not suitably initialized.
*/
//---------------------------------------------------------------------------
public OutputStream getOutputStream ();

//***************************************************************************
/**
Returns the stream prolog if this container requires one, and returns
null otherwise.
*/
//---------------------------------------------------------------------------
public String getProlog ();

//***************************************************************************
/**
Returns the protocol associated with this transport.
*/
//---------------------------------------------------------------------------
public String getProtocol ();

//***************************************************************************
/**
Current timeout for data retrieved/written from/to the connection.
*/
//---------------------------------------------------------------------------
public int getTimeout ();

//***************************************************************************
/**
Sets the protocol for this transport.
*/
//---------------------------------------------------------------------------
public void setProtocol (String protocol);

//***************************************************************************
/**
Sets the timeout for data retrieved/written from/to the connection.
*/
//---------------------------------------------------------------------------
public void setTimeout (int millis);

//***************************************************************************

}
