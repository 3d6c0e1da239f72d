package com.lanrilin.xmlf;

/** The job priority (low,normal,high). */
public class Priority {
  public static final Priority LOW = new Priority("low");

  public static final Priority NORMAL = new Priority("normal");

  public static final Priority HIGH = new Priority("high");

  private String _value = null;

  /**
   * Constructors are private, so the three constants are the only instances and can be compared
   * with ==.
   */
  private Priority() {
  }

  private Priority(String s) {
    _value = s;
  }

  /**
   * Returns a Priority from the specified string.
   * 
   * @param str
   *          the string, one of "low", "normal", or "high".
   */
  public static Priority fromString(String str) {
    // Matching ignores case; null or any other text gives null.
    if(str == null)
      return null;

    if(str.equalsIgnoreCase("low"))
      return LOW;

    if(str.equalsIgnoreCase("normal"))
      return NORMAL;

    if(str.equalsIgnoreCase("high"))
      return HIGH;

    return null;
  }

  public String toString() {
    return _value;
  }
}
