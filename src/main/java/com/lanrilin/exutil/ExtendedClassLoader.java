package com.lanrilin.exutil;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Load classes from a classpath consisting desired jar files or a
 * set of extracted files in directories.  A classpath entry that
 * is a file is treated as a jar file; one that is a directory is
 * searched as a directory of class files.
 * 
 */
public class ExtendedClassLoader extends ClassLoader {

	/**
	 * Enabled classpath strings, searched in insertion order; the first entry that yields the
	 * class wins.
	 */
	protected Vector _classpaths = new Vector();
	/**
	 * Class name to Class for classes found on a classpath entry; system classes are never stored
	 * here.
	 */
	protected Hashtable _loaded_classes = new Hashtable();

	/**
	 * The Vector should contain classpath/boolean pairs in which
	 * the classpath is delimited by a semicolon and a boolean
	 * value. If the boolean is TRUE, then that classpath is
	 * used when finding classes.  Boolean is used to turn
	 * classpaths on or off quickly.
	 */
	public ExtendedClassLoader(Vector classpaths) {
		super();

		if (classpaths == null)
			return;
		int s = classpaths.size();
		if (s < 1)
			return;

		for (int i = 0; i < s; i++) {

			String classpath = (String)classpaths.elementAt(i);
			// Each entry has the form "path;flag", for example "lib/a.jar;true". An entry with no
			// semicolon, or one at position 0 (an empty path), is skipped.
			int index = classpath.indexOf(";");
			if (index <= 0)
				continue;

			// Any flag text other than "true" (case-insensitive) parses as false, so the entry is
			// left out.
			Boolean b = new Boolean(classpath.substring(index + 1));
			if (!b.booleanValue())
				continue;

			// We've got an TRUE classpath.
			_classpaths.addElement(classpath.substring(0, index));
		}
	}

	/**
	 * Add a classpath to be used. This does nothing if
	 * this classpath already exists in the vector.
	 */
	public void addClasspath(String classpath) {
		// Duplicates are detected with String equality, so "lib" and "lib/" count as two entries.
		if (_classpaths.contains(classpath)) return;
		_classpaths.addElement(classpath);
	}

	/**
	 * Overload the ClassLoader Class's loadClass() method.
	 */
	public Class loadClass(String className, boolean resolve)
		throws ClassNotFoundException
	{
		Class loaded_class = null;

		// Start with the cached Class, if we've previously loaded it.
		loaded_class = (Class)_loaded_classes.get(className);
		// A system class takes precedence over the cached one.
		try {
			// Overwrites the cached value; a system class, when one exists, is returned even if a
			// cached class has the same name.
			loaded_class = findSystemClass(className);
		} catch (Exception e) {
		}
		if (loaded_class != null) {
			if (resolve) resolveClass(loaded_class);
			return loaded_class;
		}

		// Check classpaths.
		int count = _classpaths.size();
		// With no classpaths there is nothing more to search.
		if (count < 1)
			throw new ClassNotFoundException(className);

		for (int i = 0; i < count; i++) {

			String classpath = (String)_classpaths.elementAt(i);
			File f = new File(classpath);
			if (f.isFile()) {
				// A new loader is built per entry on every lookup, so only the cache prevents
				// repeated loading of the same class.
				JarClassLoader classloader = new JarClassLoader(classpath);
				try {
					loaded_class = classloader.loadClass(className, resolve);
				} catch (Exception e) {
				}
			} else if (f.isDirectory()) {
				DirectoryClassLoader classloader = new DirectoryClassLoader(classpath);
				try {
					loaded_class = classloader.loadClass(className, resolve);
				} catch (Exception e) {
				}
			}

			// Failures from an entry are swallowed, and the search continues with the next entry.
			if (loaded_class != null) {
				// Cache this class in case we're asked for
				// it again later.
				_loaded_classes.put(className, loaded_class);
				return loaded_class;
			}			
		}

		throw new ClassNotFoundException(className);
	}

	/**
	 * Remove a classpath to be used.
	 */
	public void removeClasspath(String classpath) {
		_classpaths.removeElement(classpath);
	}
}
