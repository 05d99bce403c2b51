/*
 * Any touch on the attached view makes the search box focusable in touch mode.
 */
package kr.co.welridex.android.nbc;

import android.view.MotionEvent;
import android.view.View;

final class NbcTouchListener implements View.OnTouchListener {
	final Nbc nbcActivity;

	NbcTouchListener(Nbc nbc) {
		nbcActivity = nbc;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		nbcActivity.searchBox.setFocusableInTouchMode(true);
		// Returning false lets the view go on to handle the touch itself.
		return false;
	}
}
