package com.lanrilin.sql;

import com.lanrilin.exutil.ExtendedClassLoader;
import com.lanrilin.xml.XmlDbObject;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * JDBC connection to a database.  Creates a connection and has
 * methods for performing general database operations.
 */
public class DbConnection
{
  /**
   * Static error messages.
   */
  public static String NOT_CONNECTED = "not connected";
  public static String NULL_KEY_OBJECT = "key object is null";
  public static String NULL_INSERT_OBJECT = "insert object is null";
  public static String NULL_UPDATE_OBJECT = "update object is null";
  public static String CLASS_MISMATCH = "key/values class mismatch";
  public static String EMPTY_OBJECT = "object is empty";

  protected String _jdbc_driver = null;
  protected String _driver_classpath = null;
  protected String _url = null;
  protected String _userid = null;
  protected String _password = null;
  protected String _error_msg = null;
  protected Connection _connection = null;
  protected ExtendedClassLoader _loader = null;

  /**
   * Byte array class.
   */
  protected static Class _byte_array_class = (new byte[0]).getClass();

  /**
   * Constructor.
   *
   * @param jdbc_driver JDBC driver class name.
   * @param url         URL for the JDBC driver.
   * @param userid      User id to connect with.
   * @param password    Password to connect with.
   */
  public DbConnection(String jdbc_driver
          , String url
          , String userid
          , String password)
  {
    super();
    _jdbc_driver = jdbc_driver;
    _url = url;
    _userid = userid;
    _password = password;
  }

  /**
   * Constructor with JDBC driver classpath.  If non-null the driver
   * will be loaded from the given classpath.
   *
   * @param jdbc_driver      JDBC driver class name.
   * @param driver_classpath Classpath to get the driver from.
   * @param url              URL for the JDBC driver.
   * @param userid           User id to connect with.
   * @param password         Password to connect with.
   */
  public DbConnection(String jdbc_driver
          , String driver_classpath
          , String url
          , String userid
          , String password)
  {
    super();
    _jdbc_driver = jdbc_driver;
    _driver_classpath = driver_classpath;
    _url = url;
    _userid = userid;
    _password = password;
  }

  /**
   * Constructor from existing connection.
   *
   * @param con Already connected Connection object.
   */
  public DbConnection(Connection con)
  {
    super();
    _connection = con;
  }

  /**
   * Close an open database connection.
   */
  public boolean close()
  {
    if (_connection == null)
      return true;

    try
    {
      _connection.close();
      _connection = null;
      return true;
    }
    catch (SQLException ex)
    {
      _error_msg = ex.getMessage();
      return false;
    }
  }

  /**
   * Close a statement, and its result set with it.
   */
  protected void closeStatement(Statement stmt)
  {
    if (stmt == null)
      return;

    try
    {
      stmt.close();
    }
    catch (SQLException ex)
    {
    }
  }

  /**
   * Connects to the database with the given JDBC driver and connection
   * information.
   *
   * @return True if successfful.
   */
  public boolean connect()
  {
    // With a classpath, the driver is loaded through a reusable loader that gathers one more
    // classpath entry on each connect().
    Driver driver = null;
    if (_driver_classpath != null)
    {
      try
      {
        if (_loader == null)
          _loader = new ExtendedClassLoader(null);
        _loader.addClasspath(_driver_classpath);
        Class driverClass = _loader.loadClass(_jdbc_driver, false);
        // The instance is kept and connected through directly, since DriverManager refuses a
        // driver that this class's loader cannot see.
        driver = (Driver) driverClass.newInstance();
      }
      catch (Exception ex)
      {
        _error_msg = ex.getMessage();
        return false;
      }
    }
    else
    {
      try
      {
        Class.forName(_jdbc_driver);
      }
      catch (Exception ex)
      {
        _error_msg = ex.getMessage();
        return false;
      }
    }

    /**
     * Connect now
     */
    try
    {
      // A failed connect leaves _connection null, so the next operation tries to connect again.
      if (driver != null)
      {
        Properties info = new Properties();
        if (_userid != null)
          info.put("user", _userid);
        if (_password != null)
          info.put("password", _password);
        _connection = driver.connect(_url, info);
        if (_connection == null)
        {
          _error_msg = "No suitable driver found for " + _url;
          return false;
        }
      }
      else
        _connection = DriverManager.getConnection(_url, _userid, _password);
      return true;
    }
    catch (SQLException ex)
    {
      _error_msg = ex.getMessage();
      return false;
    }
  }

  /**
   * Delete records.
   *
   * @param obj Delete all objects from given object's table that
   *            match the data in the object.
   * @return The number of rows deleted.
   */
  public int delete(XmlDbObject obj)
  {
    return delete(obj, null);
  }

  /**
   * Delete records.
   *
   * @param obj        Delete all objects from the given table that
   *                   match the data in the object.
   * @param table_name Table name to use.  If null, uses the table
   *                   name from the object.
   * @return The number of rows deleted.
   */
  public int delete(XmlDbObject obj, String table_name)
  {
    /**
     * Perform connection and error checking.
     */
    if (_connection == null)
    {
      if (!connect())
        return 0;
    }
    if (obj == null)
    {
      _error_msg = NULL_KEY_OBJECT;
      return 0;
    }
    if (table_name == null)
      table_name = obj.getDefaultTableName();

    /**
     * Perform the delete.
     */
    try
    {
      // The error is reset only once the checks have passed, so a failed connect keeps its own
      // message.
      _error_msg = null;
      return executeDeleteStatement(obj, table_name);
    }
    catch (Exception ex)
    {
      _error_msg = ex.getMessage();
      return 0;
    }
  }

  /**
   * Executes a delete statement and returns the number of rows
   * deleted.  If the set columns is not set (null) or empty
   * it is equivalent to DELETE FROM table (no WHERE clause).
   *
   * @param obj        Java Object encapsulating database data.
   * @param table_name Table name to use.
   */
  protected int executeDeleteStatement(XmlDbObject obj, String table_name)
          throws SQLException
  {
    /**
     * Get the columns, values, and parameter type information from
     * the object.
     */
    Hashtable ht = obj.getSetColumns();

    /**
     * Build the Delete statement.
     */
    StringBuffer buf = new StringBuffer("DELETE FROM " + table_name);

    /**
     * If we have a set columns, use it
     */
    if (ht == null || ht.size() < 1)
    {
      Statement stmt = _connection.createStatement();
      try
      {
        return stmt.executeUpdate(buf.toString());
      }
      finally
      {
        stmt.close();
      }
    }

    /**
     * Add values to the WHERE clause.
     */
    Vector prepared_params = new Vector();
    boolean first_set = true;
    String columnName = null;
    Enumeration e = ht.keys();
    while (e.hasMoreElements())
    {
      columnName = (String) e.nextElement();
      Object colObj = ht.get(columnName);
      // Null values are skipped rather than matched with IS NULL, so they do not narrow the match.
      if (colObj == null)
        continue;

      /**
       * Byte arrays are left out of the WHERE clause.
       */
      if (_byte_array_class.isInstance(colObj))
        continue;

      if (first_set)
      {
        buf.append(" WHERE ");
        first_set = false;
      }
      else
        buf.append(" AND ");
      buf.append(columnName);
      buf.append("=?");
      prepared_params.addElement(colObj);
    }

    /**
     * If literal sql, do it.
     */
    int count = prepared_params.size();
    // When every value was null or byte[], the statement has no WHERE clause and deletes every
    // row.
    if (count == 0)
    {
      /**
       * Execute the statement.
       */
      Statement stmt = _connection.createStatement();
      try
      {
        return stmt.executeUpdate(buf.toString());
      }
      finally
      {
        stmt.close();
      }
    }

    /**
     * Not literal, do prepared statement.
     */
    PreparedStatement pstmt = _connection.prepareStatement(buf.toString());
    // Parameter indexes are 1-based; the order follows the same Hashtable enumeration that built
    // the SQL, so each ? matches its value.
    for (int i = 0; i < count; i++)
      pstmt.setObject(i + 1, prepared_params.elementAt(i));

    /**
     * Execute the statement.
     */
    try
    {
      return pstmt.executeUpdate();
    }
    finally
    {
      pstmt.close();
    }
  }

  /**
   * Executes an insert statement and returns the number of rows
   * inserted.
   *
   * @param obj        Java Object encapsulating database data.
   * @param table_name Table ro insert into.
   */
  protected int executeInsertStatement(XmlDbObject obj, String table_name)
          throws SQLException
  {
    /**
     * Get the columns, values, and parameter type information from
     * the object
     */
    Hashtable ht = obj.getSetColumns();

    /**
     * Make sure we have something to do.
     */
    if (ht == null || ht.size() < 1)
    {
      // An empty object is an error reported through getLastError; no SQL is run.
      _error_msg = EMPTY_OBJECT;
      return 0;
    }

    /**
     * Build the Insert statement.  Use the column names for the Object
     * and a '?' place holder for them in the VALUES clause.
     */
    StringBuffer buf = new StringBuffer("INSERT INTO ");
    buf.append(table_name);
    buf.append(" (");
    Vector prepared_params = new Vector();
    boolean first_set = true;
    String columnName = null;
    Object colObj = null;
    Enumeration e = ht.keys();
    while (e.hasMoreElements())
    {
      columnName = (String) e.nextElement();
      colObj = ht.get(columnName);
      if (colObj == null)
        continue;

      if (first_set)
        first_set = false;
      else
        buf.append(",");
      buf.append(columnName);
      prepared_params.addElement(colObj);
    }
    // Example: columns a and b give "INSERT INTO t (a,b) VALUES(?,?)".
    buf.append(") VALUES(");
    int count = prepared_params.size();
    for (int i = 0; i < count; i++)
    {
      if (i == 0)
        buf.append("?");
      else
        buf.append(",?");
    }
    buf.append(")");

    /**
     * Do the prepared statement
     */
    PreparedStatement pstmt = _connection.prepareStatement(buf.toString());
    for (int i = 0; i < count; i++)
      pstmt.setObject(i + 1, prepared_params.elementAt(i));

    /**
     * Execute the statement.
     */
    try
    {
      return pstmt.executeUpdate();
    }
    finally
    {
      pstmt.close();
    }
  }

  /**
   * Performs a select.
   *
   * @param obj        Java Object encapsulating database data.
   * @param table_name Table to query.
   * @return The SQL Statement used to execute the select.
   */
  protected Statement executeSelect(XmlDbObject obj, String table_name)
          throws SQLException
  {
    /**
     * Get the columns, values, and parameter type information from
     * the object.
     */
    String[] column_names = obj.getColumnNames();
    Hashtable ht = obj.getSetColumns();

    /**
     * Build the Select statement.  If we have the column names, use
     * them, otherwise use an *.
     */
    StringBuffer buf = new StringBuffer();
    if (column_names != null && column_names.length >= 1)
      buf.append("SELECT " + getColumnNamesSql(column_names));
    else
      buf.append("SELECT * ");
    buf.append(" FROM ");
    buf.append(table_name);
    String columnName = null;
    Object colObj = null;

    /**
     * If we have a set columns, use it
     */
    if (ht != null && ht.size() >= 1)
    {
      Vector prepared_params = new Vector();
      Enumeration e = ht.keys();
      while (e.hasMoreElements())
      {
        columnName = (String) e.nextElement();
        colObj = ht.get(columnName);
        if (colObj == null)
          continue;
        if (_byte_array_class.isInstance(colObj))
          continue;

        if (prepared_params.size() == 0)
          buf.append(" WHERE ");
        else
          buf.append(" AND ");
        buf.append(columnName);
        buf.append("=?");
        prepared_params.addElement(colObj);
      }

      int n = prepared_params.size();
      // With only null or byte[] criteria, this becomes an unfiltered select.
      if (n == 0)
      {
        /**
         * Execute the statement.
         */
        Statement stmt = _connection.createStatement();
        stmt.execute(buf.toString());
        return stmt;
      }

      /**
       * If we get here, that means we need a prepared statement.
       */
      PreparedStatement pstmt = _connection.prepareStatement(buf.toString());
      // Common types use typed setters; a Date is bound as a Timestamp, so it keeps time-of-day.
      for (int i = 0; i < n; i++)
      {
        Object o = prepared_params.elementAt(i);

        /**
         * Find the most useful one.
         */
        if (o instanceof String)
          pstmt.setString(i + 1, (String) o);
        else if (o instanceof Integer)
          pstmt.setInt(i + 1, ((Integer) o).intValue());
        else if (o instanceof Float)
          pstmt.setFloat(i + 1, ((Float) o).floatValue());
        else if (o instanceof Date)
          pstmt.setTimestamp(i + 1, new Timestamp(((Date) o).getTime()));
        else if (o instanceof Boolean)
          pstmt.setBoolean(i + 1, ((Boolean) o).booleanValue());
        else if (o instanceof Double)
          pstmt.setDouble(i + 1, ((Double) o).doubleValue());
        else if (o != null)
          pstmt.setObject(i + 1, o);
      }

      /**
       * Execute the select.
       */
      pstmt.execute();
      return pstmt;
    }

    /**
     * Execute the statement.
     */
    Statement stmt = _connection.createStatement();
    stmt.execute(buf.toString());
    return stmt;
  }

  /**
   * Executes update statement, returning the number of rows updated.
   *
   * @param obj        Java Object encapsulating selection criteria.
   * @param uobj       Java Object encapsulating new values.
   * @param table_name Table name to update.
   */
  protected int executeUpdateStatement(XmlDbObject obj
          , XmlDbObject uobj
          , String table_name)
          throws SQLException
  {
    /**
     * Get the columns, values, and parameter type information from
     * the object
     */
    Hashtable ht = uobj.getSetColumns();

    /**
     * Make sure we have something to do.
     */
    if (ht == null || ht.size() < 1)
    {
      _error_msg = EMPTY_OBJECT;
      return 0;
    }

    /**
     * Build the SQL
     */
    StringBuffer buf = new StringBuffer("UPDATE ");
    buf.append(table_name);
    boolean first_set = true;
    String columnName = null;
    Object colObj = null;
    Vector prepared_params = new Vector();
    Enumeration e = ht.keys();
    while (e.hasMoreElements())
    {
      columnName = (String) e.nextElement();
      colObj = ht.get(columnName);
      if (colObj == null)
        continue;

      if (first_set)
      {
        buf.append(" SET ");
        first_set = false;
      }
      else
        buf.append(", ");
      buf.append(columnName);
      buf.append("=?");
      prepared_params.addElement(colObj);
    }

    /**
     * Add values to the WHERE clause.
     */
    first_set = true;
    // An obj with no set columns (or null) means no WHERE clause, so every row is updated.
    ht = obj.getSetColumns();
    if (ht == null)
      ht = new Hashtable();
    e = ht.keys();
    while (e.hasMoreElements())
    {
      columnName = (String) e.nextElement();
      colObj = ht.get(columnName);
      if (colObj == null)
        continue;

      /**
       * Byte arrays are left out of the WHERE clause.
       */
      if (_byte_array_class.isInstance(colObj))
        continue;

      if (first_set)
      {
        buf.append(" WHERE ");
        first_set = false;
      }
      else
        buf.append(" AND ");
      buf.append(columnName);
      buf.append("=?");
      prepared_params.addElement(colObj);
    }

    /**
     * Do the prepared statement
     */
    PreparedStatement pstmt = _connection.prepareStatement(buf.toString());
    int count = prepared_params.size();
    for (int i = 0; i < count; i++)
      pstmt.setObject(i + 1, prepared_params.elementAt(i));

    /**
     * Execute the statement.
     */
    try
    {
      return pstmt.executeUpdate();
    }
    finally
    {
      pstmt.close();
    }
  }

  /**
   * Helper method for executeSelect().  Returns a comma separated
   * String containg the given array of column names.
   *
   * @param column_names Array of column names.
   * @return String containing column names, each separated by commas.
   */
  protected String getColumnNamesSql(String[] column_names)
  {
    StringBuffer buf = new StringBuffer();
    int n = column_names.length;
    for (int i = 0; i < n; i++)
    {
      // Example: {"a","b","c"} gives "a,b,c"; an empty array gives "".
      if (i == 0)
        buf.append(column_names[i]);
      else
      {
        buf.append(",");
        buf.append(column_names[i]);
      }
    }

    return buf.toString();
  }

  /**
   * Returns the underlying SQL Connection.  This could be null
   * if not connected.
   */
  public Connection getConnection()
  {
    return _connection;
  }

  /**
   * Returns the last error message.
   */
  public String getLastError()
  {
    return _error_msg;
  }

  /**
   * Insert records.
   *
   * @param obj Insert an object with the given data values.
   * @return The number of rows inserted.
   */
  public int insert(XmlDbObject obj)
  {
    return insert(obj, null);
  }

  /**
   * Insert records.
   *
   * @param obj        Insert an object with the given data.
   * @param table_name Table name to use, If null uses the table
   *                   name from the object.
   * @return The number of rows inserted.
   */
  public int insert(XmlDbObject obj, String table_name)
  {
    /**
     * Perform connection and error checking.
     */
    if (_connection == null)
    {
      if (!connect())
        return 0;
    }
    if (obj == null)
    {
      _error_msg = NULL_INSERT_OBJECT;
      return 0;
    }
    if (table_name == null)
      table_name = obj.getDefaultTableName();

    /**
     * Perform the insert.
     */
    try
    {
      _error_msg = null;
      return executeInsertStatement(obj, table_name);
    }
    catch (Exception ex)
    {
      _error_msg = ex.getMessage();
      return 0;
    }
  }

  /**
   * Select records.
   *
   * @param obj Java Object encapsulating database data.
   * @return XmlDbObject or null if an error occurs.
   */
  public XmlDbObject select(XmlDbObject obj)
  {
    return select(obj, null);
  }

  /**
   * Select records.
   *
   * @param obj        Java Object encapsulating database data.
   * @param table_name Table name to use, if null uses the table name
   *                   from the object.
   * @return XmlDbObject or null if an error occurs.
   */
  public XmlDbObject select(XmlDbObject obj, String table_name)
  {
    /**
     * Perform connection and error checking.
     */
    if (_connection == null)
    {
      if (!connect())
        return null;
    }
    if (obj == null)
    {
      _error_msg = NULL_KEY_OBJECT;
      return null;
    }
    if (table_name == null)
      table_name = obj.getDefaultTableName();

    /**
     * Perform the select.
     */
    Statement stmt = null;
    try
    {
      stmt = executeSelect(obj, table_name);
      ResultSet rs = stmt.getResultSet();
      // Only the first row is read.
      if (!rs.next())
      {
        rs.close();
        return null;
      }

      // The result type must have a public no-argument constructor.
      XmlDbObject resultObj = (XmlDbObject) obj.getClass().newInstance();
      // A row that fromDb rejects gives null, as selectAll leaves such rows out.
      if (!resultObj.fromDb(rs))
        resultObj = null;
      rs.close();
      return resultObj;
    }
    catch (Exception ex)
    {
      _error_msg = ex.getMessage();
      return null;
    }
    finally
    {
      closeStatement(stmt);
    }
  }

  /**
   * Select records.  Returns a Vector containing all the results of
   * the query.  All objects in the vector are XmlDbObject objects.
   *
   * @param obj Java Object encapsulating database data.
   * @return Vector of Java Objects of type the same class as obj.
   */
  public Vector selectAll(XmlDbObject obj)
  {
    return selectAll(obj, null);
  }

  /**
   * Select records.  Returns a Vector containing all the results of
   * the query.  All objects in the vector are XmlDbObject objects.
   *
   * @param obj        Java Object encapsulating database data.
   * @param table_name Table name to use, if null uses the name from
   *                   the object.
   * @return Vector of Java Objects of type the same class as obj.
   */
  public Vector selectAll(XmlDbObject obj, String table_name)
  {
    /**
     * Perform connection and error checking.
     */
    if (_connection == null)
    {
      if (!connect())
        return null;
    }
    if (obj == null)
    {
      _error_msg = NULL_KEY_OBJECT;
      return null;
    }
    if (table_name == null)
      table_name = obj.getDefaultTableName();

    /**
     * Get the object class.
     */
    Class obj_class = obj.getClass();

    /**
     * Perform the select.
     */
    Vector result_vector = new Vector(100, 100);
    Statement stmt = null;
    try
    {
      /**
       * Perform the select.
       */
      stmt = executeSelect(obj, table_name);

      /**
       * Get each set of results
       */
      ResultSet rs = stmt.getResultSet();
      // All result sets are walked, so a statement returning several sets gets every row gathered.
      while (rs != null)
      {
        while (rs.next())
        {
          XmlDbObject result_obj = (XmlDbObject) obj_class.newInstance();
          // Rows that fromDb rejects are left out without any error.
          if (result_obj.fromDb(rs))
          {
            result_vector.addElement(result_obj);
          }
        }
        if (stmt.getMoreResults())
          rs = stmt.getResultSet();
        else
          break;
      }

      stmt.close();
    }
    catch (Exception ex)
    {
      _error_msg = ex.getMessage();
      closeStatement(stmt);
      // Any failure discards the partial results and returns null, not an empty Vector.
      return null;
    }

    return result_vector;
  }

  /**
   * Update records.
   *
   * @param obj  Java Object encapsulating selection criteria.
   * @param uobj Java Object encapsulating new values.
   * @return The number of rows updated.  If an error occurs 0 will be
   * returned and getLastError() returns the error message.
   */
  public int update(XmlDbObject obj, XmlDbObject uobj)
  {
    return update(obj, uobj, null);
  }

  /**
   * Update records.
   *
   * @param obj        Java Object encapsulating selection criteria.
   * @param uobj       Java Object encapsulating new values.
   * @param table_name Table name to use, if null obj's table name
   *                   will be used.
   * @return The number of rows updated.  If an error occurs 0 will be
   * returned and getLastError() returns the error message.
   */
  public int update(XmlDbObject obj, XmlDbObject uobj, String table_name)
  {
    /**
     * Perform connection and error checking.
     */
    if (_connection == null)
    {
      if (!connect())
        return 0;
    }
    if (obj == null)
    {
      _error_msg = NULL_KEY_OBJECT;
      return 0;
    }
    if (uobj == null)
    {
      _error_msg = NULL_UPDATE_OBJECT;
      return 0;
    }
    // Both objects must be of exactly the same class; subclasses do not match.
    if (obj.getClass() != uobj.getClass())
    {
      _error_msg = CLASS_MISMATCH;
      return 0;
    }
    if (table_name == null)
      table_name = obj.getDefaultTableName();

    /**
     * Perform the update.
     */
    try
    {
      _error_msg = null;
      return executeUpdateStatement(obj, uobj, table_name);
    }
    catch (Exception ex)
    {
      _error_msg = ex.getMessage();
      return 0;
    }
  }
}
