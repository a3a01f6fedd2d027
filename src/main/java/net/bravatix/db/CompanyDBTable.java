/*
 * Stores company name/id text pairs in a SQLite table through one lazily created shared instance,
 * and looks up either value from the other. CREATE_TABLE_COMPANY gives the schema, saveData adds
 * rows through the mSQLiteDatabase handle inherited from DBTableManager, and getCompanyId and
 * getCompanyName each run an exact-match query and read only the first row.
 */
package net.bravatix.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import net.bravatix.framework.db.DBTableManager;

@SuppressLint("UseValueOf")
public class CompanyDBTable extends DBTableManager {
	public static final String TABLE_COMPANY = "table_company";
	/**
	 * Builds an integer primary key _ID plus the text columns "company" and "id"; IF NOT EXISTS
	 * lets the statement run again on an existing database without error.
	 */
	public static final String CREATE_TABLE_COMPANY = "CREATE TABLE IF NOT EXISTS " + TABLE_COMPANY + " (" + CompanyColumns._ID
			+ " INTEGER PRIMARY KEY," + CompanyColumns.TABLE_COMPANY_NAME + " TEXT," + CompanyColumns.TABLE_COMPANY_ID
			+ " TEXT)";

	public interface CompanyColumns extends BaseColumns {

		String TABLE_COMPANY_NAME = "company";
		String TABLE_COMPANY_ID = "id";
	}

	private static CompanyDBTable mInstance = null;

	public static CompanyDBTable getInstance() {
		if (mInstance == null) {
			mInstance = new CompanyDBTable();
		}
		return mInstance;
	}

	public void clearInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}

	private CompanyDBTable() {

	}
	
	/**
	 * Every call inserts a new row with no uniqueness check, so saving the same pair twice leaves
	 * two rows; the method returns true whatever insert reports.
	 */
	public boolean saveData(String company,String companyId) {
		ContentValues cv = new ContentValues();
		cv.put(CompanyColumns.TABLE_COMPANY_NAME, company);
		cv.put(CompanyColumns.TABLE_COMPANY_ID, companyId);
		mSQLiteDatabase.insert(TABLE_COMPANY, null, cv);
		return true;
	}
	
	/**
	 * Reads the id column of the first row whose name matches exactly; if no row matches, the
	 * empty string set at the start is returned.
	 */
	public String getCompanyId(String companyName) {
		String Id = "";
		Cursor cur = mSQLiteDatabase.query(true, CompanyDBTable.TABLE_COMPANY, null, CompanyColumns.TABLE_COMPANY_NAME
				+ "=?", new String[] { companyName }, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			Id = cur.getString(cur.getColumnIndex(CompanyColumns.TABLE_COMPANY_ID));
		}
		if (cur != null) {
			cur.close();
		}
		return Id;		
	}
	
	/**
	 * Works like getCompanyId with the columns swapped: matches on the id column and returns the
	 * first row's name, or "" when nothing matches.
	 */
	public String getCompanyName(String companyId) {
		String name = "";
		Cursor cur = mSQLiteDatabase.query(true, CompanyDBTable.TABLE_COMPANY, null, CompanyColumns.TABLE_COMPANY_ID
				+ "=?", new String[] { companyId }, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			name = cur.getString(cur.getColumnIndex(CompanyColumns.TABLE_COMPANY_NAME));
		}
		if (cur != null) {
			cur.close();
		}
		return name;		
	}
}
