package kr.co.welridex.android.nbc;

import java.util.Comparator;

import kr.co.welridex.android.nbc.data.CardData;
import kr.co.welridex.android.nbc.util.CompareData;
import kr.co.welridex.android.nbc.util.Util;

final class NbcCompanyNameComparator implements Comparator{
	final Nbc nbcActivity;
	
	NbcCompanyNameComparator(Nbc nbc){
		nbcActivity = nbc;
	}
	public int compare(Object obj1, Object obj2) {
		CardData card1 = (CardData)obj1;
		CardData card2 = (CardData)obj2;
		String company1 = card1.getCompany();
		String company2 = "";
		
		if(company1 != null && company1.length() > 0){
			company1 = Util.cleanText(card1.getCompany().replace('\u321c', ' ').replace("(주)", ""));
			company1 = Util.toCompareKey(company1);
		}else{
			// A card without a company sorts after one with a company, and two without compare
			// as equal.
			company2 = card2.getCompany();
			return (company2 != null && company2.length() > 0) ? 1 : 0;
		}
		// Reached only when card1 has a company, so a blank company on card2 returns -1; ("Acme",
		// "") gives -1 and card1 comes first.
		company2 = card2.getCompany();
		if(company2 != null && company2.length() > 0){
			company2 = Util.cleanText(card2.getCompany().replace('\u321c', ' ').replace("(주)", ""));
			company2 = Util.toCompareKey(company2);
		}else{
			return -1;
		}
		return CompareData.compare(company1, company2);
	}
}
