/*
 * On a click, resets the activity's NFC state for its content view, but only while nfcPending is
 * set; otherwise nothing happens.
 */
package kr.co.welridex.android.nbc.framework;

import android.view.View;

// 조건 동작 클릭 리스너 클래스이다
final class ConditionalActionClickListener implements View.OnClickListener {
	final ATActivity activity;

	// 생성자이다
	ConditionalActionClickListener(ATActivity activity) {
		this.activity = activity;
	}		

	@Override
	public void onClick(View v) {

		if (activity.nfcPending) {
			activity.resetNfcState(activity.contentView);
		}
	}
}
