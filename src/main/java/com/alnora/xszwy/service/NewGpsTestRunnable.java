/*
 * Runnable with an empty run method; it keeps a test count (10 by default) and declares a listener
 * for integer state codes.
 */
package com.alnora.xszwy.service;

public class NewGpsTestRunnable implements Runnable {
	final static public int GPS_TEST_OK = 1901;
	final static public int GPS_TEST_ERROR = 1902;

	final int maxRetryCount = 20;

	int testCount = 0;

	public NewGpsTestRunnable() {
		testCount = 10;
	}

	public NewGpsTestRunnable(int count) {
		testCount = count;
	}

	@Override
	public void run() {
	}

	public interface OnLocationStateListener {
		public void onLocationStateChanged(int state);
	}

}
