package kr.co.welridex.android.nbc.dataBases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import kr.co.welridex.android.nbc.R;
import kr.co.welridex.android.nbc.common.ATLog;
import kr.co.welridex.android.nbc.util.Util;

/**
 * One instance wraps one helper and one database handle; the SQL text and table list passed to the
 * constructor are kept in static fields, so they are shared by every instance rather than owned by
 * this one.
 */
public class DataBaseAdapter
{
    // FIELDS //
    private Context context = null;
    
    /**
     * Exposed through getDbName; nothing in this class changes it after class load.
     */
    private static String DB_NAME = "nbcdata.db";
    private static String storagePath;
    /**
     * Exposed through getDbVersion as the schema version number.
     */
    private static int DB_VERSION = 2;
    
    /**
     * Shared handle that most methods refresh from dbHelper before use; updateRow and
     * deleteDataInfoAndCardTable do not refresh it, so they rely on it having been set by open()
     * or by the calling method.
     */
    private SQLiteDatabase database = null;
    /**
     * Stays null until open() runs; any method that calls dbHelper before that throws a
     * NullPointerException.
     */
    private DataBaseHelper dbHelper = null;
    
    /**
     * Static and package-visible, so the value from the most recently built adapter is the one any
     * reader sees.
     */
    static String createTableSql;
    private static String tableList;
    
    // Constructor //
    public DataBaseAdapter(Context context, String createSql, String tables)
    {
        this.context = context;
        // These two writes go to static fields, so building a second adapter replaces the SQL and
        // table list for every existing instance as well.
        DataBaseAdapter.createTableSql = createSql;
        DataBaseAdapter.tableList = tables;
    }
    
    /**
     * Builds the helper only on the first call; later calls return this without touching the
     * database, which lets callers chain open() freely. The helper is assigned before the open
     * attempt, so if opening fails with a non-SQL exception the helper stays set, database stays
     * null, and a later open() will not try again.
     */
    public final DataBaseAdapter open() {
        if (this.dbHelper == null)
        {
            this.dbHelper = new DataBaseHelper(this.context);
            try
            {
                // Opens the database for writing right away, so the first open() is where creation
                // or upgrade work in the helper happens and where its SQLException surfaces to the
                // caller.
                this.database = this.dbHelper.getWritableDatabase();
            }
            catch (SQLException sqle)
            {
                ATLog.logInfo();
                
                // SQLExceptions are logged and rethrown so the caller sees the failure; other
                // exceptions below are only logged.
                throw sqle;
            }
            catch (Exception e)
            {
                ATLog.logInfo();
            }
            
        }
        
        return this;
    }
    
    public final void close()
    {
        
        // Only acts after a successful open(); with no helper there is nothing to close.
        if (this.dbHelper != null)
        {
            try
            {
                // The handle is closed before the helper; dbHelper itself is kept, so a later
                // open() returns without building a new helper.
                this.database.close();
                this.dbHelper.close();
            }
            catch (SQLException sqle)
            {
                ATLog.logInfo();
                throw sqle;
            }
            catch (Exception e)
            {
                ATLog.logInfo();
            }
            
        }
    }
    
    /**
     * Static accessor for the schema version constant.
     */
    public static int getDbVersion()
    {
        return DataBaseAdapter.DB_VERSION;
    }
    
    public static String getDbName()
    {
        return DataBaseAdapter.DB_NAME;
    }
    
    public static String getStoragePath()
    {
        return DataBaseAdapter.storagePath;
    }
    
    /**
     * Formats the current time in the default time zone as a 14-digit string, year first down to
     * seconds, so two stamps compare correctly as plain text. A new SimpleDateFormat per call
     * means no formatter instance is shared between threads.
     */
    private static String currentTimestamp() {
        
        SimpleDateFormat simpledateformat =
                new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        
        String sCreateDate = simpledateformat.format(date);
        
        return sCreateDate;
    }
    
    /**
     * Builds one item from the card row with id pId, its info rows, and the address from the info
     * rows keyed by the card's cardColumns[10] value. Returns null when pId is zero or negative,
     * or when no database is available.
     */
    public final DataBaseItem loadData(int pId) {
        
        // Stays null on the two early returns, which is how callers tell a rejected id or missing
        // database from a card that simply has no rows.
        DataBaseItem scInfo = null;
        
        // Ids of zero or below are refused before the database is touched.
        if (pId <= 0)
        {
            return scInfo;
        }
        
        int i = 0;
        
        // Called on dbHelper directly, so without a prior open() this throws a
        // NullPointerException outside the try block and escapes to the caller.
        this.database = this.dbHelper.getReadableDatabase();
        
        if (this.database == null)
        {
            return scInfo;
        }
        
        // The transaction is marked successful only when the info query finds rows; otherwise the
        // finally block ends it without a commit, which for these reads changes nothing, and the
        // filled item is still returned.
        this.database.beginTransaction();
        
        try
        {
            // Created before the query, so an id that matches no card row returns an empty item
            // rather than null.
            scInfo = new DataBaseItem();
            
            String cardTable = DataBaseData.tableNames[1];
            StringBuffer queryBuffer = new StringBuffer();
            
            queryBuffer.append("\n SELECT ");
            // Selects cardColumns[1] through [10]; cardColumns[0] is the key and is used only in
            // the WHERE clause.
            queryBuffer.append("\n " + DataBaseData.cardColumns[1] + ", ");
            queryBuffer.append("\n " + DataBaseData.cardColumns[2] + ", ");
            queryBuffer.append("\n " + DataBaseData.cardColumns[3] + ", ");
            queryBuffer.append("\n " + DataBaseData.cardColumns[4] + ", ");
            queryBuffer.append("\n " + DataBaseData.cardColumns[5] + ", ");
            queryBuffer.append("\n " + DataBaseData.cardColumns[6] + ", ");
            queryBuffer.append("\n " + DataBaseData.cardColumns[7] + ", ");
            queryBuffer.append("\n " + DataBaseData.cardColumns[8] + ", ");
            queryBuffer.append("\n " + DataBaseData.cardColumns[9] + ", ");
            queryBuffer.append("\n " + DataBaseData.cardColumns[10] + " ");
            queryBuffer.append("\n FROM ");
            queryBuffer.append("\n " + cardTable);
            queryBuffer.append("\n WHERE");
            queryBuffer.append("\n " + DataBaseData.cardColumns[0]);
            queryBuffer.append("\n = ");
            queryBuffer.append("\n '" + pId + "'");
            
            // rawQuery has already moved the cursor to its first row, and returns null only when
            // no readable database is available.
            DataBaseCursor card = this.rawQuery(queryBuffer.toString());
            
            if (card != null)
            {
                if (card.getCount() > 0)
                {
                    
                    // Each row overwrites every setter, so if more than one card row matched the
                    // id, the values of the last row win; with two rows, position 1 is what the
                    // item keeps.
                    while (i < card.getCount())
                    {
                        card.moveToPosition(i);
                        
                        scInfo.setDisplayName(card.getString(
                                card.getColumnIndexOrThrow(DataBaseData.cardColumns[1])));
                        scInfo.setNickname(card.getString(
                                card.getColumnIndexOrThrow(DataBaseData.cardColumns[2])));
                        // Any non-zero value counts as selected; saveData writes "1" here when
                        // isMine is set.
                        scInfo.setSelected(card.getInt(
                                card.getColumnIndexOrThrow(DataBaseData.cardColumns[3])) != 0);
                        scInfo.setName(card.getString(
                                card.getColumnIndexOrThrow(DataBaseData.cardColumns[4])));
                        scInfo.setTitle(card.getString(
                                card.getColumnIndexOrThrow(DataBaseData.cardColumns[5])));
                        // Any non-zero value means visible; both saveData and updateDataFavorite
                        // write "1" or "0" into this column.
                        scInfo.setVisible(card.getInt(
                                card.getColumnIndexOrThrow(DataBaseData.cardColumns[6])) != 0);
                        
                        // cardColumns[7] is the column saveData starts at 0 and updateUseCount
                        // increments, so endOffset carries that count.
                        scInfo.setEndOffset(card.getInt(card
                                .getColumnIndexOrThrow(DataBaseData.cardColumns[7])));
                        // cardColumns[8] is the column updateLastContactDate fills with a 14-digit
                        // timestamp.
                        scInfo.setLabel(card.getString(
                                card.getColumnIndexOrThrow(DataBaseData.cardColumns[8])));
                        // cardColumns[9] receives the creation timestamp that saveData writes for
                        // a new card.
                        scInfo.setMemo(card.getString(
                                card.getColumnIndexOrThrow(DataBaseData.cardColumns[9])));
                        
                        // cardColumns[10] holds 0 for a new card or an info row id written by
                        // updateDataDelegate; the address lookup below depends on it.
                        scInfo.setRowId((card.getInt(
                                card.getColumnIndexOrThrow(DataBaseData.cardColumns[10]))));
                        
                        i += 1;
                    }
                    
                    // Second pass: reads the info rows that belong to this card through
                    // dataColumns[1].
                    String infoTable = DataBaseData.tableNames[5];
                    StringBuffer infoQueryBuffer = new StringBuffer();
                    
                    infoQueryBuffer.append("\n SELECT ");
                    // Selects group, field, y and the four value columns; the owner column
                    // dataColumns[1] is only matched, not read.
                    infoQueryBuffer.append("\n " + DataBaseData.dataColumns[2] + ", ");
                    infoQueryBuffer.append("\n " + DataBaseData.dataColumns[3] + ", ");
                    infoQueryBuffer.append("\n " + DataBaseData.dataColumns[4] + ", ");
                    infoQueryBuffer.append("\n " + DataBaseData.dataColumns[5] + ", ");
                    infoQueryBuffer.append("\n " + DataBaseData.dataColumns[6] + ", ");
                    infoQueryBuffer.append("\n " + DataBaseData.dataColumns[7] + ", ");
                    infoQueryBuffer.append("\n " + DataBaseData.dataColumns[8] + " ");
                    infoQueryBuffer.append("\n FROM ");
                    infoQueryBuffer.append("\n " + infoTable);
                    infoQueryBuffer.append("\n WHERE");
                    infoQueryBuffer.append("\n " + DataBaseData.dataColumns[1]);
                    infoQueryBuffer.append("\n = ");
                    // The owner column holds the card id, which saveData writes as the first part
                    // of every info record.
                    infoQueryBuffer.append("\n '" + pId + "'");
                    
                    DataBaseCursor cardInfo =
                            this.rawQuery(infoQueryBuffer.toString());
                    
                    if (cardInfo != null)
                    {
                        if (cardInfo.getCount() > 0)
                        {
                            
                            // g is the group code, field the field code within the group, and y
                            // the code that says which value column is filled.
                            int g = 0;
                            i = 0;
                            // Each info row is routed by its group (g) and field codes. The y code
                            // picks which of dataColumns[5..8] holds the value.
                            while (i < cardInfo.getCount())
                            {
                                cardInfo.moveToPosition(i);
                                
                                g = cardInfo.getInt(cardInfo
                                        .getColumnIndexOrThrow(DataBaseData.dataColumns[2]));
                                
                                int field = cardInfo
                                        .getInt(cardInfo.getColumnIndexOrThrow(
                                                DataBaseData.dataColumns[3]));
                                
                                int y =
                                        cardInfo.getInt(cardInfo
                                                .getColumnIndexOrThrow(
                                                        DataBaseData.dataColumns[4]));
                                
                                String data = null;
                                // y values outside 1 to 4 leave data null, so such a row is
                                // skipped. Rows written by saveData always carry y = 3 and are
                                // read from dataColumns[7].
                                if (y == 1)
                                {
                                    data = cardInfo
                                            .getString(cardInfo
                                                    .getColumnIndexOrThrow(
                                                            DataBaseData.dataColumns[5]));
                                }
                                else if (y == 2)
                                {
                                    data = cardInfo
                                            .getString(cardInfo
                                                    .getColumnIndexOrThrow(
                                                            DataBaseData.dataColumns[6]));
                                }
                                else if (y == 3)
                                {
                                    data = cardInfo
                                            .getString(cardInfo
                                                    .getColumnIndexOrThrow(
                                                            DataBaseData.dataColumns[7]));
                                }
                                else if (y == 4)
                                {
                                    data = cardInfo
                                            .getString(cardInfo
                                                    .getColumnIndexOrThrow(
                                                            DataBaseData.dataColumns[8]));
                                }
                                
                                // Rows whose chosen column is null or empty set nothing on the
                                // item.
                                if (data != null && data.length() > 0)
                                {
                                    // Each matching row calls its setter again in cursor order, so
                                    // the group and field codes here must stay the same as the
                                    // ones saveData writes.
                                    switch (g)
                                    {
                                        // Group 1: field 2 holds phone numbers and field 1 email
                                        // addresses, matching the codes saveData uses for
                                        // getPhones and getEmails.
                                        case 1:
                                        {
                                            if (field == 2)
                                            {
                                                scInfo.setPhone(data);
                                                
                                            }
                                            else if (field == 1)
                                            {
                                                scInfo.setEmail(data);
                                                
                                            }
                                        }
                                            break;
                                        // Group 2 carries fields 3, 1, 8, 7, 4 and 6; for example
                                        // a row with g = 2, field = 6, y = 3 and dataColumns[7] =
                                        // "Sales" ends up in setDepartment("Sales").
                                        case 2:
                                        {
                                            if (field == 3)
                                            { // Fax
                                                scInfo.setFax(data);
                                            }
                                            else if (field == 1)
                                            { // Url
                                                scInfo.setUrl(data);
                                                
                                            }
                                            else if (field == 8)
                                            { // Company
                                                scInfo.setCompany(data);
                                            }
                                            else if (field == 7)
                                            { // Note
                                                scInfo.setNote(data);
                                            }
                                            else if (field == 4)
                                            { // Tag
                                                scInfo.setTag(data);
                                            }
                                            else if (field == 6)
                                            { // Department
                                                scInfo.setDepartment(data);
                                            }
                                            
                                        }
                                            break;
                                        // Group 3 carries website (field 10) and social (field 9)
                                        // values.
                                        case 3:
                                        {
                                            if (field == 10)
                                            { // WebSite
                                                scInfo.setWebsite(data);
                                            }
                                            else if (field == 9)
                                            { // social
                                                scInfo.setSocial(data);
                                            }
                                        }
                                            break;
                                        // Group 4 rows, which saveData writes for extras with
                                        // field 13, fall through here and are not put on the item.
                                        default:
                                            break;
                                    }
                                    
                                }
                                
                                i += 1;
                                
                            }
                            
                            // cardColumns[10] of the card row is treated as an info row id. The
                            // address is looked up through dataColumns[0], and only when that
                            // value is positive.
                            int rowId = scInfo.getRowId();
                            String extraInfo = "";
                            // A card whose cardColumns[10] is still 0 has no address lookup. This
                            // block sits inside the branch for a card that has info rows, so a
                            // card with none never gets an address either.
                            if (rowId > 0)
                            {
                                extraInfo = DataBaseData.tableNames[5];
                                StringBuffer extraBuffer = new StringBuffer();
                                
                                extraBuffer.append("\n SELECT ");
                                extraBuffer
                                        .append("\n " + DataBaseData.dataColumns[4] + ", ");
                                extraBuffer
                                        .append("\n " + DataBaseData.dataColumns[5] + ", ");
                                extraBuffer
                                        .append("\n " + DataBaseData.dataColumns[6] + ", ");
                                extraBuffer
                                        .append("\n " + DataBaseData.dataColumns[7] + ", ");
                                extraBuffer.append(
                                        "\n " + DataBaseData.dataColumns[8] + " ");
                                extraBuffer.append("\n FROM ");
                                extraBuffer.append("\n " + extraInfo);
                                extraBuffer.append("\n WHERE");
                                extraBuffer.append("\n " + DataBaseData.dataColumns[0]);
                                extraBuffer.append("\n = ");
                                extraBuffer.append("\n '" + rowId + "'");
                                DataBaseCursor cardExtra =
                                        this.rawQuery(extraBuffer.toString());
                                
                                if (cardExtra != null)
                                {
                                    if (cardExtra.getCount() > 0)
                                    {
                                        int y = 0;
                                        String address = null;
                                        i = 0;
                                        // With several matching rows, the last non-empty value is
                                        // the address that stays on the item.
                                        while (i < cardExtra.getCount())
                                        {
                                            cardExtra.moveToPosition(i);
                                            
                                            y = cardExtra.getInt(cardExtra
                                                    .getColumnIndexOrThrow(
                                                            DataBaseData.dataColumns[4]));
                                            
                                            address = null;
                                            if (y == 1)
                                            {
                                                address = cardExtra.getString(
                                                        cardExtra
                                                                .getColumnIndexOrThrow(
                                                                        DataBaseData.dataColumns[5]));
                                            }
                                            else if (y == 2)
                                            {
                                                address = cardExtra.getString(
                                                        cardExtra
                                                                .getColumnIndexOrThrow(
                                                                        DataBaseData.dataColumns[6]));
                                            }
                                            else if (y == 3)
                                            {
                                                address = cardExtra.getString(
                                                        cardExtra
                                                                .getColumnIndexOrThrow(
                                                                        DataBaseData.dataColumns[7]));
                                            }
                                            else if (y == 4)
                                            {
                                                address = cardExtra.getString(
                                                        cardExtra
                                                                .getColumnIndexOrThrow(
                                                                        DataBaseData.dataColumns[8]));
                                            }
                                            
                                            if (address != null
                                                    && address.length() > 0)
                                            {
                                                scInfo.setAddress(address);
                                            }
                                            
                                            i += 1;
                                            
                                        }
                                        
                                    }
                                    
                                }
                                
                                // Closed inside the rowId branch, since this cursor exists only
                                // there.
                                cardExtra.close();
                            }
                            
                            // Reached only when the card has info rows; the address lookup above
                            // runs before it.
                            this.database.setTransactionSuccessful();
                        }
                        
                    }
                    
                    // Closed after the routing loop and the address lookup are done with it.
                    cardInfo.close();
                    
                }
                
            }
            
            card.close();
            
        }
        catch (SQLiteConstraintException sqlce)
        {
            ATLog.logInfo();
            throw sqlce;
        }
        catch (SQLException sqle)
        {
            ATLog.logInfo();
            throw sqle;
        }
        catch (Exception e)
        {
            // Any other exception, such as the IllegalArgumentException getColumnIndexOrThrow
            // raises for a missing column, is only logged and the item is returned as filled so
            // far.
            ATLog.logInfo();
        }
        finally
        {
            // Always ends the transaction; without a prior setTransactionSuccessful the end is a
            // rollback.
            this.database.endTransaction();
        }
        
        return scInfo;
    }
    
    /**
     * Reads the same card columns and info rows as loadData and routes them with the same group
     * and field codes, but never follows cardColumns[10] to an address row, so the returned item
     * has no address even when one is linked. The rowId is still set from cardColumns[10].
     */
    public final DataBaseItem loadDataVCard(int pId) {
        
        DataBaseItem scInfo = null;
        
        if (pId <= 0)
        {
            return scInfo;
        }
        
        int i = 0;
        
        // Needs open() first; with a null dbHelper this throws outside the try block.
        this.database = this.dbHelper.getReadableDatabase();
        
        if (this.database == null)
        {
            return scInfo;
        }
        
        this.database.beginTransaction();
        
        try
        {
            // An unmatched id still returns this empty item; null comes back only for an id of
            // zero or below or a missing database.
            scInfo = new DataBaseItem();
            
            String cardTable = DataBaseData.tableNames[1];
            StringBuffer queryBuffer = new StringBuffer();
            
            queryBuffer.append("\n SELECT ");
            queryBuffer.append("\n " + DataBaseData.cardColumns[1] + ", ");
            queryBuffer.append("\n " + DataBaseData.cardColumns[2] + ", ");
            queryBuffer.append("\n " + DataBaseData.cardColumns[3] + ", ");
            queryBuffer.append("\n " + DataBaseData.cardColumns[4] + ", ");
            queryBuffer.append("\n " + DataBaseData.cardColumns[5] + ", ");
            queryBuffer.append("\n " + DataBaseData.cardColumns[6] + ", ");
            queryBuffer.append("\n " + DataBaseData.cardColumns[7] + ", ");
            queryBuffer.append("\n " + DataBaseData.cardColumns[8] + ", ");
            queryBuffer.append("\n " + DataBaseData.cardColumns[9] + ", ");
            queryBuffer.append("\n " + DataBaseData.cardColumns[10] + " ");
            queryBuffer.append("\n FROM ");
            queryBuffer.append("\n " + cardTable);
            queryBuffer.append("\n WHERE");
            queryBuffer.append("\n " + DataBaseData.cardColumns[0]);
            queryBuffer.append("\n = ");
            queryBuffer.append("\n '" + pId + "'");
            
            DataBaseCursor card = this.rawQuery(queryBuffer.toString());
            
            // A null cursor or an id with no card row skips the info query and the commit
            // together.
            if (card != null && card.getCount() > 0)
            {
                
                // Later rows overwrite earlier ones, so with duplicate card ids the last row wins.
                while (i < card.getCount())
                {
                    card.moveToPosition(i);
                    
                    scInfo.setDisplayName(card.getString(
                            card.getColumnIndexOrThrow(DataBaseData.cardColumns[1])));
                    scInfo.setNickname(card.getString(
                            card.getColumnIndexOrThrow(DataBaseData.cardColumns[2])));
                    scInfo.setSelected(card.getInt(
                            card.getColumnIndexOrThrow(DataBaseData.cardColumns[3])) != 0);
                    scInfo.setName(card.getString(
                            card.getColumnIndexOrThrow(DataBaseData.cardColumns[4])));
                    scInfo.setTitle(card.getString(
                            card.getColumnIndexOrThrow(DataBaseData.cardColumns[5])));
                    scInfo.setVisible(card.getInt(
                            card.getColumnIndexOrThrow(DataBaseData.cardColumns[6])) != 0);
                    
                    scInfo.setEndOffset(card.getInt(
                            card.getColumnIndexOrThrow(DataBaseData.cardColumns[7])));
                    scInfo.setLabel(card.getString(
                            card.getColumnIndexOrThrow(DataBaseData.cardColumns[8])));
                    scInfo.setMemo(card.getString(
                            card.getColumnIndexOrThrow(DataBaseData.cardColumns[9])));
                    
                    scInfo.setRowId((card.getInt(
                            card.getColumnIndexOrThrow(DataBaseData.cardColumns[10]))));
                    
                    i += 1;
                }
                
                String infoTable = DataBaseData.tableNames[5];
                StringBuffer infoQueryBuffer = new StringBuffer();
                
                infoQueryBuffer.append("\n SELECT ");
                infoQueryBuffer.append("\n " + DataBaseData.dataColumns[2] + ", ");
                infoQueryBuffer.append("\n " + DataBaseData.dataColumns[3] + ", ");
                infoQueryBuffer.append("\n " + DataBaseData.dataColumns[4] + ", ");
                infoQueryBuffer.append("\n " + DataBaseData.dataColumns[5] + ", ");
                infoQueryBuffer.append("\n " + DataBaseData.dataColumns[6] + ", ");
                infoQueryBuffer.append("\n " + DataBaseData.dataColumns[7] + ", ");
                infoQueryBuffer.append("\n " + DataBaseData.dataColumns[8] + " ");
                infoQueryBuffer.append("\n FROM ");
                infoQueryBuffer.append("\n " + infoTable);
                infoQueryBuffer.append("\n WHERE");
                infoQueryBuffer.append("\n " + DataBaseData.dataColumns[1]);
                infoQueryBuffer.append("\n = ");
                // Info rows are owned by the card id, the same value that selected the card row.
                infoQueryBuffer.append("\n '" + pId + "'");
                
                DataBaseCursor cardInfo =
                        this.rawQuery(infoQueryBuffer.toString());
                
                if (cardInfo != null)
                {
                    if (cardInfo.getCount() > 0)
                    {
                        
                        int g = 0;
                        i = 0;
                        while (i < cardInfo.getCount())
                        {
                            cardInfo.moveToPosition(i);
                            
                            g = cardInfo.getInt(cardInfo
                                    .getColumnIndexOrThrow(DataBaseData.dataColumns[2]));
                            
                            int field =
                                    cardInfo.getInt(cardInfo
                                            .getColumnIndexOrThrow(
                                                    DataBaseData.dataColumns[3]));
                            
                            int y = cardInfo.getInt(cardInfo
                                    .getColumnIndexOrThrow(DataBaseData.dataColumns[4]));
                            
                            String data = null;
                            // Only y codes 1 to 4 choose a value column; saveData writes y = 3, so
                            // its values come from dataColumns[7].
                            if (y == 1)
                            {
                                data = cardInfo.getString(cardInfo
                                        .getColumnIndexOrThrow(
                                                DataBaseData.dataColumns[5]));
                            }
                            else if (y == 2)
                            {
                                data = cardInfo.getString(cardInfo
                                        .getColumnIndexOrThrow(
                                                DataBaseData.dataColumns[6]));
                            }
                            else if (y == 3)
                            {
                                data = cardInfo.getString(cardInfo
                                        .getColumnIndexOrThrow(
                                                DataBaseData.dataColumns[7]));
                            }
                            else if (y == 4)
                            {
                                data = cardInfo.getString(cardInfo
                                        .getColumnIndexOrThrow(
                                                DataBaseData.dataColumns[8]));
                            }
                            
                            if (data != null && data.length() > 0)
                            {
                                // Same routing as loadData: group 1 for phone and email, group 2
                                // for fax, url, company, note, tag and department, group 3 for
                                // website and social, and group 4 ignored.
                                switch (g)
                                {
                                    case 1:
                                    {
                                        if (field == 2)
                                        {
                                            scInfo.setPhone(data);
                                            
                                        }
                                        else if (field == 1)
                                        {
                                            scInfo.setEmail(data);
                                            
                                        }
                                    }
                                        break;
                                    case 2:
                                    {
                                        if (field == 3)
                                        {
                                            scInfo.setFax(data);
                                        }
                                        else if (field == 1)
                                        {
                                            scInfo.setUrl(data);
                                            
                                        }
                                        else if (field == 8)
                                        {
                                            scInfo.setCompany(data);
                                        }
                                        else if (field == 7)
                                        {
                                            scInfo.setNote(data);
                                        }
                                        else if (field == 4)
                                        {
                                            scInfo.setTag(data);
                                        }
                                        else if (field == 6)
                                        {
                                            scInfo.setDepartment(data);
                                        }
                                        
                                    }
                                        break;
                                    case 3:
                                    {
                                        if (field == 10)
                                        {
                                            scInfo.setWebsite(data);
                                        }
                                        else if (field == 9)
                                        {
                                            scInfo.setSocial(data);
                                        }
                                    }
                                        break;
                                    default:
                                        break;
                                }
                                
                            }
                            
                            i += 1;
                            
                        }
                        
                        // Committed only when the card has info rows; a card without them ends
                        // with a rollback, which leaves the data unchanged because nothing was
                        // written.
                        this.database.setTransactionSuccessful();
                    }
                    
                }
                
                cardInfo.close();
                
            }
            
            card.close();
            
        }
        catch (SQLiteConstraintException sqlce)
        {
            ATLog.logInfo();
            throw sqlce;
        }
        catch (SQLException sqle)
        {
            ATLog.logInfo();
            throw sqle;
        }
        catch (Exception e)
        {
            // Other exceptions are only logged, and the partly filled item is still returned.
            ATLog.logInfo();
        }
        finally
        {
            this.database.endTransaction();
        }
        
        return scInfo;
    }
    
    /**
     * Saves an item and returns a status code. 19 means a matching card already exists or the
     * insert reported -19. 0 means the work was committed. -1 means no database, no card row with
     * that rank to update, the card row could not be found again after the write, or the save
     * failed and was rolled back. Other values that are zero or below come from a failed insert
     * or update. A positive rank means the caller is updating an existing row with that id.
     */
    public final long saveData(
                DataBaseItem scInfo,
                boolean  isMine) {
        
        // Stays -1 when no writable database is available for the card write.
        long result = -1L;
        
        boolean isUsed = false;
        
        boolean insertType = true;
        int selectedRowId = -1;
        
        // The duplicate check runs only for new items; an item with a positive rank is an edit of
        // that row and skips it.
        if (scInfo.getRank() <= 0)
        {
            isUsed = hasData(scInfo);
            
        }
        
        if (isUsed)
        {
            // A duplicate returns 19 without touching the database.
            result = 19L;
        }
        else
        {
            String coTitle = scInfo.getTitle();
            
            // This list comes from getUrls and is the source of the title and domain pairs written
            // below.
            ArrayList coEmails = scInfo.getUrls();
            if (coTitle != null && coTitle.length() > 0)
            {
                
                if (coEmails != null && coEmails.size() > 0)
                {
                    
                    // This write has its own transaction and is committed before the card write
                    // starts, so its rows stay even if the card save later fails or returns early.
                    this.database = this.dbHelper.getWritableDatabase();
                    
                    if (this.database != null)
                    {
                        this.database.beginTransaction();
                        
                        try
                        {
                            String coInfoTable = DataBaseData.tableNames[6];
                            // One ContentValues is reused; each pass overwrites both keys before
                            // it is used, so no value carries over from an earlier entry.
                            ContentValues inserts = new ContentValues();
                            
                            if (coEmails != null && coEmails.size() > 0)
                            {
                                Iterator<?> coEmailIter =
                                        coEmails.iterator();
                                String email = "";
                                StringBuffer queryBuffer =
                                        new StringBuffer();
                                
                                while (coEmailIter.hasNext())
                                {
                                    email = (String) coEmailIter.next();
                                    // Only entries with an "@" after the first character are used;
                                    // an entry starting with "@" has index 0 and is skipped.
                                    if (email.indexOf("@") > 0)
                                    {
                                        // For "x@y" the split gives ["x", "y"] and "y" is stored;
                                        // for "a@b@c" it gives three parts and only "b" is stored.
                                        String[] emails = email.split("@");
                                        
                                        inserts.put(DataBaseData.companyColumns[0], coTitle);
                                        inserts.put(
                                                DataBaseData.companyColumns[1],
                                                emails[1]);
                                        
                                        queryBuffer = new StringBuffer();
                                        queryBuffer.append("\n SELECT ");
                                        queryBuffer.append("\n "
                                                + DataBaseData.companyColumns[0]);
                                        queryBuffer.append("\n FROM ");
                                        queryBuffer
                                                .append("\n " + coInfoTable);
                                        queryBuffer.append("\n WHERE ");
                                        queryBuffer.append("\n "
                                                + DataBaseData.companyColumns[0]);
                                        queryBuffer.append(" = ");
                                        queryBuffer.append("\n '" + escape(coTitle)
                                                + "' ");
                                        queryBuffer.append("\n AND ");
                                        queryBuffer.append("\n "
                                                + DataBaseData.companyColumns[1]);
                                        queryBuffer.append(" = ");
                                        queryBuffer.append(
                                                "\n '" + escape(emails[1]) + "' ");
                                        
                                        DataBaseCursor coInfoCur = this
                                                .rawQuery(queryBuffer.toString());
                                        
                                        if (coInfoCur != null)
                                        {
                                            // A pair is inserted only when no row with the same
                                            // title and domain exists, so saving the same card
                                            // twice adds no duplicates.
                                            if (coInfoCur.getCount() <= 0)
                                            {
                                                insertRow(coInfoTable,
                                                        inserts);
                                            }
                                        }
                                        else
                                        {
                                            insertRow(coInfoTable, inserts);
                                        }
                                        
                                        coInfoCur.close();
                                    }
                                    
                                }
                                
                            }
                            
                            this.database.setTransactionSuccessful();
                        }
                        catch (SQLiteConstraintException sqlce)
                        {
                            ATLog.logInfo();
                            throw sqlce;
                        }
                        catch (SQLException sqle)
                        {
                            ATLog.logInfo();
                            throw sqle;
                        }
                        catch (Exception e)
                        {
                            // Other exceptions are only logged; the transaction ends without a
                            // commit, so these pairs are rolled back, and the card write below
                            // still runs.
                            ATLog.logInfo();
                        }
                        finally
                        {
                            this.database.endTransaction();
                        }
                        
                    }
                    
                }
                
            }
            
            // The card write happens whether or not the title and domain block ran.
            this.database = this.dbHelper.getWritableDatabase();
            
            if (this.database != null)
            {
                
                // The value from getName is written to cardColumns[4], which loadData hands back
                // through setName.
                String displayName = scInfo.getName();
                ArrayList phones = scInfo.getPhones();
                ArrayList emails = scInfo.getEmails();
                String title = scInfo.getTitle();
                // The list from getFaxes is saved under group 2, field 3, which loadData routes to
                // setFax.
                ArrayList functions = scInfo.getFaxes();
                ArrayList webs = scInfo.getUrls();
                ArrayList companys = scInfo.getCompanies();
                ArrayList remark = scInfo.getNotes();
                ArrayList tags = scInfo.getTags();
                ArrayList deps = scInfo.getDepartments();
                ArrayList siteLinks = scInfo.getWebsites();
                ArrayList socs = scInfo.getSocials();
                boolean visible = scInfo.isVisible();
                ArrayList extras = scInfo.getExtras();
                
                // Both keys are built from the name and phone, and together they identify a card:
                // itemFingerprint goes into cardColumns[1] and itemKey into cardColumns[2].
                String nickName = itemKey(scInfo);
                
                String rawCardId = itemFingerprint(scInfo);
                
                this.database.beginTransaction();
                
                try
                {
                    
                    String infoTable = "";
                    
                    String sCreatedDate = "";
                    
                    // A positive rank is taken as the id of the card row to update.
                    if (scInfo.getRank() > 0)
                    {
                        insertType = false;
                        selectedRowId = scInfo.getRank();
                    }
                    else
                    {
                        insertType = true;
                    }
                    
                    infoTable = DataBaseData.tableNames[1];
                    // Column names and values are appended in pairs and later split on newline, so
                    // the i-th name lines up with the i-th value; values are expected to hold no
                    // newline, or every later pair would shift.
                    StringBuffer names = new StringBuffer();
                    StringBuffer values = new StringBuffer();
                    values.append(rawCardId + "\n");
                    names.append(DataBaseData.cardColumns[1] + "\n");
                    values.append(nickName + "\n");
                    names.append(DataBaseData.cardColumns[2] + "\n");
                    
                    if (isMine)
                    {
                        // cardColumns[3] gets "1" for the user's own card and "0" otherwise;
                        // loadData reads any non-zero value as selected.
                        values.append("1" + "\n");
                    }
                    else
                    {
                        values.append("0" + "\n");
                    }
                    
                    names.append(DataBaseData.cardColumns[3] + "\n");
                    values.append(displayName + "\n");
                    names.append(DataBaseData.cardColumns[4] + "\n");
                    
                    // The title pair is added only when there is a title, so an edit with no title
                    // leaves the stored one unchanged.
                    if (title != null && title.length() > 0)
                    {
                        values.append(title + "\n");
                        names.append(DataBaseData.cardColumns[5] + "\n");
                    }
                    
                    if (!visible)
                    {
                        values.append("0" + "\n");
                    }
                    else
                    {
                        values.append("1" + "\n");
                    }
                    names.append(DataBaseData.cardColumns[6] + "\n");
                    
                    sCreatedDate = currentTimestamp();
                    // These three columns are written only for a new card, so an edit keeps the
                    // use count, the creation date and the selected number.
                    if (insertType)
                    {
                        // cardColumns[7] starts at 0 here. updateUseCount later increments this
                        // same column.
                        values.append("0" + "\n");
                        names.append(DataBaseData.cardColumns[7] + "\n");
                        values.append(sCreatedDate + "\n");
                        names.append(DataBaseData.cardColumns[9] + "\n");
                        // cardColumns[10] starts at 0. updateDataDelegate later sets it to an
                        // info row id.
                        values.append("0" + "\n");
                        names.append(DataBaseData.cardColumns[10] + "\n");
                    }
                    
                    ContentValues inserts = new ContentValues();
                    
                    String[] cols = names.toString().split("\n");
                    String[] vals = values.toString().split("\n");
                    
                    // Blank values are dropped, so an insert leaves that column at its default and
                    // an update leaves the stored value as it was.
                    for (int a1 = 0; a1 < cols.length; a1++)
                    {
                        String c = cols[a1];
                        String v = vals[a1];
                        if (v.trim().length() > 0)
                        {
                            inserts.put(c, v);
                        }
                    }
                    
                    boolean isSaved = false;
                    // Even for a new item, a card already stored with the same two keys turns the
                    // insert into an update of that row.
                    if (insertType)
                    {
                        StringBuffer searchBuffer = new StringBuffer();
                        infoTable = DataBaseData.tableNames[1];
                        searchBuffer.append("\n SELECT ");
                        searchBuffer.append("\n " + DataBaseData.cardColumns[0]);
                        searchBuffer.append("\n FROM ");
                        searchBuffer.append("\n " + infoTable);
                        searchBuffer.append("\n WHERE ");
                        searchBuffer.append("\n " + DataBaseData.cardColumns[1]);
                        searchBuffer.append(" = ");
                        searchBuffer.append("\n '" + rawCardId + "' ");
                        searchBuffer.append("\n AND ");
                        searchBuffer.append("\n " + DataBaseData.cardColumns[2]);
                        searchBuffer.append(" = ");
                        searchBuffer.append("\n '" + nickName + "' ");
                        
                        DataBaseCursor infoCursor =
                                this.rawQuery(searchBuffer.toString());
                        
                        if (infoCursor != null)
                        {
                            if (infoCursor.getCount() > 0)
                            {
                                insertType = false;
                                
                                int i = 0;
                                
                                // With several matches, the id of the last row is the one updated.
                                while (i < infoCursor.getCount())
                                {
                                    
                                    infoCursor.moveToPosition(i);
                                    
                                    selectedRowId =
                                            infoCursor
                                                    .getInt(infoCursor
                                                            .getColumnIndexOrThrow(
                                                                    DataBaseData.cardColumns[0]));
                                    
                                    i += 1;
                                }
                                
                            }
                            
                        }
                        
                        infoCursor.close();
                        
                    }
                    
                    if (insertType)
                    {
                        // insertRow returns the new row id, or -1 when no database is available or
                        // a non-SQL exception was logged; constraint and SQL exceptions propagate
                        // out of this method instead.
                        result = insertRow(infoTable, inserts);
                        
                        if (result == -19L)
                        {
                            return 19L;
                        }
                        
                    }
                    else
                    {
                        isSaved = updateRow(infoTable, inserts, DataBaseData.cardColumns[0],
                                selectedRowId);
                        
                        if (isSaved)
                        {
                            // 99 is only a positive marker so the checks below go on; it is not a
                            // row id.
                            result = 99;
                        }
                        else
                        {
                            // No card row has that id, so nothing was saved.
                            result = -1L;
                        }
                    }
                    
                    // Returning here, inside the try, lets the finally block end the transaction
                    // without a commit, so the card write just made is rolled back.
                    if (result <= 0)
                    {
                        return result;
                    }
                    
                    // The card id is found again by querying for exactly the values just written,
                    // because the insert result is not used as the id later on.
                    String cacheInfoTable = DataBaseData.tableNames[1];
                    StringBuffer cacheQueryBuffer = new StringBuffer();
                    
                    cacheQueryBuffer.append("\n SELECT ");
                    cacheQueryBuffer.append(
                            "\n " + DataBaseData.cardColumns[0] + ", ");
                    cacheQueryBuffer.append(
                            "\n " + DataBaseData.cardColumns[1] + ", ");
                    cacheQueryBuffer.append("\n " + DataBaseData.cardColumns[2] + " ");
                    cacheQueryBuffer.append("\n FROM ");
                    cacheQueryBuffer.append("\n " + cacheInfoTable);
                    cacheQueryBuffer.append("\n WHERE ");
                    
                    // With pairs cardColumns[1] = "3056", cardColumns[2] = "3056" and
                    // cardColumns[3] = "0", this builds WHERE cardColumns[1] = '3056' AND
                    // cardColumns[2] = '3056' AND cardColumns[3] = '0', each name replaced by its
                    // column.
                    for (int a1 = 0; a1 < cols.length; a1++)
                    {
                        String c = cols[a1];
                        String v = vals[a1];
                        if (v.trim().length() > 0)
                        {
                            // The AND goes before each written condition but the first, so a blank
                            // value leaves no bare AND in the query.
                            if (cacheQueryBuffer.toString().endsWith("'"))
                            {
                                cacheQueryBuffer.append("\n AND ");
                            }
                            cacheQueryBuffer.append("\n " + c);
                            cacheQueryBuffer.append("\n = ");
                            cacheQueryBuffer.append("\n '" + escape(v) + "'");
                            
                        }
                        
                    }
                    
                    DataBaseCursor cacheInfoCur =
                            this.rawQuery(cacheQueryBuffer.toString());
                    
                    if (cacheInfoCur == null || cacheInfoCur.getCount() <= 0)
                    {
                        if (cacheInfoCur != null)
                        {
                            cacheInfoCur.close();
                        }
                        // No match rolls the card write back, since this return comes before any
                        // commit.
                        return -1L;
                    }
                    
                    int i = 0;
                    
                    // The id of the last matching row becomes the owner of every info record
                    // written below.
                    while (i < cacheInfoCur.getCount())
                    {
                        cacheInfoCur.moveToPosition(i);
                        
                        selectedRowId =
                                cacheInfoCur.getInt(
                                        cacheInfoCur.getColumnIndexOrThrow(
                                                DataBaseData.cardColumns[0]));
                        // These two reads are not kept; only the id from cardColumns[0] is used
                        // afterwards.
                        cacheInfoCur.getString(
                                cacheInfoCur.getColumnIndexOrThrow(
                                        DataBaseData.cardColumns[1]));
                        cacheInfoCur.getString(
                                cacheInfoCur.getColumnIndexOrThrow(
                                        DataBaseData.cardColumns[2]));
                        
                        i += 1;
                    }
                    
                    cacheInfoCur.close();
                    
                    // Only when isMine is set: the single account row is inserted or updated
                    // with nickName as accountColumns[0] and the start offset as
                    // accountColumns[1].
                    if (isMine)
                    {
                        // recordId becomes 1 when an account row already exists, choosing update
                        // over insert.
                        int recordId = 0;
                        String uidInfo = DataBaseData.tableNames[0];
                        
                        StringBuffer uidQueryBuffer = new StringBuffer();
                        
                        uidQueryBuffer.append("\n SELECT ");
                        uidQueryBuffer.append(
                                "\n " + DataBaseData.accountColumns[0] + " ");
                        uidQueryBuffer.append("\n FROM ");
                        uidQueryBuffer.append("\n " + uidInfo);
                        
                        DataBaseCursor uidCur =
                                this.rawQuery(uidQueryBuffer.toString());
                        
                        String userId;
                        // rawQuery left the cursor on its first row, so the current user id is
                        // read without a moveToPosition.
                        if (uidCur != null && uidCur.getCount() > 0)
                        {
                            recordId = 1;
                            
                            userId = uidCur.getString(
                                            uidCur.getColumnIndexOrThrow(
                                                    DataBaseData.accountColumns[0]));
                        }
                        else
                        {
                            userId = "";
                        }
                        
                        uidInfo = DataBaseData.tableNames[0];
                        inserts = new ContentValues();
                        
                        inserts.put(DataBaseData.accountColumns[0], nickName);
                        
                        // A start offset of zero or below is stored as 3 in accountColumns[1],
                        // which loadAccount returns as the member level.
                        if (scInfo.getStartOffset() > 0)
                        {
                            inserts.put(DataBaseData.accountColumns[1],
                                    Integer.valueOf(scInfo.getStartOffset()));
                        }
                        else
                        {
                            inserts.put(DataBaseData.accountColumns[1],
                                    Integer.valueOf(3));
                        }
                        
                        if (recordId != 0)
                        {
                            // The existing account row is matched by its accountColumns[0] text
                            // parsed as a long.
                            isSaved = updateRow(uidInfo, inserts,
                                    DataBaseData.accountColumns[0], Util.parseLong(userId));
                            
                            // A failed account update leaves result at the card's positive value,
                            // so the save carries on to the info rows.
                            if (isSaved)
                            {
                                result = 99;
                            }
                            
                        }
                        else
                        {
                            // accountColumns[2] gets the creation timestamp only on first insert.
                            // Updates leave it unchanged.
                            inserts.put(DataBaseData.accountColumns[2], sCreatedDate);
                            // The insert result replaces result, so a -1 here makes the check
                            // below return and roll back the card write too.
                            result = insertRow(uidInfo, inserts);
                        }
                        
                        uidCur.close();
                    }
                    
                    if (result <= 0)
                    {
                        return result;
                    }
                    else
                    {
                        
                        StringBuffer infoValues = new StringBuffer();
                        
                        // Every info row written by saveData uses y = 3, so its value always goes
                        // into dataColumns[7].
                        int infoType = 3;
                        
                        infoTable = DataBaseData.tableNames[5];
                        
                        // Each kind of value is either written as records or, when its list is
                        // null or empty, has all its stored rows for this card deleted; for a new
                        // card that delete finds nothing.
                        String group = new String("1");
                        String field = new String("2");
                        if (phones != null && phones.size() > 0)
                        {
                            infoValues
                                    .append("" + buildCompanyRecords(
                                            phones, selectedRowId,
                                            group, field,
                                            String.valueOf(infoType)));
                            
                        }
                        else
                        {
                            // Clears the phone rows of this card with group 1, field 2, y 3, so
                            // saving an empty phone list removes the stored phones.
                            deleteRecord(infoTable, selectedRowId, group, field,
                                    String.valueOf(infoType));
                        }
                        group = new String("1");
                        field = new String("1");
                        // Emails are written or cleared only when isMine is set. Otherwise
                        // existing email rows are left as they are.
                        if (isMine)
                        {
                            
                            if (emails != null && emails.size() > 0)
                            {
                                infoValues
                                        .append("" + buildCompanyRecords(
                                                emails,
                                                selectedRowId,
                                                group, field,
                                                String.valueOf(infoType)));
                                
                            }
                            else
                            {
                                deleteRecord(infoTable, selectedRowId, group,
                                        field, String.valueOf(infoType));
                            }
                        }
                        
                        // From here on the group 2 kinds use fields 3, 1, 8, 7, 4 and 6, the same
                        // codes loadData reads back.
                        group = new String("2");
                        field = new String("3");
                        if (functions != null && functions.size() > 0)
                        {
                            
                            infoValues.append("" + buildCompanyRecords(
                                    functions, selectedRowId,
                                    group, field,
                                    String.valueOf(infoType)));
                            
                        }
                        else
                        {
                            deleteRecord(
                                    infoTable, selectedRowId, group, field,
                                    String.valueOf(infoType));
                        }
                        
                        group = new String("2");
                        field = new String("1");
                        
                        if (webs != null && webs.size() > 0)
                        {
                            infoValues
                                    .append("" + buildCompanyRecords(
                                            webs, selectedRowId,
                                            group, field,
                                            String.valueOf(infoType)));
                            
                        }
                        else
                        {
                            deleteRecord(
                                    infoTable, selectedRowId, group, field,
                                    String.valueOf(infoType));
                        }
                        
                        group = new String("2");
                        field = new String("8");
                        if (companys != null && companys.size() > 0)
                        {
                            infoValues
                                    .append("" + buildCompanyRecords(
                                            companys,
                                            selectedRowId,
                                            group, field,
                                            String.valueOf(infoType)));
                            
                        }
                        else
                        {
                            deleteRecord(
                                    infoTable, selectedRowId, group, field,
                                    String.valueOf(infoType));
                        }
                        
                        group = new String("2");
                        field = new String("7");
                        if (remark != null && remark.size() > 0)
                        {
                            infoValues
                                    .append("" + buildCompanyRecords(
                                            remark, selectedRowId,
                                            group, field,
                                            String.valueOf(infoType)));
                            
                        }
                        else
                        {
                            deleteRecord(
                                    infoTable, selectedRowId, group, field,
                                    String.valueOf(infoType));
                        }
                        
                        group = new String("2");
                        field = new String("4");
                        if (tags != null && tags.size() > 0)
                        {
                            infoValues
                                    .append("" + buildCompanyRecords(
                                            tags, selectedRowId,
                                            group, field,
                                            String.valueOf(infoType)));
                            
                        }
                        else
                        {
                            deleteRecord(
                                    infoTable, selectedRowId, group, field,
                                    String.valueOf(infoType));
                        }
                        
                        group = new String("2");
                        field = new String("6");
                        
                        if (deps != null && deps.size() > 0)
                        {
                            
                            infoValues.append("" + buildCompanyRecords(
                                    deps, selectedRowId,
                                    group, field,
                                    String.valueOf(infoType)));
                            
                        }
                        else
                        {
                            deleteRecord(
                                    infoTable, selectedRowId, group, field,
                                    String.valueOf(infoType));
                        }
                        
                        group = new String("3");
                        field = new String("10");
                        
                        if (siteLinks != null && siteLinks.size() > 0)
                        {
                            
                            infoValues.append("" + buildCompanyRecords(
                                    siteLinks, selectedRowId,
                                    group, field,
                                    String.valueOf(infoType)));
                            
                        }
                        else
                        {
                            deleteRecord(
                                    infoTable, selectedRowId, group, field,
                                    String.valueOf(infoType));
                        }
                        
                        group = new String("3");
                        field = new String("9");
                        if (socs != null && socs.size() > 0)
                        {
                            infoValues
                                    .append("" + buildCompanyRecords(
                                            socs, selectedRowId,
                                            group, field,
                                            String.valueOf(infoType)));
                            
                        }
                        else
                        {
                            deleteRecord(
                                    infoTable, selectedRowId, group, field,
                                    String.valueOf(infoType));
                        }
                        
                        // Extras are stored as group 4, field 13; loadData does not map this group
                        // onto the item.
                        group = new String("4");
                        field = new String("13");
                        if (extras != null && extras.size() > 0)
                        {
                            infoValues
                                    .append("" + buildCompanyRecords(
                                            extras,
                                            selectedRowId,
                                            group, field,
                                            String.valueOf(infoType)));
                            
                        }
                        else
                        {
                            deleteRecord(
                                    infoTable, selectedRowId, group, field,
                                    String.valueOf(infoType));
                        }
                        
                        // Each line is owner|group|field|y|value|. For "12|2|8|3|Sales|" the split
                        // below gives ["12", "2", "8", "3", "Sales"], because Java's split drops
                        // the trailing empty string.
                        String[] infos = infoValues.toString().split("\n");
                        // The records of one kind come in a row: kindIndex counts them, so the
                        // update path can give each its own stored row.
                        int kindIndex = 0;
                        String lastKind = "";
                        
                        for (String infoItem : infos)
                        {
                            
                            String infoField = "";
                            String infoEx = "";
                            
                            StringBuffer infoCols = new StringBuffer();
                            infoCols.append(DataBaseData.dataColumns[1] + "\n");
                            infoCols.append(DataBaseData.dataColumns[2] + "\n");
                            infoCols.append(DataBaseData.dataColumns[3] + "\n");
                            infoCols.append(DataBaseData.dataColumns[4] + "\n");
                            
                            StringBuffer infoFields = new StringBuffer();
                            
                            String parts[] = infoItem.toString().split("\\|");
                            
                            // A record without a value (no list had one, or its element was empty)
                            // has fewer parts than columns and writes no row.
                            if (parts.length < 5)
                            {
                                continue;
                            }
                            
                            // Part 3 is y, and its switch adds the value column's name: for y = 3
                            // the names become dataColumns[1], [2], [3], [4] and [7], aligned with
                            // the five parts. The y code itself is also kept as a value.
                            for (int a1 = 0; a1 < parts.length; a1++)
                            {
                                if (a1 == 3)
                                {
                                    switch (Util.parseInt(parts[a1]))
                                    {
                                        case 1:
                                        {
                                            infoCols.append(DataBaseData.dataColumns[5]
                                                    + "\n");
                                            break;
                                        }
                                        case 2:
                                        {
                                            infoCols.append(DataBaseData.dataColumns[6]
                                                    + "\n");
                                            break;
                                        }
                                        case 3:
                                        {
                                            infoCols.append(DataBaseData.dataColumns[7]
                                                    + "\n");
                                            break;
                                        }
                                        case 4:
                                        {
                                            infoCols.append(DataBaseData.dataColumns[8]
                                                    + "\n");
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                    
                                    infoFields.append(parts[a1] + "\n");
                                }
                                else
                                {
                                    infoFields.append(parts[a1] + "\n");
                                }
                            }
                            
                            ContentValues infoInserts =
                                    new ContentValues();
                            StringBuffer infoQueryBuffer =
                                    new StringBuffer();
                            
                            cols = (infoCols.toString().split("\n"));
                            vals = (infoFields.toString().split("\n"));
                            
                            for (int a1 = 0; a1 < cols.length; a1++)
                            {
                                String c = (String) cols[a1];
                                String v = (String) vals[a1];
                                
                                if (v.trim().length() > 0)
                                {
                                    infoInserts.put(c, v);
                                    
                                    // Index 4 is the value column; its name and value are kept for
                                    // the update path, which changes only that column.
                                    if (a1 == 4)
                                    {
                                        infoField = c;
                                        infoEx = v;
                                    }
                                    
                                }
                                
                            }
                            
                            // insertType is false when a rank was given or the card keys matched a
                            // stored row, so info records of an existing card go through the
                            // update path.
                            if (insertType)
                            {
                                result = insertRow(infoTable, infoInserts);
                            }
                            else
                            {
                                isSaved = false;
                                
                                infoQueryBuffer.append("\n SELECT ");
                                infoQueryBuffer.append(
                                        "\n " + DataBaseData.dataColumns[0] + " ");
                                infoQueryBuffer.append("\n FROM ");
                                infoQueryBuffer.append("\n " + infoTable);
                                infoQueryBuffer.append("\n WHERE ");
                                
                                StringBuffer whereBuffer =
                                        new StringBuffer();
                                // Only the first four columns (owner, group, field, y) form the
                                // match. The value column is left out, so the stored rows of the
                                // same kind are found whatever their values.
                                for (int a1 = 0; a1 < cols.length - 1; a1++)
                                {
                                    String c = (String) cols[a1];
                                    String v = (String) vals[a1];
                                    
                                    if (v.trim().length() > 0)
                                    {
                                        whereBuffer.append("\n " + c + " ");
                                        whereBuffer.append("\n = ");
                                        whereBuffer.append("\n '" + escape(v) + "' ");
                                        
                                        infoQueryBuffer.append("\n " + c + " ");
                                        infoQueryBuffer.append("\n = ");
                                        infoQueryBuffer.append(
                                                "\n '" + escape(v) + "' ");
                                        if (a1 + 1 < cols.length - 1)
                                        {
                                            whereBuffer.append("\n AND ");
                                            infoQueryBuffer
                                                    .append("\n AND ");
                                        }
                                    }
                                }
                                
                                DataBaseCursor infoCur =
                                        this.rawQuery(infoQueryBuffer.toString());
                                // Two companies "A" and "B" give kindIndex 0 then 1. With one
                                // stored company row, "A" updates that row and "B" finds only one
                                // row, so it is inserted; with three stored rows, the third keeps
                                // its old value.
                                kindIndex = whereBuffer.toString().equals(lastKind) ? kindIndex + 1 : 0;
                                lastKind = whereBuffer.toString();
                                // The n-th value of a kind replaces the value of the n-th stored
                                // row of that kind only, so the others keep theirs; a value with
                                // no stored row left is inserted below.
                                if (infoCur != null && infoCur.getCount() > kindIndex)
                                {
                                    infoCur.moveToPosition(kindIndex);
                                    ContentValues infoValue = new ContentValues();
                                    infoValue.put(infoField, infoEx);
                                    // The update is matched by the stored row's own id, and
                                    // changes only the value column.
                                    isSaved = updateRow(infoTable, infoValue,
                                            DataBaseData.dataColumns[0],
                                            infoCur.getLong(infoCur.getColumnIndexOrThrow(
                                                    DataBaseData.dataColumns[0])));
                                    
                                    if (isSaved)
                                    {
                                        result = 99;
                                    }
                                    else
                                    {
                                        // result is overwritten for every record, so the commit
                                        // below depends on the outcome of the last record
                                        // processed; a failed update there leaves 0 and nothing is
                                        // committed.
                                        result = 0;
                                    }
                                    
                                }
                                else
                                {
                                    result = insertRow(
                                            infoTable,
                                            infoInserts);
                                }
                                
                                infoCur.close();
                            }
                        }
                    }
                    
                    // A positive result commits the card, account and info writes together and is
                    // then reported as 0.
                    if (result > 0)
                    {
                        this.database.setTransactionSuccessful();
                        result = 0L;
                    }
                    
                    return result;
                }
                catch (SQLiteConstraintException sqlce)
                {
                    ATLog.logInfo();
                    throw sqlce;
                }
                catch (SQLException sqle)
                {
                    ATLog.logInfo();
                    throw sqle;
                }
                catch (Exception e)
                {
                    ATLog.logInfo();
                    // Nothing was committed, so the save is reported as failed.
                    result = -1L;
                }
                finally
                {
                    this.database.endTransaction();
                }
            }
            else
            {
                result = -1L;
            }
            
        }
        
        return result;
    }
    
    /**
     * Deletes a card's info rows and then its card row in one transaction, returning true only
     * when both deletes ran. It uses the database field as last set, without asking the helper
     * again, so returning false on a null field is the only guard. The title and domain rows and
     * the account row are not touched.
     */
    public final boolean deleteDataInfoAndCardTable(int pRowId) {
        boolean r = false;
        
        if (!(pRowId > 0) || this.database == null)
        {
            return r;
        }
        
        this.database.beginTransaction();
        
        try
        {
            // Info rows are removed first by their owner column, before the card row they point
            // to.
            if (!deleteRow(DataBaseData.tableNames[5],
                    DataBaseData.dataColumns[1],
                    pRowId))
            {
                // Returning inside the try skips the commit, so a failure of either delete rolls
                // back both.
                return false;
            }
            
            if (!deleteRow(DataBaseData.tableNames[1], DataBaseData.cardColumns[0], pRowId))
            {
                return false;
            }
            r = true;
            
            this.database.setTransactionSuccessful();
        }
        catch (SQLiteConstraintException sqlce)
        {
            ATLog.logInfo();
            throw sqlce;
        }
        catch (SQLException sqle)
        {
            ATLog.logInfo();
            throw sqle;
        }
        catch (Exception e)
        {
            ATLog.logInfo();
        }
        finally
        {
            this.database.endTransaction();
        }
        
        return r;
    }
    
    /**
     * Returns a cursor over every column and row of the table, already on its first row, or null
     * with no readable database; the caller closes it.
     */
    public final DataBaseCursor queryAll(String pTable) {
        return queryColumn(pTable, "*");
    }
    
    /**
     * pTable and pColumn are placed into the SQL as they are, so pColumn can also be a
     * comma-separated list of columns.
     */
    public final DataBaseCursor queryColumn(String pTable, String pColumn) {
        DataBaseCursor queryCursor = null;
        
        StringBuffer buffer = new StringBuffer();
        
        buffer.append("\n SELECT ");
        buffer.append("\n " + pColumn + " ");
        buffer.append("\n FROM ");
        buffer.append("\n " + pTable);
        
        queryCursor = this.rawQuery(buffer.toString());
        
        return queryCursor;
    }
    
    /**
     * With a null pItem, clears the card's cardColumns[10] to 0. Otherwise sets it to the id of
     * an info row of that card whose dataColumns[7] equals pItem. Returns false when nothing
     * matches or the update changes no row.
     */
    public final boolean updateDataDelegate(int pRow, String pItem) {
        boolean r = false;
        boolean isSaved = false;
        
        this.database = this.dbHelper.getWritableDatabase();
        
        // r starts true, so the null-item path returns whatever its single update reports.
        r = true;
        
        if (this.database == null)
        {
            return false;
        }
        
        this.database.beginTransaction();
        
        try
        {
            ContentValues inserts = null;
            String table = "";
            StringBuffer columnBuffer = null;
            
            // A null item unlinks the card by setting cardColumns[10] back to 0, which stops
            // loadData from looking up an address.
            if (pItem == null)
            {
                
                table = DataBaseData.tableNames[1];
                inserts = new ContentValues();
                
                inserts.put(DataBaseData.cardColumns[10], Integer.valueOf(0));
                
                isSaved = updateRow(table, inserts,
                        DataBaseData.cardColumns[0], pRow);
                
                if (isSaved)
                {
                    this.database.setTransactionSuccessful();
                }
                else
                {
                    r = false;
                }
                
                // Returning inside the try still runs the finally block, which commits only if the
                // update succeeded.
                return r;
            }
            
            table = DataBaseData.tableNames[5];
            
            columnBuffer = new StringBuffer();
            
            columnBuffer.append("\n SELECT ");
            columnBuffer.append(
                    "\n " + DataBaseData.dataColumns[0] + " ");
            columnBuffer.append("\n FROM ");
            columnBuffer.append("\n " + table);
            columnBuffer.append("\n WHERE");
            columnBuffer.append("\n " + DataBaseData.dataColumns[1]);
            columnBuffer.append("\n = ");
            columnBuffer.append("\n '" + pRow + "'");
            columnBuffer.append("\n AND");
            columnBuffer.append("\n " + DataBaseData.dataColumns[7]);
            columnBuffer.append("\n = ");
            // Matches against dataColumns[7], the value column of every info row that saveData
            // writes with y = 3.
            columnBuffer.append("\n '" + escape(pItem) + "'");
            
            DataBaseCursor cur = this.rawQuery(columnBuffer.toString());
            
            if (cur != null && cur.getCount() > 0)
            {
                
                for (int i = 0; i < cur.getCount(); i++)
                {
                    cur.moveToPosition(i);
                    
                    // This is the info row's own id from dataColumns[0], the value loadData later
                    // matches when it fetches the address.
                    int rank =
                            cur.getInt(cur.getColumnIndexOrThrow(
                                    DataBaseData.dataColumns[0]));
                    
                    table = DataBaseData.tableNames[1];
                    inserts = new ContentValues();
                    
                    inserts.put(DataBaseData.cardColumns[10], Integer.valueOf(rank));
                    
                    isSaved = updateRow(table, inserts,
                            DataBaseData.cardColumns[0], pRow);
                    
                    if (isSaved)
                    {
                        this.database.setTransactionSuccessful();
                        r = true;
                    }
                    else
                    {
                        r = false;
                    }
                }
                
            }
            else
            {
                // No matching info row leaves the card unchanged and returns false.
                r = false;
            }
            
            cur.close();
            
        }
        catch (SQLiteConstraintException sqlce)
        {
            ATLog.logInfo();
            throw sqlce;
        }
        catch (SQLException sqle)
        {
            ATLog.logInfo();
            throw sqle;
        }
        catch (Exception e)
        {
            ATLog.logInfo();
        }
        finally
        {
            this.database.endTransaction();
        }
        
        return r;
    }
    
    /**
     * Stores the flag as the text "1" or "0" in cardColumns[6], the same column that saveData
     * fills from isVisible.
     */
    public final boolean updateDataFavorite(int pRow, boolean pItem) {
        boolean r = false;
        boolean isSaved = false;
        
        this.database = this.dbHelper.getWritableDatabase();
        
        if (this.database != null)
        {
            
            this.database.beginTransaction();
            
            try
            {
                String table = DataBaseData.tableNames[1];
                ContentValues inserts = new ContentValues();
                
                // The flag is written as text, "1" or "0", the same form saveData uses for this
                // column.
                inserts.put(DataBaseData.cardColumns[6], pItem ? "1" : "0");
                
                // Updates by card id and returns false when no card has that id, in which case
                // nothing is committed.
                isSaved = updateRow(table, inserts,
                        DataBaseData.cardColumns[0], pRow);
                
                if (isSaved)
                {
                    this.database.setTransactionSuccessful();
                    r = true;
                }
                else
                {
                    r = false;
                    
                }
                
            }
            catch (SQLiteConstraintException sqlce)
            {
                ATLog.logInfo();
                throw sqlce;
            }
            catch (SQLException sqle)
            {
                ATLog.logInfo();
                throw sqle;
            }
            catch (Exception e)
            {
                ATLog.logInfo();
            }
            finally
            {
                this.database.endTransaction();
            }
            
        }
        else
        {
            r = false;
        }
        
        return r;
    }
    
    /**
     * Seeds one lookup table for pItem 2, 3 or 4 with the localized strings from
     * getStringsForType, numbered from 1 in array order. Rows already present with the same id and
     * text are left alone, so running it again adds nothing. Other values of pItem write nothing.
     */
    public final void insertDefaultRows(int pItem) {
        
        this.database = this.dbHelper.getWritableDatabase();
        
        if (this.database == null)
        {
            return;
        }
        
        ContentValues inserts = new ContentValues();
        
        StringBuffer names = new StringBuffer();
        StringBuffer values = new StringBuffer();
        
        // One transaction covers the whole seeding for the chosen table and is committed once,
        // after the loop.
        this.database.beginTransaction();
        
        switch (pItem)
        {
            case 2:
            {
                
                try
                {
                    String table = DataBaseData.tableNames[2];
                    
                    names.append(DataBaseData.fieldColumns[0] + "\n");
                    names.append(DataBaseData.fieldColumns[1] + "\n");
                    
                    String[] strings = this.getStringsForType(pItem);
                    
                    if (strings != null && strings.length > 0)
                    {
                        
                        for (int i = 0; i < strings.length; i++)
                        {
                            
                            inserts = new ContentValues();
                            
                            values = new StringBuffer();
                            // The id is the string's position plus one, so the four strings for
                            // type 3 become ids 1 to 4; reordering the array changes which id a
                            // text would get.
                            values.append(((i + 1) + "\n"));
                            values.append(strings[i] + "\n");
                            
                            String[] cols = names.toString().split("\n");
                            String[] vals = values.toString().split("\n");
                            for (int a = 0; a < cols.length; a++)
                            {
                                String c = cols[a];
                                String v = vals[a];
                                
                                if (v.trim().length() > 0)
                                {
                                    inserts.put(c, v);
                                }
                                
                            }
                            
                            // countRows returns -1 when no row has both this id and this text,
                            // never 0, so -1 is the cue to insert.
                            int count = countRows(table,
                                            DataBaseData.fieldColumns[0],
                                            inserts);
                            
                            if (count < 0)
                            {
                                long result = insertRow(table, inserts);
                                
                                // A failed insert is only logged and the loop moves on to the next
                                // string.
                                if (result < 0)
                                {
                                    ATLog.logInfo();
                                }
                            }
                        }
                        
                    }
                    
                    this.database.setTransactionSuccessful();
                }
                catch (SQLiteConstraintException sqlce)
                {
                    ATLog.logInfo();
                    throw sqlce;
                }
                catch (SQLException sqle)
                {
                    ATLog.logInfo();
                    throw sqle;
                }
                catch (Exception e)
                {
                    ATLog.logInfo();
                }
                finally
                {
                    this.database.endTransaction();
                }
                
            }
                break;
            // Same seeding as type 2, into tableNames[3] with groupColumns as the id and text
            // columns.
            case 3:
            {
                
                try
                {
                    String table = DataBaseData.tableNames[3];
                    
                    names.append(DataBaseData.groupColumns[0] + "\n");
                    names.append(DataBaseData.groupColumns[1] + "\n");
                    
                    String[] strings = this.getStringsForType(pItem);
                    
                    if (strings != null && strings.length > 0)
                    {
                        
                        for (int i = 0; i < strings.length; i++)
                        {
                            
                            inserts = new ContentValues();
                            
                            values = new StringBuffer();
                            values.append((i + 1) + "\n");
                            values.append(strings[i] + "\n");
                            
                            String[] cols = names.toString().split("\n");
                            String[] vals = values.toString().split("\n");
                            for (int a = 0; a < cols.length; a++)
                            {
                                String c = (String) cols[a];
                                String v = (String) vals[a];
                                
                                if (v.trim().length() > 0)
                                {
                                    inserts.put(c, v);
                                }
                                
                            }
                            
                            int count = countRows(table,
                                            DataBaseData.groupColumns[0],
                                            inserts);
                            
                            if (count < 0)
                            {
                                long result = insertRow(table, inserts);
                                
                                if (result < 0)
                                {
                                    ATLog.logInfo();
                                }
                            }
                            
                        }
                        
                    }
                    
                    this.database.setTransactionSuccessful();
                }
                catch (SQLiteConstraintException sqlce)
                {
                    ATLog.logInfo();
                    throw sqlce;
                }
                catch (SQLException sqle)
                {
                    ATLog.logInfo();
                    throw sqle;
                }
                catch (Exception e)
                {
                    ATLog.logInfo();
                }
                finally
                {
                    this.database.endTransaction();
                }
                
            }
                break;
            // Same seeding again, into tableNames[4] with mimeColumns as the id and text columns.
            case 4:
            {
                
                try
                {
                    String table = DataBaseData.tableNames[4];
                    
                    names.append(DataBaseData.mimeColumns[0] + "\n");
                    names.append(DataBaseData.mimeColumns[1] + "\n");
                    
                    String[] strings = this.getStringsForType(pItem);
                    
                    if (strings != null && strings.length > 0)
                    {
                        
                        for (int i = 0; i < strings.length; i++)
                        {
                            
                            inserts = new ContentValues();
                            
                            values = new StringBuffer();
                            values.append((i + 1) + "\n");
                            values.append(strings[i] + "\n");
                            
                            String[] cols = names.toString().split("\n");
                            String[] vals = values.toString().split("\n");
                            for (int a = 0; a < cols.length; a++)
                            {
                                String c = (String) cols[a];
                                String v = (String) vals[a];
                                
                                if (v.trim().length() > 0)
                                {
                                    inserts.put(c, v);
                                }
                                
                            }
                            
                            int count = countRows(table,
                                            DataBaseData.mimeColumns[0],
                                            inserts);
                            
                            if (count < 0)
                            {
                                long result = insertRow(table, inserts);
                                
                                if (result < 0)
                                {
                                    ATLog.logInfo();
                                }
                            }
                        }
                        
                    }
                    
                    this.database.setTransactionSuccessful();
                }
                catch (SQLiteConstraintException sqlce)
                {
                    ATLog.logInfo();
                    throw sqlce;
                }
                catch (SQLException sqle)
                {
                    ATLog.logInfo();
                    throw sqle;
                }
                catch (Exception e)
                {
                    ATLog.logInfo();
                }
                finally
                {
                    this.database.endTransaction();
                }
                
            }
                break;
            default:
                break;
        }
    }
    
    /**
     * Bumps the card's use count and then stamps its last-contact time, each in its own
     * transaction, so one can commit while the other fails. The code says which: 0 both succeeded,
     * 2 only the count, 1 only the timestamp, 3 neither.
     */
    public final int updateDataState(int pRowid) {
        int state = -1;
        boolean incUseCount = updateUseCount(pRowid);
        boolean updateLastContact = updateLastContactDate(pRowid);
        
        if (incUseCount || updateLastContact)
        {
            if (incUseCount && updateLastContact)
            {
                state = 0;
            }
            else if (incUseCount && !updateLastContact)
            {
                state = 2;
            }
            else if (!incUseCount && updateLastContact)
            {
                state = 1;
            }
            
        }
        else
        {
            state = 3;
        }
        
        return state;
    }
    
    /**
     * Reads cardColumns[7], adds 1 and writes it back. A missing row reads as 0, but the update
     * then changes nothing and false is returned.
     */
    private boolean updateUseCount(int pRowId) {
        
        boolean extractStatus = false;
        
        this.database = this.dbHelper.getWritableDatabase();
        
        if (this.database != null)
        {
            this.database.beginTransaction();
            
            try
            {
                StringBuffer queryBuffer = new StringBuffer();
                String table = DataBaseData.tableNames[1];
                
                queryBuffer.append("\n SELECT ");
                queryBuffer.append(
                        "\n " + DataBaseData.cardColumns[7] + " ");
                queryBuffer.append("\n FROM ");
                queryBuffer.append("\n " + table);
                queryBuffer.append("\n WHERE");
                queryBuffer.append("\n " + DataBaseData.cardColumns[0]);
                queryBuffer.append("\n = ");
                queryBuffer.append("\n '" + pRowId + "'");
                
                DataBaseCursor c = this.rawQuery(queryBuffer.toString());
                
                int count = 0;
                
                if (c != null && c.getCount() > 0)
                {
                    // Only the last row's count is kept when more than one row matches the id.
                    for (int i = 0; i < c.getCount(); i++)
                    {
                        
                        c.moveToPosition(i);
                        
                        count = c.getInt(c.getColumnIndexOrThrow(
                                DataBaseData.cardColumns[7]));
                    }
                    
                }
                else
                {
                    count = 0;
                }
                
                // A stored count of 4 becomes 5; a card with no row reads 0 and would write 1, but
                // the update then changes nothing.
                count += 1;
                
                table = DataBaseData.tableNames[1];
                ContentValues inserts = new ContentValues();
                
                inserts.put(DataBaseData.cardColumns[7], Integer.valueOf(count));
                
                // Commits only when the update changed a row; otherwise the transaction ends
                // without a commit.
                extractStatus = updateRow(table, inserts, DataBaseData.cardColumns[0], pRowId);
                if (extractStatus)
                {
                    this.database.setTransactionSuccessful();
                    extractStatus = true;
                }
                else
                {
                    extractStatus = false;
                }
                
                c.close();
                
            }
            catch (SQLiteConstraintException sqlce)
            {
                ATLog.logInfo();
                throw sqlce;
            }
            catch (SQLException sqle)
            {
                ATLog.logInfo();
                throw sqle;
            }
            catch (Exception e)
            {
                ATLog.logInfo();
            }
            finally
            {
                this.database.endTransaction();
            }
        }
        
        return extractStatus;
    }
    
    /**
     * Writes the current timestamp into cardColumns[8]. Returns true only when a row was changed.
     */
    private boolean updateLastContactDate(int pRowId) {
        boolean extractStatus = false;
        
        this.database = this.dbHelper.getWritableDatabase();
        
        if (this.database != null)
        {
            this.database.beginTransaction();
            
            try
            {
                String sCreatedDate = currentTimestamp();
                String table = DataBaseData.tableNames[1];
                ContentValues inserts = new ContentValues();
                
                // cardColumns[8] is the column loadData returns through setLabel.
                inserts.put(DataBaseData.cardColumns[8], sCreatedDate);
                
                extractStatus = updateRow(table, inserts, DataBaseData.cardColumns[0], pRowId);
                if (extractStatus)
                {
                    
                    this.database.setTransactionSuccessful();
                    extractStatus = true;
                }
                else
                {
                    extractStatus = false;
                }
                
            }
            catch (SQLiteConstraintException sqlce)
            {
                ATLog.logInfo();
                throw sqlce;
            }
            catch (SQLException sqle)
            {
                ATLog.logInfo();
                throw sqle;
            }
            catch (Exception e)
            {
                ATLog.logInfo();
            }
            finally
            {
                this.database.endTransaction();
            }
        }
        
        return extractStatus;
    }
    
    /**
     * Returns the distinct non-empty values of cardColumns[5] in ascending order. An empty list
     * means none were found, and null means no database was available.
     */
    public final ArrayList loadCompanyNames() {
        String sCompanyTitle = "";
        
        ArrayList companyIems = null;
        
        this.database = this.dbHelper.getReadableDatabase();
        
        if (this.database == null)
        {
            return companyIems;
        }
        
        this.database.beginTransaction();
        
        try
        {
            String table = DataBaseData.tableNames[1];
            StringBuffer queryBuffer = new StringBuffer();
            
            queryBuffer.append("\n SELECT ");
            // DISTINCT with ORDER BY gives each title once, in ascending order.
            queryBuffer.append("\n DISTINCT ");
            queryBuffer.append(
                    "\n " + DataBaseData.cardColumns[5]);
            queryBuffer.append("\n FROM ");
            queryBuffer.append("\n " + table);
            queryBuffer.append("\n ORDER BY " + DataBaseData.cardColumns[5] + " ASC; ");
            
            companyIems = new ArrayList();
            
            DataBaseCursor companyCursor = this.rawQuery(queryBuffer.toString());
            
            if (companyCursor != null && companyCursor.getCount() > 0)
            {
                
                for (int i = 0; i < companyCursor.getCount(); i++)
                {
                    companyCursor.moveToPosition(i);
                    
                    sCompanyTitle = companyCursor
                            .getString(companyCursor.getColumnIndexOrThrow(DataBaseData.cardColumns[5]));
                    // Null and empty titles are left out, so the list can be shorter than the
                    // cursor.
                    if (sCompanyTitle != null && sCompanyTitle.length() > 0)
                    {
                        companyIems.add(sCompanyTitle);
                    }
                }
                
                // The commit happens only when rows were found; it changes no data either way,
                // since this is a read.
                this.database.setTransactionSuccessful();
            }
            
            companyCursor.close();
            
        }
        catch (SQLiteConstraintException sqlce)
        {
            ATLog.logInfo();
            throw sqlce;
        }
        catch (SQLException sqle)
        {
            ATLog.logInfo();
            throw sqle;
        }
        catch (Exception e)
        {
            ATLog.logInfo();
        }
        finally
        {
            this.database.endTransaction();
        }
        
        return companyIems;
    }
    
    /**
     * Returns the distinct domains stored for one title, the part after "@" that saveData recorded
     * from the getUrls list. Null comes back for a null or empty title or a missing database; an
     * empty list means the title has no stored domains.
     */
    public final ArrayList loadCompanyEmails(String pTitle) {
        String sCoEmail = "";
        
        ArrayList companyEmailItems = null;
        
        if (pTitle == null || pTitle.length() <= 0)
        {
            return companyEmailItems;
        }
        
        this.database = this.dbHelper.getReadableDatabase();
        
        if (this.database == null)
        {
            return companyEmailItems;
        }
        
        this.database.beginTransaction();
        
        try
        {
            String table = DataBaseData.tableNames[6];
            StringBuffer queryBuffer = new StringBuffer();
            queryBuffer.append("\n SELECT ");
            queryBuffer.append("\n DISTINCT ");
            queryBuffer.append("\n " + DataBaseData.companyColumns[1]);
            queryBuffer.append("\n FROM ");
            queryBuffer.append("\n " + table);
            queryBuffer.append("\n WHERE ");
            queryBuffer.append("\n " + DataBaseData.companyColumns[0]);
            queryBuffer.append("\n = ");
            // The title is escaped because it can contain quotes; for example it's becomes it''s
            // inside the literal.
            queryBuffer.append("\n '" + escape(pTitle) + "'");
            
            companyEmailItems = new ArrayList();
            
            DataBaseCursor companyEmailCursor =
                    this.rawQuery(queryBuffer.toString());
            
            if (companyEmailCursor != null && companyEmailCursor.getCount() > 0)
            {
                
                for (int i = 0; i < companyEmailCursor.getCount(); i++)
                {
                    companyEmailCursor.moveToPosition(i);
                    
                    sCoEmail = companyEmailCursor
                            .getString(companyEmailCursor
                                    .getColumnIndexOrThrow(DataBaseData.companyColumns[1]));
                    if (sCoEmail != null && sCoEmail.length() > 0)
                    {
                        companyEmailItems.add(sCoEmail);
                    }
                }
                
                this.database.setTransactionSuccessful();
            }
            
            companyEmailCursor.close();
            
        }
        catch (SQLiteConstraintException sqlce)
        {
            ATLog.logInfo();
            throw sqlce;
        }
        catch (SQLException sqle)
        {
            ATLog.logInfo();
            throw sqle;
        }
        catch (Exception e)
        {
            ATLog.logInfo();
        }
        finally
        {
            this.database.endTransaction();
        }
        
        return companyEmailItems;
    }
    
    /**
     * Returns the account read from the account table. With no row, it is an object with a null
     * user id, member level -1 and a null creation date; null is returned only when no database is
     * available. Other exceptions are logged and the object is returned as filled so far.
     */
    public final DataBaseAccount loadAccount() {
        DataBaseAccount uid = null;
        
        this.database = this.dbHelper.getReadableDatabase();
        
        if (this.database == null)
        {
            return uid;
        }
        
        this.database.beginTransaction();
        
        try
        {
            uid = new DataBaseAccount();
            
            String uidInfo = DataBaseData.tableNames[0];
            StringBuffer uidQueryBuffer = new StringBuffer();
            
            uidQueryBuffer.append("\n SELECT ");
            uidQueryBuffer.append("\n " + DataBaseData.accountColumns[0] + ", ");
            uidQueryBuffer.append("\n " + DataBaseData.accountColumns[1] + ", ");
            uidQueryBuffer.append("\n " + DataBaseData.accountColumns[2] + " ");
            uidQueryBuffer.append("\n FROM ");
            uidQueryBuffer.append("\n " + uidInfo);
            
            DataBaseCursor uidCur = this.rawQuery(uidQueryBuffer.toString());
            
            if (uidCur != null && uidCur.getCount() > 0)
            {
                int j = 0;
                
                // Each row overwrites the previous one, so the last row wins; saveData keeps a
                // single account row.
                while (j < uidCur.getCount())
                {
                    uidCur.moveToPosition(j);
                    
                    uid.setUserId(uidCur
                            .getString(uidCur.getColumnIndexOrThrow(
                                    DataBaseData.accountColumns[0])));
                    
                    uid.setMemberLevel(uidCur
                            .getInt(uidCur.getColumnIndexOrThrow(
                                    DataBaseData.accountColumns[1])));
                    
                    uid.setCreatedDate(uidCur
                            .getString(uidCur.getColumnIndexOrThrow(
                                    DataBaseData.accountColumns[2])));
                    
                    j = j + 1;
                }
                this.database.setTransactionSuccessful();
            }
            else
            {
                uid.setUserId(null);
                uid.setMemberLevel(-1);
                uid.setCreatedDate(null);
            }
            
            uidCur.close();
            
        }
        catch (SQLiteConstraintException sqlce)
        {
            ATLog.logInfo();
            throw sqlce;
        }
        catch (SQLException sqle)
        {
            ATLog.logInfo();
            throw sqle;
        }
        catch (Exception e)
        {
            ATLog.logInfo();
        }
        finally
        {
            this.database.endTransaction();
        }
        
        return uid;
    }
    
    /**
     * Reports whether a card row already has both keys computed from this item's name and phone.
     * Both keys are signed decimal text from hashCode, holding only digits and a possible minus
     * sign, so they go into the quoted literals as they are.
     */
    private boolean hasData(DataBaseItem item) {
        boolean extractStatus = false;
        
        this.database = this.dbHelper.getReadableDatabase();
        
        if (this.database == null)
        {
            return extractStatus;
        }
        
        String nickName = itemKey(item);
        String rawCardId = itemFingerprint(item);
        
        this.database.beginTransaction();
        
        try
        {
            
            String[] tables = DataBaseData.tableNames;
            String infoTable = "";
            StringBuffer searchBuffer = new StringBuffer();
            
            infoTable = DataBaseData.tableNames[1];
            
            searchBuffer.append("\n SELECT ");
            searchBuffer.append("\n " + DataBaseData.cardColumns[0]);
            searchBuffer.append("\n FROM ");
            searchBuffer.append("\n " + infoTable);
            searchBuffer.append("\n WHERE ");
            searchBuffer.append("\n " + DataBaseData.cardColumns[1]);
            searchBuffer.append(" = ");
            searchBuffer.append("\n '" + rawCardId + "' ");
            searchBuffer.append("\n AND ");
            searchBuffer.append("\n " + DataBaseData.cardColumns[2]);
            searchBuffer.append(" = ");
            searchBuffer.append("\n '" + nickName + "' ");
            
            DataBaseCursor infoCursor =
                    this.rawQuery(searchBuffer.toString());
            
            // A null cursor or no matching row leaves the result false.
            if (infoCursor != null)
            {
                if (infoCursor.getCount() > 0)
                {
                    extractStatus = true;
                }
            }
            
            infoCursor.close();
            
            // Committed even though nothing was written; the transaction only brackets the read.
            this.database.setTransactionSuccessful();
        }
        catch (SQLiteConstraintException sqlce)
        {
            ATLog.logInfo();
            throw sqlce;
        }
        catch (SQLException sqle)
        {
            ATLog.logInfo();
            throw sqle;
        }
        catch (Exception e)
        {
            ATLog.logInfo();
        }
        finally
        {
            this.database.endTransaction();
        }
        
        return extractStatus;
    }
    
    /**
     * Runs the SQL on a readable database taken from the helper, independent of the database
     * field, with no selection arguments, so all values must already be in the text. The factory
     * makes SQLite return a DataBaseCursor, which is why the cast holds. Returns null only when no
     * database is available.
     */
    private DataBaseCursor rawQuery(String sql) {
        DataBaseCursor dbcur = null;
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        if (db != null)
        {
            dbcur = (DataBaseCursor) db.rawQueryWithFactory(
                                new DataBaseCursor.Factory(), sql,
                                null, null);
            // Moved to the first row so callers can read a single-row result without moving; with
            // zero rows it stays before the first row and getCount() is 0.
            dbcur.moveToFirst();
        }
        return dbcur;
    }
    
    // Doubles single quotes so the value can sit inside a quoted SQL literal.
    private static String escape(String value)
    {
        // String.valueOf turns a null into the text "null" before quotes are doubled, so this
        // never returns null.
        return String.valueOf(value).replace("'", "''");
    }
    
    /**
     * Returns the number of rows in table whose columns equal every value in insert, or -1 when
     * none match; -1 also comes back when a non-SQL exception was logged. It starts no transaction
     * and runs inside the caller's.
     */
    private int countRows(String table, String countColumn, ContentValues insert) {
        
        int count = -1;
        
        this.database = this.dbHelper.getReadableDatabase();
        
        if (this.database != null)
        {
            try
            {
                StringBuffer queryBuffer = new StringBuffer();
                
                queryBuffer.append("\n SELECT ");
                queryBuffer.append("\n " + countColumn + " ");
                queryBuffer.append("\n FROM ");
                queryBuffer.append("\n " + table);
                queryBuffer.append("\n WHERE ");
                
                // ContentValues.toString() yields "key=value" pairs separated by spaces
                String[] vals = insert.toString().split(" ");
                
                for (int a2 = 0; a2 < insert.size(); a2++)
                    
                {
                    int i = 0;
                    // For values {c0 = "1", c1 = "x"}, the pairs "c0=1" and "c1=x" yield WHERE c0
                    // = '1' AND c1 = 'x', joined by AND in whatever order ContentValues lists
                    // them.
                    String[] cols = vals[a2].toString().split("=");
                    while (i < cols.length)
                    {
                        queryBuffer.append("\n " + cols[i] + " ");
                        if (i + 1 < insert.size())
                        {
                            queryBuffer.append(" = ");
                        }
                        queryBuffer.append("\n '" + cols[i + 1] + "' ");
                        i += 2;
                    }
                    
                    if (a2 + 1 < insert.size())
                    {
                        queryBuffer.append("\n AND  ");
                    }
                    
                }
                
                DataBaseCursor c = this.rawQuery(queryBuffer.toString());
                
                // count stays at -1 rather than 0 when nothing matches, which is what
                // insertDefaultRows tests for.
                if (c != null && c.getCount() > 0)
                {
                    count = c.getCount();
                }
                
                c.close();
                
            }
            catch (SQLiteConstraintException sqlce)
            {
                ATLog.logInfo();
                
                throw sqlce;
            }
            catch (SQLException sqle)
            {
                ATLog.logInfo();
                
                throw sqle;
            }
            catch (Exception e)
            {
                ATLog.logInfo();
            }
        }
        
        return count;
    }
    
    /**
     * Deletes every row of pTable whose firstColumn equals pRowId. It returns true when execSQL
     * ran without an exception, whether or not any row was removed, and false when the database
     * field is null or a non-SQL exception was logged.
     */
    private boolean deleteRow(String pTable, String firstColumn, long pRowId) {
        boolean extractStatus = false;
        
        StringBuffer queryBuffer = new StringBuffer();
        queryBuffer.append("\n DELETE FROM");
        queryBuffer.append("\n " + pTable);
        queryBuffer.append("\n WHERE");
        queryBuffer.append("\n " + firstColumn);
        queryBuffer.append("\n = ");
        queryBuffer.append("\n '" + pRowId + "'");
        
        if (this.database != null)
        {
            try
            {
                this.database = this.dbHelper.getWritableDatabase();
                this.database.execSQL(queryBuffer.toString());
                
                extractStatus = true;
            }
            catch (SQLException sqle)
            {
                ATLog.logInfo();
                
                throw sqle;
            }
            catch (Exception e)
            {
                ATLog.logInfo();
                extractStatus = false;
            }
            finally
            {
                ATLog.logInfo();
            }
        }
        
        return extractStatus;
    }
    
    /**
     * Runs an update whose WHERE clause is the plain text tableField=pRowId; for tableField x and
     * pRowId 7 that is x=7. Returns true when at least one row changed. It uses the database field
     * as set by the caller and adds no transaction of its own.
     */
    private boolean updateRow(String pTable, ContentValues values,
                            String tableField, long pRowId)
    {
        boolean extractStatus = false;
        
        extractStatus = (this.database.update(pTable, values, tableField
                                + "=" + pRowId, null) > 0);
        
        return extractStatus;
    }
    
    /**
     * Returns the new row id from insertOrThrow, or -1 when no database is available or a non-SQL
     * exception was logged. Constraint and other SQL exceptions are rethrown to the caller.
     */
    private long insertRow(String pTable, ContentValues values) {
        long extractStatus = -1;
        
        this.database = this.dbHelper.getWritableDatabase();
        
        if (this.database != null)
        {
            try
            {
                extractStatus = this.database.insertOrThrow(pTable, null, values);
            }
            catch (SQLiteConstraintException sqlce)
            {
                ATLog.logInfo();
                
                throw sqlce;
            }
            catch (SQLException sqle)
            {
                ATLog.logInfo();
                
                throw sqle;
            }
            catch (Exception e)
            {
                ATLog.logInfo();
            }
            
        }
        else
        {
            extractStatus = -1L;
        }
        
        return extractStatus;
    }
    
    /**
     * Turns each element of the list into one line, owner|group|field|y|value|. For ["A", "B"]
     * with owner 12, group 2, field 8 and y 3 it returns "12|2|8|3|A|" and "12|2|8|3|B|", each
     * ending in a newline. A null or empty list gives an empty string, and every element must be a
     * String.
     */
    private static String buildCompanyRecords(ArrayList past, int pRowId,
                        String group, String field, String y)
    {
        StringBuffer strBuf = new StringBuffer();
        
        if (past != null && past.size() > 0)
        {
            Iterator item = past.iterator();
            
            while (item.hasNext())
            {
                String str = (String) item.next();
                strBuf.append(pRowId + "|" + group
                                + "|" + field + "|" + y + "|" + str
                                + "|" + "\n");
            }
        }
        
        return strBuf.toString();
    }
    
    /**
     * Deletes all info rows of one card with the given group, field and y, whatever their values,
     * through execSql; for owner 12, group 2, field 8 and y 3 every stored company value of that
     * card goes. The result of execSql is not checked.
     */
    private void deleteRecord(String table, int pRowId, String f, String field,
                            String y)
    {
        String query =
                new StringBuffer().append("\n DELETE FROM").append("\n " + table)
                                .append("\n WHERE")
                                .append("\n " + DataBaseData.dataColumns[1]).append("\n = ")
                                .append("\n '" + pRowId + "'").append("\n AND ")
                                .append("\n " + DataBaseData.dataColumns[2]).append("\n = ")
                                .append("\n '" + f + "'").append("\n AND ")
                                .append("\n " + DataBaseData.dataColumns[3]).append("\n = ")
                                .append("\n '" + field + "'").append("\n AND ")
                                .append("\n " + DataBaseData.dataColumns[4]).append("\n = ")
                                .append("\n '" + y + "'").toString();
        
        execSql(query);
    }
    
    /**
     * The name, or the text "null" when it is null, followed by getPhone's value, hashed with
     * String.hashCode as signed decimal text; name "a" and phone "1" give "a1", whose hash is 97 *
     * 31 + 49 = 3056. Stored in cardColumns[1].
     */
    private static String itemFingerprint(DataBaseItem scInfo) {
        String itemKey = new StringBuilder(String.valueOf(scInfo.getName())).append(scInfo.getPhone()).toString();
        return String.valueOf(itemKey.hashCode());
    }
    
    /**
     * Built the same way from the name and phone: "a" and "1" give the key "3056". Stored in
     * cardColumns[2] and matched together with the fingerprint to find an existing card.
     */
    private static String itemKey(DataBaseItem scInfo) {
        
        String key = new StringBuilder(String.valueOf(scInfo.getName())).append(scInfo.getPhone()).toString();
        
        return String.valueOf(key.hashCode());
    }
    
    /**
     * Returns the seed strings for a lookup type: 13 function labels for type 2, 4 group labels
     * for type 3, and 4 labels for type 4, or null for any other value. The array order decides
     * the ids insertDefaultRows gives them.
     */
    private String[] getStringsForType(int pItem) {
        
        String[] strings = null;
        switch (pItem)
        {
            case 2:
            {
                
                strings = new String[]
                        { context.getString(R.string.FUNCTION_ETC_CO),
                                context.getString(R.string.FUNCTION_GENERAL_SALES),
                                context.getString(R.string.FUNCTION_MARKETING),
                                context.getString(R.string.FUNCTION_SALES_CO),
                                context.getString(R.string.FUNCTION_ADMINISTRATION_CO),
                                context.getString(R.string.FUNCTION_HUMAN_RESOURCES_CO),
                                context.getString(R.string.FUNCTION_ACCOUNTING),
                                context.getString(R.string.FUNCTION_FINANCE_CO),
                                context.getString(R.string.FUNCTION_LEGAL_SERVICES_CO),
                                context.getString(R.string.FUNCTION_DEVELOPMENT_ETC_CO),
                                context.getString(R.string.FUNCTION_REGISTERED_PUBLIC_ACCOUNTANT),
                                context.getString(R.string.FUNCTION_TAX_ACCOUNTANT),
                                context.getString(R.string.FUNCTION_LEGAL_AFFAIRS_ATTORNEY), };
            }
                break;
            case 3:
            {
                strings = new String[]
                        { context.getString(R.string.GROUP_COMPANY),
                                context.getString(R.string.GROUP_DEPARTMENT_CO),
                                context.getString(R.string.GROUP_AFFILIATE),
                                context.getString(R.string.GROUP_CO) };
                
            }
                break;
            case 4:
                strings = new String[]
                        { context.getString(R.string.MINE_TITLE),
                                context.getString(R.string.MINE_EMAIL),
                                context.getString(R.string.MINE_PHONE),
                                context.getString(R.string.MINE_FAX) };
                break;
            default:
                
                break;
        }
        return strings;
    }
    
    /**
     * Returns 0 when the statement ran, -1 when no writable database is available, and 2 when a
     * non-SQL exception was logged; SQLExceptions are rethrown.
     */
    private int execSql(String query) {
        int extractStatus = -1;
        this.database = this.dbHelper.getWritableDatabase();
        
        if (this.database != null)
        {
            try
            {
                this.database.execSQL(query);
                
                extractStatus = 0;
            }
            catch (SQLException sqle)
            {
                ATLog.logInfo();
                
                throw sqle;
            }
            catch (Exception e)
            {
                extractStatus = 2;
                ATLog.logInfo();
            }
            
        }
        
        return extractStatus;
    }

    /**
     * Adds no behaviour to SQLiteCursor; it exists so rawQuery can obtain cursors of this type
     * through its Factory and return them as DataBaseCursor.
     */
    public static class DataBaseCursor extends SQLiteCursor {
        public DataBaseCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
            super(db, driver, editTable, query);
        }

        /**
         * Passed to rawQueryWithFactory so every query cursor made by this class is a
         * DataBaseCursor.
         */
        public static class Factory implements SQLiteDatabase.CursorFactory {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
                return new DataBaseCursor(db, masterQuery, editTable, query);
            }
        }
    }
}
