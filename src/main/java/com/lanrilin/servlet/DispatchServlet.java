/*
 * Abstract HTTP servlet that parses each request body into a DispatchMessage and passes it to the
 * snapin registered under the message's name. The object the snapin returns becomes the body of a
 * new DispatchMessage, which is written back as XML. GET and POST both go through dispatch.
 * Parsing factories come from a subclass hook and are pooled in a small synchronized cache shared
 * by all requests. A Properties table, filled by subclasses, supplies plain settings,
 * MessageFormat messages and whitespace-separated lists. init builds all of this state before
 * calling initialize.
 */
package com.lanrilin.servlet;

import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlObjectFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class DispatchServlet extends HttpServlet
{
	/**
	 * Set to a default string in init; getServletInfo returns it and setServletInfo replaces it.
	 */
	protected String _servlet_info;

	/**
	 * Snapins to delegate to depending on content of request XML.
	 */

	protected Hashtable _snapins; // Hashtable<DispatchServletSnapin>

	/**
	 * Cache of XmlObjectFactorys to use
	 */

	protected Vector _factory_cache;	// XmlObjectFactory
	/**
	 * Set to 10 in init; once the pool holds this many factories, returned factories are dropped
	 * instead of kept.
	 */
	protected int _max_factory_cache_size;

	/**
	 * NOTE: Properties extend Hashtable, so it is synchronized
	 */

	protected Properties _properties;

	/**
	 * Registers the snapin under its own name and replaces any snapin already there; a null name
	 * throws, because Hashtable takes no null keys.
	 */
	public void addSnapin(DispatchServletSnapin snapin)
	{
		_snapins.put(snapin.getName(), snapin);
	}

	/**
	 * A null snapin removes the entry instead, since Hashtable rejects null values.
	 */
	public void addSnapin(String name, DispatchServletSnapin snapin)
	{
		if (snapin != null)
			_snapins.put(name, snapin);
		else
			_snapins.remove(name);
	}

	/**
	 * Returns a factory to the pool for the next request; at the size cap the factory is left for
	 * garbage collection.
	 */
	protected void cacheObjectFactory(XmlObjectFactory factory)
	{
		synchronized (_factory_cache) {
			if (_factory_cache.size() < _max_factory_cache_size)
				_factory_cache.addElement(factory);
		}
	}

	public abstract XmlObjectFactory createObjectFactory();

	public void destroy()
	{
		_snapins.clear();
		_factory_cache.removeAllElements();
	}

	/**
	 * The factory's last error is read before the factory goes back to the pool, because once
	 * pooled another request may take it and overwrite that error. The factory is returned before
	 * any branch, so every path gives it back. Parse failures and unknown names get an error
	 * message instead of a snapin call.
	 */
	public void dispatch(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		res.setContentType("text/xml");

		BufferedInputStream in = new BufferedInputStream(req.getInputStream());
		ServletOutputStream out = res.getOutputStream();

		XmlObjectFactory factory = getObjectFactory();
		XmlObject obj = factory.getInstance(in);
		String error = factory.getLastError();
		cacheObjectFactory(factory);

		if (obj == null) {
			sendErrorResponse(out, null, null, "couldn't create object: \n" + error);
			return;
		}

		if (!(obj instanceof DispatchMessage)) {
			sendErrorResponse(out, null, null, "XML does not contain a dispatch request");
			return;
		}

		DispatchMessage dispatch_req = (DispatchMessage) obj;
		String name = dispatch_req.getName();
		DispatchServletSnapin snapin = getSnapin(name);
		if (snapin == null) {
			sendErrorResponse(out, name, dispatch_req.getReference(), name + " request snapin not found");
			return;
		}

		dispatch_req.setError(false);
		Object snapin_obj = snapin.process(this, dispatch_req);

		DispatchMessage dispatch_res = new DispatchMessage();
		dispatch_res.setBody(snapin_obj);
		dispatch_res.setReference(dispatch_req.getReference());
		dispatch_res.setName(name);
		dispatch_res.setError(dispatch_req.getError());

		dispatch_res.toXml(out, "	", true);
    }

	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		dispatch(req, res);
	}

	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		dispatch(req, res);
	}

	/**
	 * Reuses the oldest pooled factory if one exists; otherwise a new one comes from the
	 * subclass's createObjectFactory.
	 */
	protected XmlObjectFactory getObjectFactory()
	{
		synchronized (_factory_cache)
		{
			if (_factory_cache.size() != 0) {
				XmlObjectFactory factory = (XmlObjectFactory) _factory_cache.elementAt(0);
				_factory_cache.removeElementAt(0);
				return factory;
			}

			XmlObjectFactory factory = createObjectFactory();
			// Binds the DispatchMessage tag to that class so parsed requests come back as
			// DispatchMessage objects, which the instanceof check in dispatch needs.
			factory.setXmlBinding(DispatchMessage.getClassXmlTagName(), DispatchMessage.class.getName());
			return factory;
		}
	}

	public String getProperty(String name)
	{
		return _properties.getProperty(name);
	}

	public String getProperty(String name, String defaultName)
	{
		return _properties.getProperty(name, defaultName);
	}

	/**
	 * A null name gives null. Without params the raw property, or the default, comes back
	 * unformatted. With params it is formatted, e.g. "Hello {0}" with {"world"} gives "Hello
	 * world".
	 */
	public String getPropertyMessage(String name, String defaultName, Object[] params)
	{
		if (name == null)
			return null;

		if (params == null)
			return _properties.getProperty(name, defaultName);

		return MessageFormat.format(_properties.getProperty(name, defaultName), params);
	}

	/**
	 * The key doubles as its own default, so a missing property yields the key itself, formatted
	 * with params.
	 */
	public String getPropertyMessage(String name, Object[] params)
	{
		return getPropertyMessage(name, name, params);
	}

	public String getServletInfo()
	{
		return _servlet_info;
	}

	public DispatchServletSnapin getSnapin(String name)
	{
		return (DispatchServletSnapin) _snapins.get(name);
	}

	/**
	 * Final, so subclasses hook in through initialize, which runs after super.init has stored the
	 * config and after every field here exists.
	 */
	public final void init(ServletConfig cfg) throws ServletException
	{
		_servlet_info = "Dispatch Servlet 1.0";
		_snapins = new Hashtable();
		_factory_cache = new Vector();
		_max_factory_cache_size = 10;
		_properties = new Properties();

		super.init(cfg);

		initialize();
	}

	public void initialize() {}

	public void loadProperties(InputStream is) throws IOException
	{
		_properties.load(is);
	}

	/**
	 * The name is resolved through the concrete subclass's class, so relative names are looked up
	 * in that class's package; a resource that isn't found is silently skipped.
	 */
	public void loadProperties(String resource_name) throws IOException
	{
		InputStream is = getClass().getResourceAsStream(resource_name);
		if (is != null) {
			loadProperties(is);
			is.close();
		}
	}

	public void revoveSnapin(String name)
	{
		_snapins.remove(name);
	}

	/**
	 * name and reference are null when the request could not be parsed; the body carries the error
	 * text and the error flag is set.
	 */
	protected void sendErrorResponse(OutputStream out, String name, String reference, Object body)
	{
		DispatchMessage msg = new DispatchMessage();
		msg.setName(name);
		msg.setReference(reference);
		msg.setBody(body);
		msg.setError(true);
		msg.toXml(out, "	", true);
	}

	public void setServletInfo(String info)
	{
		_servlet_info = info;
	}

	public String[] splitProperty(String property_name)
	{
		return splitProperty(property_name, null);
	}

	/**
	 * Splits the value on whitespace, so "a b\tc" gives {"a", "b", "c"}. A blank value gives an
	 * empty array. It returns null only when the property is missing and default_val is null.
	 */
	public String[] splitProperty(String property_name, String default_val)
	{
		String val = _properties.getProperty(property_name, default_val);
		if (val == null)
			return null;

		Vector vec = new Vector();
		StringTokenizer tokenizer = new StringTokenizer(val);
		while (tokenizer.hasMoreTokens())
			vec.addElement(tokenizer.nextToken());

		String[] vals = new String[vec.size()];
		vec.copyInto(vals);
		return vals;
	}
}
