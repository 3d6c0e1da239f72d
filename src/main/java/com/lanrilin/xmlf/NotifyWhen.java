/*
 * Holds the four notification choices as shared constants, so equal choices are the same object
 * and can be compared with ==. fromString reads the text back into a constant and toString writes
 * it out.
 */
package com.lanrilin.xmlf;

/** When to send an e-mail notification (never,success,failure,always). */
public class NotifyWhen {
  public static final NotifyWhen NEVER = new NotifyWhen("never");

  public static final NotifyWhen SUCCESS = new NotifyWhen("success");

  public static final NotifyWhen FAILURE = new NotifyWhen("failure");

  public static final NotifyWhen ALWAYS = new NotifyWhen("always");

  private String _value = null;

  private NotifyWhen(String s) {
    _value = s;
  }

  /**
   * Returns a NotifyWhen from the specified string.
   */
  public static NotifyWhen fromString(String str) {
    // Case is ignored, so "Always" gives ALWAYS; null or unknown text gives null rather than a
    // default choice.
    if(str == null)
      return null;

    if(str.equalsIgnoreCase("never"))
      return NEVER;

    if(str.equalsIgnoreCase("success"))
      return SUCCESS;

    if(str.equalsIgnoreCase("failure"))
      return FAILURE;

    if(str.equalsIgnoreCase("always"))
      return ALWAYS;

    return null;
  }

  public String toString() {
    return _value;
  }
}
