/*
 * Closes the clicked dialog and then sets the activity's dialog field to null, so the activity
 * holds no reference to it.
 */
package kr.co.welridex.android.nbc.framework;

import android.content.DialogInterface;

// 다이얼로그 클리어 참조 리스너 클래스이다
final class ClearDialogReferenceListener implements DialogInterface.OnClickListener {
final ATActivity activity;

	ClearDialogReferenceListener(ATActivity activity) {
	    this.activity = activity;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
      activity.dialog = null;
    }
}
