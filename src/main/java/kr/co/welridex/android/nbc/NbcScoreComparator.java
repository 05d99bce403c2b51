/*
 * Orders CardData objects by use count, highest first.
 */
package kr.co.welridex.android.nbc;

import java.util.Comparator;

import kr.co.welridex.android.nbc.data.CardData;

final class NbcScoreComparator implements Comparator{
	final Nbc nbcActivity;
	
	NbcScoreComparator(Nbc nbc){
		nbcActivity = nbc;
	}
	/**
	 * Use counts 5 and 3 give -(5 - 3) = -2, so the card used 5 times sorts first.
	 */
	public int compare(Object obj1, Object obj2) {
		CardData card1 = (CardData)obj1;
		CardData card2 = (CardData)obj2;
		int score1 = card1.getUseCount();
		int score2 = card2.getUseCount();
		//내림차순, 제거하면 오름차순
		return -(score1 - score2);
	}
}
