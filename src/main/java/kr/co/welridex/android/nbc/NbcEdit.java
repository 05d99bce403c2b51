/*
 * Adds or edits a single card record. onCreate reads the launch intent to choose among prefilling
 * from a passed ContactData, adding a new card, and editing the stored card named by card_pk_id.
 * When the user is adding their own card, onCreate also registers for account updates so that
 * onAccountsUpdated can prefill the phone and account boxes. onResume sets the title and which
 * views are visible, then fills the edit boxes from either the database row or the ContactData
 * lists; a list with several values gets a picker button. The save button checks the required
 * fields, copies every box into a DataBaseItem and turns the adapter's result code into either
 * finishing or an error message.
 */
package kr.co.welridex.android.nbc;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.welridex.android.nbc.common.ATLog;
import kr.co.welridex.android.nbc.data.ContactData;
import kr.co.welridex.android.nbc.dataBases.DataBaseItem;
import kr.co.welridex.android.nbc.framework.ATActivity;
import kr.co.welridex.android.nbc.util.Util;

public class NbcEdit 
	extends ATActivity
	implements View.OnClickListener
{
	// for debugging

	private LinearLayout accountLayout;
	/**
	 * Visible only for other people's cards, but its checked state is always saved as the item's
	 * visible flag, including for own cards where it is hidden.
	 */
	private CheckBox favoriteBox;
	/**
	 * In own-card add mode these are prefilled from device accounts, and the google box is
	 * required on save whenever myCard is true.
	 */
	private EditText googleEdit,twitterEdit,facebookEdit;
	private EditText nameEdit;
	/**
	 * These are package-private, so other classes in this package can reach them directly.
	 */
	EditText phoneEdit, faxEdit, addressEdit,memoEdit, webEdit,  mobileEdit;
	/**
	 * Key of the card being edited, with -1 meaning none. It comes from card_pk_id and is passed
	 * to setRank on save, so an add from contact_data saves with rank -1.
	 */
	private int cardPkId = -1;
	/**
	 * companyEdit suggests stored company names through companyAdapter; emailEdit gets its own
	 * focus listener and text watcher in onCreate.
	 */
	AutoCompleteTextView companyEdit,emailEdit;

	// auto-complete sources
	private ArrayList<String> companyList;
	/**
	 * Backed by companyList, which onCreate loads once from stored company names.
	 */
	private ArrayAdapter<String> companyAdapter;
	ArrayList<String> emailList;
	ArrayAdapter<String> emailAdapter;
	ArrayList<String> emailDomains;

	/**
	 * Non-null only when the intent carried a contact_data parcelable. In that case onResume fills
	 * the boxes from it instead of from the database.
	 */
	private ContactData contactData = null;

	/**
	 * True when a new card is created rather than a stored one edited. It is forced true whenever
	 * contact_data is passed.
	 */
	private boolean addMode = false;
	/**
	 * Marks the user's own profile card. It picks the title, hides the favorite box, shows the
	 * account layout and makes the google box required.
	 */
	private boolean myCard = false;
	private TextView titleView;
	/**
	 * This activity adds no message handling of its own, so every message goes to ATActivity.
	 */
	@Override
	public final boolean handle(Message msg)
	{
		return super.handle(msg);
	}

	/**
	 * Acts only in own-card add mode, the only mode in which onCreate registers this listener.
	 * After the superclass call it reads this.accounts and fills the phone box and the three
	 * account boxes.
	 */
	@Override
	public void onAccountsUpdated(Account[] accounts) 
	{
		super.onAccountsUpdated(accounts);
		
		if(addMode && myCard == true)
		{
			// 내카드를 관리하고 있는 경우 
			
			// 전화번호
			TelephonyManager manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			String phone = manager.getLine1Number();
			// getLine1Number may return null or an empty string; in either case the phone box
			// keeps its current text.
			if(phone != null && phone.length() > 0)
			{
				phoneEdit.setText(phone);
			}
			
			{ // for debugging
				ATLog.logDebug();
			}
			
			if(this.accounts != null)
			{
				final int size = this.accounts.size();
				
				{ // for debugging
					ATLog.logDebug();
				}
				
				if(size > 0)
				{
					// An empty string means no matching account was found. The length checks below
					// then leave that box untouched, so text the user typed is not wiped.
					String gmail = "";
					String twitter = "";
					String facebook = "";
					
					ATActivity.AccountData ad = null;
					// Labels are matched ignoring case. If two accounts share a label, the later
					// one wins.
					for(int i=0; i<size; i++)
					{
						ad = (ATActivity.AccountData)this.accounts.get(i);
						
						final String findType = ad.getLabel().toString().toLowerCase();
						
						{ // for debugging
							ATLog.logDebug();
						}
						
						// Labels other than these three are skipped.
						if(findType.equalsIgnoreCase("google"))
						{
							gmail = ad.getAccountName();
						}
						else if(findType.equalsIgnoreCase("twitter"))
						{
							twitter = ad.getAccountName();
						}
						else if(findType.equalsIgnoreCase("facebook"))
						{
							facebook = ad.getAccountName();
						}
					}
					
					if(gmail != null && gmail.length() > 0)
					{
						googleEdit.setText(gmail);
					}
					
					if(twitter != null && twitter.length() > 0)
					{
						twitterEdit.setText(twitter);
					}
					
					if(facebook != null && facebook.length() > 0)
					{
						facebookEdit.setText(facebook);
					}
				}
			}
		}
	}

	/**
	 * Handles save and cancel. The favorite checkbox also uses this listener but has no case here,
	 * so clicking it only toggles the box.
	 */
	@Override
	public void onClick(View v) 
	{
		switch(v.getId()) 
		{
		case R.id.detail_save_button:
			{
				ATLog.logDebug();
	
				// create item
				final DataBaseItem dbItem = new DataBaseItem();
	
				// set item
				long rst = 0;
				// The checks run in order: name, then phone, then google (own cards only). The
				// first empty box gets focus and a toast, and rst becomes -2 so the result block
				// shows no second message.
				if(nameEdit.getText() == null || nameEdit.getText().length() <= 0)
				{
					nameEdit.requestFocus();
					Toast.makeText(this, getString(R.string.atwp_invalid_input, getString(R.string.nbc_name)), Toast.LENGTH_SHORT).show();
					rst = -2;
				}
				else if(phoneEdit.getText() == null || phoneEdit.getText().length() <= 0)
				{
					phoneEdit.requestFocus();
					Toast.makeText(this, getString(R.string.atwp_invalid_input, getString(R.string.nbc_phone)), Toast.LENGTH_SHORT).show();
					rst = -2;										
				}
				else if((myCard == true) && (googleEdit.getText() == null || googleEdit.getText().length() <= 0))
				{
					googleEdit.requestFocus();
					Toast.makeText(this, getString(R.string.atwp_invalid_input, getString(R.string.nbc_google)), Toast.LENGTH_SHORT).show();
					rst = -2;										
				}
				else
				{				
					// Boxes map to item fields as google→email, company→title, email box→url,
					// address→company, memo→note, web→tag, mobile→department, twitter→website,
					// facebook→social. Phone, fax and mobile lose their dashes. onResume reads the
					// fields back with the matching getters, so both mappings must change
					// together.
					dbItem.setName(nameEdit.getText().toString());
					dbItem.addPhone(Util.removeDashes(phoneEdit.getText().toString()));
					dbItem.addEmail(googleEdit.getText().toString());
					dbItem.setTitle(companyEdit.getText().toString());
					dbItem.addFax(Util.removeDashes(faxEdit.getText().toString()));
					dbItem.addUrl(emailEdit.getText().toString());
					dbItem.addCompany(addressEdit.getText().toString());
					dbItem.addNote(memoEdit.getText().toString());
					dbItem.addTag(webEdit.getText().toString());
					dbItem.addDepartment(Util.removeDashes(mobileEdit.getText().toString()));
					dbItem.addWebsite(twitterEdit.getText().toString());
					dbItem.addSocial(facebookEdit.getText().toString());
					// setRank receives cardPkId, which is -1 when adding. saveData then returns
					// the code checked below.
					dbItem.setVisible(favoriteBox.isChecked());
								
					// set rank
					dbItem.setRank(cardPkId);
								
					// save
					rst = dbAdapter.saveData(dbItem, myCard);
					{ // for debugging
						ATLog.logDebug();
						ATLog.logDebug();
					}
				}
				// A 0 from saveData closes the screen with RESULT_OK. Codes 13, 18 and 19 each
				// show their own message, and any other code except -2 shows a generic failure; in
				// all these cases the screen stays open for correction.
				if(rst == 0) 				
				{
					setResult(RESULT_OK);
					finish();
				}
				else if (rst != -2) 
				{
					if(rst == 13)
					{
						showMessageById(R.string.nbc_edit_result_email_same );					
					}
					else if(rst == 18) //exist
					{
						showMessageById(R.string.nbc_edit_result_exist_favority);
					}
					else if(rst == 19) //exist
					{
						showMessageById(R.string.nbc_edit_result_exist_gmail);
					}
					else
					{
						showMessageById(R.string.nbc_edit_result_fail);				
					}
				}
			}
			break;
		// Leaves without saving.
		case R.id.detail_cancel_button:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	/**
	 * All views are bound here because onResume, which runs after it, writes to them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.detail);
		
		accounts = new ArrayList<ATActivity.AccountData>();
		
		// A null from loadCompanyNames is replaced with an empty list, so the adapter always has a
		// backing list.
		companyList = dbAdapter.loadCompanyNames();
		if(companyList == null)
		{
			companyList = new ArrayList<String>();
		}
		companyAdapter = new ArrayAdapter<String>(this, R.layout.autocomplete_item,companyList);

		if (emailList == null) emailList = new ArrayList<String>();
		
		titleView = (TextView)findViewById(R.id.detail_title);

		Button newBtn = (Button)findViewById(R.id.detail_save_button);
		newBtn.setOnClickListener(this);

		Button closeBtn = (Button)findViewById(R.id.detail_cancel_button);
		closeBtn.setOnClickListener(this);
		
		favoriteBox = (CheckBox)findViewById(R.id.detail_favorite_checkbox);
		favoriteBox.setOnClickListener(this);

		//edit
		nameEdit = (EditText)findViewById(R.id.detail_name_edit);
		phoneEdit = (EditText)findViewById(R.id.detail_phone_edit);
		googleEdit = (EditText)findViewById(R.id.detail_google_edit);
		companyEdit = (AutoCompleteTextView)findViewById(R.id.detail_company_edit);
		companyEdit.setAdapter(companyAdapter);
		companyEdit.setOnFocusChangeListener(new NbcEditFocusListener(this));
		faxEdit = (EditText)findViewById(R.id.detail_fax_edit);
		emailEdit = (AutoCompleteTextView)findViewById(R.id.detail_email_edit);
		emailEdit.setOnFocusChangeListener(new NbcEditEmailFocusListener(this));
		emailEdit.addTextChangedListener(new NbcEditEmailTextWatcher(this));
		addressEdit = (EditText)findViewById(R.id.detail_address_edit);
		memoEdit = (EditText)findViewById(R.id.detail_memo_edit);
		mobileEdit = (EditText)findViewById(R.id.detail_mobile_edit);
		webEdit = (EditText)findViewById(R.id.detail_web_edit);
		twitterEdit = (EditText)findViewById(R.id.detail_twitter_edit);
		facebookEdit = (EditText)findViewById(R.id.detail_facebook_edit);
		
		accountLayout = (LinearLayout)findViewById(R.id.detail_account_layout);

		// get data
		Intent intent = getIntent();
		if(intent != null)
		{
			Bundle bu = intent.getExtras();
			// A contact_data parcelable takes precedence: the other extras are ignored and the
			// screen becomes a new card for someone else, prefilled from it.
			Parcelable parcelable = bu.getParcelable("contact_data"); 
			
			if(parcelable != null)
			{
				contactData = (ContactData)parcelable;
				addMode = true;
				myCard = false;
				cardPkId = -1;
			}
			else
			{
				if(intent.hasExtra("add_mode"))
				{
					addMode = intent.getBooleanExtra("add_mode", false);
				}
				else
				{
					addMode = false;
				}
				
				if(intent.hasExtra("my_card"))
				{
					myCard = intent.getBooleanExtra("my_card", false);
				}
				else
				{
					myCard = false;
				}
				
				if(intent.hasExtra("card_pk_id"))
				{
					cardPkId = intent.getIntExtra("card_pk_id", 0);
				}
				else
				{
					cardPkId = -1;
				}
				
				// Editing needs a card key. Example: with no extras, addMode is false and cardPkId
				// is -1, so the activity closes here with RESULT_CANCELED before any listener is
				// registered.
				if(addMode == false && cardPkId < 0)
				{
					// 오류
					setResult(RESULT_CANCELED);
					finish();
					return;
				}
			}
		}	
		
		if(addMode && myCard == true)
		{
			// 계정 정보 가져오기
			AccountManager manager = AccountManager.get(this);
			// Passing true asks AccountManager to deliver the current accounts at once, so the
			// boxes fill without waiting for a change. A null handler delivers callbacks on the
			// main thread.
			manager.addOnAccountsUpdatedListener(this, null, true);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Uses the same condition as the registration in onCreate, so the listener is removed only
		// if it was added.
		if(addMode && myCard == true)
		{
			// 계정 변경 리스너 해제
			AccountManager manager = AccountManager.get(this);
			manager.removeOnAccountsUpdatedListener(this);
		}
		
		super.onDestroy();
	}

	//////////////////////////////////////////////////////////////////////////
	// activity life cycle functions
	//////////////////////////////////////////////////////////////////////////
	
	@Override
	protected void onPause()
	{
		// pause
		super.onPause();
	}

	@Override
	protected void onRestart()
	{
		// restart
		super.onRestart();
	}

	/**
	 * Runs on every return to the screen, so the boxes are refilled from the database or from
	 * ContactData each time, replacing edits made before leaving.
	 */
	@Override
	protected void onResume() 
	{
		// resume
		super.onResume();
 		
		// refresh UI and data
		
		// title setting
		if(addMode == true)
		{
			if(myCard == true)
			{
				titleView.setText(getString(R.string.add_profile));
			}
			else
			{
				titleView.setText(getString(R.string.add_connection));
			}
		}	
		else
		{
			if(myCard == true)
			{
				titleView.setText(getString(R.string.edit_profile));
			}
			else
			{
				titleView.setText(getString(R.string.edit_connection));
			}
		}
		
		// favorite checkbox and account setting
		if(myCard == true)
		{
			favoriteBox.setVisibility(View.INVISIBLE);
			accountLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			favoriteBox.setVisibility(View.VISIBLE);
			accountLayout.setVisibility(View.GONE);
		}
		
		// edit box data setting
		if(contactData == null)
		{
			// Without ContactData, add mode leaves the boxes empty. Edit mode loads the row by
			// key; a key of 0 passes onCreate but stops here with the load-failure message.
			if(addMode == false )
			{
				if(cardPkId <= 0)
				{
					showMessageById(R.string.nbc_can_not_load_card_data);
					return;
				}
				
				final DataBaseItem dbItem = dbAdapter.loadData(cardPkId);
				if(dbItem == null)
				{
					showMessageById(R.string.nbc_can_not_load_card_data);
					return;
				}
				
				nameEdit.setText(dbItem.getName());
				
				companyEdit.setText(dbItem.getTitle());
				 
				favoriteBox.setChecked(dbItem.isVisible());
				
				phoneEdit.setText(dbItem.getPhone());
				
				googleEdit.setText(dbItem.getEmail());
				
				faxEdit.setText(dbItem.getFax());
				
				emailEdit.setText(dbItem.getUrl());
									
				addressEdit.setText(dbItem.getCompany());
				
				memoEdit.setText(dbItem.getNote());
				
				webEdit.setText(dbItem.getTag());
				
				mobileEdit.setText(dbItem.getDepartment());
				
				twitterEdit.setText(dbItem.getWebsite());
				
				facebookEdit.setText(dbItem.getSocial());
			}
			
			return;
		}

		
		//ContactData in edit box setting
		if(contactData == null)
		{
			ATLog.logInfo();
			return;
		}

		String name = contactData.getName();
		// A null or empty name leaves the name box as it is.
		if(name != null && name.length() > 0)
		{
			nameEdit.setText(name);
		}
 
		// phone numbers
		final ArrayList<String> phoneNumbers = contactData.getPhoneNumbers();
		final Button phoneSel = (Button)findViewById(R.id.select_phone);
		if(phoneNumbers != null)
		{
			final int size = phoneNumbers.size();
			if(size == 1)
			{
				phoneEdit.setText(phoneNumbers.get(0));
				phoneSel.setVisibility(View.GONE);
			}
			else if(size > 1)
			{
				// Example: two phone numbers make select_phone visible and put the first number in
				// the phone box.
				final String[] phoneNumberArray = phoneNumbers.toArray(new String[phoneNumbers.size()]);
				phoneSel.setVisibility(View.VISIBLE);
				phoneSel.setOnClickListener(new NbcEditPhonePicker(this, phoneNumberArray));
				phoneEdit.setText(phoneNumberArray[0]);
			}
			else // 0
			{
				phoneSel.setVisibility(View.GONE);
			}
		}

		// emails
		final ArrayList<String> emails = contactData.getEmails();
		final Button emailSel = (Button)findViewById(R.id.select_company);
		if(emails != null)
		{
			final int size = emails.size();
			if(size == 1)
			{
				companyEdit.setText(emails.get(0));
				emailSel.setVisibility(View.GONE);
			}
			else if(size > 1)
			{
				final String[] emailArray = emails.toArray(new String[emails.size()]);
				emailSel.setVisibility(View.VISIBLE);
				emailSel.setOnClickListener(new NbcEditCompanyPicker(this, emailArray));
				companyEdit.setText(emailArray[0]);
			}
			else // 0
			{
				emailSel.setVisibility(View.GONE);
			}
		}

		// address
		final ArrayList<String> addresses = contactData.getAddresses();
		final Button addressSel = (Button)findViewById(R.id.select_fax);
		if(addresses != null)
		{
			final int size = addresses.size();
			if(size == 1)
			{
				faxEdit.setText(addresses.get(0));
				addressSel.setVisibility(View.GONE);
			}
			else if(size > 1)
			{
				final String[] addressArray = addresses.toArray(new String[addresses.size()]);
				addressSel.setVisibility(View.VISIBLE);
				addressSel.setOnClickListener(new NbcEditFaxPicker(this, addressArray));
				faxEdit.setText(addressArray[0]);				
			}
			else // 0
			{
				addressSel.setVisibility(View.GONE);
			}
		}

		// groups
		final ArrayList<String> groups = contactData.getGroups();
		final Button groupSel = (Button)findViewById(R.id.select_email);
		if(groups != null)
		{
			final int size = groups.size();
			if(size == 1)
			{
				emailEdit.setText(groups.get(0));
				groupSel.setVisibility(View.GONE);
			}
			else if(size > 1)
			{
				final String[] groupArray = groups.toArray(new String[groups.size()]);
				groupSel.setVisibility(View.VISIBLE);
				groupSel.setOnClickListener(new NbcEditEmailPicker(this, groupArray));
				emailEdit.setText(groupArray[0]);
			}
			else // 0
			{
				groupSel.setVisibility(View.GONE);
			}
		}

		// website
		final ArrayList<String> websites = contactData.getWebsites();
		final Button websiteSel = (Button)findViewById(R.id.select_address);
		if(websites != null)
		{
			final int size = websites.size();
			if(size == 1)
			{
				addressEdit.setText(websites.get(0));
				websiteSel.setVisibility(View.GONE);
			}
			else if(size > 1)
			{
				final String[] websiteArray = websites.toArray(new String[websites.size()]);
				websiteSel.setVisibility(View.VISIBLE);
				websiteSel.setOnClickListener(new NbcEditAddressPicker(this, websiteArray));
				addressEdit.setText(websiteArray[0]);
			}
			else // 0
			{
				websiteSel.setVisibility(View.GONE);
			}
		}

		// nicknames
		final ArrayList<String> nicknames = contactData.getNicknames();
		final Button nichknameSel = (Button)findViewById(R.id.select_memo);
		if(nicknames != null)
		{
			final int size = nicknames.size();
			if(size == 1)
			{
				memoEdit.setText(nicknames.get(0));
				nichknameSel.setVisibility(View.GONE);
			}
			else if(size > 1)
			{
				final String[] nicknameArray = nicknames.toArray(new String[nicknames.size()]);
				nichknameSel.setVisibility(View.VISIBLE);
				nichknameSel.setOnClickListener(new ListPickerClickListener(this, nicknameArray));
				memoEdit.setText(nicknameArray[0]);
			}
			else // 0
			{
				nichknameSel.setVisibility(View.GONE);
			}
		}

		// mobile
		final ArrayList<String> events = contactData.getEvents();
		final Button eventSel = (Button)findViewById(R.id.select_mobile);
		if(events != null)
		{
			final int size = events.size();
			if(size == 1)
			{
				mobileEdit.setText(events.get(0));
				eventSel.setVisibility(View.GONE);
			}
			else if(size > 1)
			{
				final String[] eventArray = events.toArray(new String[events.size()]);
				eventSel.setVisibility(View.VISIBLE);
				eventSel.setOnClickListener(new NbcEditMobilePicker(this, eventArray));
				mobileEdit.setText(eventArray[0]);
			}
			else // 0
			{
				eventSel.setVisibility(View.GONE);
			}
		}

		// tag
		final ArrayList<String> memos = contactData.getMemos();
		final Button memoSel = (Button)findViewById(R.id.select_web);
		if(memos != null)
		{
			final int size = memos.size();
			if(size == 1)
			{
				webEdit.setText(memos.get(0));
				memoSel.setVisibility(View.GONE);
			}
			else if(size > 1)
			{
				final String[] memoArray = memos.toArray(new String[memos.size()]);
				memoSel.setVisibility(View.VISIBLE);
				memoSel.setOnClickListener(new NbcEditWebPicker(this, memoArray));
				webEdit.setText(memoArray[0]);
			}
			else // 0
			{
				memoSel.setVisibility(View.GONE);
			}
		}
		
		return;
	}

	/**
	 * onPause, onRestart, onStart and onStop only call the superclass.
	 */
	@Override
	protected void onStart() 
	{
		// start
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		// stop
		super.onStop();
	}
}
