package kr.co.welridex.android.nbc.util;

import java.util.Locale;

// 이름의 초성 분류, 정렬, 검색 비교를 한다
public final class CompareData {

	// The 19 initial consonants of Hangul syllables, in syllable order.
	private static final String HANGUL_INITIALS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";

	/**
	 * The group a name falls under: a Latin letter as its capital, a Hangul syllable as its initial
	 * consonant; anything else is returned as it is, and isInitial tells it apart.
	 */
	public static char getInitial(String name) {
		if (name == null || name.length() == 0) {
			return '#';
		}
		char c = name.charAt(0);
		if (c >= '\uAC00' && c <= '\uD7A3') {
			// 588 is 21 vowels times 28 finals, the syllables per initial; '이' is 7028 past
			// U+AC00, 7028 / 588 = 11, ㅇ.
			return HANGUL_INITIALS.charAt((c - '\uAC00') / 588);
		}
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return Character.toUpperCase(c);
		}
		return c;
	}

	public static boolean isInitial(char c) {
		return (c >= 'A' && c <= 'Z') || HANGUL_INITIALS.indexOf(c) >= 0;
	}

	/**
	 * Orders by group first (Latin letters, then Hangul initials, names under '#' last), then by
	 * the text without regard to case, so that each group stands in one run.
	 */
	public static int compare(String a, String b) {
		a = a == null ? "" : a;
		b = b == null ? "" : b;
		char ia = getInitial(a);
		char ib = getInitial(b);
		// Anything outside a group becomes the largest char, so '#' names sort after every letter
		// and initial.
		ia = isInitial(ia) ? ia : Character.MAX_VALUE;
		ib = isInitial(ib) ? ib : Character.MAX_VALUE;
		if (ia != ib) {
			return ia < ib ? -1 : 1;
		}
		int r = a.compareToIgnoreCase(b);
		// The exact comparison breaks ties, so "amy" and "Amy" never count as equal.
		return r != 0 ? r : a.compareTo(b);
	}

	public static boolean matchesName(String name, CharSequence text) {
		return contains(name, text);
	}

	public static boolean matchesNameOrCompany(String name, String company, CharSequence text) {
		return contains(name, text) || contains(company, text);
	}

	private static boolean contains(String value, CharSequence text) {
		// Locale.ROOT keeps case folding independent of the device language; an empty text matches
		// every non-null value.
		return value != null
				&& value.toLowerCase(Locale.ROOT).contains(text.toString().toLowerCase(Locale.ROOT));
	}
}
