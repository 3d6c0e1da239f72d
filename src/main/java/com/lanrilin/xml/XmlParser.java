package com.lanrilin.xml;

import com.lanrilin.util.Base64Codec;
import com.lanrilin.util.Misc;

import java.io.ByteArrayInputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Properties;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.ParserFactory;

/**
 * An interface for parsing text in XML format.
 */
public class XmlParser extends HandlerBase
{
    /** the name of the default SAX parser class */
    public static final String DEFAULT_PARSER_CLASS = "com.ibm.xml.parsers.SAXParser";

    /**
     * Per-element parse state, created in startElement and cleared in endElement. characters()
     * builds the sink lazily, so data_buf and stream stay null until the element has text.
     */
    class UserData // used while parsing
    {
        boolean is_base64 = false;
        String filename = null;
        Writer data_buf = null; // CharArrayWriter or FileWriter
        FileOutputStream stream = null;
        StringBuffer decode_buf = null;
    }

    protected static String _default_tmp_dir = null;
    protected String _tmp_dir = null;
    protected XmlElement _root_element = null;
    protected XmlElement _current_element = null;
    protected Locator _locator = null;
    protected static String _default_parser_class = DEFAULT_PARSER_CLASS;
    protected String _parser_class = null;
    protected Parser _parser = null;
    protected String _error_msg = null;
    protected Exception _last_exception = null;
    /**
     * Base64 decodes every 4 characters into 3 bytes, so a chunk of any other length would split a
     * group between two decode calls. 4096 characters give 3072 bytes.
     */
    protected static int MAX_DECODE_LEN = 4096; // must be multiple of 4
    protected Hashtable _parse_listeners = new Hashtable(); // keyed by element name

    /**
     * Default constructor.
     * Uses system defaults for parser class name and tmp directory.
     */
    public XmlParser()
    {
        init(null, null);
    }

    /**
     * Constructor which uses the supplied parser class name.
     * @param parserClass the class name of the parser.
     */
    public XmlParser(String parserClass)
    {
        init(parserClass, null);
    }

    /**
     * Constructor which uses the supplied parser class name and tmp directory.
     * Supply null for tmpDir to use system default.
     * @param parserClass the class name of the parser.
     * @param tmpDir the temporary directory to use while parsing.
     */
    public XmlParser(String parserClass, String tmpDir)
    {
        init(parserClass, tmpDir);
    }

    /**
     * Add a parse listener.
     * @param elementName tells name of the element that the parse listener should watch for.
     * @param listener is the listener to use.
     */
    public synchronized void addParserListener(String elementName, XmlParserListener listener)
    {
        // Null names or listeners are ignored without error. Only one listener is kept per element
        // name, so a later call replaces the earlier one.
        if (elementName == null) return;
        if (listener == null) return;
        _parse_listeners.put(elementName, listener);
    }

    /**
     * Receive notification of character data.
     * when the parser reports character data,
     * it goes to the appropriate place (based upon user data).
     * Either to a Stream (decoding as necessary) or to a Writer.
     * @param ch the characters from the XML document.
     * @param start the start position in the array.
     * @param length the number of characters to read from the array.
     * @exception org.xml.sax.SAXException any SAX exception, possibly wrapping another exception.
     * @see org.xml.sax.HandlerBase#characters
     */
    public void characters(char[] ch, int start, int length)
        throws SAXException
    {
        // SAX may report an element's text in several calls. Only the first call creates the sink,
        // and later calls append to it.
        UserData ud = (UserData)_current_element.getUserData();
        if (ud == null) return;
        if ((ud.data_buf == null) && (ud.stream == null)) // all set up?
        {
            if (ud.filename == null) // regular
            {
                // With no filename attribute, the text is kept in memory and becomes the element's
                // data in endElement.
                ud.data_buf = new CharArrayWriter(length);
            }
            else // file content
            {
                if (ud.is_base64)
                {
                    // Base64 text is buffered as characters and written as decoded bytes. Plain
                    // text goes through a FileWriter unchanged.
                    ud.decode_buf = new StringBuffer(80);
                    try { ud.stream = new FileOutputStream(ud.filename); }
                    catch (IOException ioe) { throw (new SAXException("couldn't create output file.")); }
                }
                else
                {
                    try { ud.data_buf = new FileWriter(ud.filename); }
                    catch (IOException ioe) { throw (new SAXException("couldn't create output file.")); }
                }
            }
        }
        try
        {
            if (ud.stream != null) // decode
            {
                decode(ud, ch, start, length);
            }
            else // write to file or CharArrayWriter
            {
                ud.data_buf.write(ch, start, length);
            }
        }
        catch (IOException ioe) { throw (new SAXException(ioe)); }
    }

    /**
     * Flushes whatever is left in decode_buf when the element ends. This may be shorter than
     * MAX_DECODE_LEN, but it should still be a whole number of 4-character groups.
     */
    protected void decode(UserData ud)
        throws SAXException
    {
        if ((ud.stream == null) || (ud.decode_buf == null)) return;
        if (ud.decode_buf.length() < 1) return;
        try
        {
            Base64Codec.decode(ud.decode_buf.toString().getBytes(), ud.stream);
            ud.decode_buf.setLength(0);
        }
        catch (IOException ioe) { throw (new SAXException(ioe)); }
    }

    /**
     * Whitespace is dropped before buffering, so line breaks in the base64 text never shift group
     * boundaries.
     */
    protected void decode(UserData ud, char[] ch, int start, int length)
        throws SAXException
    {
        if (ch == null) return;
        if (length < 1) return;
        if (ud.stream == null) return;
        // get data, ignoring whitespace:
        int end_pos = start + length;
        for (int i = start; i < end_pos; i++)
        {
            switch (ch[i])
            {
                case '\n': { continue; }
                case '\r': { continue; }
                case '\t': { continue; }
                case ' ': { continue; }
                default: { ud.decode_buf.append(ch[i]); }
            }
        }
        // Decoding waits until at least MAX_DECODE_LEN characters are buffered. Each pass decodes
        // exactly one chunk.
        if (ud.decode_buf.length() < MAX_DECODE_LEN) return;
        // decode a chunk of MAX_DECODE_LEN characters, keep the rest for later:
        String s = ud.decode_buf.toString();
        ud.decode_buf.setLength(0);
        // For example, 4100 buffered characters decode the first 4096 and keep 4 for the next call
        // or the final flush.
        if (s.length() > MAX_DECODE_LEN)
        {
            ud.decode_buf.append(s.substring(MAX_DECODE_LEN));
            s = s.substring(0, MAX_DECODE_LEN);
        }
        try { Base64Codec.decode(s.getBytes(), ud.stream); }
        catch (IOException ioe) { throw (new SAXException(ioe)); }
    }

    /**
     * Receive notification of the end of an element.
     * As the body of the element is read, it may be processed
     * by a listener.
     * @param name is the element name.
     * @exception org.xml.sax.SAXException any SAX exception, possibly wrapping another exception.
     * @see org.xml.sax.HandlerBase#endElement
     */
    public void endElement(String name)
        throws SAXException
    {
        // An element without user data is only popped back to its parent. No data is set and no
        // listener is called.
        UserData ud = (UserData)_current_element.getUserData();
        if (ud == null)
        {
            _current_element = _current_element.getParent();
            return;
        }
        // A data_buf with no filename can only be the CharArrayWriter made in characters(), which
        // is what makes this cast hold.
        if ((ud.data_buf != null) && (ud.filename == null)) // called characters()
        {
            CharArrayWriter car = (CharArrayWriter)ud.data_buf;
            _current_element.setData(car.toCharArray());
        }
        else if (ud.filename != null) // saving to temp file
        {
            if (ud.stream != null) // was decoding, made FileOutputStream
            {
                // The rest of the buffer must be decoded before the stream is closed, or the file
                // loses its tail.
                decode(ud);
                try { ud.stream.close(); }
                catch (IOException ioe) { throw (new SAXException(ioe)); }
                ud.stream = null;
                ud.decode_buf = null;
            }
            else if (ud.data_buf != null) // made FileWriter
            {
                try { ud.data_buf.close(); }
                catch (IOException ioe) { throw (new SAXException(ioe)); }
                ud.data_buf = null;
            }
            // The element's data becomes the temp file path, and the file is marked for deletion
            // on finalize. An element with a filename but no text still gets the path of the file
            // created in startElement.
            _current_element.setData(ud.filename);
            _current_element.setIsFile(true);
            _current_element.setDeleteFileOnFinalize(true);
            ud.filename = null;
        }
        else { _current_element.setData(""); }
        // Clearing the user data marks the element as finished. The cleanup in parse(InputStream)
        // only closes streams of elements that still hold it.
        _current_element.setUserData(null); // reset
        // The parent is read before the listener runs, so the element can be detached from it
        // afterwards.
        XmlElement parent = _current_element.getParent();
        if (!_parse_listeners.isEmpty())
        {
            XmlParserListener pl = (XmlParserListener)_parse_listeners.get(name);
            if (pl != null)
            {
                XmlParserEvent ev = new XmlParserEvent(this, name, _current_element);
                pl.endElement(ev);
                // remove the element from its parent if the listener asks for it
                if ((parent != null) && ev.getRemoveFromParent())
                {
                    parent.removeSubElement(_current_element);
                }
            }
        }
        _current_element = parent;
    }

    /**
     * Gets the default parser class name.
     * @return the parser class.
     */
    public synchronized static String getDefaultParserClassName()
    {
        return (_default_parser_class);
    }

    /**
     * Gets the default tmp directory for use while parsing.
     * @return the directory.
     */
    public synchronized static String getDefaultTmpDirectory()
    {
        return (_default_tmp_dir);
    }

    /**
     * Gets the document locator (useful for debugging parse errors).
     * @return the locator.
     */
    public Locator getDocumentLocator()
    {
        return (_locator);
    }

    /**
     * Gets the last text error message issued by the parser (if available).
     * @return the message.
     */
    public String getLastError()
    {
        return (_error_msg);
    }

    /**
     * Gets the last exception raised by the parser (if available).
     * @return the exception.
     */
    public Exception getLastException()
    {
        return (_last_exception);
    }

    /**
     * Gets the current SAX parser, creating and configuring it as necessary.
     * @return the parser class.
     */
    protected Parser getParser()
    {
        // The parser is built once and cached until setParserClassName resets it. On failure this
        // returns null, and the reason is in getLastError and getLastException.
        if (_parser != null) return (_parser);
        try
        {
            _parser = ParserFactory.makeParser(getParserClassName());
        }
        catch (NullPointerException ne)
        {
            setLastException(ne);
            setLastError("no value for the \"org.xml.sax.parser\" system property");
        }
        catch (ClassNotFoundException nfe)
        {
            setLastException(nfe);
            setLastError("could not find " + getParserClassName());
        }
        catch (IllegalAccessException iae)
        {
            setLastException(iae);
            setLastError("parser class was found, but you do not have permission to load it");
        }
        catch (InstantiationException ie)
        {
            setLastException(ie);
            setLastError("parser class was found but could not be instantiated");
        }
        catch (java.lang.ClassCastException cce)
        {
            setLastException(cce);
            setLastError("parser class was found and instantiated, but is not a SAX parser");
        }
        catch (Exception e)
        {
            setLastException(e);
            setLastError(e.getMessage());
        }
        return (_parser);
    }

    /**
     * Gets the parser class name.
     * @return the class.
     */
    public String getParserClassName()
    {
        return (_parser_class);
    }

    /**
     * Gets the temporary directory for use while parsing.
     * @return the directory.
     */
    public synchronized String getTmpDirectory()
    {
        return (_tmp_dir);
    }

    /**
     * Parser class precedence: the argument, then the static default, then DEFAULT_PARSER_CLASS.
     * The tmp directory follows the same order, ending with the system tmp directory.
     */
    protected void init(String parserClass, String tmpDir)
    {
        if (parserClass != null)
        {
            _parser_class = parserClass;
        }
        else if (_default_parser_class != null)
        {
            _parser_class = _default_parser_class;
        }
        else // use system default
        {
            _parser_class = DEFAULT_PARSER_CLASS;
        }
        if (tmpDir != null)
        {
            _tmp_dir = tmpDir;
        }
        else if (_default_tmp_dir != null)
        {
            _tmp_dir = _default_tmp_dir;
        }
        else // use system default
        {
            _tmp_dir = Misc.getSystemTmpDirectory();
        }
    }

    /**
     * Parses the XML file.
     * @param f is the file containing the XML document.
     * @return the parsed XML element tree (null on error, see getLastError() for details).
     */
    public XmlElement parse(File f)
    {
        // A null file returns null without setting an error message.
        if (f == null) return (null);
        if (!f.exists())
        {
            setLastError(f.getAbsolutePath() + " does not exist");
            return (null);
        }
        if (!f.isFile())
        {
            setLastError(f.getAbsolutePath() + " is not a regular file");
            return (null);
        }
        FileInputStream fis = null;
        try { fis = new FileInputStream(f); }
        catch (IOException ioe)
        {
            setLastException(ioe);
            setLastError(ioe.getMessage());
            return (null);
        }
        // While this file is parsed, user.dir is set to its directory. The finally block restores
        // the old value, unless reading or setting it threw a SecurityException.
        String saved_dir = null; // previous user.dir, restored afterwards
        String parent_dir = f.getParent();
        // parse with user.dir set to the file's directory:
        if (parent_dir != null)
        {
            File parent_f = new File(parent_dir);
            if (parent_f.isDirectory())
            {
                try
                {
                    saved_dir = System.getProperty("user.dir");
                    setUserDir(parent_f.getAbsolutePath());
                }
                catch (SecurityException se)
                {
                    saved_dir = null;
                }
            }
        }
        try
        {
            XmlElement e = parse(fis);
            fis.close();
            return (e);
        }
        catch (Exception e)
        {
            setLastException(e);
            setLastError(e.getMessage());
            return (null);
        }
        finally
        {
            if (saved_dir != null) setUserDir(saved_dir);
        }
    }

    /**
     * Parses the XML content from a stream (such as a socket).
     * @param xml_in is the XML document source.
     * @return the parsed XML element tree (null on error, see getLastError() for details).
     */
    public XmlElement parse(InputStream xml_in)
    {
        // Tree state is reset so that a failed or earlier parse leaves nothing behind in the next
        // result.
        Parser p = getParser();
        if (p == null) return (null);
        _current_element = null;
        _root_element = null;
        p.setDocumentHandler(this);
        p.setEntityResolver(this);
        // On error, temp file streams still open in the element chain are closed. The partial tree
        // is then discarded so the method returns null.
        try { p.parse(new InputSource(xml_in)); }
        catch (Exception e)
        {
            // close the temporary files of elements left unfinished:
            for (XmlElement x = _current_element; x != null; x = x.getParent())
            {
                UserData ud = (UserData)x.getUserData();
                if (ud == null) continue;
                try
                {
                    if (ud.stream != null) ud.stream.close();
                    if (ud.data_buf != null) ud.data_buf.close();
                }
                catch (IOException ioe) { }
            }
            setLastException(e);
            // The locator position, when available, is added to the message to locate the failure
            // in the source.
            if (_locator != null)
            {
                setLastError(e.getMessage() + " (" +
                             "line: " + _locator.getLineNumber() + ", " +
                             "col: " + _locator.getColumnNumber() + ")");
            }
            else { setLastError(e.getMessage()); }
            _root_element = null;
        }
        return (_root_element);
    }

    /**
     * Parse XML format source text.
     * @param xml_text is the source text.
     * @return the parsed XML element tree (null on error, see getLastError() for details).
     */
    public XmlElement parse(String xml_text)
    {
        // The text is encoded as UTF-8 bytes. A null xml_text throws NullPointerException here.
        ByteArrayInputStream bais = new ByteArrayInputStream(xml_text.getBytes(StandardCharsets.UTF_8));
        return (parse(bais));
    }

    /**
     * Reduces a filename attribute to its last path segment so the temp file is created inside the
     * tmp directory. Both '/' and '\' are treated as separators on every platform. For example,
     * "../x/y.txt" becomes "y.txt", and ".." becomes "__".
     */
    private static String baseFileName(String filename)
    {
        String name = new File(filename).getName();
        int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        if (sep >= 0) name = name.substring(sep + 1);
        if (name.equals(".") || name.equals("..")) name = name.replace('.', '_');
        return (name);
    }

    /**
     * Resolve an external entity: none is read, each one stands for empty text.
     * @exception org.xml.sax.SAXException any SAX exception, possibly wrapping another exception.
     * @see org.xml.sax.HandlerBase#resolveEntity
     */
    public InputSource resolveEntity(String publicId, String systemId)
        throws SAXException
    {
        return (new InputSource(new StringReader("")));
    }

    /**
     * Remove a parse listener.
     * @param elementName is the name of the element the parse listener was watching for.
     */
    public synchronized void removeParseListener(String elementName)
    {
        _parse_listeners.remove(elementName);
    }

    /**
     * Sets the default parser class name to use.
     * @param parserClassName is the class name.
     */
    public synchronized static void setDefaultParserClassName(String parserClassName)
    {
        _default_parser_class = parserClassName;
    }

    /**
     * Sets the default directory to use while parsing.
     * @param tmpDirectory is the directory.
     */
    public synchronized static void setDefaultTmpDirectory(String tmpDirectory)
    {
        _default_tmp_dir = tmpDirectory;
    }

    /**
     * Setup the document locator (used in error handling).
     * @param locator is the locator.
     */
    public void setDocumentLocator(Locator locator)
    {
        _locator = locator;
    }

    /**
     * Sets the last (text) error message issued by this parser.
     * @param msg is the message.
     */
    public void setLastError(String msg)
    {
        _error_msg = msg;
    }

    /**
     * Sets the last exception raised by this parser.
     * @param e is the exception.
     */
    public void setLastException(Exception e)
    {
        _last_exception = e;
    }

    /**
     * Sets the parser class name.
     * @param parserClassName is the class name.
     */
    public void setParserClassName(String parserClassName)
    {
        _parser_class = parserClassName;
        // Drops the cached parser so the next getParser call builds one from the new class name.
        _parser = null;
    }

    /**
     * Sets the tmp directory to use while parsing.
     * @param tmpDirectory is the directory.
     */
    public synchronized void setTmpDirectory(String tmpDirectory)
    {
        _tmp_dir = tmpDirectory;
    }

    /**
     * Sets the "user.dir" property.
     * Security exceptions raised when code execution is restricted are ignored.
     * @param d is the new value of "user.dir".
     */
    protected void setUserDir(String d)
    {
        // user.dir is a JVM-wide property, so every thread sees the changed value while it is set.
        try
        {
            Properties properties = System.getProperties();
            properties.put("user.dir", d);
            System.setProperties(properties);
        }
        catch (SecurityException se) { } // ignore
    }

    /**
     * Receive notification of the beginning of an element.
     * @param name is the element name.
     * @param amap gives the specified attributes.
     * @exception org.xml.sax.SAXException any SAX exception, possibly wrapping another exception.
     * @see org.xml.sax.HandlerBase#startElement
     */
    public void startElement(String name, AttributeList amap)
        throws SAXException
    {
        // file content settings taken from the attributes:
        String filename = null;
        // Attribute names are matched case-insensitively. With repeated filename attributes, the
        // last one wins.
        boolean is_base64 = false;

        XmlAttributeList xal = null;
        if (amap.getLength() >= 1)
        {
            xal = new XmlAttributeList();
            for (int i = 0; i < amap.getLength(); i++)
            {
                String attr_name = amap.getName(i);
                String attr_value = amap.getValue(i);
                xal.add(attr_name, attr_value);
                if (attr_name.equalsIgnoreCase("filename")) filename = attr_value;
                else if ((attr_value.equalsIgnoreCase("base64")) &&
                         (attr_name.equalsIgnoreCase("content-transfer-encoding"))) is_base64 = true;
            }
        }
        // The new element becomes a child of the current one. The first element created becomes
        // the root.
        _current_element = new XmlElement(_current_element, name, null, xal);
        if (_root_element == null) _root_element = _current_element;
        UserData ud = new UserData();
        if (filename != null)
        {
            // The unique temp file name is chosen when the element starts, before any of its text
            // arrives.
            try { ud.filename = Misc.createUniqueFile(_tmp_dir, baseFileName(filename)); }
            catch (IOException ioe) { throw (new SAXException("couldn't create output file.")); }
        }
        ud.is_base64 = is_base64;
        _current_element.setUserData(ud);
        // The listener sees the element before its text and children are read.
        if (!_parse_listeners.isEmpty())
        {
            XmlParserListener pl = (XmlParserListener)_parse_listeners.get(name);
            if (pl != null)
            {
                pl.startElement(new XmlParserEvent(this, name, _current_element));
            }
        }
    }
}
