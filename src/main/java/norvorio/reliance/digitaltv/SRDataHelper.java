/*
 * Keeps a second, separate SQLite database, SRDB2, with one table of service-request actions keyed
 * by Main_Type, Sub_Type and ServiceRequestID. AddServiceReqSteps appends rows. A lookup can start
 * at GetSub_Type, which lists the Sub_Type values for a ServiceRequestID, and pass each value to
 * GetActions, GetActions_Type and GetAction_Param, which return per-row values for that Sub_Type.
 * Each method calls open() to refresh the shared db field, works on it and calls close(), and
 * exceptions are swallowed so the partial result, "" or 0 comes back.
 */
package norvorio.reliance.digitaltv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class SRDataHelper extends SQLiteOpenHelper {
	
	/**
	 * Shared connection that each open() replaces. close() needs it to be set.
	 */
	SQLiteDatabase db;
	
	String ErrorCode="ErrorCode";
	public SRDataHelper(Context context) {
		// This database file is separate from dbSR1, so clearing or upgrading one leaves the other
		// untouched.
		super(context, "SRDB2", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Sub_Type is declared without a type, so SQLite gives that column no type affinity. Every
		// other column is TEXT.
		db.execSQL("CREATE TABLE ServiceReq2(Main_Type TEXT,Sub_Type,Action_ID TEXT,Actions TEXT,Actions_Type TEXT,Action_Param Text,ServiceRequestID TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS ServiceReq2");
		onCreate(db);
	}

	public void open() {
		db = this.getWritableDatabase();
	}

	/**
	 * This query is non-distinct, like those in GetActions_Type and GetAction_Param. All three run
	 * against the same table with the same filter, so for one Sub_Type they return the same number
	 * of entries, one per matching row.
	 */
	public ArrayList<String> GetActions(String Sub_Type) {
		ArrayList<String> List = new ArrayList<String>();
		try {
			String[] columns = new String[] { "Actions" };
			open();
			Cursor c = db.query(false, "ServiceReq2", columns, "Sub_Type=?",
					new String[] { String.valueOf(Sub_Type) }, null, null, null, null);
			int iActions = c.getColumnIndex("Actions");
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				List.add(c.getString(iActions));
			}
			
			close();
		} catch (Exception e) {
			
		}
		return List;
	}
	
	public ArrayList<String> GetActions_Type(String Sub_Type) {
		ArrayList<String> List = new ArrayList<String>();
		try {
			String[] columns = new String[] { "Actions_Type" };
			open();
			Cursor c = db.query(false, "ServiceReq2", columns, "Sub_Type=?",
					new String[] { String.valueOf(Sub_Type) }, null, null, null, null);
			int iActionsType = c.getColumnIndex("Actions_Type");
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				List.add(c.getString(iActionsType));
			}
			System.out.println("iActionsType = " + iActionsType);
			System.out.println("iActionsType = " + List);
			
			close();
		} catch (Exception e) {
			
		}
		return List;
	}
	
	public ArrayList<String> GetAction_Param(String Sub_Type) {
		ArrayList<String> List = new ArrayList<String>();
		try {
			String[] columns = new String[] { "Action_Param" };
			open();
			Cursor c = db.query(false, "ServiceReq2", columns, "Sub_Type=?",
					new String[] { String.valueOf(Sub_Type) }, null, null, null, null);
			int iActionParam = c.getColumnIndex("Action_Param");
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				List.add(c.getString(iActionParam));
			}
			System.out.println("iActionParam = " + iActionParam);
			
			close();
		} catch (Exception e) {
			
		}
		return List;
	}

	@Override
	public void close() {
		db.close();
	}

	/**
	 * Returns Action_ID from the last row of an unordered DISTINCT query. On an empty table
	 * getString throws, the catch closes the connection, and "" is returned.
	 */
	public String getActionId() {
		String Action_ID = "";
		try {
			String[] columns = new String[] { "Action_ID" };
			open();
			Cursor c = db.query(true, "ServiceReq2", columns, null, null, null,
					null, null, null);
			int iAction_ID = c.getColumnIndex("Action_ID");
			c.moveToLast();
			Action_ID = c.getString(iAction_ID);
			c.close();
			close();
			System.out.println("Action_ID = " + Action_ID);
		} catch (Exception e) {
			close();
		}
		return Action_ID;
	}

	/**
	 * Appends one row with all seven columns. Returns the new row id, -1 if SQLite rejects the
	 * row, or 0 if an exception is thrown.
	 */
	public long AddServiceReqSteps(String Main_Type, String Sub_Type,String Action_ID,String Actions,String Actions_Type,String Action_Param,String ServiceRequestID) {
		long x = 0;
		try {
			System.out.println("Entered insert");
			open();
			
			ContentValues cv = new ContentValues();
			
			cv.put("Main_Type", Main_Type);
			cv.put("Sub_Type", Sub_Type);
			cv.put("Action_ID", Action_ID);
			cv.put("Actions", Actions);
			cv.put("Actions_Type", Actions_Type);
			cv.put("Action_Param", Action_Param);
			cv.put("ServiceRequestID", ServiceRequestID);
			
			x = db.insert("ServiceReq2", null, cv);
			close();
		} catch (Exception e) {
		}
		return x;
	} 
	
	/**
	 * Returns each distinct Main_Type in the whole table.
	 */
	public ArrayList<String> GetMain_Type() {
		ArrayList<String> List = new ArrayList<String>();
		try {
			String[] columns = new String[] { "Main_Type" };
			open();
			Cursor c = db.query(true, "ServiceReq2", columns, null,
					null, null, null, null, null);
			int iMain_Type = c.getColumnIndex("Main_Type");
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				List.add(c.getString(iMain_Type));
			}
			
			close();
		} catch (Exception e) {
			
		}
		return List;
	}
	
	/**
	 * Returns the distinct Sub_Type values for one ServiceRequestID. A null ID is passed to the
	 * query as the text "null".
	 */
	public ArrayList<String> GetSub_Type(String ServiceRequestID) {
		ArrayList<String> List = new ArrayList<String>();
		try {
			String[] columns = new String[] { "Sub_Type" };
			open();
			Cursor c = db.query(true, "ServiceReq2", columns, "ServiceRequestID=?",
					new String[] { String.valueOf(ServiceRequestID) }, null, null, null, null);
			int iSub_Type = c.getColumnIndex("Sub_Type");
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				List.add(c.getString(iSub_Type));
			}
			
			close();
		} catch (Exception e) {
			
		}
		return List;
	}
	
	/**
	 * Deletes every row but keeps the table, so later inserts need no onCreate.
	 */
	public void clearSRDb() { 
		try { 
			open(); 
			db.execSQL("delete from ServiceReq2"); 
			close(); 
		} catch (Exception e) { 
			
		} 
	} 

}
