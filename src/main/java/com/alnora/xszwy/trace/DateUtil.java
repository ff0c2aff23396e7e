/*
 * Returns wall-clock epoch milliseconds, which jump when the clock changes.
 */
package com.alnora.xszwy.trace;

public class DateUtil {
	public static long getMillis() {
		return System.currentTimeMillis();
	}
}
