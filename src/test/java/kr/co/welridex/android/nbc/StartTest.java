/*
 * Starts the Nbc activity twice within one test, so both runs share the same app files. Each start
 * must show the guide panel, hide the card list and disable the group and keyword controls. After
 * teardown the nbcdata.db tables must hold the same row counts both times, so a start on an
 * existing database must leave those counts as they were.
 */
package kr.co.welridex.android.nbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Opens the database read-only, which throws if the file does not exist yet. count(*) always
     * yields exactly one row, so moveToFirst needs no check. The table name is pasted into the
     * SQL, so only fixed names belong here.
     */
    private static int count(String table) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("nbcdata.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select count(*) from " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.close();
        return n;
    }

    @Test
    public void startsToTheGuideAndAgainOnTheSameData() {
        for (int run = 0; run < 2; run++) {
            ActivityController<Nbc> controller = Robolectric.buildActivity(Nbc.class).setup();
            Nbc nbc = controller.get();
            assertEquals(View.VISIBLE, nbc.findViewById(R.id.guide_panel).getVisibility());
            assertTrue(((TextView) nbc.findViewById(R.id.msg_guide)).getText().toString().contains("NFC"));
            assertEquals(View.VISIBLE, nbc.findViewById(R.id.btn_add_my_group).getVisibility());
            assertEquals(View.GONE, nbc.findViewById(R.id.card_list).getVisibility());
            assertFalse(nbc.findViewById(R.id.group_button_all).isEnabled());
            assertFalse(nbc.findViewById(R.id.group_button_favorite).isEnabled());
            assertFalse(nbc.findViewById(R.id.keyword).isEnabled());
            // Counts are read only after destroy, once the activity has gone through its whole
            // lifecycle.
            controller.pause().stop().destroy();
            assertEquals(13, count("field_info"));
            assertEquals(4, count("group_info"));
            assertEquals(4, count("mime_info"));
        }
    }
}
