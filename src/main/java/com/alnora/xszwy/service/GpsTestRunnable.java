/*
 * Stores a Handler and a test count (4 by default) for a Runnable whose run method is empty, so
 * posting it does nothing.
 */
package com.alnora.xszwy.service;

import android.os.Handler;

public class GpsTestRunnable implements Runnable {
	/**
	 * These share the values 1901 and 1902 with NewGpsTestRunnable.
	 */
	final public static int GPS_TEST_OK = 1901;
	final public static int GPS_TEST_ERROR = 1902;
	Handler mHandler;
	private String TAG = "GpsTestRunnable";
	/**
	 * Never read.
	 */
	final int maxRetryCount = 20;
	int testCount = 0;

	public GpsTestRunnable(int count, Handler handler) {
		mHandler = handler;
		testCount = count;
	}

	public GpsTestRunnable(Handler handler) {
		mHandler = handler;
		testCount = 4;
	}

	@Override
	public void run() {
	}
}
