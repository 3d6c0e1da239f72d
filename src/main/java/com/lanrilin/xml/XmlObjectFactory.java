package com.lanrilin.xml;

import com.lanrilin.util.Misc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;
import java.util.zip.CRC32;

/*
builds objects from XML text and from database result sets.  two associative arrays associate a name with a class.
the first array associates XML node names to classes.  the second array associates DATABASE TABLE names with a class.
a given class may be in both tables, or each class may be used only once.
*/
public class XmlObjectFactory implements Cloneable
{
    StringBuffer _error_msg = new StringBuffer();
    protected Exception _last_exception;
    protected Hashtable _map;
    protected Hashtable _dbmap;
    private static final long _tk_license_type = 2;
    private static final long _tk_expires = 0;
    private static final long _tk_mask = 0;
    private static final long _tk_days = 0; // application-defined number of days this package is 'live' if expires == 0
    private static boolean _is_distribution = false;
    private static Hashtable _bc_cache = new Hashtable();
    private static final String _tk_registration_code = "REGISTRATION-CODE";
    private static final String _tk_activation_key = "ACTIVATION-KEY";
    private static final String _tk_network = "10.3.3.nnn";
    private static long _this_network = 0;
    private static long _java_birth_date = 0;
    private static boolean _is_valid_license = false;

    static
    {
        // Reference time in milliseconds; a birth certificate whose mode plus birth fields sum to
        // exactly this value marks a toolkit class, and such a class skips the license, network
        // and expiry checks. The month argument of GregorianCalendar is zero-based.
        Calendar cal = new GregorianCalendar(1995, 5, 23, 0, 0, 0);

        StringBuffer tz = new StringBuffer();

        // The zone ID is assembled one character at a time and then looked up by name. Changing it
        // changes _java_birth_date, and every certificate that matched the old value stops
        // matching.
        tz.append('P');
        tz.append('S');
        tz.append('T');
        cal.setTimeZone(TimeZone.getTimeZone(tz.toString()));
        _java_birth_date = cal.getTime().getTime();

        // getLicenseType() returns a constant, so this is decided once per class load.
        // BirthCertificate calls checkLicense() for every non-toolkit class, and checkLicense()
        // throws unless this flag is set.
        if(getLicenseType() >= 0)
            _is_valid_license = true;

        // These three values decide the mode for the whole JVM: network-bound when the mask is
        // positive, else date-bound when an expiry or a day count is positive, else distribution.
        // In distribution mode checkInstance does nothing.
        long mask = getNetworkMask();
        long exp = getExpirationDate();
        long ndays = getLiveDays();

        if(mask > 0) // bound code
        {
            // A result of 2 leaves _this_network at 0, and no certificate's (mask | mode) can
            // equal 0 while the mask is positive. Otherwise the local value is OR-ed with the mask
            // so it can be compared with (mask | mode) in BirthCertificate.
            long this_net = Misc.getInetAddress(null);
            if(this_net != 2)
                _this_network = mask | this_net;

            _is_distribution = false;
        }
        else if(exp > 0 || ndays> 0) // bound code (possibly with portability)
        {
            _is_distribution = false;
        }
        else
        _is_distribution = true;
    }

    /**
     * Protected, so callers outside the package go through subclasses or clone(). Both maps start
     * null here, so any getInstance or binding call throws NullPointerException until setXmlMap
     * and setDbMap have been called.
     */
    protected XmlObjectFactory()
    {
    }

    /**
    append an error message to the existing message
    */
    protected void appendError(String msg)
    {
        // Messages pile up, one per line, until clearLastError(), so getLastError() may report
        // several failures from earlier calls.
        if(_error_msg.length() > 0)
            _error_msg.append("\n");

        _error_msg.append(msg);
    }

    /**
    verify that this object was created by the toolkit
    @param object  object to check
    @exception RuntimeException if it was not
    */
    static final void checkInstance(XmlObject object)
    {
        // In distribution mode no certificate is built or cached, so XmlObject.birthCertificate()
        // is never called on this path.
        if(_is_distribution)
            return;

        getBirthCertificate(object).validate();
    }

    /**
    verify license
    */
    private static final void checkLicense()
    {
        if(!_is_valid_license)
            throw new RuntimeException("this toolkit is not licensed");
    }

    /**
    clear the error messages-- make room for new ones
    */
    public void clearLastError()
    {
        _error_msg.setLength(0);
    }

    /**
    duplicate this instance
    @return a clone of this instance
    */
    public Object clone()
    {
        // The clone keeps this instance's class; the error text and last exception start empty. Each
        // map is a shallow Hashtable copy, so rebinding on the clone does not affect this instance.
        // Both maps must already be set or this throws NullPointerException.
        XmlObjectFactory ret = null;
        try { ret = (XmlObjectFactory) super.clone(); }
        catch (CloneNotSupportedException e) { throw (new InternalError(e.getMessage())); }
        ret._error_msg = new StringBuffer();
        ret._last_exception = null;

        ret._map = (Hashtable) _map.clone();
        ret._dbmap = (Hashtable) _dbmap.clone();

        return(ret);
    }

    /*
    print license information
    */
    public static void dumpLicense()
    {
        System.out.println("   Activation Key: " + getActivationKey());
        System.out.println("Registration Code: " + getRegistrationCode());
        System.out.println("     License Type: " + getLicenseType());
    
        if(_is_distribution)
        {
            System.out.println("Enterprise or Product Distribution License: yes");
        }
        else
        {

            System.out.println("  Expiration Date: " + new java.util.Date(getExpirationDate()));
            System.out.println("  License Network: " + getLicenseNetwork());
        }
    }

    /**
    @return activation key
    */
    public static final String getActivationKey()
    {
        return(_tk_activation_key);
    }

    /**
     * Synchronized because _bc_cache is shared by every factory and thread. Certificates are
     * cached per Class, so only the first instance of a class is checked against its certificate
     * string. validate() still runs for every instance, so an expiry date can pass later.
     */
    private static final synchronized BirthCertificate getBirthCertificate(XmlObject object)
    {
        Class c = object.getClass();
        BirthCertificate ret = (BirthCertificate) _bc_cache.get(c);

        if(ret != null)
            return(ret);

        try
        {
            // A throwaway factory is needed because BirthCertificate is an inner class and must
            // have an enclosing instance. No state of that factory is used.
            ret = new XmlObjectFactory().newBirthCertificate(object);
            _bc_cache.put(c, ret);

            return(ret);
        }
        catch(Exception ignore)
        {
            // Any failure, including a NumberFormatException from a base-36 field, is rethrown
            // unchecked. A failed class is never cached, so each later instance is parsed again
            // and fails again.
            throw new RuntimeException("License error (" + ignore.getMessage() + ")");
        }
    }

    /**
    given a result set, return the correspond class

    @param rset result set compatible with the supplied maps
    @return the bound class or null
    */
    protected Class getClassForResultSet(ResultSet rset)
    {
        String table = null;
        String cname = null;

        try
        {
            // Only the first column's table name is used to pick the class. A join across tables
            // binds to whatever table column 1 comes from, and drivers that report an empty table
            // name miss the binding.
            table = rset.getMetaData().getTableName(1);
            cname = (String)_dbmap.get(table);
            if(cname == null)
            {
                appendError(table + " table is not bound");
                return(null);
            }
            return(Class.forName(cname));
        }
        catch(ClassNotFoundException ign)
        {
            setLastException(ign);
            appendError("could not find class: " + cname);
        }
        catch(Exception ign)
        {
            setLastException(ign);
            appendError(ign.getMessage());
        }

        return(null);
    }

    /**
    get the name of the Class that is bound to a database table.
    @param table  name of the database table
    @return the name or null if it could not be found
    */
    public String getDbBinding(String table)
    {
        if(table == null) return(null);
        return((String)_dbmap.get(table));
    }

    /**
    license expiration date.
    @return time in msec (possibly zero, indicating 'never')
    */
    public static final long getExpirationDate()
    {
        // With the mask at zero this always returns 0, which callers read as "never expires".
        return(_tk_expires & _tk_mask);
    }

    /**
    return an object constructed from the supplied XmlElement
    @param element  XmlElement object to build the object from
    @return an XmlObject or an XmlObject sub class
    */
    public XmlObject getInstance(XmlElement element)
    {
        // The XML map holds class names, not classes. A missing binding returns null with a
        // message rather than throwing.
        String classname = (String)_map.get(element.getName());
        if(classname == null)
        {
            appendError(element.getName()+" node is not bound");
            return(null);
        }

        return(getInstance(classname, element));
    }

    /**
    get an instance of a given node name bound to some XmlObject or derivative of
    @param f  a File to load
    @return the bound object or null if it could not be created.
    @see getLastError
    */
    public XmlObject getInstance(File f)
    {
        XmlParser parser = new XmlParser();
        XmlElement root = parser.parse(f);

        if(root == null)
        {
            setLastException(parser.getLastException());
            appendError(parser.getLastError());
            return(null);
        }

        return(getInstance(root));
    }

    /**
    get an instance of a given node name bound to some XmlObject or derivative of
    @param stream  a stream to load
    @return the bound object or null if it could not be created.
    @see getLastError
    */
    public XmlObject getInstance(java.io.InputStream stream)
    {
        XmlParser parser = new XmlParser();
        XmlElement root = parser.parse(stream);

        if(root == null)
        {
            setLastException(parser.getLastException());
            appendError(parser.getLastError());
            return(null);
        }

        return(getInstance(root));
    }

    /**
    get an instance of a given node name bound to some XmlObject or derivative of
    @param f  name of a File to load
    @return the bound object or null if it could not be created.
    @see getLastError
    */
    public XmlObject getInstance(String f)
    {
        return(getInstance(new File(f)));
    }

    /**
    return an object constructed from the supplied XmlElement

    @param classname class to build
    @param element  XmlElement object to build the object from
    @return an XmlObject or an XmlObject sub class
    */
    public XmlObject getInstance(String classname, XmlElement element)
    {
        try
        {
            Class obj_class = Class.forName(classname);

            if(obj_class != null)
            {
                // Needs a public no-argument constructor. A class that is not an XmlObject fails
                // the cast and is reported through the general Exception branch.
                XmlObject ret = (XmlObject)obj_class.newInstance();
                if(ret != null)
                {
                    // The certificate check runs before fromXml, so an unlicensed class never
                    // reads any data.
                    checkInstance(ret);
                    // This factory is attached only while fromXml runs, so nested elements can
                    // resolve their bindings through it. An element that already had its own
                    // factory keeps it, and that factory is put back afterwards.
                    XmlObjectFactory f = element.getObjectFactory();
                    if(f == null) element.setObjectFactory(this);

                    ret.fromXml(element);

                    // If fromXml throws, this line is skipped and an element that had no factory
                    // keeps this one.
                    element.setObjectFactory(f);

                    return(ret);
                }
            }

            appendError("unknown error creating \"" + classname + "\" instance");
            return(null);
        }
        catch(ClassNotFoundException ign)
        {
            setLastException(ign);
            appendError("could not find class: " + classname);
        }
        catch(Exception ign)
        {
            setLastException(ign);
            appendError(ign.getMessage());
        }

        return(null);
    }

    /**
    return an object constructed from the supplied ResultSet

    @param rset  ResultSet to build the object from
    @return an XmlDbObject or an XmlDbObject sub class
    */
    public XmlDbObject getInstance(ResultSet rset)
    {
        Class obj_class = getClassForResultSet(rset);
        if(obj_class == null) return(null);

        try
        {
            // The return value of next() is ignored. On an empty result set fromDb is handed a
            // cursor that is not on a row, and whatever it throws is caught below. This branch
            // does not record the exception, only its message.
            rset.next();
            XmlDbObject ret = ((XmlDbObject)obj_class.newInstance());
            checkInstance(ret);

            if(ret.fromDb(rset))
                return(ret);
            else
            {
                appendError("unkown error");
                return(null);
            }
        }
        catch(Exception ign)
        {
            appendError(ign.getMessage());
        }

        return(null);
    }

    /**
    return an object constructed from the supplied XML string

    @param xml xml to build the object from
    @return an XmlObject or an XmlObject sub class
    */
    public XmlObject getInstanceFromString(String xml)
    {
        XmlParser parser = new XmlParser();
        XmlElement root = parser.parse(xml);
        if(root == null)
        {
            setLastException(parser.getLastException());
            appendError(parser.getLastError());
            return(null);
        }

        return(getInstance(root));
    }

    /**
    return an object constructed from the XML retrieved from the supplied URL

    @param url href to construct the object from
    @return an XmlObject or an XmlObject sub class
    */
    public XmlObject getInstanceFromUrl(String url)
    {
        try
        {
            URL in = new URL(url);
            InputStream istr = in.openStream();
            XmlObject ret = getInstance(istr);
            // The stream stays open if parsing throws an unchecked exception; a parse failure
            // itself returns null and the stream is still closed.
            istr.close();
            return(ret);
        }
        catch(MalformedURLException ign)
        {
            setLastException(ign);
            appendError("MalformedURLException: " + ign.getMessage());
        }
        catch(IOException ign)
        {
            setLastException(ign);
            appendError("IOException: " + ign.getMessage());
        }

        return(null);
    }

    /**
    get last error message
    @return a string describing the last error the supplied error
    */
    public String getLastError()
    {
        return(_error_msg.toString());
    }

    /**
    get last exception/ message
    @return the exception that caused the error message
    */
    public Exception getLastException()
    {
        return(_last_exception);
    }

    /**
    licensed network
    @return string usable as a license network
    */
    public static final String getLicenseNetwork()
    {
        return(_tk_network);
    }

    /**
    @return the license type
    */
    public static final long getLicenseType()
    {
        return(_tk_license_type);
    }

    /**
    return a list of elements.  the enclosing tag
    is composed of instruction to the factory that do not
    imply a class name.  the elements
    inside the tag are all composed of classes that may be constructed by the
    factory.  the information is used by the factory to construct a list
    object.

    @param root   enclosing tag
    @return an vector of sub elements or null
    */
    public java.util.Vector getList(XmlElement root)
    {
        // Every child is given the root's factory, even null, before lookup, so nested objects
        // resolve through the caller's bindings rather than this instance's.
        XmlObjectFactory f = root.getObjectFactory();
        Vector ret = new Vector();
        int nelements = root.getNumSubElements();
        for(int i = 0; i < nelements; i++)
        {
            XmlElement node = root.getSubElementAt(i);
            if(node != null)
            {
                node.setObjectFactory(f);
                XmlObject o = getInstance(node);
                if(o != null)
                    ret.addElement(o);
            }
        }

        // A list with no buildable children comes back as null, not as an empty Vector. Callers
        // cannot tell "no children" from "all children failed" without getLastError().
        if(ret.size() == 0) return(null);
        return(ret);
    }

    /**
    return an list composed of a set of objects
    @param rset  ResultSet to build the list from
    @return a Vector composed objects
    */
    public java.util.Vector getList(ResultSet rset)
    {
        Class obj_class = getClassForResultSet(rset);
        if(obj_class == null)
            return(null);

        // Rows for which fromDb returns false are skipped silently. The first exception ends the
        // loop and discards the rows already built.
        Vector ret = new Vector(100, 100);
        try
        {
            while(rset.next())
            {
                XmlDbObject x = (XmlDbObject)obj_class.newInstance();
                checkInstance(x);
                if(x.fromDb(rset))
                    ret.addElement(x);
            }

            return(ret);
        }
        catch(Exception ign)
        {
            setLastException(ign);
            appendError(ign.getMessage());
        }

        return(null);
    }

    private static final long getLiveDays()
    {
        // Zero while the mask is zero, so BirthCertificate falls back to its 30-day default.
        return(_tk_days & _tk_mask);
    }

    private static final long getNetworkMask()
    {
        return(_tk_mask);
    }

    /**
    get registation code
    @return a sctring version of the registration code
    */
    public static final String getRegistrationCode()
    {
        return(_tk_registration_code);
    }

    private static final long getThisNetwork()
    {
        return(_this_network);
    }

    /**
    get the name of the Class that is bound to an xml node
    @param xmlnode  name of the xml node
    @return the name or null if it could not be found
    */
    public String getXmlBinding(String xmlnode)
    {
        if(xmlnode == null) return(null);
        return((String)_map.get(xmlnode));
    }

    /**
    print activation information
    */
    public static void main(String args[])
    {
        dumpLicense();
    }

    private final BirthCertificate newBirthCertificate(XmlObject object)
    {
        return(new BirthCertificate(object));
    }

    /**
    remove a specific table(class) binding

    @param table  name of the database table
    @see #setDbMap
    */
    public void removeDbBinding(String table)
    {
        if(table == null) return;
        _dbmap.remove(table);
    }

    /**
    remove a specific XML node(class) binding

    @param xml  name of the xml node
    @see #setXmlMap
    */
    public void removeXmlBinding(String xml)
    {
        if(xml == null) return;
        _map.remove(xml);
    }

    /**
    bind a database table name to a class name; a null class name removes the binding

    @param table  name of the database table
    @param classname  name of the class to bind
    @see #setDbMap
    */
    public void setDbBinding(String table, String classname)
    {
        if(table == null) return;
        if(classname == null) _dbmap.remove(table);
        else _dbmap.put(table, classname);
    }

    /**
    set database mapping.  assoc(iative) array keyed off the database table name
    ala tablename => classname

    @param dbmap  an association between an object class and a table
    */
    public void setDbMap(Hashtable dbmap)
    {
        _dbmap = (Hashtable)dbmap.clone();
    }

    /**
    sets last exception/ message
    @param exception  the exception to associate with error message
    */
    public void setLastException(Exception exception)
    {
        _last_exception = exception;
    }

    /**
    bind an xml node name to a class name; a null class name removes the binding

    @param xml  name of the xml node
    @param classname  name of the class to bind
    @see #setXmlMap
    */
    public void setXmlBinding(String xml, String classname)
    {
        if(xml == null) return;
        if(classname == null) _map.remove(xml);
        else _map.put(xml, classname);
    }

    /**
    set xml mapping.  assoc(iative) array keyed off the xml node name
    ala nodename => classname

    @param xmlmap  an association between an object class and an xml node
    */
    public void setXmlMap(Hashtable xmlmap)
    {
        _map = (Hashtable) xmlmap.clone();
    }

    /**
     * The certificate string has the form mode:birth:crc, each field in base 36. The CRC must
     * match one class on the chain from the object's class up to XmlObject.
     */
    class BirthCertificate
    {
        private boolean _toolkit_class = false;
        private boolean _valid_network = false;
        private long _good_til_date = 0;

        BirthCertificate(XmlObject object) throws NumberFormatException
        {
            String[] tok = Misc.splitDelimitedString(object.birthCertificate(), ":");
            if(tok.length != 3)
                throw new RuntimeException("invalid birth certificate");

            // Long.parseLong with radix 36. For example, "zz" is 35*36+35 = 1295. A malformed
            // field throws NumberFormatException, which getBirthCertificate turns into a
            // RuntimeException.
            long crc_expected = Long.parseLong(tok[2], 36);

            if(!isValidCrc(object, tok[0], tok[1], crc_expected))
                throw new RuntimeException("invalid birth certificate CRC");

            long mode = Long.parseLong(tok[0], 36);
            long mask = getNetworkMask();
            long my_last_quad = getThisNetwork();
    
            if(mask > 0)
            {
                // A network match is checked but does not skip the checks below; it takes effect
                // only in validate().
                _valid_network = ((mask | mode) == my_last_quad);
            }
            else
            _valid_network = false;

            long birth = Long.parseLong(tok[1], 36);
            // Toolkit classes return before checkLicense, so they build even without a valid
            // license.
            if((mode + birth) == _java_birth_date) // java created
            {
                _toolkit_class = true;
                return;
            }
            else // bound application
            checkLicense();

            long exp = getExpirationDate();
            if(exp > 0)
            {
                _good_til_date = exp;
                return;
            }

            long ndays = getLiveDays();

            // The day count is converted to milliseconds below. For example, 30 days is
            // 24*3600000*30 = 2,592,000,000 ms. 24*3600000 is int arithmetic, but multiplying by
            // the long ndays widens the result, so it does not overflow.
            if(ndays <= 0) ndays = 30; // default to 30 days

            // Rejects a birth time more than ndays ahead of now. The birth time itself then serves
            // as the expiry, so an accepted class works until that moment.
            if(birth > ((new Date()).getTime() + 24 * 3600000 * ndays))
                throw new RuntimeException("invalid birth date");

            _good_til_date = birth;
        }

        /*
        checks to see if the a generated checksum matches what wwas presented
        */
        private boolean isValidCrc(XmlObject o, String tok0, String tok1, long chk_wanted)
        {
            Class c = o.getClass();
            // The CRC covers "mode:birth:" followed by the simple class name, with the package
            // stripped. This lets a subclass inherit a parent's certificate, because each
            // superclass name is tried in turn.
            String tmp = tok0 + ":" + tok1 + ":";

            while(XmlObject.class.isAssignableFrom(c))
            {
                String name = c.getName();
                int i = name.lastIndexOf('.');
                if(i > 0)
                    name = name.substring(i+1);

                CRC32 crc = new CRC32();
                // getBytes() uses the platform default charset; class names outside ASCII can give
                // different CRCs on different platforms.
                crc.update((tmp + name).getBytes());
                if(crc.getValue() == chk_wanted)
                    return(true);

                c = c.getSuperclass();
            }

            return(false);
        }

        /**
        verify that the object was created by the toolkit
        @exception RuntimeException if it was not
        */
        void validate()
        {
            if(_toolkit_class)
                return;

            if(_valid_network)
                return;

            // Checked on every instance rather than once per class, so a cached certificate still
            // expires while the program is running.
            long now = (new Date()).getTime();

            if(_good_til_date < now)
                throw new RuntimeException("code has expired");
        }
    }
}
