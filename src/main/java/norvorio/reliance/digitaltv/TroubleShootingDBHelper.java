/*
 * Keeps two local SQLite tables, SelfHelp error codes and FAQ question/answer pairs, in the
 * database "dbReliance3" at schema version 2. Every public method opens the shared db handle, runs
 * one insert, query or delete, and closes it again. Each swallows any exception, so callers see 0
 * or an empty list instead.
 */
package norvorio.reliance.digitaltv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class TroubleShootingDBHelper extends SQLiteOpenHelper {
	SQLiteDatabase db;
	String ErrorCode = "ErrorCode";

	public TroubleShootingDBHelper(Context context) {
		// Raising the version number makes onUpgrade drop and recreate both tables.
		super(context, "dbReliance3", null, 2);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE SelfHelp(ErrorCode TEXT)");
		db.execSQL("CREATE TABLE FAQsList(Question TEXT,Answer TEXT)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// All stored rows are lost on upgrade, and both tables come back empty.
		db.execSQL("DROP TABLE IF EXISTS SelfHelp");
		db.execSQL("DROP TABLE IF EXISTS FAQsList");
		onCreate(db);

	}

	public void open() {
		db = this.getWritableDatabase();
	}

	@Override
	public void close() {
		// Closes only the handle set by open, so open must have been called first.
		db.close();
	}

	// add SelfHelp
	public long addChannel(String ErrorCode) {
		// Stays 0 if an exception is thrown; db.insert itself returns -1 when the insert fails.
		long x = 0;
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put(this.ErrorCode, ErrorCode);
			x = db.insert("SelfHelp", null, cv);
			close();

		} catch (Exception e) {
		}
		return x;
	}

	// get SelfHelp
	public ArrayList<String> getErrorCode() {
		ArrayList<String> List = new ArrayList<String>();
		try {
			String[] columns = new String[] { ErrorCode };
			open();
			// The first argument true makes the query DISTINCT, so a duplicate error code is
			// returned once.
			Cursor c = db.query(true, "SelfHelp", columns, null, null, null,
					null, null, null);
			int iCategory = c.getColumnIndex(ErrorCode);
			for (c.moveToFirst(); !(c.isAfterLast()); c.moveToNext()) {
				List.add(c.getString(iCategory));

			}
			close();

		} catch (Exception e) {
		}
		return List;

	}

	// add FAQs
	public long addFAQs(String Questions, String Answer) {
		long x = 0;
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("Question", Questions);
			cv.put("Answer", Answer);
			x = db.insert("FAQsList", null, cv);
			close();

		} catch (Exception e) {
		}
		return x;
	}

	// get FAQs as "question|answer"
	public ArrayList<String> getFAQsList() {
		ArrayList<String> List = new ArrayList<String>();
		try {
			String[] columns = new String[] { "Question", "Answer" };
			open();
			Cursor c = db.query(true, "FAQsList", columns, null, null, null,
					null, null, null);
			int iQuestions = c.getColumnIndex("Question");
			int iAnswer = c.getColumnIndex("Answer");
			for (c.moveToFirst(); !(c.isAfterLast()); c.moveToNext()) {
				// Each row becomes one string, for example question "Reset?" and answer "Hold
				// power" give "Reset?|Hold power".
				List.add(c.getString(iQuestions) + "|" + c.getString(iAnswer));

			}
			close();

		} catch (Exception e) {
		}
		return List;

	}

	// clear Db
	public void clearDb() {
		try {
			open();
			// Deletes only the SelfHelp rows; the table itself and FAQsList are kept.
			String sql = "delete from SelfHelp";
			db.execSQL(sql);
			close();
		} catch (Exception e) {
		}

	}

	// clear FAQs
	public void clearFAQs() {
		try {
			open();
			String sql = "delete from FAQsList";
			db.execSQL(sql);
			close();
		} catch (Exception e) {
		}

	}

}
