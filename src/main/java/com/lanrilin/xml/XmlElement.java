package com.lanrilin.xml;

import com.lanrilin.util.Base64Codec;

import java.io.File;
import java.util.Vector;

/**
 * This class was designed to represent the result of an XML parsing operation.
 */
public class XmlElement
{
	protected XmlAttributeList _attributes = null;
	protected char[] _data = null;
	/**
	 * This defaults to true, so any element marked as a file deletes that file when collected
	 * unless the flag is turned off.
	 */
	protected boolean _delete_file_on_finalize = true;
	/**
	 * When this is set, _data holds a file path rather than element text.
	 */
	protected boolean _is_file = false;
	protected String _name = null;
	protected XmlElement _parent = null;
	protected XmlObjectFactory _factory = null;
	protected Vector _sub_elements = new Vector();
	protected Object _user_data = null;

	/**
	 * Default Constructor
	 *
	 */
	public XmlElement()
	{ }

	/**
	 * Standard Constructor
	 *
	 * @param parent The parent XmlElement of this new element. &nbsp; This
	 *    parameter may be set to null if there is no parent.
	 *
	 * @param name Name of XMLElement
	 *
	 * @param data Data contained in XMLElement as a char[] object
	 *
	 * @param attrs Attribute list for the element if any. &nbsp; This
	 *    parameter may be set to null if there are no attributes.
	 */
	public XmlElement(
		XmlElement parent,String name,char[] data,XmlAttributeList attrs)
	{
		_parent     = parent;
		_name       = name;
		_data       = data;
		_attributes = attrs;
		// The new element adds itself to the parent, so callers must not call addSubElement again
		// or it is listed twice.
		if(_parent != null)
		{ _parent.addSubElement(this); }
	}

	/**
	 * Adds a subelement to _sub_elements
	 *
	 * @param elem XmlElement to be added to this element's _sub_elements
	 */
	public void addSubElement(XmlElement elem)
	{ _sub_elements.addElement(elem); }

	/**
	 * The path is taken from _data. The flag is cleared after the first attempt, so a repeat call
	 * does not try to delete again.
	 */
	public void finalize()
	{
		if(_is_file && _delete_file_on_finalize && _data != null)
		{
			File f = new File(new String(_data));
			f.delete();
			_delete_file_on_finalize = false;
		}
	}

	/**
	 * Searches this class' sub elements for the one with the name provided
	 *
	 * @param name Name of the subelement that we want
	 *
	 * @return XMLElement found if any, otherwise null
	 */
	public XmlElement findElement(String name)
	{
		if(name == null) { return null; }
		int size = _sub_elements.size();
		XmlElement child = null;
		for(int i=0; i < size; i++)
		{
			child = getSubElementAt(i);
			// Matching ignores case and returns the first match in insertion order.
			if(name.equalsIgnoreCase(child.getName())) { return child; }
		}
		return null;
	}

	/**
	 * Return the first element in elements that has name.
	 */
	public static XmlElement findElement(XmlElement[] elements,String name)
	{
		if(elements == null) { return null; }
		if(name == null)     { return null; }
		for(int i=0,imax=elements.length; i < imax; i++)
		{
			// A null entry in the array throws NullPointerException here.
			if(name.equalsIgnoreCase(elements[i].getName()))
			{ return elements[i]; }
		}
		return null;
	}

	/**
	 * Retrieves attribute from XmlElement
	 *
	 * @param name Name of the attribute that we want to retrieve
	 *
	 * @return Attribute value for attribute requested or null if not found
	 */
	public String getAttribute(String name)
	{
		if(_attributes != null) //check if there are any attributes
		{ return _attributes.getValue(name); }
		return null;
	}

	/**
	 * @param elements The set of XML elements to search
	 * @param name Name of the element we want
	 * @param attr The attribute of the element we want to return
	 *
	 * @return null if we can't find the element. &nbsp; If we do find the
	 *    element, we return the value of the attribute passed in as a Java
	 *    String.
	 */
	public static String getAttribute(
		XmlElement[] elements,String name,String attr)
	{
		XmlElement elem = findElement(elements,name);
		if(elem != null) { return elem.getAttribute(attr); }
		return null;
	}

	/**
	 * @return XmlAttributeList for this XML element.
	 */
	public XmlAttributeList getAttributeList()
	{ return _attributes; }

	/**
	 * @return Trimmed XML data for this Element as a Java &lt;String&gt;
	 */
	public String getData()
	{
		if(_data != null)
		{ return (new String(_data)).trim(); }
		return null;
	}

	/**
	 * Gets the data field of the subelement with the name provided
	 *
	 * @param name Name of the subelement we want to get the data from
	 *
	 * @return data field of the subelement (as a String), null if not found
	 */
	public String getData(String name)
	{
		XmlElement elem = findElement(name);
		if(elem == null) { return null; }
		return elem.getData();
	}

	/**
	 * Gets the data field of the element with the name provided
	 *
	 * The difference between this function and the one above is that this
	 * one searches a set of XML Elements as opposed to the sub elements of
	 * a particular XML Element.
	 *
	 * @param elem The set of XML elements to search
	 * @param tagName Name of the element we want to get the data from
	 *
	 * @return data field of the element (as a String), null if not found
	 */
	static public String getData(XmlElement[] elem,String tagName)
	{
		XmlElement tag = findElement(elem,tagName);
		if(tag != null)
		{ return tag.getData(); }
		return null;
	}

	public static byte[] getDdatFromXml(
		XmlElement elem, String tagName, int len)
	{
		String sData = elem.getData(tagName);
		if(sData == null) { return null; }
		// Decoding is done on the trimmed data from getData, so surrounding whitespace in the
		// element does not reach the decoder.
		byte[] data = Base64Codec.decode(sData.getBytes());
		// The length is checked only when len is positive, so 0 or a negative value accepts any
		// decoded size.
		if(len > 0 && len != data.length)
		{
			throw new RuntimeException("Problem decoding DDAT: length=" + len +
				", decoded.length=" + data.length);
		}
		return data;
	}

	/**
	 * Returns the value of this Element's _delete_file_on_finalize field.
	 * _delete_file_on_finalize is a boolean that tells the finalize() method
	 * of this element whether to delete the file named by its data.
	 *
	 * @see #finalize()
	 *
	 * @return Boolean representation of _delete_file_on_finalize
	 */
	public boolean getDeleteFileOnFinalize()
	{ return _delete_file_on_finalize; }

	/**
	 * @return XML Element name
	 */
	public String getName()   { return _name; }

	public int getNumAttributes()
	{
		if(_attributes == null) { return 0; }
		return _attributes.getLength();
	}

	public int getNumSubElements()
	{ return _sub_elements.size(); }

	public XmlObjectFactory getObjectFactory()
	{ return _factory; }

	public XmlElement getParent()
	{ return _parent; }

	public XmlElement getSubElement(String name)
	{ return findElement(name); }

	public XmlElement getSubElementAt(int idx)
	{
		//test to see if idx is within the bound of the subelement
		if((idx < 0) || (idx >= _sub_elements.size()))
		{ return null; } // not within bound

		return (XmlElement)_sub_elements.elementAt(idx);
	}

	/**
	 * @return The _sub_elements Vector of this XmlElement
	 */
	public Vector getSubElements()
	{ return _sub_elements; }

	public String getUntrimmedData()
	{
		if (_data != null)
		{ return new String(_data); }
		return null;
	}

	public String getUntrimmedData(String name)
	{
		XmlElement elem = findElement(name);
		if (elem == null) { return null; }
		return elem.getUntrimmedData();
	}

	public static String getUntrimmedData(XmlElement[] elem,String tagName)
	{
		XmlElement tag = findElement(elem,tagName);
		if (tag != null)
		{ return tag.getUntrimmedData(); }
		return null;
	}

	/**
	 * @return _user_data object of this XMLElement
	 */
	public Object getUserData()     { return _user_data; }

	public boolean isFile()   { return _is_file; }

	/**
	 * Removes a given element from the current element
	 *
	 * @param elem XmlElement to remove from this element
	 *
	 * @return boolean indicating whether the element was removed or not
	 */
	public boolean removeSubElement(XmlElement elem)
	{
		if(elem == null) { return false; }
		return _sub_elements.removeElement(elem);
	}

	public void setAttribute(String name,String value)
	{
		if (name == null) { return; }
		// Creating a new list uses add, while an existing list uses replace, so a repeated name
		// updates the first entry instead of adding a duplicate.
		if (_attributes == null)
		{
			_attributes = new XmlAttributeList();
			_attributes.add(name,value);
		}
		else
		{ _attributes.replace(name,value); }
	}

	/**
	 * Sets the xml attribute list of the XMLElement
	 *
	 * @param attributes XMLAttributeList to be assigned to this XMLElement
	 */
	public void setAttributeList(XmlAttributeList attributes)
	{ _attributes = attributes; }

	/**
	 * Sets the xml data of the XMLElement
	 *
	 * @param data String object to be set as the XMLElement's XML data
	 */
	public void setData(String data)
	{
		if(data != null)
		{ _data = data.toCharArray(); }
		else
		{ _data = null; }
	}

	/**
	 * Sets the xml data of the XMLElement
	 *
	 * @param data Char Array object to be set as the XMLElement data
	 */
	public void setData(char[] data)
	{ _data = data; }

	/**
	 * Sets the _delete_file_on_finalize field in the element
	 *
	 * @see #getDeleteFileOnFinalize()
	 *
	 * @param deleteFile Boolean value to be set to _delete_file_on_finalize
	 */
	public void setDeleteFileOnFinalize(boolean deleteFile)
	{ _delete_file_on_finalize = deleteFile; }

	/**
	 * @param isFile Tells us if this XmlElement represents a file or not
	 */
	public void setIsFile(boolean isFile) { _is_file = isFile; }

	/**
	 * @param name Name to be assigned to this Xmlelement
	 */
	public void setName(String name) { _name = name; }

	public void setObjectFactory(XmlObjectFactory factory)
	{ _factory = factory; }

	/**
	 * @param parent Parent to set this Xmlelement to
	 */
	public void setParent(XmlElement parent)
	{ _parent = parent; }

	/**
	 * @param userData Reference to an object of the Java::Object
	 *                 class to be assigned to this XMLElement
	 */
	public void setUserData(Object userData)
	{ _user_data = userData; }
}
