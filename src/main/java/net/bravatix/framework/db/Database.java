/*
 * Lazily created singleton that owns a single SQLiteDatabase handle. openSQLiteDatabase opens the
 * database on first use or after it has closed, and runs every statement in
 * DBTable.TABLE_BASIC_CREATE each time it opens.
 */
package net.bravatix.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import net.bravatix.EhubApplication;
import net.bravatix.common.DBTable;

/**
 * 应用数据库，单例
 */
public class Database {
    private static final String DB_NAME = "ehub.db";
    private static Database mInstance = null;
    private SQLiteDatabase mSQLiteDatabase = null;
    /**
     * Records which application context opened the handle, so a different context causes a reopen.
     */
    private Context mContext = null;

    public static synchronized Database getInstance() {
        if (mInstance == null) {
            mInstance = new Database();
        }
        return mInstance;
    }

    private Database() {
    }

    /**
     * 打开(不存在则创建)数据库并建基础表；同一应用上下文已打开时直接返回
     */
    public synchronized SQLiteDatabase openSQLiteDatabase() {
        Context context = EhubApplication.getAppContext();
        // The database is reopened when there is no handle, the handle has been closed, or the
        // application context has changed; otherwise the cached handle is returned.
        if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen() || mContext != context) {
            mContext = context;
            mSQLiteDatabase = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            // These statements run on every reopen, so each must succeed when its table already
            // exists, or the reopen throws.
            for (String sql : DBTable.TABLE_BASIC_CREATE) {
                mSQLiteDatabase.execSQL(sql);
            }
        }
        return mSQLiteDatabase;
    }
}
