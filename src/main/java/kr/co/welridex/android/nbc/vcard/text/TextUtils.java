package kr.co.welridex.android.nbc.vcard.text;

// 문자열 유틸이다
public final class TextUtils {
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}
}
