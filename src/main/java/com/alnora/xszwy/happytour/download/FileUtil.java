/*
 * Reads a whole file into memory through a 4096-byte buffer and decodes it once at the end. This
 * keeps multi-byte characters that are split across reads intact. The stream closes in finally,
 * even when reading fails. fileExist only checks presence.
 */
package com.alnora.xszwy.happytour.download;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Local file helpers.
 */
public class FileUtil {

	/** The whole file as text in the given charset. */
	public static String readTxt(String path, String charset) throws IOException {
		FileInputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString(charset);
		} finally {
			in.close();
		}
	}

	public static boolean fileExist(String path) {
		return new File(path).exists();
	}
}
