package com.lanrilin.sql;

import java.util.EventListener;

/**
 * DatabaseReresh listener.
 */
public interface DatabaseRefreshListener extends EventListener
{
  /**
   * Notification that a database refresh has occurred.
   */
  public void dbRefreshed(DatabaseRefreshEvent e);
}
