/*
 * Orders CardData objects by name, leaving the ordering to CompareData.compare; both arguments
 * must be CardData or the casts throw ClassCastException.
 */
package kr.co.welridex.android.nbc;

import java.util.Comparator;

import kr.co.welridex.android.nbc.data.CardData;
import kr.co.welridex.android.nbc.util.CompareData;

final class NbcCardNameComparator implements Comparator{
	final Nbc nbcActivity;
	
	NbcCardNameComparator(Nbc nbc){
		nbcActivity = nbc;
	}
	public int compare(Object obj1, Object obj2) {
		CardData card1 = (CardData)obj1;
		CardData card2 = (CardData)obj2;
		String name1 = card1.getName();
		String name2 = card2.getName();
		return CompareData.compare(name1, name2);
	}
}
