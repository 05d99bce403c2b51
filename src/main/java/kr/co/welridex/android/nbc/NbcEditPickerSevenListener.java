package kr.co.welridex.android.nbc;

import android.content.DialogInterface;

/**
 * Puts the tapped item into the address field; which indexes items.
 */
final class NbcEditPickerSevenListener implements
	DialogInterface.OnClickListener {

	final NbcEditPickerSeven picker;
	private final String[] items;

	NbcEditPickerSevenListener(NbcEditPickerSeven npt, String[] tmpItems) {
		picker = npt;
		items = tmpItems;
	}

	public final void onClick(DialogInterface dialog, int which) {
		picker.nbcEdit.addressEdit.setText(items[which]);
	}
}
