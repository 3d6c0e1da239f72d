/*
 * Tests XmlValidator's static isValid overloads for required values, string length, numeric
 * bounds, enumerations, lists and Validateable objects. Each failing call appends one message to
 * the shared errors vector. The message is built from the field name and two position strings
 * shown as (a:b), so the messages are checked in call order at the end. A Hashtable filled by
 * addValidityFormatError makes isValid report the recorded format error for that field instead of
 * a range result.
 */
package com.lanrilin.xml;

import static org.junit.Assert.*;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class XmlValidatorTest
{
	@Test
	public void validatesValues()
	{
		Vector errors = new Vector();
		// null fails only when the required flag is true; the optional call adds no message.
		assertFalse(XmlValidator.isValid((String)null, "name", "1", "2", 10, true, errors));
		assertTrue(XmlValidator.isValid((String)null, "name", "1", "2", 10, false, errors));
		assertFalse(XmlValidator.isValid("too long text", "name", "1", "2", 5, true, errors));
		// 3 below a minimum of 5 and 9.5 above a maximum of 9 fail, while 5 with both bounds at 5
		// passes, so both bounds are inclusive.
		assertFalse(XmlValidator.isValid(new Integer(3), "count", "3", "4", new Integer(5), null, true, null, errors));
		assertFalse(XmlValidator.isValid(new Double(9.5), "rate", "5", "6", null, new Double(9), true, null, errors));
		assertTrue(XmlValidator.isValid(new Integer(5), "count", "3", "4", new Integer(5), new Integer(5), true, null, errors));
		assertFalse(XmlValidator.isValid("huge", "size", "7", "8", new String[] { "small", "large" }, true, errors));
		assertTrue(XmlValidator.isValid("small", "size", "7", "8", new String[] { "small", "large" }, true, errors));
		// An empty Vector counts as missing when required.
		assertFalse(XmlValidator.isValid(new Vector(), "items", "9", "1", true, errors, true));

		Hashtable table = new Hashtable();
		XmlValidator.addValidityFormatError(table, "count", "2", "3", "x1");
		assertFalse(XmlValidator.isValid(new Integer(1), "count", "2", "3", null, null, true, table, errors));

		assertEquals("name (1:2) is required", errors.elementAt(0));
		assertEquals("name (1:2) exceeds the maximum length of 5 characters", errors.elementAt(1));
		assertEquals("count (3:4) 3 must be >= 5", errors.elementAt(2));
		assertEquals("rate (5:6) 9.5 must be <= 9", errors.elementAt(3));
		assertEquals("size (7:8) \"huge\" is not a valid enumeration value", errors.elementAt(4));
		assertEquals("items (9:1) is required", errors.elementAt(5));
		assertEquals("count (2:3) \"x1\" is not a valid numeric value", errors.elementAt(6));
		// Seven failing calls, seven messages: the passing calls add nothing.
		assertEquals(7, errors.size());
	}

	@Test
	public void collectsErrorsOfValidateables()
	{
		// bad reports one error naming the flag it was asked with, so the collected messages show
		// which boolean isValid passed on to getValidationErrors.
		Validateable bad = new Validateable() {
			public Vector getValidationErrors() { return getValidationErrors(true); }

			public Vector getValidationErrors(boolean all)
			{
				Vector v = new Vector();
				v.addElement("bad " + all);
				return v;
			}
		};
		Vector errors = new Vector();
		assertFalse(XmlValidator.isValid(bad, "obj", "1", "1", true, errors, true));
		Vector list = new Vector();
		list.addElement("plain");
		list.addElement(bad);
		// In a list, the plain string adds nothing and only the Validateable element contributes
		// an error.
		assertFalse(XmlValidator.isValid(list, "objs", "1", "1", true, errors, false));
		// A value that is not a Validateable passes here without adding an error.
		assertTrue(XmlValidator.isValid("plain", "obj", "1", "1", true, errors, true));
		assertEquals("[bad true, bad false]", errors.toString());
	}
}
