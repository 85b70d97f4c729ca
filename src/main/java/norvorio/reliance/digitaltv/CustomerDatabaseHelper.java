/*
 * Stores customer records in one SQLite table, customerinfo, inside the database dbRDTV, and reads
 * single fields back from it. Every insert, read and delete opens a writable connection into the
 * shared field db, performs one statement, then closes it again. Each getter queries one column
 * over the whole table, with no WHERE or ORDER BY. It returns the value from the last row the
 * cursor yields. Exceptions are caught and discarded, so callers see a default value instead: 0
 * from the add methods and an empty string from the getters.
 */
package norvorio.reliance.digitaltv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CustomerDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Holds the connection opened by the most recent open() call and is shared by every method; it
	 * stays null until open() runs, so close() and all queries depend on open() being called
	 * first.
	 */
	SQLiteDatabase db;

	public CustomerDatabaseHelper(Context context) {
		// Schema version 7; when an installed database carries a lower version, SQLiteOpenHelper
		// calls onUpgrade.
		super(context, "dbRDTV", null, 7);
	}
	

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column is TEXT with no key or constraint, so adding the same customer twice stores
		// two independent rows.
		db.execSQL("CREATE TABLE customerinfo(CNAME TEXT,AccountNumber_ID TEXT,ACTIVATEDATE TEXT,SERVICESTATUS TEXT,WarrantyStatus TEXT,RTN TEXT,Addressline_1 TEXT,Addressline_2 TEXT,EmailID TEXT, AlternateNo TEXT,Customer_AccountType TEXT,City TEXT,PINCODE TEXT,State TEXT,CircleCode TEXT,RTN2 TEXT,Service_ID TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade keeps no data: the table is dropped with all its rows and recreated empty.
		db.execSQL("DROP TABLE IF EXISTS " + "customerinfo");
		onCreate(db);
	
	}

	/**
	 * Replaces db with the helper's writable database; getWritableDatabase creates the table via
	 * onCreate on first use.
	 */
	public void open(){
		db=this.getWritableDatabase();
	}
	
	/**
	 * Overrides SQLiteOpenHelper.close() and closes only the connection held in db.
	 */
	public void close(){
		db.close();
	}

	
	
	/**
	 * Inserts one full row and returns the new row ID from SQLiteDatabase.insert, which is -1 when
	 * the insert fails. It returns 0 if an exception is thrown first. The parameter order differs
	 * from the column order: AlternateNo comes last here.
	 */
	public long addCustomer(String CNAME,String AccountNumber_ID,String ACTIVATEDATE,String SERVICESTATUS,String WarrantyStatus,String RTN,String Addressline_1,String Addressline_2,String EmailID, String Customer_AccountType,String City,String PINCODE,String State,String CircleCode,String RTN2,String Service_ID,String AlternateNo){
		long x = 0;
		try{
			open();
			ContentValues cv=new ContentValues();
			cv.put("CNAME", CNAME);
			cv.put("AccountNumber_ID", AccountNumber_ID);
			cv.put("ACTIVATEDATE", ACTIVATEDATE);
			cv.put("SERVICESTATUS", SERVICESTATUS);
			cv.put("WarrantyStatus", WarrantyStatus);
			cv.put("RTN", RTN);
			cv.put("Addressline_1", Addressline_1);
			cv.put("Addressline_2", Addressline_2);
			cv.put("EmailID", EmailID);
			cv.put("Customer_AccountType", Customer_AccountType);
			cv.put("City", City);
			cv.put("PINCODE", PINCODE);
			cv.put("State", State);
			cv.put("CircleCode", CircleCode);
			cv.put("RTN2", RTN2);
			cv.put("Service_ID", Service_ID);
			cv.put("AlternateNo", AlternateNo);
		    x=db.insert("customerinfo", null, cv);
			close();
		}catch(Exception e){}
		return x;
	}
	
	/**
	 * Inserts a partial row; AccountNumber_ID, Service_ID and any other column not put below stay
	 * NULL. As a result, getBAN or getService_ID called right after this insert return null, not
	 * an empty string.
	 */
	public long addCustomerInfo(String CustomerName,String ActivationDate,String Service_Status,String Warranty_Status_LOVs,String RTN1,String Addressline_1,String Addressline_2,String EmailID, String AlternateNo,String Customer_AccountType,String City,String PINCODE,String State,String CircleCode,String RTN2) {
		long x = 0;
		try{
			open();
			ContentValues cv=new ContentValues();
			cv.put("CNAME", CustomerName);
			cv.put("ACTIVATEDATE", ActivationDate);
			cv.put("SERVICESTATUS", Service_Status);
			cv.put("WarrantyStatus", Warranty_Status_LOVs);
			cv.put("RTN", RTN1);
			cv.put("Addressline_1", Addressline_1);
			cv.put("Addressline_2", Addressline_2);
			cv.put("EmailID", EmailID);
			cv.put("AlternateNo", AlternateNo);
			cv.put("PINCODE", PINCODE);
			cv.put("State", State);
			cv.put("CircleCode", CircleCode);
			cv.put("RTN2", RTN2);
		    x=db.insert("customerinfo", null, cv);
			close();
		}catch(Exception e){}
		return x;
	}

	
	
	
	/**
	 * Returns CNAME from the last row of the unordered query; a NULL column comes back as null.
	 */
	public String getCNAME(){
		String cname="" ;
	try{
		String [] columns=new String []{"CNAME"};
		open();
		Cursor c=db.query("customerinfo",columns,null,null, null, null, null, null);
		// The column was named in the projection, so the index is found rather than -1.
		int columnIndex=c.getColumnIndex("CNAME");
	
			// On an empty table moveToLast returns false and the following getString throws. The
			// catch then leaves cname as "", and the cursor and connection are not closed on that
			// path.
			c.moveToLast();
			
			
				cname=c.getString(columnIndex);
				
		
				c.close();	
			close();	
	}catch(Exception e){}	

		return cname;
	}
	
	/**
	 * Reads the same column as getAccountNumber and returns the same value.
	 */
	public String getBAN(){
		String BAN="" ;
	try{
		String [] columns=new String []{"AccountNumber_ID"};
		open();
		Cursor c=db.query("customerinfo",columns,null,null, null, null, null, null);
		int columnIndex=c.getColumnIndex("AccountNumber_ID");
	
			c.moveToLast();
				BAN=c.getString(columnIndex);
			
			c.close();	
		close();	
	}catch(Exception e){}	

		return BAN;
	}
	
	
	
	/**
	 * Same last-row pattern as getCNAME, applied to WarrantyStatus.
	 */
	public String getWarrantyStatus(){
		String Warranty_Status="" ;
	try{
		String [] columns=new String []{"WarrantyStatus"};
		open();
		Cursor c=db.query("customerinfo",columns,null,null, null, null, null, null);
		int columnIndex=c.getColumnIndex("WarrantyStatus");
	
			c.moveToLast();
				Warranty_Status=c.getString(columnIndex);
			
			c.close();	
		close();	
	}catch(Exception e){}	

		return Warranty_Status;
	}
	
	/**
	 * Reads SERVICESTATUS from the last row of a plain query; getStatus reads the same column
	 * through a DISTINCT query.
	 */
	public String getService_Status(){
		String Service_Status="" ;
	try{
		String [] columns=new String []{"SERVICESTATUS"};
		open();
		Cursor c=db.query("customerinfo",columns,null,null, null, null, null, null);
		int columnIndex=c.getColumnIndex("SERVICESTATUS");
	
			c.moveToLast();
				Service_Status=c.getString(columnIndex);
			
			c.close();	
		close();	
	}catch(Exception e){}	

		return Service_Status;
	}
	
	/**
	 * Duplicate of getBAN: same column, same query, same empty-string default.
	 */
	public String getAccountNumber(){
		String AccountNumber="" ;
	try{
		String [] columns=new String []{"AccountNumber_ID"};
		open();
		Cursor c=db.query("customerinfo",columns,null,null, null, null, null, null);
		int columnIndex=c.getColumnIndex("AccountNumber_ID");
	
			c.moveToLast();
				AccountNumber=c.getString(columnIndex);
			
			c.close();	
		close();	
	}catch(Exception e){}	

		return AccountNumber;
	}
	
	/**
	 * Returns the stored text unchanged; dates are never parsed or validated anywhere in this
	 * class.
	 */
	public String getACTIVATEDATE(){
		String ACTIVATEDATE="" ;
	try{
		String [] columns=new String []{"ACTIVATEDATE"};
		open();
		Cursor c=db.query("customerinfo",columns,null,null, null, null, null, null);
		int columnIndex=c.getColumnIndex("ACTIVATEDATE");
	
			c.moveToLast();
				ACTIVATEDATE=c.getString(columnIndex);
			
			c.close();	
		close();	
	}catch(Exception e){}	

		return ACTIVATEDATE;
	}

	/**
	 * Passes distinct=true, so repeated status values collapse into one cursor row. For statuses
	 * A, B, A the cursor holds two rows, and SQLite does not tie their order to insertion. The
	 * last one may therefore differ from the last inserted row's value, which getService_Status
	 * would return.
	 */
	public String getStatus(){
		String Status="";
	try{
		String [] columns=new String []{"SERVICESTATUS"};
		open();
		Cursor c=db.query(true,"customerinfo",columns,null,null, null, null, null, null);
		int columnIndex=c.getColumnIndex("SERVICESTATUS");
	
			c.moveToLast();
			Status=c.getString(columnIndex);
				
			
			c.close();	
		close();	
		// Printed only after a successful read; on an exception nothing is printed and "" is
		// returned.
		System.out.println("SERVICESTATUS = "+Status);
	}catch(Exception e){}	

		return Status;
	}
	
	
	
	/**
	 * addCustomerInfo fills this column from its RTN1 argument, and addCustomer from RTN.
	 */
	public String getRTN(){
		String RTN="";
	try{
		String [] columns=new String []{"RTN"};
		open();
		Cursor c=db.query("customerinfo",columns,null,null, null, null, null, null);
		int columnIndex=c.getColumnIndex("RTN");
	
			c.moveToLast();
				RTN=c.getString(columnIndex);
			c.close();	
		close();	
	}catch(Exception e){}	

		return RTN;
	}
	
	
	/**
	 * Last-row read of Addressline_1, with "" on an empty table or error.
	 */
	public String getAddressline1(){
		String Addressline1="";
	try{
		String [] columns=new String []{"Addressline_1"};
		open();
		Cursor c=db.query("customerinfo",columns,null,null, null, null, null, null);
		int columnIndex=c.getColumnIndex("Addressline_1");
	
			c.moveToLast();
				Addressline1=c.getString(columnIndex);
			c.close();	
		close();	
	}catch(Exception e){}	

		return Addressline1;
	}
	
	/**
	 * Last-row read of Addressline_2, following the same pattern.
	 */
	public String getAddressline2(){
		String Addressline2="";
	try{
		String [] columns=new String []{"Addressline_2"};
		open();
		Cursor c=db.query("customerinfo",columns,null,null, null, null, null, null);
		int columnIndex=c.getColumnIndex("Addressline_2");
	
			c.moveToLast();
				Addressline2=c.getString(columnIndex);
			c.close();	
		close();	
	}catch(Exception e){}	

		return Addressline2;
	}
	
	/**
	 * Last-row read of EmailID, following the same pattern.
	 */
	public String getEmailID(){
		String EmailID="";
	try{
		String [] columns=new String []{"EmailID"};
		open();
		Cursor c=db.query("customerinfo",columns,null,null, null, null, null, null);
		int columnIndex=c.getColumnIndex("EmailID");
	
			c.moveToLast();
				EmailID=c.getString(columnIndex);
			c.close();	
		close();	
	}catch(Exception e){}	

		return EmailID;
	}
	
	/**
	 * Both add methods write AlternateNo, so it is non-null whenever the caller passed a value.
	 */
	public String getAlternateNo(){
		String AlternateNo="";
	try{
		String [] columns=new String []{"AlternateNo"};
		open();
		Cursor c=db.query("customerinfo",columns,null,null, null, null, null, null);
		int columnIndex=c.getColumnIndex("AlternateNo");
	
			c.moveToLast();
				AlternateNo=c.getString(columnIndex);
			c.close();	
		close();	
	}catch(Exception e){}	

		return AlternateNo;
	}
	
	/**
	 * Among the add methods, only addCustomer puts Customer_AccountType; a last row from
	 * addCustomerInfo yields null.
	 */
	public String getCustomer_AccountType(){
		String Customer_AccountType="";
	try{
		String [] columns=new String []{"Customer_AccountType"};
		open();
		Cursor c=db.query("customerinfo",columns,null,null, null, null, null, null);
		int columnIndex=c.getColumnIndex("Customer_AccountType");
	
			c.moveToLast();
				Customer_AccountType=c.getString(columnIndex);
			c.close();	
		close();	
	}catch(Exception e){}	

		return Customer_AccountType;
	}
	
	/**
	 * Among the add methods, only addCustomer puts City; a last row from addCustomerInfo yields
	 * null here.
	 */
	public String getCity(){
		String City="";
	try{
		String [] columns=new String []{"City"};
		open();
		Cursor c=db.query("customerinfo",columns,null,null, null, null, null, null);
		int columnIndex=c.getColumnIndex("City");
	
			c.moveToLast();
				City=c.getString(columnIndex);
			c.close();	
		close();	
	}catch(Exception e){}	

		return City;
	}
	
	
	/**
	 * PINCODE is stored and returned as text, so leading zeros survive the round trip.
	 */
	public String getPINCODE(){
		String PINCODE="";
	try{
		String [] columns=new String []{"PINCODE"};
		open();
		Cursor c=db.query("customerinfo",columns,null,null, null, null, null, null);
		int columnIndex=c.getColumnIndex("PINCODE");
	
			c.moveToLast();
				PINCODE=c.getString(columnIndex);
			c.close();	
		close();	
	}catch(Exception e){}	

		return PINCODE;
	}
	
	/**
	 * Last-row read of CircleCode, following the same pattern.
	 */
	public String getCircleCode(){
		String CircleCode="";
	try{
		String [] columns=new String []{"CircleCode"};
		open();
		Cursor c=db.query("customerinfo",columns,null,null, null, null, null, null);
		int columnIndex=c.getColumnIndex("CircleCode");
	
			c.moveToLast();
				CircleCode=c.getString(columnIndex);
			c.close();	
		close();	
	}catch(Exception e){}	

		return CircleCode;
	}
	
	
	/**
	 * Last-row read of State, following the same pattern.
	 */
	public String getState(){
		String State="";
	try{
		String [] columns=new String []{"State"};
		open();
		Cursor c=db.query("customerinfo",columns,null,null, null, null, null, null);
		int columnIndex=c.getColumnIndex("State");
	
			c.moveToLast();
				State=c.getString(columnIndex);
			c.close();	
		close();	
	}catch(Exception e){}	

		return State;
	}
	
	
	/**
	 * Last-row read of RTN2, following the same pattern.
	 */
	public String getRTN2(){
		String RTN2="";
	try{
		String [] columns=new String []{"RTN2"};
		open();
		Cursor c=db.query("customerinfo",columns,null,null, null, null, null, null);
		int columnIndex=c.getColumnIndex("RTN2");
	
			c.moveToLast();
				RTN2=c.getString(columnIndex);
			c.close();	
		close();	
	}catch(Exception e){}	

		return RTN2;
	}
	
	
	/**
	 * Among the add methods, only addCustomer writes Service_ID.
	 */
	public String getService_ID(){
		String Service_ID="";
	try{
		String [] columns=new String []{"Service_ID"};
		open();
		Cursor c=db.query("customerinfo",columns,null,null, null, null, null, null);
		int columnIndex=c.getColumnIndex("Service_ID");
	
			c.moveToLast();
				Service_ID=c.getString(columnIndex);
			c.close();	
		close();	
	}catch(Exception e){}	

		return Service_ID;
	}
	
	
	/**
	 * Deletes every row but keeps the table, so later getters hit the empty-table path and return
	 * "".
	 */
	public void clearCustdata(){
		try{
			open();
			db.execSQL("delete from customerinfo");
			close();
			}catch(Exception e){}
	}
}
