/*
 * Small database interface the DAOs call: insert, update and delete on a table, raw SQL queries
 * and statements, and transactions used in begin, mark-successful, end order.
 */
package org.dorronix.cloudmusic.db;

import android.content.ContentValues;
import android.database.Cursor;

public interface SqlDatabase {

    public long insert(String table, ContentValues values);

    public Cursor query(String sql, String[] selectionArgs);

    public void beginTransaction();

    public void execSql(String sql);

    public void update(String table, ContentValues updateContentValues, String where, String[] args);

    public void delete(String table, String selection, String[] selectionArgs);

    public void endTransaction();

    public void setTransactionSuccessful();
}
