/*
 * Confirms a restore by dismissing the prompt and creating a VCardImportThread for the backup file
 * path. A horizontal progress dialog is built, its message formatted with the backup file name and
 * its cancel wired to the thread. The thread starts only when no progress dialog exists yet;
 * otherwise the existing dialog is shown again.
 */
package kr.co.welridex.android.nbc;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class ImportConfirmListener implements DialogInterface.OnClickListener {
	ImportConfirmListener(NbcPreference pref) {
		preference = pref;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();		
		String flName = NbcPreference.getBackupFile();
		preference.restoreTask = new VCardImportThread(preference, flName);
		if (preference.progressDialog == null) {
			preference.progressDialog = new ProgressDialog(preference);
			preference.progressDialog.setTitle(R.string.pref_import);
			preference.progressDialog.setMessage(preference.getString(
					R.string.pref_import_dialog, NbcPreference
							.getBackupFileName()));
			preference.progressDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			preference.progressDialog
					.setOnCancelListener(preference.restoreTask);
			preference.restoreTask.start();
		}
		preference.progressDialog.show();
	}

	final NbcPreference preference;
}
