/*
 * Closes the dialog when one of its buttons is clicked, whichever button index is passed in.
 */
package kr.co.welridex.android.nbc.framework;

import android.content.DialogInterface;

// 다이얼로그를 닫는 리스너이다
final class CancelDialogClickListener implements DialogInterface.OnClickListener {

	final ATActivity activity;
	
	// 생성자이다
	CancelDialogClickListener(ATActivity ac) {
		this.activity = ac;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int last) {
        dialog.dismiss();
    }
}
