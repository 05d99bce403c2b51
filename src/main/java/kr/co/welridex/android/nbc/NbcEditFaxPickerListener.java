/*
 * Writes the entry at index which into nbcEdit.faxEdit; items must be the array the dialog listed,
 * so the index matches the tapped row.
 */
package kr.co.welridex.android.nbc;

import android.content.DialogInterface;

final class NbcEditFaxPickerListener implements
	DialogInterface.OnClickListener {
	final NbcEditFaxPicker picker;
	private final String[] items;

	NbcEditFaxPickerListener(NbcEditFaxPicker npt, String[] tmpItems) {
		picker = npt;
		items = tmpItems;
	}

	public final void onClick(DialogInterface dialog, int which) {
		picker.nbcEdit.faxEdit.setText(items[which]);
	}
}
