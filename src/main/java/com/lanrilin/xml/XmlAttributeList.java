/*
 * Keeps XML attributes in two parallel vectors of names and values, where index i of one matches
 * index i of the other. The typed add methods store primitives as strings, and boxed or Date
 * values as objects; getValue turns either into text with toString. Names may repeat, and lookups,
 * remove and replace act on the first match.
 */
package com.lanrilin.xml;

import java.util.Date;
import java.util.Vector;

public class XmlAttributeList
{
	protected Vector _names = new Vector();
	protected Vector _values = new Vector();

	public void add(String name,double value)
	{
		_names.addElement(name);
		_values.addElement(Double.toString(value));
	}

	public void add(String name,float value)
	{
		_names.addElement(name);
		_values.addElement(Float.toString(value));
	}

	public void add(String name,int value)
	{
		_names.addElement(name);
		_values.addElement(Integer.toString(value));
	}

	public void add(String name,long value)
	{
		_names.addElement(name);
		_values.addElement(Long.toString(value));
	}

	public void add(String name,Boolean value)
	{
		_names.addElement(name);
		_values.addElement(value);
	}

	public void add(String name,Double value)
	{
		_names.addElement(name);
		_values.addElement(value);
	}

	public void add(String name,Float value)
	{
		_names.addElement(name);
		_values.addElement(value);
	}

	public void add(String name,Integer value)
	{
		_names.addElement(name);
		_values.addElement(value);
	}

	public void add(String name,Long value)
	{
		_names.addElement(name);
		_values.addElement(value);
	}

	public void add(String name,String value)
	{
		// Only this overload rejects a null name; the others store it, and the stream writers then
		// skip that entry.
		if(name == null) { return; }
		_names.addElement(name);
		_values.addElement(value);
	}

	public void add(String name,Date value)
	{
		_names.addElement(name);
		_values.addElement(value);
	}

	public void add(String name,boolean value)
	{
		_names.addElement(name);
		// Stored as the string "true" or "false".
		_values.addElement(new Boolean(value).toString());
	}

	public void clear()
	{
		_names.removeAllElements();
		_values.removeAllElements();
	}

	public int getLength()
	{ return _names.size(); }

	public String getName(int item)
	{
		// An index out of range returns null rather than throwing.
		try { return (String)_names.elementAt(item); }
		catch(ArrayIndexOutOfBoundsException e)
		{ return null; }
	}

	public String getValue(int item)
	{
		// A null stored value makes toString throw, which is returned as null.
		try { return _values.elementAt(item).toString(); }
		catch(NullPointerException e)
		{ return null; }
		catch(ArrayIndexOutOfBoundsException e)
		{ return null; }
	}

	public String getValue(String name)
	{
		int item = _names.indexOf(name);
		if(item == -1) { return null; }
		Object value = _values.elementAt(item);
		if(value == null) { return null; }
		return value.toString();
	}

	public void remove(String name)
	{
		int item = _names.indexOf(name);
		if(item >= 0)
		{
			_names.removeElementAt(item);
			_values.removeElementAt(item);
		}
	}

	public void replace(String name,String value)
	{
		int item = _names.indexOf(name);
		// Overwrites the first entry with this name, or appends a new one when none exists.
		if(item >= 0)
		{ _values.setElementAt(value,item); }
		else
		{ add(name,value); }
	}
}
