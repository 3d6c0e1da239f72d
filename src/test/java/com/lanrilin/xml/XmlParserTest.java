/*
 * Checks XmlParser end to end: parsing strings, files and streams into an XmlElement tree,
 * decoding base64 bodies to files, calling per-tag listeners and reporting errors with a line and
 * column. parse returns null on failure and leaves the reason in getLastError and
 * getLastException, which several tests pass as the assertion message. One test parses into a
 * chosen directory and removes the decoded file through the element's finalize method.
 */
package com.lanrilin.xml;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.Base64;

import org.junit.Test;

public class XmlParserTest
{
	@Test
	public void parsesTextThroughTheDefaultParserClass()
	{
		XmlParser parser = new XmlParser();
		// With no arguments the parser loads the com.ibm SAX parser class by name.
		assertEquals("com.ibm.xml.parsers.SAXParser", parser.getParserClassName());
		XmlElement root = parser.parse("<a x=\"1\"><b>text</b><c/></a>");
		assertNotNull(parser.getLastError(), root);
		assertEquals("a", root.getName());
		assertEquals("1", root.getAttribute("x"));
		assertEquals(2, root.getNumSubElements());
		assertEquals("text", root.getData("b"));
		// Children keep a reference to the element they were parsed under.
		assertSame(root, root.findElement("c").getParent());
	}

	@Test
	public void decodesABase64FileBodyToATemporaryFile() throws Exception
	{
		byte[] bytes = new byte[5000];
		// 5000 bytes make a MIME base64 body spanning many lines; (byte)(i * 7) wraps, and since 7
		// is odd every byte value 0 to 255 appears.
		for (int i = 0; i < bytes.length; i++) bytes[i] = (byte)(i * 7);
		String body = Base64.getMimeEncoder().encodeToString(bytes);
		File dir = Files.createTempDirectory("xp").toFile();
		// The second constructor argument is the directory for decoded files; the filename
		// "../x.bin" still ends up as x.bin directly inside it, so the parent step is dropped.
		XmlElement root = new XmlParser(null, dir.getPath()).parse("<doc><body content-transfer-encoding=\"base64\" filename=\"../x.bin\">\n\t"
			+ body + "\n</body></doc>");
		XmlElement e = root.findElement("body");
		assertTrue(e.isFile());
		File f = new File(e.getData());
		assertEquals(new File(dir, "x.bin"), f);
		assertArrayEquals(bytes, Files.readAllBytes(f.toPath()));
		// Calling finalize directly deletes the temporary file the element holds.
		e.finalize();
		assertFalse(f.exists());
	}

	@Test
	public void parsesFilesAndStreams() throws Exception
	{
		File f = File.createTempFile("doc", ".xml");
		Files.write(f.toPath(), "<?xml version=\"1.0\"?>\n<r><v> 1 &amp; 2 </v></r>".getBytes());
		XmlElement root = new XmlParser().parse(f);
		// getData trims the surrounding spaces and resolves &amp;, while getUntrimmedData keeps
		// the spaces.
		assertEquals("1 & 2", root.getData("v"));
		assertEquals(" 1 & 2 ", root.getUntrimmedData("v"));
		root = new XmlParser().parse(new ByteArrayInputStream("<s><t/></s>".getBytes()));
		assertEquals("t", root.getSubElementAt(0).getName());

		XmlParser parser = new XmlParser();
		// A missing file gives null and a message ending in "does not exist" rather than an
		// exception.
		assertNull(parser.parse(new File(f.getPath() + ".none")));
		assertTrue(parser.getLastError().endsWith("does not exist"));
	}

	@Test
	public void callsElementListeners()
	{
		final Vector seen = new Vector();
		XmlParser parser = new XmlParser();
		// Registered for item only, so other is never reported; setting removeFromParent in
		// endElement drops that element from the tree once it closes.
		parser.addParserListener("item", new XmlParserListener() {
			public void startElement(XmlParserEvent e)
			{
				seen.addElement("start " + e.getElement().getAttribute("n"));
			}

			public void endElement(XmlParserEvent e)
			{
				seen.addElement("end " + e.getElement().getData());
				e.setRemoveFromParent("drop".equals(e.getElement().getData()));
			}
		});
		XmlElement root = parser.parse("<list><item n=\"1\">keep</item><item n=\"2\">drop</item><other/></list>");
		assertEquals("[start 1, end keep, start 2, end drop]", seen.toString());
		assertEquals(2, root.getNumSubElements());
		assertEquals("keep", root.getData("item"));
		assertEquals("other", root.getSubElementAt(1).getName());
	}

	@Test
	public void reportsMalformedDocuments()
	{
		XmlParser parser = new XmlParser();
		// b is never closed, so the error is raised on the second line and the message carries
		// that position.
		assertNull(parser.parse("<a>\n<b></a>"));
		assertTrue(parser.getLastError(), parser.getLastError().contains("(line: 2, col: "));
		assertNotNull(parser.getLastException());
	}

	@Test
	public void readsNoExternalEntity() throws Exception
	{
		File f = File.createTempFile("entity", ".txt");
		Files.write(f.toPath(), "outside text".getBytes());
		// The DOCTYPE declares an external entity pointing at a real file; only the brackets
		// remain in the data, showing the file's text is not pulled in.
		XmlElement root = new XmlParser().parse("<!DOCTYPE a [<!ENTITY e SYSTEM \"" + f.toURI() + "\">]><a>[&e;]</a>");
		assertEquals("[]", root.getData());
	}
}
