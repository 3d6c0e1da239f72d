package com.lanrilin.sql;

import java.util.EventObject;

/**
 * Database refresh event.  Fired when an asynchronous database
 * refresh is performed.
 */
public class DatabaseRefreshEvent extends EventObject
{
  /**
   * True when the refresh completed; false when connecting, reading metadata or refreshing failed.
   */
  protected boolean _successful;
  /**
   * On success this is null; on failure it holds the error text.
   */
  protected String _msg;

  /**
   * Constructor.
   *
   * @param db         The Database that was refreshed.
   * @param successful Was the refresh successful.
   * @param msg        A message (like an error).
   */
  public DatabaseRefreshEvent(Database db, boolean successful, String msg)
  {
    super(db);

    _successful = successful;
    _msg = msg;
  }

  /**
   * Returns the message.
   */
  public String getMessage()
  {
    return _msg;
  }

  /**
   * Was the refresh successful?
   */
  public boolean getSuccessful()
  {
    return _successful;
  }
}
