/*
 * Maps a PERSON row to an object for the database tests. fromDb reads the three columns, and
 * getSetColumns reports only the fields that are not null, so a Row with some fields set can serve
 * as a key, a pattern or new values.
 */
package com.lanrilin.sql;

import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import com.lanrilin.xml.XmlDbObject;
import com.lanrilin.xml.XmlElement;

/** A row of the test table PERSON (ID INT, NAME VARCHAR(40) NOT NULL, AGE INT), as a caller writes one. */
public class Row implements XmlDbObject
{
	/**
	 * Boxed types let null mean unset, apart from zero.
	 */
	Integer _id;
	String _name;
	Integer _age;

	public Row() { }

	public Row(Integer id, String name, Integer age)
	{
		_id = id;
		_name = name;
		_age = age;
	}

	public boolean fromDb(ResultSet rs)
	{
		try
		{
			// getObject keeps a NULL AGE as null, where getInt would give 0.
			_id = (Integer)rs.getObject("ID");
			_name = rs.getString("NAME");
			_age = (Integer)rs.getObject("AGE");
			return true;
		}
		catch (SQLException e) { return false; }
	}

	public String[] getColumnNames() { return new String[] { "ID", "NAME", "AGE" }; }

	public String getDefaultTableName() { return "PERSON"; }

	public Hashtable getSetColumns()
	{
		Hashtable ht = new Hashtable();
		if (_id != null) ht.put("ID", _id);
		if (_name != null) ht.put("NAME", _name);
		if (_age != null) ht.put("AGE", _age);
		return ht;
	}

	public String toString() { return _id + " " + _name + " " + _age; }

	public String birthCertificate() { return null; }
	public void fromXml(XmlElement elem) { }
	public String getXmlTagName() { return "person"; }
	public boolean isValid() { return true; }
	public void toXml(OutputStream out, String tagName, boolean bComments) { }
	public void toXml(OutputStream out, boolean bComments) { }
}
