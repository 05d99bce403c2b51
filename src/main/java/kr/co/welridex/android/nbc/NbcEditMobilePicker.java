/*
 * On each click of the attached view, shows a titled dialog listing the given strings, and the
 * chosen one goes into nbcEdit.mobileEdit.
 */
package kr.co.welridex.android.nbc;

import android.app.AlertDialog;
import android.view.View;

final class NbcEditMobilePicker implements View.OnClickListener {
	final NbcEdit nbcEdit;
	private final String[] items;

	NbcEditMobilePicker(NbcEdit ne, String[] tmpItems) {
		nbcEdit = ne;
		items = tmpItems;
	}

	/**
	 * Each click builds a new dialog and listener, and both share this items array.
	 */
	public void onClick(View v) {
		new AlertDialog.Builder(nbcEdit).setTitle(R.string.string_pick)
				.setItems(items, new NbcEditMobilePickerListener(this, items))
				.show();
	}
}
