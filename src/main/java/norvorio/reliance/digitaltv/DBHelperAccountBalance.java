/*
 * Stores recharge amounts in the SQLite table AccountDetails, one row per insert, and reads back
 * the amount from the last row a plain query returns. Each public method opens the writable
 * database into the shared field db, does its work and then closes it. Because of that, open must
 * run before db is touched. Only the RechargeAmt column is ever written, so CurrentBal and
 * RechargeDueDate stay null in inserted rows.
 */
package norvorio.reliance.digitaltv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelperAccountBalance extends SQLiteOpenHelper
{
	SQLiteDatabase db;
	
	String ErrorCode="ErrorCode";
	public DBHelperAccountBalance(Context context) 
	{
		// Database name and schema version 5. Raising the version runs onUpgrade, which drops the
		// table, so every stored row is lost.
		super(context,"dbAccountDetails",null,5);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		db.execSQL("CREATE TABLE AccountDetails(CurrentBal Text,RechargeDueDate TEXT,RechargeAmt TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
        db.execSQL("DROP TABLE IF EXISTS AccountDetails");
        onCreate(db);
    }
	public void open()
	{
		db=getWritableDatabase();
	}
	public void close()
	{
		db.close();
	}
	
	public long addAccountBal(String RechargeAmt) 
	{
		// Stays 0 if an exception is thrown before the insert. Otherwise it holds the new row id,
		// or -1 when SQLite rejects the insert.
		long x=0;
		try
		{
			System.out.println("Entered AccountDetails insert");

				open();
			ContentValues cv=new ContentValues();
			cv.put("RechargeAmt",RechargeAmt);
			x=db.insert("AccountDetails", null, cv);
				close();
		}
		catch(Exception e)
		{

		}
		return x;
	}

	
	/**
	 * Reads RechargeAmt from the last row stored. Returns "" when the table is empty
	 * or the read fails.
	 */
	public String getRechAmt()
	{
		
		String RechargeAmt="";
		
		try
		{
			String []columns={"RechargeAmt"};
			
			open();
			// There is no ORDER BY, so the last row here is simply the last one in the order
			// SQLite happens to return.
			Cursor c=db.query(false,"AccountDetails",columns,null, null,null,null,null,null);
			int iSCN=c.getColumnIndex("RechargeAmt");
			c.moveToLast();
			RechargeAmt=c.getString(iSCN);
			c.close();
			close();
			
			System.out.println("RechargeAmt = "+RechargeAmt);
		}
		catch(Exception e)
		{
			
		}
		return  RechargeAmt;
	}
		
		public void clearDb()
		{
			try
			{
				open();
				// Removes every row but keeps the table, so later inserts need no onCreate.
				db.execSQL("delete from AccountDetails");
				close();
			}
			catch(Exception e)
			{
				
			}
		}

	}
