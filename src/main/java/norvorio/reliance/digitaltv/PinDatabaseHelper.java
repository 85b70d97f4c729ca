/*
 * Stores a few single-value records in a local SQLite database in three tables: SCN/nickname/PIN,
 * system and entered MDN with a generated PIN, and a locale SCN/name pair. Every method opens the
 * writable database, runs one statement or query, and closes it again through the shared db field,
 * so callers never open or close anything themselves. Add methods that clear their table first
 * keep it to one row. Readers always take the last row of an unordered query and fall back to the
 * empty string on any exception.
 */
package norvorio.reliance.digitaltv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PinDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Holds the handle from the latest open(); methods reopen it on every call rather than keeping
	 * it open between calls.
	 */
	SQLiteDatabase db;
	String SCN = "SCN";
	String nickname = "nickname";
	public PinDatabaseHelper(Context context){
		// Version 1: raising it runs onUpgrade, which drops all three tables, so every stored
		// value is lost.
		super(context,"dbReliancePin",null,1);
		
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The tables have no keys or constraints, so keeping one row per table depends entirely on
		// the add methods clearing first.
		db.execSQL("CREATE TABLE scnvalidation(scn TEXT,nickname TEXT,PIN TEXT)");
		db.execSQL("CREATE TABLE SystemMdnScn(SystemMDN TEXT,EnterMDN TEXT,GenratePin TEXT)");
		db.execSQL("CREATE TABLE LocaleScnName(localeSCN TEXT,localeName TEXT)");

		
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops instead of migrating, then recreates the empty tables through onCreate.
		db.execSQL("DROP TABLE IF EXISTS scnvalidation");
		db.execSQL("DROP TABLE IF EXISTS SystemMdnScn");
		db.execSQL("DROP TABLE IF EXISTS LocaleScnName");
		
		onCreate(db);
		
	}
	public void open(){
		db = this.getWritableDatabase();
	}
	
	public void close(){
		db.close();
	}
	/**
	 * Clears LocaleScnName first, so the table afterwards holds only this row. Returns the new
	 * rowid, -1 if insert fails, or 0 if an exception was thrown.
	 */
	public long addScnName(String localeSCN,String localeName){
		long x = 0;
		clearLocaleScnName();
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("localeSCN", localeSCN);
			cv.put("localeName", localeName);
			x = db.insert("LocaleScnName", null, cv);
			close();
		} catch (Exception e) {
			close();
		}
		return x;
	}
	public String getLocaleSCN(){
		String scn = "";
		try {
			String[] columns = {"localeSCN"};
			open();
			Cursor c = db.query("LocaleScnName", columns, null, null, null, null, null, null);
			int iSCN = c.getColumnIndex("localeSCN");
			// On an empty table moveToLast returns false and getString then throws, which lands in
			// the catch, so an empty table yields "".
			c.moveToLast();
			scn = c.getString(iSCN);
			c.close();
			close();
		} catch (Exception e) {
			close();
		}
		return scn;
	}
	public String getLocaleName(){
		String scn = "";
		try {
			String[] columns = {"localeName"};
			open();
			Cursor c = db.query("LocaleScnName", columns, null, null, null, null, null, null);
			int iSCN = c.getColumnIndex("localeName");
			c.moveToLast();
			scn = c.getString(iSCN);
			c.close();
			close();
		} catch (Exception e) {
			close();
		}
		return scn;
	}
	/**
	 * Wipes every locale row; the catch and finally both close, so the handle is closed whichever
	 * way the delete ends.
	 */
	public void clearLocaleScnName(){
		try {
			open();
			db.execSQL("delete from LocaleScnName");
			close();
		} catch (Exception e) {
			close();
		}finally{
			close();
		}
	}
	public void clearMDNDb(){
		try {
			open();
			db.execSQL("delete from SystemMdnScn");
			close();
		} catch (Exception e) {
			close();
		}finally{
			close();
		}
	}
/**
 * Replaces the whole SystemMdnScn contents with a single row holding all three values.
 */
public long addSystemEnterCheckMDN(String SystemMDN,String EnterMDN,String GenratePin){
		long x = 0;
		clearMDNDb();
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("SystemMDN", SystemMDN);
			cv.put("EnterMDN", EnterMDN);
			cv.put("GenratePin", GenratePin);
			x = db.insert("SystemMdnScn", null, cv);
			System.out.println("dbstatus="+x);
			close();
		} catch (Exception e) {
			close();
		}
		return x;
	}
	
	/**
	 * Unlike addSystemEnterCheckMDN, this does not clear the table and leaves EnterMDN and
	 * GenratePin null in the new row. Because the getters read the last row, getGenratePin right
	 * after this returns null, not "".
	 */
	public long addSystemMDN(String SystemMDN){
		long x = 0;
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("SystemMDN", SystemMDN);
			x = db.insert("SystemMdnScn", null, cv);
			System.out.println("dbstatus="+x);
			close();
		} catch (Exception e) {
			close();
		}
		return x;
	}
	
	/**
	 * Same pattern as addSystemMDN: a new row holding only EnterMDN, so SystemMDN and GenratePin
	 * read back as null afterwards.
	 */
	public long addEnterMDN(String EnterMDN){
		long x = 0;
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("EnterMDN", EnterMDN);
			x = db.insert("SystemMdnScn", null, cv);
			System.out.println("dbstatus="+x);
			close();
		} catch (Exception e) {
			close();
		}
		return x;
	}
	
	/**
	 * Returns the GenratePin of the last row: null if that column is empty in the row, "" if the
	 * table is empty or the query throws.
	 */
	public String getGenratePin(){
		String scn = "";
		try {
			String[] columns = {"GenratePin"};
			open();
			Cursor c = db.query("SystemMdnScn", columns, null, null, null, null, null, null);
			int iSCN = c.getColumnIndex("GenratePin");
			c.moveToLast();
			scn = c.getString(iSCN);
			c.close();
			close();
		} catch (Exception e) {
			close();
		}
		return scn;
	}
	
	public String getSystemMDN(){
		String scn = "";
		try {
			String[] columns = {"SystemMDN"};
			open();
			Cursor c = db.query("SystemMdnScn", columns, null, null, null, null, null, null);
			int iSCN = c.getColumnIndex("SystemMDN");
			c.moveToLast();
			scn = c.getString(iSCN);
			c.close();
			close();
		} catch (Exception e) {
			close();
		}
		return scn;
	}
	public String getEnterMDN(){
		String scn = "";
		try {
			String[] columns = {"EnterMDN"};
			open();
			Cursor c = db.query("SystemMdnScn", columns, null, null, null, null, null, null);
			int iSCN = c.getColumnIndex("EnterMDN");
			c.moveToLast();
			scn = c.getString(iSCN);
			c.close();
			close();
		} catch (Exception e) {
			close();
		}
		return scn;
	}
	/**
	 * Clears scnvalidation through clearDb first, so the new row holds this scn and nickname with
	 * PIN still null until updatePin is called.
	 */
	public long addScnNickName(String scn,String nickname){
		long x = 0;
		clearDb();
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("scn", scn);
			cv.put("nickname", nickname);
			x = db.insert("scnvalidation", null, cv);
			System.out.println("dbstatus="+x);
			close();
		} catch (Exception e) {
			close();
		}
		return x;
	}
	// HomeActivity reads the SCN from several threads at once: one open() must not be closed by another.
	public synchronized String getScn(){
		String scn = "";
		try {
			String[] columns = {"scn"};
			open();
			Cursor c = db.query("scnvalidation", columns, null, null, null, null, null, null);
			int iSCN = c.getColumnIndex("scn");
			c.moveToLast();
			scn = c.getString(iSCN);
			c.close();
			close();
			System.out.println("scn = "+scn);
		} catch (Exception e) {
			close();
		}
		return scn;
	}
	
	/**
	 * Same last-row read as getScn, synchronized for the same reason.
	 */
	public synchronized String getnickname(){
		String CNAME = "";
		try {
			String[] columns = {"nickname"};
			open();
			Cursor c = db.query("scnvalidation", columns, null, null, null, null, null, null);
			int iName = c.getColumnIndex("nickname");
			c.moveToLast();
			CNAME = c.getString(iName);
			c.close();
			close();
			System.out.println("nickname = "+CNAME);
		} catch (Exception e) {
			close();
		}
		return CNAME;
	}
	
	/**
	 * Returns null until updatePin has set a PIN on the current row, and "" on an empty table.
	 */
	public synchronized String getPIN(){
		String Pin = "";
		try {
			String[] columns = {"PIN"};
			open();
			Cursor c = db.query("scnvalidation", columns, null, null, null, null, null, null);
			int ioffer = c.getColumnIndex("PIN");
			c.moveToLast();
			Pin = c.getString(ioffer);
			c.close();
			close();
			
		} catch (Exception e) {
			close();
		}
		return Pin;
	}
	public void clearDb(){
		try {
			open();
			db.execSQL("delete from scnvalidation");
			close();
		} catch (Exception e) {
			close();
		}finally{
			close();
		}
	}
	/**
	 * Changes only rows whose scn matches and never inserts, so the result is 0 when no row for
	 * that scn exists. SQLite column names ignore case, so "Pin" writes the PIN column.
	 */
	public long updatePin(String scn,String Pin){
		long x = 0;
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("scn", scn);
			cv.put("Pin", Pin);
			x = db.update("scnvalidation", cv,"scn=?", new String[]{scn});
			close();
		} catch (Exception e) {
			close();
		}
		return x;
	}
	
	
	
	
}
