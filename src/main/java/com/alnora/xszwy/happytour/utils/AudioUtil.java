/*
 * Reads a media file's duration through MediaMetadataRetriever and truncates the milliseconds to
 * seconds, so 125900 ms gives 125. It formats seconds as minutes and seconds, so 125 gives
 * "02:05".
 */
package com.alnora.xszwy.happytour.utils;

import android.media.MediaMetadataRetriever;

import java.util.Locale;

public class AudioUtil {

	// 音频时长（秒），读不出为 0
	public static int getAudioDuration(String path) {
		int seconds = 0;
		try {
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			mmr.setDataSource(path);
			seconds = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
			mmr.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return seconds;
	}

	// 秒 -> "mm:ss"
	public static String getDurationFormat(int seconds) {
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
