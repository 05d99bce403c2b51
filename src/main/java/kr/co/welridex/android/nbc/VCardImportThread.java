/*
 * Background reader that restores contacts from a vCard backup file into the preference screen's
 * dbAdapter, driving the shared progress dialog. It first splits the file into separate vCard
 * texts, then parses each one and saves every resulting item, advancing progress once per vCard. A
 * volatile flag set by the dialog's cancel stops both phases. Code 6 is sent after an uncancelled
 * run and 9 after any exception; a missing file or a cancel sends nothing, and the finally block
 * always releases the wake lock and clears the dialog.
 */
package kr.co.welridex.android.nbc;

import android.content.Context;
import android.content.DialogInterface;
import android.os.PowerManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kr.co.welridex.android.nbc.dataBases.DataBaseItem;
import kr.co.welridex.android.nbc.vcard.VCardGenerator;

final class VCardImportThread extends Thread implements
		DialogInterface.OnCancelListener {
	public VCardImportThread(NbcPreference pref, String path) {
		super();
		preference = pref;
		sourceFile = new File(path);
		PowerManager pm = (PowerManager) preference.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, NbcPreference.class.getSimpleName());
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		cancelled = true;
	}

	@Override
	public final void run() {
		wakeLock.acquire();
		BufferedReader embeddedReader = null;
		try {
			preference.progressDialog.setProgress(0);
			if (sourceFile.exists()) {
				embeddedReader = new BufferedReader(new FileReader(
						sourceFile));
				StringBuffer sb = new StringBuffer();
				String str = null;
				List<String> vcardList = new ArrayList<String>();
				// Lines are re-joined with CRLF, and a vCard ends at any line starting with END.
				// For example, BEGIN:VCARD, FN:A, END:VCARD yields one entry of three
				// CRLF-terminated lines; text after the last END line is dropped.
				while (((str = embeddedReader.readLine()) != null) && !cancelled) {
					sb.append(str).append("\r\n");
					if (str.startsWith("END")) {
						vcardList.add(sb.toString());
						// Deleting up to capacity clears the whole buffer, since delete caps the
						// end at the current length.
						sb.delete(0, sb.capacity());
					}
				}
				// The maximum counts vCard texts, not saved items, since one text may parse into
				// several items.
				preference.progressDialog.setMax(vcardList.size());
				preference.progressDialog.setProgress(0);
				for (String vcard : vcardList) {
					if (cancelled) {
						break;
					} else {
						List<DataBaseItem> result = VCardGenerator.parseVCards(vcard);
						for (DataBaseItem it : result) {
							// Each item's isSelected value is passed as the second saveData
							// argument.
							preference.dbAdapter.saveData(it, it.isSelected());
						}
						preference.progressDialog.incrementProgressBy(1);
					}
				}
				// A cancel skips the success message; the dialog is still dismissed in finally.
				if (!cancelled)
					preference.handler.sendWhat(6);
			}
		} catch (Exception e) {
			e.printStackTrace();
			preference.handler.sendWhat(9);
		} finally {
			wakeLock.release();
			wakeLock = null;
			preference.progressDialog.dismiss();
			preference.progressDialog = null;
			try {
				if (embeddedReader != null) {
					embeddedReader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	final NbcPreference preference;
	private File sourceFile;
	private PowerManager.WakeLock wakeLock;
	// Set on the UI thread and read by this one.
	private volatile boolean cancelled;
}
