/*
 * Filters the active tab's cards on each change to the search text and shows the matches. Matches
 * are collected in nbcActivity.cardCache, and nbcActivity.searchText keeps the last filtered text
 * so the same text is not filtered twice. When clearingSearch is set, the change goes to
 * clearSearch instead.
 */
package kr.co.welridex.android.nbc;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;

import kr.co.welridex.android.nbc.data.CardData;
import kr.co.welridex.android.nbc.util.CompareData;

final class NbcFilterTextWatcher implements TextWatcher {
	final Nbc nbcActivity;

	NbcFilterTextWatcher(Nbc nbc) {
		nbcActivity = nbc;
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		if (nbcActivity.clearingSearch) {
			nbcActivity.clearSearch();
		} else {
			String filterText = s.toString();
			// Empty text shows the full list for tab 0 or 1 and leaves searchText unchanged.
			if (filterText == null || filterText.length() == 0) {
				if (nbcActivity.tabIndex == 0) {
					nbcActivity.showCardList(nbcActivity.allCards);
				} else if (nbcActivity.tabIndex == 1) {
					nbcActivity.showCardList(nbcActivity.favoriteCards);
				}
			} else {
				ArrayList<CardData> cards = null;
				if (nbcActivity.tabIndex == 0) {
					cards = nbcActivity.allCards;
				} else if (nbcActivity.tabIndex == 1) {
					cards = nbcActivity.favoriteCards;
				}

				// searchText is updated only when the tab has cards, so an empty tab is checked
				// again on the next change.
				if (!nbcActivity.searchText.equals(filterText)) {
					if (cards.size() > 0) {
						if (nbcActivity.cardCache != null && nbcActivity.cardCache.size() > 0) {
							nbcActivity.cardCache.clear();
						}
						nbcActivity.searchText = filterText;
						nbcActivity.cardCache.clear();

						for (int i = 0; i < cards.size(); i++) {
							CardData card = (CardData) cards.get(i);
							String name = card.getName();
							String company = card.getCompany();
							//회사명도 검색대상에 포함해서 결과를 표시한다.
							if(company != null && company.length() > 0){
								if (CompareData.matchesNameOrCompany(name, company, s)) {
									nbcActivity.cardCache.add(card);
								}
							}else{
								if (CompareData.matchesName(name, s)) {
									nbcActivity.cardCache.add(card);
								}
							}
						}
						// The list shown is cardCache itself, which the next filter pass empties
						// and refills.
						nbcActivity.showCardList(nbcActivity.cardCache);
					}
				}
			}
		}
		return;
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public final void afterTextChanged(Editable s) {
	}
}
