/*
 * Extends XmlObject with loading from a JDBC ResultSet and describing the object's table columns.
 */
package com.lanrilin.xml;

import java.sql.ResultSet;
import java.util.Hashtable;

public interface XmlDbObject extends XmlObject
{
	public boolean fromDb(ResultSet rs);

	public String[] getColumnNames();

	public String getDefaultTableName();

	public Hashtable getSetColumns();
}
