/*
 * Sends console and Android log output only while the static isDebug flag is set; it starts false,
 * so nothing is printed until a caller turns it on.
 */
package com.torsabex.mvc.helper;

import android.util.Log;

public class MvcsLog {

	public static boolean isDebug = false;
	public static String TAG = "mvcs";
	public static String SEGMENT = "--->";
	public static String ERROR = "Error";
	public static String INFO = "info";
	
	public static void println(String msg) {
		
		if (isDebug) {
			
			System.out.println(msg);
		}
	}
	
	/**
	 * 打印错误日志
	 * @param err
	 */
	public static void logError(String err) {
	
		if(isDebug) {
			
			// The tag joins three mutable static fields; with their defaults it reads
			// mvcs--->Error.
			Log.e(TAG + SEGMENT + ERROR, err);
		}
	}
	
	/**
	 * 打印信息日志
	 * @param info
	 */
	public static void logInfo(String info) {
		if(isDebug) {
		
			Log.e(TAG + SEGMENT + INFO, info);
		}
	}
}
