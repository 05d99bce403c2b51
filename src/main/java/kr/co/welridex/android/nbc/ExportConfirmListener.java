/*
 * Confirms a backup export by dismissing the prompt and creating a VCardExportThread for the
 * backup file path. A horizontal progress dialog is built whose cancel sets the thread's cancel
 * flag. The thread is started only when no progress dialog exists yet; otherwise the existing
 * dialog is just shown again.
 */
package kr.co.welridex.android.nbc;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class ExportConfirmListener implements DialogInterface.OnClickListener {
	ExportConfirmListener(NbcPreference pref) {
		preference = pref;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		String flName = NbcPreference.getBackupFile();
		preference.backupTask = new VCardExportThread(preference, flName);
		if (preference.progressDialog == null) {
			preference.progressDialog = new ProgressDialog(preference);
			preference.progressDialog.setTitle(R.string.pref_export);
			preference.progressDialog.setMessage(preference.getString(R.string.pref_export_dialog));
			preference.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			preference.progressDialog.setOnCancelListener(preference.backupTask);
			preference.backupTask.start();
		}
		preference.progressDialog.show();
	}

	
	final NbcPreference preference;
}
