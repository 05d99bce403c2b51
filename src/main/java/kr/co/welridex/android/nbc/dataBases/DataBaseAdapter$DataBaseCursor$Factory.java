package kr.co.welridex.android.nbc.dataBases;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class DataBaseAdapter$DataBaseCursor$Factory implements SQLiteDatabase.CursorFactory {
    @Override
    public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
        return new DataBaseAdapter$DataBaseCursor(db, masterQuery, editTable, query);
    }
}
