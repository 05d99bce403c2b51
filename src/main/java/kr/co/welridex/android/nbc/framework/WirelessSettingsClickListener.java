/*
 * Opens the system wireless settings screen from a dialog button, then closes the dialog.
 */
package kr.co.welridex.android.nbc.framework;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

// 무선 설정 클릭 리스너 클래스이다
final class WirelessSettingsClickListener implements
		DialogInterface.OnClickListener {
	final ATActivity activity;

	// 생성자이다
	WirelessSettingsClickListener(ATActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// If no activity can handle the settings intent, the stack trace is printed and the flow
		// continues.
		try {
			activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

		// Reached on both paths, so the dialog closes even when the settings screen could not
		// open.
		dialog.dismiss();
	}
}
