/*
 * Shows contact data read from an NFC tag in an edit form and saves it to the database. A
 * discovered-tag intent is not parsed directly: resolveIntent wakes the screen, registers a
 * screen-off receiver and re-sends the raw NDEF messages to this same activity through a
 * single-top pending intent as ACTION_VIEW, and that branch starts ReadingTagParseTask. Results
 * and failures reach handle through the ATHandler, where toasts fall through to a return to the
 * Nbc list. mTagMsg keeps the last message set; onRestart finishes the activity while it is null,
 * and onStop cancels the pending intent and unregisters the receiver.
 */
package kr.co.welridex.android.nbc;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import kr.co.welridex.android.nbc.common.ATLog;
import kr.co.welridex.android.nbc.dataBases.DataBaseItem;
import kr.co.welridex.android.nbc.framework.ATActivity;
import kr.co.welridex.android.nbc.framework.ATHandler;
import kr.co.welridex.android.nbc.nfc.NdefVCardMessageParser;
import kr.co.welridex.android.nbc.nfc.ParsedNdefMessage;
import kr.co.welridex.android.nbc.util.PreferenceControl;
import kr.co.welridex.android.nbc.util.Util;

public class NbcReadingTag extends ATActivity implements View.OnClickListener {

	/**
	 * Form fields filled from a parsed vCard by fillFields and read back into a DataBaseItem when
	 * saving.
	 */
	EditText departmentEdit, positionEdit, nameEdit,
			mobileEdit, phoneEdit, faxEdit, addressEdit, emailEdit, memoEdit;
	
    private static final String TAG = "NbcReadingTag";
    /**
     * Last NDEF message set stored by parseVcards or toNdefMessages; onRestart finishes the
     * activity while it is still null.
     */
    private NdefMessage mTagMsg[];
    /**
     * Registered on the first tag intent, then unregistered and cleared in onStop, so the next tag
     * intent registers it again.
     */
    private BroadcastReceiver mReceiver;
    
    /**
     * Hidden flag for the saved item; fillFields clears it and onResume makes it visible.
     */
    CheckBox mCheckHide;
    /**
     * When ticked, a save also goes through saveWithAccountChoice.
     */
    private CheckBox mCheckAuto;
    
    private Button mSaveBtn;
    private Button mListBtn;
    private EditText companyEdit;
    DataBaseItem mItem;
	
	AutoCompleteTextView groupField;
	AutoCompleteTextView titleField;
	
    /**
     * Suggestion adapter for the group field, backed by mGroupList of company names.
     */
    private ArrayAdapter adapter;
    private ArrayList mGroupList;

    /**
     * Replaced by SearchFocusListener with the company emails of the typed group when the group
     * field loses focus.
     */
    ArrayList mEmailDomains;
    /**
     * Title suggestions, created empty in onCreate and cleared by SearchFocusListener when it
     * rebinds mTitleAdapter.
     */
    ArrayList mTitlesList;
    ArrayAdapter mTitleAdapter;

    /**
     * Build PendingIntent that delivers the tag messages back to this activity.
     */
    private PendingIntent buildPendingIntent() {

        // Explicit intent back to this class with ACTION_VIEW and FLAG_ACTIVITY_SINGLE_TOP. When
        // this activity is on top, the redelivered messages arrive through onNewIntent instead of
        // creating a new instance.
        Intent intent = new Intent();
        intent.setClass(this, NbcReadingTag.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_CANCEL_CURRENT cancels any earlier pending intent matching request code 0 and this
        // intent before making a new one; onStop builds the same one to cancel it.
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Resolve the NFC intent.
     */
    private void resolveIntent(Intent intent) {
    	Log.d(TAG, "resolveIntent()");
        String action = intent.getAction();
        
		// A tag discovered generically or as NDEF takes the same path.
		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
				|| NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {

			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, TAG);
			// A timed acquire releases itself after 7000 ms, so no release call follows.
			wl.acquire(7000);	// 7Sec

		    // Registered only once per stop cycle; onStop unregisters it and resets the field.
		    if (mReceiver == null) {
				mReceiver = new ScreenOffReceiver(this);
				IntentFilter intentFiler = new IntentFilter();
				intentFiler.addAction(Intent.ACTION_SCREEN_OFF);
				registerReceiver(mReceiver, intentFiler);
		    }
		    
	        Parcelable[] msgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
	        // A tag with no NDEF messages ends with a no-data toast and a return to the list.
	        if (msgs == null) {
	        	handler.sendWhatWithObject(FINISHED, getString(R.string.msg_no_data));
	        } else {
	        	// On success the messages come back as an ACTION_VIEW intent carrying the
	        	// ndef_vcard extra, so parsing happens in the branch below. A canceled pending
	        	// intent gives a parse-failure toast instead.
	        	if (!dispatchNdefIntent(buildPendingIntent(), msgs)) {
	        		handler.sendWhatWithObject(FINISHED, getString(R.string.fail_to_parse_tag));
	        	}
	        }
        } else if (Intent.ACTION_VIEW.equals(action)) {
        	Log.d(TAG, "ACTION_VIEW entered!! ");
            // p is null when the ACTION_VIEW intent has no ndef_vcard extra; it is passed on
            // unchanged.
            Parcelable p[] = intent.getParcelableArrayExtra("ndef_vcard");
            
			ReadingTagParseTask parseTask = new ReadingTagParseTask(this);
			// The array is wrapped as the single varargs element of execute.
			parseTask.execute(new Parcelable[][] { p });

        } else {
            // Any other action is logged and ends like a failed parse, with a toast and a return
            // to the list.
            Log.e(TAG, "Unknown intent " + intent);
            handler.sendWhatWithObject(FINISHED, getString(R.string.fail_to_parse_tag));
            
        }
    }

    /**
     * Fill the input fields with the first parsed vCard.
     */
    void fillFields(List list) {
		ATLog.logDebug();
		// Only the first vCard is used; an empty list makes get(0) throw
		// IndexOutOfBoundsException.
		mItem = (DataBaseItem) list.get(0);
		nameEdit.setText(mItem.getName());
		phoneEdit.setText(mItem.getPhone());
		groupField.setText(mItem.getGroup());
		faxEdit.setText(mItem.getFax());
		mobileEdit.setText(mItem.getMobile());
		positionEdit.setText(mItem.getPosition());
		departmentEdit.setText(mItem.getDepartment());
		titleField.setText(mItem.getTitle());
		addressEdit.setText(mItem.getAddress());
		emailEdit.setText(mItem.getEmail());
		memoEdit.setText(mItem.getMemo());
		// A freshly read card always starts out not hidden.
		mCheckHide.setChecked(false);
		ATLog.logDebug();
    }
    
    /**
     * Send the tag messages to this activity through the pending intent.
     */
	private boolean dispatchNdefIntent(PendingIntent pending,
			Parcelable[] ndefMessages) {

		// Stays false when send throws CanceledException.
		boolean isPendingSucceed = false;
		Intent intent = new Intent();
		// The key must match the one read in the ACTION_VIEW branch of resolveIntent.
		intent.putExtra("ndef_vcard", ndefMessages);
		try {
			// Send the intent to ourselves
			pending.send(this, 0, intent);
			isPendingSucceed = true;
		} catch (PendingIntent.CanceledException e) {
			Log.d(TAG, "Pending intent was canceled.");
		}

		return isPendingSucceed;
	}
	
	final List parseVcards(NdefMessage[] msgs) {
		Log.d(TAG, "processVcardTagEntered()");
		List vCards = null;

		// Null or empty input returns null and leaves mTagMsg unchanged.
		if (msgs == null || msgs.length == 0)
			return vCards;
		
		// Only msgs[0] is parsed; later messages are kept in mTagMsg but not read.
		ParsedNdefMessage parser = NdefVCardMessageParser.parse(msgs[0]); // use only one msg
		vCards = parser.getRecords();

		mTagMsg = msgs;
		return vCards;
	}
	/**
	 * Message codes that show a toast and return to the list
	 */
	static final int SHOW_MSG = 0;
    /**
     * Both codes toast msg.obj before returning to the list. Code 1, sent after a successful save,
     * returns without a toast.
     */
    static final int FINISHED = 2;

	/**
	 * handler to handle message sent by sendMessage,sendMessageDelayed
	 */
	@Override
	public final boolean handle(Message msg) {
		// SHOW_MSG and FINISHED fall through into case 1 after the toast, so each handled code
		// ends by reopening Nbc and finishing this screen.
		switch (msg.what) {
		case SHOW_MSG:
		case FINISHED:
			Toast.makeText(this, (String) msg.obj, Toast.LENGTH_SHORT).show();
		case 1:
			Intent i;

			// CLEAR_TOP with SINGLE_TOP reuses an Nbc instance already in the task and removes the
			// activities above it; reload_list true asks it to reload.
			i = new Intent(this, Nbc.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.putExtra("reload_list", true);
			startActivity(i);
			this.finish();
			return true;
		default:
			// Any other code goes to ATActivity's own handling.
			return super.handle(msg);
		}
	}
	
    final NdefMessage[] toNdefMessages(Parcelable[] raw) {
    	NdefMessage[] ndefMessages;
        // Each element is cast to NdefMessage, so an element of another type throws
        // ClassCastException.
        if (raw != null && raw.length > 0) {
            ndefMessages = new NdefMessage[raw.length];
            for (int i = 0; i < raw.length; i++) {
                ndefMessages[i] = (NdefMessage) raw[i];
            }
        } else {
            // Unknown tag type
            byte[] empty = new byte[] {};
            // Null or empty input is replaced by one message holding a single TNF_UNKNOWN record
            // with empty type, id and payload, so the result is never empty.
            NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN, empty, empty, empty);
            NdefMessage msg = new NdefMessage(new NdefRecord[] {
                record
            });
            
            ndefMessages = new NdefMessage[] {
                msg
            };
        }
        // Stored so onRestart sees that a tag was processed.
        mTagMsg = ndefMessages;
        return ndefMessages;
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.saveBtn:
			ATLog.logDebug();

			// -2 marks that validation stopped the save, so none of the result messages below is
			// shown.
			long res = -2;
			// Name, then phone, are required. The first empty one gets focus and a toast naming
			// it, and nothing is saved.
			if (nameEdit.getText() == null || nameEdit.getText().length() <= 0) {
                nameEdit.requestFocus();
                String title = getString(R.string.name);
                Toast.makeText(this, getString(R.string.msg_check_required_data, title), Toast.LENGTH_SHORT).show();
            } else if (phoneEdit.getText() == null || phoneEdit.getText().length() <= 0) {
                phoneEdit.requestFocus();
                String title = getString(R.string.phone);
                Toast.makeText(this, getString(R.string.msg_check_required_data, title), Toast.LENGTH_SHORT).show();
            } else {
				DataBaseItem item = new DataBaseItem();

				item.setName(nameEdit.getText().toString());
				// Phone, fax and mobile are normalized with Util.formatPhoneNumber; the other
				// fields are stored as typed.
				item.setPhone(Util.formatPhoneNumber(phoneEdit.getText().toString()));
				item.setCompany(companyEdit.getText().toString());
				item.setGroup(groupField.getText().toString());
				item.setFax(Util.formatPhoneNumber(faxEdit.getText().toString()));
				item.setTitle(titleField.getText().toString());
				item.setDepartment(departmentEdit.getText().toString());
				item.setPosition(positionEdit.getText().toString());
				item.setAddress(addressEdit.getText().toString());
				item.setMobile(Util.formatPhoneNumber(mobileEdit.getText().toString()));
				item.setEmail(emailEdit.getText().toString());
				item.setMemo(memoEdit.getText().toString());
				item.setHidden(mCheckHide.isChecked());

			
				// 0 means success. 13, 18 and 19 select the specific messages below, and any other
				// value selects the generic failure.
				res = dbAdapter.saveData(item, false);

				ATLog.logDebug();


				// Runs before res is checked, whatever it holds; a new account list and
				// AccountAdapter are created for each save.
				if (mCheckAuto.isChecked()) {//저장버튼 클릭 했을 때 이벤트
					accounts = new ArrayList();
					accountAdapter = new AccountAdapter(this,this, accounts);
					saveWithAccountChoice(item);
				}

				ATLog.logDebug();
			}

			// Success sends code 1, which returns to the list with reload_list true and no toast.
			if (res == 0)
				handler.sendWhat(1);
			else if (res != -2) {
				if (res == 13)
					showMessageById(R.string.msg_fail_insert);
				else if (res == 18)
					showMessageById(R.string.msg_lunar_birth_not_support_yet);
				else if (res == 19)
					showMessageById(R.string.msg_lunar_anniv_not_support_yet);
				else
					showMessageById(R.string.msg_save_fail);
			}

			break;
		case R.id.listBtn:
			Intent li;

			// Returns to the list without asking it to reload, then closes this screen.
			li = new Intent(this, Nbc.class);
			li.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			li.putExtra("reload_list", false);

			startActivity(li);
			this.finish();

			break;
		case R.id.autoLayout:
			// Tapping the row toggles the box, and falls through; a tap on the box toggles it
			// itself. Either way the state is stored as config/auto_save, which onResume reads
			// back.
			mCheckAuto.toggle();
		case R.id.autoCheck:
			PreferenceControl.putBoolean(this, "config",
					"auto_save", mCheckAuto.isChecked());
			break;
		}

	}
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {//시작하는 함수
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        // Lets the form show over the lock screen when a tag is read on a locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        setContentView(R.layout.add_tag);
        // Company names feed the group field's suggestions; a null result becomes an empty list so
        // the adapter always has a backing list.
        mGroupList = dbAdapter.loadCompanyNames();
        
		if (mGroupList == null)
			mGroupList = new ArrayList();

		adapter = new ArrayAdapter(NbcReadingTag.this, R.layout.list_search_item,
				mGroupList);

		if (mTitlesList == null) {
			mTitlesList = new ArrayList();
		}
		
        mCheckHide = (CheckBox)findViewById(R.id.chkHide);
        // Clicks on this box reach onClick, where no case matches its id.
        mCheckHide.setOnClickListener(this);
        
        nameEdit = (EditText) findViewById(R.id.nameEdit);
        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        companyEdit = (EditText) findViewById(R.id.orgEdit);       

        groupField = (AutoCompleteTextView) findViewById(R.id.groupEdit);
		groupField.setAdapter(adapter);
		// Losing focus here reloads mEmailDomains for the typed group.
		groupField.setOnFocusChangeListener(new SearchFocusListener(this));
        
        faxEdit = (EditText) findViewById(R.id.faxEdit);
        titleField = (AutoCompleteTextView) findViewById(R.id.titleEdit);        
        titleField.setOnFocusChangeListener(new ReadingTagFocusListener(this));        
        titleField.addTextChangedListener(new ReadingTagTextWatcher(this));        
        departmentEdit = (EditText) findViewById(R.id.deptEdit);
        positionEdit = (EditText) findViewById(R.id.positionEdit);
        mobileEdit = (EditText) findViewById(R.id.mobileEdit);
        addressEdit = (EditText) findViewById(R.id.addrEdit);
        emailEdit = (EditText) findViewById(R.id.emailEdit);
        memoEdit = (EditText) findViewById(R.id.memoEdit);
        
        mSaveBtn = (Button) findViewById(R.id.saveBtn);
        mSaveBtn.setOnClickListener(this);
        mListBtn = (Button) findViewById(R.id.listBtn);
        mListBtn.setOnClickListener(this);
        mCheckAuto = (CheckBox)findViewById(R.id.autoCheck);
        mCheckAuto.setOnClickListener(this);
        
        LinearLayout autoLayout = (LinearLayout) findViewById(R.id.autoLayout);
        autoLayout.setOnClickListener(this);
        
        // Must come before resolveIntent, which posts results to this handler.
        handler = new ATHandler(this);
        // The launching intent is handled here; later intents come through onNewIntent.
        resolveIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent()");
        // setIntent keeps getIntent in step with the latest tag intent.
        setIntent(intent);
        resolveIntent(intent);
    }

    @Override
    protected void onRestart() {
    	Log.d(TAG, "onRestart() {");
    	super.onRestart();
    	Log.d(TAG, "mTagMsg ?? ["+(mTagMsg==null?"null":mTagMsg.toString())+"]");
		// Returning with no tag messages processed closes the screen instead of showing an empty
		// form.
		if (mTagMsg == null) {
			finish();
		}
    	Log.d(TAG, "onRestart() }");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCheckHide.setVisibility(View.VISIBLE);
		
		// Restores the auto-save box from config/auto_save on every resume.
		Boolean autoText = PreferenceControl.getBoolean(this, "config", "auto_save");
		mCheckAuto.setChecked(autoText);
		LinearLayout navigator = (LinearLayout) findViewById(R.id.navigator);
		// The layout's navigator row is hidden on this screen.
		navigator.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
    	Log.d(TAG, "onStop() {");
        super.onStop();
        // Builds a matching pending intent and cancels it, so later sends through it throw
        // CanceledException.
        PendingIntent pi = buildPendingIntent();
        pi.cancel();
        if (mReceiver != null) {
            // Cleared so resolveIntent registers a fresh receiver for the next tag.
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

}
