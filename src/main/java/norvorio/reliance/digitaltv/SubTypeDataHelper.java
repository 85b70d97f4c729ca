/*
 * Stores service-request subtypes and their error lists in a local SQLite database with two
 * tables: one maps a subtype to a service request ID, and the other adds an error-list value to
 * that pair. Every method opens the writable database, runs one insert, delete or query and closes
 * it again, so callers never open or close it themselves. Exceptions are swallowed: an insert that
 * throws returns 0, a query returns what it had collected, and getSRId returns an empty string.
 */
package norvorio.reliance.digitaltv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

//DataBase
public class SubTypeDataHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "SRDB22";
	SQLiteDatabase db;

	public SubTypeDataHelper(Context context) {
		// Version 1; raising it makes SQLite run onUpgrade.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE GetSRSubTypes(SubType TEXT, ServiceRequestID TEXT)");
		db.execSQL("CREATE TABLE GetSRErrorListSubTypes(ErrorList TEXT, SubType TEXT, ServiceRequestID TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading keeps no data: both tables are dropped and recreated empty.
		db.execSQL("DROP TABLE IF EXISTS GetSRSubTypes");
		db.execSQL("DROP TABLE IF EXISTS GetSRErrorListSubTypes");
		onCreate(db);
	}

	public void open() {
		// Sets the shared db field that each method uses between its open and close calls.
		db = this.getWritableDatabase();
	}

	public void clearErrorList() {
		try {
			open();
			// Only the error-list table is emptied; subtype rows are left in place.
			db.execSQL("delete from GetSRErrorListSubTypes");
			close();
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * The argument is matched against the ErrorList column, and the ServiceRequestID of each
	 * matching row is returned.
	 */
	public ArrayList<String> GetErrorIDs(String SubType) {
		

		ArrayList<String> List = new ArrayList<String>();
		try {
		
			String[] columns = new String[] { "ServiceRequestID" };
			open();
			// The query is not distinct, so duplicate rows give duplicate IDs.
			Cursor c = db.query(false, "GetSRErrorListSubTypes", columns, "ErrorList=?", new String[] { SubType },
					null, null, null, null);
			int iCategoryFAQ = c.getColumnIndex("ServiceRequestID");
			// On an empty result the cursor starts after the last row, so the loop is skipped and
			// an empty list is returned.
			c.moveToFirst();

			while (!c.isAfterLast()) {
				List.add(c.getString(iCategoryFAQ));
				c.moveToNext();
			}

			close();
			return List;
		} catch (Exception e) {
			
		}
		return List;
	}
	
	public long addErrorListSubType(String errorList, String SubType, String ServiceRequestID) {
		long x = 0;
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("ErrorList", errorList);
			cv.put("SubType", SubType);
			cv.put("ServiceRequestID", ServiceRequestID);
			x = db.insert("GetSRErrorListSubTypes", null, cv);
			
			close();
		} catch (Exception e) {
			
		}
		return x;
	}

	
	
	/**
	 * Returns every ErrorList value without DISTINCT or ordering, so repeated values are kept.
	 */
	public ArrayList<String> GetErrorType() {
		

		ArrayList<String> List = new ArrayList<String>();
		try {
		
			String[] columns = new String[] { "ErrorList" };
			open();
			Cursor c = db.query(false, "GetSRErrorListSubTypes", columns, null, null,
					null, null, null, null);
			int iCategoryFAQ = c.getColumnIndex("ErrorList");
			c.moveToFirst();

			while (!c.isAfterLast()) {
				List.add(c.getString(iCategoryFAQ));
				c.moveToNext();
			}

			close();
			return List;
		} catch (Exception e) {
			
		}
		return List;
	}
	
	
	

	public long addSubType(String SubType, String ServiceRequestID) {
		long x = 0;
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("SubType", SubType);
			cv.put("ServiceRequestID", ServiceRequestID);
			x = db.insert("GetSRSubTypes", null, cv);
			close();
		} catch (Exception e) {
			
		}
		return x;
	}

	public void clearDb() {
		try {
			open();
			db.execSQL("delete from GetSRSubTypes");
			close();
		} catch (Exception e) {
			
		}
	}
	/**
	 * Distinct subtypes in ascending order, e.g. rows B, A, B give [A, B].
	 */
	public ArrayList<String> GetSubType1() {
		
		ArrayList<String> List = new ArrayList<String>();
		try {
		
			String[] columns = new String[] { "SubType" };
			open();
			Cursor c = db.query(true, "GetSRSubTypes", columns, null, null,
					null, null, "SubType ASC", null);
			int iCategoryFAQ = c.getColumnIndex("SubType");
			c.moveToFirst();

			while (!c.isAfterLast()) {
				List.add(c.getString(iCategoryFAQ));
				c.moveToNext();
			}

			close();
			return List;
		} catch (Exception e) {
			
		}
		return List;
	}

	
	/**
	 * All matched rows share one SubType, so the sort on that column leaves the order of the
	 * distinct IDs to SQLite.
	 */
	public ArrayList<String> GetIDs(String SubType) {
		
		ArrayList<String> List = new ArrayList<String>();
		try {
		
			String[] columns = new String[] { "ServiceRequestID" };
			open();
			Cursor c = db.query(true, "GetSRSubTypes", columns, "SubType=?", new String[] { SubType },
					null, null, "SubType ASC", null);
			int iCategoryFAQ = c.getColumnIndex("ServiceRequestID");
			c.moveToFirst();

			while (!c.isAfterLast()) {
				List.add(c.getString(iCategoryFAQ));
				c.moveToNext();
			}

			close();
			return List;
		} catch (Exception e) {
			
		}
		return List;
	}
	/**
	 * Reverse lookup: the distinct subtypes stored for one service request ID.
	 */
	public ArrayList<String> GetSubType(String ServiceRequestID) {
		
		ArrayList<String> List = new ArrayList<String>();
		try {
		
			String[] columns = new String[] { "SubType" };
			open();
			Cursor c = db.query(true, "GetSRSubTypes", columns, "ServiceRequestID=?", new String[] { ServiceRequestID },
					null, null, "SubType ASC", null);
			int iCategoryFAQ = c.getColumnIndex("SubType");
			c.moveToFirst();

			while (!c.isAfterLast()) {
				List.add(c.getString(iCategoryFAQ));
				c.moveToNext();
			}

			close();
			return List;
		} catch (Exception e) {
			
		}
		return List;
	}
	/**
	 * Reads the last row of a distinct query with no ORDER BY; on an empty table getString throws
	 * and the empty default is returned.
	 */
	public String getSRId() {

		String SRID = "";
		try {
			String[] columns = new String[] { "ServiceRequestID" };

			open();
			Cursor c = db.query(true, "GetSRSubTypes", columns, null, null,
					null, null, null, null);
			int iSCN = c.getColumnIndex("ServiceRequestID");
			c.moveToLast();
			SRID = c.getString(iSCN);
			c.close();
			close();
			System.out.println("SRID = " +SRID); 
		} catch (Exception e) {
			close();
		}
		return SRID;
	}
	/**
	 * Deletes the same rows as clearDb.
	 */
	public void clearDB() {
		try {
			open();
			db.execSQL("delete from GetSRSubTypes");
			close();
		} catch (Exception e) {
			
		}

	}
}
