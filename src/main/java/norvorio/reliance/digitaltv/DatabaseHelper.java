/*
 * Keeps the app's local SQLite store in six tables: one customer record, received messages, timed
 * reminders, channels with their category, a category list and favourite channels with a checked
 * flag. Each data method calls open() to put the writable handle in the shared db field, runs one
 * insert, update, delete or query, then calls close(). All but clearReminders catch any exception
 * and hand back a default (0, "", an empty list or a placeholder text) instead of throwing.
 * Reminder start times are stored as Date.toString() text with IST rewritten as an offset, so
 * every method that matches or parses that column must build the text the same way.
 */
package norvorio.reliance.digitaltv;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DatabaseHelper extends SQLiteOpenHelper {	

	/**
	 * Shared handle filled by open() and closed by close(); it is only usable between those two
	 * calls inside one method, because the next method call opens and closes it again.
	 */
	SQLiteDatabase db;
	String ChannelName;
	public DatabaseHelper(Context context) {
		// Version 7: opening a database stored with an older version number makes SQLiteOpenHelper
		// run onUpgrade, which drops every table and so loses all stored rows.
		super(context, "dbReliance", null, 7);
		ChannelName = "ChannelName"; 
	}
	/*********************************** Creating tables *****************************************/
	@Override
	public void onCreate(SQLiteDatabase db) {
		// No table has a key or unique constraint, so repeated inserts keep duplicate rows; most
		// readers query with distinct set to true to fold identical rows together.
		db.execSQL("CREATE TABLE channels(channel TEXT, category TEXT)");
		db.execSQL("CREATE TABLE Category(CatID TEXT, category TEXT)");
		db.execSQL("CREATE TABLE mymessages(MSGID TEXT,Title TEXT, PayLoad TEXT,ReceivedDate Text)");
		db.execSQL("CREATE TABLE customer(scn TEXT,name TEXT,strRegistrationID TEXT)");
		
		// A column declared DATE gets NUMERIC affinity in SQLite, but the Date.toString() text
		// written here is not a number and so is kept as text.
		db.execSQL("CREATE TABLE reminders(ID TEXT,event TEXT, starttime DATE)");
		db.execSQL("CREATE TABLE MyFavChannels(ID TEXT, channel TEXT, ischecked TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS channels");
		db.execSQL("DROP TABLE IF EXISTS Category");
		db.execSQL("DROP TABLE IF EXISTS mymessages");		
		db.execSQL("DROP TABLE IF EXISTS customer");
		db.execSQL("DROP TABLE IF EXISTS reminders");
		db.execSQL("DROP TABLE IF EXISTS MyFavChannels");
		// Rebuilds all six tables empty after they are dropped.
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
	
	/*** Customer Db ***/
	public long addCustomer(String scn,String name,String strRegistrationID)
	{
		long x = 0;
		try
		{
		this.open();
		ContentValues cv = new ContentValues();
		cv.put("scn",scn);
		cv.put("name",name);
		cv.put("strRegistrationID",strRegistrationID);
		// insert returns the new row ID, or -1 if SQLite rejects the row; x stays 0 only if an
		// exception is thrown first.
		x = db.insert("customer", null, cv);
		this.close();
		}
		catch(Exception ex)
		{}
		return x;
	}
	
	/*** Message Db ***/
	public long addMyMessages(String MSGID,String Title,String PayLoad,String ReceivedDate)
	{
		long x = 0;
		try
		{
		this.open();
		ContentValues cv = new ContentValues();
		cv.put("MSGID",MSGID);
		cv.put("Title",Title);
		cv.put("PayLoad", PayLoad);
		cv.put("ReceivedDate", ReceivedDate);		
		x = db.insert("mymessages", null, cv);
		this.close();
		}
		catch(Exception ex)
		{}
		return x;
	}
	
	public String GetMsgData(String MSGID)
	{
		String strMsgData = "";
		try 
		{
			String[] columns = new String[] {"Title","PayLoad","ReceivedDate"};
			this.open();
			// Only one result string is kept: the loop overwrites it, so with several rows for one
			// MSGID the last row read wins, and no row leaves "". Title A, ReceivedDate D and
			// PayLoad P give "A D::P".
			Cursor c = db.query(true, "mymessages", columns, "MSGID=?", new String[] {MSGID}, null, null, null, null);
			int iTitle = c.getColumnIndex("Title");
			int iPayLoad = c.getColumnIndex("PayLoad");
			int iReceivedDate = c.getColumnIndex("ReceivedDate");
			for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
			{
				strMsgData = c.getString(iTitle) + " " + c.getString(iReceivedDate) + "::" + c.getString(iPayLoad);
			}
			c.close();
			this.close();		
	    } 
		catch (Exception e) {}
		return strMsgData;
	}
	
	public void clearMyMsgDb()
	{
		try 
		{
			this.open();
		    // Removes every message row; the table itself stays.
		    db.execSQL("delete from mymessages");
		    this.close();
		    
		} 
		catch (Exception e) {
		}		
	}
	
	public long updateMyMessages(String MSGID,String Title,String PayLoad,String ReceivedDate)
	{
		long x = 0;
		try
		{
		this.open();
		ContentValues cv = new ContentValues();
		cv.put("MSGID",MSGID);
		cv.put("Title",Title);
		cv.put("PayLoad", PayLoad);
		cv.put("ReceivedDate", ReceivedDate);		
		// Only the rows with this MSGID get these four values; the return is the number of rows
		// changed.
		x = db.update("mymessages", cv, "MSGID=?", new String[] {MSGID});
		this.close();
		}
		catch(Exception ex)
		{}
		return x;
	}

	public ArrayList<String> getMsgID()
	{
		ArrayList<String> List = new ArrayList<String>();
		try 
		{
			String[] columns = new String[] {"MSGID"};
			this.open();
			// MSGID is TEXT, so the sort is by characters: "10" comes before "9".
			Cursor c = db.query(true, "mymessages", columns, null, null, null, null, "MSGID ASC", null);
			int iMSGID = c.getColumnIndex("MSGID");
			for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
			{
				List.add(c.getString(iMSGID));
			}
			c.close();
			this.close();
			
	    } 
		catch (Exception e) {}
		return List;
	}	
	
	
	/*********************************************************************************************/
	/*** Reminders Db ***/
	public long addReminder(String strID,String event, Date dateObj)
	{
		long x = 0;
		try
		{
		this.open();
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy hh:mm aa");
		String starttime = df.format(dateObj);
		// Date.toString() gives the weekday, month abbreviation, day, HH:mm:ss, zone name and
		// four-digit year in the device's default time zone.
		String strDate = dateObj.toString();
		// FlushReminder, checkReminders, getReminderID and getRID apply the same IST replacement,
		// so their text matches (in FlushReminder, parses like) stored rows; changing it in one
		// place means changing it in all.
		if(strDate.contains("IST"))
		{
			strDate = strDate.replace("IST", "GMT+05:30");
		}
		// starttime is stored as Date.toString() text, with IST written as an offset
		
		ContentValues cv = new ContentValues();
		cv.put("ID",strID);
		cv.put("event",event);
		cv.put("starttime", strDate);		
		// ID is not unique, so adding a second reminder with an existing ID keeps both rows.
		x = db.insert("reminders", null, cv);			
		this.close();
		}
		catch(Exception ex)
		{
			
		}
		return x;
	}
			
	/**
	 * Deletes every reminder whose start time is at or before the given time, which must be
	 * "dd/MM/yy hh:mm aa" text.
	 */
	public void FlushReminder(String starttime)
	{
		String mysql;
		System.out.println("Entered delete");
		try
		{
		this.open();
		
		 SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy hh:mm aa");  
		 // Text in any other layout makes parse throw; the catch then ends the method with nothing
		 // deleted.
		 Date date = df.parse(starttime);		 
		 String strDate = date.toString();
		 if(strDate.contains("IST"))
			{
				strDate = strDate.replace("IST", "GMT+05:30");
			}
		// starttime holds Date.toString() text, which starts with the weekday name and so does not
		// compare by time as text: each row's is read back as a point in time and compared.
		Cursor c = db.query("reminders", new String[] {"ID", "starttime"}, null, null, null, null, null);
		for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
		{
			// Both sides get the same colon removal from the offset, so they parse with the same
			// zone, and <= also deletes a reminder set for exactly the given minute.
			if(Date.parse(c.getString(1).replaceAll("(GMT[+-]\\d\\d):", "$1")) <= Date.parse(strDate.replaceAll("(GMT[+-]\\d\\d):", "$1")))
			{
				mysql = "delete from reminders where ID = ? and starttime = ?";
				// Matching on both ID and start time deletes only this row, not other reminders
				// that share its ID.
				db.execSQL(mysql, new Object[] {c.getString(0), c.getString(1)});
			}
		}
		c.close();
		this.close();
		}
		catch(Exception ex)
		{}
		
		
	}
	
	public void removeReminder(String ID)
	{
		// This parse runs before the try, so a non-numeric ID throws NumberFormatException to the
		// caller; leading zeros are dropped, so "07" is matched as "7".
		int iID = Integer.parseInt(ID);
		String mysql;
		try
		{
		this.open();
		mysql = "delete from reminders where ID = '" + iID  + "'";
		db.execSQL(mysql);
		this.close();
		}
		catch(Exception ex)
		{}
	}
	
	public void clearReminders()
	{
		// Same delete as clearReminder, but with no try, so a database error reaches the caller.
		this.open();
	    db.execSQL("delete from reminders");
	    this.close(); 
	}
		
	/**
	 * True when at least one reminder has this event text and exactly this start-time text; the
	 * list only serves the emptiness test.
	 */
	public boolean checkReminders(String event, Date dateObj)
	{
		boolean flag = false;
		try 
		{
			ArrayList<String> List = new ArrayList<String>();
			String[] columns = new String[] {"event","starttime"};
			this.open();
			String strDate = dateObj.toString();
			if(strDate.contains("IST"))
			{
				strDate = strDate.replace("IST", "GMT+05:30");
			}
			// The starttime text is built as addReminder builds it, so a reminder stored for the
			// same Date in the same zone matches character for character.
			Cursor c = db.query(true, "reminders", columns, "event=? and starttime=?", new String[] {event, strDate}, null, null, null, null);
			int iEvent = c.getColumnIndex("event");
			int iStartTime = c.getColumnIndex("starttime");
		
			for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
			{
				List.add(c.getString(iEvent) + " - " + c.getString(iStartTime)); 				
			}
			c.close();
			this.close();
			if(!List.isEmpty())
				flag = true;
		} 
		catch (Exception e) {
			
		}
		return flag;
	}
	
	public ArrayList<String> getRemindersTest(String starttime1)
	{
		ArrayList<String> List = new ArrayList<String>();
		try {
			
			String[] columns = new String[] {"event","starttime"};
			this.open();
			// This method alone expects month first with a four-digit year, e.g. "03/05/2024 09:15
			// PM". Rows are kept by point in time, in order of year, month, day and time.
			SimpleDateFormat df1 = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
		    Date date1 = df1.parse(starttime1);			
		
		// substr(starttime,-4) is the year, instr gives 1 for Jan, 4 for Feb and so on up to 34
		// for Dec, so it rises with the month, and substr(starttime,9,11) is the 11 characters "dd
		// HH:mm:ss".
		Cursor c = db.query(true, "reminders", columns, null, null, null, null, "substr(starttime,-4), instr('JanFebMarAprMayJunJulAugSepOctNovDec',substr(starttime,5,3)), substr(starttime,9,11)", null);
		int iEvent = c.getColumnIndex("event");
		int iStartTime = c.getColumnIndex("starttime");
		for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
		{			
			
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy hh:mm aa");			
			String starttime = c.getString(iStartTime);
			starttime = c.getString(iStartTime).toString().replaceAll("(GMT[+-]\\d\\d):", "$1");			
			// The kept value is shown as "dd/MM/yy hh:mm aa", the format FlushReminder takes.
			String datetime = df.format(Date.parse(starttime));			
			
			// Only reminders at or after the given time are listed; a starttime1 that does not
			// parse throws before the query, so the list comes back empty.
			if(Date.parse(starttime) >= date1.getTime())
				List.add(c.getString(iEvent) + " - "+ datetime);							
		}
		c.close();
		this.close();}
		catch(Exception ex)
		{
			
		}
		
		return List;
		
	}
	
	public void FlushReminderByID(String strID)
	{

		String mysql;		
		try
		{
		this.open();			 
		mysql = "delete from reminders where ID = ?";		
		// The ID is bound as text, so unlike removeReminder "07" matches only a row stored as
		// "07"; every row with that ID is deleted.
		db.execSQL(mysql, new Object[] {strID});
		this.close();
		}
		catch(Exception ex)
		{}
		
		
	}	
	
	public ArrayList<String> getReminders()
	{
		ArrayList<String> List = new ArrayList<String>();
		try 
		{
			String[] columns = new String[] {"ID","event","starttime"};
			this.open();			
			// Returns "event - dd/MM/yyyy hh:mm aa" for future reminders in text order of ID, and
			// deletes past ones as a side effect of reading.
			Cursor c = db.query(true, "reminders", columns, null , null, null, null, "ID ASC", null);
			int iID = c.getColumnIndex("ID");
			int iEvent = c.getColumnIndex("event");
			int iStartTime = c.getColumnIndex("starttime");
			for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
			{
				SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
								
				String starttime = c.getString(iStartTime);
				// Date.parse reads an offset such as India's as "GMT+0530", not as the stored "GMT+05:30".
				starttime = c.getString(iStartTime).toString().replaceAll("(GMT[+-]\\d\\d):", "$1");			
				String datetime = df.format(Date.parse(starttime));	
				String strEvent = c.getString(iEvent).toString();
				String strID = c.getString(iID).toString();
				
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat df1 = new SimpleDateFormat("dd/MM/yy hh:mm aa");
				// Formatting the current time and parsing it back drops seconds and milliseconds,
				// so now and the start time are compared at minute precision: 10:15:40 becomes
				// 10:15, equal to a 10:15 start.
				String strCurrentTime = df1.format(cal.getTime());
				
				Date dtCurrentDate = df1.parse(strCurrentTime);
				// datetime has no seconds either, so both sides of compareTo are whole minutes.
				Date dtStartDate = df.parse(datetime);				
		
				int result = dtCurrentDate.compareTo(dtStartDate);		
				
				// Keep reminders still in the future, drop the rest
				if (result <= 0 && result != 0)
				{
					List.add(c.getString(iEvent) + " - "+ datetime);
				}
				else
				{
					// A reminder starting in the current minute or earlier is deleted while the
					// cursor is still being read, without closing the database under it.
					db.execSQL("delete from reminders where ID = ?", new Object[] {strID});					
				}			
				
								
			}
			c.close();
			this.close();
			
	    } 
		catch (Exception e) {}
		return List;
	}
	
	
	public String getReminderID(String event, Date dateObj)
	{
		// "1" is returned when no reminder matches or the lookup throws.
		String flag = "1";
		try 
		{
			ArrayList<String> List = new ArrayList<String>();
			String[] columns = new String[] {"ID","event","starttime"};
			this.open();
			String strDate = dateObj.toString();
			if(strDate.contains("IST"))
			{
				strDate = strDate.replace("IST", "GMT+05:30");
			}
			Cursor c = db.query(true, "reminders", columns, "event=? and starttime=?", new String[] {event, strDate}, null, null, null, null);		
			int rowcount = c.getCount();
			int colcount = c.getColumnCount();
			int iID = c.getColumnIndex("ID");
			int iEvent = c.getColumnIndex("event");
			int iStartTime = c.getColumnIndex("starttime");		
			for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
			{
				List.add(c.getString(iID) + " :: " + c.getString(iEvent) + " - " + c.getString(iStartTime)); 				
			}

			// Each pass overwrites flag, so with several matches the ID of the last row read is
			// returned; the split keeps the text before " :: ".
			for (String str : List) {
		        // process the items.
				String[] arrParts = null;							
				flag = str;
				arrParts = flag.split(" :: ");				
				flag = arrParts[0].toString();				
		    }
			
			c.close();
			this.close();			
		} 
		catch (Exception e) {
			
		}
		return flag;
	}
	
	/**
	 * Lists "ID::event" for the other reminders that start at the same time as the given Date,
	 * leaving out rows with the given ID.
	 */
	public ArrayList<String> getRID(Date dateObj , String ID)
	{
		ArrayList<String> List = new ArrayList<String>();
		try 
		{
			
			String[] columns = new String[] {"ID","event"};
			this.open();
			String strDate = dateObj.toString();
			if(strDate.contains("IST"))
			{
				strDate = strDate.replace("IST", "GMT+05:30");
			}
			Cursor c = db.query(true, "reminders", columns, "starttime=? and ID !=?", new String[] {strDate, ID}, null, null, null, null);
			int iID = c.getColumnIndex("ID");
			int iEvent = c.getColumnIndex("event");
			
		
			for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
			{
				
				List.add(c.getString(iID) + "::" +c.getString(iEvent)); 				
			}
			c.close();
			this.close();
			
	    } 
		catch (Exception e) {}
		return List;
	}
		
	/*************************************************************************************************/
	public int getStatus() {
		int status = -1;
		try
		{
			this.open();
			// COUNT(*) always yields exactly one row, so the status is the customer row count,
			// with 0 meaning none; -1 only if the query throws.
			String selectQuery = "SELECT COUNT(*) FROM customer";
	        Cursor c = db.rawQuery(selectQuery, null);
	        if (c != null) {
	            c.moveToFirst();
	            status = c.getInt(0);
	        }
	        c.close();
	        this.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
        return status;
    }
	
	public String getScn() {
		String scn = "";
		try {
			String[] columns = new String[] {"scn"};
			this.open();
	        Cursor c = db.query(true, "customer", columns, null, null, null, null, null, null);
	        int iSCN = c.getColumnIndex("scn");
	        // Takes the last row the query returns; an empty table makes getString throw, and the
	        // catch leaves "".
	        c.moveToLast();
	        scn = c.getString(iSCN);
	        c.close();
	        this.close();
	        System.out.println("scn = "+scn);
		}
		catch (Exception e)
		{}
        return scn;
    }
	
	public String getCname() {
		String CNAME = "Guest";
		try 
		{
			String[] columns = new String[] {"name"};
			this.open();
	        Cursor c = db.query("customer", columns, null, null, null, null, null, null);
	        int iName = c.getColumnIndex("name");
	        // Starting at the last row the loop runs once and keeps that row's name; an empty
	        // cursor reports isAfterLast as true, so "Guest" is kept.
	        for(c.moveToLast();!c.isAfterLast();c.moveToNext()){
	        	CNAME = c.getString(iName);
	        }
	        c.close();
	        this.close();
		} 
		catch (Exception e) {}
        return CNAME;
    }
	
	public String getOffername() {
		String OFFER = "Offer";
		try 
		{
			String[] columns = new String[] {"offername"};
			this.open();
	        // Reads like getCname: the last row's value, or "Offer" when there is no row or the
	        // query throws.
	        Cursor c = db.query("customer", columns, null, null, null, null, null, null);
	        int ioffer = c.getColumnIndex("offername");
	        for(c.moveToLast();!c.isAfterLast();c.moveToNext()){
	        	OFFER = c.getString(ioffer);
	        }
	        c.close();
	        this.close();
		} 
		catch (Exception e) {}
        return OFFER;
    }
	
	public String getActDate() {
		String ActDate = "Date";
		try 
		{
			String[] columns = new String[] {"actdate"};
			this.open();
	        // Same last-row read; "Date" is the default.
	        Cursor c = db.query("customer", columns, null, null, null, null, null, null);
	        int iActDate = c.getColumnIndex("actdate");
	        for(c.moveToLast();!c.isAfterLast();c.moveToNext()){
	        	ActDate = c.getString(iActDate);
	        }
	        c.close();
	        this.close();
		} 
		catch (Exception e) {}
        return ActDate;
    }
	
	public String getCAddress() {
		String Address = "Address";
		try 
		{
			String[] columns = new String[] {"address"};
			this.open();
	        // Same last-row read; "Address" is the default.
	        Cursor c = db.query("customer", columns, null, null, null, null, null, null);
	        int iAddress = c.getColumnIndex("address");
	        for(c.moveToLast();!c.isAfterLast();c.moveToNext()){
	        	Address = c.getString(iAddress);
	        }
	        c.close();
	        this.close();
		} 
		catch (Exception e) {}
        return Address;
    }
	
	public String getBal() {
		String ACCBal = "0";
		try 
		{
			String[] columns = new String[] {"ACCBal"};
			this.open();
	        // Same last-row read; "0" is the default.
	        Cursor c = db.query("customer", columns, null, null, null, null, null, null);
	        int iACCBal = c.getColumnIndex("ACCBal");
	        for(c.moveToLast();!c.isAfterLast();c.moveToNext()){
	        	ACCBal = c.getString(iACCBal);
	        }
	        c.close();
	        this.close();
		} 
		catch (Exception e) {}
        return ACCBal;
    }
	
	public String getServiceStatus() {
		String STATUS = "NA";
		try 
		{
			String[] columns = new String[] {"STATUS"};
			this.open();
	        // Same last-row read; "NA" is the default.
	        Cursor c = db.query("customer", columns, null, null, null, null, null, null);
	        int iSTATUS = c.getColumnIndex("STATUS");
	        for(c.moveToLast();!c.isAfterLast();c.moveToNext()){
	        	STATUS = c.getString(iSTATUS);
	        }
	        c.close();
	        this.close();
		} 
		catch (Exception e) {}
        return STATUS;
    }
	
	public String getRTN() {
		String RTN = "0";
		try 
		{
			String[] columns = new String[] {"RTN"};
			this.open();
	        // Same last-row read; "0" is the default.
	        Cursor c = db.query("customer", columns, null, null, null, null, null, null);
	        int iRTN = c.getColumnIndex("RTN");
	        for(c.moveToLast();!c.isAfterLast();c.moveToNext()){
	        	RTN = c.getString(iRTN);
	        }
	        c.close();
	        this.close();
		} 
		catch (Exception e) {}
        return RTN;
    }
	
	public String getAsOnDate() {
		String ASON = "NA";
		try 
		{
			String[] columns = new String[] {"ASON"};
			this.open();
	        // Same last-row read; "NA" is the default.
	        Cursor c = db.query("customer", columns, null, null, null, null, null, null);
	        int iASON = c.getColumnIndex("ASON");
	        for(c.moveToLast();!c.isAfterLast();c.moveToNext()){
	        	ASON = c.getString(iASON);
	        }
	        c.close();
	        this.close();
		} 
		catch (Exception e) {}
        return ASON;
    }
	
	/*********************************** ADD Channel,MyFavChannels ********************************/

	public long addChannel(String channel, String category)
	{
		long x = 0;
		try
		{
		this.open();
		ContentValues cv = new ContentValues();
		cv.put("channel",channel);
		cv.put("category",category);
		// No check for an existing channel, so adding one twice stores two rows; distinct reads
		// show it once.
		x = db.insert("channels", null, cv);
		this.close();
		}
		catch(Exception ex)
		{}
		return x;
	}
	
	public long addMyFavChannel(String ID, String channel, String IsChecked)
	{
		long x = 0;
		try
		{
		this.open();
		ContentValues cv = new ContentValues();
		cv.put("ID",ID);
		cv.put("channel",channel);
		cv.put("ischecked",IsChecked);
		// ischecked holds the text "true" or "false", which ResetMyFavChannel and
		// getAllMyFavChannels compare as text.
		x = db.insert("MyFavChannels", null, cv);
		this.close();
		}
		catch(Exception ex)
		{}
		return x;
	}
	
	public long UpdateMyFavChannel(String ID, String channel,String strIsChecked)
	{
		long x = 0;
		try
		{
		this.open();
		ContentValues cv = new ContentValues();	
		cv.put("ischecked",strIsChecked);
		// Changes only the checked flag, and only on rows matching both ID and channel.
		db.update("MyFavChannels", cv, "ID=? and channel=?", new String[] {ID, channel});
		this.close();
		}
		catch(Exception ex)
		{}
		return x;
	}
	
	public long ResetMyFavChannel()
	{
		long x = 0;
		try
		{
		this.open();
		ContentValues cv = new ContentValues();	
		cv.put("ischecked","false");
		// Every checked row is set back to "false"; the rows themselves stay.
		db.update("MyFavChannels", cv, "ischecked='true'", null);
		this.close();
		}
		catch(Exception ex)
		{}
		return x;
	}
	
	/********************************* GET Categories ************************************/
	
	public ArrayList<String> getCategories()
	{
		ArrayList<String> List = new ArrayList<String>();
		try 
		{
			String[] columns = new String[] {"category"};
			this.open();			
			// Categories come from the channels table, not from Category; distinct keeps one entry
			// per category name.
			Cursor c = db.query(true, "channels", columns, null , null, null, null, "channel asc", null);
			int iCategory = c.getColumnIndex("category");
			for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
			{
				List.add(c.getString(iCategory));	
				
			}
			c.close();
			this.close();
			
	    } 
		catch (Exception e) {}
		return List;
	}
	public ArrayList<String> getAllChannels()
	{
		ArrayList<String> List = new ArrayList<String>();
		try 
		{
			String[] columns = new String[] {"channel"};
			this.open();
			// Distinct channel names in text order.
			Cursor c = db.query(true, "channels", columns, null, null, null, null, "channel", null);
			int iChannel = c.getColumnIndex("channel");
			for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
			{
				List.add(c.getString(iChannel));
			}
			c.close();
			this.close();
		} 
		catch (Exception e) {}
		return List;
	}
	public String getMyFavChannelsID(String Channel)
	{
		String Id = "";
		try 
		{
			String[] columns = new String[] {"ID"};
			this.open();
			// With several rows for the channel the last ID read is kept; none leaves "".
			Cursor c = db.query(true, "MyFavChannels", columns, "channel=?", new String[] {Channel}, null, null, null, null);
			int iChannel = c.getColumnIndex("ID");
			for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
			{
				Id = c.getString(iChannel);
			}
			c.close();
			this.close();
		} 
		catch (Exception e) {}
		return Id;
	}
	@SuppressLint("NewApi")
	public boolean CheckMyFavList(String CHANNELID , String Channel)
	{
		boolean flag = false;
		String Id = "";
		try 
		{
			
			String[] columns = new String[] {"ID"};
			this.open();
			// Looks for a row with both this ID and this channel.
			Cursor c = db.query(true, "MyFavChannels", columns, "ID=? and channel=?", new String[] {CHANNELID, Channel}, null, null, null, null);
			int iChannel = c.getColumnIndex("ID");
			for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
			{
				Id = c.getString(iChannel);				
			}
			c.close();
			this.close();
		} 
		catch (Exception e) {}
		// True means no such favourite row exists; a thrown query also leaves Id empty and so
		// gives true.
		if( Id.isEmpty() || Id == "")
			flag = true;
		return flag;
	}
	@SuppressLint("NewApi")
	public ArrayList<String> getAllChannelsList()
	{
		ArrayList<String> List = new ArrayList<String>();
		try 
		{
			String[] columns = new String[] {"channel","ischecked"};
			this.open();
			// Each entry is "channel::ischecked", the form a caller splits on "::".
			Cursor c = db.query(true, "MyFavChannels", columns, null, null, null, null, "channel ASC", null);
			int ColumnCount = c.getColumnCount();
			int iChannel = c.getColumnIndex("channel");
			int iIschecked = c.getColumnIndex("ischecked");
			for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
			{
				// Rows with an empty channel name are left out.
				if(!c.getString(iChannel).isEmpty() && c.getString(iChannel) != "" )
					List.add(c.getString(iChannel)+"::"+c.getString(iIschecked));
			}
			c.close();
			this.close();
		} 
		catch (Exception e) {}
		return List;
	}
	public ArrayList<String> getAllMyFavChannels()
	{
		ArrayList<String> List = new ArrayList<String>();
		try 
		{
			String[] columns = new String[] {"channel"};
			this.open();
			Cursor c = db.query(true, "MyFavChannels", columns, "ischecked='true'", null, null, null, "channel ASC", null);
			int iChannel = c.getColumnIndex("channel");
			for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
			{
				List.add(c.getString(iChannel));
			}
			if(List.isEmpty())
			{
				// With nothing checked the list holds this one message, so it is never empty
				// unless the query throws.
				List.add("Your favourite list is not set.Please set your favourite list by using Create button.");
			}
			c.close();
			this.close();
		} 
		catch (Exception e) {}
		return List;
	}
	
	/********************************* GET Channels ************************************/

	public ArrayList<String> getChannelsMap(String category)
	{
		ArrayList<String> List = new ArrayList<String>();
		try 
		{
			String[] columns = new String[] {"channel"};
			this.open();
			// Same query as getChannels, but null and empty channel names are left out.
			Cursor c = db.query(true, "channels", columns, "category=?", new String[] {category}, null, null, "channel", null);
			int iChannel = c.getColumnIndex("channel");
			for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
			{
				if(c.getString(iChannel) != null && c.getString(iChannel)!= "")
				{
					List.add(c.getString(iChannel));
				}
			}
			c.close();
			this.close();
		} 
		catch (Exception e) {}
		return List;
	}
	
	
	public ArrayList<String> getChannels(String category)
	{
		ArrayList<String> List = new ArrayList<String>();
		try 
		{
			String[] columns = new String[] {"channel"};
			this.open();
			Cursor c = db.query(true, "channels", columns, "category=?", new String[] {category}, null, null, "channel", null);
			int iChannel = c.getColumnIndex("channel");
			for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
			{
				List.add(c.getString(iChannel));
			}
			c.close();
			this.close();
		} 
		catch (Exception e) {}
		return List;
	}

	public ArrayList<String> searchChannels(String chann)
	{
		ArrayList<String> List = new ArrayList<String>();
		try 
		{
			
			String[] columns = new String[] {"channel"};
			this.open();
			// Prefix match: "%" is appended, and SQLite's LIKE ignores ASCII case, so "st" finds
			// "Star"; any "%" or "_" in chann also acts as a wildcard.
			Cursor c = db.query(true, "channels", columns, "channel like ?", new String[] {chann + "%"}, null, null, "channel", null);
			int iChannel = c.getColumnIndex("channel");
			for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
			{
				List.add(c.getString(iChannel));
				
			}
			c.close();
			
		}
		catch(Exception ex)
		{}
		// close sits after the try, so it runs whether or not the query threw.
		this.close();
		return List;
	}
	public String searchCategory(String Cat)
	{
		String Id = "";
        try 
        {
        	
               String[] columns = new String[] {"category"};
               this.open();
               // Prefix match as in searchChannels; the last matching category read is returned,
               // or "" if none.
               Cursor c = db.query(true, "channels", columns, "category like ?", new String[] {Cat + "%"}, null, null, null, null);
               int iChannel = c.getColumnIndex("category");
               for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
               {
                      Id = c.getString(iChannel);
                      
               }
               c.close();
               this.close();
        }
        catch(Exception ex)
        {}
        
        return Id;
	}
	
	/********************************* ADD Category ************************************/

	public long addCategory(String CatID, String category)
	{
		long x = 0;
		try
		{
		this.open();
		ContentValues cv = new ContentValues();
		cv.put("CatID",CatID);
		cv.put("category",category);
		x = db.insert("Category", null, cv);
		this.close();
		}
		catch(Exception ex)
		{}
		return x;
	}
	
	public ArrayList<String> getAllCategories()
	{
		ArrayList<String> List = new ArrayList<String>();
		try 
		{
			String[] columns = new String[] {"category"};
			this.open();
			// CatID is TEXT, so categories follow text order of their IDs: "10" before "2".
			Cursor c = db.query(true, "Category", columns, null, null, null, null, "CatID asc", null);
			int iCategory = c.getColumnIndex("category");
			for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
			{
				List.add(c.getString(iCategory));
			}
			c.close();
			this.close();
		
			
			
		} 
		catch (Exception e) {}
		return List;
	}
	
	public void clearDb()
	{
		try 
		{
			this.open();
		    // Empties only the channels table; Category and MyFavChannels keep their rows.
		    db.execSQL("delete from channels");
		    this.close();
		    
		} 
		catch (Exception e) {}
	}
		
	public void clearCategory()
	{
		try 
		{
			this.open();
		    db.execSQL("delete from Category");
		    this.close();		    
		} 
		catch (Exception e) {}
	}
	
	public void clearMyFav()
	{
		try
		{
		this.open();
		db.execSQL("delete from MyFavChannels");
		this.close();
		}
		catch(Exception ex)
		{}
		
	}

	public void clearCustomer() {
		try {
			this.open();
			db.execSQL("delete from customer");
			this.close();
			}
			catch(Exception ex)
			{}
	}	
	
	/**
	 * Same delete as clearReminders, but a database error is caught and ignored.
	 */
	public void clearReminder() {
		try {
			this.open();
			db.execSQL("delete from reminders");
			this.close();
			}
			catch(Exception ex)
			{}
	}
}
