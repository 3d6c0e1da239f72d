package com.lanrilin.exutil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Load classes from a jar file.
 * 
 */
public class JarClassLoader extends URLClassLoader {

	/**
	 * Create a loader for the jar file at path.
	 */
	public JarClassLoader(String path) {
		super(toUrls(path));
	}

	/**
	 * The URL list of the single file or directory at path.
	 */
	static URL[] toUrls(String path) {
		try {
			// File.toURI adds a trailing slash for an existing directory, which URLClassLoader
			// needs to search it as a directory. A jar file stays a plain file URL.
			return new URL[] { new File(path).toURI().toURL() };
		} catch (MalformedURLException e) {
			// The result is never null; callers get an empty search list instead.
			return new URL[0];
		}
	}

	/**
	 * Open ClassLoader's loadClass() to ExtendedClassLoader.
	 */
	public Class loadClass(String className, boolean resolve)
		throws ClassNotFoundException
	{
		return super.loadClass(className, resolve);
	}
}
