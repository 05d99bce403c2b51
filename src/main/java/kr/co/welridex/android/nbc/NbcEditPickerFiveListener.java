package kr.co.welridex.android.nbc;

import android.content.DialogInterface;

/**
 * Puts the tapped item into the fax field; which indexes items.
 */
final class NbcEditPickerFiveListener implements
	DialogInterface.OnClickListener {
	final NbcEditPickerFive picker;
	private final String[] items;

	NbcEditPickerFiveListener(NbcEditPickerFive npt, String[] tmpItems) {
		picker = npt;
		items = tmpItems;
	}

	public final void onClick(DialogInterface dialog, int which) {
		picker.nbcEdit.faxEdit.setText(items[which]);
	}
}
