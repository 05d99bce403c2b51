/*
 * Clears the activity's NFC state each time its dialog is dismissed, whatever the value of
 * nfcPending.
 */
package kr.co.welridex.android.nbc.framework;

import android.content.DialogInterface;

final class DismissCallbackListener implements DialogInterface.OnDismissListener {
	final ATActivity activity;
	
	DismissCallbackListener(ATActivity activity) {
		this.activity = activity;
	}	
	
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    	activity.clearNfcState();
    }
}
