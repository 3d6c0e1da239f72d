/*
 * Writes XML as one continuous run of text with no indentation or line breaks, offering the same
 * methods as the formatted writer. Container writers open a wrapper tag and let the children write
 * themselves through this stream before closing it. String values may become base64 payloads, read
 * from a named file or taken from an embed-marked string. Methods that print a start tag before a
 * payload also print its end tag, even when encoding fails.
 */
package com.lanrilin.xml;

import com.lanrilin.util.Base64Codec;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class RawOutputStream extends XmlOutputStream
{
	public RawOutputStream(OutputStream out)
	{ super(out); }

	protected void embedAsFile(String tagName,String refData)
	{
		// The first line after the marker holds the file name; a '\r' is looked for only when
		// there is no '\n'.
		int line_end = refData.indexOf('\n');
		if(line_end == -1) { line_end = refData.indexOf('\r'); }

		int embedded_indicator_length = XmlObject.EMBED_AS_FILE.length();
		// With no line break, indexOf gives -1 and nothing is written; a found break cannot come
		// before the marker the callers have already matched.
		if(line_end < embedded_indicator_length) { return; }

		String filename = refData.substring(
			embedded_indicator_length,line_end).trim();

		String data = refData.substring(line_end + 1).trim();

		print("<" + tagName + " content-transfer-encoding=\"base64\"");

		File file = new File(filename);
		// Unlike the formatted writer, the filename attribute stays on the tag's line, and
		// File.getName keeps only the last path segment.
		print(" filename=\"" + file.getName() + "\">");

		ByteArrayInputStream bais = new ByteArrayInputStream(data.getBytes());
		try
		{ Base64Codec.encode(bais,out); out.flush(); }
		catch (Exception e) { setError(); }

		// No line break comes before the end tag, so it directly follows the encoded bytes.
		writeEndTag(tagName);
	}

	public void write(String tagName,XmlObject value,boolean embedXsiType)
	{
		if(value == null) { return; }

		XmlObjectFactory.checkInstance(value);
		boolean bLocalTag = false;
		if(tagName != null)
		{
			// The wrapper is written only when the tags differ, so an object that writes its own
			// tag is not nested in a second copy.
			if(!tagName.equals(value.getXmlTagName()))
			{
				bLocalTag = true;
				writeStartTag(tagName);
			}
		}
		value.toXml(this,embedXsiType);
		if(bLocalTag)
		{ writeEndTag(tagName); }
	}

	public void write(String tagName, String value)
	{
		if(value == null) { return; }
		// With no tag the escaped text is printed bare, with no line break.
		if(tagName == null)
		{ print(escape(value)); return; }
		print("<" + tagName + ">" + escape(value) + "</" + tagName + ">");
	}

	/**
	 * Writes value as an element. &nbsp; A value starting with
	 * "<%embed-data-as-file%>" carries a file name on its first line and the
	 * data to base64-encode after it. &nbsp; If bDdat is set, value names a
	 * file whose contents are written base64-encoded.
	 */
	public void write(String tagName,String value,boolean bDdat)
	{
		if(value == null) { return; }

		if(value.startsWith(XmlObject.EMBED_AS_FILE))
		{
			embedAsFile(tagName,value);
			return;
		}

		// Plain values go through the two-argument write.
		if(!bDdat) { write(tagName,value); return; }

		File file = new File(value);
		FileInputStream in = null;
		try
		{
			// The tag and filename are printed before the file is opened, so a missing file still
			// produces an element, with no payload, which finally closes.
			print("<" + tagName + " content-transfer-encoding=\"base64\"" +
				" filename=\"" + file.getName() + "\">");
			in = new FileInputStream(file);
			Base64Codec.encode(in,out);
			out.flush();
		}
		catch(Exception e) { setError(); }
		finally
		{
			writeEndTag(tagName);
			if(in != null) { try { in.close(); } catch(Exception x) { } }
		}
	}

	public void write(String tagName,Vector value,boolean bComments)
	{
		if(value == null) { return; }
		// An empty vector prints nothing, not even the wrapper.
		if(value.size() < 1) { return; }

		boolean bLocalTag = false;
		if(tagName != null)
		{
			writeStartTag(tagName);
			bLocalTag = true;
		}

		Object obj = null;
		for(int i=0,imax=value.size(); i < imax; i++)
		{
			obj = value.elementAt(i);
			// Entries that are not XmlObject instances are skipped; the third argument becomes
			// each object's embedXsiType flag.
			if(obj instanceof XmlObject)
			{ write(null,(XmlObject)obj,bComments); }
		}

		if(bLocalTag)
		{ writeEndTag(tagName); }
	}

	public void write(String tagName,byte[] value,int nLen)
	{
		if(value == null) { return; }
		if(nLen == 0)     { return; }

		print("<" + tagName + " content-transfer-encoding=\"base64\">");
		byte[] data = Base64Codec.encode(value,nLen);
		if(data != null)
		{
			// The encoded bytes go to the underlying stream directly; a failure sets the error
			// flag, and the end tag is still printed.
			try { out.write(data,0,data.length); out.flush(); }
			catch (IOException ex) { setError(); }
		}

		writeEndTag(tagName);
	}

	public void writeEndTag(String tagName)
	{
		if(tagName == null) { return; }
		print("</" + tagName + ">");
	}

	public void writeStartTag(String tagName)
	{ writeStartTag(tagName,false); }

	public void writeStartTag(String tagName,XmlAttributeList attrs)
	{ writeStartTag(tagName,attrs,false); }

	public void writeStartTag(
		String tagName,XmlAttributeList attrs,boolean bIsTerminating)
	{
		if(attrs == null)
		{
			writeStartTag(tagName,bIsTerminating);
			return;
		}

		if(tagName == null) { return; }

		printXmlProlog();
		print("<" + tagName);
		String name  = null;
		String value = null;
		for(int i=0,imax=attrs.getLength(); i < imax; i++)
		{
			name = attrs.getName(i);
			if(name == null) { continue; }

			value = attrs.getValue(i);
			if(value == null) { continue; }

			value = escapeAttribute(value);

			// Each kept attribute is printed on the tag's line after one space; entries with a
			// null name or value were skipped above.
			print(" " + name + "=\"" + value + "\"");
		}

		if(bIsTerminating)
		{ print(" />"); }
		else
		{ print(">"); }
	}

	public void writeStartTag(String tagName,boolean bIsTerminating)
	{
		if(tagName == null) { return; }
		printXmlProlog();
		if(bIsTerminating)
		{ print("<" + tagName + " />"); }
		else
		{ print("<" + tagName + ">"); }
	}

	/**
	 * No line break is added despite the name, and the data is not escaped.
	 */
	public void writeln(String data)
	{ print(data); }

	public void writeln(String tagName, String value)
	{ write(tagName,value); }
}
