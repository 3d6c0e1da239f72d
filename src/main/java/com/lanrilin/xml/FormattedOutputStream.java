/*
 * Writes XML elements with line breaks and indentation: each tag or text line starts with
 * writeIndent, which prints the indent string once per nesting level. Container writers
 * (XmlObject, Vector) open a wrapper tag and raise the level. They let the children write
 * themselves back through this stream, then lower the level and close the tag, so increments and
 * decrements must stay paired. String values can instead become base64 payloads, read either from
 * a named file or from an embed-marked string, and the element is closed with a matching end tag.
 */
package com.lanrilin.xml;

import com.lanrilin.util.Base64Codec;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
* The Framed Stream Class was created to control XML document structure and
* layout, i.e. when to properly indent subelements, etc.
*/
public class FormattedOutputStream extends XmlOutputStream
{
	/**
	 * When false, writeIndent prints nothing, so every line starts at column zero whatever the
	 * level.
	 */
	protected boolean _indent = true;

	protected int    _indent_level = 0;
	/**
	 * Printed once per level; setIndentString turns null into the empty string so "null" is not
	 * printed as indentation.
	 */
	protected String _indent_str   = "\t";

	public FormattedOutputStream(OutputStream out)
	{ super(out); }

	public FormattedOutputStream(OutputStream out,boolean bComments)
	{ super(out,bComments); }

	public void decrementIndent()
	{
		_indent_level--;
		// Clamped at zero so a surplus decrement does not have to be balanced by an extra
		// increment before indentation comes back.
		if(_indent_level < 0)
		{ _indent_level = 0; }
	}

	protected void embedAsFile(String tagName,String refData)
	{
		// For "<%embed-data-as-file%>report.txt" followed by a newline and "hello", the marker is
		// 22 characters long, so the break is at 32, the file name is "report.txt" and the data is
		// "hello"; with a CR LF pair the '\n' is found and trim removes the '\r'.
		int line_end = refData.indexOf('\n');
		if(line_end == -1) { line_end = refData.indexOf('\r'); }

		int embedded_indicator_length = XmlObject.EMBED_AS_FILE.length();
		// Callers have already matched the marker, so a found break cannot come before it; only -1
		// (no line break at all) returns, and then nothing is written.
		if(line_end < embedded_indicator_length) { return; }

		String filename = refData.substring(
			embedded_indicator_length,line_end).trim();

		// The data is trimmed, so surrounding whitespace and line breaks are not encoded.
		String data = refData.substring(line_end + 1).trim();

		writeIndent();
		println("<" + tagName + " content-transfer-encoding=\"base64\"");

		File file = new File(filename);
		writeIndent();
		// The filename attribute goes on its own line one indent deeper; File.getName drops
		// directories, so "/tmp/report.txt" is written as "report.txt".
		println(_indent_str + "filename=\"" + file.getName() + "\">");

		// getBytes uses the platform default charset, so the encoded bytes depend on it.
		ByteArrayInputStream bais = new ByteArrayInputStream(data.getBytes());
		try
		{ Base64Codec.encode(bais,out); out.flush(); }
		catch (Exception e) { setError(); }

		// Ends the base64 run so that the end tag begins a new line.
		println();
		writeEndTag(tagName);
	}

	public void incrementIndent()
	{ _indent_level++; }

	public void setIndentString(String indent)
	{
		if(indent == null) { _indent_str = ""; }
		else { _indent_str = indent; }
	}

	public void write(String tagName,XmlObject value,boolean embedXsiType)
	{
		if(value == null) { return; }

		XmlObjectFactory.checkInstance(value);
		boolean bLocalTag = false;
		if(tagName != null)
		{
			// A wrapper is written only when the caller's tag differs from the object's own tag,
			// so an object tagged "item" written as "item" is not nested twice; the level is
			// raised so the object's output sits one deeper.
			if(!tagName.equals(value.getXmlTagName()))
			{
				bLocalTag = true;
				writeStartTag(tagName);
				incrementIndent();
			}
		}
		// The object writes itself through this stream, so its nested elements pick up the current
		// indent level.
		value.toXml(this,embedXsiType);
		if(bLocalTag)
		{
			decrementIndent();
			writeEndTag(tagName);
		}
	}

	public void write(String tagName,String value)
	{
		if(value == null) { return; }
		writeIndent();
		// With no tag the escaped text is written as a bare indented line.
		if(tagName == null)
		{
			print(escape(value));
			println();
			return;
		}
		println("<" + tagName + ">" + escape(value) + "</" + tagName + ">");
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

		// Without bDdat the value is plain text and goes through the two-argument write.
		if(!bDdat) { write(tagName,value); return; }

		File file = new File(value);
		FileInputStream in = null;
		try
		{
			writeIndent();
			println("<" + tagName + " content-transfer-encoding=\"base64\"");

			writeIndent();
			println(_indent_str + "filename=\"" + file.getName() + "\">");

			in = new FileInputStream(file);
			Base64Codec.encode(in,out);
			out.flush();
		}
		catch(Exception e) { setError(); }
		finally
		{
			// This runs in finally so the element is always closed, even when the file cannot be
			// opened or read. Such an error leaves an empty or partial payload, and checkError()
			// then reports it.
			println();
			writeEndTag(tagName);
			if(in != null)
			{ try { in.close(); } catch(Exception x) { } }
		}
	}

	public void write(String tagName,Vector value,boolean bComments)
	{
		if(value == null) { return; }
		// An empty vector writes nothing, not even the wrapper tag.
		if(value.size() < 1) { return; }

		boolean bLocalTag = false;
		if(tagName != null)
		{
			writeStartTag(tagName);
			incrementIndent();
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
		{
			decrementIndent();
			writeEndTag(tagName);
		}
	}

	public void write(String tagName,byte[] value,int nLen)
	{
		if(value == null) { return; }
		// A zero length writes no element at all.
		if(nLen == 0) { return; }

		writeIndent();
		println("<" + tagName + " content-transfer-encoding=\"base64\">");
		byte[] data = Base64Codec.encode(value,nLen);
		if(data != null)
		{
			// The encoded bytes go straight to the underlying stream rather than through print; a
			// write failure only sets the error flag, and the end tag is still written.
			try { out.write(data,0,data.length); out.flush(); }
			catch (IOException ex) { setError(); }
		}

		writeEndTag(tagName);
	}

	public void writeEndTag(String tagName)
	{
		if(tagName == null) { return; }
		writeIndent();
		println("</" + tagName + ">");
	}

	protected void writeIndent()
	{
		if(!_indent) { return; }
		for(int i=0; i < _indent_level; i++) { print(_indent_str); }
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

		int nAttr = attrs.getLength();
		if(nAttr == 0)
		{
			writeStartTag(tagName,bIsTerminating);
			return;
		}

		printXmlProlog();
		writeIndent();
		print("<" + tagName);
		String name  = null;
		String value = null;

		for(int i=0; i < nAttr; i++)
		{
			name = attrs.getName(i);
			// Entries with a null name or value are dropped.
			if(name == null) { continue; }

			value = attrs.getValue(i);
			if(value == null) { continue; }

			value = escapeAttribute(value);

			// Only index 0 shares the tag's line; later attributes each go on a new line one
			// indent deeper. At level 1 with a tab, a=1 and b=2 print a tab plus <tag a="1", then
			// two tabs plus b="2">. If entry 0 was dropped, the first printed attribute also
			// starts a new line.
			if(i == 0)
			{ print(" " + name + "=\"" + value + "\""); }
			else
			{
				println();
				writeIndent();
				print(_indent_str + name + "=\"" + value + "\"");
			}
		}

		// A terminating tag is closed as empty with " />", so no end tag should follow it.
		if(bIsTerminating)
		{
			println(" />");
		}
		else
		{
			println(">");
		}
	}

	public void writeStartTag(String tagName,boolean bIsTerminating)
	{
		if(tagName == null) { return; }
		printXmlProlog();
		writeIndent();
		if(bIsTerminating)
		{ println("<" + tagName + " />"); }
		else
		{ println("<" + tagName + ">"); }
	}

	/**
	 * Unlike write, the data is printed as given, without escaping.
	 */
	public void writeln(String data)
	{ writeIndent(); println(data); }

	/**
	 * Same as the two-argument write, which already ends the line.
	 */
	public void writeln(String tagName,String value)
	{ write(tagName,value); }
}
