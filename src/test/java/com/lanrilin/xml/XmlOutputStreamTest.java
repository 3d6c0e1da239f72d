package com.lanrilin.xml;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.lanrilin.xmlf.Account;

public class XmlOutputStreamTest
{
	static final String TEXT = "a & b < c > d \"e\" 'f' \u00e9\u20ac";

	/** Writes a document through out, and parses what it wrote. */
	static XmlElement writeAndParse(XmlOutputStream out, ByteArrayOutputStream bytes, File file) throws Exception
	{
		XmlAttributeList attrs = new XmlAttributeList();
		attrs.add("first", TEXT);
		attrs.add("second", 2);
		out.writeStartTag("doc", attrs);
		out.write("text", TEXT);
		out.write("account", new Account("id-1", null, "a@example.com"), true);
		out.write("embedded", XmlObject.EMBED_AS_FILE + "/some/dir/notes.txt\n" + TEXT + "\n", false);
		out.write("file", file.getPath(), true);
		out.write("ddat", new byte[] { 9, 8, 7, 6 }, 4);
		out.writeEndTag("doc");
		out.flush();
		XmlParser parser = new XmlParser();
		XmlElement root = parser.parse(bytes.toString());
		assertNotNull(parser.getLastError() + "\n" + bytes, root);
		return root;
	}

	static void assertReadsBack(XmlElement root, byte[] fileBytes) throws Exception
	{
		assertEquals(TEXT, root.getAttribute("first"));
		assertEquals("2", root.getAttribute("second"));
		assertEquals(TEXT, root.getData("text"));
		assertEquals("id-1", new Account(root.findElement("account")).getId());

		XmlElement embedded = root.findElement("embedded");
		assertTrue(embedded.isFile());
		assertEquals("notes.txt", new File(embedded.getData()).getName().substring(0, 5) + ".txt");
		assertEquals(TEXT, new String(Files.readAllBytes(new File(embedded.getData()).toPath())));

		XmlElement file = root.findElement("file");
		assertTrue(file.isFile());
		assertArrayEquals(fileBytes, Files.readAllBytes(new File(file.getData()).toPath()));

		assertArrayEquals(new byte[] { 9, 8, 7, 6 }, XmlElement.getDdatFromXml(root, "ddat", 4));
		assertArrayEquals(new byte[] { 9, 8, 7, 6 }, XmlElement.getDdatFromXml(root, "ddat", 0));
		assertNull(XmlElement.getDdatFromXml(root, "none", 0));
		try
		{
			XmlElement.getDdatFromXml(root, "ddat", 5);
			fail();
		}
		catch (RuntimeException e) { assertTrue(e.getMessage().startsWith("Problem decoding DDAT")); }
	}

	@Test
	public void formattedAndRawStreamsReadBack() throws Exception
	{
		byte[] fileBytes = new byte[300];
		for (int i = 0; i < fileBytes.length; i++) fileBytes[i] = (byte)i;
		File file = File.createTempFile("body", ".bin");
		Files.write(file.toPath(), fileBytes);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		assertReadsBack(writeAndParse(new FormattedOutputStream(bytes), bytes, file), fileBytes);
		assertTrue(bytes.toString().contains("\n\t<id>id-1</id>\n"));

		bytes = new ByteArrayOutputStream();
		assertReadsBack(writeAndParse(new RawOutputStream(bytes), bytes, file), fileBytes);
		assertEquals(2, bytes.toString().split("\n").length);
	}

	@Test
	public void escapesTextAndAttributes()
	{
		assertEquals("a &amp; b &lt; c &gt; d \"e\" 'f' &#233;&#8364;&#1;\t", XmlOutputStream.escape(TEXT + "\u0001\t"));
		assertEquals("&quot;&apos;&#9;&#10;&amp;", XmlOutputStream.escapeAttribute("\"'\t\n&"));
	}

	@Test
	public void escapesASurrogatePairAsOneReference()
	{
		String smile = "\uD83D\uDE00";
		assertEquals("&#128512;", XmlOutputStream.escape(smile));
		XmlElement root = new XmlParser().parse("<a b=\"" + XmlOutputStream.escapeAttribute(smile) + "\">" + XmlOutputStream.escape(smile) + "</a>");
		assertEquals(smile, root.getAttribute("b"));
		assertEquals(smile, root.getData());
	}

	@Test
	public void flagsAFileThatCannotBeRead()
	{
		RawOutputStream out = new RawOutputStream(new ByteArrayOutputStream());
		out.write("file", "no/such/file.bin", true);
		assertTrue(out.checkError());
	}
}
