/*
 * Stores SCN and customer name pairs in one SCNDetails table of an SQLite database named dbscn.
 * Every method opens the writable database on entry and closes it before returning, so the
 * dbRetailer field only holds a handle for one call. Exceptions are swallowed: getters then return
 * their empty default ("" or an empty list), and addSCNdetails returns 0. The single-value getters
 * take the last row of the query result as the current entry.
 */
package norvorio.reliance.digitaltv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/******************************************************************************
 * <h1>SCNDatabaseHelper</h1>
 * <p>
 * SCNDatabaseHelper class is a database Helper class, which is used to handle
 * database related tasks. This class is inherited to superclass SQLiteOpenHelper.
 * The SCN and customer name details are stored in the SCNDetails table.</p>
 ******************************************************************************/
public class SCNDatabaseHelper extends SQLiteOpenHelper {
   
   /** The db. */
   SQLiteDatabase dbRetailer;

  /**
 * Instantiates a new database helper.
 * 
 * @param context
 *        the context
 */
  public SCNDatabaseHelper(Context context) {
    // Schema version 3. Raising it runs onUpgrade, which drops the table and every stored row.
    super(context, "dbscn", null, 3);
  }

  /** (non-Javadoc)
 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
 */
@Override
  public void onCreate(SQLiteDatabase db) {
    // There is no key or uniqueness constraint, so adding the same SCN twice stores two rows.
    db.execSQL("CREATE TABLE SCNDetails(" + "SCN TEXT," + "CNAME TEXT" + ")");
  }

  /** (non-Javadoc)
 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
 */
@Override
  public void onUpgrade(SQLiteDatabase dbRetailer, int oldVersion, int newVersion) {
    dbRetailer.execSQL("DROP TABLE IF EXISTS " + "SCNDetails");
    onCreate(dbRetailer);
  }

  /**
 * Open.
 */
public void open() {
    // Each call replaces dbRetailer with a fresh handle. close must only follow open, because it
    // uses this field.
    dbRetailer = getWritableDatabase();
  }

  /**
 * Close.
 */
@Override
public void close() {
    // Closes only the handle from open, not the helper as SQLiteOpenHelper.close would.
    dbRetailer.close();
  }

  /**
 * Adds the scn details.
 * 
 * @param SCN
 *        the SCN
 * @param CNAME
 *        the customer name
 * @return the row id, or -1 on failure
 */
public long addSCNdetails(String SCN, String CNAME) {
    long x = 0;
    try {
      open();
      ContentValues cv = new ContentValues();
      cv.put("SCN", SCN);
      cv.put("CNAME", CNAME);

      // insert returns the new row id or -1. If an exception is thrown first, x stays 0.
      x = dbRetailer.insert("SCNDetails", null, cv);

      System.out.println("***********CNAME**********" + CNAME);
      System.out.println("***********SCN**********" + SCN);

      close();
    } catch (Exception e) {

    }

    return x;
  }

  /**
 * Gets the scn data.
 * 
 * @param SCN
 *        the SCN
 * @return the scn data
 */
public String GetSCNData(String SCN) {

    String strMsgData = "";
    try {
      String[] columns = new String[] { "SCN", "CNAME"};
      open();
      // The first argument makes the query distinct, so identical rows collapse. The loop
      // overwrites strMsgData on every row, so the result comes from the last match, joined by a
      // space; SCN "A1" with name "X" gives "A1 X".
      Cursor c = dbRetailer.query(true, "SCNDetails", columns, "SCN=?", new String[] { SCN }, null, null, null, null);

      int iSCN = c.getColumnIndex("SCN");
      int iCNAME = c.getColumnIndex("CNAME");

      for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
        strMsgData = c.getString(iSCN) + " " + c.getString(iCNAME);
      }
      
      c.close();
      close();
    } catch (Exception e) {
    }

    return strMsgData;
  }

  /**
 * Gets the list of all customer names.
 * 
 * @return the customer name list
 */
public ArrayList<String> getAllSCNList() {
    ArrayList<String> List = new ArrayList<String>();

    try {
      String[] columns = new String[] {
        "SCN",
        "CNAME"
      };

      open();
      Cursor c = dbRetailer
        .query(true, "SCNDetails", columns, null, null, null, null, "SCN asc", null);

      c.getColumnIndex("SCN");
      int iCNAME = c.getColumnIndex("CNAME");

       for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
        List.add(c.getString(iCNAME));
      }
      System.out.println("iCNAME" + iCNAME);

      c.close();
      close();
    } catch (Exception e) {

    }
    return List;
  }

  
  /**
 * Getscn.
 * 
 * @return the last stored SCN
 */
public String getscn() {
    String scn = "";
    try {
      String[] columns = new String[] { "SCN" };
      open();
      Cursor c = dbRetailer.query(true, "SCNDetails", columns, null, null, null, null, null, null);

      int imdn = c.getColumnIndex("SCN");
      // On an empty table moveToLast fails and getString throws. The catch then closes the
      // database and "" is returned.
      c.moveToLast();
      scn = c.getString(imdn);

      c.close();
      close();
      System.out.println("SCN = " + scn);
    } catch (Exception e) {
      // Closes in the catch as well, since open may already have succeeded.
      close();
    }

    return scn;
  }

  /**
 * Gets the customer name.
 * 
 * @return the last stored customer name
 */
public String getCname() {
    String CNAME = "";
    try {
      String[] columns = new String[] { "CNAME" };
      open();
      Cursor c = dbRetailer.query(true, "SCNDetails", columns, null, null, null, null, null, null);

      int imdn = c.getColumnIndex("CNAME");
      c.moveToLast();
      CNAME = c.getString(imdn);

      c.close();
      close();
      System.out.println("CNAME = " + CNAME);
    } catch (Exception e) {
      close();
    }

    return CNAME;
  }
  
  
  /**
 * Gets the pIN.
 * 
 * @return the last stored SCN
 */
public String getPIN() {
    // Reads the same column and row as getscn, so both return the same value.
    String SCN = "";
    try {
      String[] columns = new String[] { "SCN" };
      open();
      Cursor c = dbRetailer.query(true, "SCNDetails", columns, null, null, null, null, null, null);

      int iSCN = c.getColumnIndex("SCN");
      c.moveToLast();
      SCN = c.getString(iSCN);

      c.close();
      close();
      System.out.println("SCN = " + SCN);
    } catch (Exception e) {
      close();
    }

    return SCN;
  }

  /**
 * Clears the customer table.
 */
public void clearCustDb() {
    try {
      open();
      // Removes every row but keeps the table, so later inserts need no onCreate.
      dbRetailer.execSQL("delete from SCNDetails");
      close();
    } catch (Exception e) {
    }
  }

}
