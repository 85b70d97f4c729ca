/*
 * Keeps one rtn value in a single-table SQLite store named dbRelianceAccDetails at version 1.
 * Every write first empties scnvalidation through clearDb, then opens the shared db handle,
 * inserts one row and closes it, so at most one row is kept. Readers open the same handle, run a
 * distinct query, take the last row's value and close again. Any exception is caught, the handle
 * is closed, and a default of an empty string or 0 is returned. Callers never need to call open or
 * close themselves.
 */
package norvorio.reliance.digitaltv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AccDetailsDatabaseHelper extends SQLiteOpenHelper {

	String RTN="RTN";
	String nickname="nickname";
	SQLiteDatabase db;
	
	 public AccDetailsDatabaseHelper(Context context)
	 {
		 super(context,"dbRelianceAccDetails",null,1);
	 }

	   @Override
		public void onCreate(SQLiteDatabase db)
	  {
		  // The PIN column is created, but no method here writes or reads it.
		  db.execSQL("CREATE TABLE scnvalidation(rtn TEXT,PIN TEXT)");
		
	}
	 @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops every stored row before recreating the table.
		db.execSQL("DROP TABLE IF EXISTS scnvalidation");
		onCreate(db);
	}

	 
	 public void open()
	 {
		 // Reassigns the shared db field; each helper method opens and closes its own handle
		 // within a single call.
		 db=getWritableDatabase();
	 }
	 
	 public void close()
	 {
		 db.close();
	 }
	 
	 public long addRTN(String rtn)
	 {
		 long x=0;
		 try{
		 // clearDb opens and closes its own handle, so open must be called again before the
		 // insert, and the new row becomes the only one in the table.
		 clearDb();
		 open();
		 ContentValues cv=new ContentValues();
		 cv.put("rtn",rtn);
		// insert returns the new row id, or -1 when the insert fails; x stays 0 only if an
		// exception is thrown before this line.
		x= db.insert("scnvalidation", null, cv);
		 close();
		 }
		 catch(Exception e)
		 {
			 close();
		 }
		return x;
	 }
	 public String getRtn()
     { 
		    String scn="";
		    try{
		    String[] columns={"rtn"};
				 open();
				Cursor c=db.query(true,"scnvalidation", columns, null, null, null, null, null, null);
		        
					 int iSCN = c.getColumnIndex("rtn");
			          
					       // Because of the distinct flag, duplicate rtn values collapse into one
					       // row, and moveToLast picks the final one. On an empty table getString
					       // throws, the catch closes the handle, and the empty string is
					       // returned.
					       c.moveToLast();
					       scn =c.getString(iSCN);
					         
					       c.close();
					        close();
				 }
				 catch(Exception e)
				 {
					 close();
				 }

		  return scn;

     }
	 
	 public long addSCN(String rtn)
	 {
		 long x=0;
		 try{
		 clearDb();
		 open();
		 ContentValues cv=new ContentValues();
		 cv.put("rtn",rtn);
		x= db.insert("scnvalidation", null, cv);
		System.out.println("dbstatus="+x);
		 close();
		 }
		 catch(Exception e)
		 {
			 close();
		 }
		return x;
	 }
	 public String getScn()
     {
		    String scn="";
		    try{
		    String[] columns={"rtn"};
		    open();
			Cursor c=db.query(true,"scnvalidation", columns, null, null, null, null, null, null);
    
				 int iSCN = c.getColumnIndex("rtn");
				   c.moveToLast();
				       scn =c.getString(iSCN);
				         
				       c.close();
				       close();
		    }catch(Exception e)
		    {
		    	close();
		    }
		  return scn;
     }
	 public String getBalAmount()
     {
		    String scn="";
		    try{
		    String[] columns={"scn"};
		    open();
			Cursor c=db.query(true,"scnvalidation", columns, null, null, null, null, null, null);
    
				 int iSCN = c.getColumnIndex("scn");
				   c.moveToLast();
				       scn =c.getString(iSCN);
				       c.close();
				       close();
				       System.out.println("scn = "+scn);
		    }catch(Exception e)
		    {
		    	close();
		    }
		  return scn;
     }
	 
	  public void clearDb()
	  {
	  try{  
		  open();
		  String sql="delete from scnvalidation";
		  db.execSQL(sql);
		  close();
	  }catch(Exception e)
	  {
		  close();
	  }
	  finally {
		  close();
	  }
	  }

	public long getLastBillDate(String scn , String subId){
		long tt=0;
	 try {
		 open();

		 close();
	 } catch (Exception e)
	 {
		 close();
	 }
		return tt;
	}
}
