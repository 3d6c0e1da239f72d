package com.lanrilin.exutil;

import java.util.Vector;

/**
 * Queue class that extends the Vector class primarily making the
 * interface nicer and providing a 'wait' utility.  This class
 * implements synchronization methods internally.
 * 
 */
public class Queue extends Vector {

	/**
	 * Removes all of the elements from this Queue. The Queue
	 * will be empty after this call returns (unless it throws an
	 * exception). This is a synchronized method and therefore
	 * might block calling threads.
	 */
	public synchronized void clear() {
		this.removeAllElements();
	}

	/**
	 * Returns true if this Queue object has no elements, false
	 * otherwise. This is a synchronized method and therefore
	 * might block calling threads.
	 */
	public synchronized boolean empty() {
		// Vector's own methods synchronize on this same monitor, so callers can also lock the
		// Queue to group several calls.
		return size() == 0 ? true : false;
	}

	/**
	 * Remove the next element off this Queue.  This is a
	 * synchronized method and therefore might block calling
	 * threads.
	 */
	public synchronized Object get() {
		// On an empty Queue, peek throws EmptyQueueException before anything is removed.
		Object obj = peek();
		this.removeElementAt(0);
		return obj;
	}

	/**
	 * Looks at the element at the front of this Queue without
	 * removing it from the Queue. This is a synchronized method
	 * and therefore might block calling threads.
	 * 
	 * @exception EmptyQueueException
	 *   If the Queue is Empty.
	 */
	public synchronized Object peek() {
		if (this.size() == 0)
			throw new EmptyQueueException();
		return this.elementAt(0);
	}

	/**
	 * Place an object onto the Queue. This is a synchronized
	 * method and therefore might block calling threads. The
	 * object is returned from the method.
	 */
	public synchronized Object put(Object item) {
		this.addElement(item);
		// Wakes only one waiting thread, which matches the single consumer per item.
		this.notify();
		return item;
	}

	/**
	 * Returns the index of an element in the Queue. The first
	 * object to be removed from the Queue is the one closest to
	 * position 0 (if the thread lock does not interfere). This
	 * is a synchronized method and therefore might block calling
	 * threads. If the object was not found, the return value is
	 * -1. This method doesnt remove the object from the Queue.
	 */
	public synchronized int search(Object o) {
		return indexOf(o);
	}

	/**
	 * Waits on the Queue until an object is available, then
	 * removes and returns it. The timeout only bounds each
	 * individual wait; the Queue is checked again after it
	 * elapses. If the waiting thread is interrupted, null is
	 * returned.
	 *  
	 * @param timeout
	 *   How long each wait lasts (in milliseconds). If this
	 *   is zero, each wait lasts until the thread is notified.
     */
	public synchronized Object waitForObject(int timeout) {
		for (;;) {
			// Rechecking in a loop guards against spurious wakeups and against another consumer
			// taking the item first.
			while (this.empty()) {
				try {
					this.wait(timeout);
				} catch (InterruptedException e) {
					// Returning null here, rather than rethrowing, means null is also what callers
					// see for an interruption.
					return null;
				}
			}
			return get();
		}
	}
}
