/*
 * Reads a local text file as UTF-8 and turns each regex match into a map from caller-given key
 * names to capture groups, returning the maps in match order. The file content is also kept in the
 * public static strPage, so it holds whatever the latest getReg call read, or null after a failed
 * read.
 */
package com.alnora.xszwy.happytour.reglex;

import com.alnora.xszwy.happytour.download.FileUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalReglxMethod {
	public static String strPage = null;
	/**
	 * 正则匹配
	 * @param strContent
	 * @param strRegex
	 * @return 
	 */
	public static Matcher regMatch(String strContent, String strRegex) {
		// Matching ignores case, so a pattern such as <title>(.*?)</title> also matches TITLE
		// tags.
		Pattern pattern = Pattern.compile(strRegex,Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(strContent);


		return matcher;
	}
	/**
	 * @param strURL	网址
	 * @param strRex	正则表达式
	 * @param sP	哈希表键值对
	 * @return
	 */
	public static ArrayList<HashMap<String, String>> getReg(String strURL, String strRex, String[] sP) {
		ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();

		/*** 通过FileUtil读取本地文件 ***/
		try
		{
			strPage=FileUtil.readTxt(strURL, "utf-8");
		}
		catch (IOException e) {
			// A failed read leaves strPage null, which skips matching and yields an empty list.
			strPage = null;
			e.printStackTrace();
		}
		System.out.println("strPage:"+strPage);

		/**
		 * 若读取的文件内容不为空的话, 执行正则匹配封装哈希数组
		 */
		if (strPage != null) {
			Matcher matcher = regMatch(strPage, strRex);
			while (matcher.find()) {
				/*** HashMap<String,String> ***/
				HashMap<String, String> map = new HashMap<String, String>();
				for (int iIndex = 1; iIndex <= matcher.groupCount(); iIndex++) {
					/**
					 * 将matcher.group(i)转换为String, 并将数据存入 map.put(sP[i-1], str); sP: 头信息集合
					 */
					switch(iIndex){
					case 1:map.put(sP[iIndex-1], matcher.group(iIndex));
					break;

					case 2:map.put(sP[iIndex-1], matcher.group(iIndex));
					break;

					case 3:map.put(sP[iIndex-1], matcher.group(iIndex));
					break;
					case 4:map.put(sP[iIndex-1], matcher.group(iIndex));
					break;
					case 5:map.put(sP[iIndex-1], matcher.group(iIndex));
					break;
					case 6:map.put(sP[iIndex-1], matcher.group(iIndex));
					break;
					case 7:map.put(sP[iIndex-1], matcher.group(iIndex));
					break;
					case 8:map.put(sP[iIndex-1], matcher.group(iIndex));
					break;
					case 9:map.put(sP[iIndex-1], matcher.group(iIndex));
					break;
					case 10:map.put(sP[iIndex-1], matcher.group(iIndex));
					break;
					case 11:map.put(sP[iIndex-1], matcher.group(iIndex));
					break;
					}
				}
				mList.add(map);
			}
		}// if() 模块
		return mList;
	}
	
}
