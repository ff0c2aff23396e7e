/*
 * Fetches a URL with 10-second connect and read timeouts and returns the body only for status 200.
 * Any other status or exception gives null, and finally disconnects the connection. regMatch
 * passes straight to LocalReglxMethod.
 */
package com.alnora.xszwy.happytour.reglex;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;

public class HtmlRequest {
	/**
	 * The page body as UTF-8 text, null on any failure.
	 */
	public static String getPage(String strURL) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(strURL).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			in.close();
			// The body is decoded once after it is fully read, ignoring any charset the server
			// declares.
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	public static Matcher regMatch(String strContent, String strRegex) {
		return LocalReglxMethod.regMatch(strContent, strRegex);
	}
}
