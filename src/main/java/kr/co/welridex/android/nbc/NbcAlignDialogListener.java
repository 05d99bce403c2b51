/*
 * Handles a pick in the align dialog. A changed index is saved to preferences, applied and used to
 * redraw the active tab's list, and then the search keyword is cleared.
 */
package kr.co.welridex.android.nbc;

import android.content.DialogInterface;

import kr.co.welridex.android.nbc.util.PreferenceControl;

final class NbcAlignDialogListener implements
	DialogInterface.OnClickListener{
	final Nbc nbcActivity;
	
	NbcAlignDialogListener(Nbc nbc){
		nbcActivity = nbc;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Picking the item that is already active only dismisses the dialog, so nothing is saved
		// or redrawn.
		if (nbcActivity.alignType != which) {
			nbcActivity.alignType = which;
			PreferenceControl.saveInt(nbcActivity, "config",
					"align_type", nbcActivity.alignType);
			nbcActivity.applyAlignType(nbcActivity.alignType);
			nbcActivity.setAlignBackground(nbcActivity.alignType);
			// A tab whose list is empty is reloaded instead of shown, and tab indexes other than 0
			// and 1 skip the redraw.
			if (nbcActivity.tabIndex == 0) {
				if (nbcActivity.allCards.size() <= 0) {
					nbcActivity.reloadCards();
				} else {
					nbcActivity.showCardList(nbcActivity.allCards);
				}
			} else if (nbcActivity.tabIndex == 1) {
				if (nbcActivity.favoriteCards.size() <= 0) {
					nbcActivity.reloadCards();
				} else {
					nbcActivity.showCardList(nbcActivity.favoriteCards);
				}
			}
			nbcActivity.clearKeyword();
		}
	}
}
