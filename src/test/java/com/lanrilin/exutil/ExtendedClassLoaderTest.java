/*
 * Tests a class loader built from a list of paths, each optionally followed by ";true" or
 * ";false". It compiles small classes into temporary directories and a jar, then checks which of
 * them the loader can load.
 */
package com.lanrilin.exutil;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.Test;

public class ExtendedClassLoaderTest
{
	/** Compiles a class named name, off the class path, into a new directory. */
	static File compile(String name) throws Exception
	{
		// Each class gets its own directory outside the class path, so only the loader under test
		// can find it.
		File dir = Files.createTempDirectory("ecl").toFile();
		File src = new File(dir, name + ".java");
		Files.write(src.toPath(), ("public class " + name + " { public String toString() { return \"" + name + "\"; } }").getBytes());
		// Zero is the compiler's success code; the source is deleted so only the class file is
		// left.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(), src.getPath()));
		src.delete();
		return dir;
	}

	@Test
	public void loadsClassesFromTheEnabledDirectoriesAndJars() throws Exception
	{
		File dir = compile("FromDir");
		File jarDir = compile("FromJar");
		File jar = new File(jarDir, "lib.jar");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		out.putNextEntry(new JarEntry("FromJar.class"));
		out.write(Files.readAllBytes(new File(jarDir, "FromJar.class").toPath()));
		out.close();
		// Removing the loose class file leaves the jar as FromJar's only source.
		new File(jarDir, "FromJar.class").delete();

		File off = compile("FromOff");
		Vector paths = new Vector();
		// The flag matches without regard to case, as "TRUE" shows. Neither the ";false" entry nor
		// the bare entry for the same directory lets FromOff load until addClasspath adds it.
		paths.addElement(off.getPath() + ";false");
		paths.addElement(dir.getPath() + ";true");
		paths.addElement(off.getPath());
		paths.addElement(jar.getPath() + ";TRUE");
		ExtendedClassLoader loader = new ExtendedClassLoader(paths);
		assertEquals("FromDir", loader.loadClass("FromDir").newInstance().toString());
		assertEquals("FromJar", loader.loadClass("FromJar").newInstance().toString());
		// Loading twice must give the same Class, and a system class must be the one already
		// loaded, not a new one.
		assertSame(loader.loadClass("FromJar"), loader.loadClass("FromJar"));
		assertSame(String.class, loader.loadClass("java.lang.String"));
		try
		{
			loader.loadClass("FromOff");
			fail();
		}
		catch (ClassNotFoundException e) { assertEquals("FromOff", e.getMessage()); }
		loader.addClasspath(off.getPath());
		assertEquals("FromOff", loader.loadClass("FromOff").newInstance().toString());
	}
}
