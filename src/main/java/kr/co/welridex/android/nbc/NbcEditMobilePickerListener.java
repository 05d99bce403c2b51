/*
 * Writes the entry at index which into nbcEdit.mobileEdit; items must be the array the dialog
 * listed, so the index matches the tapped row.
 */
package kr.co.welridex.android.nbc;

import android.content.DialogInterface;

final class NbcEditMobilePickerListener implements
	DialogInterface.OnClickListener {
	final NbcEditMobilePicker picker;
	private final String[] items;

	NbcEditMobilePickerListener(NbcEditMobilePicker npo, String[] tmpItems) {
		picker = npo;
		items = tmpItems;
	}

	public final void onClick(DialogInterface dialog, int which) {
		picker.nbcEdit.mobileEdit.setText(items[which]);
	}
}
