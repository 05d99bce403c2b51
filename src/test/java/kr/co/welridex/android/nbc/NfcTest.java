/*
 * Robolectric tests for sending a card over NFC from the list and detail screens, and for
 * receiving one in NbcReadingTag. Each test gets a fresh Nbc built in setUp, with a contacts
 * provider registered and AsyncTask work run inline. The helpers chain one flow: nfc() sets the
 * adapter state, the list menu starts a share that holds a wake lock and sets the push message,
 * receive() feeds a tag intent to NbcReadingTag, and backToList() hands that screen's return
 * intent to the same Nbc controller.
 */
package kr.co.welridex.android.nbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.providers.contacts.ContactsStandIn;

import java.util.List;

import kr.co.welridex.android.nbc.dataBases.DataBaseItem;
import kr.co.welridex.android.nbc.util.PreferenceControl;
import kr.co.welridex.android.nbc.vcard.VCardGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NfcTest {

    /**
     * The controller is kept so tests can pause, resume and deliver new intents to the same Nbc
     * instance that nbc points at.
     */
    private ActivityController<Nbc> list;
    private Nbc nbc;

    @Before
    public void setUp() {
        // The provider is registered under ContactsContract.AUTHORITY, so contact rows written by
        // the app can be queried back in the auto-save test.
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        // ReadingTagParseTask's background work runs in the calling thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        list = Robolectric.buildActivity(Nbc.class).setup();
        nbc = list.get();
    }

    /**
     * Runs the tasks posted to the main looper, so dialog clicks, toasts and task results are
     * visible before asserting.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private NfcAdapter nfc(boolean on) {
        // Both the hardware flag and the FEATURE_NFC system feature are set before
        // getDefaultAdapter is called. The on flag then chooses between the share path and the
        // settings dialog path.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(nbc.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(nbc);
        shadowOf(adapter).setEnabled(on);
        return adapter;
    }

    /** NbcReadingTag as the phone starts it for a tag, then as its own pending intent brings it back. */
    private ActivityController<NbcReadingTag> receive(NdefMessage message) {
        // With a null message the extra is a null array, which drives the no-data path in
        // tagsWithoutMessagesOrVcardsReturnWithTheirMessage.
        Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/x-vcard")
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, message == null ? null : new NdefMessage[] {message});
        ActivityController<NbcReadingTag> reading = Robolectric.buildActivity(NbcReadingTag.class, tag).setup();
        // If the activity started an ACTION_VIEW intent, it must carry the ndef_vcard extra. That
        // intent is then delivered to the same controller through newIntent rather than building a
        // second activity.
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (again != null && Intent.ACTION_VIEW.equals(again.getAction())) {
            assertTrue(again.hasExtra("ndef_vcard"));
            reading.newIntent(again);
        }
        idle();
        return reading;
    }

    private static NdefMessage vcardMessage(String vcard) {
        // The vCard is wrapped as one MIME record, with its payload encoded in the platform
        // default charset.
        return new NdefMessage(new NdefRecord[] {NdefRecord.createMime("text/x-vcard", vcard.getBytes())});
    }

    private void backToList(NbcReadingTag reading) {
        // Checks that the tag screen finishes and starts Nbc, then passes that intent to the kept
        // list controller so later assertions see the list after the return.
        assertTrue(reading.isFinishing());
        Intent back = shadowOf(reading).getNextStartedActivity();
        assertEquals(Nbc.class.getName(), back.getComponent().getClassName());
        list.newIntent(back);
    }

    @Test
    public void sharedCardIsReceivedSavedAndListed() {
        Cards.save(nbc, "Ann", "0101", "Globex", false);
        nbc.reloadCards();
        NfcAdapter adapter = nfc(true);

        // While sharing, the content text begins with the name and company in brackets, and a wake
        // lock is held.
        assertTrue(Cards.cardMenu(nbc, "Ann", R.id.nfc));
        TextView content = nbc.findViewById(R.id.contentText);
        assertTrue(content.getText().toString().startsWith("Ann [Globex]"));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // While a share is on screen, pressing Back does not finish Nbc; compare the end of the
        // next test, where Back with no share does finish it.
        nbc.onBackPressed();
        assertFalse(nbc.isFinishing());
        NdefMessage pushed = shadowOf(adapter).getNdefPushMessage();
        assertEquals(1, pushed.getRecords().length);
        NdefRecord record = pushed.getRecords()[0];
        assertEquals("text/x-vcard", record.toMimeType());
        int id = Cards.idOf(nbc, "Ann");
        // The pushed payload must equal VCardGenerator's output for the stored record, decoded
        // with the default charset.
        assertEquals(VCardGenerator.buildVCard(nbc.dbAdapter.loadData(id)), new String(record.getPayload()));

        // Tapping the update button ends the share: the button is removed, the wake lock is
        // released and the push message is cleared.
        nbc.findViewById(R.id.updateButton).performClick();
        assertNull(nbc.findViewById(R.id.updateButton));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertNull(shadowOf(adapter).getNdefPushMessage());

        assertTrue(Cards.cardMenu(nbc, "Ann", R.id.send_contact));
        // Confirming this dialog empties the list, which is needed so the received card is saved
        // as new rather than already present.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.calldialog_postiveButton).performClick();
        idle();
        assertTrue(nbc.allCards.isEmpty());

        // The exact message pushed above is received, so this test covers a full round trip
        // through the generator and the tag parser.
        NbcReadingTag reading = receive(pushed).get();
        assertEquals("Ann", ((EditText) reading.findViewById(R.id.nameEdit)).getText().toString());
        assertEquals("Globex", ((EditText) reading.findViewById(R.id.titleEdit)).getText().toString());
        reading.findViewById(R.id.saveBtn).performClick();
        idle();
        backToList(reading);
        // After saving, the list holds a single entry for Ann, and the stored phone and company
        // match the original card.
        assertEquals(List.of("A: Ann"), Cards.groups(nbc));
        DataBaseItem received = nbc.dbAdapter.loadData(Cards.idOf(nbc, "Ann"));
        assertEquals("0101", received.getPhone());
        assertEquals("Globex", received.getTitle());
    }

    @Test
    public void leavingTheScreenOrSharingAgainClearsTheShare() {
        Cards.save(nbc, "Ann", "0101", null, false);
        nbc.reloadCards();
        nfc(true);
        assertTrue(Cards.cardMenu(nbc, "Ann", R.id.nfc));
        // Pausing the list ends the share in the same way as the update button.
        list.pause();
        assertNull(nbc.findViewById(R.id.updateButton));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        list.resume();

        // The detail screen is opened with the card's primary key in card_pk_id. Sharing twice
        // must release the first wake lock, so a repeated share does not leave a second lock held.
        NbcDetail detail = Robolectric.buildActivity(NbcDetail.class,
                new Intent(nbc, NbcDetail.class).putExtra("card_pk_id", Cards.idOf(nbc, "Ann"))).setup().get();
        shadowOf(detail).clickMenuItem(R.id.main_sharing);
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        shadowOf(detail).clickMenuItem(R.id.main_sharing);
        assertFalse(first.isHeld());
        detail.findViewById(R.id.updateButton).performClick();
        assertNull(detail.findViewById(R.id.updateButton));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Before ICS the share is a dialog: closing it, or leaving the screen, ends the share.
        ActivityController<Nbc> older = Robolectric.buildActivity(Nbc.class).setup();
        // SDK_INT is forced to 13 to take the pre-ICS dialog path. The finally block writes
        // VANILLA_ICE_CREAM back so later tests run on the normal path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 13);
        try {
            assertTrue(Cards.cardMenu(older.get(), "Ann", R.id.nfc));
            ShadowDialog.getLatestDialog().dismiss();
            idle();
            assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
            assertTrue(Cards.cardMenu(older.get(), "Ann", R.id.nfc));
            assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
            older.pause();
            assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        // With no share active, Back now finishes the list.
        nbc.onBackPressed();
        assertTrue(nbc.isFinishing());
    }

    @Test
    public void withNfcOffTheShareOffersSettings() {
        Cards.save(nbc, "Ann", "0101", null, false);
        nbc.reloadCards();
        // With the adapter present but disabled, sharing shows a prompt, and its positive button
        // opens the wireless settings.
        nfc(false);
        assertTrue(Cards.cardMenu(nbc, "Ann", R.id.nfc));
        AlertDialog off = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("NFC is off. Turn it on in the wireless settings?", shadowOf(off).getMessage().toString());
        off.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(nbc).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutNfcTheShareExplains() {
        Cards.save(nbc, "Ann", "0101", null, false);
        nbc.reloadCards();
        // With no NFC hardware, sharing only shows an explanation alert.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        assertTrue(Cards.cardMenu(nbc, "Ann", R.id.nfc));
        assertEquals("This phone has no NFC.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void receivingRequiresNameThenPhoneAndListReturnsWithoutSaving() {
        // The vCard has only an FN line. Saving checks the name first, then the phone, and each
        // failure shows a toast while the screen stays open.
        NbcReadingTag reading = receive(vcardMessage("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Bo\r\nEND:VCARD\r\n")).get();
        EditText name = reading.findViewById(R.id.nameEdit);
        assertEquals("Bo", name.getText().toString());
        name.setText("");
        reading.findViewById(R.id.saveBtn).performClick();
        assertEquals("Enter the name.", ShadowToast.getTextOfLatestToast());
        name.setText("Bo");
        reading.findViewById(R.id.saveBtn).performClick();
        assertEquals("Enter the phone number.", ShadowToast.getTextOfLatestToast());
        assertFalse(reading.isFinishing());
        // The list button returns without saving, so the list stays empty.
        reading.findViewById(R.id.listBtn).performClick();
        backToList(reading);
        assertTrue(nbc.allCards.isEmpty());
    }

    @Test
    public void autoSaveAlsoSavesToPhoneContactsAndIsRemembered() {
        // The checkbox starts unchecked. Tapping either its row or the box itself flips both the
        // box and the config/auto_save preference.
        NbcReadingTag reading = receive(vcardMessage(
                "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Cy\r\nTEL;TYPE=CELL:0103\r\nEND:VCARD\r\n")).get();
        CheckBox auto = reading.findViewById(R.id.autoCheck);
        assertFalse(auto.isChecked());
        reading.findViewById(R.id.autoLayout).performClick();
        assertTrue(auto.isChecked());
        assertTrue(PreferenceControl.getBoolean(reading, "config", "auto_save"));
        auto.performClick();
        assertFalse(PreferenceControl.getBoolean(reading, "config", "auto_save"));
        auto.performClick();
        assertTrue(PreferenceControl.getBoolean(reading, "config", "auto_save"));
        // With auto_save on, saving also writes a StructuredName row to the contacts provider, and
        // the card also appears in the app list.
        reading.findViewById(R.id.saveBtn).performClick();
        idle();
        android.database.Cursor raw = reading.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.MIMETYPE + " = ?",
                new String[] {ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}, null);
        assertTrue(raw.moveToFirst());
        assertEquals("Cy", raw.getString(raw.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME)));
        backToList(reading);
        assertEquals(List.of("C: Cy"), Cards.groups(nbc));
    }

    @Test
    public void tagsWithoutMessagesOrVcardsReturnWithTheirMessage() {
        NbcReadingTag empty = receive(null).get();
        // The extra idle makes sure the no-data toast has been posted before it is read; after the
        // toast, the screen finishes.
        idle();
        assertEquals("The tag holds no data.", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());

        // A message with only a text record is treated as holding no card.
        NbcReadingTag text = receive(new NdefMessage(new NdefRecord[] {NdefRecord.createTextRecord("en", "hi")})).get();
        assertEquals("The tag holds no card.", ShadowToast.getTextOfLatestToast());
        assertTrue(text.isFinishing());
    }

    @Test
    public void tagFormCompletesTheEmailFromTheCompanysDomain() {
        Cards.save(nbc, "Kim", "0100", null, "Acme", "kim@acme.com", false);
        NbcReadingTag reading = receive(vcardMessage("BEGIN:VCARD\r\nFN:Lee\r\nEND:VCARD\r\n")).get();
        AutoCompleteTextView group = reading.findViewById(R.id.groupEdit);
        group.setText("Acme");
        // Calling the focus listener directly with false is what runs the lookup for the group
        // entered in the field.
        group.getOnFocusChangeListener().onFocusChange(group, false);
        EditText email = reading.findViewById(R.id.titleEdit);
        email.setText("kim@");
        email.setText("lee@"); // the edit after a completion is completed too
        assertEquals("lee@acme.com", email.getText().toString());
    }

    @Test
    public void screenOffClosesTheTagScreen() {
        NbcReadingTag reading = receive(vcardMessage("BEGIN:VCARD\r\nFN:Di\r\nEND:VCARD\r\n")).get();
        // Broadcasting ACTION_SCREEN_OFF and idling the main looper delivers it to the tag screen,
        // which must then finish.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reading.isFinishing());
    }
}
