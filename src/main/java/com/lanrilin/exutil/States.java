package com.lanrilin.exutil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Convert Strings for US State names to abbreviations and
 * abbreviations to names.
 * 
 */
public class States {

	// Assoc. Hashtable of states, abbreviation --> name.
	protected static Hashtable _abbreviations = new Hashtable();
	// Assoc. Hashtable of states, name --> abbreviation.
	protected static Hashtable _states = new Hashtable();
	static {
		// Initialize list of states.
		_abbreviations.put("AL", "Alabama");
		// Includes DC and Puerto Rico, so these tables hold 52 entries, not just states.
		_abbreviations.put("AK", "Alaska");
		_abbreviations.put("AZ", "Arizona");
		_abbreviations.put("AR", "Arkansas");
		_abbreviations.put("CA", "California");
		_abbreviations.put("CO", "Colorado");
		_abbreviations.put("CT", "Connecticut");
		_abbreviations.put("DE", "Delaware");
		_abbreviations.put("DC", "District of Columbia");
		_abbreviations.put("FL", "Florida");
		_abbreviations.put("GA", "Georgia");
		_abbreviations.put("HI", "Hawaii");
		_abbreviations.put("ID", "Idaho");
		_abbreviations.put("IL", "Illinois");
		_abbreviations.put("IN", "Indiana");
		_abbreviations.put("IA", "Iowa");
		_abbreviations.put("KS", "Kansas");
		_abbreviations.put("KY", "Kentucky");
		_abbreviations.put("LA", "Louisiana");
		_abbreviations.put("ME", "Maine");
		_abbreviations.put("MD", "Maryland");
		_abbreviations.put("MA", "Massachusetts");
		_abbreviations.put("MI", "Michigan");
		_abbreviations.put("MN", "Minnesota");
		_abbreviations.put("MS", "Mississippi");
		_abbreviations.put("MO", "Missouri");
		_abbreviations.put("MT", "Montana");
		_abbreviations.put("NE", "Nebraska");
		_abbreviations.put("NV", "Nevada");
		_abbreviations.put("NH", "New Hampshire");
		_abbreviations.put("NJ", "New Jersey");
		_abbreviations.put("NM", "New Mexico");
		_abbreviations.put("NY", "New York");
		_abbreviations.put("NC", "North Carolina");
		_abbreviations.put("ND", "North Dakota");
		_abbreviations.put("OH", "Ohio");
		_abbreviations.put("OK", "Oklahoma");
		_abbreviations.put("OR", "Oregon");
		_abbreviations.put("PA", "Pennsylvania");
		_abbreviations.put("PR", "Puerto Rico");
		_abbreviations.put("RI", "Rhode Island");
		_abbreviations.put("SC", "South Carolina");
		_abbreviations.put("SD", "South Dakota");
		_abbreviations.put("TN", "Tennessee");
		_abbreviations.put("TX", "Texas");
		_abbreviations.put("UT", "Utah");
		_abbreviations.put("VT", "Vermont");
		_abbreviations.put("VA", "Virginia");
		_abbreviations.put("WA", "Washington");
		_abbreviations.put("WV", "West Virginia");
		_abbreviations.put("WI", "Wisconsin");
		_abbreviations.put("WY", "Wyoming");

		// Make a reverse fill.
		Enumeration e = _abbreviations.keys();
		while (e.hasMoreElements()) {
			String key = (String)e.nextElement();
			String value = (String)_abbreviations.get(key);
			_states.put(value, key);
		}
	}

	/**
	 * Get a state abbreviation from the full name.
	 *<p> 
	 * @return The state's abbreviation corresponding to the given
	 *   full name. <code>Null</code> if the full name is not matched.
	 *   The state name is CASE SENSITIVE.
	 */
	public static String getAbbreviation(String stateName) {
		// An exact key match is required; "texas" or " Texas" returns null.
		return (String)_states.get(stateName);
	}

	/**
	 * Return a complete list of the states' abbreviations.
	 *
	 * @return A unique, sorted, vector of all state abbreviations. 
	 */
	public static Vector getAbbreviations() {
		// SortedVector orders the keys by toString; Hashtable's key order is unspecified.
		SortedVector v = new SortedVector();
		Enumeration e = _abbreviations.keys();
		while (e.hasMoreElements())
			v.addUniqueElement(e.nextElement());
		return v;
	}

	/**
	 * Get a state's full name from the abbreviation.
	 *
	 * @return The state's full name corresponding to the given
	 *   abbreviation. If the full name is not matched, This
	 *   returns <code>null</code>. The abbreviation is CASE
	 *   SENSITIVE.
	 */
	public static String getNameFromAbbreviation(String abb) {
		return (String)_abbreviations.get(abb);
	}

	/**
	 * Return a complete list of the states.
	 *
	 * @return A unique, sorted, vector of all full state names. 
	 */
	public static Vector getNames() {
		SortedVector v = new SortedVector();
		// Names are sorted alphabetically, so their order need not follow the order of the
		// abbreviations.
		Enumeration e = _abbreviations.elements();
		while (e.hasMoreElements())
			v.addUniqueElement(e.nextElement());
		return v;
	}
}
