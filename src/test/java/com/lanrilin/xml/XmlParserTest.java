package com.lanrilin.xml;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;

public class XmlParserTest
{
	@Test
	public void parsesTextThroughTheDefaultParserClass()
	{
		XmlParser parser = new XmlParser();
		assertEquals("com.ibm.xml.parsers.SAXParser", parser.getParserClassName());
		XmlElement root = parser.parse("<a x=\"1\"><b>text</b><c/></a>");
		assertNotNull(parser.getLastError(), root);
		assertEquals("a", root.getName());
		assertEquals("1", root.getAttribute("x"));
		assertEquals(2, root.getNumSubElements());
		assertEquals("text", root.getData("b"));
		assertSame(root, root.findElement("c").getParent());
	}

	@Test
	public void decodesABase64FileBodyToATemporaryFile() throws Exception
	{
		byte[] bytes = new byte[5000];
		for (int i = 0; i < bytes.length; i++) bytes[i] = (byte)(i * 7);
		String body = Base64.getMimeEncoder().encodeToString(bytes);
		File dir = Files.createTempDirectory("xp").toFile();
		XmlElement root = new XmlParser(null, dir.getPath()).parse("<doc><body content-transfer-encoding=\"base64\" filename=\"../x.bin\">\n\t"
			+ body + "\n</body></doc>");
		XmlElement e = root.findElement("body");
		assertTrue(e.isFile());
		File f = new File(e.getData());
		assertEquals(new File(dir, "x.bin"), f);
		assertArrayEquals(bytes, Files.readAllBytes(f.toPath()));
		e.finalize();
		assertFalse(f.exists());
	}
}
