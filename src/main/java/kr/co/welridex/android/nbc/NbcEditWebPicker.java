/*
 * On each click of the attached view, shows a titled dialog listing the given strings, and the
 * chosen one goes into nbcEdit.webEdit.
 */
package kr.co.welridex.android.nbc;

import android.app.AlertDialog;
import android.view.View;

final class NbcEditWebPicker implements View.OnClickListener {
	private final String[] items;
	final NbcEdit nbcEdit;

	NbcEditWebPicker(NbcEdit ne, String[] tmpItems) {
		nbcEdit = ne;
		items = tmpItems;
	}

	/**
	 * Each click builds a new dialog and listener, and both share this items array.
	 */
	public void onClick(View v) {
		new AlertDialog.Builder(nbcEdit).setTitle(R.string.string_pick)
				.setItems(items, new NbcEditWebPickerListener(this, items))
				.show();
	}
}
