/*
 * Opens the app's SQLite database through SQLiteOpenHelper, with name, version and SQL text taken
 * from DataBaseAdapter. Creation runs the blank-line-separated create script in one transaction;
 * an upgrade runs line-separated statements in a transaction, then the create step.
 */
package kr.co.welridex.android.nbc.dataBases;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kr.co.welridex.android.nbc.common.ATLog;

final class DataBaseHelper extends SQLiteOpenHelper {
    public DataBaseHelper(Context context) {
        super(context, DataBaseAdapter.getDbName(), null, DataBaseAdapter.getDbVersion());
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * Skips whitespace-only pieces, so blank leftovers from splitting never reach execSQL.
     */
    private static void executeStatements(SQLiteDatabase db, String[] statements) {
        for(String statement : statements) {
            if (statement.trim().length() > 0) {
                db.execSQL(statement);
            }
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        String[] statements = DataBaseAdapter.createTableSql.split("\n\n");
        db.beginTransaction();;

        try {
            executeStatements(db, statements);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            ATLog.logInfo();
            throw e;
        } catch (Exception e) {
            ATLog.logInfo();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * oldVersion and newVersion are not read; onCreate runs afterwards in its own transaction.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String[] statements = DataBaseAdapter.getStoragePath().split("\n");
        db.beginTransaction();;

        try {
            executeStatements(db, statements);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            ATLog.logInfo();
            throw e;
        } catch (Exception e) {
            ATLog.logInfo();
        } finally {
            db.endTransaction();
        }

        // update 후 db create
        onCreate(db);
    }
}
