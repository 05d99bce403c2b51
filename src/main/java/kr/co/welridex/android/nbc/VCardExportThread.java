/*
 * Background writer that exports every row of the preference screen's backupCursor as vCards into
 * one file, advancing the shared progress dialog per row. A cancel from the dialog sets a volatile
 * flag that is checked before each row. Results go to the preference handler as codes: 8 after all
 * rows, 2 when writeVCard fails, and 5 with the path when the file cannot be opened; a cancel
 * sends none. Whatever the outcome, the wake lock, dialog, cursor and stream are released and the
 * shared fields cleared.
 */
package kr.co.welridex.android.nbc;

import android.content.Context;
import android.content.DialogInterface;
import android.os.PowerManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class VCardExportThread extends Thread implements DialogInterface.OnCancelListener {

	public VCardExportThread(NbcPreference pref, String path) {
		super();
		preference = pref;
		filePath = path;
		PowerManager pm = (PowerManager) pref.getSystemService(Context.POWER_SERVICE);
		// A dim-screen wake lock is held for the whole run; ON_AFTER_RELEASE keeps the screen on
		// briefly after release.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, NbcPreference.class.getSimpleName());
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		cancelled = true;
	}

	@Override
	public final void run() {
		wakeLock.acquire();
		try {
			File f = new File(filePath);
			// A readable existing file is deleted before the new stream is opened.
			if (f.canRead()) {
				f.delete();
			}
			
			outputStream = new FileOutputStream(filePath); 
			// The bar's maximum is the row count, and one increment follows each written row; for
			// example, 40 rows give a maximum of 40.
			int maxCount = preference.backupCursor.getCount();
			preference.progressDialog.setMax(maxCount);
			preference.progressDialog.setProgress(0);
			for (int i = 0; i < maxCount; i++) {
				if (cancelled) {
					// A cancel returns without any handler message; the finally block still cleans
					// up.
					return;
				} else {
					preference.backupCursor.moveToPosition(i);
					boolean result = preference.writeVCard(outputStream, preference.backupCursor);
					if (!result) {
						preference.handler.sendWhat(2);
						return;
					}
					preference.progressDialog.incrementProgressBy(1);
				}
			}
			preference.handler.sendWhat(8);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			preference.handler.sendWhatWithObject(5, filePath);			
		} finally {
			wakeLock.release();
			wakeLock = null;
			preference.progressDialog.dismiss();
			preference.progressDialog = null;
			// The cursor is closed here, so each export needs a new backupCursor before it starts.
			preference.backupCursor.close();
			preference.backupCursor = null;
			try {
				if (outputStream != null) {
					outputStream.close();
					outputStream = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private OutputStream outputStream;
	final NbcPreference preference;
	private PowerManager.WakeLock wakeLock;
	// Set on the UI thread and read by this one.
	private volatile boolean cancelled = false;
	private String filePath;
}
