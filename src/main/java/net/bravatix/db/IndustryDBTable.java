/*
 * Keeps industry type/id text pairs in a SQLite table reached through one lazily created shared
 * instance. saveData appends rows through the inherited mSQLiteDatabase, getIndustryType turns an
 * id back into its type, and CREATE_TABLE_INDUSTRY holds the schema.
 */
package net.bravatix.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import net.bravatix.framework.db.DBTableManager;

@SuppressLint("UseValueOf")
public class IndustryDBTable extends DBTableManager {
	public static final String TABLE_INDUSTRY = "table_industry";
	/**
	 * Creates an integer primary key _ID and the text columns "industry" and "id"; IF NOT EXISTS
	 * makes repeated execution harmless.
	 */
	public static final String CREATE_TABLE_INDUSTRY = "CREATE TABLE IF NOT EXISTS " + TABLE_INDUSTRY + " ("
			+ IndustryColumns._ID + " INTEGER PRIMARY KEY," + IndustryColumns.TABLE_INDUSTRY_TYPE + " TEXT,"
			+ IndustryColumns.TABLE_INDUSTRY_ID + " TEXT)";

	public interface IndustryColumns extends BaseColumns {

		String TABLE_INDUSTRY_TYPE = "industry";
		String TABLE_INDUSTRY_ID = "id";
	}

	private static IndustryDBTable mInstance = null;

	/**
	 * The instance is built on the first call; after clearInstance the next call constructs a new
	 * one.
	 */
	public static IndustryDBTable getInstance() {
		if (mInstance == null) {
			mInstance = new IndustryDBTable();
		}
		return mInstance;
	}

	public void clearInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}

	private IndustryDBTable() {

	}
	
	/**
	 * Inserts a fresh row on every call with no duplicate check, and returns true whatever insert
	 * reports.
	 */
	public boolean saveData(String industry,String industryId) {
		ContentValues cv = new ContentValues();
		cv.put(IndustryColumns.TABLE_INDUSTRY_TYPE, industry);
		cv.put(IndustryColumns.TABLE_INDUSTRY_ID, industryId);
		mSQLiteDatabase.insert(TABLE_INDUSTRY, null, cv);
		return true;
	}

	/**
	 * Looks up rows whose id equals the argument and reads the type of the first; with no match
	 * the initial "" is returned.
	 */
	public String getIndustryType(String id) {
		String type = "";
		Cursor cur = mSQLiteDatabase.query(true, IndustryDBTable.TABLE_INDUSTRY, null, IndustryColumns.TABLE_INDUSTRY_ID + "=?", new String[] { id },
				null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			type = cur.getString(cur.getColumnIndex(IndustryColumns.TABLE_INDUSTRY_TYPE));
		}
		if (cur != null) {
			cur.close();
		}
		return type;
	}
}
