/*
 * Stores troubleshooting steps and service-request actions in a local SQLite database named dbSR1,
 * which has two text-only tables, SRSteps and ServiceReqSteps. Most methods call open() to load
 * the shared db field, run one insert, query or delete, and then call close(), so the field holds
 * a live connection only between those two steps. Readers turn a cursor into a list or a single
 * string, and most of them swallow exceptions and return the partial list, "" or 0. The writers
 * addSR and AddServiceReqSteps fill the rows that the lookups by Sub_Type, ErrorCode, StepNumber
 * and ServiceRequestID read back.
 */
package norvorio.reliance.digitaltv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class SRDBHelper extends SQLiteOpenHelper {

	/**
	 * Connection shared by every method that calls open(). Each open() replaces it, and close()
	 * dereferences it, so close() throws NullPointerException if open() has never run.
	 */
	SQLiteDatabase db;

	/**
	 * Holds the column name as text. The parameter in addSR and the local in getECode shadow it,
	 * so inside those methods ErrorCode means the argument or the local instead.
	 */
	String ErrorCode="ErrorCode";
	public SRDBHelper(Context context) {
		// Database file dbSR1 at version 1. onCreate runs only when the file does not exist yet.
		super(context, "dbSR1", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column is TEXT, so step numbers and IDs compare as strings, not as numbers.
		db.execSQL("CREATE TABLE SRSteps(StepID TEXT,ErrorCode TEXT,ErrorDescription TEXT,StepNumber TEXT,Action TEXT,ServiceRequestID TEXT)");
		db.execSQL("CREATE TABLE ServiceReqSteps(Main_Type TEXT,Sub_Type TEXT,Actions TEXT,Actions_Type TEXT,Action_Param Text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops the tables instead of migrating them, so raising the version discards every stored
		// step.
		db.execSQL("DROP TABLE IF EXISTS SRSteps");
		db.execSQL("DROP TABLE IF EXISTS ServiceReqSteps");
		onCreate(db);
	}

	/**
	 * Must run before any use of db. Each call fetches the helper's writable database and stores
	 * it in the field.
	 */
	public void open() {
		db = this.getWritableDatabase();
	}

	/**
	 * Returns the distinct Actions for rows whose Sub_Type matches. String.valueOf turns a null
	 * argument into the text "null", which matches only rows holding that literal. On any failure,
	 * such as a missing table, the list built so far is returned, possibly empty.
	 */
	public ArrayList<String> GetActions(String Sub_Type) {
		ArrayList<String> List = new ArrayList<String>();
		try {
			String[] columns = new String[] { "Actions" };
			open();
			Cursor c = db.query(true, "ServiceReqSteps", columns, "Sub_Type=?",
					new String[] { String.valueOf(Sub_Type) }, null, null, null, null);
			int iActions = c.getColumnIndex("Actions");
			// isAfterLast is true for an empty cursor, so with no matching rows the loop body
			// never runs.
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				List.add(c.getString(iActions));
			}
			c.close();
			close();
		} catch (Exception e) {
			
		}
		return List;
	}
	/**
	 * Unlike GetActions, this query is not DISTINCT, so repeated values are kept. For the same
	 * Sub_Type this list can be longer than the one GetActions returns.
	 */
	public ArrayList<String> GetActions_Type(String Sub_Type) {
		ArrayList<String> List = new ArrayList<String>();
		try {
			String[] columns = new String[] { "Actions_Type" };
			open();
			Cursor c = db.query(false, "ServiceReqSteps", columns, "Sub_Type=?",
					new String[] { String.valueOf(Sub_Type) }, null, null, null, null);
			int iActionsType = c.getColumnIndex("Actions_Type");
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				List.add(c.getString(iActionsType));
			}
			
			c.close();
			close();
		} catch (Exception e) {
			
		}
		return List;
	}
	
	/**
	 * Uses the same non-distinct lookup as GetActions_Type but reads Action_Param.
	 */
	public ArrayList<String> GetAction_Param(String Sub_Type) {
		ArrayList<String> List = new ArrayList<String>();
		try {
			String[] columns = new String[] { "Action_Param" };
			open();
			Cursor c = db.query(false, "ServiceReqSteps", columns, "Sub_Type=?",
					new String[] { String.valueOf(Sub_Type) }, null, null, null, null);
			int iActionParam = c.getColumnIndex("Action_Param");
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				List.add(c.getString(iActionParam));
			}
			
			c.close();
			close();
		} catch (Exception e) {
			
		}
		return List;
	}

	/**
	 * Overrides the helper's close without calling super, so it closes only the connection stored
	 * in db.
	 */
	@Override
	public void close() {
		db.close();
	}

	/**
	 * COUNT(*) always returns exactly one row, so moveToFirst succeeds even on an empty table and
	 * the result is 0. Nothing here catches exceptions.
	 */
	public int getcount1() {
		open();
		String query = "SELECT COUNT(*) FROM SRSteps";
		Cursor c = db.rawQuery(query, null);
		c.moveToFirst();
		int numRows = c.getInt(0);
		c.close();
		close();
		return numRows;
	}

	/**
	 * Counts by loading every SRSteps row and reading the cursor's size. It uses a local readable
	 * connection, so it leaves the db field untouched and does not close it.
	 */
	public int getcount() {
		String countQuery = "SELECT  * FROM  SRSteps";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int cnt = cursor.getCount();
		cursor.close();
		return cnt;
	}

	/**
	 * Appends one step row and returns its row id. insert gives -1 when the row cannot be written,
	 * and the result stays 0 if open() or another call throws.
	 */
	public long addSR(String StepID, String ErrorCode, String ErrorDescription,
			String StepNumber, String Action,String ServiceRequestID) {
		long x = 0;

		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("StepID", StepID);
			cv.put("ErrorCode", ErrorCode);
			cv.put("ErrorDescription", ErrorDescription);
			cv.put("StepNumber", StepNumber);
			cv.put("Action", Action);
			cv.put("ServiceRequestID", ServiceRequestID);
			x = db.insert("SRSteps", null, cv);
			
			System.out.println("***********StepID**********"+StepID);
			System.out.println("***********ErrorCode**********"+ErrorCode);
			System.out.println("***********ErrorDescription**********"+ErrorDescription);
			System.out.println("***********StepNumber**********"+StepNumber);
			System.out.println("***********Action**********"+Action);
			System.out.println("***********ServiceRequestID**********"+ServiceRequestID);
			
			close();

		} catch (Exception e) {

		}
		return x;

	}

	/**
	 * Returns each distinct ErrorCode in SRSteps, taken across every service request.
	 */
	public ArrayList<String> getErrorCode() {
		ArrayList<String> List = new ArrayList<String>();
		try {
			String[] columns = new String[] { "ErrorCode" };
			open();
			Cursor c = db.query(true, "SRSteps", columns, null, null, null,
					null, null, null);
			int iCategory = c.getColumnIndex("ErrorCode");
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				List.add(c.getString(iCategory));
			}
			c.close();
			close();
		} catch (Exception e) {
		}
		return List;

	}
	
	/**
	 * Reads the last row of an unordered DISTINCT query, so the result is the last distinct value
	 * SQLite returns, which need not be the most recently inserted. On an empty table getString
	 * throws, the catch closes the connection, and "" is returned.
	 */
	public String getSRId() {
		String SRID = "";
		try {
			String[] columns = new String[] { "ServiceRequestID" };
			open();
			Cursor c = db.query(true, "SRSteps", columns, null, null, null,
					null, null, null);
			int iSCN = c.getColumnIndex("ServiceRequestID");
			c.moveToLast();
			SRID = c.getString(iSCN);
			c.close();
			close();
			System.out.println("SRID = " + SRID);
		} catch (Exception e) {
			close();
		}
		return SRID;
	}

	/**
	 * Follows the same last-row pattern as getSRId but reads ErrorCode. The local variable shadows
	 * the field.
	 */
	public String getECode() {
		String ErrorCode = "";
		try {
			String[] columns = new String[] { "ErrorCode" };
			open();
			Cursor c = db.query(true, "SRSteps", columns, null, null, null,
					null, null, null);
			int iSCN = c.getColumnIndex("ErrorCode");
			c.moveToLast();
			ErrorCode = c.getString(iSCN);
			c.close();
			close();
			System.out.println("ErrorCode = " + ErrorCode);
		} catch (Exception e) {
			close();
		}
		return ErrorCode;
	}

	/**
	 * Returns the StepNumber from the last distinct row matching ECode, or "" when no row matches.
	 */
	public String getStepNo(String ECode) {
		String StepNumber = "";
		try {
			String[] columns = new String[] { "StepNumber" };
			open();
			Cursor c = db.query(true, "SRSteps", columns, "ErrorCode=?",
					new String[] { String.valueOf(ECode) }, null, null, null, null);
			int iSCN = c.getColumnIndex("StepNumber");
			c.moveToLast();
			StepNumber = c.getString(iSCN);
			c.close();
			close();
			System.out.println("StepNumber = " + StepNumber);
		} catch (Exception e) {
			close();
		}
		return StepNumber;

	}

	/**
	 * The int is wrapped in quotes so it compares against the TEXT column as a string: 3 matches
	 * '3' but not '03'. On failure the stack trace is printed and "" is returned.
	 */
	public String getAction(int StepNumber) {
		String Action = "";
		try {
			String[] columns = new String[] { "Action" };
			open();
			Cursor c = db.query(true, "SRSteps", columns, "StepNumber='"
					+ StepNumber + "'", null, null, null, null, null);
			int iSCN = c.getColumnIndex("Action");
			c.moveToLast();
			Action = c.getString(iSCN);
			c.close();
			close();
			System.out.println("Action = " + Action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Action;

	}

	/**
	 * Returns the distinct Actions of rows that match both the error code and the ServiceRequestID
	 * passed as strSRStep.
	 */
	public ArrayList<String> getSRSteps(String ErrorCode, String strSRStep) {
		ArrayList<String> List = new ArrayList<String>();
		try {
			String[] columns = new String[] { "Action" };
			open();
			Cursor c = db.query(true, "SRSteps", columns,
					"ErrorCode=? and ServiceRequestID=?",
					new String[] { String.valueOf(ErrorCode), String.valueOf(strSRStep) },
					null, null, null, null);
			int iCategory = c.getColumnIndex("Action");
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				List.add(c.getString(iCategory));
			}
			c.close();
			close();
		} catch (Exception e) {
		}
		return List;

	}
	
	/**
	 * Appends one ServiceReqSteps row. The return value follows the same rule as addSR.
	 */
	public long AddServiceReqSteps(String Main_Type, String Sub_Type,String Actions,String Actions_Type,String Action_Param) {
		long x = 0;
		try {
			System.out.println("Entered insert");
			open();

			ContentValues cv = new ContentValues();
			
			cv.put("Main_Type", Main_Type);
			cv.put("Sub_Type", Sub_Type);
			cv.put("Actions", Actions);
			cv.put("Actions_Type", Actions_Type);
			cv.put("Action_Param", Action_Param);
			
			x = db.insert("ServiceReqSteps", null, cv);
			close();
		} catch (Exception e) {
		}
		return x;
	} 
	
	/**
	 * Empties only SRSteps. The rows in ServiceReqSteps and both table definitions stay.
	 */
	public void clearDb() { 
		try { 
			open(); 
			db.execSQL("delete from SRSteps"); 
			close(); 
		} catch (Exception e) { 

		} 
	} 
	

}
