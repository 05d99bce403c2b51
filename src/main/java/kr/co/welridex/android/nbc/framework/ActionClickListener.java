/*
 * Resets the activity's NFC state for its content view on every click of the view it is attached
 * to.
 */
package kr.co.welridex.android.nbc.framework;

import android.view.View;

// 동작 클릭 리스너이다..
final class ActionClickListener implements View.OnClickListener {
	final ATActivity activity;

	// 생성자이다.
	ActionClickListener(ATActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.resetNfcState(activity.contentView);
	}
}
