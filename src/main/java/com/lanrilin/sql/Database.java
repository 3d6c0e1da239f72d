package com.lanrilin.sql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * Database information container.  It can be attached to a Connection
 * object, which gets the available catalogs as reported by the driver.
 * <br><br>
 * It also fires an event for notifying listeners when the
 * database is asynchronously refreshed.
 */
public class Database extends Object
{
  /**
   * Metadata fields stay null until a refresh succeeds, and clear() resets them to null.
   */
  protected String _product_name = null;
  protected String _product_version = null;
  protected String _driver_name = null;
  protected String _driver_version = null;
  protected String _url = null;
  /**
   * Starts true, so a Database that was never refreshed still reports itself valid; only the
   * asynchronous refresh path ever sets it false.
   */
  protected boolean _valid = true;
  /**
   * The listener Vector is guarded by this object's monitor in add, remove and fire.
   */
  protected Vector _refresh_listeners = new Vector();
  protected Vector _catalogs = new Vector();
  protected Object _user_object = null;
  /**
   * When true, catalog discovery uses only _default_catalog and the driver's catalog list is not
   * queried.
   */
  protected boolean _use_default_catalog = true;
  protected String _default_catalog = null;

  /**
   * Default constructor.
   */
  public Database()
  {
  }

  /**
   * Construct and perform a refresh.
   *
   * @param con The Connection to use.
   * @throws SQLException If a database error occurred.
   */
  public Database(Connection con)
          throws SQLException
  {
    // This constructor runs the full synchronous refresh, so a database error surfaces from the
    // constructor itself.
    refresh(con);
  }

  /**
   * Construct and perform a refresh.
   *
   * @param dmd The DatabaseMetaData to use.
   * @throws SQLException If a database error occurred.
   */
  public Database(DatabaseMetaData dmd)
          throws SQLException
  {
    refresh(dmd);
  }

  /**
   * Adds a DatabaseReresh listener.
   *
   * @param l A DatabaseRefresh listener.
   */
  synchronized public void addRefreshListener(DatabaseRefreshListener l)
  {
    //Only add it once
    if (!_refresh_listeners.contains(l))
      _refresh_listeners.addElement(l);
  }

  /**
   * Asynchronously refresh the database if a connection can be opened.  Will
   * fire an event when it's ready.
   *
   * @param url    The JDBC Url to use for the connection.
   * @param userid User to connect with.
   * @param pwd    Password to use.
   */
  synchronized public void asynchronousRefresh(String url, String userid, String pwd)
  {
    // Each call starts a new thread; refresh(DatabaseMetaData) is synchronized, so two refreshes
    // started back to back fill _catalogs one after the other.
    RefreshRunnable runnable = new RefreshRunnable(this, url, userid, pwd);
    Thread t = new Thread(runnable);
    t.start();
  }

  /**
   * Asynchronously refresh the database.  Will fire an event when ready.
   *
   * @param con Connection to get the metadata from.
   */
  synchronized public void asynchronousRefresh(Connection con)
  {
    RefreshRunnable runnable = new RefreshRunnable(this, con);
    Thread t = new Thread(runnable);
    t.start();
  }

  /**
   * Asynchronously refresh the database.  Will fire an event when ready.
   *
   * @param dmd DatabaseMetadata to use.
   */
  synchronized public void asynchronousRefresh(DatabaseMetaData dmd)
  {
    RefreshRunnable runnable = new RefreshRunnable(this, dmd);
    Thread t = new Thread(runnable);
    t.start();
  }

  /**
   * Asynchronously refresh the database if a connection can be opened.  Will
   * fire an event when it's ready.
   *
   * @param driver The JDBC driver to use to open the connection.
   * @param url    The JDBC Url to use for the connection.
   * @param userid User to connect with.
   * @param pwd    Password to use.
   */
  synchronized public void asynchronousRefresh(Driver driver
          , String url
          , String userid
          , String pwd)
  {
    RefreshRunnable runnable = new RefreshRunnable(this
            , driver
            , url
            , userid
            , pwd);
    Thread t = new Thread(runnable);
    t.start();
  }

  /**
   * Clear out this object and reset it.
   */
  public void clear()
  {
    _product_name = null;
    _product_version = null;
    _driver_name = null;
    _driver_version = null;
    _url = null;

    // Each Catalog is cleared before the Vector is emptied, so anyone still holding a Catalog
    // reference sees it emptied as well.
    final int n = getNumCatalogs();
    for (int i = 0; i < n; i++)
      getCatalogAt(i).clear();
    _catalogs.setSize(0);
  }

  /**
   * Close a database connection.
   */
  protected void closeConnection(Connection con)
  {
    try
    {
      // A failure on close is swallowed, because the connection is being dropped either way.
      con.close();
    }
    catch (SQLException ex)
    {
    }
  }

  /**
   * Fires a refresh event.
   *
   * @param successful Was the refresh successful?
   * @param msg        A message to attach to the event.
   */
  public void fireRefreshEvent(boolean successful, String msg)
  {
    int size;
    Vector list;

    // Only the copy of the list is made under the lock, so listeners run unlocked and may add or
    // remove listeners during the callback without deadlock or concurrent modification.
    synchronized (this)
    {
      size = _refresh_listeners.size();
      // With no listeners, the event object is never built.
      if (size < 1)
        return;

      list = (Vector) _refresh_listeners.clone();
      size = list.size();
    }

    // A single event instance is shared by every listener.
    DatabaseRefreshEvent event = new DatabaseRefreshEvent(this, successful, msg);
    DatabaseRefreshListener listener;
    for (int i = 0; i < size; i++)
    {
      listener = (DatabaseRefreshListener) list.elementAt(i);
      listener.dbRefreshed(event);
    }
  }

  /**
   * Returns a Catalog at a given index.
   *
   * @param i Index of the Catalog.
   */
  public Catalog getCatalogAt(int i)
  {
    // An out-of-range index returns null instead of throwing, so callers must check the result.
    if (i < 0 || i >= getNumCatalogs())
      return null;
    else
      return (Catalog) _catalogs.elementAt(i);
  }

  /**
   * Returns all the Catalog's in this Database.
   */
  public Vector getCatalogs()
  {
    // This is the live internal Vector, not a copy; changing it changes this Database.
    return _catalogs;
  }

  /**
   * Sets the Catalogs object from the given DatabaseMetaData object.
   *
   * @param dmd DatabaseMetaData object to set the catalog metadata from.
   */
  protected boolean getCatalogsFromMetaData(DatabaseMetaData dmd)
          throws SQLException
  {
    Vector names = new Vector();
    // When the default catalog is used, a null _default_catalog is still added, so a Catalog gets
    // built with a null name.
    if (!_use_default_catalog)
    {
      ResultSet rs = null;
      try
      {
        rs = dmd.getCatalogs();
      }
      catch (SQLException ex)
      {
        ex.printStackTrace();
        // Returning false on a metadata error lets refresh() go on to try schemas.
        return false;
      }
      if (rs == null)
        return false;

      /**
       * Get the catalog names.
       */
      try
      {
        while (rs.next())
        {
          // A row whose name cannot be read is skipped, and the remaining rows are still processed.
          try
          {
            names.addElement(rs.getString(1));
          }
          catch (SQLException ex)
          {
          }
        }
      }
      finally
      {
        rs.close();
      }
    }
    else
      names.add(_default_catalog);

    /**
     * Get each catalog
     */
    final int n = names.size();
    Catalog catalog = null;
    for (int i = 0; i < n; i++)
    {
      catalog = null;

      try
      {
        String name = (String) names.elementAt(i);
        catalog = new Catalog(this, dmd, name);
        // Catalogs that report themselves invalid are silently dropped, so _catalogs may end up
        // empty even when names were found.
        if (catalog.isValid())
          _catalogs.addElement(catalog);
      }
      catch (SQLException ex)
      {
        // Any per-catalog failure aborts the whole loop; catalogs already added stay in _catalogs.
        throw new SQLException("Error getting catalog info:\n" + ex.getMessage());
      }
    }

    return true;
  }

  protected void getDefaultDatabase(Connection con)
  {
    try
    {
      _default_catalog = con.getCatalog();
    }
    catch (Exception ignore)
    {
    }
  }

  /**
   * Get the name of the JDBC driver.
   */
  public String getDriverName()
  {
    return _driver_name;
  }

  /**
   * Get the version of the JDBC driver.
   */
  public String getDriverVersion()
  {
    return _driver_version;
  }

  /**
   * Get the number of Catalogs.
   */
  public int getNumCatalogs()
  {
    return _catalogs.size();
  }

  /**
   * Get the database product name.
   */
  public String getProductName()
  {
    return _product_name;
  }

  /**
   * Get the product version.
   */
  public String getProductVersion()
  {
    return _product_version;
  }

  /**
   * Sets the Schemas object from the given DatabaseMetaData object.  Each
   * schema is added as a Catalog without a catalog name.
   *
   * @param dmd DatabaseMetaData object to set the catalog metadata from.
   */
  protected boolean getSchemasFromMetaData(DatabaseMetaData dmd)
          throws SQLException
  {
    Vector names = new Vector();
    // Unlike catalogs, a null default here falls back to querying all schemas.
    if (!_use_default_catalog || _default_catalog == null)
    {
      ResultSet rs = null;
      try
      {
        rs = dmd.getSchemas();
      }
      catch (SQLException ex)
      {
        ex.printStackTrace();
        return false;
      }
      if (rs == null)
        return false;

      /**
       * Get the schema names.
       */
      try
      {
        while (rs.next())
        {
          try
          {
            names.addElement(rs.getString(1));
          }
          catch (SQLException ex)
          {
          }
        }
      }
      finally
      {
        rs.close();
      }
    }
    else
      names.add(_default_catalog);

    /**
     * Get each catalog
     */
    final int n = names.size();
    Catalog catalog = null;
    for (int i = 0; i < n; i++)
    {
      catalog = null;

      try
      {
        String name = (String) names.elementAt(i);
        // A null catalog name marks this entry as a schema-only Catalog.
        catalog = new Catalog(this, dmd, null, name);
        if (catalog.isValid())
          _catalogs.addElement(catalog);
      }
      catch (SQLException ex)
      {
        throw new SQLException("Error getting schema info:\n" + ex.getMessage());
      }
    }

    return true;
  }

  /**
   * Get the connection url.
   */
  public String getUrl()
  {
    return _url;
  }

  /**
   * Retrieve the user object attached to this Database.
   */
  synchronized public Object getUserObject()
  {
    return _user_object;
  }

  /**
   * Is the Database valid/
   */
  public boolean isValid()
  {
    return _valid;
  }

  /**
   * Refresh the database given a connection.
   *
   * @param con The Connection to use.
   * @throws SQLException If a database error ooccurs.
   */
  public void refresh(Connection con)
          throws SQLException
  {
    /**
     * Get the default database
     */
    try
    {
      // The catalog is read before the metadata, so _default_catalog is ready when
      // getCatalogsFromMetaData runs; if it fails, the previous value is kept.
      _default_catalog = con.getCatalog();
    }
    catch (Exception ignore)
    {
    }

    refresh(con.getMetaData());
  }

  /**
   * Refresh the database given a DatabaseMetaData object.
   *
   * @param dmd The DatabaseMetaData to use.
   * @throws SQLException If a database error occurs.
   */
  synchronized public void refresh(DatabaseMetaData dmd)
          throws SQLException
  {
    // A null metadata object leaves all state untouched, including the old catalogs.
    if (dmd == null)
      return;

    _product_name = dmd.getDatabaseProductName();
    _product_version = dmd.getDatabaseProductVersion();
    _url = dmd.getURL();
    _driver_name = dmd.getDriverName();
    _driver_version = dmd.getDriverVersion();

    // Old catalogs are dropped without clear(), unlike clear() itself.
    _catalogs.setSize(0);
    getCatalogsFromMetaData(dmd);
    // Schemas are only a fallback, used when the driver yields no usable catalogs.
    if (_catalogs.size() == 0)
      getSchemasFromMetaData(dmd);
  }

  /**
   * Removes a refresh event.
   */
  synchronized public void removeRefreshListener(DatabaseRefreshListener l)
  {
    _refresh_listeners.removeElement(l);
  }

  /**
   * Sets the default catalog name.
   *
   * @param cat Default catalog name to use when setting the Catalogs object.
   */
  public void setDefaultCatalogName(String cat)
  {
    _default_catalog = cat;
  }

  /**
   * Sets if the default catalog will be used when setting the Catalogs object.
   *
   * @param use_def If true, uses the default catalog name.
   */
  public void setUseDefaultCatalog(boolean use_def)
  {
    _use_default_catalog = use_def;
  }

  /**
   * Attach a user object to this Database.
   *
   * @param o The object to attach.
   */
  synchronized public void setUserObject(Object o)
  {
    _user_object = o;
  }

  /**
   * Get a string description of the Database.
   *
   * @return The product name from the Database.
   */
  public String toString()
  {
    return _product_name;
  }

  /**
   * An inner (non-static) class; closeConnection resolves to the enclosing Database, while _db is
   * the instance that gets refreshed.
   */
  class RefreshRunnable
          implements Runnable
  {
    Database _db = null;
    DatabaseMetaData _dmd = null;
    Driver _driver = null;
    Connection _con = null;
    String _url = null;
    String _user;
    String _passwd;

    RefreshRunnable(Database db, String url, String userid, String pwd)
    {
      super();
      _db = db;
      _dmd = null;
      _con = null;
      _url = url;
      _user = userid;
      _passwd = pwd;
    }

    RefreshRunnable(Database db, Connection con)
    {
      super();
      _db = db;
      _dmd = null;
      _con = con;
    }

    RefreshRunnable(Database db, DatabaseMetaData dmd)
    {
      super();
      _db = db;
      _dmd = dmd;
      _con = null;
    }

    RefreshRunnable(Database db, Driver driver, String url, String userid, String pwd)
    {
      super();
      _db = db;
      _driver = driver;
      _dmd = null;
      _con = null;
      _url = url;
      _user = userid;
      _passwd = pwd;
    }

    public void run()
    {
      /**
       * Does this method own the connection created and need to close it?
       */
      boolean my_con = false;

      /**
       * If we don't have a connection object and we have a url, open one.
       */
      if (_dmd == null && _con == null && _url != null)
      {
        try
        {
          Properties connectionProps = new Properties();
          connectionProps.put("user", _user);
          connectionProps.put("password", _passwd);
          if (_driver != null)
            _con = _driver.connect(_url, connectionProps);
          else
            _con = DriverManager.getConnection(_url, connectionProps);
          // Ownership is recorded only after connect succeeds, so a caller-supplied connection is
          // never closed here. A driver that refuses the url gives a null connection.
          my_con = (_con != null);
          _db.getDefaultDatabase(_con);
        }
        catch (SQLException ex)
        {
          _db._valid = false;
          String msg = "Connection Error:\n" + ex.getMessage();
          _db.fireRefreshEvent(false, msg);
          return;
        }
      }

      /**
       * If we don't have the DatabaseMetaData object, get it from the connection
       */
      if (_dmd == null && _con != null)
      {
        try
        {
          // This also runs right after the URL path's own getDefaultDatabase, so the catalog name
          // gets read twice.
          _db.getDefaultDatabase(_con);
          _dmd = _con.getMetaData();
        }
        catch (SQLException ex)
        {
          _db._valid = false;
          String msg = "MetaData Error:\n" + ex.getMessage();
          _db.fireRefreshEvent(false, msg);
          if (my_con)
          {
            closeConnection(_con);
            _con = null;
          }
          return;
        }
      }

      /**
       * Do or die.
       */
      if (_dmd == null)
      {
        _db._valid = false;
        _db.fireRefreshEvent(false, "DatabaseMetaData is null");
        if (my_con)
        {
          closeConnection(_con);
          _con = null;
        }
        return;
      }

      /**
       * Go forth and refresh.
       */
      try
      {
        _db.refresh(_dmd);
        // Validity is set only after refresh() returns without throwing, and before listeners are
        // told.
        _db._valid = true;
        _db.fireRefreshEvent(true, null);
      }
      catch (SQLException ex)
      {
        _db._valid = false;
        String msg = ex.getMessage();
        _db.fireRefreshEvent(false, msg);
      }
      finally
      {
        // Only a connection opened in this method is closed; on every exit path, caller-owned
        // connections stay open.
        if (my_con)
        {
          closeConnection(_con);
          _con = null;
        }
      }
    }
  }
}
