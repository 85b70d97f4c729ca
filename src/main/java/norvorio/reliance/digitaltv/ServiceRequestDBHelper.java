/*
 * Stores troubleshooting steps in a local SQLite database with two tables. ServiceReqSteps holds
 * Actions, Actions_Type and Action_Param rows looked up by Sub_Type. SRSteps holds Action rows
 * looked up by ErrorCode and ServiceRequestID. Every public method opens the shared writable
 * handle, runs one query or insert, and closes it, so no earlier open() call is needed. Exceptions
 * are swallowed, so a failure shows up as an empty list, an empty string or 0.
 */
package norvorio.reliance.digitaltv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class ServiceRequestDBHelper  extends SQLiteOpenHelper{


	SQLiteDatabase db;
	String ErrorCode="ErrorCode";


	public ServiceRequestDBHelper(Context context) 
	{
		// Schema version 2. Raising it runs onUpgrade, which drops and recreates both tables and
		// discards the stored rows.
		super(context, "dbServiceRequest", null, 2);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE ServiceReqSteps(Main_Type TEXT," +
				"Sub_Type TEXT," +
				"Actions TEXT," +
				"Actions_Type TEXT," +
				"Action_Param Text)");     
		db.execSQL("CREATE TABLE SRSteps(StepID TEXT,ErrorCode TEXT,ErrorDescription TEXT,StepNumber TEXT,Action TEXT,ServiceRequestID TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS ServiceReqSteps");
		db.execSQL("DROP TABLE IF EXISTS SRSteps");
		onCreate(db);
	}
	/**
	 * Sets the shared db field; every method pairs this with close() on the same field.
	 */
	public void open() {
		db = this.getWritableDatabase();
	}

	public ArrayList<String> GetActions(String Sub_Type)
	{


		ArrayList<String> List=new ArrayList<String>();

		try {
			String[] columns= {"Actions"};
			open();
			// A distinct query, so a repeated Actions value for a Sub_Type appears once.
			// GetActions_Type and GetAction_Param keep duplicates, so the three lists line up by
			// index only when no Actions value repeats. String.valueOf turns a null Sub_Type into
			// the text "null".
			Cursor c   = db.query(true, "ServiceReqSteps",columns,"Sub_Type=?", new String[] { String.valueOf(Sub_Type) }, null, null, null, null);
			int iActions  = c.getColumnIndex("Actions");
			for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
			{

				List.add(c.getString(iActions));
			}

			c.close();
			close();
			return List;

		} catch (Exception e) {

		}
		return List; 

	}
	public ArrayList<String> GetActions_Type(String Sub_Type)
	{


		ArrayList<String> List=new ArrayList<String>();

		try {
			String[] columns= {"Actions_Type"};
			open();
			Cursor c   = db.query(false, "ServiceReqSteps",columns,"Sub_Type=?", new String[] { String.valueOf(Sub_Type) }, null, null, null, null);
			int iActions_Type  = c.getColumnIndex("Actions_Type");
			for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
			{

				List.add(c.getString(iActions_Type));
			}

			c.close();
			close();
			return List;

		} catch (Exception e) {

		}
		return List; 

	}public ArrayList<String> GetAction_Param(String Sub_Type)
	{


		ArrayList<String> List=new ArrayList<String>();

		try {
			String[] columns= {"Action_Param"};
			open();
			Cursor c   = db.query(false, "ServiceReqSteps",columns,"Sub_Type=?", new String[] { String.valueOf(Sub_Type) }, null, null, null, null);
			int iAction_Param  = c.getColumnIndex("Action_Param");
			for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
			{

				List.add(c.getString(iAction_Param));
			}

			c.close();
			close();
			return List;

		} catch (Exception e) {

		}
		return List; 

	}

	public void close() {
		db.close();
	}


	public long addSR(String StepID,String ErrorCode,String ErrorDescription,String StepNumber,String Action,String ServiceRequestID) 
	{
		// Stays 0 if an exception occurs; otherwise it holds db.insert's result, the new row id,
		// or -1 when the insert fails.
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

	public ArrayList<String> getErrorCode() {
		ArrayList<String> List = new ArrayList<String>();

		try {
			String[] columns = { "ErrorCode" };
			open();
			// Returns the distinct ErrorCode values across all SRSteps rows, in the order SQLite
			// returns them.
			Cursor c = db.query(true, "SRSteps", columns,
					null, null,null, null, null,
					null);
			int iCategory = c.getColumnIndex("ErrorCode");
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

				List.add(c.getString(iCategory));
			}

			c.close();
			close();
			return List;

		} catch (Exception e) {

		}
		return List;
	}
	public String getSRId() {

		String SRID="";
		try {
			String[] columns= {"ServiceRequestID"};
			open();
			// Takes the ServiceRequestID from the last row of the distinct result. On an empty
			// table moveToLast fails and getString throws; the catch then closes the database and
			// SRID stays the empty string.
			Cursor c   = db.query(true, "SRSteps",columns,null, null, null, null, null,null);
			int iSCN  = c.getColumnIndex("ServiceRequestID");
			c.moveToLast();
			SRID=c.getString(iSCN);

			c.close();
			close();
			System.out.println("SRID = "+SRID);
		} catch (Exception e) {
			
			close();
		}

		return SRID;
	}

	public ArrayList<String> getSRID() {
		ArrayList<String> List = new ArrayList<String>();

		try {
			String[] columns = { "ServiceRequestID" };
			open();
			// Unlike getSRId, returns every distinct ServiceRequestID, not only the last one.
			Cursor c = db.query(true, "SRSteps", columns,
					null, null,null, null, null,
					null);
			int iCategory = c.getColumnIndex("ServiceRequestID");
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

				List.add(c.getString(iCategory));
			}

			c.close();
			close();
			return List;

		} catch (Exception e) {

		}
		return List;
	}

	public ArrayList<String> getSRSteps(String ErrorCode, String strSRStep) {
		ArrayList<String> List = new ArrayList<String>();

		try {
			String[] columns = { "Action" };
			open();
			// Both conditions must match. Actions are de-duplicated, so an action repeated for the
			// same error code and request appears once.
			Cursor c = db.query(true, "SRSteps", columns,
					"ErrorCode=? and ServiceRequestID=?", new String[] { String.valueOf(ErrorCode), String.valueOf(strSRStep) },null, null, null,
					null);
			int iCategory = c.getColumnIndex("Action");
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

				List.add(c.getString(iCategory));
			}

			c.close();
			close();
			return List;

		} catch (Exception e) {

		}
		return List;
	}
	/**
	 * Rows are appended with no uniqueness check, so two calls with the same values store two rows
	 * until clearSRDb removes them.
	 */
	public long AddServiceReqSteps(String Main_Type,String Sub_Type,String Actions,String Actions_Type, String Action_Param) 
	{
		long x = 0;
		try {

			System.out.println("Entered insert");
			open();
		ContentValues cv=new ContentValues();
		cv.put("Main_Type",Main_Type);
		cv.put("Sub_Type",Sub_Type);
		cv.put("Actions",Actions);
		cv.put("Actions_Type",Actions_Type);
		cv.put("Action_Param",Action_Param);


		x=	db.insert("ServiceReqSteps", null, cv);
		close();
		}catch(Exception e)
		{
			
		}
		return x;
	}


	/**
	 * Only ServiceReqSteps is emptied; SRSteps rows remain.
	 */
	public void clearSRDb()
	{
		try {

			open();
			String strSQL="delete from ServiceReqSteps";
			db.execSQL(strSQL);

			close();


		} catch (Exception e) {
		
		}
	}
}
