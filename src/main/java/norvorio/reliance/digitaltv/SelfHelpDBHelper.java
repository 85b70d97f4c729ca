/*
 * Holds self-help troubleshooting steps in the SQLite database dbReliance4, each step being an
 * error code, a description, a step number and an action text. addChannel writes a step,
 * getErrorCode lists the known codes, getErrorSteps fetches the actions for one code and step, and
 * clearDb empties the table. Each method opens the shared db field, uses it and closes it, and
 * exceptions leave the partial result or 0.
 */
package norvorio.reliance.digitaltv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class SelfHelpDBHelper extends SQLiteOpenHelper {
	
	SQLiteDatabase db;
	
	String ErrorCode="ErrorCode";
	public SelfHelpDBHelper(Context context) {
		super(context, "dbReliance4", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE SelfHelpSteps(ErrorCode TEXT,ErrorDescription TEXT,StepNumber TEXT,Action TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS dbReliance4");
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
	 * Inserts one step row into SelfHelpSteps. Returns the new row id, -1 if SQLite rejects the
	 * row, or 0 if an exception is thrown.
	 */
	public long addChannel(String ErrorCode, String ErrorDescription,String StepNumber, String Action) {
		long x = 0;

		try {
			open();

			ContentValues cv = new ContentValues();
			cv.put("ErrorCode", ErrorCode);
			cv.put("ErrorDescription", ErrorDescription);
			cv.put("StepNumber", StepNumber);
			cv.put("Action", Action);
			
			x = db.insert("SelfHelpSteps", null, cv);
			close();

		} catch (Exception e) {
		}
		return x;

	}

	/**
	 * The query is DISTINCT, so a code that has several steps appears only once.
	 */
	public ArrayList<String> getErrorCode() {
		ArrayList<String> List = new ArrayList<String>();
		try {
			String[] columns = new String[] { "ErrorCode" };
			open();
			Cursor c = db.query(true, "SelfHelpSteps", columns, null,
					null, null, null, null, null);
			int iCategory = c.getColumnIndex("ErrorCode");
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				List.add(c.getString(iCategory));
			}
			close();
		} catch (Exception e) {
		}
		return List;

	}

	/**
	 * StepNumber is TEXT, so both filters compare as strings: "1" matches a row stored as "1" but
	 * not one stored as "01". The query is DISTINCT, so identical actions for the same step come
	 * back once.
	 */
	public ArrayList<String> getErrorSteps(String ErrorCode, String strFirstStep) {
		ArrayList<String> List = new ArrayList<String>();
		try {
			String[] columns = new String[] { "Action" };
			open();
			Cursor c = db.query(true, "SelfHelpSteps", columns,
					"ErrorCode=? and StepNumber=?",
					new String[] { String.valueOf(ErrorCode), String.valueOf(strFirstStep) },
					null, null, null, null);
			int iCategory = c.getColumnIndex("Action");
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				List.add(c.getString(iCategory));
			}
			close();
		} catch (Exception e) {
		}
		return List;

	}
	/**
	 * Removes every step but keeps the table.
	 */
	public void clearDb() {
		try {
			open();
			db.execSQL("delete from SelfHelpSteps");
			close();
		} catch (Exception e) {

		}
	}

}
