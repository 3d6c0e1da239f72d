package com.lanrilin.exutil;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Register a set of names to corresponding objects which may
 * be retrieved, reserved and released by name, or listed.
 *
 */
public class Registry extends Hashtable {

	/**
	 * Binds name to obj in the registry.
	 * 
	 * @exception AlreadyBoundException 
	 *   if name is currently bound
	 */
	public synchronized void bind(String name, Object obj)
		throws AlreadyBoundException
	{
		// A null name throws NullPointerException in containsKey, as Hashtable does not allow null
		// keys.
		if (this.containsKey(name)) {
			String msg = "\"" + name.toString() + "\" is already bound";
			throw new AlreadyBoundException(msg);
		}
		put(name, obj);
	}

	/**
	 * Get the names which are currently bound in this Registry.
	 *<p> 
	 * @return A String[] containing the names bound in this 
	 *   Registry in no particular order, or null if none are bound.
	 */
	public synchronized String[] list() {
		int s = size();
		if (s < 1)
			return null;
		Enumeration e = keys();
		String[] list = new String[s];
		int i = 0;
		while (e.hasMoreElements())
			list[i++] = e.nextElement().toString();
		return list;
	}

	/** 
	 * Returns the bound object.
	 *<p> 
	 * @return The reference for the name bound in the Registry.
	 *         
	 * @exception NotBoundException 
	 *   If name is currently not bound.
	 */
	public synchronized Object lookup(String name)
		throws com.lanrilin.exutil.NotBoundException
	{
		Object named = get(name);
		// Hashtable cannot store null values, so null here always means not bound.
		if (named == null) {
			String msg = name.toString() + " not bound";
			throw new NotBoundException(msg);
		}
		return named;
	}

	/**
	 * Remove the binding for name in the Registry.
	 * 
	 * @exception NotBoundException 
	 *   If name is currently not bound.
	 */
	public synchronized void unbind(String name)
		throws NotBoundException
	{
		// remove returns the previous value, which is never null for a bound name.
		if (this.remove(name) == null) {
			String msg = "\"" + name.toString() + "\" not bound";
			throw new NotBoundException(msg);
		}
	}
}
