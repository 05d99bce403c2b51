/*
 * Writes the entry at index which into nbcEdit.emailEdit; items must be the array the dialog
 * listed, so the index matches the tapped row.
 */
package kr.co.welridex.android.nbc;

import android.content.DialogInterface;

final class NbcEditEmailPickerListener implements
	DialogInterface.OnClickListener {

	final NbcEditEmailPicker picker;
	private final String[] items;

	NbcEditEmailPickerListener(NbcEditEmailPicker npt, String[] tmpItems) {
		picker = npt;
		items = tmpItems;
	}

	public final void onClick(DialogInterface dialog, int which) {
		picker.nbcEdit.emailEdit.setText(items[which]);
	}
}
