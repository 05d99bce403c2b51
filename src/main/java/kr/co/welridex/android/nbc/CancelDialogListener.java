/*
 * Click handler that only dismisses the dialog it is attached to. It keeps a reference to the
 * NbcPreference screen that created it.
 */
package kr.co.welridex.android.nbc;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	CancelDialogListener(NbcPreference pref) {
		preference = pref;
	}
	

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
	final NbcPreference preference;

}
