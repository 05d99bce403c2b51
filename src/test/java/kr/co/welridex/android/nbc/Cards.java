/*
 * Test helpers shared by the list and edit tests. They save cards straight through a screen's
 * dbAdapter, render Nbc's expandable list as text lines, look up a card's id by name, and drive
 * Nbc's context menus without a real long-press.
 */
package kr.co.welridex.android.nbc;

import static org.junit.Assert.assertEquals;

import android.view.ContextMenu;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.ArrayList;
import java.util.List;

import kr.co.welridex.android.nbc.data.CardData;
import kr.co.welridex.android.nbc.dataBases.DataBaseItem;
import kr.co.welridex.android.nbc.framework.ATActivity;

import org.robolectric.fakes.RoboMenuItem;

/** Test helper: cards saved through the app's DataBaseAdapter, the list as text, the card menu. */
final class Cards {

    /**
     * Leaves the office phone and the company email null.
     */
    static void save(ATActivity screen, String name, String phone, String company, boolean favorite) {
        save(screen, name, phone, null, company, null, favorite);
    }

    /** A card with an office phone (the fax field) and a company email (the url field) too. */
    static void save(ATActivity screen, String name, String phone, String officePhone, String company,
            String companyEmail, boolean favorite) {
        DataBaseItem item = new DataBaseItem();
        item.setName(name);
        item.addPhone(phone);
        item.addFax(officePhone);
        item.setTitle(company);
        item.addUrl(companyEmail);
        item.setVisible(favorite);
        // The tests expect 0 from saveData; any other code fails at once.
        assertEquals(0, screen.dbAdapter.saveData(item, false));
    }

    /** The list as "group: name, name" lines. */
    static List<String> groups(Nbc nbc) {
        ExpandableListView view = nbc.findViewById(R.id.card_list);
        ExpandableListAdapter adapter = view.getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // The group object's text form is the header, giving lines such as "A: Alice, amy"; a
            // group with no children yields just "A:".
            StringBuilder line = new StringBuilder(adapter.getGroup(g) + ":");
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                line.append(c == 0 ? " " : ", ").append(((CardData) adapter.getChild(g, c)).getName());
            }
            out.add(line.toString());
            // Every group must be expanded, which the tests' positional clicks rely on.
            assertEquals(true, view.isGroupExpanded(g));
        }
        return out;
    }

    /**
     * Scans nbc.allCards for the first exact name match, or returns -1 when there is none.
     */
    static int idOf(Nbc nbc, String name) {
        for (Object card : nbc.allCards) {
            if (((CardData) card).getName().equals(name)) {
                return ((CardData) card).getId();
            }
        }
        return -1;
    }

    /** Long-presses the card's row and picks a card menu item, as Nbc's context menu does. */
    static boolean cardMenu(Nbc nbc, String name, int itemId) {
        ExpandableListView view = nbc.findViewById(R.id.card_list);
        ExpandableListAdapter adapter = view.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((CardData) adapter.getChild(g, c)).getName().equals(name)) {
                    // Builds the menu info a real long-press on that child row would carry, with a
                    // null target view and id 0.
                    ContextMenu.ContextMenuInfo info = new ExpandableListView.ExpandableListContextMenuInfo(
                            null, ExpandableListView.getPackedPositionForChild(g, c), 0);
                    return menu(nbc, view, info, itemId);
                }
            }
        }
        // Fails instead of returning false, so a missing card is not mistaken for a missing menu
        // item.
        throw new AssertionError(name + " is not in the list");
    }

    /** The header's menu for one's own card. */
    static boolean ownCardMenu(Nbc nbc, int itemId) {
        // Uses the header view and passes no menu info.
        return menu(nbc, nbc.findViewById(R.id.my_card), null, itemId);
    }

    private static boolean menu(Nbc nbc, android.view.View view, ContextMenu.ContextMenuInfo info, int itemId) {
        ContextMenuBuilder menu = new ContextMenuBuilder(nbc);
        nbc.onCreateContextMenu(menu, view, info);
        // Returns false when the screen does not offer the item for this view, so callers can
        // assert which items appear.
        if (menu.findItem(itemId) == null) {
            return false;
        }
        // RoboMenuItem carries no menu info on its own, so getMenuInfo is overridden to hand the
        // built info to onContextItemSelected.
        return nbc.onContextItemSelected(new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
    }
}
