/*
 * Holds the three job states as shared constants, so states can be compared with ==. fromString
 * turns text back into a constant and toString gives the text.
 */
package com.lanrilin.xmlf;

/** The current state of a job (queued,active,complete). */
public class CurrentState {
  public static final CurrentState QUEUED = new CurrentState("queued");

  public static final CurrentState ACTIVE = new CurrentState("active");

  public static final CurrentState COMPLETE = new CurrentState("complete");

  private String _value = null;

  private CurrentState(String s) {
    _value = s;
  }

  /**
   * Returns a CurrentState from the specified string.
   */
  public static CurrentState fromString(String str) {
    // Matching ignores case, so "QUEUED" gives QUEUED; null and any other text give null.
    if(str == null)
      return null;

    if(str.equalsIgnoreCase("queued"))
      return QUEUED;

    if(str.equalsIgnoreCase("active"))
      return ACTIVE;

    if(str.equalsIgnoreCase("complete"))
      return COMPLETE;

    return null;
  }

  public String toString() {
    return _value;
  }
}
