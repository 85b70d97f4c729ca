/*
 * Stores add-on offer rows and answers lookups on them by offer id, offer name or channel name.
 * addAvaOffersDetails writes an id with a channel into AvaOfferAddOnOff, and addAvaOffersAdd
 * writes an id with a name and price into the same table. addIdExpandLVAdOn writes to
 * ExpandLVAdOn, while every reader queries AvaOfferAddOnOff only. Each add, get and clear method
 * catches any exception and returns a fallback, so a failure looks the same as an empty table.
 */
package norvorio.reliance.digitaltv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Helper for database "dbAddOnOffer", version 8, holding AvaOfferAddOnOff and ExpandLVAdOn. Every
 * method opens a connection and closes it before returning; calls on one instance must not
 * overlap, as they share the db field.
 */
public class AvaOfferaddOnHelper extends SQLiteOpenHelper
{
	/**
	 * The field is null until the first open(), so calling close() directly before that throws
	 * NullPointerException. Each open() replaces it.
	 */
	SQLiteDatabase db;

	public AvaOfferaddOnHelper(Context context)
	{
		// context, database Name, null, database version.
		super(context,"dbAddOnOffer", null, 8);
	}

	public void onCreate(SQLiteDatabase db)
	{
		// Every column is TEXT, and an insert leaves NULL in the columns it does not set. So
		// addAvaOffersDetails rows lack Offer_Name and Price, and addAvaOffersAdd rows lack
		// Channel_Name.
		db.execSQL("CREATE TABLE AvaOfferAddOnOff(Offer_Id TEXT"+",Offer_Name TEXT"+",Channel_Name TEXT,Price TEXT,Offer_period TEXT)");
		db.execSQL("CREATE TABLE ExpandLVAdOn(Offer_Id TEXT"+",Offer_Name TEXT)");

	}

	/**
	 * Dropping both tables discards every stored add-on offer whenever the stored version is below
	 * 8. A stored version above 8 reaches SQLiteOpenHelper's default onDowngrade, which throws.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("DROP TABLE IF EXISTS AvaOfferAddOnOff");
		db.execSQL("DROP TABLE IF EXISTS ExpandLVAdOn");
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
	 * Returns the new row id, -1 when db.insert reports an error, or 0 when an exception is thrown
	 * before the insert returns.
	 */
	public long addAvaOffersDetails(String Offer_Id, String Channel_Name)
	{
		long x = 0;
		try
		{
			open();
			ContentValues cv = new ContentValues();
			cv.put("Offer_Id", Offer_Id);
			cv.put("Channel_Name", Channel_Name);
			x = db.insert("AvaOfferAddOnOff", null, cv);
			close();
		} catch (Exception e)
		{

		}
		return x;
	}
	/**
	 * Channel_Name stays NULL here, and Channel_Name=? never matches NULL, so getOfferIdchanne
	 * cannot find rows added by this method.
	 */
	public long addAvaOffersAdd(String Offer_Id, String Offer_Name, String Price)
	{
		long x = 0;
		try
		{
			open();
			ContentValues cv = new ContentValues();
			cv.put("Offer_Id", Offer_Id);
			cv.put("Offer_Name", Offer_Name);
			cv.put("Price", Price);
			x = db.insert("AvaOfferAddOnOff", null, cv);
			close();
		} catch (Exception e)
		{

		}
		return x;
	}
	public long addIdExpandLVAdOn(String Offer_Id,String Offer_Name)
	{
		long x = 0;
		try
		{
			open();
			ContentValues cv = new ContentValues();
			cv.put("Offer_Id", Offer_Id);
			cv.put("Offer_Name", Offer_Name);
			// clearAvaOfferdb does not empty ExpandLVAdOn, so rows written here are removed only
			// when onUpgrade drops the table.
			x = db.insert("ExpandLVAdOn", null, cv);
			close();
		} catch (Exception e)
		{

		}
		return x;
	}


	public ArrayList<String> getChannelname(String Offer_Id)
	{
		ArrayList<String> List = new ArrayList<String>();
		try
		{
			String[] columns = {"Channel_Name"};
			open();
			// Example: (X1,"Movies") and (X1,"Kids") give Movies and Kids for X1. Rows for X1
			// added by addAvaOffersAdd add just one extra entry for their NULL channel, because
			// the query is DISTINCT.
			Cursor c = db.query(true, "AvaOfferAddOnOff", columns, "Offer_Id=?", new String[]{String.valueOf(Offer_Id)}, null, null, null, null);
			int iMain_Type = c.getColumnIndex("Channel_Name");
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
	public String getOfferId(String Offer_Name)
	{
		String OfferId = "";
		try
		{

			String[] columns = {"Offer_Id"};
			open();
			// Looks up an id by name. With several ids under one name, only the one moveToLast
			// reaches is returned. With none, getString throws and "" comes back. A null name
			// becomes the text "null".
			Cursor c = db.query(true, "AvaOfferAddOnOff", columns, "Offer_Name=?", new String[]{String.valueOf(Offer_Name)}, null, null, null, null);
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
	public ArrayList<String> getOfferIdAdOn()
	{
		ArrayList<String> List = new ArrayList<String>();
		try
		{
			String[] columns = {"Offer_Id"};
			open();
			// The query is not DISTINCT, so an id on two rows appears twice. An exception mid-loop
			// returns the ids read so far.
			Cursor c = db.query("AvaOfferAddOnOff", columns, null, null, null, null, null);
			int iMain_Type = c.getColumnIndex("Offer_Id");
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

	public String getOfferIdchanne(String Channel_Name)
	{
		String ChannelNameOff = "";
		try
		{

			String[] columns = {"Offer_Id"};
			open();
			// Only rows from addAvaOffersDetails carry a channel, so only they can match here.
			Cursor c = db.query(true, "AvaOfferAddOnOff", columns, "Channel_Name=?", new String[]{String.valueOf(Channel_Name)}, null, null, null,
					null);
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
			// This is the same query as getOffername(String), so both return the same list.
			Cursor c = db.query(true, "AvaOfferAddOnOff", columns, "Offer_Id=?", new String[]{String.valueOf(Offer_Id)}, null, null, null, null);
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
	public ArrayList<String> getOfferPrice(String Offer_Id)
	{
		ArrayList<String> List = new ArrayList<String>();
		try
		{
			String[] columns = {"Price"};
			open();
			// Example: an id stored with prices "50", "50" and "75" yields two entries, because
			// duplicates collapse.
			Cursor c = db.query(true, "AvaOfferAddOnOff", columns, "Offer_Id=?", new String[]{String.valueOf(Offer_Id)}, null, null, null, null);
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
			Cursor c = db.query(true, "AvaOfferAddOnOff", columns, "Offer_Id=?", new String[]{String.valueOf(offeId)}, null, null, null, null);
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
			Cursor c = db.query("AvaOfferAddOnOff", columns, null, null, null, null, null);
			int ioffer = c.getColumnIndex("Offer_Name");
			c.moveToLast();
			// This query is not DISTINCT. "Offer" is kept only when the table is empty or the
			// query fails.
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
			Cursor c = db.query("AvaOfferAddOnOff", columns, null, null, null, null, null);
			int iPrice = c.getColumnIndex("Price");
			c.moveToLast();
			// The last row's Price is NULL when that row came from addAvaOffersDetails.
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
			// Deletes the rows but keeps the table, so no onCreate is needed before the next
			// insert.
			db.execSQL("delete from AvaOfferAddOnOff");
			close();
		} catch (Exception e)
		{

		}
	}


}
