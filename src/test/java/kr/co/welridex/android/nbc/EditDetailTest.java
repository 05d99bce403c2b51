/*
 * Robolectric tests of the edit and detail screens reached from Nbc. They cover registering one's
 * own card, adding cards by hand with completion and duplicate refusal, the detail's rows and
 * action buttons, editing in place, and deleting from both the list and the detail. Screens
 * started for result are built from the exact intent they received. Results are handed back by
 * hand with receiveResult or onActivityResult.
 */
package kr.co.welridex.android.nbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;

import kr.co.welridex.android.nbc.dataBases.DataBaseItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditDetailTest {

    /**
     * Consumes the next intent started for result, checks its target class, and builds that
     * activity from it so its extras arrive as sent.
     */
    private static <T extends Activity> T startFor(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, next.intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Delivers the finished screen's result code to nbc against the next started intent in nbc's
     * queue.
     */
    private static void returnTo(Nbc nbc, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(nbc).receiveResult(shadowOf(nbc).getNextStartedActivity(), shadowOf(finished).getResultCode(), null);
    }

    @Test
    public void registersOwnCardWithRequiredFieldsInOrder() {
        Nbc nbc = Robolectric.buildActivity(Nbc.class).setup().get();
        // The device's own line number is set first, so the editor can prefill the phone field as
        // asserted below.
        shadowOf((TelephonyManager) nbc.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01055550000");
        nbc.findViewById(R.id.btn_add_my_group).performClick();
        // peek leaves the intent queued for startFor and keeps it for the receiveResult call at
        // the end.
        ShadowActivity.IntentForResult next = shadowOf(nbc).peekNextStartedActivityForResult();
        assertTrue(next.intent.getBooleanExtra("my_card", false));
        assertTrue(next.intent.getBooleanExtra("add_mode", false));
        NbcEdit edit = startFor(nbc, NbcEdit.class);
        assertEquals("01055550000", ((EditText) edit.findViewById(R.id.detail_phone_edit)).getText().toString());
        assertEquals("Register my card", ((TextView) edit.findViewById(R.id.detail_title)).getText().toString());

        // Clearing the prefilled phone lets the checks be walked in order: name, then phone, then
        // Google account, each with its own toast.
        type(edit, R.id.detail_phone_edit, "");
        edit.findViewById(R.id.detail_save_button).performClick();
        assertEquals("Enter the name.", ShadowToast.getTextOfLatestToast());
        // A failed check also moves focus to the field it names.
        assertTrue(edit.findViewById(R.id.detail_name_edit).hasFocus());
        type(edit, R.id.detail_name_edit, "Me");
        edit.findViewById(R.id.detail_save_button).performClick();
        assertEquals("Enter the phone number.", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.detail_phone_edit, "01055550000");
        edit.findViewById(R.id.detail_save_button).performClick();
        assertEquals("Enter the Google account.", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.findViewById(R.id.detail_google_edit).hasFocus());
        type(edit, R.id.detail_google_edit, "me@gmail.com");
        edit.findViewById(R.id.detail_save_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The editor's OK result reaches nbc through the intent it was started with.
        shadowOf(nbc).receiveResult(next.intent, Activity.RESULT_OK, null);

        assertEquals("My card", ((TextView) nbc.findViewById(R.id.my_card)).getText().toString());
        // The own card shows only in the header, so the list stays empty and the adding panel
        // stays visible.
        assertTrue(nbc.allCards.isEmpty());
        assertEquals(View.VISIBLE, nbc.findViewById(R.id.adding_panel).getVisibility());
        nbc.findViewById(R.id.my_card).performClick();
        Intent detail = shadowOf(nbc).getNextStartedActivity();
        assertEquals(NbcDetail.class.getName(), detail.getComponent().getClassName());
        // Tapping the header opens the detail with a positive row id, which NbcDetail loads to
        // show the name.
        assertTrue(detail.getIntExtra("card_pk_id", -1) > 0);
        NbcDetail shown = Robolectric.buildActivity(NbcDetail.class, detail).setup().get();
        assertEquals("Me", ((TextView) shown.findViewById(R.id.main_name_title)).getText().toString());
    }

    @Test
    public void addsByHandWithCompletionAndRefusesDuplicates() {
        Nbc nbc = Robolectric.buildActivity(Nbc.class).setup().get();
        Cards.save(nbc, "Kim", "0101", null, "Acme", "kim@acme.com", false);
        nbc.reloadCards();

        shadowOf(nbc).clickMenuItem(R.id.add_my_group);
        NbcEdit edit = startFor(nbc, NbcEdit.class);
        AutoCompleteTextView company = edit.findViewById(R.id.detail_company_edit);
        // The company field offers the companies of saved cards, here the seeded card's.
        assertEquals("Acme", company.getAdapter().getItem(0));
        company.setText("Acme");
        company.getOnFocusChangeListener().onFocusChange(company, false);
        AutoCompleteTextView email = edit.findViewById(R.id.detail_email_edit);
        email.setText("kim@"); // completed too: the edit after a completion is not skipped
        email.setText("lee@");
        // The final text keeps the part typed before '@' and gains the domain completed after it.
        assertEquals("lee@acme.com", email.getText().toString());

        type(edit, R.id.detail_name_edit, "Lee");
        edit.findViewById(R.id.detail_save_button).performClick();
        // A name alone is not enough: a hand-added card still needs a phone. Unlike the own card,
        // it is not asked for a Google account.
        assertEquals("Enter the phone number.", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.detail_phone_edit, "0102");
        edit.findViewById(R.id.detail_save_button).performClick();
        returnTo(nbc, edit);
        // The new card joins the list under its own initial.
        assertEquals(List.of("K: Kim", "L: Lee"), Cards.groups(nbc));

        nbc.findViewById(R.id.add_card).performClick();
        NbcEdit again = startFor(nbc, NbcEdit.class);
        type(again, R.id.detail_name_edit, "Lee");
        type(again, R.id.detail_phone_edit, "0102");
        again.findViewById(R.id.detail_save_button).performClick();
        // A second card with the same name and phone is refused; the editor stays open with an
        // alert.
        assertFalse(again.isFinishing());
        assertEquals("A card with this name and phone number is already saved.",
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void emailFillsAnEmptyCompanyWhenItLosesFocus() {
        Nbc nbc = Robolectric.buildActivity(Nbc.class).setup().get();
        nbc.findViewById(R.id.add_card).performClick();
        NbcEdit edit = startFor(nbc, NbcEdit.class);
        AutoCompleteTextView email = edit.findViewById(R.id.detail_email_edit);
        email.setText("ann@globex.com");
        email.getOnFocusChangeListener().onFocusChange(email, false);
        // When the email field loses focus, an empty company is filled from the email's domain, in
        // lower case here.
        assertEquals("globex", ((EditText) edit.findViewById(R.id.detail_company_edit)).getText().toString());
    }

    @Test
    public void detailShowsRowsAndItsButtonsActAndCount() {
        Nbc nbc = Robolectric.buildActivity(Nbc.class).setup().get();
        Cards.save(nbc, "Ann", "0101", "0209", "Globex", "ann@globex.com", false);
        nbc.reloadCards();
        int id = Cards.idOf(nbc, "Ann");
        NbcDetail detail = Robolectric.buildActivity(NbcDetail.class,
                new Intent(nbc, NbcDetail.class).putExtra("card_pk_id", id)).setup().get();
        // The company is shown in brackets and the office phone fills the second phone row. The
        // company email shows a second email row, and the rows for the absent address and memo are
        // hidden.
        assertEquals("[Globex]", ((TextView) detail.findViewById(R.id.main_name_company)).getText().toString());
        assertEquals("0101", ((TextView) detail.findViewById(R.id.main_phone_number)).getText().toString());
        assertEquals("0209", ((TextView) detail.findViewById(R.id.main_second_phone_number)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.main_second_email_row).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.main_address_row).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.main_memo_section).getVisibility());

        detail.findViewById(R.id.main_phone_number_call).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        // The call button only opens the dialer with the number; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:0101", call.getDataString());
        detail.findViewById(R.id.main_phone_number_sms).performClick();
        assertEquals("smsto:0101", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.main_second_email_mail).performClick();
        assertEquals("mailto:ann@globex.com", shadowOf(detail).getNextStartedActivity().getDataString());
        // The call, SMS and mail taps raise getEndOffset to 3, one for each.
        assertEquals(3, detail.dbAdapter.loadData(id).getEndOffset());

        CheckBox favorite = detail.findViewById(R.id.favCheck);
        favorite.performClick();
        // The favourite box writes through at once and reads back as isVisible.
        assertTrue(detail.dbAdapter.loadData(id).isVisible());

        ToggleButton first = detail.findViewById(R.id.main_phone_number_radio);
        ToggleButton second = detail.findViewById(R.id.main_second_phone_number_radio);
        first.performClick();
        // The two number toggles act as a single choice, stored through getAddress. Picking the
        // second unchecks the first, and tapping the checked one again clears the choice, leaving
        // getRowId at zero or below.
        assertEquals("0101", detail.dbAdapter.loadData(id).getAddress());
        second.performClick();
        assertFalse(first.isChecked());
        assertEquals("0209", detail.dbAdapter.loadData(id).getAddress());
        second.performClick();
        assertTrue(detail.dbAdapter.loadData(id).getRowId() <= 0);

        detail.finish();
        // The detail's result code is passed to the list by hand; the favourites tab then shows
        // the changed card.
        nbc.onActivityResult(3003, shadowOf(detail).getResultCode(), null);
        nbc.findViewById(R.id.group_button_favorite).performClick();
        assertEquals(List.of("A: Ann"), Cards.groups(nbc));
    }

    @Test
    public void editChangesTheCardInPlace() {
        Nbc nbc = Robolectric.buildActivity(Nbc.class).setup().get();
        DataBaseItem bob = new DataBaseItem();
        bob.setName("Bob");
        bob.addPhone("0101");
        bob.addPhone("0109");
        bob.addFax("0209");
        bob.setTitle("Initech");
        assertEquals(0, nbc.dbAdapter.saveData(bob, false));
        nbc.reloadCards();
        int id = Cards.idOf(nbc, "Bob");
        NbcDetail detail = Robolectric.buildActivity(NbcDetail.class,
                new Intent(nbc, NbcDetail.class).putExtra("card_pk_id", id)).setup().get();
        // One call raises the count to 1, and the second toggle selects the office number before
        // editing.
        detail.findViewById(R.id.main_phone_number_call).performClick();
        detail.findViewById(R.id.main_second_phone_number_radio).performClick();
        DataBaseItem before = detail.dbAdapter.loadData(id);
        shadowOf(detail).clickMenuItem(R.id.main_edit);
        NbcEdit edit = startFor(detail, NbcEdit.class);
        assertEquals("Bob", ((EditText) edit.findViewById(R.id.detail_name_edit)).getText().toString());
        assertEquals("Initech", ((EditText) edit.findViewById(R.id.detail_company_edit)).getText().toString());
        type(edit, R.id.detail_name_edit, "Robert");
        type(edit, R.id.detail_fax_edit, ""); // the selected number goes
        edit.findViewById(R.id.detail_save_button).performClick();
        // The edit result is handed to the detail, which reloads and shows the new name.
        shadowOf(detail).receiveResult(new Intent(detail, NbcEdit.class), shadowOf(edit).getResultCode(), null);
        assertEquals("Robert", ((TextView) detail.findViewById(R.id.main_name_title)).getText().toString());
        DataBaseItem after = detail.dbAdapter.loadData(id);
        // Saving keeps both mobile numbers, the contact count of 1, the memo and the getRowId
        // value, while the name and the office number change.
        assertEquals(List.of("0101", "0109"), after.getPhones());
        assertEquals(1, after.getEndOffset());
        assertEquals(before.getMemo(), after.getMemo());
        assertEquals(before.getRowId(), after.getRowId());
        DataBaseItem unnamed = new DataBaseItem();
        unnamed.setName(" "); // blank: the name is kept
        unnamed.addPhone("0101");
        // With setRank set to the card's id, saveData updates that card instead of adding one: the
        // list still holds a single entry with the same id.
        unnamed.setRank(id);
        assertEquals(0, nbc.dbAdapter.saveData(unnamed, false));
        assertEquals("Robert", nbc.dbAdapter.loadData(id).getName());
        nbc.reloadCards();
        assertEquals(List.of("R: Robert"), Cards.groups(nbc));
        assertEquals(id, Cards.idOf(nbc, "Robert"));

        // The card menu's view item opens the editor for that card.
        assertTrue(Cards.cardMenu(nbc, "Robert", R.id.view));
        NbcEdit fromMenu = startFor(nbc, NbcEdit.class);
        assertEquals("Robert", ((EditText) fromMenu.findViewById(R.id.detail_name_edit)).getText().toString());
        nbc.dbAdapter.deleteDataInfoAndCardTable(id);
        // The card is deleted under the open editor, so saving fails with an alert and the editor
        // stays open.
        fromMenu.findViewById(R.id.detail_save_button).performClick();
        assertFalse(fromMenu.isFinishing());
        assertEquals("The card could not be saved.",
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * The card dialog is a plain Dialog with its own buttons, not an AlertDialog. Idling runs
     * whatever the click posted before the caller checks the list.
     */
    private static void answerCardDialog(boolean ok) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ok ? R.id.calldialog_postiveButton : R.id.calldialog_negativeButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void deleteFromTheListAndFromTheDetail() {
        Nbc nbc = Robolectric.buildActivity(Nbc.class).setup().get();
        Cards.save(nbc, "Ann", "0101", null, false);
        Cards.save(nbc, "Bob", "0102", null, false);
        nbc.reloadCards();
        // The send_contact item asks for confirmation first: cancelling keeps both cards, and OK
        // removes the first one from the list.
        assertTrue(Cards.cardMenu(nbc, "Ann", R.id.send_contact));
        answerCardDialog(false);
        assertEquals(List.of("A: Ann", "B: Bob"), Cards.groups(nbc));
        assertTrue(Cards.cardMenu(nbc, "Ann", R.id.send_contact));
        answerCardDialog(true);
        assertEquals(List.of("B: Bob"), Cards.groups(nbc));

        int bob = Cards.idOf(nbc, "Bob");
        NbcDetail detail = Robolectric.buildActivity(NbcDetail.class,
                new Intent(nbc, NbcDetail.class).putExtra("card_pk_id", bob)).setup().get();
        // From the detail, main_save with OK deletes the card and finishes with RESULT_OK;
        // loadData then returns an item whose name is null.
        shadowOf(detail).clickMenuItem(R.id.main_save);
        answerCardDialog(true);
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertNull(detail.dbAdapter.loadData(bob).getName());

        // A detail built without card_pk_id holds no card. Its sharing and memo SMS items must not
        // fail, and the memo SMS item reports the gap by toast.
        NbcDetail none = Robolectric.buildActivity(NbcDetail.class, new Intent(nbc, NbcDetail.class)).setup().get();
        shadowOf(none).clickMenuItem(R.id.main_sharing);
        shadowOf(none).clickMenuItem(R.id.main_memo_sms);
        assertEquals("The card has no name or phone number.", ShadowToast.getTextOfLatestToast());
    }
}
