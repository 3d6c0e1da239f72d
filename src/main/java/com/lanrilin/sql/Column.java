/*
 * Holds one table column's name, SQL type, remarks, default, size and nullability, read from the
 * current row of a column-metadata result set. The caller positions that row. Each optional field
 * is read in its own try block, so a field that can't be read keeps its empty value instead of
 * stopping the others. A user object can be attached for callers' own use.
 */
package com.lanrilin.sql;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Column {
	/* data members */
	String      _name = null;

	SqlType     _type = null;
	String      _remarks = null;
	String      _default = null;
	/**
	 * -1 means the size could not be read.
	 */
	int         _size = -1;
	boolean     _allows_null = false;

	Table       _table = null;
	Object      _user_object = null;

	public Column(Table table, ResultSet rs) throws SQLException {
		// start building data now
		_table = table;
		refresh(rs);
	}

	public boolean getAllowsNull() {
		return _allows_null;
	}

	public SqlType getDataType() {
		return _type;
	}

	public String getDefault() {
		return _default;
	}

	public String getName() {
		return _name;
	}

	public String getRemarks() {
		return _remarks;
	}

	public int getSize() {
		return _size;
	}

	public Table getTable() {
		return _table;
	}

	public synchronized Object getUserObject() {
		return _user_object;
	}

	public void refresh(ResultSet rs) throws SQLException {
		if (rs == null)
			return;

		// setup data members
		_name = rs.getString("COLUMN_NAME");
		int type = rs.getInt("DATA_TYPE");
		// A type code SqlType can't map leaves _type null, and the name and code are printed to
		// stderr.
		_type = SqlType.fromInt(type);
		if (_type == null) {
			System.err.println(
				"NAME: " + _name + ", TYPE: " + type);
		}

		// Each read below is reset first, so a failed read on a refresh clears the old value
		// instead of keeping it.
		_remarks = null;
		try {
			_remarks = rs.getString("REMARKS");
		} catch (Exception npe) {
		}

		_default = null;
		try {
			_default = rs.getString("COLUMN_DEF");
		} catch (Exception npe) {
		}

		_allows_null = false;
		try {
			// Only columnNullable counts as nullable. An unknown nullability is treated as not
			// nullable.
			if (rs.getInt("NULLABLE") == DatabaseMetaData.columnNullable)
				_allows_null = true;
			else
				_allows_null = false;
		} catch (Exception npe) {
		}

		_size = -1;
		try {
			// JDBC getInt returns 0 for a SQL NULL, so a driver that reports no size gives 0 here,
			// not -1.
			_size = rs.getInt("COLUMN_SIZE");
		} catch (Exception npe) {
		}
	}

	public synchronized void setUserObject(Object o) {
		_user_object = o;
	}

	public String toString() {
		return _name;
	}
}
