package kr.co.welridex.android.nbc.dataBases;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class DataBaseAdapter$DataBaseCursor extends SQLiteCursor {
    /**
     * Adds nothing to SQLiteCursor; it exists so the factory has a distinct cursor type to build.
     */
    public DataBaseAdapter$DataBaseCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        super(db, driver, editTable, query);
    }
}
