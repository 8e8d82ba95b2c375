/*
 * Implements SqlDatabase as one process-wide instance over a single writable SQLiteDatabase,
 * opened through MusicDatabaseHelper. Each method passes the call to the platform database and
 * catches any exception. A failure therefore shows up only as a -1 id from insert or a null cursor
 * from query. The other calls give no sign of failure.
 */
package org.dorronix.cloudmusic.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.dorronix.lib.utils.Logger;
import org.dorronix.lib.utils.LoggerFactory;

public class SqliteDatabase implements SqlDatabase {

    private static volatile SqlDatabase instance = null;

    private SQLiteDatabase database;

    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Opening the database for writing runs the helper's onCreate on a new file, so the schema
     * exists before any DAO uses this instance.
     */
    private SqliteDatabase(Context c) {
        MusicDatabaseHelper helper = new MusicDatabaseHelper(c);
        database = helper.getWritableDatabase();
    }

    public static SqlDatabase getInstance(Context c) {
        if (instance == null) {
            synchronized (SqliteDatabase.class) {
                if (instance == null) {
                    // The application context is kept so the instance does not hold on to an
                    // activity. Double-checked locking on the volatile field makes sure it is
                    // built only once.
                    instance = new SqliteDatabase(c.getApplicationContext());
                }
            }
        }

        return instance;
    }


    @Override
    public long insert(String table, ContentValues values) {
        long id = -1;
        try {
            id = database.insert(table, null, values);
        } catch (Exception e) {

        }
        return id;
    }

    @Override
    public Cursor query(String sql, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            StringBuilder builder = new StringBuilder();
            // Only logs the arguments. A null array ends in the catch and a null cursor, so
            // callers with no arguments pass an empty array.
            for (String arg : selectionArgs) {
                builder.append(arg).append(";");
            }
            logger.debug(sql + " arg = " + builder.toString());
            cursor = database.rawQuery(sql, selectionArgs);
        } catch (Exception e) {
        }

        return cursor;
    }

    @Override
    public void beginTransaction() {
        try {
            database.beginTransaction();
        } catch (Exception e) {
        }
    }

    @Override
    public void execSql(String sql) {
        try {
            database.execSQL(sql);
        } catch (Exception e) {
        }
    }

    @Override
    public void update(String table, ContentValues updateContentValues, String where, String[] args) {
        try {
            database.update(table, updateContentValues, where, args);
        } catch (Exception e) {
        }
    }

    @Override
    public void delete(String table, String selection, String[] selectionArgs) {
        try {
            database.delete(table, selection, selectionArgs);
        } catch (Exception e) {

        }
    }

    @Override
    public void endTransaction() {
        try {
            database.endTransaction();
        } catch (Exception e) {
        }
    }

    @Override
    public void setTransactionSuccessful() {
        try {
            database.setTransactionSuccessful();
        } catch (Exception e) {
        }
    }

}
