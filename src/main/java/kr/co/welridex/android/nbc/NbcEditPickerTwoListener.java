package kr.co.welridex.android.nbc;

import android.content.DialogInterface;

/**
 * Puts the tapped item into the web field; which indexes items.
 */
final class NbcEditPickerTwoListener implements
		DialogInterface.OnClickListener {
	final NbcEditPickerTwo picker;
	private final String[] items;

	NbcEditPickerTwoListener(NbcEditPickerTwo npt, String[] tmpItems) {
		picker = npt;
		items = tmpItems;
	}

	public final void onClick(DialogInterface dialog, int which) {
		picker.nbcEdit.webEdit.setText(items[which]);
	}
}
