/*
 * Stores pay-per-view offers in the POffers table of the SQLite database "dbReliance1". Each
 * public method opens the shared db handle, runs one insert, query or delete, and then closes it
 * again, so calls never overlap on an open handle. Exceptions are caught and dropped, so the
 * readers return an empty or partial list and addOffers returns 0 when something fails. Lookups
 * match on OfferName exactly and use DISTINCT, so duplicate values come back once.
 */
package norvorio.reliance.digitaltv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class PPVDBHelper extends SQLiteOpenHelper 
{
	public PPVDBHelper(Context context) 
	{
		// Raising the version number makes onUpgrade run on existing installs.
		super(context, "dbReliance1", null, 7);
	}

	String PPVOffers ="PPVOffers";

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		String str = "CREATE TABLE POffers(ImgURLHubPage TEXT,ImgURLSubPageTop TEXT, OfferName TEXT,Price TEXT,OfferDetails TEXT,Position TEXT)";

		db.execSQL(str);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{ 
		// An upgrade drops the table and every offer stored in it; the data must be loaded again
		// afterwards.
		db.execSQL("DROP TABLE IF EXISTS POffers");
		onCreate(db);

	}
       
	/**
	 * Set by open() and released by close(); every method here opens and closes it around its own
	 * work.
	 */
	SQLiteDatabase db; 
	
	public void open()
	{ 
		db = this.getWritableDatabase();
	}
		
	public void close()
	{
		db.close();
	}


	public long addOffers(String ImgURLHubPage,String ImgURLSubPageTop,String OfferName, String Price, String OfferDetails, String Position)
	{				
		long x = 0;
		try
		{
			open();				
			ContentValues cv = new ContentValues();				
			// Only these four columns are written, so the two image URL columns stay null in rows
			// added here.
			cv.put("OfferName", OfferName);
			cv.put("Price", Price);
			cv.put("OfferDetails", OfferDetails);
			cv.put("Position", Position);
	
			// insert returns the new row ID, or -1 on failure; x stays 0 if an exception is thrown
			// first.
			x = db.insert("POffers", null, cv);
			close();
		}				
		catch (Exception e)
		{
		}	
		return x;	
	}

	public ArrayList<String> getAllOffers()
	{
		ArrayList<String> List = new ArrayList<String>();

		try
		{
			String[] columns = new String[]{"OfferName"};
	
			open();
			// Returns each distinct offer name once, sorted by OfferName.
			Cursor c = db.query(true, "POffers", columns,null,null, null, null, "OfferName", null);
			
			int iChannel = c.getColumnIndex("OfferName");
	 		  		  		  	
			for (c.moveToFirst(); !c.isAfterLast();c.moveToNext())
			{ 	
				List.add(c.getString(iChannel));
			}
			c.close();
			close();		
		}
		catch(Exception e)
		{
		}
		
		return List;	
	}

	public ArrayList<String> getOfferDetails(String OfferName)
	{
		ArrayList<String> List = new ArrayList<String>();

		try
		{
			String[] columns = new String[]{"OfferDetails"};
			
			open();
			Cursor c = db.query(true, "POffers", columns,"OfferName=?",new String[]{String.valueOf(OfferName)}, null, null, null, null);
			
			int iChannel = c.getColumnIndex("OfferDetails");
	 		  		  		  	
			for (c.moveToFirst(); !c.isAfterLast();c.moveToNext())
			{ 	
				// Every branch adds the same OfferDetails value, so the list holds each distinct
				// detail text for that name.
				if(OfferName.equals("iGames"))
				{
					List.add(c.getString(iChannel));
				}
				else if(OfferName.equals("Ch 171 Peace of Mind"))
				{
					List.add(c.getString(iChannel));
				}
				else
				{
					String strtest = c.getString(iChannel);
					List.add(c.getString(iChannel));
				}				
			}	
		}
		catch(Exception e)
		{
		}
		close();		
		
		return List;	
	}
	
	public ArrayList<String> getSelectedOffer(String OfferName)
	{   
		ArrayList<String> List = new ArrayList<String>();

		try
		{
			String[] columns = new String[]{"OfferName"};
	
			open();
			Cursor c = db.query(true, "POffers", columns,"OfferName=?", new String[]{String.valueOf(OfferName)}, null, null, null, null);
	
			// The query asks for one column, so iCount is 1, and since DISTINCT applies to a name
			// filtered for equality, the list holds at most one entry, for example ["iGames"].
			int iCount = c.getColumnCount();
	 		  		  		  	
			for(int i =0; i<iCount; i++)
			{
				int iURL = c.getColumnIndex(columns[i]);
	
				for (c.moveToFirst(); !c.isAfterLast();c.moveToNext())
				{ 	
					List.add(c.getString(iURL));
				}	
			}
			c.close();
			close();
		}
		catch(Exception e)
		{
		}
		return List;	
	}
	
	public ArrayList<String> getOfferPrice(String OfferName)
	{
		ArrayList<String> List = new ArrayList<String>();

		try
		{
			String[] columns = new String[]{"Price"};
			
			open();
			Cursor c = db.query(true, "POffers", columns,"OfferName=?",new String[]{String.valueOf(OfferName)}, null, null, null, null);
			
			int iChannel = c.getColumnIndex("Price");
	 		  		  		  	
			for (c.moveToFirst(); !c.isAfterLast();c.moveToNext())
			{ 	
				List.add(c.getString(iChannel));
			}	
			c.close();
			close();			
		}
		catch(Exception e)
		{
		}

		return List;	
	}
	
	public void clearDb()
	{
		try
		{
			open();			
	        // Removes every row but keeps the table, so addOffers can be called again right away.
	        db.execSQL("delete from POffers");			
			close();
		}
		catch (Exception e)
		{
		}
		
	}
}
