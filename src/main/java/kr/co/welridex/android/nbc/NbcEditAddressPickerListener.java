/*
 * Writes the entry at index which into nbcEdit.addressEdit; items must be the array the dialog
 * listed, so the index matches the tapped row.
 */
package kr.co.welridex.android.nbc;

import android.content.DialogInterface;

final class NbcEditAddressPickerListener implements
	DialogInterface.OnClickListener {

	final NbcEditAddressPicker picker;
	private final String[] items;

	NbcEditAddressPickerListener(NbcEditAddressPicker npt, String[] tmpItems) {
		picker = npt;
		items = tmpItems;
	}

	public final void onClick(DialogInterface dialog, int which) {
		picker.nbcEdit.addressEdit.setText(items[which]);
	}
}
