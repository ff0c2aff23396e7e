package com.alnora.xszwy.service;

/**
 * isFirstLocation turns true once the first accepted fix has decided inside or outside China.
 */
public class GenLocation {
	/**
	 * A static flag with no locking, shared by the whole process.
	 */
	public static boolean isFirstLocation = false;
}
