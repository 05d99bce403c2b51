/*
 * Base activity for the app's screens: it opens the database adapter in onCreate and closes it in
 * onDestroy, and adds an ad banner on each resume once enableAds has been called. startNfcTransfer
 * pushes a vCard built from a stored item through NfcUtil and holds a screen wake lock; on ICS and
 * newer it also lays a tutorial overlay over the window, which blocks back and menu until
 * resetNfcState removes it. The contact-saving methods pick an account (the one stored in
 * preferences, else a picker when the list has more than one entry, else none) and then call
 * addToContacts, which inserts a raw contact and its data rows in one batch. Results go to handler
 * when setHandler was called, otherwise to toasts. A subclass must create accounts before
 * onAccountsUpdated or the save methods run, and accountAdapter before a picker is shown.
 */
package kr.co.welridex.android.nbc.framework;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.accounts.OnAccountsUpdateListener;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.nbcmanager.ver2.R;

import java.util.ArrayList;

import kr.co.welridex.android.nbc.common.ATLog;
import kr.co.welridex.android.nbc.common.CustomDialog;
import kr.co.welridex.android.nbc.dataBases.DataBaseAdapter;
import kr.co.welridex.android.nbc.dataBases.DataBaseData;
import kr.co.welridex.android.nbc.dataBases.DataBaseItem;
import kr.co.welridex.android.nbc.nfc.NfcUtil;
import kr.co.welridex.android.nbc.util.PreferenceControl;
import kr.co.welridex.android.nbc.util.Util;
import kr.co.welridex.android.nbc.vcard.VCardGenerator;

/**
 * Acts as the account-change listener, the ad listener and a default IHandler, so a subclass can
 * pass itself to setHandler and override handle.
 */
public class ATActivity extends Activity implements OnAccountsUpdateListener, AdListener, IHandler  {
	
	/**
	 * Lifecycle marker, set and never read: 0 created, 1 started, 2 restarted, 3 resumed, 4
	 * paused, 5 stopped, 6 destroyed.
	 */
	private int status;
	/**
	 * Created by setHandler and null until then. addToContacts reports failure as what 0 with a
	 * message string and success as what 1; when handler is null it shows toasts instead.
	 */
	public ATHandler handler;
	public DataBaseAdapter dbAdapter;
	/**
	 * Locale string captured in onCreate; showAd compares it with "ko_KR" to decide whether an
	 * existing banner is replaced.
	 */
	private String locale;
	/**
	 * False after onCreate; enableAds sets it, and onResume then calls showAd on every resume.
	 */
	private boolean adShown;
	/**
	 * Tutorial overlay inflated by startNfcTransfer on ICS and newer; passing it to resetNfcState
	 * detaches it from the window.
	 */
	View contentView;
	/**
	 * True while the NFC overlay is up; onBackPressed ignores back and onKeyUp consumes the menu
	 * key while it holds.
	 */
	private boolean backBlocked;
	private Button button;
	
	protected int lastItemId = -1;
	
	/**
	 * On older platforms this is the shown send dialog. On ICS and newer it is a CustomDialog that
	 * is created but never shown, so its non-null value lets onPause and the overlay button tear
	 * the send down.
	 */
	protected CustomDialog dialog;
	/**
	 * Held only while a send is pending; released by resetNfcState while nfcPending is true, or by
	 * onDestroy.
	 */
	protected PowerManager.WakeLock wakeLock;
	protected NfcAdapter nfcAdapter;
	/**
	 * True from the moment the NDEF push is enabled until resetNfcState clears it; it gates the
	 * push disable and the wake-lock release.
	 */
	protected boolean nfcPending;
	/**
	 * Raw list of AccountData. After onAccountsUpdated, index 0 is the phone-local entry and the
	 * rest are device accounts.
	 */
	protected ArrayList accounts;
	
	/**
	 * Backs the account pickers; the picker row chosen is passed to the select listeners.
	 */
	protected AccountAdapter accountAdapter; 
	
	/**
	 * Picks the banner by the current locale: ko_KR inflates the naver layout, any other locale
	 * inflates the admob layout and also requests an ad with this activity as listener. An empty
	 * adLayout always gets the new banner. A filled one is replaced only if the locale captured at
	 * creation was not ko_KR: created in en_US gives a fresh banner on each resume, while created
	 * in ko_KR keeps the first one.
	 */
	private void showAd() {
		
		LinearLayout adLayout = (LinearLayout)findViewById(R.id.adLayout);
		ATLog.logDebug();
		if (adLayout != null) {
			ATLog.logDebug();
			LayoutInflater layoutInflater;
			if (this.getResources().getConfiguration().locale.toString().equals("ko_KR")) {
				ATLog.logDebug();
				layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = layoutInflater.inflate(R.layout.adlayout_naver, null);
				ATLog.logDebug();
				ATLog.logDebug();
				ATLog.logDebug();
				if (adLayout.getChildCount()<=0) {
					adLayout.addView(v);
				} else {
					ATLog.logDebug();
					if (!locale.equals("ko_KR")) {
						adLayout.removeAllViews();
						adLayout.addView(v);
					}
				}
			} else {
				ATLog.logDebug();
				layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = layoutInflater.inflate(R.layout.adlayout_admob, null);
				ATLog.logDebug();
				ATLog.logDebug();
				if (adLayout.getChildCount()<=0) {
					adLayout.addView(v);
				} else {
					ATLog.logDebug();
					if (!locale.equals("ko_KR")) {
						adLayout.removeAllViews();
						adLayout.addView(v);
					}
				}
				
				// adView is looked up in the whole window, so it resolves to the admob view just
				// added; a new AdRequest is loaded on every call in this branch.
				AdView adView = (AdView)findViewById(R.id.adView);
				ATLog.logDebug();
				adView.setAdListener(this);
				AdRequest adReq = new AdRequest();
				adView.loadAd(adReq);
			}
		}
	}
	
	protected final void enableAds() {
		this.adShown = true;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.status = 0;
        ATLog.logWarning();
        this.dbAdapter =  new DataBaseAdapter(this, DataBaseData.buildCreateTableSql(),DataBaseData.buildTableList());
        this.dbAdapter.open();
        this.locale = this.getResources().getConfiguration().locale.toString();
        this.adShown = false;
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        this.status = 1;
        ATLog.logWarning();
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        this.status = 2;
        ATLog.logWarning();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ATLog.logWarning();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        this.status = 3;
        ATLog.logWarning();
        ATLog.logDebug();
        if (this.adShown) showAd();
        ATLog.logDebug();
        
        // On ICS and newer, an updateButton in the current layout means the beam tutorial overlay
        // is showing. Back stays blocked until the button clears the send.
        if (isIcsOrNewer()) {
        	Button actionButton = (Button)findViewById(R.id.updateButton);
        	if (actionButton != null) {
	        	backBlocked = true;
		        actionButton.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						ATLog.logDebug();
						// Clears the send with its overlay, as the overlay's own button does.
						resetNfcState(contentView);
						if (dialog != null) dialog.dismiss();
					}
				});
        	}
        }
    }
    
    @Override
    protected void onPause() {
        this.status = 4; 
        ATLog.logWarning();
        // An NFC push still pending when the screen leaves the foreground is torn down with its
        // overlay, so the push and wake lock do not outlive the visible activity.
        if (nfcPending) {
	        // Both UI paths of startNfcTransfer set dialog, so a null dialog here leaves a pending
	        // push alone. On older platforms dismiss also fires the dialog's own dismiss listener,
	        // which calls clearNfcState again with nothing left to release.
	        if (dialog != null) {
	        	resetNfcState(contentView);
	        	nfcPending = false;
	        	dialog.dismiss();
	        }
        }
        super.onPause();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        this.status = 5;
        ATLog.logWarning();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.status = 6;
        ATLog.logWarning();
        
        if (wakeLock != null) {
	        wakeLock.release();
	        wakeLock = null;
        }
        dialog = null;
        if (this.dbAdapter != null) {
        	this.dbAdapter.close();
        	this.dbAdapter = null;
        }
    }
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			ATLog.logDebug();
			if (!backBlocked) {
				return super.onKeyUp(keyCode, event);
			} else {
				return true;
			}
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
	
	@Override
	public void onBackPressed() {
		ATLog.logDebug();
		if (!backBlocked) super.onBackPressed();
	}
	
	// IHandler
	@Override
	public boolean handle(Message msg) {
		ATLog.logWarning();
		return false;
	}

	// AdListener 
	@Override
	public final void onDismissScreen(Ad ad) {
		ATLog.logDebug();
	}

	@Override
	public final void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		ATLog.logDebug();
	}

	@Override
	public final void onLeaveApplication(Ad ad) {
		ATLog.logDebug();
	}

	@Override
	public final void onPresentScreen(Ad ad) {
		ATLog.logDebug();
	}

	@Override
	public final void onReceiveAd(Ad ad) {
		ATLog.logDebug();
	}
	
	@Override
	public void onAccountsUpdated(Account[] accounts) {
		ATLog.logDebug();
		this.accounts.clear();
		final AuthenticatorDescription[] authDescs = AccountManager.get(this).getAuthenticatorTypes();
		AccountData accountData = new AccountData(this);
		this.accounts.add(accountData);
		for (int ii = 0; ii < accounts.length; ii++) {
			final String accountType = accounts[ii].type;
			AuthenticatorDescription desc = null;
			int jj = 0;
			for (jj = 0; jj < authDescs.length; jj++) {
				if (authDescs[jj].type.equals(accountType)) {
					desc = authDescs[jj];
					break;
				}
			}
			// jj stays below the array length only when the loop broke on a match, so reaching
			// here means desc is set.
			if (jj < authDescs.length) {
				accountData = new AccountData(this, accounts[ii].name, desc);
				this.accounts.add(accountData);
			} else {
				throw new RuntimeException("Unable to find matching authenticator");
			}
		}
	}
	
	/**
	 * ICE_CREAM_SANDWICH is API 14; below it the send UI is a dialog rather than a window overlay.
	 */
	private static boolean isIcsOrNewer() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
	
	/**
	 * Ends a send. The push disable and wake-lock release run only while nfcPending is true, so a
	 * second call releases nothing twice. The adapter, pending flag and back block are always
	 * cleared. A non-null layoutView is removed from its parent; null skips that step, as
	 * clearNfcState does.
	 */
	protected final void resetNfcState(View layoutView) {
		if (nfcPending) {
			if (nfcAdapter != null) {
				NfcUtil.disableNdefPush(nfcAdapter, this);
			}
		}
		if (nfcPending) {
			if (wakeLock != null) {
		        wakeLock.release();
		        wakeLock = null;
			}
		}
		nfcAdapter = null;
        nfcPending = false;
        backBlocked = false;
        if (layoutView != null) {
        	((ViewGroup)layoutView.getParent()).removeView(layoutView);
        }
	}
	
	/**
	 * For dismiss listeners where no overlay view exists to detach.
	 */
	protected final void clearNfcState() {
		resetNfcState(null);
	}
	
	/**
	 * Plain alert whose only button dismisses it; nothing is reported back to the caller.
	 */
	public final void showMessage(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton(this.getString(R.string.string_ok), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface d, int w) {
				d.dismiss();
			}
		});
		AlertDialog dlg = builder.create();
		dlg.show();
	}
	
	public final void showMessageById(int id) {
		showMessage(this.getString(id));
	}
	
	/**
	 * A count of zero or less shows a save-error toast. Otherwise a non-cancelable dialog shows
	 * the text with the phone in brackets: "A" and "123" give "A[123]". Its positive button sends
	 * SAVE_CANCEL_AND_NOT_NOTI through handler without a null check, so setHandler must have been
	 * called first.
	 */
	public final void showSaveResult(int resultCount, String displayText, String phoneNumber) {
		if (resultCount <= 0) {
    		Toast.makeText(this, R.string.string_save_error, Toast.LENGTH_SHORT).show();
        } else {
        	String after_save_text;
        	if (phoneNumber != null) {
        		after_save_text = displayText + "[" + phoneNumber + "]";
        	} else {
        		after_save_text = displayText;
        	}
        	CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage(Html.fromHtml("<b><font color=#bbfdff>" + after_save_text + "</font></b>" + "<br><br>"+
					this.getString(R.string.android_beam_tutor_afterSave) + "<br>"));
			builder.setBackgroundResId(R.drawable.org_dialog_background_yellow);
			builder.setPositiveButton(this.getString(R.string.message_save_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int w) {
					Message msg = new Message();
	        		msg.what = Constants.SAVE_CANCEL_AND_NOT_NOTI;
	        		handler.sendMessage(msg);
				}
			});
			builder.setNegativeButton(this.getString(R.string.message_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int w) {
					d.dismiss();
				}
			});
			CustomDialog customDialog = builder.create();
			customDialog.setCancelable(false);
        	customDialog.show();
        }
	}
	
	/**
	 * Each call replaces the handler, so only the last listener receives messages.
	 */
	protected final void setHandler(IHandler listener) {
		this.handler = new ATHandler(listener);
	}
	
	/**
	 * The preferred name from "config"/"account_type" is compared, ignoring case, with each
	 * entry's label, not with its account name. A match saves under that account. With no match, a
	 * list of more than one entry shows the picker, and otherwise the item is saved with null type
	 * and name. Because onAccountsUpdated always puts the phone entry first, any device account
	 * makes the picker appear.
	 */
	public final void saveWithAccountChoice(DataBaseItem item) {
		String prefAccountName = PreferenceControl.getString(this, "config", "account_type");

		int sameAccountIdx = -1;
		if (prefAccountName != null && prefAccountName.length() > 0) {
			int accountCount = this.accounts.size();
			for (int ii=0;ii<accountCount;ii++) {
				AccountData account = (AccountData)this.accounts.get(ii);
				int result = prefAccountName.compareToIgnoreCase(account.getLabel().toString());
				if (result == 0) {
					sameAccountIdx = ii;
					break;
				}
			}
		}
		if (sameAccountIdx >= 0) {
			AccountData account = (AccountData)this.accounts.get(sameAccountIdx); 
			this.addToContacts(item, account.getAccountType(), account.getAccountName());
		} else if (accounts.size() > 1) {
			showItemAccountPicker(item);
		} else {
			this.addToContacts(item, null, null);
		}
	}
	
	/**
	 * Same account choice as saveWithAccountChoice, but it carries a database id and ends in
	 * transferWithAccount or the index-based picker.
	 */
	public final void transferWithAccountChoice(int id) {
		
		String prefAccountName = PreferenceControl.getString(this, "config", "account_type");

		int sameAccountIdx = -1;
		
		if (prefAccountName != null && prefAccountName.length() > 0) {
			int accountCount = this.accounts.size();
			for (int ii=0;ii<accountCount;ii++) {
				AccountData account = (AccountData)this.accounts.get(ii);
				int result = prefAccountName.compareToIgnoreCase(account.getLabel().toString());
				if (result == 0) {
					sameAccountIdx = ii;
					break;
				}
			}
		}
		
		if (sameAccountIdx >= 0) {
			AccountData account = (AccountData)this.accounts.get(sameAccountIdx); 
			this.transferWithAccount(id, account.getAccountType(), account.getAccountName());
		} else if (accounts.size() > 1) {
			showAccountPicker(id);
		} else {
			this.transferWithAccount(id, null, null);
		}
	}
	
	/**
	 * Builds a dialog that lists accountAdapter's rows, with a checkbox indented 10 dp as its
	 * custom view. The id and the checkbox are handed to AccountIndexSelectListener together with
	 * this activity.
	 */
	private void showAccountPicker(final int id) {
		CheckBox saveOption = new CheckBox(this);
		saveOption.setText(this.getString(R.string.save_account_choice_option));
		ViewGroup.MarginLayoutParams marginLayout = new ViewGroup.MarginLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		marginLayout.setMargins(Util.dpToPx(this, 10), 0, 0, 0);
		saveOption.setLayoutParams(marginLayout);
		new AlertDialog.Builder(this).setTitle(this.getString(R.string.save_account_choice_title))
				.setView(saveOption)
				.setAdapter(accountAdapter, new AccountIndexSelectListener(this, id, saveOption, this)).show();
	}
	
	/**
	 * Same picker as showAccountPicker, but it hands the item itself to AccountSelectListener.
	 */
	private void showItemAccountPicker(final DataBaseItem item) {
		CheckBox saveOption = new CheckBox(this);
		saveOption.setText(this.getString(R.string.save_account_choice_option));
		ViewGroup.MarginLayoutParams marginLayout = new ViewGroup.MarginLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		marginLayout.setMargins(Util.dpToPx(this, 10), 0, 0, 0);
		saveOption.setLayoutParams(marginLayout);
		new AlertDialog.Builder(this).setTitle(this.getString(R.string.save_account_choice_title))
				.setView(saveOption)
				.setAdapter(accountAdapter
				, new AccountSelectListener(this, item, saveOption, this)).show();
	}
	
	/**
	 * An id of zero or less, an id with no stored row, or a row with an empty name all report the
	 * same read-name-data message as what 0, and nothing is saved. For example, id 0 never touches
	 * the database.
	 */
	public final void transferWithAccount(int id, String accountType, String accountName) {
		if (id > 0) {
			DataBaseItem item = this.dbAdapter.loadData(id);
		    if (item == null) {
		    	if (this.handler != null) this.handler.sendWhatWithObject(0, this.getString(R.string.string_sendMenu_readNameData));
		    } else {
			    String name = item.getName();
			    if (name.length() <= 0) {
			    	if (this.handler != null) this.handler.sendWhatWithObject(0, this.getString(R.string.string_sendMenu_readNameData));
		    	} else {
		    		this.addToContacts(item, accountType, accountName);
		    	}
			}
		} else {
			if (this.handler != null) this.handler.sendWhatWithObject(0, this.getString(R.string.string_sendMenu_readNameData));
		}
	}
	
	/**
	 * Builds a text card and opens the messaging app with it prefilled. A null item, or an empty
	 * name or phone, gives a save-error toast instead.
	 */
	public final void sendSms(DataBaseItem item) {
		if (item == null) {
			Toast.makeText(this, R.string.string_save_error, Toast.LENGTH_SHORT).show();
		} else {
			String name = item.getName();
			String phone = item.getPhone();
			String title = item.getTitle();
			String tel = item.getFax();
			String fax = item.getUrl();
			String comp_name = item.getCompany();
			String add_info = item.getNote();
			String email = item.getDepartment();
			String email_detail = item.getTag();
			String twitter = item.getWebsite();
			String facebook = item.getSocial();
			
			
			// Name and phone are the only required fields; every other line below is written only
			// when its value is non-empty.
			if (name.length() <= 0 || phone.length() <= 0) {
				Toast.makeText(this, R.string.string_save_error, Toast.LENGTH_SHORT).show();
			} else {
				// Layout: name with note in parentheses; title " / " company; then E:, M:, T:, F:
				// lines from fax, phone, tel and email (the last three through formatPhoneNumber);
				// email_detail; a blank line; Twitter and Facebook. Name "A" and a phone alone
				// give "A", "M:" line, blank line.
				Intent i = new Intent(Intent.ACTION_VIEW);
				StringBuffer textToSend = new StringBuffer();
				boolean log_email_location = false;
			    textToSend.append(name);
			    if (add_info != null && add_info.length() > 0) {
			    	textToSend.append(" (").append(add_info).append(")");
			    }
			    textToSend.append("\n");
			    if (title != null && title.length() > 0) {
			    	textToSend.append(title).append(" / ");
			    	log_email_location = true;
			    }
			    if (comp_name != null && comp_name.length() > 0) {
			    	textToSend.append(comp_name);
			    	log_email_location = true;
			    }
			    // The line break after title and company is written only if either one was
			    // written, so no empty line appears when both are missing.
			    if (log_email_location) {
			    	textToSend.append("\n");
			    }
			    if (fax != null && fax.length() > 0) {
			    	textToSend.append("E:").append(fax).append("\n");
			    }
			    if (phone != null && phone.length() > 0) {
			    	textToSend.append("M:").append(Util.formatPhoneNumber(phone)).append("\n");
			    }
			    if (tel != null && tel.length() > 0) {
			    	textToSend.append("T:").append(Util.formatPhoneNumber(tel)).append("\n");
			    }
			    if (email != null && email.length() > 0) {
			    	textToSend.append("F:").append(Util.formatPhoneNumber(email)).append("\n");
			    }
			    if (email_detail != null && email_detail.length() > 0) {
			    	textToSend.append(email_detail).append("\n");
			    }
			    textToSend.append("\n");
			    if (twitter != null && twitter.length() > 0) {
			    	textToSend.append("Twitter:").append(twitter).append("\n");
			    }
			    if (facebook != null && facebook.length() > 0) {
			    	textToSend.append("Facebook:").append(facebook).append("\n");
			    }
			    // The sms_body extra with the mms-sms type is what lets the messaging app open
			    // with the text prefilled.
			    i.putExtra("sms_body", textToSend.toString());
			    i.setType("vnd.android-dir/mms-sms");
			    this.startActivity(i);
			}
		}
	}
	
	/**
	 * Has three outcomes. With no NFC adapter it shows an info alert. With NFC off it shows an
	 * alert that can open wireless settings. With NFC on it shows the send UI, pushes the item's
	 * vCard, marks the send pending and holds a wake lock until resetNfcState.
	 */
	public final void startNfcTransfer(int id, String name, String phone) {
		
		// A send still pending is cleared first, so its overlay and wake lock are not left behind.
		if (nfcPending) {
			resetNfcState(contentView);
		}
	    nfcAdapter = NfcUtil.getNfcAdapter(this);
	    if (nfcAdapter == null) {
	    	
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.android_beam_tutor_contents_after);
			builder.setPositiveButton(this.getString(R.string.string_ok), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface d, int w) {
					d.dismiss();
				}
			});
			AlertDialog dlg = builder.create();
			dlg.show();
	    } else if (NfcUtil.isNfcEnabled(nfcAdapter)) {
	    	
	    	LayoutInflater layoutInflater;
	    	// Older platforms get a CustomDialog with the name, and the phone in brackets when
	    	// present; closing it by any route calls clearNfcState through its dismiss listener.
	    	if (!isIcsOrNewer()) {
	    		
	    		CustomDialog.Builder builder = new CustomDialog.Builder(this);
				String after_save_text;
				if (phone != null) {
					after_save_text = name + " [" + phone + "]";
				} else {
					after_save_text = name;
				}
				builder.setMessage(Html.fromHtml("<b><font color=#bbfdff>" + after_save_text + "</font></b><br>"+
						this.getString(R.string.android_beam_tutor_contents) + "<br><br>\"" + this.getString(R.string.android_beam_tutor_contents2) + "\""));
				builder.setBackgroundResId(R.drawable.org_dialog_background);
				builder.setPositiveButton(this.getString(R.string.message_nbc_send_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int w) {
						// Only nulls the field; the dismiss listener that follows does the
						// clearing.
						dialog = null;
					}
				});
				CustomDialog customDialog = builder.create();
				customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface d) {
						dialog = null;
						// Closing the dialog ends the send: push and wake lock are released.
						clearNfcState();
					}
				});
				customDialog.show();
				// Kept so that onPause closes the dialog, and with it the send.
				dialog = customDialog;
			} else {
				// On ICS and newer the tutorial overlay is laid over the window, so it stays while
				// the activity is visible and back is blocked until its button or onPause removes
				// it.
				layoutInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				CustomDialog customDialog = new CustomDialog(this); 
		    	
		    	contentView = layoutInflater.inflate(R.layout.android_beam_tutor, null);
		        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		        
		        button = (Button)contentView.findViewById(R.id.updateButton);
		        button.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						resetNfcState(contentView);
						if (dialog != null) dialog.dismiss();
					}
				});
		        
				String after_save_text;
				if (phone != null) {
					after_save_text = name + " [" + phone + "]";
				} else {
					after_save_text = name;
				}
				Spanned message = Html.fromHtml("<b><font color=#bbfdff>" + after_save_text + "</font></b><br>"+
						this.getString(R.string.android_beam_tutor_contents) + "<br><br>\"" + this.getString(R.string.android_beam_tutor_contents2) + "\"");
		        
				TextView contentText = (TextView)contentView.findViewById(R.id.contentText);
		        contentText.setText(message);
		        LinearLayout layout = (LinearLayout)contentView.findViewById(R.id.top_layout);
		        // An empty click listener makes the top layout clickable, so taps on the overlay
		        // are consumed and do not reach the screen underneath.
		        layout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					}
				});
		        // The overlay is added to the window; resetNfcState removes it when given the view
		        // (updateButton and onPause do).
		        this.addContentView(contentView, params);
		        dialog = customDialog;
				backBlocked = true;
			}
			
			// The record is a MIME record of type text/x-vcard with an empty id, and its payload
			// is the vCard of the row loaded by id, turned into bytes with the platform default
			// charset.
			String vCard = VCardGenerator.buildVCard(dbAdapter.loadData(id));
	        byte[] mimeBytes = "text/x-vcard".getBytes();
	        NdefRecord record = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, mimeBytes, new byte[0], vCard.getBytes());
	        NfcUtil.enableNdefPush(nfcAdapter, this, new NdefMessage(new NdefRecord[] { record }));

	        nfcPending = true;
	        if (nfcPending) {
	        	PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		        // The screen is turned on at once, kept bright while held, and stays on briefly
		        // after release; the tag is the runtime class's simple name.
		        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());
		        wakeLock.acquire();
	        }
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.android_beam_tutor_contents_nfc_error);
			builder.setNegativeButton(this.getString(R.string.message_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int w) {
					d.dismiss();
				}
			});
			builder.setPositiveButton(this.getString(R.string.string_ok), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface d, int w) {
					Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(intent);
				}
			});
			AlertDialog dlg = builder.create();
			// nfcAdapter was already set above, so closing this alert while no send is pending
			// resets it to null along with the other NFC state.
			dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface d) {
					if (!nfcPending) {
						clearNfcState();
					}
				}
			});
			dlg.show();
		}
	}
	
	/**
	 * Builds one batch: operation 0 inserts a raw contact under the given account (null type and
	 * name mean none), and each later data row back-references index 0 for its raw contact id.
	 * Rows: display name; phone as mobile; tel as work; email_detail as work fax; fax as work
	 * email; organization. Success sends what 1, an exception sends what 0 with "Exception: " and
	 * its message, or toasts when handler is null.
	 */
	public final void addToContacts(DataBaseItem item, String mAccountType, String mAccountName) {
		
		if (item == null) {
			if (this.handler != null) this.handler.sendWhatWithObject(0, this.getString(R.string.string_sendMenu_readNameData));
    	} else {
    		String name = item.getName();
		    String title = item.getTitle();
		    String phone = item.getPhone();
		    String tel = item.getFax();
		    String fax = item.getUrl();
		    String add_info = item.getNote();
		    String email_detail = item.getDepartment();
		    
    		// An empty name stops before any operation is built and reports the read-name-data
    		// message instead.
    		if (name.length() <= 0) {
    			if (this.handler != null) this.handler.sendWhatWithObject(0, this.getString(R.string.string_sendMenu_readNameData));
	    	} else {
	    		ArrayList<ContentProviderOperation> insContentProvOperList = new ArrayList<ContentProviderOperation>();
	            //1.create ContentProvider and insert RawContacts that correspond to a single contact
	    		insContentProvOperList.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
	            .withValue(RawContacts.ACCOUNT_TYPE, mAccountType)
	            .withValue(RawContacts.ACCOUNT_NAME, mAccountName)
	            .build()); //Builds ContentProviderOperation object
	            //2.create ContentProvider and insert Data about the raw contact
	    		//Set name
	    		if (name!=null){
	    			// Back reference 0 fills RAW_CONTACT_ID with the id produced by the first
	    			// insert in this batch.
	    			insContentProvOperList.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)//Can use Uri directly
	                .withValueBackReference(StructuredName.RAW_CONTACT_ID, 0)
	                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)  //mime-type that specifies name column
	                .withValue(StructuredName.DISPLAY_NAME, name)//Set name information
	                .build());    
	    		}
	            //Set phone number
	            if (phone!=null)
	            {
	            	insContentProvOperList.add(ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
	                        .withValueBackReference(Phone.RAW_CONTACT_ID, 0)
	                        .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE) 
	                        .withValue(Phone.NUMBER, phone)
	                        .withValue(Phone.TYPE, Phone.TYPE_MOBILE)//For specific types see each of the subclasses(ContactsContract.CommonDataKinds.???) 
	                        .build()); 
	            }
	            //Set telephone number
	            if (tel!=null)
	            {
	            	insContentProvOperList.add(ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
	                        .withValueBackReference(Phone.RAW_CONTACT_ID, 0)
	                        .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE) 
	                        .withValue(Phone.NUMBER, tel)
	                        .withValue(Phone.TYPE, Phone.TYPE_WORK)
	                        .build()); 
	            }
	            //Set fax number
	            if (email_detail!=null)
	            {
	            	insContentProvOperList.add(ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
	                        .withValueBackReference(Phone.RAW_CONTACT_ID, 0)
	                        .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE) 
	                        .withValue(Phone.NUMBER, email_detail)
	                        .withValue(Phone.TYPE, Phone.TYPE_FAX_WORK)
	                        .build()); 
	            }
	            //Set email 
	            if (fax!=null)
	            {
	            	insContentProvOperList.add(ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
	                        .withValueBackReference(Email.RAW_CONTACT_ID, 0)
	                        .withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE) 
	                        .withValue(Email.DATA, fax)
	                        .withValue(Email.TYPE, Email.TYPE_WORK)
	                        .build());               
	            }                                 
	            //Set organization                    
	            if (title != null && title.length() > 0) {
	            	if (add_info != null && add_info.length() > 0) {
	            		insContentProvOperList.add(ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
		                        .withValueBackReference(Organization.RAW_CONTACT_ID, 0)
		                        .withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
		                        .withValue(Organization.COMPANY, title)//company
		                        .withValue(Organization.TYPE, Organization.TYPE_WORK)//type
		                        .withValue(Organization.TITLE, add_info) //title
		                        .withValue(Organization.TYPE, Organization.TYPE_WORK)//type
		                        .build());
	            	} else {
		            	insContentProvOperList.add(ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
		                        .withValueBackReference(Organization.RAW_CONTACT_ID, 0)
		                        .withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
		                        .withValue(Organization.COMPANY, title)//company
		                        .withValue(Organization.TYPE, Organization.TYPE_WORK)//type
		                        .build());
	            	}
	            }
	            
	            try {
	                // applyBatch runs all operations together; any exception is caught and
	                // reported rather than thrown to the caller.
	                getContentResolver().applyBatch(ContactsContract.AUTHORITY, insContentProvOperList); 
	                if (this.handler != null) this.handler.sendWhat(1);
	                else Toast.makeText(this, this.getString(R.string.message_save_success), Toast.LENGTH_LONG).show();
	            } catch (Exception ex) {
	            	ex.printStackTrace();
	            	if (this.handler != null) this.handler.sendWhatWithObject(0, "Exception: " + ex.getMessage());
	            	else Toast.makeText(this, "Exception: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
		        } 	
	    	}
		} 
	}

	/**
	 * One row of the account picker: the display label and icon plus the name and type that
	 * addToContacts writes into the raw contact.
	 */
	public static class AccountData {

		final ATActivity activity;
	    private CharSequence label;
	    private String accountName;
	    private String accountType;
	    private Drawable icon;

	    /**
	     * Label and icon come from the authenticator's package resources. A label id of 0 gives an
	     * empty label and an icon id of 0 gives the platform default app icon. An id that is set
	     * but cannot be resolved throws. A null description leaves type, label and icon null.
	     */
	    public AccountData(ATActivity a, String name, AuthenticatorDescription description) {
	        activity = a;
	        accountName = name;
	        if (description != null) {
	            accountType = description.type;
	            final String packageName = description.packageName;
	            PackageManager pm = activity.getPackageManager();
	            final int labelResId = description.labelId;
	            if (labelResId != 0) {
	                label = pm.getText(packageName, labelResId, null);
	                if (label == null) {
	                    throw new IllegalArgumentException("LabelID provided, but label not found");
	                }
	            } else {
	                label = "";
	            }
	            final int iconRes = description.iconId;
	            if (iconRes != 0) {
	                icon = pm.getDrawable(packageName, iconRes, null);
	                if (icon == null) {
	                    throw new IllegalArgumentException("IconID provided, but drawable not found");
	                }
	            } else {
	                icon = activity.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
	            }
	        }
	    }
    
	    /**
	     * Phone-local entry: label "Phone", with null name and type so the contact is inserted
	     * without an account. The icon is taken from the com.android.phone package and stays null
	     * if that package is not found.
	     */
	    public AccountData(ATActivity a) {
	        activity = a;
	        PackageManager pm = activity.getPackageManager();
	        try {
				icon = pm.getApplicationIcon("com.android.phone");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
	        label = "Phone";
	        accountName = null;
	        accountType = null;
	    }

	    public final String getAccountName() {
	        return accountName;
	    }
    
	    public final String getAccountType() {
	        return accountType;
	    }

	    public final CharSequence getLabel() {
	        return label;
	    }

	    public final Drawable getIcon() {
	        return icon;
	    }

	    @Override
	    public String toString() {
	        return accountName;
	    }
	}

	/**
	 * Draws picker rows from account_row, reusing convertView when given, with label, account name
	 * and icon per entry.
	 */
	public static class AccountAdapter extends ArrayAdapter {
	
		final ATActivity activity;
	
	    public AccountAdapter(ATActivity a, Context context, ArrayList accounts) {
	        super(context, android.R.layout.simple_spinner_item, accounts);
	        activity = a;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {

	        View row = convertView;
        
	        if (row == null) {
	            LayoutInflater inflater = activity.getLayoutInflater();
	            row = inflater.inflate(R.layout.account_row, parent, false);
	        }
	        TextView labelView = (TextView)row.findViewById(R.id.label);
	        TextView nameView = (TextView)row.findViewById(R.id.name);
	        ImageView iconView = (ImageView)row.findViewById(R.id.icon);
        
	        AccountData account = (AccountData)this.getItem(position);
	        labelView.setText(account.getLabel());
	        nameView.setText(account.getAccountName());
	        Drawable icon = account.getIcon();
	        // Entries without an icon, such as the phone entry when its package was not found,
	        // fall back to the platform search icon.
	        if (icon == null) {
	        	icon = activity.getResources().getDrawable(android.R.drawable.ic_menu_search);
	        }
	        iconView.setImageDrawable(icon);
	        return row;
	    }
	}
}
