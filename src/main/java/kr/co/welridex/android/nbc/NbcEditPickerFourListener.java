package kr.co.welridex.android.nbc;

import android.content.DialogInterface;

/**
 * Puts the tapped item into the company field; which indexes items.
 */
final class NbcEditPickerFourListener implements
	DialogInterface.OnClickListener {
	final NbcEditPickerFour picker;
	private final String[] items;

	NbcEditPickerFourListener(NbcEditPickerFour npt, String[] tmpItems) {
		picker = npt;
		items = tmpItems;
	}

	public final void onClick(DialogInterface dialog, int which) {
		picker.nbcEdit.companyEdit.setText(items[which]);
	}
}
