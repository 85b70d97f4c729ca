/*
 * Stores offer rows that pair an offer id with channel names, offer names and prices, and looks
 * them up by offer id or channel name. Insert methods add one row to AvaOffers or ExpandLV. Each
 * read opens a connection, queries AvaOffers, copies one column into a String or an ArrayList, and
 * closes the connection. Each add, get and clear method catches any exception and falls back to a
 * default, so a failed call and an empty table return the same value.
 */
package norvorio.reliance.digitaltv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class AvaOfferDBHelper extends SQLiteOpenHelper
{
	/**
	 * Every method shares this field and each open() replaces it. It is null until the first
	 * open(), so calling close() before that throws NullPointerException.
	 */
	SQLiteDatabase db;

	public AvaOfferDBHelper(Context context)
	{
		// context, database Name, null, database version.
		super(context, "dbAvaOffer", null, 7);
	}
	public void onCreate(SQLiteDatabase db)
	{
		// Price and Offer_period have no declared type, so their values are stored as given,
		// without type conversion.
		db.execSQL("CREATE TABLE AvaOffers(Offer_Id TEXT "+",Offer_Name TEXT"+",Channel_Name TEXT,Price,Offer_period)");
		db.execSQL("CREATE TABLE ExpandLV(Offer_Id TEXT "+",Offer_Name TEXT)");
	}

	/**
	 * Runs only when the constructor's version, 7, is higher than the stored version, and drops
	 * both tables with all their rows. A lower constructor version reaches SQLiteOpenHelper's
	 * default onDowngrade, which throws.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("DROP TABLE IF EXISTS AvaOffers");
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
	 * error, or 0 when an exception is thrown first.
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
			x = db.insert("AvaOffers", null, cv);
			close();
		} catch (Exception e)
		{

		}
		return x;
	}
	/**
	 * This is the only insert here that sets Offer_Name and Price, the columns that
	 * getOffername(), getPrice() and getOfferPrice read.
	 */
	public long addAvaOffersAla(String Offer_Id, String Offer_Name,String Channel_Name, String Price)
	{
		long x = 0;
		try
		{
			open();
			ContentValues cv = new ContentValues();
			cv.put("Offer_Id", Offer_Id);
			cv.put("Offer_Name", Offer_Name);
			cv.put("Channel_Name", Channel_Name);
			cv.put("Price", Price);
			x = db.insert("AvaOffers", null, cv);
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
			x = db.insert("ExpandLV", null, cv);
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
			// Example: rows (O1,"News"), (O1,"Sports") and (O1,"News") give News and Sports, since
			// the query is DISTINCT.
			Cursor c = db.query(true, "AvaOffers", columns, "Offer_Id=?", new String[]{String.valueOf(Offer_Id)}, null, null, null, null);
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

	public String getOfferId()
	{
		String OfferId = "";
		try
		{

			String[] columns = {"Offer_Id"};
			open();
			// There is no DISTINCT and no ORDER BY, so moveToLast lands on the final row in
			// SQLite's result order. On an empty table getString throws and "" is returned.
			Cursor c = db.query("AvaOffers", columns, null, null, null, null, null);
			int iSCN = c.getColumnIndex("Offer_Id");
			c.moveToLast();
			OfferId = c.getString(iSCN);

			c.close();
			close();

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
			// The query is not DISTINCT, so an id stored on three rows, say one per channel,
			// appears three times.
			Cursor c = db.query("AvaOffers", columns, null, null, null, null, null);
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
			// When a channel belongs to several offers, only the id that moveToLast reaches is
			// returned. A null channel becomes the text "null" and matches no NULL column.
			Cursor c = db.query(true, "AvaOffers", columns, "Channel_Name=?", new String[]{String.valueOf(Channel_Name)}, null, null, null,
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
			// This is the same query as getOffername(String), so both give the same list.
			Cursor c = db.query(true, "AvaOffers", columns, "Offer_Id=?", new String[]{String.valueOf(Offer_Id)}, null, null, null, null);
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
			Cursor c = db.query(true, "AvaOffers", columns, "Offer_Id=?", new String[]{String.valueOf(Offer_Id)}, null, null, null, null);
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
			Cursor c = db.query(true, "AvaOffers", columns, "Offer_Id=?", new String[]{String.valueOf(offeId)}, null, null, null, null);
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
			Cursor c = db.query("AvaOffers", columns, null, null, null, null, null);
			int ioffer = c.getColumnIndex("Offer_Name");
			c.moveToLast();
			// The placeholder "Offer" survives only if the table is empty or the query fails.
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
			Cursor c = db.query("AvaOffers", columns, null, null, null, null, null);
			int iPrice = c.getColumnIndex("Price");
			c.moveToLast();
			// The last row has a NULL Price when it came from addAvaOffersDetails.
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
			// Removes every AvaOffers row and leaves ExpandLV as it is.
			db.execSQL("delete from AvaOffers");
			close();
		} catch (Exception e)
		{

		}
	}


}
