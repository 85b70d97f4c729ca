/*
 * Keeps à la carte offer rows in a local SQLite database and reads them back by offer id or offer
 * name. Insert methods add one row to AvaOfferAla or ExpandLV. Read methods query AvaOfferAla and
 * copy one column into a String or an ArrayList. Each add, get and clear method catches every
 * exception and returns a default: 0, "", a possibly partial list, or a placeholder word. A caller
 * therefore cannot tell a failed call from an empty table.
 */
package norvorio.reliance.digitaltv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Helper for database "dbAvaOfferAlaCart", version 8, holding AvaOfferAla and ExpandLV. Every public
 * method opens its own connection and closes it before returning, so calls on one instance must
 * not overlap.
 */
public class AvaOfferDBAAlaCartHelper extends SQLiteOpenHelper
{
	/**
	 * Every method shares this field and each open() replaces it. It stays null until the first
	 * open(), so calling close() before that throws NullPointerException.
	 */
	SQLiteDatabase db;

	public AvaOfferDBAAlaCartHelper(Context context)
	{
		// context, database Name, null, database version.
		super(context, "dbAvaOfferAlaCart", null, 8);
	}
	public void onCreate(SQLiteDatabase db)
	{
		// Offer_period has no declared type, so SQLite stores its values without conversion. Any
		// column an insert method does not set is left NULL.
		db.execSQL("CREATE TABLE AvaOfferAla(Offer_Id TEXT"+",Offer_Name TEXT"+",Channel_Name TEXT,Price Text,Offer_period)");
		db.execSQL("CREATE TABLE ExpandLV(Offer_Id TEXT"+",Offer_Name TEXT)");

	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Any version change drops both tables and recreates them, discarding every stored offer;
		// raising the version above 8 wipes the data.
		db.execSQL("DROP TABLE IF EXISTS AvaOfferAla");
		db.execSQL("DROP TABLE IF EXISTS ExpandLV");
		onCreate(db);
	}

	public void open()
	{
		db = this.getWritableDatabase();
	}

	public void close()
	{
		db.close();
	}

	/**
	 * Sets only Offer_Id and Channel_Name. Returns the new row id, -1 when db.insert reports an
	 * error, or 0 when an exception is thrown before the insert returns.
	 */
	public long addAvaOffersDetails1(String Offer_Id, String Channel_Name)
	{
		long x = 0;
		try
		{
			open();
			ContentValues cv = new ContentValues();
			cv.put("Offer_Id", Offer_Id);
			cv.put("Channel_Name", Channel_Name);
			x = db.insert("AvaOfferAla", null, cv);
			close();
		} catch (Exception e)
		{

		}
		return x;
	}
	/**
	 * Sets Offer_Id, Offer_Name and Price and leaves Channel_Name NULL. The return values are the
	 * same as for addAvaOffersDetails1.
	 */
	public long addAvaOffersAla(String Offer_Id, String Offer_Name, String Price)
	{
		long x = 0;
		try
		{
			open();
			ContentValues cv = new ContentValues();
			cv.put("Offer_Id", Offer_Id);
			cv.put("Offer_Name", Offer_Name);
			cv.put("Price", Price);
			x = db.insert("AvaOfferAla", null, cv);
			close();
		} catch (Exception e)
		{

		}
		return x;
	}
	public long addIdExpandLV(String Offer_Id,String Offer_Name)
	{
		long x = 0;
		try
		{
			open();
			ContentValues cv = new ContentValues();
			cv.put("Offer_Id", Offer_Id);
			cv.put("Offer_Name", Offer_Name);
			// clearAvaOfferdb leaves ExpandLV untouched, so rows inserted here are removed only
			// when onUpgrade drops the table.
			x = db.insert("ExpandLV", null, cv);
			close();
		} catch (Exception e)
		{

		}
		return x;
	}

	public String getOfferId()
	{
		String OfferId = "";
		try
		{

			String[] columns = {"Offer_Id"};
			open();
			// The query is DISTINCT with no ORDER BY, so the id that moveToLast reaches follows
			// SQLite's result order, not a guaranteed insertion order. On an empty table
			// moveToLast returns false, getString throws, and "" is returned.
			Cursor c = db.query(true, "AvaOfferAla", columns, null, null, null, null, null, null);
			int iSCN = c.getColumnIndex("Offer_Id");
			c.moveToLast();
			OfferId = c.getString(iSCN);

			c.close();
			close();
			System.out.println("OfferId = " + OfferId);
		} catch (Exception e)
		{

		}
		return OfferId;

	}

	public ArrayList<String> getOfferIdAla()
	{
		ArrayList<String> List = new ArrayList<String>();
		try
		{
			String[] columns = {"Offer_Id"};
			open();
			Cursor c = db.query(true, "AvaOfferAla", columns, null, null, null, null, null, null);
			int iMain_Type = c.getColumnIndex("Offer_Id");
			// An exception inside this loop is caught below, and the ids read so far are returned.
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
			{
				List.add( c.getString(iMain_Type));
			}
			c.close();
			close();
			return List;
		} catch (Exception e)
		{

		}
		return List;
	}
	public String getOfferIdAla(String Offer_Name)
	{
		String ChannelNameOff = "";
		try
		{

			String[] columns = {"Offer_Id"};
			open();
			// String.valueOf turns a null name into the text "null". A null argument therefore
			// matches only rows holding that text, never rows whose Offer_Name is NULL.
			Cursor c = db.query(true, "AvaOfferAla", columns, "Offer_Name=?", new String[]{String.valueOf(Offer_Name)}, null, null, null, null);
			int iSCN = c.getColumnIndex("Offer_Id");
			c.moveToLast();
			ChannelNameOff = c.getString(iSCN);

			c.close();
			close();
			System.out.println("ChannelNameOff = " + ChannelNameOff);
		} catch (Exception e)
		{

		}
		return ChannelNameOff;

	}
	public ArrayList<String> getOffernameAla(String Offer_Id)
	{
		ArrayList<String> List = new ArrayList<String>();
		try
		{
			String[] columns = {"Offer_Name"};
			open();
			Cursor c = db.query(true, "AvaOfferAla", columns, "Offer_Id=?", new String[]{String.valueOf(Offer_Id)}, null, null, null, null);
			int iOfferName = c.getColumnIndex("Offer_Name");
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
			{
				List.add( c.getString(iOfferName));
			}
			c.close();
			close();
			return List;
		} catch (Exception e)
		{

		}
		return List;

	}
	public ArrayList<String> getOffernameIdByOffName(String Offer_Name)
	{
		ArrayList<String> List = new ArrayList<String>();
		try
		{
			String[] columns = {"Offer_Id"};
			open();
			// Example: rows ("A1","Gold") and ("A2","Gold") give A1 and A2 for "Gold". A third
			// ("A1","Gold") row adds nothing because the query is DISTINCT.
			Cursor c = db.query(true, "AvaOfferAla", columns, "Offer_Name=?", new String[]{String.valueOf(Offer_Name)}, null, null, null, null);
			int iOfferName = c.getColumnIndex("Offer_Id");
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
			{
				List.add( c.getString(iOfferName));
			}
			c.close();
			close();
			return List;
		} catch (Exception e)
		{

		}
		return List;

	}
	public ArrayList<String> getOfferPrice(String Offer_Id)
	{
		ArrayList<String> List = new ArrayList<String>();
		try
		{
			String[] columns = {"Price"};
			open();
			// Duplicates collapse per value: an id stored with prices "100", "150" and "100"
			// yields two entries.
			Cursor c = db.query(true, "AvaOfferAla", columns, "Offer_Id=?", new String[]{String.valueOf(Offer_Id)}, null, null, null, null);
			int iPrice = c.getColumnIndex("Price");
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
			{
				List.add( c.getString(iPrice));
			}
			c.close();
			close();
			return List;
		} catch (Exception e)
		{

		}
		return List;

	}
	public ArrayList<String> getOffername(String offeId)
	{
		ArrayList<String> List = new ArrayList<String>();
		try
		{
			String[] columns = {"Offer_Name"};
			open();
			// This runs the same query as getOffernameAla, so both return the same list for one
			// id.
			Cursor c = db.query(true, "AvaOfferAla", columns, "Offer_Id=?", new String[]{String.valueOf(offeId)}, null, null, null, null);
			int iOfferName = c.getColumnIndex("Offer_Name");
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
			{
				List.add( c.getString(iOfferName));
			}
			c.close();
			close();
			return List;
		} catch (Exception e)
		{

		}
		return List;

	}

	public String getOffername()
	{
		String OFFER = "Offer";
		try
		{

			String[] columns = {"Offer_Name"};
			open();
			// This query is not DISTINCT. The placeholder "Offer" is kept only when the table is
			// empty or the query fails.
			Cursor c = db.query("AvaOfferAla", columns, null, null, null, null, null, null);
			int ioffer = c.getColumnIndex("Offer_Name");
			c.moveToLast();
			OFFER = c.getString(ioffer);

			c.close();
			close();

		} catch (Exception e)
		{

		}
		return OFFER;
	}

	public String getPrice()
	{
		String Price = "Price";
		try
		{

			String[] columns = {"Price"};
			open();
			Cursor c = db.query("AvaOfferAla", columns, null, null, null, null, null, null);
			int iPrice = c.getColumnIndex("Price");
			c.moveToLast();
			// Reads the last scanned row, which has a NULL Price when it came from
			// addAvaOffersDetails1.
			Price = c.getString(iPrice);

			c.close();
			close();

		} catch (Exception e)
		{

		}
		return Price;
	}
	public void clearAvaOfferdb()
	{
		try
		{
			open();
			// Deletes the rows but keeps the table, so later inserts need no onCreate.
			db.execSQL("delete from AvaOfferAla");
			close();
		} catch (Exception e)
		{

		}
	}


}
