/*
 * Dismisses its dialog when any button is clicked, whatever the which argument holds.
 */
package kr.co.welridex.android.nbc.framework;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {
	final ATActivity activity;
	
	DismissDialogClickListener(ATActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
