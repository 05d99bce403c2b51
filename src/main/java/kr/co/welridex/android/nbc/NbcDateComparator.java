/*
 * Orders CardData objects by create date, newest first, parsing each string with the
 * SimpleDateFormat passed to the constructor.
 */
package kr.co.welridex.android.nbc;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Comparator;

import kr.co.welridex.android.nbc.data.CardData;

final class NbcDateComparator implements Comparator{
	final Nbc nbcActivity;
	private final SimpleDateFormat dateFormat;
	
	NbcDateComparator(Nbc nbc, SimpleDateFormat df){
		nbcActivity = nbc;
		dateFormat = df;
	}
	public int compare(Object obj1, Object obj2) {
		CardData card1 = (CardData)obj1;
		CardData card2 = (CardData)obj2;
		String dateStr1 = card1.getCreateDate();
		String dateStr2 = card2.getCreateDate();
		// Each parse gets a fresh ParsePosition at index 0, because parse advances the position it
		// is given.
		return
		//여기선 내림차순으로 원한다.
		- dateFormat.parse(dateStr1, new ParsePosition(0)).compareTo(
				dateFormat.parse(dateStr2, new ParsePosition(0)));
	}
}
