/*
 * Holds one database table's name, type, remarks and column list, read through JDBC
 * DatabaseMetaData within its Catalog's catalog and schema names. Both constructors lead into the
 * name-based refresh, which queries getColumns and wraps each row in a Column. The ResultSet
 * variant first reads the table fields from a getTables-style row.
 */
package com.lanrilin.sql;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class Table 
{
	String _name         = null;
	String _type         = null;
	String _remarks      = null;
	Catalog _catalog     = null;
	/**
	 * getColumns() hands out this same Vector, so callers see later changes to it.
	 */
	Vector _columns      = new Vector();
	Object _user_object  = null;

	public Table(Catalog catalog, DatabaseMetaData dmd, String name, String type, String remarks) throws SQLException
	{
		_catalog = catalog;

		refresh(dmd, name, type, remarks);
	}

	public Table(Catalog catalog, DatabaseMetaData dmd, ResultSet rs) throws SQLException
	{
		_catalog = catalog;

		refresh(dmd, rs);
	}

	public synchronized void clear()
	{
		_name        = null;
		_type        = null;
		_remarks     = null;
		_columns.setSize(0);
	}

	public Catalog getCatalog()
	{
		return _catalog;
	}

	/**
	 * Gives null rather than throwing for an index outside 0 to getNumColumns() - 1.
	 */
	public Column getColumnAt(int idx)
	{
		if ( (idx < 0) || (idx >= getNumColumns()) )
			return null;

		return (Column)_columns.elementAt(idx);
	}

	public Vector getColumns()
	{
		return _columns;
	}

	public String getName()
	{
		return _name;
	}

	public int getNumColumns()
	{
		return _columns.size();
	}

	public String getRemarks()
	{
		return _remarks;
	}

	public String getType()
	{
		return _type;
	}

	public synchronized Object getUserObject()
	{
		return _user_object;
	}

	/**
	 * A null dmd or name leaves the table unchanged. Columns are appended after any already held,
	 * and clear() is what empties the list. The column ResultSet is closed in finally even if a
	 * Column constructor throws.
	 */
	public void refresh(DatabaseMetaData dmd, String name, String type, String remarks) throws SQLException
	{
		if ( (dmd == null) || (name == null) )
			return;

		_name        = name;

		_type        = type;

		_remarks     = remarks;

		Column column = null;

		// get column meta data
		ResultSet rs = dmd.getColumns(_catalog.getName(), _catalog.getSchemaName(), name, null);

		try
		{
			while ( rs.next() ) 
			{
				column = new Column(this, rs);

				_columns.addElement(column);
			}
		}
		finally
		{
			rs.close();
		}
	}

	/**
	 * Reads the current row of rs, which the caller positions and closes; a null TABLE_NAME leaves
	 * the table unchanged.
	 */
	public void refresh(DatabaseMetaData dmd, ResultSet rs) throws SQLException
	{
		if (dmd == null)
			return;

		String tname = rs.getString("TABLE_NAME");

		if (tname == null)
			return;

		// table name
		refresh(dmd, tname, rs.getString("TABLE_TYPE"), rs.getString("REMARKS") );
	}

	public synchronized void setUserObject(Object o)
	{
		_user_object = o;
	}

	public String toString()
	{
		return _name;
	}
}
