package com.lanrilin.xmlf;

/** The type of status report to send (short or full). */
public class ReportType {
  public static final ReportType SHORT = new ReportType("short");

  public static final ReportType FULL = new ReportType("full");

  private String _value = null;

  /**
   * Private constructors keep SHORT and FULL the only instances.
   */
  private ReportType() {
  }

  private ReportType(String s) {
    _value = s;
  }

  /**
   * Returns a ReportType object from the specified string.
   */
  public static ReportType fromString(String str) {
    // Matching ignores case; null or unknown text gives null.
    if(str == null)
      return null;

    if(str.equalsIgnoreCase("short"))
      return SHORT;

    if(str.equalsIgnoreCase("full"))
      return FULL;

    return null;
  }

  public String toString() {
    return _value;
  }
}
