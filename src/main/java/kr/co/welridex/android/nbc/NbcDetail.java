/*
 * Shows one stored card read by the id in the start intent, and lets the user call, text or mail
 * it, mark it as a favorite, pick one of its two numbers, and share, edit, save or delete it.
 * onCreate binds the views and reads the extras, then loadCard fills the text views from the
 * DataBaseItem, and onResume hides each row whose text is empty. Clicks and menu items write
 * changes back through dbAdapter and set actionTaken. finish uses that flag and the favorite state
 * to return RESULT_OK. An edit comes back through onActivityResult under request code 3001, which
 * reloads the card before onResume shows or hides the rows again.
 */
package kr.co.welridex.android.nbc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ToggleButton;

import kr.co.welridex.android.nbc.common.ATLog;
import kr.co.welridex.android.nbc.dataBases.DataBaseItem;
import kr.co.welridex.android.nbc.framework.ATActivity;
import kr.co.welridex.android.nbc.framework.Constants;
import kr.co.welridex.android.nbc.util.Util;

public class NbcDetail extends ATActivity implements View.OnClickListener
{
	private Button callButton;
	private Button smsButton;
	private Button mailButton;
	private Button secondCallButton;
	private Button secondMailButton;

	private TextView nameView;
	private TextView companyView;
	private TextView phoneView;
	private TextView emailView;
	private TextView secondPhoneView;
	private TextView secondEmailView;
	private TextView jobTitleView;
	private TextView departmentView;
	private TextView faxView;
	private TextView addressView;
	private TextView memoView1;
	private TextView memoView2;

	private boolean isMyCard;
	/**
	 * Favorite state as loaded from the card, kept so finish can tell whether the check box was
	 * changed.
	 */
	private boolean originalFavorite;
	private boolean actionTaken; // true once the card was contacted, shared or edited
	/**
	 * Stays null when the id is not positive or the database has no row for it; the menu handlers
	 * check this before using card fields.
	 */
	private DataBaseItem card;
	/**
	 * Raw stored value read from the card's address field, matched against the two numbers to
	 * decide which toggle starts checked.
	 */
	private String selectedNumber;
	/**
	 * Two entries, index 0 for the first number and index 1 for the second, as updateToggles
	 * expects.
	 */
	private ToggleButton phoneToggles[];
	private CheckBox favoriteCheck;

	private View phoneRow;
	private View emailRow;
	private View contactSection;
	private View secondPhoneRow;
	private View secondEmailRow;
	private View jobTitleRow;
	private View departmentRow;
	private View faxRow;
	private View addressRow;
	private View memoSection;
	private View memoRow1;
	private View memoRow2;

	private void loadCard()
	{
		String number1;
		String number2;

		// With no valid id or no stored row, only a message is shown and the views keep their
		// layout contents. onResume then hides every row whose text is empty.
		if (lastItemId <= 0)
		{
			showMessageById(R.string.msg_card_unknown);
			return;
		}
		card = dbAdapter.loadData(lastItemId);
		if (card == null)
		{
			showMessageById(R.string.msg_card_unknown);
			return;
		}
		number1 = card.getPhone();
		number2 = card.getFax();
		// The match is done against the raw stored numbers, not the formatted text, and ignores
		// case. For example, phone "0101234" with address "0101234" checks toggle 0. When neither
		// number matches, both toggles keep their current state.
		if (card.getRowId() > 0)
		{
			selectedNumber = card.getAddress();
			if (number1 != null && number1.length() > 0 && number1.equalsIgnoreCase(selectedNumber))
			{
				phoneToggles[0].setChecked(true);
				phoneToggles[1].setChecked(false);
				updateToggles(0);
			}
			else if (number2 != null && number2.length() > 0 && number2.equalsIgnoreCase(selectedNumber))
			{
				phoneToggles[0].setChecked(false);
				phoneToggles[1].setChecked(true);
				updateToggles(1);
			}
		}
		else
			updateToggles(-1);

		nameView.setText(card.getName());
		String title = card.getTitle();
		if (title != null && title.length() > 0)
			companyView.setText("[" + title + "]");
		else
			companyView.setText("[" + getString(R.string.c_unknown) + "]");
		favoriteCheck.setChecked(card.isVisible());
		originalFavorite = card.isVisible();

		// These views take formatted numbers, and the click handlers later read the numbers back
		// from this displayed text.
		phoneView.setText(Util.formatPhoneNumber(number1));
		if (number1 != null && number1.length() > 0)
		{
			callButton.setVisibility(View.VISIBLE);
			smsButton.setVisibility(View.VISIBLE);
		}
		else
		{
			callButton.setVisibility(View.INVISIBLE);
			smsButton.setVisibility(View.INVISIBLE);
		}
		emailView.setText(card.getEmail());
		if (card.getEmail() != null && card.getEmail().length() > 0)
			mailButton.setVisibility(View.VISIBLE);
		else
			mailButton.setVisibility(View.INVISIBLE);

		secondPhoneView.setText(Util.formatPhoneNumber(number2));
		if (number2 != null && number2.length() > 0)
			secondCallButton.setVisibility(View.VISIBLE);
		else
			secondCallButton.setVisibility(View.INVISIBLE);
		secondEmailView.setText(card.getUrl());
		if (card.getUrl() != null && card.getUrl().length() > 0)
			secondMailButton.setVisibility(View.VISIBLE);
		else
			secondMailButton.setVisibility(View.INVISIBLE);

		jobTitleView.setText(card.getCompany());
		departmentView.setText(card.getNote());
		addressView.setText(card.getTag());
		faxView.setText(Util.formatPhoneNumber(card.getDepartment()));
		memoView1.setText(card.getWebsite());
		memoView2.setText(card.getSocial());
	}

	/**
	 * Keeps at most one of the two toggles checked and colors them to match. id names the toggle
	 * just clicked, whose checked state the ToggleButton has already flipped. For example, if
	 * toggle 1 is checked and toggle 0 is clicked, toggle 0 gets the checked color while toggle 1
	 * is unchecked and greyed. Any other id recolors both toggles as unchecked and leaves their
	 * states alone.
	 */
	private void updateToggles(int id)
	{
		if (id == 0)
		{
			if (phoneToggles[0].isChecked())
			{
				phoneToggles[0].setTextColor(0xffd26000);
				if (phoneToggles[1].isChecked())
				{
					phoneToggles[1].setChecked(false);
					phoneToggles[1].setTextColor(0xffc8c8c8);
				}
			}
			else
				phoneToggles[0].setTextColor(0xffc8c8c8);
		}
		else if (id == 1)
		{
			if (phoneToggles[1].isChecked())
			{
				phoneToggles[1].setTextColor(0xffd26000);
				if (phoneToggles[0].isChecked())
				{
					phoneToggles[0].setChecked(false);
					phoneToggles[0].setTextColor(0xffc8c8c8);
				}
			}
			else
				phoneToggles[1].setTextColor(0xffc8c8c8);
		}
		else
		{
			phoneToggles[0].setTextColor(0xffc8c8c8);
			phoneToggles[1].setTextColor(0xffc8c8c8);
		}
	}

	@Override
	public final boolean handle(Message msg)
	{
		ATLog.logWarning();
		// Only the delete message is handled here, and every message is passed on to super.handle
		// afterwards. If the delete fails, the activity stays open.
		switch (msg.what)
		{
		case Constants.SAVE_CANCEL_AND_NOT_NOTI: // delete the card
			if (dbAdapter.deleteDataInfoAndCardTable(lastItemId))
			{
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
		return super.handle(msg);
	}

	@Override
	public void finish()
	{
		// RESULT_OK is set when the favorite flag differs from its loaded value or when the card
		// was contacted, shared or edited, so the caller can refresh.
		if (originalFavorite != favoriteCheck.isChecked() || actionTaken)
			setResult(RESULT_OK);
		super.finish();
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data)
	{
		switch (reqCode)
		{
		// 3001 is the request code used by the edit menu item. Only a successful edit marks the
		// card as changed and reloads it; onResume, which runs after this, then recomputes row
		// visibility.
		case 3001:
			if (resultCode == RESULT_OK)
			{
				actionTaken = true;
				loadCard();
			}
			break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.favCheck:
			// The CheckBox has already toggled when onClick runs, so isChecked gives the new state
			// that is stored.
			if (lastItemId > 0)
				dbAdapter.updateDataFavorite(lastItemId, favoriteCheck.isChecked());
			break;
		case R.id.main_phone_number_call:
			// The card's state is updated before the number is checked, so this happens even when
			// the number is empty. ACTION_DIAL opens the dialer with the number filled in and does
			// not place the call.
			dbAdapter.updateDataState(lastItemId);
			String number = phoneView.getText().toString();
			if (number != null && number.length() > 0)
			{
				actionTaken = true;
				Uri url = Uri.parse("tel:" + number);
				Intent callHelper = new Intent(android.content.Intent.ACTION_DIAL, url);
				startActivity(callHelper);
			}
			break;
		case R.id.main_phone_number_sms:
			dbAdapter.updateDataState(lastItemId);
			String phoneNumber = phoneView.getText().toString();
			if (phoneNumber != null && phoneNumber.length() > 0)
			{
				actionTaken = true;
				// Opens a messaging app addressed to the first number, with an empty body.
				Intent smsHelper = new Intent(android.content.Intent.ACTION_SENDTO, Uri
						.parse("smsto:" + phoneNumber));
				smsHelper.putExtra("sms_body", "");
				startActivity(smsHelper);
			}
			break;
		case R.id.main_email_mail:
			dbAdapter.updateDataState(lastItemId);
			String email = emailView.getText().toString();
			if (email != null && email.length() > 0)
			{
				actionTaken = true;
				Uri emailUrl = Uri.parse("mailto:" + email);
				Intent mailHelper = new Intent(android.content.Intent.ACTION_SENDTO, emailUrl);
				startActivity(mailHelper);
			}
			break;
		case R.id.main_second_phone_number_call:
			dbAdapter.updateDataState(lastItemId);
			number = secondPhoneView.getText().toString();
			if (number != null && number.length() > 0)
			{
				actionTaken = true;
				Uri url = Uri.parse("tel:" + number);
				Intent callHelper = new Intent(android.content.Intent.ACTION_DIAL, url);
				startActivity(callHelper);
			}
			break;
		case R.id.main_second_email_mail:
			dbAdapter.updateDataState(lastItemId);
			email = secondEmailView.getText().toString();
			if (email != null && email.length() > 0)
			{
				actionTaken = true;
				Uri emailUrl = Uri.parse("mailto:" + email);
				Intent mailHelper = new Intent(android.content.Intent.ACTION_SENDTO, emailUrl);
				startActivity(mailHelper);
				actionTaken = true;
			}
			break;
		case R.id.main_phone_number_radio:
			// Dashes are removed before the number is stored, so it can later match the raw phone
			// value in loadCard. Unchecking stores null. An empty number stores nothing, even
			// though the toggle's state still changes.
			updateToggles(0);
			number = phoneView.getText().toString();
			number = Util.removeDashes(number);
			if (number != null && number.length() > 0)
			{
				if (phoneToggles[0].isChecked())
					dbAdapter.updateDataDelegate(lastItemId, number);
				else
					dbAdapter.updateDataDelegate(lastItemId, null);
			}
			break;
		case R.id.main_second_phone_number_radio:
			updateToggles(1);
			number = secondPhoneView.getText().toString();
			number = Util.removeDashes(number);
			if (number != null && number.length() > 0)
			{
				if (phoneToggles[1].isChecked())
					dbAdapter.updateDataDelegate(lastItemId, number);
				else
					dbAdapter.updateDataDelegate(lastItemId, null);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// The toggles and every view must be bound before loadCard runs, because loadCard writes
		// into them.
		phoneToggles = new ToggleButton[2];
		actionTaken = false;

		phoneToggles[0] = (ToggleButton) findViewById(R.id.main_phone_number_radio);
		phoneToggles[0].setOnClickListener(this);
		phoneToggles[1] = (ToggleButton) findViewById(R.id.main_second_phone_number_radio);
		phoneToggles[1].setOnClickListener(this);

		phoneRow = findViewById(R.id.main_phone_number_row);
		emailRow = findViewById(R.id.main_email_row);
		contactSection = findViewById(R.id.main_contact_section);
		secondPhoneRow = findViewById(R.id.main_second_phone_number_row);
		secondEmailRow = findViewById(R.id.main_second_email_row);
		jobTitleRow = findViewById(R.id.main_job_title_row);
		departmentRow = findViewById(R.id.main_department_row);
		faxRow = findViewById(R.id.main_fax_row);
		addressRow = findViewById(R.id.main_address_row);
		memoSection = findViewById(R.id.main_memo_section);
		memoRow1 = findViewById(R.id.main_memo_row1);
		memoRow2 = findViewById(R.id.main_memo_row2);

		nameView = (TextView) findViewById(R.id.main_name_title);
		companyView = (TextView) findViewById(R.id.main_name_company);
		favoriteCheck = (CheckBox) findViewById(R.id.favCheck);
		favoriteCheck.setOnClickListener(this);

		phoneView = (TextView) findViewById(R.id.main_phone_number);
		emailView = (TextView) findViewById(R.id.main_email_text);
		secondPhoneView = (TextView) findViewById(R.id.main_second_phone_number);
		secondEmailView = (TextView) findViewById(R.id.main_second_email_text);
		jobTitleView = (TextView) findViewById(R.id.main_job_title_value);
		departmentView = (TextView) findViewById(R.id.main_department_value);
		faxView = (TextView) findViewById(R.id.main_fax_value);
		addressView = (TextView) findViewById(R.id.main_address_value);
		memoView1 = (TextView) findViewById(R.id.main_memo_value1);
		memoView2 = (TextView) findViewById(R.id.main_memo_value2);

		callButton = (Button) findViewById(R.id.main_phone_number_call);
		callButton.setOnClickListener(this);
		smsButton = (Button) findViewById(R.id.main_phone_number_sms);
		smsButton.setOnClickListener(this);
		mailButton = (Button) findViewById(R.id.main_email_mail);
		mailButton.setOnClickListener(this);
		secondCallButton = (Button) findViewById(R.id.main_second_phone_number_call);
		secondCallButton.setOnClickListener(this);
		secondMailButton = (Button) findViewById(R.id.main_second_email_mail);
		secondMailButton.setOnClickListener(this);

		// Routes handler messages to this activity's handle method.
		setHandler(this);

		Intent startIntent = NbcDetail.this.getIntent();
		// A missing card_pk_id yields 0, which makes loadCard show the unknown-card message. With
		// a null intent, isMyCard stays false and lastItemId keeps its inherited value.
		if (startIntent != null)
		{
			if (startIntent.hasExtra("my_card"))
				isMyCard = startIntent.getBooleanExtra("my_card", false);
			else
				isMyCard = false;
			if (startIntent.hasExtra("card_pk_id"))
				lastItemId = startIntent.getIntExtra("card_pk_id", 0);
			else
				lastItemId = 0;
		}
		loadCard();

		enableAds();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.detail_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.main_sharing:
			// This is set before the null check, so choosing share makes finish report RESULT_OK
			// even when no card is loaded.
			actionTaken = true;
			// With no card loaded there is nothing to share.
			if (card == null)
				return true;
			if (isMyCard)
				startNfcTransfer(lastItemId, getString(R.string.msg_select_card), null);
			else
				startNfcTransfer(lastItemId, card.getName(), card.getTitle());
			dbAdapter.updateDataState(lastItemId);
			return true;
		case R.id.main_memo_sms:
			actionTaken = true;
			sendSms(card);
			dbAdapter.updateDataState(lastItemId);
			return true;
		case R.id.main_edit:
			if (lastItemId > 0)
			{
				// These extras use the same keys that onCreate reads, plus add_mode false for
				// editing. The result returns to onActivityResult under 3001.
				Intent intent = new Intent(this, NbcEdit.class);
				intent.putExtra("my_card", isMyCard);
				intent.putExtra("add_mode", false);
				intent.putExtra("card_pk_id", lastItemId);
				startActivityForResult(intent, 3001);
				return true;
			}
			// The item is reported as handled even when no edit was started.
			return true;
		case R.id.main_save:
			// Saving needs both a valid id and a loaded card; otherwise the item is consumed and
			// nothing happens.
			if (lastItemId > 0 && card != null)
			{
				if (isMyCard)
					showSaveResult(lastItemId, getString(R.string.msg_select_card), null);
				else
					showSaveResult(lastItemId, card.getName(), card.getTitle());
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The user's own card hides the favorite box, the number toggles and the call and SMS
		// buttons. The email row's visibility set here is overridden by the text check below.
		if (isMyCard)
		{
			favoriteCheck.setVisibility(View.INVISIBLE);
			phoneToggles[0].setVisibility(View.GONE);
			phoneToggles[1].setVisibility(View.GONE);
			emailRow.setVisibility(View.VISIBLE);
			callButton.setVisibility(View.GONE);
			smsButton.setVisibility(View.GONE);
		}
		else
		{
			favoriteCheck.setVisibility(View.VISIBLE);
			phoneToggles[0].setVisibility(View.VISIBLE);
			phoneToggles[1].setVisibility(View.VISIBLE);
			emailRow.setVisibility(View.GONE);
			callButton.setVisibility(View.VISIBLE);
			smsButton.setVisibility(View.VISIBLE);
		}

		// Visibility is decided from the text that loadCard wrote into the views, so this must run
		// after loadCard. That holds after onCreate and also after an edit reload.
		String number1 = phoneView.getText().toString();
		String emailText = emailView.getText().toString();
		String number2 = secondPhoneView.getText().toString();
		String email2 = secondEmailView.getText().toString();
		String jobText = jobTitleView.getText().toString();
		String departmentText = departmentView.getText().toString();
		String faxText = faxView.getText().toString();
		String addressText = addressView.getText().toString();
		String memoText1 = memoView1.getText().toString();
		String memoText2 = memoView2.getText().toString();

		// When the first number is empty its whole row is hidden, even though the call and SMS
		// buttons were made visible above for other cards.
		if (number1 != null && number1.length() > 0)
			phoneRow.setVisibility(View.VISIBLE);
		else
			phoneRow.setVisibility(View.GONE);
		if (emailText != null && emailText.length() > 0)
			emailRow.setVisibility(View.VISIBLE);
		else
			emailRow.setVisibility(View.GONE);

		// The contact section shows when any one of its six fields has text. For example, with an
		// empty second number and a fax of "02-123", the section shows with only the fax row
		// visible.
		if ((number2 != null && number2.length() > 0)
				|| (email2 != null && email2.length() > 0)
				|| (jobText != null && jobText.length() > 0)
				|| (departmentText != null && departmentText.length() > 0)
				|| (faxText != null && faxText.length() > 0)
				|| (addressText != null && addressText.length() > 0))
			contactSection.setVisibility(View.VISIBLE);
		else
			contactSection.setVisibility(View.GONE);

		if (number2 != null && number2.length() > 0)
			secondPhoneRow.setVisibility(View.VISIBLE);
		else
			secondPhoneRow.setVisibility(View.GONE);
		if (email2 != null && email2.length() > 0)
			secondEmailRow.setVisibility(View.VISIBLE);
		else
			secondEmailRow.setVisibility(View.GONE);
		if (jobText != null && jobText.length() > 0)
			jobTitleRow.setVisibility(View.VISIBLE);
		else
			jobTitleRow.setVisibility(View.GONE);
		if (departmentText != null && departmentText.length() > 0)
			departmentRow.setVisibility(View.VISIBLE);
		else
			departmentRow.setVisibility(View.GONE);
		if (faxText != null && faxText.length() > 0)
			faxRow.setVisibility(View.VISIBLE);
		else
			faxRow.setVisibility(View.GONE);
		if (addressText != null && addressText.length() > 0)
			addressRow.setVisibility(View.VISIBLE);
		else
			addressRow.setVisibility(View.GONE);
		// The memo section shows when at least one of its two memo texts is non-empty, and each
		// memo row then shows only if its own text is non-empty.
		if (!((memoText1 == null || memoText1.length() <= 0) && (memoText2 == null || memoText2
				.length() <= 0)))
			memoSection.setVisibility(View.VISIBLE);
		else
			memoSection.setVisibility(View.GONE);
		if (memoText1 != null && memoText1.length() > 0)
			memoRow1.setVisibility(View.VISIBLE);
		else
			memoRow1.setVisibility(View.GONE);
		if (memoText2 != null && memoText2.length() > 0)
			memoRow2.setVisibility(View.VISIBLE);
		else
			memoRow2.setVisibility(View.GONE);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
}
