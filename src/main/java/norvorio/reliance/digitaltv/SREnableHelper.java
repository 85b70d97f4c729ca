/*
 * Stores a text flag in its own SQLite database. addEnable appends a value, getEnable reads one
 * back, and clearDb removes them all. Each method opens the shared db field, uses it and closes
 * it.
 */
package norvorio.reliance.digitaltv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SREnableHelper extends SQLiteOpenHelper {
	
	SQLiteDatabase db;
	

	String ChannelName="ChannelName";
			
	public SREnableHelper(Context context) {
		super(context, "dbSRENable", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE SREnable1(Enable TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS SREnable1");
		onCreate(db);
	}

	public void open() {
		db = this.getWritableDatabase();
	}

	@Override
	public void close() {
		db.close();
	}

	/**
	 * Appends rather than replaces, so repeated calls add more rows.
	 */
	public long addEnable(String Enable) {
		long x = 0;

		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("Enable", Enable);
			x = db.insert("SREnable1", null, cv);
			close();

		} catch (Exception e) {

		}
		return x;

	}

	/**
	 * The query is DISTINCT and unordered, so duplicate values collapse into one row. After
	 * inserting "1", "0" and "1", the last result row need not be the latest value. Returns ""
	 * when the table is empty.
	 */
	public String getEnable() {
		String Enable = "";
		try {
			String[] columns = new String[] { "Enable" };
			open();
			Cursor c = db.query(true, "SREnable1", columns, null, null, null,
					null, null, null);
			int iSCN = c.getColumnIndex("Enable");
			c.moveToLast();
			Enable = c.getString(iSCN);
			c.close();
			close();
			System.out.println("Enable = " + Enable);
		} catch (Exception e) {
			close();
		}
		return Enable;
	}
	
	public void clearDb() {
		try {
			open();
			db.execSQL("delete from SREnable1");
			close();
		} catch (Exception e) {

		}
	}

	

}
