/*
 * When the dialog is dismissed, clears the activity's NFC state, but only if nfcPending is set;
 * otherwise dismissal changes nothing.
 */
package kr.co.welridex.android.nbc.framework;

import android.content.DialogInterface;

// 조건부 해제 리스너 클래스이다
final class ConditionalDismissListener implements DialogInterface.OnDismissListener {
	final ATActivity activity;
	
	// 생성자이다
    ConditionalDismissListener(ATActivity activity) {
    	this.activity = activity;
    }

	@Override
	public void onDismiss(DialogInterface dialog) {
		
		if (activity.nfcPending) {
			activity.clearNfcState();
		}
	}
}
