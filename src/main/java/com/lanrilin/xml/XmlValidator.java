/*
 * Static checks that report failures by appending readable messages to a caller's Vector and
 * returning false. Every isValid overload starts with mustBePresent, which complains only when a
 * value is required and is null or an empty Vector. After that comes a type-specific check: a
 * length limit for strings, membership in a list of allowed strings, numeric bounds through
 * checkMinimum and checkMaximum, or the errors reported by Validateable objects. Numeric format
 * errors can be stored ahead of time with addValidityFormatError, and the bounds overload reports
 * them before any other check.
 */
package com.lanrilin.xml;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Contains static validation methods, so that various objects do not have to duplicate the same code.
 */
public class XmlValidator
{
    /** message format: element_name, line, column */
    protected static final String REQUIRED = "{0} ({1}:{2}) is required";
    /** message format: element_name, line, column, bad-value */
    protected static final String BAD_FORMAT = "{0} ({1}:{2}) \"{3}\" is not a valid numeric value";
    /** message format: element_name, line, column, field_length_limit */
    protected static final String TOO_LONG = "{0} ({1}:{2}) exceeds the maximum length of {3} characters";
    /** message format: element_name, line, column, element_value, min_value */
    protected static final String MIN_ERROR = "{0} ({1}:{2}) {3} must be >= {4}";
    /** message format: element_name, line, column, element_value, max_value */
    protected static final String MAX_ERROR = "{0} ({1}:{2}) {3} must be <= {4}";
    /** message format: element_name, line, column, element_value */
    protected static final String BAD_ENUM = "{0} ({1}:{2}) \"{3}\" is not a valid enumeration value";
    
    /**
     * Private so the class is never instantiated; every member is static.
     */
    private XmlValidator()
    {
    }
    
    /**
     * Stores a BAD_FORMAT message in error_table under element_name, replacing any earlier entry
     * for that name, and adds nothing to a Vector; the bounds-checking isValid overload later
     * moves it into verror.
     */
    public static void addValidityFormatError(Hashtable error_table,
                                              String element_name,
                                              String line,
                                              String column,
                                              String value)
    {
        Object[] args = { element_name,
                          line,
                          column,
                          value };
        // For example, arguments "qty", "3", "7", "abc" produce: qty (3:7) "abc" is not a valid
        // numeric value.
        error_table.put(element_name, new MessageFormat(BAD_FORMAT).format(args));
    }
    
    /**
     * Returns false only when value exceeds max. The value's runtime class picks the comparison,
     * and max is converted to that type, so a Double max of 4.9 with an Integer value becomes 4
     * and an Integer 5 then fails. Number types not listed here, such as BigDecimal, always pass.
     */
    protected static boolean checkMaximum(Number value, Number max)
    {
        if (value instanceof Integer)
        {
            if (value.intValue() > max.intValue()) return(false);
        }
        else if (value instanceof Float)
        {
            if (value.floatValue() > max.floatValue()) return(false);
        }
        else if (value instanceof Double)
        {
            if (value.doubleValue() > max.doubleValue()) return(false);
        }
        else if (value instanceof Long)
        {
            if (value.longValue() > max.longValue()) return(false);
        }
        else if (value instanceof Short)
        {
            if (value.shortValue() > max.shortValue()) return(false);
        }
        else if (value instanceof Byte)
        {
            if (value.byteValue() > max.byteValue()) return(false);
        }
        return(true);
    }
    
    /**
     * Mirrors checkMaximum with the comparison reversed; for example an Integer 3 against a Double
     * minimum of 3.5 compares 3 with 3 and passes.
     */
    protected static boolean checkMinimum(Number value, Number min)
    {
        if (value instanceof Integer)
        {
            if (value.intValue() < min.intValue()) return(false);
        }
        else if (value instanceof Float)
        {
            if (value.floatValue() < min.floatValue()) return(false);
        }
        else if (value instanceof Double)
        {
            if (value.doubleValue() < min.doubleValue()) return(false);
        }
        else if (value instanceof Long)
        {
            if (value.longValue() < min.longValue()) return(false);
        }
        else if (value instanceof Short)
        {
            if (value.shortValue() < min.shortValue()) return(false);
        }
        else if (value instanceof Byte)
        {
            if (value.byteValue() < min.byteValue()) return(false);
        }
        return(true);
    }
    
    /**
     * This needs no table of errors, as a Boolean is always valid, mustBePresent(...) can handle it.
     */
    public static boolean isValid(Boolean value,
                                  String element_name,
                                  String line,
                                  String column,
                                  boolean required,
                                  Vector verror)
    {
        // A present Boolean has no further rules, so the result is just the inverse of
        // mustBePresent: false only when required and null.
        return(!mustBePresent(value, element_name, line, column, required, verror));
    }
    
    public static boolean isValid(Object value,
                                  String element_name,
                                  String line,
                                  String column,
                                  Object min_value,
                                  Object max_value,
                                  boolean required,
                                  Hashtable error_table,
                                  Vector verror)
    {
        // A format error recorded earlier for this element is reported first and ends the call,
        // skipping the presence and range checks, so each call gives at most one message for it.
        if (error_table != null)
        {
            String key = (String)error_table.get(element_name);
            if (key != null)
            {
                verror.addElement(key);
                return(false);
            }
        }
        if (mustBePresent(value, element_name, line, column, required, verror)) return(false);
        // Bounds apply only when the value and the bound are both Numbers, so a null bound turns
        // that side off. A failed minimum returns before the maximum is checked, so at most one
        // range message is added.
        if ((value instanceof Number) &&
            (min_value instanceof Number) &&
            (!checkMinimum((Number)value, (Number)min_value)))
        {
            Object[] args = { element_name,
                              line,
                              column,
                              value,
                              min_value };
            // MessageFormat formats the Number arguments using the default locale, so a value of
            // 1500 can appear with a grouping separator, such as 1,500.
            verror.addElement(new MessageFormat(MIN_ERROR).format(args));
            return(false);
        }
        if ((value instanceof Number) &&
            (max_value instanceof Number) &&
            (!checkMaximum((Number)value, (Number)max_value)))
        {
            Object[] args = { element_name,
                              line,
                              column,
                              value,
                              max_value };
            verror.addElement(new MessageFormat(MAX_ERROR).format(args));
            return(false);
        }
        return(true);
    }
    
    /**
     * For objects and vectors.
     */
    public static boolean isValid(Object value,
                                  String element_name,
                                  String line,
                                  String column,
                                  boolean required,
                                  Vector verror,
                                  boolean check_vector_members)
    {
        // A missing optional value passes here; a missing required one has already been reported.
        if (mustBePresent(value, element_name, line, column, required, verror)) return(false);
        if (value instanceof Validateable)
        {
            Validateable v = (Validateable)value;
            // The nested object builds its own error list; all of it is copied into verror, and
            // any non-empty list makes the result false.
            Vector sub_verror = v.getValidationErrors(check_vector_members);
            if ((sub_verror != null) && (sub_verror.size() > 0))
            {
                for (int i = 0, len = sub_verror.size(); i < len; i++)
                {
                    verror.addElement(sub_verror.elementAt(i));
                }
                return(false);
            }
        }
        else if (value instanceof Vector)
        {
            // Members are checked in order, and the loop stops at the first Validateable member
            // that reports errors, so later members' errors are not collected. Members that are
            // not Validateable are skipped, and an empty Vector passes.
            Vector vec = (Vector)value;
            for (int i = 0, len = vec.size(); i < len; i++)
            {
                Object o = vec.elementAt(i);
                if (o instanceof Validateable)
                {
                    Validateable v = (Validateable)o;
                    Vector sub_verror = v.getValidationErrors(check_vector_members);
                    if ((sub_verror != null) && (sub_verror.size() > 0))
                    {
                        for (int j = 0, jlen = sub_verror.size(); j < jlen; j++)
                        {
                            verror.addElement(sub_verror.elementAt(j));
                        }
                        return(false);
                    }
                }
            }
            return(true);
        }
        return(true); // not validateable, not a Vector, so just accept it...
    }
    
    /**
     * For strings.
     */
    public static boolean isValid(String value,
                                  String element_name,
                                  String line,
                                  String column,
                                  int limit,
                                  boolean required,
                                  Vector verror)
    {
        // Only null counts as absent, so an empty string satisfies required.
        if (mustBePresent(value, element_name, line, column, required, verror)) return(false);
        // now validate the field limit:
        if ((limit > 0) && (value != null))
        {
            // A limit of zero or less disables the check. For example, with limit 10, "hello
            // world" (11 characters) adds a TOO_LONG message naming 10.
            if (value.length() > limit)
            {
                Object[] args = { element_name,
                                  line,
                                  column,
                                  new Integer(limit) };
                verror.addElement(new MessageFormat(TOO_LONG).format(args));
                return(false);
            }
        }
        return(true);
    }
    
    /**
     * For strings with limited values.
     */
    public static boolean isValid(String value,
                                  String element_name,
                                  String line,
                                  String column,
                                  String[] allowed_values,
                                  boolean required,
                                  Vector verror)
    {
        // A null value that is not required passes, because the enumeration block below needs a
        // non-null value.
        if (mustBePresent(value, element_name, line, column, required, verror)) return(false);
        // now validate the enumerations:
        if ((value != null) && (allowed_values != null) && (allowed_values.length >= 1))
        {
            // Matching is exact and case-sensitive. A null or empty allowed_values array accepts
            // any value.
            for (int i = 0, len = allowed_values.length; i < len; i++)
            {
                if (value.equals(allowed_values[i])) return(true);
            }
            Object[] args = { element_name,
                              line,
                              column,
                              value };
            verror.addElement(new MessageFormat(BAD_ENUM).format(args));
            return(false);
        }
        return(true);
    }
    
    /**
     * Returns true when the value is missing, the opposite sense of isValid, and only then adds a
     * REQUIRED message. When required is false it returns false and adds nothing.
     */
    public static boolean mustBePresent(Object value,
                                        String element_name,
                                        String line,
                                        String column,
                                        boolean required,
                                        Vector verror)
    {
        if (!required) return(false);
        // A Vector counts as present only when it has at least one element. Any other non-null
        // object, even an empty string, counts as present.
        if (value instanceof Vector)
        {
            Vector vec = (Vector)value;
            if (vec.size() > 0) return(false);
        }
        else if (value != null) return(false);
        Object[] args = { element_name,
                          line,
                          column };
        verror.addElement(new MessageFormat(REQUIRED).format(args));
        return(true); // was not present
    }
}
