package com.lanrilin.xmlf;

import com.lanrilin.xml.XmlDbObject;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlObjectFactory;

import java.io.File;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import java.util.zip.CRC32;

/** A factory for creating objects from XML or DB. */
public class ObjectFactory extends XmlObjectFactory {
  static protected Hashtable _default_dbmap = new Hashtable();

  static protected Hashtable _default_map = new Hashtable();

  /**
   * This explicit null runs before the static block below because static initializers run in
   * textual order; moving this declaration below the block would reset the factory to null.
   */
  static protected ObjectFactory _default_factory = null;

  static {
    // Maps each XML root tag to the class built for it; the DB map stays empty here.
    _default_map.put("fax-cancel-rsp", "com.lanrilin.xmlf.CancelResponse");
    _default_map.put("fax-cancel", "com.lanrilin.xmlf.CancelRequest");

    _default_map.put("fax-status-rsp", "com.lanrilin.xmlf.StatusResponse");
    _default_map.put("fax-status", "com.lanrilin.xmlf.StatusRequest");

    _default_map.put("fax-submit-rsp", "com.lanrilin.xmlf.SubmitResponse");
    _default_map.put("fax-submit", "com.lanrilin.xmlf.SubmitRequest");

    // Built after the bindings above, so the default factory is set up with all six.
    _default_factory = getInstance();
  }

  /**
   * Creates a list from the specified XmlElement.
   * 
   * @param elem
   *          the element.
   */
  public static Vector createList(XmlElement elem) {
    // Every static create method delegates to the single default factory.
    return _default_factory.getList(elem);
  }

  /**
   * Creates a list from the specified ResultSet.
   * 
   * @param rs
   *          the ResultSet.
   */
  public static Vector createList(ResultSet rs) {
    return _default_factory.getList(rs);
  }

  /**
   * Creates an object from the specified element.
   * 
   * @param elem
   *          the element.
   */
  public static XmlObject createObject(XmlElement elem) {
    return _default_factory.getInstance(elem);
  }

  /**
   * Creates an object from the specified file.
   * 
   * @param file
   *          the file.
   */
  public static XmlObject createObject(File file) {
    return _default_factory.getInstance(file);
  }

  /**
   * Creates an object from the specified input stream.
   * 
   * @param is
   *          the input stream.
   */
  public static XmlObject createObject(InputStream is) {
    return _default_factory.getInstance(is);
  }

  /**
   * Creates an object from the specified string.
   * 
   * @param str
   *          the string.
   */
  public static XmlObject createObject(String str) {
    return _default_factory.getInstance(str);
  }

  /**
   * Creates an object from the specified elment.
   * 
   * @param tagName
   *          the XML tag name to query.
   * @param elem
   *          the element.
   */
  public static XmlObject createObject(String tagName, XmlElement elem) {
    return _default_factory.getInstance(tagName, elem);
  }

  /**
   * Creates an object from the specified ResultSet.
   * 
   * @param rs
   *          the ResultSet.
   */
  public static XmlDbObject createObject(ResultSet rs) {
    return _default_factory.getInstance(rs);
  }

  /**
   * Creates an object from the specified string.
   * 
   * @param text
   *          the string.
   */
  public static XmlObject createObjectFromString(String text) {
    return _default_factory.getInstanceFromString(text);
  }

  /**
   * Creates an object from the specified url.
   * 
   * @param url
   *          the url.
   */
  public static XmlObject createObjectFromUrl(String url) {
    return _default_factory.getInstanceFromUrl(url);
  }

  /**
   * Generates and returns a unique identification string for the specified
   * object.
   * 
   * @param obj
   *          the target object.
   */
  static String getBirthCertificate(Object obj) {
    // Keeps the simple class name, so "com.lanrilin.xmlf.Recipient" becomes "Recipient"; a name with no
    // dot is kept whole.
    String name = obj.getClass().getName();
    int i = name.lastIndexOf('.');
    if(i > 0)
      name = name.substring(i + 1);

    // Get a baseline time.
    GregorianCalendar gc = new GregorianCalendar(1995, 5, 23, 0, 0, 0);
    long baseTime = gc.getTime().getTime();

    // Create an offset time between time of birth and
    // the baseline date.
    long birthTime = new Random().nextInt();
    if(birthTime < 0)
      birthTime *= -1;

    // Create a unique version of our identification.
    String str = Long.toString(birthTime, 36);
    String offset = Long.toString((baseTime - birthTime), 36);
    // The class name goes into the checksum but not into the returned string, so checking an id
    // needs the class name alongside it.
    String uniqueID = str + ":" + offset + ":" + name;

    // Create a checksum to detect tampering.
    CRC32 crc32 = new CRC32();
    // getBytes uses the platform default charset.
    crc32.update(uniqueID.getBytes());
    String crc = Long.toString(crc32.getValue(), 36);

    // Return the id and its crc.
    return str + ":" + offset + ":" + crc;
  }

  /** Returns the last error from the default factory. */
  public String getDefaultFactoryLastError() {
    // Reads the static default factory, not this instance.
    return _default_factory.getLastError();
  }

  /**
   * Create an instance of ObjectFactory
   */
  public static ObjectFactory getInstance() {
    ObjectFactory of = new ObjectFactory();
    of.setXmlMap(_default_map);
    of.setDbMap(_default_dbmap);
    return of;
  }

  /**
   * Associates the specified tag name with the specified class name.
   * 
   * @param tagName
   *          the XML tag name.
   * @param className
   *          the class name.
   */
  public static void setDefaultFactoryXmlBinding(String tagName,
    String className) {
    _default_factory.setXmlBinding(tagName, className);
  }
}
