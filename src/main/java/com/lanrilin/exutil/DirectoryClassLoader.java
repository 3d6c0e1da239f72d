package com.lanrilin.exutil;

import java.net.URLClassLoader;

/**
 * Load classes from a directory of class files.
 * 
 */
public class DirectoryClassLoader extends URLClassLoader {

	/**
	 * Create a loader for the directory at path.
	 */
	public DirectoryClassLoader(String path) {
		// The one URL is the directory itself. A path that can't form a URL gives an empty search
		// list.
		super(JarClassLoader.toUrls(path));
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
