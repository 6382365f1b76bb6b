/*
 * Synchronized holder for the worker thread; it is set to null after the run or on cancel.
 */
package com.lf.commons.swing;

class ThreadHolder {

	private Thread thread = null;

	ThreadHolder(Thread thread) {
		super();
		this.thread = thread;
	}

	synchronized Thread getThread() {return this.thread;}

	synchronized void clearThread() {this.thread = null;}

}
