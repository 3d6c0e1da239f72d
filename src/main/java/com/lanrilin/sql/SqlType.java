/*
 * Defines a closed set of SqlType constants, each pairing a java.sql.Types code with its
 * upper-case name, and lets callers look them up by name or by code. The static block registers
 * every constant in _map under its name. fromString reads that table directly, while fromInt scans
 * its values for a matching code. The constructors are private, so the constants declared here are
 * the only instances and can be compared by identity.
 */
package com.lanrilin.sql;

import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;

public class SqlType 
{
	public static final SqlType BIGINT          = new SqlType(Types.BIGINT,          "BIGINT"          );
	public static final SqlType BINARY          = new SqlType(Types.BINARY,          "BINARY"          );
	public static final SqlType BIT             = new SqlType(Types.BIT,             "BIT"             );
	public static final SqlType CHAR            = new SqlType(Types.CHAR,            "CHAR"            );
	public static final SqlType DATE            = new SqlType(Types.DATE,            "DATE"            );
	public static final SqlType DECIMAL         = new SqlType(Types.DECIMAL,         "DECIMAL"         );
	public static final SqlType DOUBLE          = new SqlType(Types.DOUBLE,          "DOUBLE"          );
	public static final SqlType FLOAT           = new SqlType(Types.FLOAT,           "FLOAT"           );
	public static final SqlType INTEGER         = new SqlType(Types.INTEGER,         "INTEGER"         );
	public static final SqlType LONGVARBINARY   = new SqlType(Types.LONGVARBINARY,   "LONGVARBINARY"   );
	public static final SqlType LONGVARCHAR     = new SqlType(Types.LONGVARCHAR,     "LONGVARCHAR"     );
	public static final SqlType NULL            = new SqlType(Types.NULL,            "NULL"            );
	public static final SqlType NUMERIC         = new SqlType(Types.NUMERIC,         "NUMERIC"         );
	public static final SqlType OTHER           = new SqlType(Types.OTHER,           "OTHER"           );
	public static final SqlType REAL            = new SqlType(Types.REAL,            "REAL"            );
	public static final SqlType SMALLINT        = new SqlType(Types.SMALLINT,        "SMALLINT"        );
	public static final SqlType TIME            = new SqlType(Types.TIME,            "TIME"            );
	public static final SqlType TIMESTAMP       = new SqlType(Types.TIMESTAMP,       "TIMESTAMP"       );
	public static final SqlType TINYINT         = new SqlType(Types.TINYINT,         "TINYINT"         );
	public static final SqlType VARBINARY       = new SqlType(Types.VARBINARY,       "VARBINARY"       );
	public static final SqlType VARCHAR         = new SqlType(Types.VARCHAR,         "VARCHAR"         );

	/**
	 * Keyed by each constant's name. The block that fills it must stay below the constant
	 * declarations: static initializers run in source order, so moving it up would call toString()
	 * on still-null fields.
	 */
	protected static Hashtable _map = new Hashtable();

	static 
	{
		_map.put(BIGINT.toString(),        BIGINT);
		_map.put(BINARY.toString(),        BINARY);
		_map.put(BIT.toString(),           BIT );
		_map.put(CHAR.toString(),          CHAR);
		_map.put(DATE.toString(),          DATE);
		_map.put(DECIMAL.toString(),       DECIMAL);
		_map.put(DOUBLE.toString(),        DOUBLE);
		_map.put(FLOAT.toString(),         FLOAT);
		_map.put(INTEGER.toString(),       INTEGER);
		_map.put(LONGVARBINARY.toString(), LONGVARBINARY);
		_map.put(LONGVARCHAR.toString(),   LONGVARCHAR);
		_map.put(NULL.toString(),          NULL);
		_map.put(NUMERIC.toString(),       NUMERIC);
		_map.put(OTHER.toString(),         OTHER);
		_map.put(REAL.toString(),          REAL);
		_map.put(SMALLINT.toString(),      SMALLINT);
		_map.put(TIME.toString(),          TIME);
		_map.put(TIMESTAMP.toString(),     TIMESTAMP);
		_map.put(TINYINT.toString(),       TINYINT);
		_map.put(VARBINARY.toString(),     VARBINARY);
		_map.put(VARCHAR.toString(),       VARCHAR);
	}

	protected int    _type = -1;
	protected String _name = null;

	private SqlType() { }

	private SqlType(int type, String name)
	{
		_type = type;
		_name = name;
	}

	/**
	 * Finds a constant by its JDBC code by scanning _map's values, and returns null when no
	 * constant has that code; for example fromInt(Types.VARCHAR) yields VARCHAR. Code 11 is
	 * checked before the scan and mapped straight to TIMESTAMP.
	 */
	public static SqlType fromInt(int type)
	{
		// type code 11 is treated as a timestamp
		if (type == 11)
			return TIMESTAMP;

		Enumeration e = _map.elements();

		SqlType t;

		while (e.hasMoreElements())
		{
			t = (SqlType)e.nextElement();

			if (type == t.toInt())
				return t;
		}

		return null;
	}

	/**
	 * Exact, case-sensitive lookup, so "VARCHAR" finds VARCHAR but "varchar" gives null. The null
	 * guard is needed because Hashtable.get throws NullPointerException on a null key.
	 */
	public static SqlType fromString(String name)
	{
		if (name == null)
			return null;

		return (SqlType)_map.get(name);
	}

	public String getName()
	{
		return _name;
	}

	public int getType()
	{
		return _type;
	}

	/**
	 * Returns the same code as getType(); fromInt compares against this value.
	 */
	public int toInt()
	{
		return _type;
	}

	/**
	 * The name is also the _map key, so fromString(t.toString()) gives back t.
	 */
	public String toString()
	{
		return _name;
	}
}
