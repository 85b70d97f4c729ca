/*
 * Stores hot-offer records in a local SQLite table of four text columns and reads them back by
 * offer name or offer ID. Every access method opens the helper's shared writable database into the
 * db field, runs one insert, query or delete, then closes it again, so callers make no open or
 * close calls of their own. Each method swallows any exception; those that return a value then
 * hand back their starting value: 0, an empty string, an empty list, or the literal "Price".
 */
package norvorio.reliance.digitaltv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class HotOfferDBHelper extends SQLiteOpenHelper {
    /**
     * Shared handle set by open() and released by close(); every method below relies on open()
     * running first within the same call.
     */
    SQLiteDatabase db;

    public HotOfferDBHelper(Context context) {
        // Raising the version number from 7 makes the framework call onUpgrade on existing
        // installs, which discards all stored offers.
        super(context, "dbHotOffer", null, 7);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No primary key or unique constraint, so repeated inserts of one OfferId create duplicate
        // rows; getOfferId returns every copy while the other readers ask for DISTINCT values.
        db.execSQL("CREATE TABLE HotOffers(OfferId TEXT ,OfferName TEXT,Price TEXT,ChannelName TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drops the table with all its rows rather than migrating them; onCreate then rebuilds the
        // empty schema.
        db.execSQL("DROP TABLE IF EXISTS HotOffers");
        onCreate(db);
    }

    public void open() {
        db = getWritableDatabase();

    }

    @Override
    public void close() {
        db.close();
    }

    /**
     * Returns the new row ID from insert, -1 if SQLite rejects the row, or 0 if an exception is
     * thrown before insert returns. ChannelName is not written here, so it stays null for these
     * rows.
     */
    public long addHotOffersDetails(String OfferId, String OfferName, String Price) {
        long x = 0;

        try {
            open();
            ContentValues cv = new ContentValues();
            cv.put("OfferId", OfferId);
            cv.put("OfferName", OfferName);
            cv.put("Price", Price);
            x = db.insert("HotOffers", null, cv);
            close();
        } catch (Exception e) {

        }
        return x;
    }

    public String getOfferIdchanne(String OfferName) {
        String OfferNameByChannel = "";
        try {
            String[] columns = {"OfferId"};
            open();
            // DISTINCT on OfferId with OfferName bound as a parameter; String.valueOf turns a null
            // name into the text "null" rather than a null argument.
            Cursor c = db.query(true, "HotOffers", columns, "OfferName=?", new String[]{String.valueOf(OfferName)}, null, null, null, null);
            int iSCN = c.getColumnIndex("OfferId");
            // Takes the last distinct ID when several match; with no match the cursor has no rows,
            // getString throws, and the empty-string default is returned.
            c.moveToLast();
            OfferNameByChannel = c.getString(iSCN);
            c.close();
            close();
            System.out.println("OfferName = " + OfferName);
        } catch (Exception e) {

        }
        return OfferNameByChannel;
    }

    public ArrayList<String> getOfferId(){
        ArrayList<String> List = new ArrayList<String>();
        try {
            String[] columns = {"OfferId"};
            open();
            Cursor c = db.query("HotOffers", columns, null, null, null, null, null);
            int iMain_Type = c.getColumnIndex("OfferId");
            // If the cursor is empty, isAfterLast is already true, so the loop body never runs and
            // an empty list is returned.
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                List.add(c.getString(iMain_Type));
            }
            c.close();
            close();

        } catch (Exception e) {

        }
        return List;

    }

    public ArrayList<String> getchannelByoff(String OfferName){
        ArrayList<String> List = new ArrayList<String>();
        try {
            String[] columns = {"ChannelName"};
            open();
            // Yields each distinct ChannelName stored for the given offer name, including null
            // entries for rows where that column was never set.
            Cursor c = db.query(true,"HotOffers", columns,"OfferName=?", new String[]{String.valueOf(OfferName)}, null, null, null,null);
            int iMain_Type = c.getColumnIndex("ChannelName");
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                List.add(c.getString(iMain_Type));
            }
            c.close();
            close();

        } catch (Exception e) {

        }
        return List;

    }

    public ArrayList<String> getOffername(String offeId){
        ArrayList<String> List = new ArrayList<String>();
        try {
            String[] columns = {"OfferName"};
            open();
            // A list is returned because OfferId is not unique; DISTINCT collapses repeated names
            // for the same ID.
            Cursor c = db.query(true,"HotOffers", columns,"OfferId=?", new String[]{String.valueOf(offeId)}, null, null, null,null);
            int iOfferName = c.getColumnIndex("OfferName");
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                List.add(c.getString(iOfferName));
            }
            c.close();
            close();

        } catch (Exception e) {

        }
        return List;

    }

    public ArrayList<String> getOfferPrice(String offerID){
        ArrayList<String> List = new ArrayList<String>();
        try {
            String[] columns = {"Price"};
            open();
            // Same lookup pattern as getOffername, reading Price instead.
            Cursor c = db.query(true,"HotOffers", columns,"OfferId=?", new String[]{String.valueOf(offerID)}, null, null, null,null);
            int iPrice = c.getColumnIndex("Price");
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                List.add(c.getString(iPrice));
            }
            c.close();
            close();

        } catch (Exception e) {

        }
        return List;

    }
    public String getPrice() {
        // Returned unchanged when the table is empty or the query fails.
        String Price="Price";
        try {
            String[] columns = {"Price"};
            open();
            Cursor c = db.query("HotOffers", columns, null, null, null, null, null);
            int iPrice = c.getColumnIndex("Price");
            // Reads Price from the last row of an unfiltered query that has no ORDER BY.
            c.moveToLast();
            Price = c.getString(iPrice);
            c.close();
            close();
        } catch (Exception e) {

        }
        return Price;

    }
    /**
     * Same lookup as getOfferIdchanne without the console print: the last distinct OfferId for the
     * given OfferName, or an empty string when nothing matches.
     */
    public String getOfferIdForChannel(String strOfferName) {
        String OfferId="";
        try {
            String[] columns = {"OfferId"};
            open();
            Cursor c = db.query(true,"HotOffers", columns,"OfferName=?", new String[]{String.valueOf(strOfferName)}, null, null, null,null);
            int iPrice = c.getColumnIndex("OfferId");
            c.moveToLast();
            OfferId = c.getString(iPrice);
            c.close();
            close();
        } catch (Exception e) {

        }
        return OfferId;

    }

    //delete TableDetails
    public void clearHotOfferdb() {
        try {
            open();
            // Removes all rows but keeps the table, so later inserts need no onCreate call.
            db.execSQL("delete from HotOffers");
            close();
        } catch (Exception e) {

        }
    }
}
