/*
 * Stores current offers in a single SQLite table of five text columns and reads them back by id,
 * by name, or as the last row. Each public data method calls open() for the writable database,
 * runs one insert, query or delete, and then calls close(), so the shared db field is used only
 * between those two calls. Exceptions are caught inside each method, and the caller gets a default
 * instead: 0, an empty list, an empty string or a placeholder word.
 */
package norvorio.reliance.digitaltv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class CurrentOfferDBHelper extends SQLiteOpenHelper {
    /**
     * Set by open() and released by close(); each data method assigns it before using it.
     */
    SQLiteDatabase db;

    public CurrentOfferDBHelper(Context context) {
        // Schema version 8; raising it runs onUpgrade, which drops every stored offer.
        super(context, "dbCurrentOffer", null, 8);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // All columns are TEXT with no key, so the same Offer_Id can be inserted more than once.
        db.execSQL("CREATE TABLE CurrOffer(Offer_Id TEXT ,Offer_Name TEXT,OFFER_TYPE TEXT,Price TEXT,Start_Date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades discard existing rows rather than migrating them, then rebuild the empty table.
        db.execSQL("DROP TABLE IF EXISTS CurrOffer");
        onCreate(db);
    }

    public void open() {
        db = getWritableDatabase();
    }

    @Override
    public void close() {
        // Closes the handle that open() stored, so open() has to run before this.
        db.close();
    }

    /**
     * Returns the row id from insert, -1 if SQLite rejects the row, or 0 if an exception stopped
     * the insert.
     */
    public long addCurrOffers(String Offer_Id, String Offer_Name,
                              String OFFER_TYPE, String Price, String Start_Date) {
        long x = 0;
        try {
            this.open();
            ContentValues cv = new ContentValues();
            cv.put("Offer_Id", Offer_Id);
            cv.put("Offer_Name", Offer_Name);
            cv.put("OFFER_TYPE", OFFER_TYPE);
            cv.put("Price", Price);
            cv.put("Start_Date", Start_Date);

            x = db.insert("CurrOffer", null, cv);
            this.close();
        } catch (Exception e) {
        }
        return x;
    }

    public ArrayList<String> getOfferIdAla() {
        ArrayList<String> List = new ArrayList<String>();
        try {
            String[] columns = {"Offer_Id"};
            this.open();
            // The distinct flag collapses duplicate ids, so each id appears once in the returned
            // list.
            Cursor c = db.query(true, "CurrOffer", columns, null, null, null,
                    null, null, null);
            int iMain_Type = c.getColumnIndex("Offer_Id");
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                List.add(c.getString(iMain_Type));
            }
            c.close();
            this.close();
        } catch (Exception e) {
        }
        return List;
    }

    /**
     * Looks up an id by offer name; if several distinct ids share that name, the last row of the
     * cursor wins. With no match, moveToLast fails, getString throws, the message is printed and
     * "" is returned.
     */
    public String getOfferIdCUrre(String Offer_Name) {
        String OfferId = "";
        try {
            String[] columns = {"Offer_Id"};
            this.open();
            Cursor c = db.query(true, "CurrOffer", columns, "Offer_Name=?",
                    new String[]{String.valueOf(Offer_Name)}, null, null, null, null);
            int iSCN = c.getColumnIndex("Offer_Id");
            c.moveToLast();
            OfferId = c.getString(iSCN);
            c.close();
            this.close();
            System.out.println("Offer_Id = " + OfferId);
        } catch (Exception e) {
            String str = e.getMessage();
            System.out.println(str);
        }
        return OfferId;
    }

    public ArrayList<String> getOffernameAla(String Offer_Id) {
        ArrayList<String> List = new ArrayList<String>();
        try {
            String[] columns = {"Offer_Name"};
            this.open();
            // The query is distinct, so several rows with the same name under one id give a single
            // entry.
            Cursor c = db.query(true, "CurrOffer", columns, "Offer_Id=?",
                    new String[]{String.valueOf(Offer_Id)}, null, null, null, null);
            int iOfferName = c.getColumnIndex("Offer_Name");
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                List.add(c.getString(iOfferName));
            }
            c.close();
            this.close();
        } catch (Exception e) {
        }
        return List;
    }

    public ArrayList<String> getOfferPrice(String Offer_Id) {

        ArrayList<String> List = new ArrayList<String>();
        try {
            String[] columns = {"Price"};
            this.open();
            // Distinct as well, so two rows for one id at the same price return that price once.
            Cursor c = db.query(true, "CurrOffer", columns, "Offer_Id=?",
                    new String[]{String.valueOf(Offer_Id)}, null, null, null, null);
            int iPrice = c.getColumnIndex("Price");
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                List.add(c.getString(iPrice));
            }
            c.close();
            this.close();
        } catch (Exception e) {
        }
        return List;
    }

    public ArrayList<String> getOffername(String offeId) {
        ArrayList<String> List = new ArrayList<String>();
        try {
            String[] columns = {"Offer_Name"};
            this.open();
            Cursor c = db.query(true, "CurrOffer", columns, "Offer_Id=?",
                    new String[]{String.valueOf(offeId)}, null, null, null, null);
            int iOfferName = c.getColumnIndex("Offer_Name");
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                List.add(c.getString(iOfferName));
            }
            c.close();
            this.close();
        } catch (Exception e) {
        }
        return List;
    }

    /**
     * Gives the name in the last row the query returns. With an empty table there is no last row,
     * getString throws, and the placeholder "Offer" is returned.
     */
    public String getOffername() {
        String OFFER = "Offer";
        try {

            String[] columns = {"Offer_Name"};
            this.open();

            Cursor c = db.query("CurrOffer", columns, null, null, null, null,
                    null, null);

            int ioffer = c.getColumnIndex("Offer_Name");
            c.moveToLast();

            OFFER = c.getString(ioffer);
            c.close();
            this.close();

        } catch (Exception e) {
        }

        return OFFER;
    }

    /**
     * Follows the same pattern as getOffername(): the last row's price, or the word "Price" when
     * the table is empty or the read fails.
     */
    public String getPrice() {
        String Price = "Price";
        try {
            String[] columns = {"Price"};
            this.open();
            Cursor c = db.query("CurrOffer", columns, null, null, null, null,
                    null, null);
            int iPrice = c.getColumnIndex("Price");
            c.moveToLast();
            Price = c.getString(iPrice);
            c.close();
            this.close();
        } catch (Exception e) {
        }
        return Price;
    }

    public void clearCurrOfferdb() {
        try {
            this.open();
            // Removes all rows but keeps the table, so later inserts work without recreating the
            // schema.
            db.execSQL("delete from CurrOffer");
            this.close();

        } catch (Exception e) {
        }
    }
}
