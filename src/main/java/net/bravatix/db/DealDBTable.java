/*
 * Keeps deal type/id text pairs in a SQLite table behind a single lazily created instance.
 * saveData adds rows, getDealType maps an id back to its type by an exact-match query, and
 * CREATE_TABLE_DEAL gives the table's schema.
 */
package net.bravatix.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import net.bravatix.framework.db.DBTableManager;

@SuppressLint("UseValueOf")
public class DealDBTable extends DBTableManager {
	public static final String TABLE_DEAL = "table_deal";
	public static final String CREATE_TABLE_DEAL = "CREATE TABLE IF NOT EXISTS " + TABLE_DEAL + " ("
			+ DealColumns._ID + " INTEGER PRIMARY KEY," + DealColumns.TABLE_DEAL_TYPE + " TEXT,"
			+ DealColumns.TABLE_DEAL_ID + " TEXT)";

	public interface DealColumns extends BaseColumns {

		String TABLE_DEAL_TYPE = "deal";
		String TABLE_DEAL_ID = "id";
	}

	private static DealDBTable mInstance = null;

	/**
	 * Builds the instance on the first call; after clearInstance the next call creates a fresh
	 * object.
	 */
	public static DealDBTable getInstance() {
		if (mInstance == null) {
			mInstance = new DealDBTable();
		}
		return mInstance;
	}

	public void clearInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}

	private DealDBTable() {

	}
	
	/**
	 * Each call appends a row even if the id already exists, and true is returned regardless of
	 * the insert's outcome.
	 */
	public boolean saveData(String deal,String dealId) {
		ContentValues cv = new ContentValues();
		cv.put(DealColumns.TABLE_DEAL_TYPE, deal);
		cv.put(DealColumns.TABLE_DEAL_ID, dealId);
		mSQLiteDatabase.insert(TABLE_DEAL, null, cv);
		return true;
	}

	/**
	 * Matches the id column exactly; an unknown id gives "", and when several rows share the id
	 * the type comes from the first row returned.
	 */
	public String getDealType(String id) {
		String type = "";
		Cursor cur = mSQLiteDatabase.query(true, DealDBTable.TABLE_DEAL, null, DealColumns.TABLE_DEAL_ID + "=?", new String[] { id },
				null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			type = cur.getString(cur.getColumnIndex(DealColumns.TABLE_DEAL_TYPE));
		}
		if (cur != null) {
			cur.close();
		}
		return type;
	}
}
