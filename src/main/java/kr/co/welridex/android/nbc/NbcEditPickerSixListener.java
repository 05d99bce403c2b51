package kr.co.welridex.android.nbc;

import android.content.DialogInterface;

/**
 * Puts the tapped item into the email field; which indexes items.
 */
final class NbcEditPickerSixListener implements
	DialogInterface.OnClickListener {

	final NbcEditPickerSix picker;
	private final String[] items;

	NbcEditPickerSixListener(NbcEditPickerSix npt, String[] tmpItems) {
		picker = npt;
		items = tmpItems;
	}

	public final void onClick(DialogInterface dialog, int which) {
		picker.nbcEdit.emailEdit.setText(items[which]);
	}
}
