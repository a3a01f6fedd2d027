/*
 * Holds SQLite DDL for the app's tables. The basic set creates three tables, each with an integer
 * primary key and two text columns. Because IF NOT EXISTS is used, rerunning them is harmless. The
 * public static arrays are not final, so any code can replace them.
 */
package net.bravatix.common;

public class DBTable {
    /** 创建基础数据表的语句 */
    public static String[] TABLE_BASIC_CREATE = {
    "CREATE TABLE IF NOT EXISTS table_industry (_id INTEGER PRIMARY KEY,industry TEXT,id TEXT)",
    "CREATE TABLE IF NOT EXISTS table_company (_id INTEGER PRIMARY KEY,company TEXT,id TEXT)",
    "CREATE TABLE IF NOT EXISTS table_deal (_id INTEGER PRIMARY KEY,deal TEXT,id TEXT)",};

    /** 工作表创建语句 */
    public static String[] TABLE_WORK_CREATE = {};

    /** 辅助表创建语句 */
    public static String[] TABLE_OTHER_CREATE = {};

    /** 清除用户数据表 */
    public static void clearUserDataTable() {
    }

    /** 清除不是今天的数据表 */
    public static void cleanNotTodayTables() {
    }

}
