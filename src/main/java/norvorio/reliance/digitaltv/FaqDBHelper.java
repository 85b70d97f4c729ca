/*
 * Keeps question and answer rows, keyed by a text ID, in the SQLite database dbReliance2. Every
 * public method opens the database, does its one operation and closes it again. Exceptions are
 * swallowed, so callers receive 0 or an empty list on failure.
 */
package norvorio.reliance.digitaltv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class FaqDBHelper extends SQLiteOpenHelper {

	SQLiteDatabase db;

	public FaqDBHelper(Context context) {
		// The database name is dbReliance2 at schema version 1. FaqDataBaseHelper uses a separate
		// file for its FAQs table.
		super(context, "dbReliance2", null, 1);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("CREATE TABLE FAQs(ID TEXT,Question TEXT,Answer TEXT)");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table and recreates it empty, so stored FAQs are lost.
		db.execSQL("DROP TABLE IF EXISTS FAQs");
		onCreate(db);
		
	}
	public void open() {
		db = this.getWritableDatabase();
	}

	@Override
	public void close() {
		// This assumes open() has already set db. Each method here calls open() first.
		db.close();
	}
	
	public long addFAQ(String ID,String Question,String Answer){
		long x = 0;
		try{
			open();
			ContentValues cv = new ContentValues();
			
			cv.put("ID", ID);
			cv.put("Question", Question);
			cv.put("Answer", Answer);
			
			// insert returns the new row id, or -1 when the row is rejected. The 0 default is
			// returned only if an exception is thrown.
			x = db.insert("FAQs", null, cv);
			close();
			
		}
		catch(Exception e){
			
		}

		return x;
	}
	
	public ArrayList<String> getAllFaqs(String ID){
		ArrayList<String> List = new ArrayList<String>();
		try{
			String[] columns = new String[] {"Question","Answer"};
			open();
			Cursor c = db.query(true, "FAQs", columns, "ID=?", new String[] {ID}, null, null, null, null);
			// The outer loop goes over the two columns, and each pass walks every row. Rows
			// (q1,a1) and (q2,a2) therefore give [q1, q2, a1, a2]. The DISTINCT query removes only
			// repeated question and answer pairs.
			for (int i = 0; i < c.getColumnCount(); i++) {
		        int iChannel = c.getColumnIndex(columns[i]);
		        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
		        	List.add(c.getString(iChannel));		        	
		        }		        
		    }
			c.close();
			close();
		}
		catch(Exception e){
			
		}
		
		return List;
	}
	
	public void clearDb() {
		try{
			open();
			db.execSQL("delete from FAQs");
			close();
		}
		catch(Exception e){
			
		}
		
	}
	

}
