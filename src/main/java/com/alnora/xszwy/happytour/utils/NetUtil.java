/*
 * Reports whether a URL can be opened by opening and closing its stream. Any exception, including
 * a malformed URL, gives false, and the call blocks while connecting.
 */
package com.alnora.xszwy.happytour.utils;

import android.util.Log;

import java.net.URL;

public class NetUtil {

	/**
	 * 判断给定的URL是否能正常连接
	 * @param strURL	待测试的URL
	 * @return 可连接的话返回true ;不可连接的话返回false
	 */
	public static boolean isURLExist(String strURL){
		Log.v("urlcheck", "url = "+strURL);
		try {
			URL url = new URL(strURL);
			url.openStream().close();
			return true;
			
		}catch(Exception e){
			
			System.out.println("连接打不开!");
			
			return false;
		}

	}
}
