/*
 * Tests the XmlObjectFactory returned by ObjectFactory.getInstance(), which maps element names to
 * classes and builds objects from text, files, paths, URLs and parsed element trees. When a tag is
 * unbound, a bound class cannot be loaded or the text is malformed, the build methods return null.
 * They also leave a message in getLastError and, for the missing class, an exception in
 * getLastException. That state stays on the factory between calls, which is why one test clears it
 * before its next check.
 */
package com.lanrilin.xml;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

import com.lanrilin.xmlf.CancelRequest;
import com.lanrilin.xmlf.ObjectFactory;
import com.lanrilin.xmlf.StatusRequest;

public class XmlObjectFactoryTest
{
	static final String STATUS = "<fax-status><service-reference>job-3</service-reference></fax-status>";

	@Test
	public void buildsObjectsFromTextFilesAndUrls() throws Exception
	{
		XmlObjectFactory f = ObjectFactory.getInstance();
		assertEquals("job-3", ((StatusRequest)f.getInstanceFromString(STATUS)).getServiceReference());

		// The same document reached four ways (string, File, path string and file: URL) must give
		// the same service reference.
		File file = File.createTempFile("status", ".xml");
		Files.write(file.toPath(), STATUS.getBytes());
		assertEquals("job-3", ((StatusRequest)f.getInstance(file)).getServiceReference());
		assertEquals("job-3", ((StatusRequest)f.getInstance(file.getPath())).getServiceReference());
		assertEquals("job-3", ((StatusRequest)f.getInstanceFromUrl(file.toURI().toString())).getServiceReference());
	}

	@Test
	public void putsBackTheElementsMissingFactory()
	{
		// A freshly parsed element has no factory; building from it must leave the element's
		// factory as it found it, null here.
		XmlElement e = new XmlParser().parse(STATUS);
		assertNotNull(ObjectFactory.getInstance().getInstance(StatusRequest.class.getName(), e));
		assertNull(e.getObjectFactory());
	}

	@Test
	public void buildsLists()
	{
		// Of three children, the unbound one is skipped and the other two are kept in order, while
		// the skip leaves its message as the last error.
		XmlElement root = new XmlParser().parse("<list>" + STATUS + "<unbound/><fax-cancel/></list>");
		XmlObjectFactory f = ObjectFactory.getInstance();
		Vector list = f.getList(root);
		assertEquals(2, list.size());
		assertTrue(list.elementAt(0) instanceof StatusRequest);
		assertTrue(list.elementAt(1) instanceof CancelRequest);
		assertEquals("unbound node is not bound", f.getLastError());
	}

	@Test
	public void reportsUnboundTagsAndMissingClasses()
	{
		XmlObjectFactory f = ObjectFactory.getInstance();
		assertNull(f.getInstanceFromString("<nothing/>"));
		assertEquals("nothing node is not bound", f.getLastError());

		// Clearing first makes the next message come only from the missing-class case; binding a
		// tag to an absent class yields null and keeps a ClassNotFoundException.
		f.clearLastError();
		f.setXmlBinding("nothing", "com.example.Missing");
		assertEquals("com.example.Missing", f.getXmlBinding("nothing"));
		assertNull(f.getInstanceFromString("<nothing/>"));
		assertEquals("could not find class: com.example.Missing", f.getLastError());
		assertTrue(f.getLastException() instanceof ClassNotFoundException);

		// An unclosed element fails to parse; only the newline in the multi-line error is checked,
		// not its wording.
		assertNull(f.getInstanceFromString("<broken>"));
		assertTrue(f.getLastError().contains("\n"));
	}

	@Test
	public void printsTheLicenceInformation()
	{
		// main prints to System.out, so output goes to a buffer and the original stream is put
		// back in finally even if main throws.
		PrintStream saved = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try { XmlObjectFactory.main(new String[0]); }
		finally { System.setOut(saved); }
		assertTrue(out.toString().contains("Activation Key: " + XmlObjectFactory.getActivationKey()));
		assertTrue(out.toString().contains("License Type: " + XmlObjectFactory.getLicenseType()));
	}
}
