package com.lanrilin.exutil;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Create a vector of sorted objects. Objects added via
 * addUniqueElement(Object) or addNonuniqueElement(Object) are
 * ordered alphabetically using the toString methods of the objects.
 * 
 */
public class SortedVector extends Vector {

	/** 
	 * Add an element to this vector in alphabetical order.
	 */
	private void addElement(Object obj, boolean is_unique) {

		// Binary search over [left, right) for the insert position; it relies on the vector
		// already being sorted.
		int left = 0;
		int right = this.size();
		int i = right / 2;
		while (left != right) {
			// We're looking for the <obj>'s index.

			Object compare = elementAt(i);
			int value = obj.toString().compareTo(compare.toString());
			if (value == 0) {
				// For unique adds, an equal toString means the object is already present and is
				// not added.
				if (is_unique) return;
				// A non-unique equal element is inserted just before the match found, which may be
				// any of the equal run.
				break;
			}

			if (value < 0)
				right = i;
			else
				left  = i + 1;

			// Example: with size 4 and left 3, right 4, i becomes 3; once left equals right, i is
			// the insertion point.
			i = (left + right) / 2;
		}

		// i equals size when the object sorts after every element, and it is then appended.
		if (i == this.size())
			super.addElement(obj);
		else
			this.insertElementAt(obj, i);
	}

	/** 
	 * Add an element to this vector in alphabetical order.
	 * Not necessarily unique.
	 */
	public void addNonuniqueElement(Object obj) {
		addElement(obj, false);		
	}

	/** 
	 * Add an element to this vector in alphabetical order.
	 * If the object is already in the vector, it is not added again.
	 */
	public void addUniqueElement(Object obj) {
		addElement(obj, true);		
	}

	/**
	 * Make a new Vector using toString alphabetical ordering of the
	 * toString values.
	 */
	public static Vector sort(Vector v) {
		return sort(v, false);
	}

	/**
	 * Make a new Vector using toString alphabetical ordering of the
	 * toString values. Objects are only added if they're unique.
	 */
	public static Vector sort(Vector v, boolean is_unique) {
		SortedVector copy = new SortedVector();		
		Enumeration e = v.elements();
		while (e.hasMoreElements())
			copy.addElement(e.nextElement(), is_unique);
		return copy;
	}

	/**
	 * Make a new array using toString alphabetical ordering of the
	 * toString values.
	 */
	public static Object[] sort(Object[] o) {
		return sort(o, false);
	}

	/**
	 * Make a new array using toString alphabetical ordering of the
	 * toString values. Objects are only added if they're unique.
	 */
	public static Object[] sort(Object[] o, boolean is_unique) {
		if (o == null)
			return null;

		SortedVector copy = new SortedVector();		
		int i = o.length;
		// Reverse walk: among equal toString values, a unique sort keeps the one nearest the end
		// of the array.
		while (--i >= 0)
			copy.addElement(o[i], is_unique);
		// Transfer to a copy array.
		Object[] retval = new Object[copy.size()];
		copy.copyInto(retval);
		// Return.
		return retval;
	}

	/**
	 * Copy this vector to an array of Object.
	 */
	public Object[] toArray() {
		Object[] o = new Object[this.size()];
		this.copyInto(o);
		return o;
	}
}
