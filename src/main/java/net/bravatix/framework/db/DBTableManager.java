/*
 * Base for table managers: each instance keeps the database returned by
 * Database.getInstance().openSQLiteDatabase() when it is constructed.
 */
package net.bravatix.framework.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 表管理.
 */
public abstract class DBTableManager {
    protected SQLiteDatabase mSQLiteDatabase;

    public DBTableManager() {
        mSQLiteDatabase =Database.getInstance().openSQLiteDatabase();
    }
}
