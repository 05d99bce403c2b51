/*
 * Writes the entry at index which into nbcEdit.webEdit; items must be the array the dialog listed,
 * so the index matches the tapped row.
 */
package kr.co.welridex.android.nbc;

import android.content.DialogInterface;

final class NbcEditWebPickerListener implements
		DialogInterface.OnClickListener {
	final NbcEditWebPicker picker;
	private final String[] items;

	NbcEditWebPickerListener(NbcEditWebPicker npt, String[] tmpItems) {
		picker = npt;
		items = tmpItems;
	}

	public final void onClick(DialogInterface dialog, int which) {
		picker.nbcEdit.webEdit.setText(items[which]);
	}
}
