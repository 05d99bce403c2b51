package kr.co.welridex.android.nbc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import kr.co.welridex.android.nbc.data.CardData;
import kr.co.welridex.android.nbc.dataBases.DataBaseItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CardListTest {

    static void save(Nbc nbc, String name, String phone, String company, boolean favorite) {
        DataBaseItem item = new DataBaseItem();
        item.setName(name);
        item.addPhone(phone);
        item.setTitle(company);
        item.setVisible(favorite);
        assertEquals(0, nbc.dbAdapter.saveData(item, false));
    }

    /** The list as "group: name, name" lines. */
    static List<String> groups(Nbc nbc) {
        ExpandableListView view = nbc.findViewById(R.id.card_list);
        ExpandableListAdapter adapter = view.getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            StringBuilder line = new StringBuilder(adapter.getGroup(g) + ":");
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                line.append(c == 0 ? " " : ", ").append(((CardData) adapter.getChild(g, c)).getName());
            }
            out.add(line.toString());
            assertEquals(true, view.isGroupExpanded(g));
        }
        return out;
    }

    static void sortBy(Nbc nbc, int which) {
        nbc.findViewById(R.id.select_align).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("[Name, Company, Date added, Contact frequency]", List.of(shadowOf(dialog).getItems()).toString());
        shadowOf(dialog).clickOnItem(which);
    }

    static int idOf(Nbc nbc, String name) {
        for (Object card : nbc.allCards) {
            if (((CardData) card).getName().equals(name)) {
                return ((CardData) card).getId();
            }
        }
        return -1;
    }

    private Nbc start() {
        return Robolectric.buildActivity(Nbc.class).setup().get();
    }

    @Test
    public void namesGroupByInitialInOrder() {
        Nbc nbc = start();
        for (String name : new String[] {"김철수", "bob", "123 Corp", "Alice", "강민", "amy", "_x", "Zed", "이영"}) {
            save(nbc, name, "010" + name.hashCode(), null, false);
        }
        nbc.reloadCards();
        assertEquals(List.of("A: Alice, amy", "B: bob", "Z: Zed", "ㄱ: 강민, 김철수", "ㅇ: 이영", "#: 123 Corp, _x"),
                groups(nbc));
    }

    @Test
    public void companiesGroupWithoutPrefixOrCaseAndUnknownLast() {
        Nbc nbc = start();
        save(nbc, "Kim", "0101", "(주)Welco", false);
        save(nbc, "Lee", "0102", "welco ", false);
        save(nbc, "Park", "0103", "\u321cWELCO", false);
        save(nbc, "Choi", "0104", null, false);
        save(nbc, "Han", "0105", "Acme", false);
        nbc.reloadCards();
        sortBy(nbc, 1);
        List<String> list = groups(nbc);
        assertEquals(3, list.size());
        assertEquals("Acme: Han", list.get(0));
        assertEquals(true, list.get(1).matches("(?i)welco: \\S+, \\S+, \\S+"));
        assertEquals("Unknown: Choi", list.get(2));
        assertEquals(R.drawable.btn_align_company, shadowOf(nbc.findViewById(R.id.select_align).getBackground()).getCreatedFromResId());
    }

    @Test
    public void datesGroupNewestFirst() {
        Nbc nbc = start();
        save(nbc, "Old", "0101", null, false);
        save(nbc, "Month", "0102", null, false);
        save(nbc, "New", "0103", null, false);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("nbcdata.db").getPath(), null, 0);
        db.execSQL("update card set create_date = '20100101120000' where user_name = 'Old'");
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DATE, -20);
        db.execSQL("update card set create_date = ? where user_name = 'Month'",
                new Object[] {new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(c.getTime())});
        db.close();
        nbc.reloadCards();
        sortBy(nbc, 2);
        assertEquals(List.of("Within 14 days: New", "Within a month: Month", "Earlier: Old"), groups(nbc));
    }

    @Test
    public void frequencySortsMostContactedFirstAndSurvivesRestart() {
        ActivityController<Nbc> controller = Robolectric.buildActivity(Nbc.class).setup();
        Nbc nbc = controller.get();
        save(nbc, "Rare", "0101", null, false);
        save(nbc, "Often", "0102", null, false);
        nbc.reloadCards();
        int often = idOf(nbc, "Often");
        nbc.dbAdapter.getDataState(often);
        nbc.dbAdapter.getDataState(often);
        nbc.reloadCards();
        sortBy(nbc, 3);
        assertEquals(List.of("Most contacted: Often, Rare"), groups(nbc));
        controller.pause().stop().destroy();

        Nbc again = start();
        assertEquals(3, again.alignType);
        assertEquals(List.of("Most contacted: Often, Rare"), groups(again));
    }

    @Test
    public void favouritesTabShowsOnlyFavouritesAndTapOpensDetail() {
        Nbc nbc = start();
        save(nbc, "Fan", "0101", null, true);
        save(nbc, "Plain", "0102", null, false);
        nbc.reloadCards();
        nbc.findViewById(R.id.group_button_favorite).performClick();
        assertEquals(List.of("F: Fan"), groups(nbc));
        nbc.findViewById(R.id.group_button_all).performClick();
        assertEquals(List.of("F: Fan", "P: Plain"), groups(nbc));

        ExpandableListView view = nbc.findViewById(R.id.card_list);
        view.performItemClick(null, 1, 0);
        Intent started = shadowOf(nbc).getNextStartedActivity();
        assertEquals(NbcDetail.class.getName(), started.getComponent().getClassName());
        assertEquals(idOf(nbc, "Fan"), started.getIntExtra("card_pk_id", -1));
    }

    @Test
    public void searchFiltersByNameOrCompanyAndEmptyRestores() {
        Nbc nbc = start();
        save(nbc, "Anna", "0101", "Globex", false);
        save(nbc, "Ben", "0102", "Initech", false);
        save(nbc, "Carl", "0103", null, false);
        nbc.reloadCards();
        EditText box = nbc.findViewById(R.id.keyword);
        box.setText("ANN");
        assertEquals(List.of("A: Anna"), groups(nbc));
        box.setText("tech");
        assertEquals(List.of("B: Ben"), groups(nbc));
        box.setText("");
        assertEquals(List.of("A: Anna", "B: Ben", "C: Carl"), groups(nbc));
        box.setText("carl");
        nbc.findViewById(R.id.group_button_all).performClick();
        assertEquals("", box.getText().toString());
        assertEquals(List.of("A: Anna", "B: Ben", "C: Carl"), groups(nbc));
    }
}
