package com.lanrilin.xmlf;

/** The disposition of a job or an attempt (success,failure,cancelled). */
public class Disposition {
  public static final Disposition SUCCESS = new Disposition("success");

  public static final Disposition FAILURE = new Disposition("failure");

  public static final Disposition CANCELLED = new Disposition("cancelled");

  private String _value = null;

  /**
   * The constructor is private, so the three constants are the only instances and == compares
   * them.
   */
  private Disposition(String s) {
    _value = s;
  }

  /**
   * Returns a Disposition from the specified string.
   */
  public static Disposition fromString(String str) {
    if(str == null)
      return null;

    if(str.equalsIgnoreCase("success"))
      return SUCCESS;

    if(str.equalsIgnoreCase("failure"))
      return FAILURE;

    if(str.equalsIgnoreCase("cancelled"))
      return CANCELLED;

    // An unknown string gives null, as a null one does, so callers must check. Matching ignores
    // case.
    return null;
  }

  public String toString() {
    return _value;
  }
}
