package kr.co.welridex.android.nbc.common;

public class ATData {
	/**
	 * Global switch shared across the app; it is not read by the code here.
	 */
	public static boolean  debugEnabled = false;			// 정적변수는 이렇게 사용
}
