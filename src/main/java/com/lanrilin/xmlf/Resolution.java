package com.lanrilin.xmlf;

/** The resolution (std or fine). */
public class Resolution {
  public static final Resolution STD = new Resolution("std");

  public static final Resolution FINE = new Resolution("fine");

  private String _value = null;

  /**
   * Private constructors keep STD and FINE the only instances, so == compares them.
   */
  private Resolution() {
  }

  private Resolution(String s) {
    _value = s;
  }

  /**
   * Returns a Resolution from the specified string.
   * 
   * @param str
   *          the string, one of "std" or "fine".
   */
  public static Resolution fromString(String str) {
    // Matching ignores case; null or unknown text gives null.
    if(str == null)
      return null;

    if(str.equalsIgnoreCase("std"))
      return STD;

    if(str.equalsIgnoreCase("fine"))
      return FINE;

    return null;
  }

  public String toString() {
    return _value;
  }
}
