/*
 * Wraps one SQLite database file for the app, storing customer names, messages, reminders,
 * channels, categories and favourite channels, and reading customer account fields. Most methods
 * follow one pattern: open() points the shared db field at a writable handle, the method runs one
 * insert, update, delete or query, and close() releases the handle, so callers never manage the
 * connection themselves. Most methods catch and drop every exception, so a failure shows only as
 * the method's default result: 0, false, an empty string or list, or a placeholder text. Reminders
 * keep their start time as the text of Date.toString with IST swapped for an offset. Each reminder
 * lookup rebuilds that same text from a Date so it can match rows exactly.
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

public class HomeDatabaseHelper extends SQLiteOpenHelper
{
	public HomeDatabaseHelper(Context context)
	{
		// Version 7: when the file on the device has an older version number, SQLiteOpenHelper
		// calls onUpgrade before the first handle is returned.
		super(context,"dbReliance1",null,7);
	}
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// customernames has two text columns and no key, so repeated addCustomer calls keep adding
		// rows, and getCname reads whichever row comes last.
		db.execSQL("CREATE TABLE customernames(Name TEXT,Service_Status TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Every upgrade discards all stored customer names. The drop must run before onCreate so
		// that CREATE TABLE does not meet a table that already exists.
		db.execSQL("DROP TABLE IF EXISTS customernames");
		onCreate(db);
	}
	/**
	 * Shared handle, set by open() and released by close(). Each method opens and closes it
	 * itself, so it is valid only between those two calls within one method.
	 */
	SQLiteDatabase db;
	String ChannelName="ChannelName";
	public void open()
	{
		db=this.getWritableDatabase();
	}
	public void close()
	{
		db.close();
	}
	/**
	 * Returns the new row id from insert, -1 when SQLite rejects the row, or 0 when an exception
	 * is thrown before insert returns.
	 */
	public long addCustomer(String Name,String Service_Status)
	{
		long x=0;
		try
		{
			open();
			ContentValues cv=new ContentValues();
			cv.put("Name",Name);
			cv.put("Service_Status",Service_Status);
			x=db.insert("customernames",null,cv);
			close();
		}
		catch(Exception e)
		{
			
		}
		return x;
	}
	// For message
	public long addMyMessages(String MSGID,String Title,String PayLoad,String ReceivedDate)
	{
		long x=0;
		try
		{
		open();
		ContentValues cv=new ContentValues();
		cv.put("MSGID", MSGID);
		cv.put("Title", Title);
		cv.put("PayLoad", PayLoad);
		cv.put("ReceivedDate", ReceivedDate);
		// Nothing here checks for a row that already has this MSGID; updateMyMessages is the
		// method that changes a row already stored.
		x=db.insert("mymessages",null,cv);
		close();
		}
		catch(Exception ex)
		{
			
		}
		return x;
	}
	
	/**
	 * Builds "Title ReceivedDate::PayLoad" for the MSGID; for example, Title "Hello", date "01/02"
	 * and payload "Hi" give "Hello 01/02::Hi". When several distinct rows match, each pass
	 * overwrites the result, so the last row read wins. No match gives the empty string.
	 */
	public String GetMsgData(String MSGID)
	{   
		String strMsgData="";
		String Title;
		String PayLoad;
		String ReceivedDate;
		try
		{
		String []columns={"Title","PayLoad","ReceivedDate"};
		open();
		// The first argument true makes the query DISTINCT, so identical rows collapse into one.
		Cursor c=db.query(true, "mymessages", columns, "MSGID=?",new String[]{MSGID}, null, null, null, null);
		int iTitle=c.getColumnIndex("Title");
		int iPayLoad=c.getColumnIndex("PayLoad");
		int iReceivedDate=c.getColumnIndex("ReceivedDate");
		for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
		{
		Title=c.getString(iTitle);
		ReceivedDate=c.getString(iReceivedDate);
		PayLoad=c.getString(iPayLoad);
		strMsgData=Title+" "+ReceivedDate+"::"+PayLoad;
		}
		c.close();
		close();
		}
		catch(Exception exc)
		{
			
		}
		return strMsgData;
	}
	/**
	 * Removes every row of mymessages but leaves the table itself in place.
	 */
	public void clearMyMsgDb()
	{
		try
		{
			open();
			db.execSQL("delete from mymessages");
			close();
		}
		catch(Exception ex)
		{
			
		}
	}
	/**
	 * Returns the number of rows changed. That is 0 when no row has this MSGID or when an
	 * exception is caught.
	 */
	public long updateMyMessages(String MSGID,String Title,String PayLoad,String ReceivedDate)
	{
		long x=0;
		try
		{
		open();
		ContentValues cv=new ContentValues();
		cv.put("MSGID", MSGID);
		cv.put("Title", Title);
		cv.put("PayLoad", PayLoad);
		cv.put("ReceivedDate", ReceivedDate);
		// Only the rows with this MSGID receive these values.
		x=db.update("mymessages", cv, "MSGID=?", new String[]{MSGID});
		close();
		}
		catch(Exception ex)
		{
			
		}
		return x;
	}
	public ArrayList<String> getMsgID()
	{
		ArrayList<String> List=new ArrayList<String>();
		try
		{
		String []columns={"MSGID"};
		open();
		// DISTINCT removes repeated MSGIDs, and the list keeps the ascending order of the query.
		Cursor c=db.query(true,"mymessages",columns,null,null,null,null,"MSGID ASC",null);
		int iMSGID=c.getColumnIndex("MSGID");
		for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
		{
			List.add(c.getString(iMSGID));
		}
		c.close();
		close();
		}
		catch(Exception ex)
		{
			
		}
		return List;
		
	}
	//End for message
	
	// For Reminders
	public long addReminder(String strID,String event,Date dateObj)
	{
		long x=0;
		try
		{
		 open();
		 SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy hh:mm aa");
		 String startTime=df.format(dateObj);
		 // The stored text comes from dateObj.toString(), which renders in the default time zone.
		 // The same Date therefore gives the same text only while that zone stays fixed, and
		 // checkReminders, getReminderID and getRID rely on this to match rows.
		 String Starttm=dateObj.toString();
		 String strDate="";
		 strDate=Starttm;
		 // Date.toString() gives the form "EEE MMM dd HH:mm:ss zzz yyyy". Date.parse knows only a
		 // few zone names, and IST is not among them, so it is swapped for the offset form, which
		 // the lookups below build the same way (Date.parse reads "GMT+0530", not "GMT+05:30").
		 if(strDate.contains("IST"))
		 {
		    strDate=strDate.replace("IST","GMT+05:30");
		 }
		ContentValues cv=new ContentValues();
		cv.put("ID", strID);
		cv.put("event", event);
		cv.put("starttime", strDate);
		// The ID is stored exactly as passed; FlushReminderByID and removeReminder delete rows by
		// this value.
		x=db.insert("reminders",null,cv);
		close();
		}
		catch(Exception ex)
		{
			
		}
		return x;
	}
	/**
	 * Deletes every reminder whose start time is at or before the given time, read as dd/MM/yy
	 * hh:mm aa, for example "05/03/24 07:30 PM". Text that does not fit this pattern throws in
	 * parse before the query, so nothing is deleted.
	 */
	public void FlushReminder(String starttime)
	{
		System.out.println("Entered delete");
		try
		{
			open();
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy hh:mm aa");
			// hh together with aa reads a 12-hour clock, so "07:30 PM" becomes 19:30.
			Date date = df.parse(starttime);
			String strDate="";
			strDate=date.toString();
			if(strDate.contains("IST"))
			 {
			    strDate=strDate.replace("IST","GMT+05:30");
			 }
			// starttime is stored as text in the toString form, which does not compare by time as
			// text: each row's is read back as an instant and compared.
			Cursor c=db.query("reminders", new String[]{"ID","starttime"}, null, null, null, null, null);
			for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
			{
				if(Date.parse(c.getString(1))<=Date.parse(strDate))
					db.execSQL("delete from reminders where ID = ? and starttime = ?",new Object[]{c.getString(0),c.getString(1)});
			}
			c.close();
			close();
		}
		catch(Exception ex)
		{
			
		}
	}
	public void removeReminder(String ID)
	{
		// The parse runs outside the try, so non-numeric input throws NumberFormatException to the
		// caller before any database work. Leading zeros are dropped, so "007" becomes "7" in the
		// delete.
		int iID = Integer.parseInt(ID);
		try
		{
		open();
		db.execSQL("delete from reminders where ID = '"+String.valueOf(iID)+"'");
		close();
		}
		catch(Exception ex)
		{
			
		}
		
	}
	/**
	 * Unlike clearReminder, this method has no try, so a failing open or delete throws to the
	 * caller.
	 */
	public void clearReminders()
	{
        open();
		db.execSQL("delete from reminders");
		close();
	}
	/**
	 * Returns true when at least one row has this exact event and the starttime text that
	 * addReminder would store for dateObj. Matching is by text, not by instant.
	 */
	public boolean checkReminders(String event,Date dateObj)
	{
		boolean flag=false;
		try
		{
		ArrayList<String> List=new ArrayList<String>();
		String []columns={"event","starttime"};
		open();
		String strDate="";
		 strDate=dateObj.toString();
		 if(strDate.contains("IST"))
		 {
		    strDate=strDate.replace("IST","GMT+05:30");
		 }
		Cursor c=db.query(true,"reminders",columns,"event=? and starttime=?",new String[]{event,strDate},null,null,null,null);
		int iEvent=c.getColumnIndex("event");
		int iStartTime=c.getColumnIndex("starttime");
		for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
		{
			List.add(c.getString(iEvent)+" - "+c.getString(iStartTime));
		}
		c.close();
		close();
		flag=!List.isEmpty();
		}
		catch(Exception ex)
		{
			
		}
		return flag;
	 
	}
	//test code
	public ArrayList<String> getRemindersTest(String starttime1)
	{
		ArrayList<String> List=new ArrayList<String>();
		try
		{
		String []columns={"event","starttime"};
		open();
		// A string that does not fit this pattern throws in parse, and the method returns the
		// empty list.
		SimpleDateFormat df1 = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
		Date date=df1.parse(starttime1);
		String FStarttime=date.toString();
		// The input must match MM/dd/yyyy, while the output entries use dd/MM/yy. The rows are
		// kept by instant, in order of year, month, day and time.
		Cursor c=db.query(true, "reminders", columns, null, null, null, null, "substr(starttime,-4), instr('JanFebMarAprMayJunJulAugSepOctNovDec',substr(starttime,5,3)), substr(starttime,9,11)", null);
		int iEvent=c.getColumnIndex("event");
		int iStartTime=c.getColumnIndex("starttime");
		for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
		{
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy hh:mm aa");
			String starttime=c.getString(iStartTime);
			starttime=c.getString(iStartTime).toString();
			Date date1=new Date(Date.parse(starttime));
			starttime = df.format(date1);
			// Only reminders at or after the given time are kept. Each is reformatted as dd/MM/yy
			// hh:mm aa, for example "Fri Mar 15 09:00:00 GMT+05:30 2024" becomes "15/03/24 09:00
			// AM" when the device zone is that offset.
			if(date1.getTime()>=Date.parse(FStarttime))
				List.add(c.getString(iEvent)+" - "+starttime);
		}
		c.close();
		close();
		}
		catch(Exception ex)
		{
			
		}
		return List;
	 
	}
	/**
	 * The ID is a bound argument, so it is matched as given with no number conversion, unlike in
	 * removeReminder.
	 */
	public void FlushReminderByID(String strID)
	{
		try
		{
			open();
			db.execSQL("delete from reminders where ID = ?",new Object[]{strID});
			close();
		}
		catch(Exception ex)
		{
			
		}
	}
	public ArrayList<String> getReminders() 
	{
		ArrayList<String> List=new ArrayList<String>();
		try
		{
		String []columns={"ID","event","starttime"};
		open();
		// Rows are visited in ascending ID order, and the returned list keeps that order.
		Cursor c=db.query(true, "reminders", columns, null, null, null, null, "ID ASC", null);
		int iID=c.getColumnIndex("ID");
		int iEvent=c.getColumnIndex("event");
		int iStartTime=c.getColumnIndex("starttime");
		for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
		{
			// Listed entries use a four-digit year, while getRemindersTest uses two digits.
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
			String starttime=c.getString(iStartTime);
			starttime=c.getString(iStartTime).toString();
			Date date=new Date(Date.parse(starttime));
			starttime = df.format(date);
			String event=c.getString(iEvent).toString();
			String strID=c.getString(iID).toString();
		
		    // Formatting the current time and parsing it back cuts it to whole minutes, dropping
		    // seconds and milliseconds. This lets it equal a start time, which also has minute
		    // precision.
		    Calendar cal = Calendar.getInstance();
			SimpleDateFormat df1 = new SimpleDateFormat("dd/MM/yy hh:mm aa");
			String strCurrentTime= df1.format(cal.getTime());
			Date dtCurrentDate = df1.parse(strCurrentTime);
			Date dtStartDate = df.parse(starttime);
			// With now at 10:05, a start of 10:05 gives 0 and the reminder is deleted as due. A
			// start of 10:06 gives -1 and the reminder is listed. A start of 10:04 gives 1 and the
			// reminder is deleted.
			int result = dtCurrentDate.compareTo(dtStartDate);
			if( result<= 0) 
			{
		        if(result==0)
		        {
					db.execSQL("delete from reminders where ID = ?",new Object[]{strID});
		        }
		        else
		        {
		        	List.add(c.getString(iEvent)+" - "+starttime);
		        }
			}
			else
			{
				// Reminder time has already passed
				db.execSQL("delete from reminders where ID = ?",new Object[]{strID});
			}
		}
		c.close();
		close();
		}
		catch(Exception ex)
		{
			
		}
		return List;
	 
	}
	/**
	 * Returns the ID of the last row that matches the event and the stored text for dateObj. With
	 * no match, the default "1" comes back, because splitting "1" on " :: " gives ["1"].
	 */
	public String getReminderID(String event,Date dateObj)
	{
		String flag="1";
		try
		{
		ArrayList<String> List=new ArrayList<String>();
		String []columns={"ID","event","starttime"};
		open();
		String strDate="";
		strDate=dateObj.toString();
		if(strDate.contains("IST"))
		 {
		    strDate=strDate.replace("IST","GMT+05:30");
		 }
		Cursor c=db.query(true,"reminders",columns,"event=? and starttime=?",new String[]{event,strDate},null,null,null,null);
		int count=c.getCount();
		int nCol=c.getColumnCount();
		int iID=c.getColumnIndex("ID");
		int iEvent=c.getColumnIndex("event");
		int iStartTime=c.getColumnIndex("starttime");
		for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
		{
			// Each entry is "ID :: event - starttime". At the end, only the text before the first
			// " :: " of the last entry is kept.
			List.add(c.getString(iID)+" :: "+c.getString(iEvent)+" - "+c.getString(iStartTime));
		}
		for (String s : List) 
		{
			flag = s;
		}
		String[] parts = flag.split(" :: ");
		flag=parts[0].toString();
		c.close();
		close();
		}
		catch(Exception ex)
		{
			
		}
		return flag;
	}
	public ArrayList<String> getRID(Date dateObj,String ID)
	{
		ArrayList<String> List=new ArrayList<String>();
		try
		{
		String []columns={"ID","event"};
		open();
		String strDate="";
		strDate=dateObj.toString();
		if(strDate.contains("IST"))
		 {
		    strDate=strDate.replace("IST","GMT+05:30");
		 }
		// Lists "ID::event" for every reminder at the same start time text as dateObj. It leaves
		// out rows whose ID equals the ID argument.
		Cursor c=db.query(true,"reminders",columns,"starttime=? and ID !=?",new String[]{strDate,ID},null,null,null,null);
		int iID=c.getColumnIndex("ID");
		int iEvent=c.getColumnIndex("event");
		for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
		{
			List.add(c.getString(iID)+"::"+c.getString(iEvent));
		}
		c.close();
		close();
		}
		catch(Exception ex)
		{
		}
		return List;
	}
	//End for reminders.
	
	public int getStatus()
	{
		// Returns the row count of customer, or -1 when the query throws.
		int status=-1;
		try
		{
		open();
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM customer", null);
		if ( cursor != null )
		{
			cursor.moveToFirst();
			status =  cursor.getInt(0);
		}
		cursor.close();
		close();
		}
		catch(Exception ex)
		{
			
		}
		return status;
	}
	/**
	 * Reads scn from the last row of the distinct result. With no rows, moveToLast fails,
	 * getString throws on the unpositioned cursor, and the empty default is returned.
	 */
	public String getScn()
	{
		String scn="";
		try
		{
			String []columns={"scn"};
			open();
			Cursor c=db.query(true,"customer",columns,null,null,null,null,null,null);
			int iSCN=c.getColumnIndex("scn");
			c.moveToLast();
			scn=c.getString(iSCN);
			c.close();
			close();
			System.out.println("scn = "+scn);
		}
		catch(Exception ex)
		{
			
		}
		return scn;
	}
	public String getCname()
	{
		// Returns the Name of the last customernames row in query order, or "Guest" when that read
		// throws, for example when the table is empty.
		String CNAME="Guest";
		try
		{
			String[] columns={"Name"};
			open();
	 	    Cursor c= db.query("customernames", columns, null, null, null, null, null, null);
	 	   int iName=c.getColumnIndex("Name");
			c.moveToLast();
			CNAME=c.getString(iName);
			c.close();
			close();
		}
		catch(Exception ex)
		{
			
		}
		return CNAME;
	}
	/**
	 * Like the other customer getters below it, reads one column from the last row in query order.
	 * If that read throws, it falls back to its own default text.
	 */
	public String getOffername()
	{
		String OFFER="Offer";
		try
		{
			String[] columns={"offername"};
			open();
	 	    Cursor c= db.query("customer", columns, null, null, null, null, null, null);
	 	   int ioffer=c.getColumnIndex("offername");
			c.moveToLast();
			OFFER=c.getString(ioffer);
			c.close();
			close();
		}
		catch(Exception ex)
		{
			
		}
		return OFFER;
	}
	public String getActDate()
	{
		String ActDate="Date";
		try
		{
			String[] columns={"actdate"};
			open();
	 	    Cursor c= db.query("customer", columns, null, null, null, null, null, null);
	 	   int iActDate=c.getColumnIndex("actdate");
			c.moveToLast();
			ActDate=c.getString(iActDate);
			c.close();
			close();
		}
		catch(Exception ex)
		{
			
		}
		return ActDate;
	}
	public String getCAddress()
	{
		String Address="Address";
		try
		{
			String[] columns={"address"};
			open();
	 	    Cursor c= db.query("customer", columns, null, null, null, null, null, null);
	 	   int iAddress=c.getColumnIndex("address");
			c.moveToLast();
			Address=c.getString(iAddress);
			c.close();
			close();
		}
		catch(Exception ex)
		{
			
		}
		return Address;
	}
	public String getBal()
	{
		String ACCBal="0";
		try
		{
			String[] columns={"ACCBal"};
			open();
	 	    Cursor c= db.query("customer", columns, null, null, null, null, null, null);
	 	   int iACCBal=c.getColumnIndex("ACCBal");
			c.moveToLast();
			ACCBal=c.getString(iACCBal);
			c.close();
			close();
		}
		catch(Exception ex)
		{
			
		}
		return ACCBal;
	}
	public String getServiceStatus()
	{
		String STATUS="NA";
		try
		{
			String[] columns={"STATUS"};
			open();
	 	    Cursor c= db.query("customer", columns, null, null, null, null, null, null);
	 	   int iSTATUS=c.getColumnIndex("STATUS");
			c.moveToLast();
			STATUS=c.getString(iSTATUS);
			c.close();
			close();
		}
		catch(Exception ex)
		{
			
		}
		return STATUS;
	}
	public String getRTN()
	{
		String RTN="0";
		try
		{
			String[] columns={"RTN"};
			open();
	 	    Cursor c= db.query("customer", columns, null, null, null, null, null, null);
	 	   int iRTN=c.getColumnIndex("RTN");
			c.moveToLast();
			RTN=c.getString(iRTN);
			c.close();
			close();
		}
		catch(Exception ex)
		{
			
		}
		return RTN;
	}
	public String getAsOnDate()
	{
		String ASON="NA";
		try
		{
			String[] columns={"ASON"};
			open();
	 	    Cursor c= db.query("customer", columns, null, null, null, null, null, null);
	 	   int iASON=c.getColumnIndex("ASON");
			c.moveToLast();
			ASON=c.getString(iASON);
			c.close();
			close();
		}
		catch(Exception ex)
		{
			
		}
		return ASON;
	}
	/**
	 * Each call adds a row without checking for duplicates; the readers use DISTINCT queries,
	 * which collapse repeats.
	 */
	public long addChannel(String channel,String category)
	{
		long x=0;
		try
		{
		open();
		ContentValues cv=new ContentValues();
		cv.put("channel", channel);
		cv.put("category", category);
		x=db.insert("channels",null,cv);
		close();
		}
		catch(Exception ex)
		{
			
		}
		return x;
	}
	/**
	 * ischecked is stored as text, and the other favourite methods compare it with 'true' and
	 * 'false'.
	 */
	public long addMyFavChannel(String ID,String channel,String IsChecked)
	{
		long x=0;
		try
		{
		open();
		ContentValues cv=new ContentValues();
		cv.put("ID", ID);
		cv.put("channel", channel);
		cv.put("ischecked", IsChecked);
		x=db.insert("MyFavChannels",null,cv);
		close();
		}
		catch(Exception ex)
		{
			
		}
		return x;
	}
	/**
	 * Sets ischecked on the rows that match both ID and channel. The method always returns 0,
	 * because update's row count is not stored in x.
	 */
	public long UpdateMyFavChannel(String ID,String channel,String strIsChecked)
	{
		long x=0;
		try
		{
		open();
		ContentValues cv=new ContentValues();
		cv.put("ischecked", strIsChecked);
		db.update("MyFavChannels",cv,"ID=? and channel=?",new String[]{ID,channel});
		close();
		}
		catch(Exception ex)
		{
		}
		return x;
	}
	/**
	 * Changes every 'true' ischecked to 'false' and keeps the rows themselves; always returns 0.
	 */
	public long ResetMyFavChannel()
	{
		long x=0;
		try
		{
			open();
			ContentValues cv=new ContentValues();
			cv.put("ischecked","false");
			db.update("MyFavChannels",cv,"ischecked="+"'"+"true"+"'",null);
			close();
		}
		catch(Exception ex)
		{
		}
		return x;
	}
	public ArrayList<String> getCategories()
	{
		ArrayList<String> List=new ArrayList<String>();
		try
		{
		String []columns={"category"};
		open();
		// DISTINCT applies only to the category column, so each category appears once however many
		// channels use it.
		Cursor c=db.query(true,"channels",columns,null,null,null,null,"channel asc",null);
		int iCategory=c.getColumnIndex("category");
		for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
		{
			List.add(c.getString(iCategory));
			
		}
		c.close();
		close();
		}
		catch(Exception ex)
		{
			
		}
		return List;
		
	}
	public ArrayList<String> getAllChannels()
	{
		ArrayList<String> List=new ArrayList<String>();
		try
		{
		String []columns={"channel"};
		open();
		// Returns each distinct channel name in channels, sorted by name.
		Cursor c=db.query(true,"channels",columns,null,null,null,null,"channel",null);
		int iChannel=c.getColumnIndex("channel");
		for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
		{
			List.add(c.getString(iChannel));
			
		}
		c.close();
		close();
		}
		catch(Exception ex)
		{
			
		}
		return List;
		
	}
	/**
	 * When several rows share the channel, the last ID read is returned. No match gives the empty
	 * string.
	 */
	public String getMyFavChannelsID(String Channel)
	{   
		String Id="";
		try
		{
		String []columns={"ID"};
		open();
		Cursor c=db.query(true,"MyFavChannels",columns,"channel=?",new String[]{Channel},null,null,null,null);
		int iChannel=c.getColumnIndex("ID");
		for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
		{
			Id= c.getString(iChannel);
		}
		c.close();
		close();
		}
		catch(Exception ex)
		{
			
		}
		return Id;
	}
	
	/**
	 * Returns true when no MyFavChannels row has both this ID and this channel. It also returns
	 * true when the query throws, since Id then stays empty.
	 */
	@SuppressLint("NewApi")
	public boolean CheckMyFavList(String CHANNELID,String Channel)
	{
		boolean flag=false;
		String Id="";
		try
		{
		String []columns={"ID"};
		open();
		Cursor c=db.query(true,"MyFavChannels",columns,"ID=? and channel=?",new String[]{CHANNELID,Channel},null,null,null,null);
		int iChannel=c.getColumnIndex("ID");
		for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
		{
			Id= c.getString(iChannel);
		}
		c.close();
		close();
		}
		catch(Exception ex)
		{
			
		}
		if((Id.isEmpty()) ||(Id==""))
		{
			flag=true;
		}
		return flag;
	}
	/**
	 * Produces "channel::ischecked" for each distinct pair, for example "News::true", and skips
	 * empty channel names. A null channel makes isEmpty throw, which ends the loop, and the
	 * entries gathered so far are returned.
	 */
	@SuppressLint("NewApi")
	public ArrayList<String> getAllChannelsList()
	{
		ArrayList<String> List=new ArrayList<String>();
		try
		{
		String []columns={"channel","ischecked"};
		open();
		Cursor c=db.query(true,"MyFavChannels",columns,null,null,null,null,"channel ASC",null);
		int nCol=c.getColumnCount();
		int iChannel=c.getColumnIndex("channel");
		int iIschecked=c.getColumnIndex("ischecked");
		for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
		{
			if((!c.getString(iChannel).isEmpty()) && (c.getString(iChannel)!=""))
			{
			   List.add(c.getString(iChannel)+"::"+c.getString(iIschecked));
			}
		}
		c.close();
		close();
		}
		catch(Exception ex)
		{
			
		}
		return List;
		
	}
	public ArrayList<String> getAllMyFavChannels()
	{
		ArrayList<String> List=new ArrayList<String>();
		try
		{
		String []columns={"channel"};
		open();
		Cursor c=db.query(true,"MyFavChannels",columns,"ischecked='true'",null,null,null,"channel ASC",null);
		int iChannel=c.getColumnIndex("channel");
		for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
		{
			
				List.add(c.getString(iChannel));
			
			
		}
		// When nothing is checked, the list holds one prompt sentence instead of channel names, so
		// callers get a one-item list rather than an empty one.
		if(List.isEmpty())
		{
			List.add("Your favourite list is not set.Please set your favourite list by using Create button.");
		}
		c.close();
		close();
		}
		catch(Exception ex)
		{
			
		}
		return List;
		
	}
	
	
	
	/**
	 * Runs the same query as getChannels but leaves out rows whose channel is null.
	 */
	public ArrayList<String> getChannelsMap(String category)
	{
		ArrayList<String> List=new ArrayList<String>();
		try
		{
		String []columns={"channel"};
		open();
		Cursor c=db.query(true,"channels",columns,"category=?",new String[]{category},null,null,"channel",null);
		int iChannel=c.getColumnIndex("channel");
		for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
		{
			if ((c.getString(iChannel)!=null) && (c.getString(iChannel)!=""))
			{
				List.add(c.getString(iChannel));
			}
		}
		c.close();
		close();
		}
		catch(Exception ex)
		{
			
		}
		return List;
	
	}
	public ArrayList<String> getChannels(String category)
	{
		ArrayList<String> List=new ArrayList<String>();
		try
		{
		String []columns={"channel"};
		open();
		Cursor c=db.query(true,"channels",columns,"category=?",new String[]{category},null,null,"channel",null);
		int iChannel=c.getColumnIndex("channel");
		for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
		{
			List.add(c.getString(iChannel));
		}
		c.close();
		close();
		}
		catch(Exception ex)
		{
			
		}
		return List;
	
	}
	public ArrayList<String> searchChannels(String chann)
	{
		ArrayList<String> List=new ArrayList<String>();
		try
		{
		String []columns={"channel"};
		open();
		// Matches by prefix: "Sp" becomes the pattern "Sp%". SQLite LIKE ignores ASCII case, so
		// "sports" matches too, and a % or _ inside chann also acts as a wildcard.
		Cursor c=db.query(true,"channels",columns,"channel like ?",new String[]{chann+"%"},null,null,"channel",null);
		int iChannel=c.getColumnIndex("channel");
		for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
		{
			List.add(c.getString(iChannel));
		}
		c.close();
		}
		catch(Exception ex)
		{
		}
		// close() runs after the catch here, so the handle is also released when the query throws
		// after open succeeded.
		close();
		return List;
	
	}
	public long addCategory(String CatID,String category)
	{
		long x=0;
		try
		{
		open();
		ContentValues cv=new ContentValues();
		// CatID decides the order in which getAllCategories returns the categories.
		cv.put("CatID", CatID);
		cv.put("category", category);
		x=db.insert("Category",null,cv);
		close();
		}
		catch(Exception ex)
		{
			
		}
		return x;
	}
	public ArrayList<String> getAllCategories()
	{
		ArrayList<String> List=new ArrayList<String>();
		try
		{
		String []columns={"category"};
		open();
		// Returns distinct category names in ascending CatID order.
		Cursor c=db.query(true,"Category",columns,null,null,null,null,"CatID asc",null);
		int iCategory=c.getColumnIndex("category");
		for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
		{
			List.add(c.getString(iCategory));
		}
		c.close();
		close();
		}
		catch(Exception ex)
		{
			
		}
		return List;
	}
	public void clearDb()
	{
		try
		{
		open();
		// Empties only channels; Category, MyFavChannels, customer and reminders each have their
		// own clear method.
		db.execSQL("delete from channels");
		close();
		}
		catch(Exception ex)
		{
			
		}
	}
	public void clearCategory()
	{
		try
		{
		open();
		db.execSQL("delete from Category");
		close();
		}
		catch(Exception ex)
		{
			
		}
	}
	public void clearMyFav()
	{
		try
		{
		open();
		db.execSQL("delete from MyFavChannels");
		close();
		}
		catch(Exception ex)
		{
			
		}
	}
	public void clearCustomer()
	{
		try
		{
		open();
		db.execSQL("delete from customer");
		close();
		}
		catch(Exception ex)
		{
			
		}
	}
	/**
	 * Runs the same delete as clearReminders, but here any error is swallowed.
	 */
	public void clearReminder()
	{
		try
		{
			open();
			db.execSQL("delete from reminders");
			close();
		}
		catch(Exception ex)
		{
		}
	}
	
}
