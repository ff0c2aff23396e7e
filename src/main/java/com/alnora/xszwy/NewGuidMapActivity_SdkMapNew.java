package com.alnora.xszwy;

/**
 * Whether the guide map plays items automatically as the user walks.
 */
public class NewGuidMapActivity_SdkMapNew {
	/**
	 * Static, so it is shared across the process and back to false after a restart.
	 */
	public static boolean bIsAutoPlay = false;
}
