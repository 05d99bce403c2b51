/*
 * Writes the entry at index which into nbcEdit.companyEdit; items must be the array the dialog
 * listed, so the index matches the tapped row.
 */
package kr.co.welridex.android.nbc;

import android.content.DialogInterface;

final class NbcEditCompanyPickerListener implements
	DialogInterface.OnClickListener {
	final NbcEditCompanyPicker picker;
	private final String[] items;

	NbcEditCompanyPickerListener(NbcEditCompanyPicker npt, String[] tmpItems) {
		picker = npt;
		items = tmpItems;
	}

	public final void onClick(DialogInterface dialog, int which) {
		picker.nbcEdit.companyEdit.setText(items[which]);
	}
}
