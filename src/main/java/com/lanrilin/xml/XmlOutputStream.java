package com.lanrilin.xml;

import com.lanrilin.util.DateUtilities;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Vector;

public abstract class XmlOutputStream extends PrintStream
{
    protected boolean _prolog_was_output = false;
    protected static boolean _default_enable_prolog = true;
    protected boolean _enable_prolog = _default_enable_prolog;
    /**
     * Indexed by char codes 0 to 61. escape and escapeAttribute consult it only for c below '>'
     * (62), so the index stays within bounds.
     */
    protected static boolean[] _needs_escaping = new boolean[62]; // 62 = '>'

    static
    {
        // Marks control characters 0 to 31 to be written as numeric references. Tab, LF and CR are
        // cleared next so they pass through tag bodies unchanged.
        for(int i = 0; i < 32; ++i)
            _needs_escaping[i] = true;

        _needs_escaping['\n'] = false;
        _needs_escaping['\r'] = false;
        _needs_escaping['\t'] = false;
    }

    /**
    primary constructor
    @param out  output stream
    */
    public XmlOutputStream(OutputStream out)
    {
        super(out);
    }

    /**
    basic constructor
    @param out  output stream
    @param flush true to flush on each write
    */
    public XmlOutputStream(OutputStream out, boolean flush)
    {
        super(out, flush);
    }

    /**
    escape &, <, and > characters (for use in tag bodies)
    */
    public static String escape(String s)
    {
        if(s == null)
            return(null);

        int len = s.length();

        if(len == 0)
            return("");

        StringBuffer ret = new StringBuffer();
        char c;

        for(int i = 0; i < len; ++i)
        {
            c = s.charAt(i);

            // Every char at or above 127 becomes a decimal character reference to its code
            // point; a surrogate pair becomes one reference.
            if(c >= 127)
            {
                int cp = s.codePointAt(i);
                ret.append("&#" + cp + ";");
                i += Character.charCount(cp) - 1;
            }
            else if(c > '>')
                ret.append(c);
            else
            {
                switch(c)
                {
                    case '&':
                        ret.append("&amp;");
                        break;
                    case '>':
                        ret.append("&gt;");
                        break;
                    case '<':
                        ret.append("&lt;");
                        break;
                    default:
                        // Quotes are left as they are here. Text escaped this way is only fit for
                        // element bodies, not for attribute values.
                        if(_needs_escaping[c])
                            ret.append("&#" + ((int)c) + ";");
                        else
                            ret.append(c);
                }
            }
        }

        return(ret.toString());
    }

    /**
    escape  &, <, >, ', ", TAB, CR, and LF characters, useful for attributes
    */
    public static String escapeAttribute(String s)
    {
        if(s == null)
            return(null);

        int len = s.length();

        if(len == 0)
            return("");

        StringBuffer ret = new StringBuffer();
        char c;

        for(int i = 0; i < len; ++i)
        {
            c = s.charAt(i);

            // Unlike escape(), tab, LF and CR become references here so that attribute-value
            // normalization does not turn them into spaces.
            if(c >= 127)
            {
                int cp = s.codePointAt(i);
                ret.append("&#" + cp + ";");
                i += Character.charCount(cp) - 1;
            }
            else if(c > '>')
                ret.append(c);
            else
            {
                switch(c)
                {
                    case '\t':
                        ret.append("&#9;");
                        break;
                    case '\n':
                        ret.append("&#10;");
                        break;
                    case '\r':
                        ret.append("&#13;");
                        break;
                    case '"':
                        ret.append("&quot;");
                        break;
                    case '\'':
                        ret.append("&apos;");
                        break;
                    case '&':
                        ret.append("&amp;");
                        break;
                    case '>':
                        ret.append("&gt;");
                        break;
                    case '<':
                        ret.append("&lt;");
                        break;
                    default:
                        if(_needs_escaping[c])
                            ret.append("&#" + ((int)c) + ";");
                        else
                            ret.append(c);
                }
            }
        }

        return(ret.toString());
    }

    /**
    get default encoding
    @return encoding is hard-coded to UTF-8
    */
    public String getEncoding()
    {
        return("UTF-8");
    }

    /**
    get default version
    @return version as a string
    */
    public String getVersion()
    {
        return("1.0");
    }

    /**
    print the <? ?> header information at the top of an XML file
    */
    public void printXmlProlog()
    {
        if(!_enable_prolog)
            return;

        // The prolog is written at most once per stream, even if enabling is toggled later. If
        // _enable_prolog is false at the time of the call, the flag is not set and a later call
        // can still print it.
        if(_prolog_was_output)
            return;

        _prolog_was_output = true;

        String enc = getEncoding();
        // A subclass that returns null or an empty encoding gets a prolog without the encoding
        // attribute.
        if(enc == null || enc.length() <= 0)
            println("<?xml version=\"" + getVersion() + "\"?>");
        else
            println("<?xml version=\"" + getVersion() + "\" encoding=\"" + enc + "\"?>");
    }

    /**
    set attribute that controls if the xml prolog should be printed
    @param enable true to enable, false to disable
    @see #printXmlProlog
    */
    public void setEnableXmlProlog(boolean enable)
    {
        _enable_prolog = enable;
    }

    /**
    set global default attribute that controls if the xml prolog should be printed
    @param enable true to enable, false to disable
    @see #printXmlProlog
    @see #setEnableXmlProlog
    */
    public static void setEnableXmlPrologDefault(boolean enable)
    {
        _default_enable_prolog = enable;
    }

    /**
    write a name-value pair with the format <name>value</name>
    @param name  name to write
    @param value value to write
    */
    public void write(String name, double value)
    {
        try
        {
            // String.valueOf never throws NumberFormatException, so this catch never fires. NaN
            // and Infinity are written as their text forms.
            write(name, String.valueOf(value));
        }
        catch(NumberFormatException ign)
        {
        }
    }

    /**
    write a name-value pair with the format <name>value</name>
    @param name  name to write
    @param value value to write
    */
    public void write(String name, float value)
    {
        try
        {
            write(name, String.valueOf(value));
        }
        catch(NumberFormatException ign)
        {
        }
    }

    /**
    write a name-value pair with the format <name>value</name>
    @param name  name to write
    @param value value to write
    */
    public void write(String name, int value)
    {
        try
        {
            write(name, String.valueOf(value));
        }
        catch(NumberFormatException ign)
        {
        }
    }

    /**
    write a name-value pair with the format <name>value</name>
    @param name  name to write
    @param value value to write
    */
    public void write(String name, long value)
    {
        try
        {
            write(name, String.valueOf(value));
        }
        catch(NumberFormatException ign)
        {
        }
    }

    /**
    write an object using a given name
    * @param tag name
    * @param obj  object to write
    * @param escape 
    */
    public abstract void write(String tag, XmlObject obj, boolean escape);

    /**
    write a name-value pair with the format <name>value</name>
    @param name  name to write
    @param value value to write
    */
    public void write(String name, Boolean value)
    {
        if(value == null)
            return;

        write(name, value.toString());
    }

    /**
    write a name-value pair with the format <name>value</name>
    @param name  name to write
    @param value value to write
    */
    public void write(String name, Number value)
    {
        if(value == null)
            return;

        write(name, value.toString());
    }

    /**
    write a name-value pair with the format <name>value</name>
    @param name  name to write
    @param value value to write
    */
    public abstract void write(String name, String value);

    /**
    write a name-value pair with the format <name>value</name>
    @param name  name to write
    @param value value to write
    */
    public abstract void write(String name, String value, boolean escape);

    /**
    write a name-value pair with the format <name>value</name> where the value is a formatted date
    @param name  name to write
    @param value value to write
    */
    public void write(String name, Date value)
    {
        if(value == null)
            return;

        write(name, DateUtilities.getFormattedDate(value));
    }

    /**
    write a name-value pair with the format <name>value</name> where the value is the date in the given
    format, or -1 for the epoch
    @param name  name to write
    @param value value to write
    @param format date format
    */
    public void write(String name, Date value, String format)
    {
        if(value == null)
            return;

        String tmp;

        // The EPOCH test compares identity, so another Date at time 0 is caught by the next test
        // instead. Both cases write "-1", never the formatted epoch.
        if(value == DateUtilities.EPOCH)
            tmp = "-1";
        else if(value.getTime() == 0)
            tmp = "-1";
        else
            tmp = DateUtilities.getFormattedDate(value, format);

        write(name, tmp);
    }

    /**
    write a vector using a given name.  the objects will
    be placed inside an XML element with the name specified

    @param objects Vector of objects
    @param tag tag to place around the vector
    */
    public abstract void write(String tag, Vector objects, boolean escape);

    /**
    write a name-value pair with the format <name>value</name>
    @param name  name to write
    @param value value to write
    */
    public void write(String name, boolean value)
    {
        String tmp;

        if(value)
            tmp = "true";
        else
            tmp = "false";

        write(name, tmp);
    }

    /**
    write a name-value pair with the format <name>value</name>
    @param name  name to write
    @param value value to write
    */
    public abstract void write(String name, byte[] value, int len);

    /**
    write the end of an xml tag
    @param tag tag to write
    */
    public abstract void writeEndTag(String tag);

    /**
    write the start of an xml tag, include the newline (used for better xml formatting).
    @param tag tag to write
    */
    public abstract void writeStartTag(String tag);

    /**
    write the start of an xml tag, include the newline (used for better xml formatting).
    Also write out the tag's attributes
    @param attr      values of the tag's attributes, will be escaped
    @param tag       tag to write
    */
    public abstract void writeStartTag(String tag, XmlAttributeList attr);

    /**
    write the start of an xml tag, include the newline (used for better xml formatting).
    @param attr      values of the tag's attributes, will be escaped
    @param tag       tag to write
    @param empty_element if true, end the tag with '/>'
    */
    public abstract void writeStartTag(String tag, XmlAttributeList attr, boolean empty_element);

    /**
    write the start of an xml tag, include the newline (used for better xml formatting).
    @param empty_element if true, end the tag with '/>'
    @param tag tag to write
    */
    public abstract void writeStartTag(String tag, boolean empty_element);

    /**
    write a value and the newline.
    @param value value to write
    */
    public abstract void writeln(String value);

    /**
    write a name-value pair with the format <name>value</name> and write the newline.
    values that cant be written because of faulty numbers, etc are ignored
    @param name  name to write
    @param value value to write
    */
    public abstract void writeln(String name, String value);
}
