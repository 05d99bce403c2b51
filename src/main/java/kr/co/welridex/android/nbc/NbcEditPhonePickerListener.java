/*
 * Writes the entry at index which into nbcEdit.phoneEdit; items must be the array the dialog
 * listed, so the index matches the tapped row.
 */
package kr.co.welridex.android.nbc;

import android.content.DialogInterface;

final class NbcEditPhonePickerListener implements DialogInterface.OnClickListener {
	final NbcEditPhonePicker picker;
	private final String[] items;

	NbcEditPhonePickerListener(NbcEditPhonePicker npt, String[] tmpItems) {
		picker = npt;
		items = tmpItems;
	}

	public final void onClick(DialogInterface dialog, int which) {
		picker.nbcEdit.phoneEdit.setText(items[which]);
	}
}
