/*
 * Logging hooks with no parameters and empty bodies, so every call does nothing.
 */
package kr.co.welridex.android.nbc.common;

public class ATLog {
	
	public static void logInfo() {
	}
	
	public static void logWarning() {
	}
	
	public static void logDebug() {
	}
}
