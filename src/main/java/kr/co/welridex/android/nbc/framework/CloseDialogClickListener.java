/*
 * Dismisses the dialog when a button is clicked; the which index does not change the outcome.
 */
package kr.co.welridex.android.nbc.framework;

import android.content.DialogInterface;

// Close 다이얼로그 처리 리스너 클래스이다
final class CloseDialogClickListener implements DialogInterface.OnClickListener {
	final ATActivity activity;
	
	// 생성자이다
	CloseDialogClickListener(ATActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
