/*
 * Static helpers for density conversion, number parsing and string cleanup. parseInt sends the
 * string's bytes through a pipeline that treats a zero byte as the end: it copies up to the first
 * zero, strips trailing spaces and zeros, drops commas, cuts at the first dot, and passes the rest
 * to Integer.parseInt, answering 0 when parsing fails.
 */
package kr.co.welridex.android.nbc.util;

import android.content.Context;
import android.util.DisplayMetrics;

import kr.co.welridex.android.nbc.common.ATData;

// 유틸 클래스이다
public final class Util {
	// DP to PX 이다
	public static int dpToPx(Context c, int dp) {
		DisplayMetrics displayMetrics = c.getResources().getDisplayMetrics();
		// Scales by densityDpi over the 160 dpi baseline using integer division, so the result
		// truncates: 10 dp at 240 dpi gives 2400 / 160 = 15 px.
		int px = dp * displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
		return px;
	}
	
	// parseInt 
	public static int parseInt(String string) {
		byte[] bytes = string.getBytes();
		// Bytes use the platform default charset, and passing the full length skips the zero-byte
		// scan for the length.
		return parseIntFromBytes(bytes, bytes.length);
	}

	/**
	 * Returns the index of the first zero byte, the array length if there is none, or 0 for null.
	 */
	private static int findNulTerminator(byte[] bytes) {
	    int nulTerminator = 0;
	    if (bytes != null) {
	        int end = bytes.length;
	        while (nulTerminator < end && bytes[nulTerminator] != 0) {
	            ++nulTerminator;
	        }	
	    }	

	    return nulTerminator;
	}

	private static int parseIntFromBytes(byte[] bytes, int len) {
		int retval = 0;
		String s;
		
		if(len == -1) {
			len = findNulTerminator(bytes);
		}
			
		// One spare byte in each buffer leaves room for a terminating zero.
		byte[] byteValue = new byte[len + 1];
		byte[] orgValue = new byte[len + 1];

		int trimLen = copyBytes(orgValue, bytes, len);
		if(trimLen == -1) {
			trimLen = findNulTerminator(orgValue);
		}
		
		if (trimLen != 0) {
			trimLen--;
			// strip trailing spaces and NULs
			for (int i = trimLen; i >= 0; i--) {
				if (orgValue[i] == ' ' || orgValue[i] == 0)
					orgValue[i] = 0;
				else
					break; // stop when hit first non-space
			}

			// If the last byte survived, nothing was stripped and the full length is restored;
			// otherwise the length becomes the position of the first zero.
			if (orgValue[trimLen] != 0) {
				trimLen++;
			} else {
				trimLen = findNulTerminator(orgValue);
			}
		} else {
			trimLen = 0;
		}

		trimLen = copyBytes(byteValue, orgValue, trimLen);
		byteValue[trimLen] = 0;
		
		int srcIndex = 0;
		int destIndex = 0;
		
		// Example: "1,234.5  " loses its trailing spaces to become "1,234.5", drops the comma to
		// become "1234.5", then the dot step leaves "1234", which parses to 1234.
		trimLen = findNulTerminator(byteValue);
		
		orgValue = new byte[trimLen+1];
		
		// drop thousands separators
		while(srcIndex < trimLen) {
			if(byteValue[srcIndex] == ',')
				srcIndex++;
			else
				orgValue[destIndex++] = byteValue[srcIndex++];
		}
		
		orgValue[destIndex] = 0;
		
		len = findNulTerminator(orgValue);
		
		byteValue = new byte[len];
		
		System.arraycopy(orgValue, 0, byteValue, 0, len);
		
		// cut off the fraction part
		for(int i=0;i<len;i++) {
			// Every dot becomes a zero byte, so the text ends at the first one and the fraction is
			// discarded rather than rounded.
			if(byteValue[i] == '.')
				byteValue[i] = 0;
		}

		// An empty result, such as from "", "   " or ".5", skips parsing and returns 0.
		if (findNulTerminator(byteValue) != 0) {
			
			try {
				int dataLen = findNulTerminator(byteValue);
				int i = 0;
				while (i < dataLen) {
		        	// Bytes at or above 0x80 advance two positions; if that steps past the end,
		        	// the final byte is left out of the string.
		        	if((int)(byteValue[i]&0xFF) < 0x80)
		        		i++;
		        	else
		        		i += 2;
				}
				
				if(i>dataLen)
					dataLen--;
				
				s = new String(byteValue, 0, dataLen);
				retval = Integer.parseInt(s);
			} catch (NumberFormatException nfe) {
				// Leading spaces, letters, or values outside the int range all end here with 0.
				retval = 0;
			}
		}

		return retval;
	}

	/**
	 * Copies up to len bytes, stopping early at the first zero in src, and returns the count
	 * copied; dest must hold at least that many bytes.
	 */
	private static int copyBytes(byte[] dest, byte[] src, int len) {
		int minLen = Math.min(findNulTerminator(src), len);
		if (minLen != 0) {
			System.arraycopy(src, 0, dest, 0, minLen);
		}
		return minLen;
	}

	public static long parseLong(String string) {
		byte[] bytes = string.getBytes();
		// Unlike parseInt there is no trimming or comma handling, so "1,000" or "5 " gives 0.
		return parseLongFromBytes(bytes, bytes.length);
	}
	
	private static long parseLongFromBytes(byte[] bytes, int size) {
		long retval = 0;
		

		if(size == -1) {
			size = findNulTerminator(bytes);
		}
		
		
		try {
			String s = new String(bytes, 0, size);
			retval =  Long.parseLong(s);
		} catch (NumberFormatException nfe) {
			retval = 0; 		
		}
		
		return retval;
	}

	public static String trimLeading(String s) {
		char[] c = s.toCharArray();
		int start;

		for (start = 0; start < c.length; start++) {
			// Any char at or below the space character counts as blank, which covers ASCII control
			// characters; an all-blank string becomes empty.
			if (c[start] > ' ') {
				break;
			}
		}

		return s.substring(start);
	}

	/**
	 * Trim trailing spaces and control characters
	 * 
	 * @param s string to trim
	 * @return trimmed string
	 */
	public static String trimTrailing(String s) {
		char[] c = s.toCharArray();
		int end = c.length;

		// Walks back from the end with the same at-or-below-space rule; an empty string stays
		// empty.
		while (end > 0 && c[end - 1] <= ' ') {
			end--;
		}
		return s.substring(0, end);
	}

	/**
	 * Format display phone number
	 * 
	 * @param pn phone number.
	 */
	public static String formatPhoneNumber(String pn) {

		if (pn == null)
			return null;

		// Formatting happens only when ATData.debugEnabled is true; otherwise the input is
		// returned unchanged.
		if (true == ATData.debugEnabled) {
			String number = pn.trim().replace("-", "");
			int len = number.length();

			// After dashes are removed, lengths outside 7 to 11 return the original text, dashes
			// included.
			if (7 > len || 11 < len)
				return pn;

			StringBuffer sb = new StringBuffer();
			switch (len) {
				case 7:
				case 8:
					// The last four digits form the tail group: 1234567 becomes 123-4567.
					sb.append(number.substring(0, len - 4));
					sb.append("-");
					sb.append(number.substring(len - 4));
					break;
				case 9:
					// A 9-digit number gets a two-digit head: 021234567 becomes 02-123-4567.
					sb.append(number.substring(0, 2));
					sb.append("-");
					sb.append(number.substring(2, len - 4));
					sb.append("-");
					sb.append(number.substring(len - 4));
					break;
				case 10:
				case 11:
					// A 02 prefix gets a two-digit head and any other prefix gets three:
					// 0212345678 becomes 02-1234-5678, and 01012345678 becomes 010-1234-5678.
					if (number.startsWith("02")) {
						sb.append(number.substring(0, 2));
						sb.append("-");
						sb.append(number.substring(2, len - 4));
					} else {
						sb.append(number.substring(0, 3));
						sb.append("-");
						sb.append(number.substring(3, len - 4));
	
					}
					sb.append("-");
					sb.append(number.substring(len - 4));
					break;
			}
			pn = sb.toString();
		}
		return pn;
	}
	
	
	public static String removeDashes(String s) {
		return s.replace("-", "");
    }

	// 앞뒤 공백과 제어문자를 지운다
	public static String cleanText(String s) {
		return trimTrailing(trimLeading(s));
	}

	// 회사명 정렬 키이다: Nbc 의 그룹처럼 대소문자를 가리지 않는다
	public static String toCompareKey(String s) {
		// Locale.ROOT gives the same key whatever the device's locale.
		return s.toLowerCase(java.util.Locale.ROOT);
	}
}
