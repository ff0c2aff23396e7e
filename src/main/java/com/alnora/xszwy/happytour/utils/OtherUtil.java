package com.alnora.xszwy.happytour.utils;

import java.util.Locale;
import java.util.regex.Pattern;

public class OtherUtil {
	/**
	 * One character in U+4E00 to U+9FA5 is enough, because isChinese2 uses find() and not
	 * matches().
	 */
	private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

	/**
	 * Metres as text: type "0" in Chinese units (米, 公里), otherwise m and km; a kilometre and
	 * more with one decimal.
	 */
	public static String FormatDistanceNew(double metres, String type) {
		boolean cn = "0".equals(type);
		// Below a kilometre the metres are truncated, not rounded: 999.9 gives "999 m".
		if (metres < 1000)
			return (int) metres + (cn ? "米" : " m");
		// Locale.US keeps the decimal point a dot in every locale: 1234 m gives "1.2 km".
		return String.format(Locale.US, "%.1f", metres / 1000) + (cn ? "公里" : " km");
	}

	/**
	 * True when the text holds a Chinese character.
	 */
	public static boolean isChinese2(String text) {
		return text != null && CHINESE.matcher(text).find();
	}

	/**
	 * 0 Chinese, 1 any other language.
	 */
	public static int getLangType(String text) {
		return isChinese2(text) ? 0 : 1;
	}
}
