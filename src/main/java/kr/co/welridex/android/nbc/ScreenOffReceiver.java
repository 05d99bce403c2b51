/*
 * Finishes the NbcReadingTag it was built with when a screen-off broadcast arrives, and ignores
 * any other action it receives.
 */
package kr.co.welridex.android.nbc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the tag screen when the screen turns off.
 */
final class ScreenOffReceiver extends BroadcastReceiver {
	final NbcReadingTag readingTag;

	ScreenOffReceiver(NbcReadingTag nrt) {
		readingTag = nrt;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			readingTag.finish();
		}
	}
}
