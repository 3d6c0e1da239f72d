/*
 * Holds the Table objects of one database catalog or schema, read through JDBC DatabaseMetaData.
 * refresh lists tables of the chosen types, TABLE and VIEW unless the caller supplies others. It
 * gathers every name, type and remark first and closes the metadata result set. Only then does it
 * build a Table for each name, replacing the list from any earlier refresh. If the metadata query
 * fails, the catalog is marked invalid instead of throwing.
 */
package com.lanrilin.sql;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class Catalog {
	/* data members */
	String      _name = null;
	String      _schema_name = null;

	Database    _database = null;
	Object      _user_object = null;

	/**
	 * Passed to getTables on every refresh, so constructors that take table_types set it before
	 * calling refresh.
	 */
	String[]    _table_types = { "TABLE", "VIEW" };
	boolean     _is_valid;
	Vector      _tables = new Vector();

	public Catalog(
		Database dbase,
		DatabaseMetaData dbmeta,
		String name) throws SQLException {
		// start building data now
		_database = dbase;

		refresh(dbmeta, name, null);
	}

	public Catalog(
		Database dbase,
		DatabaseMetaData dbmeta,
		String name,
		String schema_name) throws SQLException {
		// start building data now
		_database = dbase;

		refresh(dbmeta, name, schema_name);
	}

	public Catalog(
		Database dbase,
		DatabaseMetaData dbmeta,
		String name,
		String[] table_types) throws SQLException {
		_table_types = table_types;

		// start building data now
		_database = dbase;

		refresh(dbmeta, name, null);
	}

	/**
	 * Reads the catalog name from the first column of the result set's current row, with no
	 * schema; a null there leaves the catalog empty.
	 */
	public Catalog(
		Database dbase,
		DatabaseMetaData dbmeta,
		ResultSet rs) throws SQLException {
		// start building data now
		_database = dbase;

		refresh(dbmeta, rs);
	}

	public Catalog(
		Database dbase,
		DatabaseMetaData dbmeta,
		ResultSet rs,
		String[] table_types) throws SQLException {
		_table_types = table_types;

		// start building data now
		_database = dbase;
		refresh(dbmeta, rs);
	}

	/**
	 * Calls clear on each table before dropping them from the list; the schema name is kept.
	 */
	public synchronized void clear() {
		_name = null;

		// clear all tables in the catalog
		int i, tots = getNumTables();
		for (i = 0; i < tots; ++i)
			getTableAt(i).clear();

		_tables.setSize(0);
	}

	public String getName() {
		return _name;
	}

	public int getNumTables() {
		return _tables.size();
	}

	public String getSchemaName() {
		return _schema_name;
	}

	/**
	 * An out-of-range index gives null rather than an exception.
	 */
	public Table getTableAt(int i) {
		if (i < 0 || i >= getNumTables())
			return null;
		return (Table) _tables.elementAt(i);
	}

	/**
	 * Returns the live list, so changes made by the caller change this catalog.
	 */
	public Vector /*Table*/ getTables() {
		return _tables;
	}

	public synchronized Object getUserObject() {
		return _user_object;
	}

	public boolean isValid() {
		return _is_valid;
	}

	public void refresh(
		DatabaseMetaData dbmeta,
		String name,
		String schema_name) throws SQLException {
		// With no metadata, nothing changes, including any earlier name, schema or tables.
		if (dbmeta == null)
			return;

		// get the catalog
		_name = name;
		_schema_name = schema_name;

		// list tables using metadata
		ResultSet tables_rs = null;

		try {
			tables_rs = dbmeta.getTables(
				_name,
				_schema_name,
				null,
				_table_types);
		} catch (SQLException x) {
			System.err.println(
				"Catalog ("
					+ _name
					+ ", "
					+ _schema_name
					+ ") invalid");
			// Tables from an earlier refresh remain in place when the query fails.
			_is_valid = false;
			return;
		}

		_is_valid = true;
		// get all table names first while the metadata result set is open
		String table_name, table_type, remarks;
		Vector tnames = new Vector();
		Vector types = new Vector();
		Vector tremarks = new Vector();

		while (tables_rs.next()) {
			// A SQLException while reading a row skips what that row hasn't yet added and moves on
			// to the next row.
			try {
				table_name = tables_rs.getString("TABLE_NAME");
				if (table_name != null) {
					table_type = tables_rs.getString("TABLE_TYPE");
					remarks = null;
					try {
						// A failed read stores an empty string, while a null from the driver stays
						// null.
						remarks = tables_rs.getString("REMARKS");
					} catch (Exception npe) {
						remarks = "";
					}

					tnames.addElement(table_name);
					types.addElement(table_type);
					tremarks.addElement(remarks);

					// With neither a name nor a schema given, the first row fills them in: the
					// catalog from TABLE_CAT, or, if that is null, the schema from TABLE_SCHEM.
					if (_name == null && _schema_name == null) {
						_name = tables_rs.getString("TABLE_CAT");
						if (_name == null)
							_schema_name = tables_rs.getString("TABLE_SCHEM");
					}
				}
			} catch (SQLException x) {
			}
		}

		tables_rs.close();

		// go get tables now, in place of those of an earlier refresh
		_tables.setSize(0);
		Table table;
		int i, tots = tnames.size();

		for (i = 0; i < tots; ++i) {
			table = null;
			table_name = (String) tnames.elementAt(i);
			table_type = (String) types.elementAt(i);
			remarks = (String) tremarks.elementAt(i);

			try {
				table = new Table(this, dbmeta, table_name, table_type, remarks);
				_tables.addElement(table);
			} catch (SQLException ex) {
				// The error is rethrown with the original message, and tables already built stay
				// in _tables.
				throw new SQLException(
					"Problem getting table info:\n"
						+ ex.getMessage());
			}
		}
	}

	public void refresh(DatabaseMetaData dbmeta, ResultSet rs)
		throws SQLException {
		if (rs == null || dbmeta == null)
			return;

		String name = rs.getString(1);
		if (name == null)
			return;

		refresh(dbmeta, name, null);
	}

	public synchronized void setUserObject(Object o) {
		_user_object = o;
	}

	public String toString() {
		// Falls back to the schema name when there is no catalog name; either may be null.
		if (_name == null)
			return _schema_name;
		return _name;
	}
}
