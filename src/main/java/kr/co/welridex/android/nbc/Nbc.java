/*
 * Shows the user's saved business cards as a grouped, expandable list and handles every card
 * action started from this screen. reloadCards reads the card table and keeps the row flagged as
 * the user's own card apart in selectedCardId. It splits the other rows into allCards and
 * favoriteCards. showCardList sorts the current tab's list, cuts it into groups by the chosen
 * align type, and hands the parallel groupTitles and childLists to the list adapter.
 * updateViewState then decides which panels and controls are shown. Child screens are started for
 * a result, and a RESULT_OK from them triggers another reloadCards.
 */
package kr.co.welridex.android.nbc;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.text.InputType;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import kr.co.welridex.android.nbc.adapter.CardExpandableListAdapter;
import kr.co.welridex.android.nbc.common.ATData;
import kr.co.welridex.android.nbc.common.ATLog;
import kr.co.welridex.android.nbc.data.CardData;
import kr.co.welridex.android.nbc.data.ContactData;
import kr.co.welridex.android.nbc.dataBases.DataBaseAdapter.DataBaseCursor;
import kr.co.welridex.android.nbc.dataBases.DataBaseData;
import kr.co.welridex.android.nbc.dataBases.DataBaseItem;
import kr.co.welridex.android.nbc.framework.ATActivity;
import kr.co.welridex.android.nbc.framework.Constants;
import kr.co.welridex.android.nbc.util.CompareData;
import kr.co.welridex.android.nbc.util.PreferenceControl;
import kr.co.welridex.android.nbc.util.Util;

/**
 * 메인 Activity로 명함을 리스트로 보여주고 기타 설정 값을 지정할 수 있다.
 */
public class Nbc extends ATActivity implements
        View.OnClickListener, ExpandableListView.OnChildClickListener {

    /**
     * Created as a CardExpandableListAdapter in onCreate, and cast back to that type or to
     * BaseExpandableListAdapter wherever its methods are called. Reads inside applyAlignType and
     * showCardList are wrapped in synchronized (this).
     */
    private ExpandableListAdapter adapter;

    // Tab view group
    private View[] tabViews;
    /**
     * The align button. setAlignBackground swaps its background drawable to show the current align
     * type, and tapping it opens the align choice dialog.
     */
    private View alignView;
    /**
     * The view with id my_card at the top of the screen. Its text switches between msg_select_card
     * and msg_default, a tap opens the own card flow, and it is registered for the context menu.
     */
    private TextView messageView;
    /**
     * Shown only on the all tab when there is neither an own card nor any other card. Its button
     * starts registration of the own card.
     */
    private LinearLayout guidePanel;
    /**
     * Shown only on the all tab when the own card exists but no other card does. Its two buttons
     * start adding a first card.
     */
    private LinearLayout addPanel;
    private ExpandableListView cardListView;

    /**
     * onCreate turns off focus in touch mode and attaches NbcTouchListener and
     * NbcFilterTextWatcher. updateViewState switches its input type between TYPE_NULL and
     * TYPE_CLASS_TEXT whenever it enables or disables the box.
     */
    EditText searchBox;

    /**
     * The tab indexes double as positions in tabViews, so they must stay 0 and 1, in step with the
     * array of size 2 built in onCreate. selectTab rejects anything outside that range.
     */
    private final int TAB_ALL = 0;
    private final int TAB_FAVORITE = 1;

    /**
     * The align types are also the checked item positions of the single-choice dialog built from
     * R.array.c_align_entry. setAlignBackground accepts only the range 0 to 3.
     */
    private final int ALIGN_NAME = 0;
    private final int ALIGN_COMPANY = 1;
    private final int ALIGN_TIME = 2;
    private final int ALIGN_SCORE = 3;

    /**
     * allCards holds every non-own card. favoriteCards holds the subset whose favorite flag is
     * set. Both are rebuilt by reloadCards and share the same CardData instances.
     */
    ArrayList allCards;
    ArrayList favoriteCards;
    ArrayList cardCache;

    /**
     * groupTitles and childLists are parallel: entry i of groupTitles is the header for the card
     * list at entry i of childLists. showCardList rebuilds both, and onChildClick and
     * onContextItemSelected index childLists with the list view's group and child positions.
     */
    private ArrayList groupTitles;
    private ArrayList childLists;

    /**
     * Primary key of the card flagged as the user's own, or -1 when no such row was read;
     * reloadCards resets it to -1 before each scan. Most checks treat any value of 0 or more as
     * meaning the own card exists; the top context menu requires more than 0.
     */
    protected int selectedCardId = -1;

    /**
     * Changed only through selectTab, which ignores indexes outside the two tabs.
     */
    int tabIndex = TAB_ALL;
    /**
     * Loaded from preferences in onCreate and changed through setAlignBackground; showCardList
     * switches on it to choose sorting and grouping.
     */
    int alignType = ALIGN_NAME;
    String searchText = "";
    /**
     * True from the start of clearKeyword until clearSearch is called. This lets a text listener
     * tell the change caused by the programmatic clear apart from typing.
     */
    boolean clearingSearch = false;

    // contextual menu를 리스트 보여준 대상인지 여부
    private boolean contextFromList = false;

    /**
     * SAVE_CANCEL_AND_NOT_NOTI is the card dialog's OK: it deletes the card at lastItemId and
     * reloads the list when the delete succeeded.
     */
    @Override
    public final boolean handle(Message msg) {
        ATLog.logWarning();

        switch (msg.what) {
            case Constants.SAVE_CANCEL_AND_NOT_NOTI:
                // lastItemId holds the card picked last in onContextItemSelected. The list is
                // reloaded only when the delete reports success, so a failed delete leaves the
                // screen as it was.
                if (dbAdapter.deleteDataInfoAndCardTable(lastItemId)) {
                    reloadCards(); // refresh list
                }
                break;
            default:
                break;
        }

        // Every message, handled here or not, is still passed on to the parent handler.
        return super.handle(msg);
    }

    /**
     * 화면 모드에 따라 View 상태를 변경한다.
     */
    private void updateViewState() {

        // Two facts drive four layouts: whether an own card exists (selectedCardId >= 0) and
        // whether allCards is empty. The list is shown whenever there are cards or the favorite
        // tab is active. Only the all tab with no cards shows a panel: addPanel when the own card
        // exists, guidePanel when it does not.
        if (selectedCardId >= 0) {

            // 내 명함 정보 있는 상태
            int cardSize = allCards.size();
            if (cardSize > 0) {

                // 명함이 존재
                messageView.setVisibility(View.VISIBLE);
                // With an own card the top message reads msg_select_card whether or not other
                // cards exist, and a tap on it reaches onClick's my_card case.
                messageView.setText(Nbc.this
                        .getString(R.string.msg_select_card));
                messageView.setOnClickListener(this);

                // tab view
                tabViews[TAB_ALL].setEnabled(true);
                tabViews[TAB_FAVORITE].setEnabled(true);
                alignView.setEnabled(true);
                searchBox.setEnabled(true);
                searchBox.setInputType(InputType.TYPE_CLASS_TEXT);

                // change mode : list
                cardListView.setVisibility(View.VISIBLE);
                guidePanel.setVisibility(View.GONE);
                addPanel.setVisibility(View.GONE);
            } else {

                // 명함이 없음
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(Nbc.this
                        .getString(R.string.msg_select_card));
                messageView.setOnClickListener(this);

                // 전체명함 or 즐겨찾기
                if (tabIndex == TAB_ALL) {

                    // change mode : empty
                    cardListView.setVisibility(View.GONE);
                    guidePanel.setVisibility(View.GONE);
                    addPanel.setVisibility(View.VISIBLE);

                    // The add buttons are looked up and given listeners here each time this state
                    // is entered, not in onCreate.
                    final Button addNfc = (Button) findViewById(R.id.btn_add_nfc);
                    addNfc.setOnClickListener(this);
                    final Button addContact = (Button) findViewById(R.id.btn_add_contact);
                    addContact.setOnClickListener(this);

                    // tab view
                    tabViews[TAB_ALL].setEnabled(false);
                    tabViews[TAB_FAVORITE].setEnabled(false);
                    alignView.setEnabled(false);
                    searchBox.setEnabled(false);
                    searchBox.setInputType(InputType.TYPE_NULL);
                } else if (tabIndex == TAB_FAVORITE) {

                    // change mode : list
                    cardListView.setVisibility(View.VISIBLE);
                    guidePanel.setVisibility(View.GONE);
                    addPanel.setVisibility(View.GONE);

                    // tab view
                    tabViews[TAB_ALL].setEnabled(true);
                    // An empty favorite tab still shows the list view (with no rows) and keeps
                    // every control enabled, so the user can switch back to the all tab.
                    tabViews[TAB_FAVORITE].setEnabled(true);
                    alignView.setEnabled(true);
                    searchBox.setEnabled(true);
                    searchBox.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }
        } else {

            // 내 명함 정보 없는 상태
            int cardSize = allCards.size();
            if (cardSize > 0) {

                // 명함이 존재
                messageView.setVisibility(View.VISIBLE);
                // Without an own card the top message switches to msg_default, and a tap on it
                // still goes to own card registration.
                messageView.setText(Nbc.this.getString(R.string.msg_default));
                messageView.setOnClickListener(this);

                // 전체명함 or 즐겨찾기
                if (tabIndex == TAB_ALL) {

                    // change mode : list
                    cardListView.setVisibility(View.VISIBLE);
                    guidePanel.setVisibility(View.GONE);
                    addPanel.setVisibility(View.GONE);

                    // tab view
                    tabViews[TAB_ALL].setEnabled(true);
                    tabViews[TAB_FAVORITE].setEnabled(true);
                    alignView.setEnabled(true);
                    searchBox.setEnabled(true);
                    searchBox.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (tabIndex == TAB_FAVORITE) {

                    // change mode : list
                    cardListView.setVisibility(View.VISIBLE);
                    guidePanel.setVisibility(View.GONE);
                    addPanel.setVisibility(View.GONE);

                    // tab view
                    tabViews[TAB_ALL].setEnabled(true);
                    tabViews[TAB_FAVORITE].setEnabled(true);
                    alignView.setEnabled(true);
                    searchBox.setEnabled(true);
                    searchBox.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            } else {

                // 명함이 없음
                if (tabIndex == TAB_ALL) {

                    // message view
                    messageView.setVisibility(View.GONE);

                    // change mode : empty
                    cardListView.setVisibility(View.GONE);
                    // With no cards of any kind the top message is hidden and only the guide panel
                    // is shown.
                    guidePanel.setVisibility(View.VISIBLE);
                    addPanel.setVisibility(View.GONE);

                    // The guide text is read from the layout, and each occurrence of the tags
                    // "NFC" and "SMS" is enlarged in place to 26dp. The cast to Spannable requires
                    // the TextView to hold spannable text.
                    final TextView msg = (TextView) findViewById(R.id.msg_guide);
                    final ArrayList list = new ArrayList();
                    list.add("NFC");
                    list.add("SMS");

                    String body = msg.getText().toString();
                    String tag;
                    int len;
                    int start;
                    int last;
                    int size = list.size();
                    Spannable span = (Spannable) msg.getText();
                    // size
                    int spanSize = Util.dpToPx(this, 26);

                    // Example: if "NFC" starts at index 4 and again at 20 in the body, the loop
                    // spans [4,7) and [20,23). Each search resumes at start + len, so the same
                    // match is never found twice. A tag missing from the body gives -1 at once and
                    // adds no span.
                    for (int i = 0; i < size; i++) {
                        len = ((String) list.get(i)).length();
                        tag = (String) list.get(i);
                        start = body.indexOf(tag);

                        while (start != -1) {
                            span.setSpan(new AbsoluteSizeSpan(
                                    spanSize), 
                                    start, 
                                    start + len,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            start += len;
                            last = start;
                            start = body.indexOf(tag, last);
                        }
                    }

                    // This button exists only in the guide panel; onClick rechecks the empty state
                    // before acting on it.
                    final Button addMyCard = (Button) findViewById(R.id.btn_add_my_group);
                    addMyCard.setOnClickListener(this);

                    // tab view
                    tabViews[TAB_ALL].setEnabled(false);
                    tabViews[TAB_FAVORITE].setEnabled(false);
                    alignView.setEnabled(false);
                    searchBox.setEnabled(false);
                    searchBox.setInputType(InputType.TYPE_NULL);
                } else if (tabIndex == TAB_FAVORITE) {

                    // change mode : list
                    cardListView.setVisibility(View.VISIBLE);
                    guidePanel.setVisibility(View.GONE);
                    addPanel.setVisibility(View.GONE);

                    // tab view
                    tabViews[TAB_ALL].setEnabled(true);
                    tabViews[TAB_FAVORITE].setEnabled(true);
                    alignView.setEnabled(true);
                    searchBox.setEnabled(true);
                    searchBox.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }
        }

        // align background
        setAlignBackground(alignType);

        // tab bar
        selectTab(tabIndex);

    }

    /**
     * Db action type에 따라 table을 지정한다.
     * 
     * @param type
     */
    private void initDbTable(int type) {
        // Passes the type straight to dbAdapter.insertDefaultRows. onCreate calls it with types 2,
        // 3 and 4 before the first query.
        dbAdapter.insertDefaultRows(type);
    }

    /**
     * @param index Tab index
     */
    private void selectTab(int index) {

        // An out-of-range index, or a call before onCreate has built tabViews, returns without
        // changing tabIndex or any tab's selection.
        if (tabViews == null || index < TAB_ALL || index > TAB_FAVORITE) {
            return;
        }

        // 현재 선택된 탭을 갱신한다.
        tabIndex = index;
        // All tabs are cleared first, so exactly one tab ends up selected.
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(false);
        }
        if (tabViews.length > index) {
            tabViews[index].setSelected(true);
        }
    }

    /**
     * 명함정보의 사용 횟수를 DB에서 다시 읽어 리스트의 명함정보에 반영한다.
     * 
     * @param id CardPKId
     */
    private void refreshCardItem(int id) {

        int cardPkId = id;
        // Ids of 0 or below are rejected with msg_card_unknown before the database is touched.
        if (cardPkId <= 0) {
            showMessageById(R.string.msg_card_unknown);
            return;
        }

        // updateDataState runs before loadData, so the loaded item reflects whatever that update
        // wrote. The use count is then read from the item's getEndOffset value.
        dbAdapter.updateDataState(cardPkId);

        DataBaseItem card = dbAdapter.loadData(cardPkId);
        if (card == null) {
            showMessageById(R.string.msg_card_unknown);
            return;
        }

        // use count
        int useCount = card.getEndOffset();

        int size = 0;
        int i = 0;

        CardData data = null;
        // Each list is searched, and the first card with the matching primary key gets the new
        // count. A card missing from a list is skipped without a message. For a favorite,
        // reloadCards put the same CardData instance in both lists, so the second write lands on
        // the same object.
        if (allCards != null) {
            size = allCards.size();
            for (i = 0; i < size; i++) {
                data = (CardData) allCards.get(i);
                if (data.getId() == cardPkId) {
                    data.setUseCount(useCount);
                    break;
                }
            }
        }

        if (favoriteCards != null) {
            size = favoriteCards.size();
            for (i = 0; i < size; i++) {
                data = (CardData) favoriteCards.get(i);
                if (data.getId() == cardPkId) {
                    data.setUseCount(useCount);
                    break;
                }
            }
        }
    }

    /**
     * 검색어를 지우고 Soft keyboard를 숨긴다.
     */
    public final void clearKeyword() {
        // The flag is raised before setText because EditText.setText notifies text watchers
        // synchronously, so the watcher already sees clearingSearch as true during this clear.
        clearingSearch = true;
        searchText = "";
        searchBox.setText("");

        // Hides the keyboard using the search box's window token. Flags 0 adds no extra
        // conditions.
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
    }

    /**
     * 검색어 지우기가 끝났음을 표시한다. NbcFilterTextWatcher calls it for the text change that
     * clearKeyword makes.
     */
    public final void clearSearch() {
        clearingSearch = false;
    }

    /**
     * 현재 선택된 align 타입을 리스트 Adapter에 전달한다.
     * 
     * @param type Align type
     */
    public final void applyAlignType(int type) {
        // Locks on the activity, matching the adapter updates in showCardList and onCreate.
        synchronized (this) {
            if (adapter != null) {
                ((CardExpandableListAdapter) adapter).setMode(type);
            }
        }
    }

    /**
     * Align 설정에 따라 명함리스트를 그룹으로 나누어 화면에 표시한다.
     * 
     * @param data array item data
     */
    public final void showCardList(ArrayList data) {
        // A null list leaves the previous groups and adapter data untouched. An empty list clears
        // both group lists and pushes the empty result to the adapter.
        if (data == null) {
            return;
        }

        int size = data.size();

        groupTitles.clear();
        childLists.clear();

        ArrayList row = null;
        int i;
        CardData card;

        // 이름 정렬
        Collections.sort(data, new NbcCardNameComparator(this));

        // The name sort above runs for every align type and reorders the caller's list in place.
        // Company, time and score modes sort again with their own comparator. Collections.sort is
        // stable, so for those modes name order only decides between cards their comparator ranks
        // equal.
        switch (alignType) {

            case ALIGN_NAME: {

                // A new group opens whenever a card's initial differs from the previous card's.
                // Any initial that fails CompareData.isInitial is grouped as '#'. Example: sorted
                // initials A, A, B give titles [A, B] and child lists [[c1, c2], [c3]]. Grouping
                // relies on the sort keeping equal initials adjacent.
                char before = Character.MIN_VALUE;
                char after = Character.MIN_VALUE;
                for (i = 0; i < size; i++) {
                    card = (CardData) data.get(i);
                    after = CompareData.getInitial(card.getName());
                    if (!CompareData.isInitial(after)) {
                        after = '#';
                    }

                    if (before == after) {
                        row.add(card);
                    } else {
                        groupTitles.add(Character.valueOf(after));
                        // A finished row is stored only when the next group opens. The last open
                        // row is added after the switch.
                        if (row != null) {
                            childLists.add(row);
                        }
                        row = new ArrayList();
                        row.add(card);
                    }
                    before = after;
                }
            }
                break;

            case ALIGN_COMPANY: {
                Collections.sort(data, new NbcCompanyNameComparator(this));

                String text = "";
                String comp = "";
                for (i = 0; i < size; i++) {
                    card = (CardData) data.get(i);

                    // 회사명의 경우 (주)XXX인 경우 앞정렬시 유리하도록 한다.
                    String company = card.getCompany();
                    if (company != null && company.length() > 0) {
                        comp = Util.trimLeading(card.getCompany().replace(
                                '\u321c', ' ')
                                .replace("(주)", ""));
                        comp = Util.trimTrailing(comp);
                    } else {
                        comp = getString(R.string.c_unknown);
                    }

                    // Adjacent cards whose keys match ignoring case share a group. Starting from
                    // "" means any non-empty first key opens a group.
                    if (text.equalsIgnoreCase(comp)) {
                        row.add(card);
                    } else {
                        groupTitles.add(comp);
                        if (row != null) {
                            childLists.add(row);
                        }
                        row = new ArrayList();
                        row.add(card);
                    }
                    text = comp;
                }
            }
                break;

            case ALIGN_TIME: {

                String before = "";
                String time = "";

                // The create date holds the registration time in yyyyMMddHHmmss form. The same
                // formatter is handed to the date comparator so sorting and grouping read the date
                // the same way.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
                        this.getResources().getConfiguration().locale);

                // 시간순의 경우 최신순으로 정렬
                Collections.sort(data, new NbcDateComparator(this, sdf));

                // 기준 시간 지정
                Date currentDate = new Date();
                Calendar dbDate;

                // 2주 전 시간
                Calendar currentWeek = Calendar.getInstance(this.getResources()
                        .getConfiguration().locale);
                // Both cutoffs come from the same "now": currentWeek is 14 days back and
                // currentMonth one calendar month back.
                currentWeek.setTime(currentDate);
                currentWeek.add(Calendar.DATE, -14);

                // 월간 시간
                Calendar currentMonth = Calendar
                        .getInstance(this.getResources().getConfiguration().locale);
                currentMonth.setTime(currentDate);
                currentMonth.add(Calendar.MONTH, -1);

                // Each create date is parsed and placed in the first bucket whose cutoff is not
                // after it. Example: a card made 10 days ago goes to c_date_week, one made 20 days
                // ago to c_date_month, and one made 40 days ago to c_date_earlier. Buckets are
                // built from adjacent cards, so the newest-first sort keeps each bucket in one
                // run.
                for (i = 0; i < size; i++) {
                    card = (CardData) data.get(i);

                    dbDate = Calendar.getInstance(
                            this.getResources().getConfiguration().locale);
                    dbDate.setTime(sdf.parse(card.getCreateDate(),
                            new ParsePosition(0)));

                    // 2주일내
                    if (currentWeek.compareTo(dbDate) <= 0) {
                        time = getString(R.string.c_date_week);
                    }
                    // 1개월내
                    else if (currentMonth.compareTo(dbDate) <= 0) {
                        time = getString(R.string.c_date_month);
                    }
                    // 이후
                    else {
                        time = getString(R.string.c_date_earlier);
                    }

                    if (before.equalsIgnoreCase(time)) {
                        row.add(card);
                    } else {
                        groupTitles.add(time);
                        if (row != null) {
                            childLists.add(row);
                        }
                        row = new ArrayList();
                        row.add(card);
                    }

                    before = time;
                }
            }
                break;

            // Every card gets the same c_use_score title, so this mode yields a single group
            // holding the whole list in score-comparator order. An empty list yields no group.
            case ALIGN_SCORE:
                Collections.sort(data, new NbcScoreComparator(this));
                String useScore;
                String text = "";
                for (i = 0; i < size; i++) {

                    card = (CardData) data.get(i);

                    // 인맥순
                    useScore = getString(R.string.c_use_score);
                    if (text.equalsIgnoreCase(useScore)) {
                        row.add(card);
                    } else {
                        groupTitles.add(useScore);
                        if (row != null) {
                            childLists.add(row);
                        }
                        row = new ArrayList();
                        row.add(card);
                    }
                    text = useScore;
                }
                break;

            default:
                break;
        }

        // Adds the last open row. For an empty input, row is still null and childLists stays
        // empty, matching the empty groupTitles.
        if (row != null) {
            childLists.add(row);
        }

        // setData and notifyDataSetChanged run under one lock, so no other synchronized (this)
        // block can touch the adapter between them.
        synchronized (this) {
            if (adapter != null) {
                ((CardExpandableListAdapter) adapter)
                        .setData(groupTitles, childLists);
                ((BaseExpandableListAdapter) adapter)
                        .notifyDataSetChanged();
            }
        }

        if (cardListView != null) {
            // Every group is expanded, so all cards are visible without tapping headers.
            for (i = 0; i < groupTitles.size(); i++) {
                cardListView.expandGroup(i);
            }
        }

        // Scrolls back to the first row after each rebuild.
        cardListView.setSelection(0);
    }

    /**
     * DB를 읽어 카드정보를 화면에 표시한다.
     */
    public final void reloadCards() {
        // The own card id and both lists are reset before the query, so an empty or failed query
        // leaves no own card and no cards.
        selectedCardId = -1;

        allCards.clear();
        favoriteCards.clear();

        // clear keyword pad
        clearKeyword();

        // Selects the first ten card columns from the second entry of tableNames, one per line.
        // Only the last column lacks a trailing comma, which keeps the select list valid.
        String tableName = DataBaseData.tableNames[1];
        StringBuffer columns = new StringBuffer();
        columns.append("\n " + DataBaseData.cardColumns[0] + ", ");
        columns.append("\n " +DataBaseData.cardColumns[1] + ", ");
        columns.append("\n " +DataBaseData.cardColumns[2] + ", ");
        columns.append("\n " +DataBaseData.cardColumns[3] + ", ");
        columns.append("\n " +DataBaseData.cardColumns[4] + ", ");
        columns.append("\n " +DataBaseData.cardColumns[5] + ", ");
        columns.append("\n " +DataBaseData.cardColumns[6] + ", ");
        columns.append("\n " +DataBaseData.cardColumns[7] + ", ");
        columns.append("\n " +DataBaseData.cardColumns[8] + ", ");
        columns.append("\n " +DataBaseData.cardColumns[9] + " ");

        DataBaseCursor cursor = dbAdapter.queryColumn(
                tableName, columns.toString());
        
        // A null cursor or zero rows still runs updateViewState, so the empty-state panels appear.
        // showCardList is skipped here, so the adapter keeps the groups it held before.
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            updateViewState(); // empty view
            return;
        }

        // Columns are looked up by name with getColumnIndexOrThrow, so a missing column throws
        // IllegalArgumentException here. The mine and favorite flags count as true for any
        // non-zero value.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);

            CardData card = new CardData();
            card.setId(cursor.getInt(cursor
                    .getColumnIndexOrThrow(DataBaseData.cardColumns[0])));
            card.setCardId(cursor.getString(cursor
                    .getColumnIndexOrThrow(DataBaseData.cardColumns[1])));
            card.setUserId(cursor.getString(cursor
                    .getColumnIndexOrThrow(DataBaseData.cardColumns[2])));
            card.setMine(cursor.getInt(cursor
                    .getColumnIndexOrThrow(DataBaseData.cardColumns[3])) != 0);
            card.setName(cursor.getString(cursor
                    .getColumnIndexOrThrow(DataBaseData.cardColumns[4])));
            card.setCompany(cursor.getString(cursor
                    .getColumnIndexOrThrow(DataBaseData.cardColumns[5])));
            card.setFavorite(cursor.getInt(cursor
                    .getColumnIndexOrThrow(DataBaseData.cardColumns[6])) != 0);
            card.setUseCount(cursor.getInt(cursor
                    .getColumnIndexOrThrow(DataBaseData.cardColumns[7])));
            card.setLastContactDate(cursor.getString(cursor
                    .getColumnIndexOrThrow(DataBaseData.cardColumns[8])));
            card.setCreateDate(cursor.getString(cursor
                    .getColumnIndexOrThrow(DataBaseData.cardColumns[9])));

            // The own card never enters either list. If several rows carry the mine flag, the last
            // one read sets selectedCardId. A favorite is added to both lists as the same object.
            if (card.isMine()) {
                selectedCardId = card.getId();
            } else {
                if (card.isFavorite()) {
                    favoriteCards.add(card);
                }
                allCards.add(card);
            }
        }

        // Only the current tab's list is grouped and shown. The other list stays filled for a
        // later tab switch.
        if (tabIndex == TAB_ALL) {
            this.showCardList(allCards);
        } else if (tabIndex == TAB_FAVORITE) {
            this.showCardList(favoriteCards);
        }

        // The cursor is closed only after every row has been copied into CardData objects.
        updateViewState();
        cursor.close();
    }

    /**
     * Align 타입을 지정하고 정렬 버튼의 배경을 변경한다.
     * 
     * @param type Align type
     */
    public final void setAlignBackground(int type) {

        // Invalid types, and calls before alignView exists, are ignored and leave alignType
        // unchanged. A valid type is stored before the background changes, so this method is also
        // how alignType gets set.
        if (alignView == null || type < ALIGN_NAME || type > ALIGN_SCORE) {
            return;
        }

        alignType = type;
        switch (alignType) {
            case ALIGN_NAME:
                alignView.setBackgroundResource(R.drawable.btn_align_name);
                break;

            case ALIGN_COMPANY:
                alignView.setBackgroundResource(R.drawable.btn_align_company);
                break;

            case ALIGN_TIME:
                alignView.setBackgroundResource(R.drawable.btn_align_time);
                break;

            case ALIGN_SCORE:
                alignView.setBackgroundResource(R.drawable.btn_align_score);
                break;

            default:
                alignView.setBackgroundResource(R.drawable.btn_align_name);
                break;
        }
    }

    /**
     * Contact 연락처 정보를 db에 저장 가능 형태로 변환한다.
     * @param intent Intent
     * @return 변환 성공 여부
     */
    private boolean loadContact(Intent intent) {

        // The picked contact's URI comes from the result intent. managedQuery ties the cursor to
        // the activity, so it is released with stopManagingCursor before being closed here.
        Uri uri = intent.getData();
        Cursor cursor = managedQuery(uri, null, null, null, null);
        String id = "";
        // 마지막으로 읽은 연락처 항목 값
        String value = "";
        ContactData contact = new ContactData();

        try {
            // Only the first row is read, for the contact _ID and display name. That _ID then keys
            // the four Data queries below.
            cursor.moveToFirst();
            id = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts._ID));
            String name = cursor
                    .getString(cursor
                            .getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
            contact.setName(name);

        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    stopManagingCursor(cursor);
                    cursor.close();
                }
            }
        }

        // Each Data query filters on the contact id and one MIME type. Event.MIMETYPE names the
        // same shared Data mimetype column for every kind.
        Cursor tempCursor = getContentResolver().query(
                ContactsContract.Data.CONTENT_URI, null,
                ContactsContract.Data.CONTACT_ID + " = ? AND "
                        + ContactsContract.CommonDataKinds.Event.MIMETYPE
                        + " = ?",
                new String[] {
                        id,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                }, null);

        try {
            // Phone rows are split by type. TYPE_WORK and TYPE_WORK_MOBILE numbers go to
            // getAddresses, TYPE_FAX_WORK to getEvents, TYPE_FAX_HOME is dropped, and every other
            // type goes to getPhoneNumbers. Null or empty numbers are skipped in every case.
            if (tempCursor.moveToFirst()) {
                int userNumberIdx = tempCursor
                        .getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int userNumberTypeIdx = tempCursor
                        .getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE);
                do {
                    value = tempCursor.getString(userNumberIdx);
                    int type = tempCursor.getInt(userNumberTypeIdx);
                    switch (type) {

                        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:

                            if (value != null
                                    && value.length() > 0) {
                                contact.getAddresses().add(value);
                            }

                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                            if (value != null
                                    && value.length() > 0) {

                                contact.getEvents().add(value);
                            }
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                            break;

                        default:
                            if (value != null
                                    && value.length() > 0) {
                                contact.getPhoneNumbers().add(value);
                            }
                            break;
                    }
                } while (tempCursor.moveToNext());
            }
        } finally {
            tempCursor.close();
        }

        tempCursor = getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                null,
                ContactsContract.Data.CONTACT_ID + " = ? AND "
                        + ContactsContract.CommonDataKinds.Event.MIMETYPE
                        + " = ?",
                new String[] { id,
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE }, null);
        try {
            // Only email rows of TYPE_WORK or TYPE_OTHER are kept, and they are added to
            // getGroups. Other types are ignored.
            if (tempCursor.moveToFirst()) {
                int userEmailIdx = tempCursor
                        .getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA);
                int userEmailTypeIdx = tempCursor
                        .getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.TYPE);
                do {
                    value = tempCursor.getString(userEmailIdx);
                    int type = tempCursor.getInt(userEmailTypeIdx);
                    switch (type) {
                        case Email.TYPE_WORK:
                        case Email.TYPE_OTHER:
                            if (value != null
                                    && value.length() > 0) {
                                contact.getGroups().add(value);
                            }
                            break;
                        default:
                            break;
                    }
                } while (tempCursor.moveToNext());
            }
        } finally {
            tempCursor.close();
        }

        tempCursor = getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                null,
                ContactsContract.Data.CONTACT_ID + " = ? AND "
                        + ContactsContract.CommonDataKinds.Event.MIMETYPE
                        + " = ?",
                new String[] {
                        id,
                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
                }, null);
        try {
            // For each organization row, the company goes to getEmails and the job title to
            // getNicknames, each only when non-empty.
            if (tempCursor.moveToFirst()) {
                int company = tempCursor
                        .getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.COMPANY);
                int title = tempCursor
                        .getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.TITLE);

                do {
                    value = tempCursor.getString(company);
                    String jobTitle = tempCursor.getString(title);

                    if (value != null
                            && value.length() > 0) {
                        contact.getEmails().add(value);
                    }
                    if (jobTitle != null && jobTitle.length() > 0) {
                        contact.getNicknames().add(jobTitle);
                    }
                } while (tempCursor.moveToNext());
            }
        } finally {
            tempCursor.close();
        }

        tempCursor = getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                null,
                ContactsContract.Data.CONTACT_ID + " = ? AND "
                        + ContactsContract.CommonDataKinds.Event.MIMETYPE
                        + " = ?",
                new String[] {
                        id,
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
                }, null);

        try {
            // Address parts are joined as country, region, city, street and PO box, each followed
            // by a space, with the postcode in parentheses at the end. Empty parts are skipped.
            // Example: country "A", city "B" and postcode "123" give "A B (123)".
            if (tempCursor.moveToFirst()) {
                int addrtype = tempCursor
                        .getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.TYPE);
                do {
                    int type = tempCursor.getInt(addrtype);
                    String po_box = tempCursor
                            .getString(tempCursor
                                    .getColumnIndex(StructuredPostal.POBOX));
                    String street_no = tempCursor
                            .getString(tempCursor
                                    .getColumnIndex(StructuredPostal.STREET));
                    String city = tempCursor.getString(tempCursor
                            .getColumnIndex(StructuredPostal.CITY));
                    String region = tempCursor.getString(tempCursor
                            .getColumnIndex(StructuredPostal.REGION));
                    String zip_code = tempCursor.getString(tempCursor
                            .getColumnIndex(StructuredPostal.POSTCODE));
                    String country = tempCursor.getString(tempCursor
                            .getColumnIndex(StructuredPostal.COUNTRY));
                    StringBuffer buf = new StringBuffer();
                    if (country != null && country.length() > 0) {
                        buf.append(country);
                        buf.append(" ");
                    }

                    if (region != null && region.length() > 0) {
                        buf.append(region);
                        buf.append(" ");
                    }

                    if (city != null && city.length() > 0) {
                        buf.append(city);
                        buf.append(" ");
                    }

                    if (street_no != null && street_no.length() > 0) {
                        buf.append(street_no);
                        buf.append(" ");
                    }

                    if (po_box != null && po_box.length() > 0) {
                        buf.append(po_box);
                        buf.append(" ");
                    }
                    if (zip_code != null && zip_code.length() > 0) {
                        buf.append("(");
                        buf.append(zip_code);
                        buf.append(")");
                    }
                    // Only TYPE_WORK addresses that produced some text are stored, in getMemos.
                    switch (type) {
                        case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK: {
                            if (buf.length() > 0) {
                                contact.getMemos().add(buf.toString());
                            }
                        }
                            break;
                        default:
                            break;
                    }
                } while (tempCursor.moveToNext());
            }
        } finally {
            tempCursor.close();
        }

        // The edit screen opens only when a display name was found, and request code 3000 makes
        // its RESULT_OK reload the list. The method returns true even when nothing was opened.
        if (contact.getName() != null && contact.getName().length() > 0) {
            // 연락처 데이터를 넣어 입력 Activiy 호출
            Intent tempIntent = new Intent(this, NbcEdit.class);
            tempIntent.putExtra("contact_data", contact);
            startActivityForResult(tempIntent, 3000);
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 3000 comes from card creation (NbcEdit in add mode, including the
        // loadContact hand-off), 3001 from editing, 3003 from the detail screen, 3004 from the
        // contact picker and 3005 from preferences. Each reloads only on RESULT_OK.
        switch (requestCode) {
            case 3000:
                if (resultCode == RESULT_OK) {
                    this.reloadCards();
                }
                break;
            case 3001:
            case 3005:
                if (resultCode == RESULT_OK) {
                    reloadCards();
                }
                break;
            case 3003:
                if (resultCode == RESULT_OK) {
                    this.reloadCards();
                }
                break;
            case 3004:
                if (resultCode == RESULT_OK) {
                    // The picked contact is converted and handed to the edit screen. The reload
                    // here runs at once, before that screen returns, and the screen's own 3000
                    // result reloads again.
                    if (data != null) {
                        loadContact(data);
                        reloadCards();
                    }
                }
                break;
            default:
                break;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ExpandableListView$OnChildClickListener#onChildClick(
     * android.widget.ExpandableListView, android.view.View, int, int, long)
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {

        ArrayList tempArray = null;
        CardData cardData = null;

        // Group and child positions are checked against childLists, so a click that no longer
        // matches the lists returns false instead of throwing.
        if (childLists == null || childLists.size() <= groupPosition) {
            return false;
        }

        tempArray = (ArrayList) childLists.get(groupPosition);

        if (tempArray == null || tempArray.size() <= childPosition) {
            return false;
        }

        cardData = (CardData) tempArray.get(childPosition);

        // 상세명함 보기
        Intent tempIntent = new Intent(this, NbcDetail.class);
        // The detail screen gets the card's primary key and reports back under 3003.
        tempIntent.putExtra("card_pk_id", cardData.getId());
        startActivityForResult(tempIntent, 3003);

        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_button_all:
                // selectTab runs first because reloadCards picks the list to show from tabIndex.
                // An empty cached list triggers a full reload from the database; otherwise the
                // cached list is regrouped without a query. The keyword is cleared either way.
                selectTab(TAB_ALL);
                if(allCards.size() <= 0){
                    this.reloadCards();
                } else {
                    this.showCardList(this.allCards);
                }
                this.clearKeyword();
                break;
            case R.id.group_button_favorite:
                selectTab(TAB_FAVORITE);
                if(favoriteCards.size() <= 0){
                    this.reloadCards();
                } else {
                    this.showCardList(this.favoriteCards);
                }
                this.clearKeyword();
                break;
            case R.id.my_card:
                
                // With no own card (selectedCardId < 0) this opens own card creation; otherwise it
                // opens the own card's detail screen.
                if(selectedCardId<0){//명함등록
                    Intent tempIntent = new Intent(this, NbcEdit.class);
                    tempIntent.putExtra("my_card", true);
                    tempIntent.putExtra("add_mode", true);
                    startActivityForResult(tempIntent , 3000);
                } else {
                    Intent tempIntent = new Intent(this, NbcDetail.class);
                    tempIntent.putExtra("my_card", true);
                    tempIntent.putExtra("card_pk_id", selectedCardId);
                    startActivityForResult(tempIntent, 3003);
                }
                
                break;
            case R.id.select_align:
                // The dialog opens with the current alignType checked, and NbcAlignDialogListener
                // handles the choice.
                new AlertDialog.Builder(Nbc.this)
                        .setSingleChoiceItems(
                                R.array.c_align_entry, //
                                alignType, //
                                new NbcAlignDialogListener(this))
                        .show();
                break;
            case R.id.add_card: {
                Intent tempIntent1 = new Intent(this, NbcEdit.class);
                tempIntent1.putExtra("my_card", false);
                tempIntent1.putExtra("add_mode", true);
                startActivityForResult(tempIntent1, 3000);
                break;
            }
            case R.id.btn_add_my_group://명함등록
                // Each empty-state button rechecks the state that shows its panel: this one needs
                // no own card and no cards, and the next two need an own card and no other cards.
                // A click that arrives after the state changed does nothing.
                if (selectedCardId < 0 && this.allCards.size() <= 0) {
                    Intent tempIntent2 = new Intent(this, NbcEdit.class);
                    tempIntent2.putExtra("my_card", true);
                    tempIntent2.putExtra("add_mode", true);
                    startActivityForResult(tempIntent2, 3000);
                }
                break;
            case R.id.btn_add_nfc://명함등록(연락처 선택)

                if (selectedCardId >= 0 && this.allCards.size() <= 0) {
                    // Starts the system contact picker under request 3004, whose result goes
                    // through loadContact.
                    Intent nfcIntent = new Intent(Intent.ACTION_PICK);
                    nfcIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                    startActivityForResult(nfcIntent, 3004);
                }
                break;
            case R.id.btn_add_contact://명함등록(직접 입력)

                if (selectedCardId >= 0 && this.allCards.size() <= 0) {
                    Intent tempIntent3 = new Intent(this, NbcEdit.class);
                    tempIntent3.putExtra("my_card", false);
                    tempIntent3.putExtra("add_mode", true);
                    startActivityForResult(tempIntent3, 3000);
                }
                break;
            default:
                break;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        CardData cardData = null;
        // contextFromList was set when the menu was built: true for a card row in the list, false
        // for the top message view. For a list card, the packed position is unpacked and the
        // card's id stored in lastItemId, which handle later uses for deletion.
        if (contextFromList) {
            final ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item
                    .getMenuInfo();
            final int type = ExpandableListView
                    .getPackedPositionType(info.packedPosition);
            if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                final int group = ExpandableListView
                        .getPackedPositionGroup(info.packedPosition);
                final int child = ExpandableListView
                        .getPackedPositionChild(info.packedPosition);

                ATLog.logDebug();
                ATLog.logDebug();
    
                if (childLists != null) {
                    ATLog.logDebug();
                    final ArrayList tempArray = (ArrayList) childLists.get(group);

                    if (tempArray != null && tempArray.size() > 0) {
                        ATLog.logDebug();

                        cardData = (CardData) tempArray.get(child);
                        if (cardData == null) {
                            ATLog.logDebug();
                            return false;
                        }
                        ATLog.logDebug();

                        lastItemId = cardData.getId();
                    } else {
                        ATLog.logDebug();
                        return false;
                    }
                } else {
                    ATLog.logDebug();
                }
                ATLog.logDebug();
            }
        } else {
            // For the top view, the own card's id becomes lastItemId and cardData stays null.
            lastItemId = selectedCardId;
        }

        // 메뉴 선택관련 프로세스
        switch (item.getItemId()) {
        // SMS 전송
            case R.id.send_sms:
                // The use count is refreshed first. An id of 0 or below then shows
                // msg_card_unknown; otherwise the loaded item is passed to sendSms.
                refreshCardItem(lastItemId);
                if (lastItemId <= 0) {
                    Toast.makeText(this, R.string.msg_card_unknown,
                            Toast.LENGTH_SHORT).show();
                    return true;
                } else {
                    DataBaseItem temp = dbAdapter.loadData(lastItemId);
                    sendSms(temp);
                    return true;
                }

                // SMS 작성 화면
            case R.id.sms: {
                // Opens the messaging app addressed to the card's phone, with an empty body. A bad
                // id, a missing row or an empty phone each show msg_card_unknown instead.
                int cardPkId = lastItemId;
                if (cardPkId > 0) {
                    DataBaseItem card = dbAdapter.loadData(cardPkId);
                    if (card != null) {
                        String phone = card.getPhone();
                        if (phone != null && phone.length() > 0) {
                            Intent intent = new Intent(Intent.ACTION_SENDTO,
                                    Uri.parse("smsto:" + phone));
                            intent.putExtra("sms_body", "");
                            startActivity(intent);
                        } else {
                            Toast.makeText(this, R.string.msg_card_unknown,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.msg_card_unknown,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, R.string.msg_card_unknown,
                            Toast.LENGTH_SHORT).show();
                }
                refreshCardItem(lastItemId);
                return true;
            }

                // NFC
            case R.id.nfc:
                refreshCardItem(lastItemId);
                // From the list, NFC transfer needs a card object and a positive id, and passes
                // the card's name and company. From the top view it passes msg_select_card as the
                // label and no company. A list entry without a usable card does nothing.
                if (contextFromList && cardData != null && lastItemId > 0) {
                    startNfcTransfer(lastItemId, 
                            cardData.getName(), 
                            cardData.getCompany());
                } else if(!contextFromList){
                    startNfcTransfer(lastItemId,
                            getString(R.string.msg_select_card), 
                            null);
                }
                return true;

                // 연락처 저장
            case R.id.send_contact:
                // Uses the same label rules as the NFC case, for saving the card through
                // showSaveResult.
                if (contextFromList && cardData != null && lastItemId > 0) {
                    showSaveResult(lastItemId, 
                            cardData.getName(), 
                            cardData.getCompany());
                } else if(!contextFromList){
                    showSaveResult(lastItemId,
                            getString(R.string.msg_select_card), 
                            null);
                }
                return true;

                // Dialing
            case R.id.dialing: {
                int cardPkId = lastItemId;
                if (cardPkId <= 0) {
                    showMessageById(R.string.msg_card_unknown);
                } else {
                    DataBaseItem card = dbAdapter.loadData(cardPkId);
                    if (card == null) {
                        showMessageById(R.string.msg_card_unknown);
                    } else {
                        // When the loaded item's row id is positive, its getAddress value is
                        // dialed. Otherwise phone and fax are collected: one number is dialed
                        // directly and two open a chooser. ACTION_CALL places the call with no
                        // confirmation screen and needs the CALL_PHONE permission.
                        if (card.getRowId() > 0) {
                            final String phone = card.getAddress();
                            if (phone != null && phone.length() > 0) {
                                final Uri uri = Uri.parse("tel:" + phone);
                                Intent intent = new Intent(Intent.ACTION_CALL,
                                        uri);
                                startActivity(intent);
                            }
                        } else {
                            ArrayList tempArray = new ArrayList();
                            String phone = card.getPhone();
                            if (phone != null && phone.length() > 0) {
                                tempArray.add(phone);
                            }
                            String fax = card.getFax();
                            if (fax != null && fax.length() > 0) {
                                tempArray.add(fax);
                            }
                            if (tempArray.size() == 1) {
                                final Uri uri = Uri.parse("tel:" + tempArray.get(0));
                                final Intent intent = new Intent(Intent.ACTION_CALL, uri);
                                startActivity(intent);
                            } else if (tempArray.size() > 1) {

                                // Dialog
                                final String[] param = (String[]) tempArray.toArray(new String[tempArray.size()]);
                                // The chooser shows a c_do_not_ask checkbox below its title.
                                // DialPhoneListener receives the numbers, the checkbox and the
                                // card id to act on the pick.
                                final CheckBox chk = new CheckBox(this);
                                chk.setText(getString(R.string.c_do_not_ask));
                                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                ViewGroup.MarginLayoutParams set = new ViewGroup.MarginLayoutParams(
                                        params);
                                // Indents the checkbox 10dp from the left.
                                set.setMargins(Util.dpToPx(this, 10), 0, 0, 0);
                                chk.setLayoutParams(set);
                                new AlertDialog.Builder(this)
                                        .setTitle(
                                                getString(R.string.c_pick_phone))
                                        .setView(chk)
                                        .setItems(param, new DialPhoneListener(this, param, chk, cardPkId))
                                        .show();
                            }                            
                        }
                    }
                }
                // The use count is refreshed after every dial attempt, including ones that showed
                // an error.
                refreshCardItem(lastItemId);
                return true;
            }

                // 편집
            case R.id.view: {
                ATLog.logDebug();
                // Opens the editor for an existing card (add_mode false) under request 3001.
                // my_card tells the editor whether the card came from the top view rather than the
                // list.
                if (lastItemId > 0) {
                    ATLog.logDebug();

                    // 편집 화면 호출
                    Intent tempIntent = new Intent(this, NbcEdit.class);
                    if (contextFromList) {
                        tempIntent.putExtra("my_card", false);
                    } else {
                        tempIntent.putExtra("my_card", true);
                    }
                    tempIntent.putExtra("add_mode", false);
                    tempIntent.putExtra("card_pk_id", lastItemId);
                    startActivityForResult(tempIntent, 3001);
                }
                return true;
            }
            // Passes lastItemId to transferWithAccountChoice without checking it first.
            case R.id.agree:

                // 승인
                transferWithAccountChoice(lastItemId);
                return true;

            default:
                break;
        }

        // Unhandled items return false so the platform can keep dispatching them.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The card and group lists must exist before reloadCards and updateViewState run below.
        allCards = new ArrayList();
        favoriteCards = new ArrayList();
        cardCache = new ArrayList();

        groupTitles = new ArrayList();
        childLists = new ArrayList();

        tabIndex = TAB_ALL;
        // Reads the saved align type from the config preferences. A stored -1 is replaced by name
        // order before it reaches the adapter.
        alignType = PreferenceControl.getInt(this, "config", "align_type");
        if (alignType == -1) {
            alignType = ALIGN_NAME;
        }

        // Starts with an empty account list that accountAdapter wraps.
        accounts = new ArrayList();
        accountAdapter = new AccountAdapter(this, this, accounts);

        // Group
        tabViews = new View[2];
        // The tab buttons are stored at their TAB_ALL and TAB_FAVORITE positions, and both route
        // clicks to onClick.
        tabViews[TAB_ALL] = findViewById(R.id.group_button_all);
        tabViews[TAB_ALL].setOnClickListener(this);
        tabViews[TAB_FAVORITE] = findViewById(R.id.group_button_favorite);
        tabViews[TAB_FAVORITE].setOnClickListener(this);

        alignView = findViewById(R.id.select_align);
        alignView.setOnClickListener(this);

        // Long-pressing this view opens the card menu, which onCreateContextMenu builds only when
        // an own card exists.
        messageView = (TextView) findViewById(R.id.my_card);

        // top contextual menu
        registerForContextMenu(messageView);

        guidePanel = (LinearLayout) findViewById(R.id.guide_panel);
        addPanel = (LinearLayout) findViewById(R.id.adding_panel);

        cardListView = (ExpandableListView) findViewById(R.id.card_list);
        // A divider height of 0 removes the separators between rows.
        cardListView.setDividerHeight(0);
        cardListView.setOnChildClickListener(this);

        // contextual menu
        registerForContextMenu(cardListView);

        // 커스텀 Adapter 사용
        adapter = new CardExpandableListAdapter(this);
        // The adapter is attached and given the list view before applyAlignType and the first
        // reloadCards push data into it.
        synchronized (this) {
            cardListView.setAdapter(adapter);
        }
        synchronized (this) {
            if (cardListView != null && adapter != null) {
                ((CardExpandableListAdapter) adapter).setExpandableListView(cardListView);
            }
        }
        // 정렬 타입 적용
        applyAlignType(alignType);

        // 중앙버튼
        final Button addCard = (Button) findViewById(R.id.add_card);
        addCard.setOnClickListener(this);

        // Search box
        searchBox = (EditText) findViewById(R.id.keyword);
        // With focus in touch mode turned off, the box does not take focus or raise the keyboard
        // by itself; touches go to NbcTouchListener instead.
        searchBox.setFocusableInTouchMode(false);
        searchBox.setOnTouchListener(new NbcTouchListener(this));
        searchBox.addTextChangedListener(new NbcFilterTextWatcher(this));

        // Default rows for types 2, 3 and 4 are inserted before the first query reads the card
        // table.
        initDbTable(2);
        initDbTable(3);
        initDbTable(4);

        // handler
        this.setHandler(this);

        // set view state
        reloadCards();

        // 계정 변경 감지
        AccountManager manager = AccountManager.get(this);
        // A null handler runs the listener on the main thread, and updateImmediately true makes it
        // fire once straight away with the current accounts. onDestroy removes it.
        manager.addOnAccountsUpdatedListener(this, null, true);

        ATLog.logDebug();
        // Debug logging is turned on only when the locale string is exactly "ko_KR".
        if(this.getResources().getConfiguration().locale.toString().equals("ko_KR")){
            ATData.debugEnabled = true;
        } else {
            ATData.debugEnabled = false;
        }
        
        enableAds();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu,
     * android.view.View, android.view.ContextMenu$ContextMenuInfo)
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        switch (v.getId()) {
            case R.id.my_card:
                // The top view's menu is built only when selectedCardId is above 0, and it drops
                // the dialing and sms items. Otherwise no items are added and no menu appears.
                if (selectedCardId > 0) {
                    contextFromList = false;
                    this.getMenuInflater().inflate(
                            R.menu.card_popup_menu, menu);
                    menu.removeItem(R.id.dialing);
                    menu.removeItem(R.id.sms);
                }
                break;
            // List view
            case R.id.card_list: {
                final ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
                final int type = ExpandableListView
                        .getPackedPositionType(info.packedPosition);

                // Only child rows (cards) get a menu; group headers get none. contextFromList
                // records the source for onContextItemSelected.
                if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    contextFromList = true;
                    this.getMenuInflater().inflate(
                            R.menu.card_popup_menu, menu);
                }
                break;
            }

            default:
                break;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.list_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        AccountManager manager = AccountManager.get(this);
        // The accounts listener registered in onCreate is removed before super.onDestroy, and NFC
        // state is cleared afterwards.
        manager.removeOnAccountsUpdatedListener(this);

        super.onDestroy();

        clearNfcState();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    protected void onNewIntent(Intent intent) {
        ATLog.logDebug();
        // setIntent makes later getIntent calls return the new intent. The list is reloaded
        // because the existing activity receives the intent instead of a new one being created.
        setIntent(intent);

        reloadCards();
        
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // 명함등록
            case R.id.add_my_group:
                Intent tempIntent0 = new Intent(this, NbcEdit.class);
                tempIntent0.putExtra("my_card", false);
                tempIntent0.putExtra("add_mode", true);
                startActivityForResult(tempIntent0, 3000);
                return true;
            
            // contact 참조
            case R.id.contact:
                Intent tempIntent1 = new Intent(Intent.ACTION_PICK);
                tempIntent1.setType(ContactsContract.Contacts.CONTENT_TYPE);
                startActivityForResult(tempIntent1, 3004);
                return true;
                
            // 환경셋팅
            case R.id.preference:
                Intent tempIntent2 = new Intent(this, NbcPreference.class);
                startActivityForResult(tempIntent2, 3005);
                return true;
                
            // 정보
            case R.id.info:
                Intent tempIntent3 = new Intent(this, NbcInformation.class);
                startActivity(tempIntent3);
                return true;
            default:
                break;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes the panels and controls from the current lists without querying the database;
        // the data comes from the last reloadCards.
        updateViewState();

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

}
