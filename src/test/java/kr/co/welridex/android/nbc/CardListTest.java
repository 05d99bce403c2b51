/*
 * Robolectric tests of Nbc's grouped card list. They cover the four sort orders chosen from the
 * align dialog, the favourites tab, tapping a card, and keyword search. Each test saves cards
 * through the Cards helper, reloads the list, and reads it back as "group: names" lines.
 */
package kr.co.welridex.android.nbc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import kr.co.welridex.android.nbc.data.CardData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CardListTest {

    /**
     * which is the dialog item index: 0 name, 1 company, 2 date added, 3 contact frequency, as the
     * item list asserted here shows.
     */
    static void sortBy(Nbc nbc, int which) {
        nbc.findViewById(R.id.select_align).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("[Name, Company, Date added, Contact frequency]", List.of(shadowOf(dialog).getItems()).toString());
        shadowOf(dialog).clickOnItem(which);
    }

    private Nbc start() {
        return Robolectric.buildActivity(Nbc.class).setup().get();
    }

    @Test
    public void namesGroupByInitialInOrder() {
        Nbc nbc = start();
        for (String name : new String[] {"김철수", "bob", "123 Corp", "Alice", "강민", "amy", "_x", "Zed", "이영"}) {
            // Appending the name's hash gives each card its own phone number.
            Cards.save(nbc, name, "010" + name.hashCode(), null, false);
        }
        nbc.reloadCards();
        // Same order as CompareData.compare: Latin capitals first, then Hangul initials, then '#'
        // for anything else. Within a group case is ignored, so "Alice" precedes "amy" and '1'
        // sorts before '_'.
        assertEquals(List.of("A: Alice, amy", "B: bob", "Z: Zed", "ㄱ: 강민, 김철수", "ㅇ: 이영", "#: 123 Corp, _x"),
                Cards.groups(nbc));
    }

    @Test
    public void companiesGroupWithoutPrefixOrCaseAndUnknownLast() {
        Nbc nbc = start();
        Cards.save(nbc, "Kim", "0101", "(주)Welco", false);
        Cards.save(nbc, "Lee", "0102", "welco ", false);
        // The three company spellings differ by a prefix, by case and by a trailing space, yet
        // land in one group. The regex leaves the name order inside that group open.
        Cards.save(nbc, "Park", "0103", "\u321cWELCO", false);
        Cards.save(nbc, "Choi", "0104", null, false);
        Cards.save(nbc, "Han", "0105", "Acme", false);
        nbc.reloadCards();
        sortBy(nbc, 1);
        List<String> list = Cards.groups(nbc);
        assertEquals(3, list.size());
        assertEquals("Acme: Han", list.get(0));
        assertEquals(true, list.get(1).matches("(?i)welco: \\S+, \\S+, \\S+"));
        assertEquals("Unknown: Choi", list.get(2));
        // Two cards with no fields compare as equal instead of throwing.
        assertEquals(0, new NbcCompanyNameComparator(nbc).compare(new CardData(), new CardData()));
        // Choosing company also swaps the sort button's background.
        assertEquals(R.drawable.btn_align_company, shadowOf(nbc.findViewById(R.id.select_align).getBackground()).getCreatedFromResId());
    }

    @Test
    public void datesGroupNewestFirst() {
        Nbc nbc = start();
        Cards.save(nbc, "Old", "0101", null, false);
        Cards.save(nbc, "Month", "0102", null, false);
        Cards.save(nbc, "New", "0103", null, false);
        // Writes create_date straight into the app's database file as a yyyyMMddHHmmss string, and
        // closes the file before reloading.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("nbcdata.db").getPath(), null, 0);
        db.execSQL("update card set create_date = '20100101120000' where user_name = 'Old'");
        java.util.Calendar c = java.util.Calendar.getInstance();
        // Twenty days back is past the 14-day bucket but inside the month bucket, so Month lands
        // in the middle group.
        c.add(java.util.Calendar.DATE, -20);
        db.execSQL("update card set create_date = ? where user_name = 'Month'",
                new Object[] {new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(c.getTime())});
        db.close();
        nbc.reloadCards();
        sortBy(nbc, 2);
        assertEquals(List.of("Within 14 days: New", "Within a month: Month", "Earlier: Old"), Cards.groups(nbc));
    }

    @Test
    public void frequencySortsMostContactedFirstAndSurvivesRestart() {
        ActivityController<Nbc> controller = Robolectric.buildActivity(Nbc.class).setup();
        Nbc nbc = controller.get();
        Cards.save(nbc, "Rare", "0101", null, false);
        Cards.save(nbc, "Often", "0102", null, false);
        nbc.reloadCards();
        int often = Cards.idOf(nbc, "Often");
        // Two updateDataState calls put Often ahead of Rare, whose state is untouched. The
        // frequency order shows a single group.
        nbc.dbAdapter.updateDataState(often);
        nbc.dbAdapter.updateDataState(often);
        nbc.reloadCards();
        sortBy(nbc, 3);
        assertEquals(List.of("Most contacted: Often, Rare"), Cards.groups(nbc));
        // Destroying the first activity must store the chosen order, which a fresh Nbc reads back
        // as alignType 3.
        controller.pause().stop().destroy();

        Nbc again = start();
        assertEquals(3, again.alignType);
        assertEquals(List.of("Most contacted: Often, Rare"), Cards.groups(again));
    }

    @Test
    public void favouritesTabShowsOnlyFavouritesAndTapOpensDetail() {
        Nbc nbc = start();
        Cards.save(nbc, "Fan", "0101", null, true);
        Cards.save(nbc, "Plain", "0102", null, false);
        nbc.reloadCards();
        nbc.findViewById(R.id.group_button_favorite).performClick();
        assertEquals(List.of("F: Fan"), Cards.groups(nbc));
        nbc.findViewById(R.id.group_button_all).performClick();
        assertEquals(List.of("F: Fan", "P: Plain"), Cards.groups(nbc));

        ExpandableListView view = nbc.findViewById(R.id.card_list);
        // With the group expanded, position 0 is its header and position 1 its first child, so the
        // tap reaches the favourite card.
        view.performItemClick(null, 1, 0);
        Intent started = shadowOf(nbc).getNextStartedActivity();
        assertEquals(NbcDetail.class.getName(), started.getComponent().getClassName());
        assertEquals(Cards.idOf(nbc, "Fan"), started.getIntExtra("card_pk_id", -1));
    }

    @Test
    public void searchFiltersByNameOrCompanyAndEmptyRestores() {
        Nbc nbc = start();
        Cards.save(nbc, "Anna", "0101", "Globex", false);
        Cards.save(nbc, "Ben", "0102", "Initech", false);
        Cards.save(nbc, "Carl", "0103", null, false);
        nbc.reloadCards();
        EditText box = nbc.findViewById(R.id.keyword);
        // Matching ignores case and also checks the company field, so "tech" finds the second card
        // through its company.
        box.setText("ANN");
        assertEquals(List.of("A: Anna"), Cards.groups(nbc));
        box.setText("tech");
        assertEquals(List.of("B: Ben"), Cards.groups(nbc));
        box.setText("");
        assertEquals(List.of("A: Anna", "B: Ben", "C: Carl"), Cards.groups(nbc));
        box.setText("carl");
        // Switching to the All tab clears the keyword and restores the full list.
        nbc.findViewById(R.id.group_button_all).performClick();
        assertEquals("", box.getText().toString());
        assertEquals(List.of("A: Anna", "B: Ben", "C: Carl"), Cards.groups(nbc));
    }
}
