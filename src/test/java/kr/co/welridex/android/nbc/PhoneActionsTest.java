/*
 * Robolectric tests for the phone-side actions on the Nbc list: sending or writing an SMS,
 * dialing, saving to the phone's contacts with or without accounts, and filling the edit form from
 * a picked contact. setUp only registers the contacts provider. Activity creation is left to
 * start(), so a test can add accounts before Nbc reads them. next() pops the last started intent
 * for each step.
 */
package kr.co.welridex.android.nbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.providers.contacts.ContactsStandIn;

import java.util.ArrayList;

import kr.co.welridex.android.nbc.dataBases.DataBaseItem;
import kr.co.welridex.android.nbc.util.PreferenceControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PhoneActionsTest {

    private Nbc nbc;

    @Before
    public void setUp() {
        // The provider is registered under ContactsContract.AUTHORITY for each test, so queries on
        // RawContacts and Data go to it.
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
    }

    private Nbc start() {
        nbc = Robolectric.buildActivity(Nbc.class).setup().get();
        return nbc;
    }

    private Intent next() {
        // Returns null when nothing was started, which lets a test assert that a dialog appeared
        // instead of a direct call.
        return shadowOf(nbc).getNextStartedActivity();
    }

    @Test
    public void cardMenuSendsTheCardBySmsAndWritesSms() {
        start();
        Cards.save(nbc, "Ann", "0101", null, "Globex", "ann@globex.com", false);
        nbc.reloadCards();

        assertTrue(Cards.cardMenu(nbc, "Ann", R.id.send_sms));
        Intent sms = next();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        // The SMS body is the name, then a line of the company followed by " / ", then E: with the
        // email, then M: with the phone, then a blank line.
        assertEquals("Ann\nGlobex / \nE:ann@globex.com\nM:0101\n\n", sms.getStringExtra("sms_body"));
        // The sms item writes a message to the card's number rather than sending the card.
        assertTrue(Cards.cardMenu(nbc, "Ann", R.id.sms));
        Intent write = next();
        assertEquals(Intent.ACTION_SENDTO, write.getAction());
        assertEquals("smsto:0101", write.getDataString());
    }

    @Test
    public void ownCardMenuHasNoDialOrSms() {
        start();
        DataBaseItem me = new DataBaseItem();
        me.setName("Me");
        me.addPhone("0100");
        // The record is saved through dbAdapter.saveData with true. ownCardMenu then returns false
        // for dialing and sms, and true for send_sms.
        nbc.dbAdapter.saveData(me, true);
        nbc.reloadCards();
        assertFalse(Cards.ownCardMenu(nbc, R.id.dialing));
        assertFalse(Cards.ownCardMenu(nbc, R.id.sms));
        assertTrue(Cards.ownCardMenu(nbc, R.id.send_sms));
        assertTrue(next().getStringExtra("sms_body").startsWith("Me\n"));
    }

    @Test
    public void dialCallsOneNumberAndAsksBetweenTwoUntilToldNotTo() {
        start();
        Cards.save(nbc, "One", "0101", null, false);
        // Card Two has two numbers, so the dialing item must open a chooser instead of calling.
        Cards.save(nbc, "Two", "0102", "0209", null, null, false);
        nbc.reloadCards();

        assertTrue(Cards.cardMenu(nbc, "One", R.id.dialing));
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0101", call.getDataString());

        assertTrue(Cards.cardMenu(nbc, "Two", R.id.dialing));
        assertNull(next());
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose a number to call", shadowOf(chooser).getTitle().toString());
        // Item 1 in the chooser is the second number, 0209.
        shadowOf(chooser).clickOnItem(1);
        assertEquals("tel:0209", next().getDataString());

        assertTrue(Cards.cardMenu(nbc, "Two", R.id.dialing));
        chooser = ShadowAlertDialog.getLatestAlertDialog();
        CheckBox doNotAsk = (CheckBox) shadowOf(chooser).getView();
        assertEquals("Do not ask again", doNotAsk.getText().toString());
        // Ticking the checkbox view before choosing makes the choice stick for later dials of this
        // card.
        doNotAsk.setChecked(true);
        shadowOf(chooser).clickOnItem(1);
        assertEquals("tel:0209", next().getDataString());

        // The reset clears the latest dialog, so the null check proves the third dial opened no
        // chooser and called 0209 directly.
        ShadowAlertDialog.reset();
        assertTrue(Cards.cardMenu(nbc, "Two", R.id.dialing));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("tel:0209", next().getDataString());
    }

    /**
     * Returns every Data row of the given MIME type, across all contacts.
     */
    private static Cursor rows(ContentResolver resolver, String mimeType) {
        return resolver.query(Data.CONTENT_URI, null, Data.MIMETYPE + " = ?", new String[] {mimeType}, null);
    }

    @Test
    public void savesToPhoneContactsWithoutAccountWhenThereIsNone() {
        start();
        Cards.save(nbc, "Ann", "0101", "Globex", false);
        nbc.reloadCards();
        // The agree item saves to the phone's contacts. With no accounts, the one raw contact has
        // a null account type, and name, phone and company each get their own Data row.
        assertTrue(Cards.cardMenu(nbc, "Ann", R.id.agree));
        ContentResolver resolver = nbc.getContentResolver();
        Cursor raw = resolver.query(RawContacts.CONTENT_URI, null, null, null, null);
        assertEquals(1, raw.getCount());
        raw.moveToFirst();
        assertNull(raw.getString(raw.getColumnIndexOrThrow(RawContacts.ACCOUNT_TYPE)));
        Cursor name = rows(resolver, StructuredName.CONTENT_ITEM_TYPE);
        name.moveToFirst();
        assertEquals("Ann", name.getString(name.getColumnIndexOrThrow(StructuredName.DISPLAY_NAME)));
        Cursor phone = rows(resolver, Phone.CONTENT_ITEM_TYPE);
        phone.moveToFirst();
        assertEquals("0101", phone.getString(phone.getColumnIndexOrThrow(Phone.NUMBER)));
        Cursor org = rows(resolver, Organization.CONTENT_ITEM_TYPE);
        org.moveToFirst();
        assertEquals("Globex", org.getString(org.getColumnIndexOrThrow(Organization.COMPANY)));
    }

    @Test
    public void chooserOpensForTwoAccountsAndRemembersTheTickedOne() {
        AccountManager manager = AccountManager.get(org.robolectric.RuntimeEnvironment.getApplication());
        String pkg = org.robolectric.RuntimeEnvironment.getApplication().getPackageName();
        // Two authenticators from this package, with labels taken from app string resources, back
        // one account each.
        shadowOf(manager).addAuthenticator(new AuthenticatorDescription("com.work", pkg, R.string.GROUP_COMPANY, 0, 0, 0));
        shadowOf(manager).addAuthenticator(new AuthenticatorDescription("com.home", pkg, R.string.GROUP_CO, 0, 0, 0));
        shadowOf(manager).addAccount(new Account("ann@work", "com.work"));
        shadowOf(manager).addAccount(new Account("ann@home", "com.home"));
        start();
        Cards.save(nbc, "Ann", "0101", null, false);
        Cards.save(nbc, "Bob", "0102", null, false);
        nbc.reloadCards();

        assertTrue(Cards.cardMenu(nbc, "Ann", R.id.agree));
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Save to which account?", shadowOf(chooser).getTitle().toString());
        // The chooser lists three entries for the two accounts.
        assertEquals(3, chooser.getListView().getAdapter().getCount());
        ((CheckBox) shadowOf(chooser).getView()).setChecked(true);
        // Entry 2 with the box ticked stores "Group" under config/account_type. Both Ann's row
        // from this click and Bob's row saved without a dialog carry the com.home account.
        shadowOf(chooser).clickOnItem(2);
        assertEquals("Group", PreferenceControl.getString(nbc, "config", "account_type"));

        ShadowAlertDialog.reset();
        assertTrue(Cards.cardMenu(nbc, "Bob", R.id.agree));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Cursor raw = nbc.getContentResolver().query(RawContacts.CONTENT_URI, null, null, null, null);
        assertEquals(2, raw.getCount());
        while (raw.moveToNext()) {
            assertEquals("com.home", raw.getString(raw.getColumnIndexOrThrow(RawContacts.ACCOUNT_TYPE)));
            assertEquals("ann@home", raw.getString(raw.getColumnIndexOrThrow(RawContacts.ACCOUNT_NAME)));
        }
    }

    @Test
    public void addsFromAPickedContactWithTwoNumbers() throws Exception {
        start();
        // The raw contact is inserted first, and every Data row back-references index 0 for its
        // raw contact id. Company and job title are in separate Organization rows, and there are
        // two mobile numbers.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, "Dana").build());
        for (String number : new String[] {"0105", "0106"}) {
            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, number)
                    .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        }
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE).withValue(Organization.COMPANY, "Hooli")
                .withValue(Organization.TYPE, Organization.TYPE_WORK).build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE).withValue(Organization.TITLE, "CTO").build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE).withValue(StructuredPostal.CITY, "Seoul")
                .withValue(StructuredPostal.POSTCODE, "04524").withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_WORK).build());
        // The id from the first result, the raw contact, is used as the contact id in the picked
        // URI.
        long id = ContentUris.parseId(nbc.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops)[0].uri);

        // The contact menu starts ACTION_PICK on Contacts. receiveResult returns RESULT_OK with
        // that contact's URI, and Nbc then starts NbcEdit.
        shadowOf(nbc).clickMenuItem(R.id.contact);
        Intent pick = next();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, pick.getType());
        shadowOf(nbc).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id)));
        Intent edit = next();
        assertEquals(NbcEdit.class.getName(), edit.getComponent().getClassName());
        NbcEdit form = Robolectric.buildActivity(NbcEdit.class, edit).setup().get();
        assertEquals("Dana", ((EditText) form.findViewById(R.id.detail_name_edit)).getText().toString());
        assertEquals("Hooli", ((EditText) form.findViewById(R.id.detail_company_edit)).getText().toString());
        // The address field shows the city followed by the postcode in parentheses.
        assertEquals("Seoul (04524)", ((EditText) form.findViewById(R.id.detail_web_edit)).getText().toString());
        EditText phone = form.findViewById(R.id.detail_phone_edit);
        // The form starts with the first number. The select_phone button is visible because the
        // contact has two numbers, and choosing item 1 replaces it with 0106.
        assertEquals("0105", phone.getText().toString());
        Button select = form.findViewById(R.id.select_phone);
        assertEquals(android.view.View.VISIBLE, select.getVisibility());
        select.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("0106", phone.getText().toString());
    }
}
