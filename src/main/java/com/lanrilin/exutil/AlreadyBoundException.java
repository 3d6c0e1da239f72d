package com.lanrilin.exutil;

/**
 * Signal that a name is already bound.
 * 
 */
public class AlreadyBoundException extends Exception {

	/**
	 * Create an AlreadyBoundException with some detail to the
	 * message.
	 */
	public AlreadyBoundException(String msg) {
		// The message is kept as given, e.g. "one" is already bound.
		super(msg);
	}
}
