package com.lanrilin.xml;

import java.util.Vector;

/**
 * Business validation contract for XmlObject classes, reporting errors as String entries in a
 * Vector.
 */
public
interface Validateable
{
	/**
	 * This function is used to generate a vector of (text) error messages for
	 * any business logic errors in an XmlObject.
	 *
	 * @return Vector of fatal XML errors as Java String objects.
	 */
	public Vector getValidationErrors();

	/**
	 * This function is used to generate a vector of (text) error messages for
	 * any business logic errors in an XmlObject.
	 *
	 * @param bTempExceptionThrown
	 *    Walk through the entire structure and return every error in the
	 *    individual objects, or just return 1 to throw an exception and be
	 *    done with it.
	 *
	 * @return Vector of fatal business errors as Java String objects.
	 */
	public Vector getValidationErrors(boolean bTempExceptionThrown);
}
