/*
 * Settings screen for auto-save, for clearing the stored account type, and for backing up or
 * restoring cards as a vCard file under external storage. Backup checks the backup directory,
 * opens a cursor over all cards and checks free space before asking for confirmation; restore
 * checks that the backup file exists before asking. Errors and results arrive as numbered messages
 * in handle, which shows the matching text and refreshes the last-backup time after success.
 * backupCursor is shared between the click, the confirm dialog and onDestroy, and it is closed on
 * each early exit.
 */
package kr.co.welridex.android.nbc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.welridex.android.nbc.common.ATLog;
import kr.co.welridex.android.nbc.dataBases.DataBaseAdapter;
import kr.co.welridex.android.nbc.dataBases.DataBaseData;
import kr.co.welridex.android.nbc.dataBases.DataBaseItem;
import kr.co.welridex.android.nbc.framework.ATActivity;
import kr.co.welridex.android.nbc.util.ExternalStorageController;
import kr.co.welridex.android.nbc.util.PreferenceControl;
import kr.co.welridex.android.nbc.vcard.VCardGenerator;

public class NbcPreference extends ATActivity implements View.OnClickListener {

	CheckBox autoSaveBox;
	Button accountButton;
	/**
	 * Set as soon as backup or restore is clicked, even if the action then stops on an error.
	 * finish reports it to the caller.
	 */
	boolean changed;
	ProgressDialog progressDialog;
	TextView backupInfo;
	VCardExportThread backupTask;
	VCardImportThread restoreTask;
	/**
	 * Opened on each backup click, after any earlier cursor is closed.
	 */
	DataBaseAdapter.DataBaseCursor backupCursor;

	/**
	 * Path relative to the external storage root. getBackupFile and the not-found message repeat
	 * the same text, so all of them must change together.
	 */
	public static String getBackupFileName() {
		return "nbc/backup/backup.vcf";
	}
	
	/**
	 * Bytes with no unit below 1024, then whole KB, then MB with one digit from the KB remainder
	 * (its hundreds, at most 9). Example: 1536000 bytes is 1500 KB, so 1 MB with remainder 476,
	 * giving 476/100 = 4 and the text "1.4 MB".
	 */
	private static String formatSize(final long size) {
		String rst = null;

		if (size < 1024) {
			rst = String.valueOf(size);
		} else {
			long s = size / 1024;
			if (s < 1024) {
				rst = String.valueOf(s) + " KB";
			} else {
				long m = s / 1024;
				long frac = Math.min(s % 1024 / 100, 9);
				rst = String.valueOf(m) + (frac != 0 ? "." + frac : "") + " MB";
			}
		}

		return rst;
	}

	/**
	 * Reloads the checkbox, the account button and the last-backup label from preferences and the
	 * backup file. onResume and the account click call it.
	 */
	private void refreshSettings() {
		// auto save check box
		Boolean isAutoSave = PreferenceControl.getBoolean(this, "config", "auto_save");
		autoSaveBox.setChecked(isAutoSave);

		// accounts status
		String accountType = PreferenceControl.getString(this, "config", "account_type");
		// The account button is enabled only when a non-empty account type is stored.
		if (accountType != null && accountType.length() > 0) {

			accountButton.setEnabled(true);
		} else {
			accountButton.setEnabled(false);

		}

		// back up info
		backupInfo = (TextView) findViewById(R.id.backup_time);
		backupInfo.setText(getLastBackupTime());

	}

	private static String getBackupDir() {
		return ExternalStorageController.getExternalStoragePath() + "/" + "nbc/backup";
	}

	static String getBackupFile() {
		return ExternalStorageController.getExternalStoragePath() + "/" + "nbc/backup/backup.vcf";
	}

	/**
	 * Uses the file's modification time, so any write to the file counts as a backup. The time is
	 * shown as year-month-day hour:minute in the default time zone.
	 */
	private String getLastBackupTime() {
		File target = new File(getBackupFile());
		if (!target.exists())
			return getString(R.string.nbc_never_backup);

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long last = target.lastModified();
		return format.format(new Date(last));
	}

	/**
	 * Handles codes 2 to 9 here and passes any other code to ATActivity. Codes 3 and 4 format arg1
	 * as a size, and codes 5 and 7 put obj into the text.
	 */
	@Override
	public final boolean handle(final Message msg) {
		boolean res = false;

		switch (msg.what) {
		case 2:
			showMessageById(R.string.nbc_no_sdcard);
			res = true;
			break;
		case 3:
			showMessage(getString(R.string.nbc_restore_fail_storage, formatSize(msg.arg1)));
			res = true;
			break;
		case 4:
			showMessage(getString(R.string.nbc_backup_fail_storage, formatSize(msg.arg1)));
			res = true;
			break;
		case 5:
			showMessage(getString(R.string.nbc_backup_fail, (String) msg.obj));
			res = true;
			break;
		case 6:
			Toast.makeText(this, R.string.nbc_backup_cancel, Toast.LENGTH_SHORT).show();
			res = true;
			break;
		case 7:
			showMessage(getString(R.string.nbc_backup_not_found, (String) msg.obj));
			res = true;
			break;
		case 8:
			Toast.makeText(this, R.string.nbc_backup_done, Toast.LENGTH_SHORT).show();
			// After a successful backup, the label is reread from the file's new modification
			// time.
			backupInfo.setText(getLastBackupTime());
			res = true;
			break;
		case 9:
			showMessageById(R.string.nbc_restore_cancel);
			res = true;
			break;
		}

		if (res == false) {
			res = super.handle(msg);
		}

		return res;
	}

	/**
	 * Writes one card. It reads the rank from the first card column of the cursor's current row,
	 * loads the full item by that rank and writes its vCard text. It returns false without writing
	 * if the item is missing or the write throws. The stream and cursor are neither closed nor
	 * moved here.
	 */
	public final boolean writeVCard(final OutputStream out, final DataBaseAdapter.DataBaseCursor cursor) {
		// get rank
		int rank = cursor.getInt(cursor.getColumnIndexOrThrow(DataBaseData.cardColumns[0]));

		// find item
		DataBaseItem item = dbAdapter.loadDataVCard(rank);
		if (item == null) {
			showMessageById(R.string.nbc_can_not_load_card_data);
			return false;
		}

		// generate v card
		String vCard = VCardGenerator.buildVCardDetailed(item, dbAdapter.loadAccount(), true);
		try {
			// getBytes uses the platform's default charset.
			out.write(vCard.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	@Override
	public void finish() {
		// 변경사항이 있을 경우에만 호출한 액티비티에 변경을 알린다.
		if (changed) {
			// With no change, the caller gets whatever result was set earlier, which is
			// RESULT_CANCELED by default.
			setResult(RESULT_OK);
		}
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// There is no break: tapping the row toggles the box and falls into the checkbox case,
		// which saves the new state.
		case R.id.preference_auto_save_layout:
			// 레이아웃을 눌렀을 경우는 체크박스를 토글
			autoSaveBox.toggle();
		case R.id.preference_auto_save:
			PreferenceControl.setBoolean(this, "config", "auto_save", autoSaveBox.isChecked());
			break;
		case R.id.preference_account:
			// Clearing the type and then refreshing disables the account button.
			PreferenceControl.setString(this, "config", "account_type", "");
			refreshSettings();
			break;
		case R.id.preference_backup_layout:
			changed = true;
			String backupPath = getBackupDir();
			{	// for debugging 
				ATLog.logDebug();
			}
			
			File dir = new File(backupPath);
			// An unusable directory is created again. If it exists but cannot be read, mkdirs also
			// returns false, so that case reports code 2 as well.
			if (!dir.exists() || !dir.isDirectory() || !dir.canRead()) {
				if (!dir.mkdirs()) {
					handler.sendWhat(2);
					return;
				}
			}

			// release previous cursor
			if (backupCursor != null) {
				backupCursor.close();
				backupCursor = null;
			}

			// query
			backupCursor = dbAdapter.queryAll(DataBaseData.tableNames[1]);

			// cursor status
			if (backupCursor == null) {
				// A failed query and an empty card table both end with code 4. An empty cursor is
				// closed before returning.
				handler.sendWhat(4);
				return;
			} else if (backupCursor.getCount() <= 0) { // no entry in cursor
				backupCursor.close();
				backupCursor = null;
				handler.sendWhat(4);
				return;
			}

			// check available storage space
			long available = ExternalStorageController.getAvailableStorageBlocks();
			// The estimate is 600 per card, compared against free blocks. For example, 10 cards
			// need 6000, and free space of 6000 or less stops the backup.
			int need = backupCursor.getCount() * 600;
			{ // for debugging
				ATLog.logDebug();
				ATLog.logDebug();
			}

			if (available <= need) {
				// arg1 carries the needed amount, and the cursor is released since no export
				// follows.
				handler.sendArg1(need);
				backupCursor.close();
				backupCursor = null;
				return;
			} else {
				// The cursor stays open while the dialog is up; the confirm and cancel listeners
				// are given this activity.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.nbc_backup_title);
				builder.setMessage(getString(R.string.nbc_backup_message));
				builder.setPositiveButton(getString(R.string.nbc_go), new ExportConfirmListener(this));
				builder.setNegativeButton(getString(R.string.nbc_cancel), new CancelDialogListener(this));
				AlertDialog dialog = builder.create();
				dialog.show();
			}
			break;
		case R.id.preference_restore_layout:
			changed = true;
			File restore = new File(getBackupDir());
			// Restore never creates the directory. A missing directory is code 2, and a missing
			// file is code 7 with the relative path.
			if (!restore.exists() || !restore.isDirectory() || !restore.canRead()) {
				handler.sendWhat(2);
			} else {
				File backup = new File(getBackupFile());
				if (!backup.exists()) {
					handler.sendWhatWithObject(7, "nbc/backup/backup.vcf");
				} else {
					// generate dialog
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.nbc_restore_title));
					builder.setMessage(R.string.nbc_restore_message);
					builder.setNegativeButton(getString(R.string.nbc_cancel), new CloseDialogListener(this));
					builder.setPositiveButton(getString(R.string.nbc_go), new ImportConfirmListener(this));

					// show dialog
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preference);
		// Cleared here so that the first backup click finds nothing to close.
		backupCursor = null;

		// auto save check box
		LinearLayout preferenceAutoSave = (LinearLayout) findViewById(R.id.preference_auto_save_layout);
		preferenceAutoSave.setOnClickListener(this);
		autoSaveBox = (CheckBox) findViewById(R.id.preference_auto_save);
		autoSaveBox.setOnClickListener(this);
		
		// account button 
		accountButton = (Button) findViewById(R.id.preference_account);
		accountButton.setOnClickListener(this);

		// back up / restore button
		LinearLayout restoreLayout = (LinearLayout) findViewById(R.id.preference_restore_layout);
		restoreLayout.setOnClickListener(this);
		LinearLayout backupLayout = (LinearLayout) findViewById(R.id.preference_backup_layout);
		backupLayout.setOnClickListener(this);

		// for ATActivity
		setHandler(this);
		
		// for advertisement
		enableAds();
	}

	@Override
	protected void onDestroy() {
		// A backup dialog left unanswered keeps its cursor open; a running export closes its own.
		if (backupCursor != null && (backupTask == null || !backupTask.isAlive())) {
			backupCursor.close();
			backupCursor = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume picks up preference and backup-file changes made while the
		// screen was away.
		refreshSettings();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * onPause, onRestart, onStart and onStop only call the superclass.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}
}
