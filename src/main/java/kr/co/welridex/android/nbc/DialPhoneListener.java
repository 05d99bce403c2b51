/*
 * Handles a pick from a list of phone numbers. It dismisses the list, places a call to the chosen
 * number with ACTION_CALL, and, when the checkbox is ticked, stores that number for the item at
 * the given position through the activity's dbAdapter.
 */
package kr.co.welridex.android.nbc;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;

final class DialPhoneListener implements DialogInterface.OnClickListener {
	DialPhoneListener(Nbc activity, String[] numbers,
			CheckBox checkBox, int position) {
		nbc = activity;
		phoneNumbers = numbers;
		this.checkBox = checkBox;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		// which is the index of the tapped row, so it must match the order of phoneNumbers given
		// to the dialog.
		Uri uri = Uri.parse("tel:" + phoneNumbers[which]);
		Intent i = new Intent(Intent.ACTION_CALL, uri);
		nbc.startActivity(i);

		if (phoneNumbers == null || checkBox.isChecked() == false)
			return;

		nbc.dbAdapter.updateDataDelegate(position, phoneNumbers[which]);
		
	}

	private String[] phoneNumbers;
	private CheckBox checkBox;
	private int position;
	final Nbc nbc;

}
