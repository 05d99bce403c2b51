package kr.co.welridex.android.nbc;

import android.content.DialogInterface;

/**
 * Puts the tapped item into the phone field; which indexes items.
 */
final class NbcEditPickerThreeListener implements DialogInterface.OnClickListener {
	final NbcEditPickerThree picker;
	private final String[] items;

	NbcEditPickerThreeListener(NbcEditPickerThree npt, String[] tmpItems) {
		picker = npt;
		items = tmpItems;
	}

	public final void onClick(DialogInterface dialog, int which) {
		picker.nbcEdit.phoneEdit.setText(items[which]);
	}
}
