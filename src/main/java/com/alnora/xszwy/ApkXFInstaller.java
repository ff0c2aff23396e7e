package com.alnora.xszwy;

/**
 * The preference key of the voice mode (2 recorded audio, 3 cloud speech).
 */
public class ApkXFInstaller {
	/**
	 * Values already saved stay under this string, so renaming it loses them.
	 */
	public static final String PlayModeKey = "play_mode";
}
