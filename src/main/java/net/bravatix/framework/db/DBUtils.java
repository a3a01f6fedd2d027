/*
 * Lazily created singleton for table-level database operations. It goes through Database so the
 * database is open before any statement runs.
 */
package net.bravatix.framework.db;

/**
 * 数据库操作工具
 */
public class DBUtils {
    private static DBUtils mInstance = null;

    public static synchronized DBUtils getInstance() {
        if (mInstance == null) {
            mInstance = new DBUtils();
        }
        return mInstance;
    }

    private DBUtils() {
    }

    /**
     * 清空表中所有记录
     */
    public void clearTable(String table) {
        // Passing a null where clause to delete removes every row, while the table itself is kept.
        Database.getInstance().openSQLiteDatabase().delete(table, null, null);
    }
}
