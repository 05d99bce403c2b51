/*
 * Robolectric tests of the settings screen opened from Nbc's menu. They cover the auto-save and
 * account controls, backing every card up to one vCard file on external storage, and restoring
 * from it. Helpers open the screen, read and answer the latest alert dialog, and set the free
 * space the device reports. Background tasks are joined and the main looper idled so their posted
 * results land before the assertions.
 */
package kr.co.welridex.android.nbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

import kr.co.welridex.android.nbc.dataBases.DataBaseItem;
import kr.co.welridex.android.nbc.util.PreferenceControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    private Nbc nbc;
    /**
     * The single location the backup is written to and the restore reads from, under external
     * storage.
     */
    private final File backup = new File(Environment.getExternalStorageDirectory(), "nbc/backup/backup.vcf");

    @Before
    public void setUp() {
        nbc = Robolectric.buildActivity(Nbc.class).setup().get();
    }

    /**
     * Goes through the menu item, so the test also checks that it launches NbcPreference, then
     * builds that screen from the launched intent.
     */
    private NbcPreference settings() {
        shadowOf(nbc).clickMenuItem(R.id.preference);
        Intent open = shadowOf(nbc).getNextStartedActivity();
        assertEquals(NbcPreference.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(NbcPreference.class, open).setup().get();
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Idling runs the work the click posts to the main thread before the caller looks at its
     * effects.
     */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The total block count stays fixed and only the free and available counts change, so room(0)
     * reports a full card.
     */
    private static void room(int blocks) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, blocks, blocks);
    }

    /**
     * Expects the confirmation prompt and accepts it, then waits for the backup thread and drains
     * the looper so its toast and time label are in place.
     */
    private void backUp(NbcPreference pref) throws Exception {
        room(100000);
        pref.findViewById(R.id.preference_backup_layout).performClick();
        assertEquals("Back up all cards to the storage card?", message());
        answer(AlertDialog.BUTTON_POSITIVE);
        pref.backupTask.join();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void settingsToggleAutoSaveAndForgetTheAccount() {
        PreferenceControl.setString(nbc, "config", "account_type", "Google");
        NbcPreference pref = settings();
        CheckBox box = pref.findViewById(R.id.preference_auto_save);
        // Tapping the row, not the box, also toggles it; both paths write auto_save to the config
        // file.
        pref.findViewById(R.id.preference_auto_save_layout).performClick();
        assertTrue(box.isChecked());
        assertTrue(PreferenceControl.getBoolean(pref, "config", "auto_save"));
        box.performClick();
        assertFalse(PreferenceControl.getBoolean(pref, "config", "auto_save"));
        Button account = pref.findViewById(R.id.preference_account);
        assertTrue(account.isEnabled());
        // Forgetting the account disables the button and stores an empty string, rather than
        // leaving the key unset.
        account.performClick();
        assertFalse(account.isEnabled());
        assertEquals("", PreferenceControl.getString(pref, "config", "account_type"));
        assertEquals("Never backed up", ((TextView) pref.findViewById(R.id.backup_time)).getText().toString());
    }

    @Test
    public void backupAndRestoreRoundTrip() throws Exception {
        DataBaseItem me = new DataBaseItem();
        me.setName("Me");
        me.addPhone("0100");
        me.addEmail("me@gmail.com");
        // Saved with true, this card later comes back as nbc.selectedCardId and stays out of the
        // grouped list.
        nbc.dbAdapter.saveData(me, true);
        Cards.save(nbc, "Ann", "0101", "0209", "Globex", "ann@globex.com", true);
        Cards.save(nbc, "Bob", "0102", null, false);
        nbc.reloadCards();

        NbcPreference pref = settings();
        backUp(pref);
        assertEquals("Backup done.", ShadowToast.getTextOfLatestToast());
        assertTrue(backup.exists());
        // Counts END:VCARD markers. With text after the last marker, three cards give four pieces.
        // A file ending exactly on a marker would count one short, because split drops trailing
        // empty strings.
        assertEquals(3, new String(Files.readAllBytes(backup.toPath())).split("END:VCARD").length - 1);
        assertFalse("Never backed up".equals(((TextView) pref.findViewById(R.id.backup_time)).getText().toString()));

        Files.write(backup.toPath(), "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Solo\r\nEND:VCARD\r\n".getBytes(),
                StandardOpenOption.APPEND); // a card with a name alone
        for (String name : new String[] {"Ann", "Bob"}) {
            nbc.dbAdapter.deleteDataInfoAndCardTable(Cards.idOf(nbc, name));
        }
        // Also removes the card shown in the header, which resets selectedCardId to -1.
        nbc.dbAdapter.deleteDataInfoAndCardTable(nbc.selectedCardId);
        nbc.reloadCards();
        assertEquals(-1, nbc.selectedCardId);

        pref.findViewById(R.id.preference_restore_layout).performClick();
        assertEquals("Restore the cards from the backup?", message());
        answer(AlertDialog.BUTTON_POSITIVE);
        pref.restoreTask.join();
        ShadowLooper.idleMainLooper();
        assertEquals("Cards restored.", ShadowToast.getTextOfLatestToast());
        pref.finish();
        // The settings screen was built on its own, so its result code is handed to nbc directly.
        nbc.onActivityResult(3005, shadowOf(pref).getResultCode(), null);

        // The appended card with only a name is restored too, and the own card returns to the
        // header, not to the groups.
        assertEquals(List.of("A: Ann", "B: Bob", "S: Solo"), Cards.groups(nbc));
        assertTrue(nbc.selectedCardId > 0);
        DataBaseItem mine = nbc.dbAdapter.loadData(nbc.selectedCardId);
        assertEquals("Me", mine.getName());
        assertEquals("me@gmail.com", mine.getEmail());
        // The own card had no company email, so its url field comes back null rather than empty.
        assertNull(mine.getUrl());
        DataBaseItem back = nbc.dbAdapter.loadData(Cards.idOf(nbc, "Ann"));
        assertEquals("0101", back.getPhone());
        assertEquals("0209", back.getFax());
        assertEquals("Globex", back.getTitle());
        assertEquals("ann@globex.com", back.getUrl());
        assertTrue(back.isVisible());
    }

    @Test
    public void backupRefusesWithoutCardsOrRoomAndCancelWritesNothing() throws Exception {
        NbcPreference pref = settings();
        room(100000);
        pref.findViewById(R.id.preference_backup_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Backup failed: 0 cards to back up.", message());

        Cards.save(pref, "Ann", "0101", null, false);
        room(0);
        pref.findViewById(R.id.preference_backup_layout).performClick();
        ShadowLooper.idleMainLooper();
        // With no free blocks the size check refuses before any confirmation prompt appears.
        assertEquals("Not enough room on the storage card: 600 needed.", message());
        pref.handler.sendArg1(2096000); // 2046 KB
        ShadowLooper.idleMainLooper();
        // 2096000 bytes is 2046 KB, or about 1.999 MB. The message shows 1.9, so the figure is cut
        // to one decimal, not rounded.
        assertEquals("Not enough room on the storage card: 1.9 MB needed.", message());

        room(100000);
        pref.findViewById(R.id.preference_backup_layout).performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(backup.exists());

        // A screen destroyed while its backup prompt is still open must close the cursor it opened
        // on the click.
        ActivityController<NbcPreference> left = Robolectric.buildActivity(NbcPreference.class).setup();
        left.get().findViewById(R.id.preference_backup_layout).performClick();
        Cursor unanswered = left.get().backupCursor;
        left.pause().stop().destroy();
        assertTrue(unanswered.isClosed());
    }

    @Test
    public void restoreReportsAMissingFolderOrFile() throws Exception {
        NbcPreference pref = settings();
        File dir = backup.getParentFile();
        if (dir.exists()) {
            dir.delete();
        }
        pref.findViewById(R.id.preference_restore_layout).performClick();
        ShadowLooper.idleMainLooper();
        // Without the backup folder the storage is reported unusable. With the folder but no file,
        // the missing path is named and the result stays cancelled.
        assertEquals("The storage card cannot be used.", message());

        assertTrue(dir.mkdirs());
        pref.findViewById(R.id.preference_restore_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("No backup found at nbc/backup/backup.vcf.", message());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pref).getResultCode());
    }
}
