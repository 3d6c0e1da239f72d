package com.lanrilin.exutil;

/**
 * Signal that the bound object is not found.
 * 
 */
public class NotBoundException extends Exception {

	/**
	 * Create a bare NotBoundException.
	 */
	public NotBoundException() {
		// No detail message; getMessage() returns null.
		super();
	}

	/**
	 * Create a NotBoundException with some detail to the
	 * message.
	 */
	public NotBoundException(String msg) {
		super(msg);
	}
}
