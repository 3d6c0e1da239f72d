/*
 * Static facade over one shared default XmlObjectFactory. It builds XmlObjects from elements,
 * files, streams, strings, URLs and JDBC result sets. The element-based methods prefer the factory
 * the element already carries and fall back to the default factory. getInstance makes new
 * factories that use the default XML and database maps. In the default XML map, the
 * "dispatch-message" tag points to DispatchMessage.
 */
package com.lanrilin.servlet;

import com.lanrilin.xml.XmlDbObject;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlObjectFactory;

import java.io.File;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class ObjectFactory extends XmlObjectFactory {
	protected static Hashtable _default_map;
	protected static Hashtable _default_dbmap;
	protected static ObjectFactory _default_factory;

	protected ObjectFactory() {}

	/**
	 * Uses the element's own factory when it has one, so lists are built with the same bindings
	 * that parsed the element.
	 */
	public static Vector createList(XmlElement sql_ele) {
		XmlObjectFactory factory = sql_ele.getObjectFactory();
		if (factory != null)
			return factory.getList(sql_ele);
		return _default_factory.getList(sql_ele);
	}

	public static Vector createList(ResultSet rs) {
		return _default_factory.getList(rs);
	}

	public static XmlObject createObject(XmlElement ele) {
		XmlObjectFactory factory = ele.getObjectFactory();
		if (factory != null)
			return factory.getInstance(ele);
		return _default_factory.getInstance(ele);
	}

	public static XmlObject createObject(File file) {
		return _default_factory.getInstance(file);
	}

	public static XmlObject createObject(InputStream in) {
		return _default_factory.getInstance(in);
	}

	public static XmlObject createObject(String xml) {
		return _default_factory.getInstance(xml);
	}

	public static XmlObject createObject(String tag_name, XmlElement ele) {
		XmlObjectFactory factory = ele.getObjectFactory();
		if (factory != null)
			return factory.getInstance(tag_name, ele);
		return _default_factory.getInstance(tag_name, ele);
	}

	public static XmlDbObject createObject(ResultSet rs) {
		return _default_factory.getInstance(rs);
	}

	public static XmlObject createObjectFromString(String xml) {
		return _default_factory.getInstanceFromString(xml);
	}

	public static XmlObject createObjectFromUrl(String url) {
		return _default_factory.getInstanceFromUrl(url);
	}

	/**
	 * Only the shared default factory's last error is reported; failures in per-element factories
	 * are not seen here.
	 */
	public static String getDefaultFactoryLastError() {
		return _default_factory.getLastError();
	}

	/**
	 * Each call makes a new factory, but all of them are handed the same static map objects.
	 */
	public static ObjectFactory getInstance() {
		ObjectFactory af = new ObjectFactory();
		af.setXmlMap(_default_map);
		af.setDbMap(_default_dbmap);
		return af;
	}

	public static void setDefaultFactoryXmlBinding(String tag_name, String class_name) {
		_default_factory.setXmlBinding(tag_name, class_name);
	}

	static {
		// The maps must be filled before getInstance runs, because getInstance reads them to
		// configure the default factory.
		_default_map = new Hashtable();
		_default_map.put("dispatch-message", "com.lanrilin.servlet.DispatchMessage");

		_default_dbmap = new Hashtable();
		_default_factory = getInstance();
	}
}
