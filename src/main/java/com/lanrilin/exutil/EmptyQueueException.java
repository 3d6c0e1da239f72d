package com.lanrilin.exutil;

/**
 * Signal that the Queue is empty.
 * 
 */
public class EmptyQueueException extends RuntimeException {

	/**
	 * Create a bare EmptyQueueException.
	 */
	public EmptyQueueException() {
		// This is unchecked, so callers such as peek() need not declare it.
		super();
	}
}
