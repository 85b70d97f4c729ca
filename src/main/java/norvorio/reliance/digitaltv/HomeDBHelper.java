/*
 * Stores and reads app data in one SQLite database: customer status and service-request details,
 * messages, reminders, channels, categories and favourite channels. Most methods follow one
 * pattern: open() puts a writable handle in the shared db field, the method runs its statements,
 * close() releases the handle, and a caught exception leaves the method's starting default as its
 * result (0, "", an empty or partial list, or a word such as "Guest"). Reminders keep their start
 * time as Date.toString() text, with "IST" rewritten to "GMT+05:30"; lookups rewrite their Date
 * argument the same way so the texts compare equal, and other reminder methods read the text back
 * with Date.parse to compare times. Single-value getters take the last row their query returns.
 * Favourite flags are the strings "true" and "false".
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

public class HomeDBHelper extends SQLiteOpenHelper {

    /**
     * Shared handle that open() sets and close() closes; it is null until open() first runs, so
     * calling close() before that throws NullPointerException.
     */
    SQLiteDatabase db;
    String ChannelName = "ChannelName";

    /**
     * The name and version passed to super pick the database file; onCreate runs when the file is
     * first made, and onUpgrade runs when this version is higher than the one stored on the
     * device.
     */
    public HomeDBHelper(Context context) {
        super(context, "dbCustDeatils17", null, 7);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is TEXT, so service-request flags and messages are stored and returned as
        // strings.
        String sql = "CREATE TABLE customerdetails1(SREnable TEXT ,SRMSG TEXT,SRStatus TEXT)";
        db.execSQL(sql);

        String sql1 = "CREATE TABLE customerstatus(Name TEXT,Service_Status TEXT)";
        db.execSQL(sql1);

    }

    /**
     * Drops both tables and rebuilds them through onCreate, so their rows are lost on an upgrade
     * rather than carried over.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS customerstatus");
        db.execSQL("DROP TABLE IF EXISTS customerdetails1");
        onCreate(db);
    }

    /**
     * getWritableDatabase returns the helper's database, reopening it if an earlier close() shut
     * it, and runs onCreate or onUpgrade first when needed.
     */
    public void open() {
        db = this.getWritableDatabase();
    }

    /**
     * Each method calls this when its work is done, so db is not meant to be used between calls.
     */
    public void close() {
        db.close();
    }

    /**
     * Appends a row to customerstatus; getCname and getServiceStatus read the last row, so older
     * rows remain until clearCustomer. Returns the new row ID, -1 when SQLite rejects the insert,
     * or 0 when an exception is thrown first.
     */
    public long addCustomer(String Name, String Service_Status) {
        long x = 0;
        try {
        open();
        ContentValues cv = new ContentValues();
        cv.put("Name", Name);
            cv.put("Service_Status", Service_Status);
            x = db.insert("customerstatus", null, cv);
        close();
        }
        catch (Exception e){
}
        return x;
}
    /**
     * Appends one service-request row that getSREnable, getSRMSG and getSRStatus read back from
     * the last row. Returns the row ID, -1 on a rejected insert, or 0 on an exception.
     */
    public long addCustomerDeatils(String SREnable , String SRMSG,String SRStatus) {
        long x = 0;
        try {
            open();
            ContentValues cv = new ContentValues();
            cv.put("SREnable", SREnable);
            cv.put("SRMSG", SRMSG);
            cv.put("SRStatus", SRStatus);

            x = db.insert("customerdetails1", null, cv);
            close();
        }
        catch (Exception e){}
        return x;
    }
    /**
     * Inserts one message row. Returns the row ID, -1 on a rejected insert, or 0 when an exception
     * is thrown.
     */
    public long addMyMessages(String MSGID,String Title, String PayLoad, String ReceivedDate) {
        long x = 0;
        try {
            open();
            ContentValues cv = new ContentValues();
            cv.put("MSGID", MSGID);
            cv.put("Title", Title);
            cv.put("PayLoad", PayLoad);
            cv.put("ReceivedDate", ReceivedDate);
            x = db.insert("mymessages", null, cv);
            close();
        } catch (Exception e) {
        }
        return x;
    }

    /**
     * Builds "Title ReceivedDate::PayLoad" from the rows with this MSGID. The loop overwrites the
     * string on each pass, so with several matches the last row wins, and with none the result
     * stays "". For Title "News", ReceivedDate "D" and PayLoad "Hi" it returns "News D::Hi"; a
     * null column shows up as the text "null".
     */
    public String GetMsgData(String MSGID) {
        String strMsgData = "";
        try {
            String[] columns = new String[]{"Title","PayLoad","ReceivedDate"};
            open();
            Cursor c = db.query(true, "mymessages", columns, "MSGID=?", new String[]{String.valueOf(MSGID)},
                    null, null, null, null);
            int iTitle = c.getColumnIndex("Title");
            int iPayLoad = c.getColumnIndex("PayLoad");
            int iReceivedDate = c.getColumnIndex("ReceivedDate");
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                strMsgData = c.getString(iTitle) + " " + c.getString(iReceivedDate) + "::"
                        + c.getString(iPayLoad);
            }
            c.close();
            close();
        } catch (Exception e){}
        return strMsgData;
    }

    /**
     * Deletes every message row; a failure is swallowed and nothing is reported.
     */
    public void clearMyMsgDb(){
        try {
            open();
            db.execSQL("delete from mymessages");
            close();
        } catch (Exception e){}
    }

    public long updateMyMessages(String MSGID,String Title, String PayLoad, String ReceivedDate) {
        // Stays 0 when an exception is thrown, the same result as an update that found no row with
        // this MSGID.
        long x = 0;
        try {
            open();
            ContentValues cv = new ContentValues();
            cv.put("MSGID", MSGID);
            cv.put("Title", Title);
            cv.put("PayLoad", PayLoad);
            cv.put("ReceivedDate", ReceivedDate);
            // Only the rows with this MSGID are overwritten. The method returns the number of
            // rows changed.
            x = db.update("mymessages", cv,"MSGID=?", new String[]{MSGID});
            close();
        } catch (Exception e) {
        }
        return x;
    }

    /**
     * Returns each distinct MSGID once, in ascending order; the list is empty when there are no
     * messages or the query fails.
     */
    public ArrayList<String> getMsgID()
    {
        ArrayList<String> List=new ArrayList<String>();
        try {
            String[] columns = new String[]{"MSGID"};
            open();
            Cursor c = db.query(true, "mymessages", columns, null, null,
                    null, null, "MSGID ASC", null);
            int iMSGID = c.getColumnIndex("MSGID");
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                List.add(c.getString(iMSGID));
            }
            c.close();
            close();
        }
        catch (Exception e)
        {

        }
        return List;
    }
    /*
    methods for reminders
     */
    public long addReminder(String strID, String event, Date dateObj)
    {
        // Stores starttime as Date.toString() text in the pattern "EEE MMM dd HH:mm:ss zzz yyyy",
        // not as a number. getRemindersTest reads it by character position, and the other methods
        // read it through Date.parse. Returns the row ID, -1 on a rejected insert, or 0 on an
        // exception.
        long x=0;
        try{
            open();
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy hh:mm aa");
            String strEventDate=df.format(dateObj);
            String strDate=dateObj.toString();
            // Only the zone abbreviation "IST" is rewritten. checkReminders, getReminderID and
            // getRID apply the same rewrite to their Date argument, so the same Date gives
            // identical text there and here, and the rows match by plain equality.
            if(strDate.contains("IST"))
            {
                strDate=strDate.replace("IST", "GMT+05:30");
            }
            ContentValues cv = new ContentValues();
            cv.put("ID",strID);
            cv.put("event", event);
            cv.put("starttime",strDate);
            x=db.insert("reminders", null, cv);
            close();
        }
        catch(Exception e)
        {
        }
        return x;
    }

    /**
     * Deletes every reminder whose start time is at or before the given moment. The moment is text
     * in "dd/MM/yy hh:mm aa" (12-hour clock with AM/PM). If the text does not fit that pattern,
     * parse throws, nothing is deleted, and the exception is swallowed.
     */
    public void FlushReminder(String starttime) {
        System.out.println("Entered delete");
        try {
            open();
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy hh:mm aa");
            Date date = df.parse(starttime);
            String strDate=date.toString();
            if(strDate.contains("IST"))
            {
                strDate=strDate.replace("IST", "GMT+05:30");
            }
            // starttime holds Date.toString() text, which starts with the weekday name and so does
            // not compare by time as text: each row's is read back as a point in time and compared.
            Cursor c = db.query("reminders", new String[]{"ID", "starttime"}, null, null, null, null, null);
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                if (Date.parse(c.getString(1)) <= Date.parse(strDate)) {
                    // Matching both ID and the exact starttime text removes only the row just
                    // read, not other reminders that share its ID.
                    db.execSQL("delete from reminders where ID = ? and starttime = ?", new Object[]{c.getString(0), c.getString(1)});
                }
            }
            c.close();
            close();
        } catch (Exception e) {
        }
    }

    /**
     * Parsing happens before the try, so a non-numeric ID throws NumberFormatException to the
     * caller. Parsing also normalises the text: "007" becomes 7, so only rows whose ID is '7' are
     * deleted, not '007'.
     */
    public void removeReminder(String ID){
        int iID=Integer.parseInt(ID);
        try{
            open();
            db.execSQL("delete from reminders where ID = '" + String.valueOf(iID) + "'");
            close();
        }catch(Exception e){}
    }

    /**
     * Deletes all reminders like clearReminder, but it has no try block, so a failing delete
     * throws to the caller instead of being swallowed.
     */
    public void clearReminders() {
        open();
        db.execSQL("delete from reminders");
        close();
    }

    /**
     * True when at least one reminder has exactly this event and the starttime text addReminder
     * would store for dateObj. False when none match or the query throws.
     */
    public boolean checkReminders(String event, Date dateObj)
    {
        boolean flag=false;
        try{
            ArrayList<String> List=new ArrayList<String>();
            String[] columns = new String[]{"event","starttime"};
            open();
            String strDate=dateObj.toString();
            if(strDate.contains("IST"))
            {
                strDate=strDate.replace("IST", "GMT+05:30");
            }
            Cursor c = db.query(true, "reminders", columns, "event=? and starttime=?",
                    new String[]{String.valueOf(event), strDate}, null, null, null, null);
            int iEvent = c.getColumnIndex("event");
            int iStartTime = c.getColumnIndex("starttime");

            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                List.add(c.getString(iEvent) + " - " + c.getString(iStartTime));
            }
            c.close();
            close();
            if(List.isEmpty())
            {
                flag=false;
            }
            else
            {
                flag=true;
            }
        }catch(Exception e)
        {

        }
        return flag;
    }

    /**
     * Returns "event - dd/MM/yy hh:mm aa" for each reminder at or after the given moment. Unlike
     * getReminders, it deletes nothing.
     */
    public ArrayList<String> getRemindersTest(String starttime1) {
        ArrayList<String> List=new ArrayList<String>();
        try {
            String[] columns = new String[]{"event","starttime"};
            open();
            // This input is month-first ("MM/dd/yyyy"), unlike the day-first formats used
            // elsewhere in this class. Rows are kept by point in time, in order of year, month,
            // day and time.
            SimpleDateFormat df1 = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
            Date date1 = df1.parse(starttime1);
            String strDate=date1.toString();
            // The sort keys come from the Date.toString() text by position. substr(-4) is the
            // four-digit year at the end. Characters 5 to 7 are the month name, whose place in the
            // Jan...Dec string gives 1 for Jan, 7 for Mar and 34 for Dec. The 11 characters from
            // position 9 are "dd HH:mm:ss", which sort correctly as text because they are
            // zero-padded. The IST rewrite changes only the zone part, which none of these
            // positions touch.
            Cursor c = db.query(true, "reminders", columns, null, null, null, null,
                    "substr(starttime,-4), instr('JanFebMarAprMayJunJulAugSepOctNovDec',substr(starttime,5,3)), substr(starttime,9,11)", null);
            int iEvent = c.getColumnIndex("event");
            int iStartTime = c.getColumnIndex("starttime");

            String starttime = "";
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy hh:mm aa");
                c.getString(iStartTime);

                // Date.parse returns epoch milliseconds; format accepts that long as a Number, and
                // the label drops seconds and shows a two-digit year.
                starttime = df.format(Date.parse(c.getString(iStartTime)
                        .toString()));

                // Both sides are epoch milliseconds, so a reminder exactly at the given moment is
                // kept.
                if (Date.parse(c.getString(iStartTime)) >= Date.parse(strDate)) {
                    List.add(c.getString(iEvent) + " - " + starttime);
                }
            }
            c.close();
            close();
        }catch(Exception e){}
        return List;
    }

    /**
     * Removes every reminder with this ID, whatever its time. The ID is bound as a parameter as
     * given, with no numeric parsing as in removeReminder.
     */
    public void FlushReminderByID(String strID) {
        try {
            open();
            db.execSQL("delete from reminders where ID = ?", new Object[]{String.valueOf(strID)});
            close();
        } catch (Exception e) {
        }
    }

    /**
     * Returns upcoming reminders as "event - dd/MM/yyyy hh:mm aa" in ascending ID order. As a side
     * effect, it deletes every reminder whose minute has already arrived.
     */
    public ArrayList<String> getReminders() {
        ArrayList<String> List=new ArrayList<String>();
        try {
            String[] columns = new String[]{"ID","event","starttime"};
            open();
            Cursor c = db.query(true, "reminders", columns, null , null,
                    null, null, "ID ASC" , null);
            int iID = c.getColumnIndex("ID");
            int iEvent = c.getColumnIndex("event");
            int iStartTime = c.getColumnIndex("starttime");
            String starttime = "";
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
                c.getString(iStartTime);

                // Reformatting the stored text through Date.parse cuts the start time to the
                // minute; dtStartDate below is parsed back from this label.
                starttime = df.format(Date.parse(c.getString(iStartTime)
                        .toString()));
                String strEVENT=c.getString(iEvent).toString();
                String strID=c.getString(iID).toString();
                Calendar c1 = Calendar.getInstance();
                SimpleDateFormat dateformat1 = new SimpleDateFormat("dd/MM/yy hh:mm aa");
                String strCurrentTime = dateformat1.format(c1.getTime());
                // Formatting the current time and parsing it back also drops the seconds, so both
                // sides have minute precision. A reminder set for the current minute compares
                // equal and is deleted rather than listed.
                Date dtCurrentDate=dateformat1.parse(strCurrentTime);
                Date dtStartDate = df.parse(starttime);
                int result = dtCurrentDate.compareTo(dtStartDate);
                // A result of 0 or more means the current minute is at or after the start, so the
                // reminder is due or past.
                if (result > 0 || result == 0)
                {
                    // Deleted on the open database, which is not closed while this cursor is still
                    // being iterated.
                    db.execSQL("delete from reminders where ID = ?", new Object[]{strID});
                }
                else
                {
                    List.add(c.getString(iEvent)+" - "+starttime);
                }
            }
            c.close();
            close();
        }catch(Exception e)
        {

        }

        return List;

    }

    /**
     * Returns the ID of the last reminder matching event and starttime, or "1" when none match or
     * the query fails. Each row becomes "ID :: event - starttime", the loop keeps the last one,
     * and splitting on " :: " takes the ID, so "12 :: News - ..." gives "12". The default "1" has
     * no separator, so split returns it unchanged.
     */
    public String getReminderID(String event, Date dateObj)
    {
        String flag="1";
        try{
            ArrayList<String> List=new ArrayList<String>();
            String[] columns = new String[]{"ID","event","starttime"};
            open();
            String strDate=dateObj.toString();
            if(strDate.contains("IST"))
            {
                strDate=strDate.replace("IST", "GMT+05:30");
            }
            Cursor c = db.query(true, "reminders", columns, "event=? and starttime=?",
                    new String[]{String.valueOf(event), strDate},
                    null, null, null, null);
            int rows=c.getCount();
            int cols=c.getColumnCount();

            int iID = c.getColumnIndex("ID");
            int iEvent = c.getColumnIndex("event");
            int iStartTime = c.getColumnIndex("starttime");
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                List.add(c.getString(iID)+" :: "+c.getString(iEvent) + " - " + c.getString(iStartTime));
            }

            for (String stro : List)
            {
                flag=stro;
            }
            String[] strarr=flag.split(" :: ");
            flag=strarr[0].toString();
            c.close();
            close();
        }catch(Exception e)
        {
        }
        return flag;
    }

    /**
     * Lists, as "ID::event", the other reminders whose starttime text equals that of dateObj,
     * leaving out the row whose ID equals the given one.
     */
    public ArrayList<String> getRID(Date dateObj, String ID) {
        ArrayList<String> List = new ArrayList<String>();
        try {
            String[] columns = new String[]{"ID", "event"};
            open();
            String strDate = dateObj.toString();
            if (strDate.contains("IST")) {
                strDate = strDate.replace("IST", "GMT+05:30");
            }
            Cursor c = db.query(true, "reminders", columns, "starttime=? and ID !=?"
                    , new String[]{strDate, String.valueOf(ID)}, null, null, null, null);

            int iID = c.getColumnIndex("ID");
            int iEvent = c.getColumnIndex("event");

            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                List.add(c.getString(iID) + "::" + c.getString(iEvent));
            }
            c.close();
            close();
        } catch (Exception e) {

        }
        return List;
    }

    /**
     * Returns the number of rows in customer. An empty table gives 0, while -1 remains only when
     * the query throws, so the two cases can be told apart.
     */
    public int getStatus() {
        int status=-1;
        try {
        String count = "SELECT count(*) FROM customer";
            open();
        Cursor mcursor = db.rawQuery(count, null);
        if(mcursor!=null)
        {
            mcursor.moveToFirst();
            status=mcursor.getInt(0);
        }
        mcursor.close();
        close();
        }
        catch (Exception e)
        {}
        return status;
    }

    /**
     * Reads scn from the last distinct row. On an empty table moveToLast fails and getString
     * throws, so the method returns "".
     */
    public String getScn()
    {
        String scn="";
        try {
            String[] columns = new String[]{"scn"};
            open();
            Cursor c = db.query(true, "customer", columns, null, null,null,null,null,null);
            int iSCN=c.getColumnIndex("scn");
            c.moveToLast();
            scn= c.getString(iSCN);
            c.close();
            close();
            System.out.println("scn = "+scn);
        }
        catch (Exception e)
        {}
        return scn;
    }
    /**
     * Name from the last customerstatus row, or "Guest" when the table is empty or the query
     * fails. clearCustomer therefore brings back "Guest".
     */
    public String getCname()
    {
        String CNAME="Guest";
        try {
            String[] columns = new String[]{"Name"};
            open();
            Cursor c = db.query("customerstatus", columns, null, null,null,null,null,null);
            int iName=c.getColumnIndex("Name");
            c.moveToLast();
            CNAME= c.getString(iName);
            c.close();
            close();
        }
        catch (Exception e)
        {

        }
        return CNAME;
    }
    /**
     * Same last-row read as the other customer getters; "Offer" is returned when no row can be
     * read.
     */
    public String getOffername()
    {
        String OFFER="Offer";
        try {
            String[] columns = new String[]{"offername"};
            open();
            Cursor c = db.query("customer", columns, null, null,null,null,null,null);
            int ioffer=c.getColumnIndex("offername");
            c.moveToLast();
            OFFER= c.getString(ioffer);
            c.close();
            close();
        }
        catch (Exception e)
        {

        }
        return OFFER;
    }

    /**
     * Activation text from the last customer row, or "Date" when none can be read.
     */
    public String getActDate()
    {
        String ActDate="Date";
        try {
            String[] columns = new String[]{"actdate"};
            open();
            Cursor c = db.query("customer", columns, null, null,null,null,null,null);
            int iActDate=c.getColumnIndex("actdate");
            c.moveToLast();
            ActDate= c.getString(iActDate);
            c.close();
            close();
        }
        catch (Exception e)
        {

        }
        return ActDate;
    }

    /**
     * Address from the last customer row, or the word "Address" when none can be read.
     */
    public String getCAddress()
    {
        String Address="Address";
        try {
            String[] columns = new String[]{"address"};
            open();
            Cursor c = db.query("customer", columns, null, null,null,null,null,null);
            int iAddress=c.getColumnIndex("address");
            c.moveToLast();
            Address= c.getString(iAddress);
            c.close();
            close();
        }
        catch (Exception e)
        {

        }
        return Address;
    }

    /**
     * The balance comes back as stored text, not a number, with "0" when no row can be read;
     * callers parse it if they need arithmetic.
     */
    public String getBal()
    {
        String ACCBal="0";
        try {
            String[] columns = new String[]{"ACCBal"};
            open();
            Cursor c = db.query("customer", columns, null, null,null,null,null,null);
            int iACCBal=c.getColumnIndex("ACCBal");
            c.moveToLast();
            ACCBal= c.getString(iACCBal);
            c.close();
            close();
        }
        catch (Exception e)
        {

        }
        return ACCBal;
    }
    /**
     * Reads customerstatus, the table addCustomer fills, not customer; "NA" is returned when it is
     * empty.
     */
    public String getServiceStatus()
    {
        String STATUS="NA";
        try {
            String[] columns = new String[]{"Service_Status"};
            open();
            Cursor c = db.query("customerstatus", columns, null, null,null,null,null,null);
            int iSTATUS=c.getColumnIndex("Service_Status");
            c.moveToLast();
            STATUS= c.getString(iSTATUS);
            c.close();
            close();
        }
        catch (Exception e)
        {

        }
        return STATUS;



    }
    /**
     * RTN text from the last customer row, or "0" when none can be read.
     */
    public String getRTN()
    {
        String RTN="0";
        try {
            String[] columns = new String[]{"RTN"};
            open();
            Cursor c = db.query("customer", columns, null, null,null,null,null,null);
            int iRTN=c.getColumnIndex("RTN");
            c.moveToLast();
            RTN= c.getString(iRTN);
            c.close();
            close();
        }
        catch (Exception e)
        {

        }
        return RTN;
    }

    /**
     * ASON text from the last customer row, or "NA" when none can be read.
     */
    public String getAsOnDate()
    {
        String ASON="NA";
        try {
            String[] columns = new String[]{"ASON"};
            open();
            Cursor c = db.query("customer", columns, null, null,null,null,null,null);
            int iASON=c.getColumnIndex("ASON");
            c.moveToLast();
            ASON= c.getString(iASON);
            c.close();
            close();
        }
        catch (Exception e)
        {

        }
        return ASON;
    }
/*
methods for my fav channels
 */

    public long UpdateMyFavChannel(String ID,String channel,String strIsChecked)
    {
        // Sets ischecked on the favourite row matching both ID and channel. The value is stored as
        // given, and the other favourite methods test only for the strings "true" and "false".
        long x=0;
        try
        {
            open();
            ContentValues cv = new ContentValues();

            cv.put("ischecked",strIsChecked);
            db.update("MyFavChannels", cv, "ID=? and channel=?",
                    new String[]{String.valueOf(ID), String.valueOf(channel)});
            close();
        }
        catch(Exception e)
        {
        }
        return x;
    }

    /**
     * Unchecks every favourite by turning each 'true' into 'false'; the rows stay, so
     * getAllChannelsList still lists them.
     */
    public long ResetMyFavChannel()
    {
        long x=0;
        try
        {
            open();
            ContentValues cv = new ContentValues();

            cv.put("ischecked","false");
            db.update("MyFavChannels", cv, "ischecked='true'", null);
            close();
        }
        catch(Exception e)
        {
        }
        return x;
    }

    /**
     * Distinct category names taken from channels, so a category appears once however many
     * channels carry it.
     */
    public ArrayList<String> getCategories()
    {
        ArrayList<String> List=new ArrayList<String>();
        try {
            String[] columns = new String[]{"category"};
            open();
            Cursor c = db.query(true, "channels", columns, null, null,
                    null, null, "channel asc", null);
            int iCategory = c.getColumnIndex("category");
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                List.add(c.getString(iCategory));
            }
            c.close();
            close();
        }
        catch (Exception e)
        {

        }
        return List;
    }

    /**
     * Distinct channel names across all categories, in ascending order.
     */
    public ArrayList<String> getAllChannels()
    {
        ArrayList<String> List=new ArrayList<String>();
        try {
            String[] columns = new String[]{"channel"};
            open();
            Cursor c = db.query(true, "channels", columns, null, null,
                    null, null, "channel", null);
            int iChannel = c.getColumnIndex("channel");
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                List.add(c.getString(iChannel));
            }
            c.close();
            close();
        }
        catch (Exception e)
        {

        }
        return List;
    }

    /**
     * ID of the last favourite row for this channel name, or "" when there is none or the query
     * fails.
     */
    public String getMyFavChannelsID(String Channel)
    {
        String Id="";
        try {
            String[] columns = new String[]{"ID"};
            open();
            Cursor c = db.query(true, "MyFavChannels", columns, "channel=?", new String[]{String.valueOf(Channel)},
                    null, null, null, null);
            int iChannel = c.getColumnIndex("ID");
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

                Id=c.getString(iChannel);
            }
            c.close();
            close();
        }
        catch (Exception e)
        {

        }
        return Id;
    }

    /**
     * Returns true when no favourite row has this ID and channel, and false when one exists. A
     * failing query also leaves Id empty, so it returns true.
     */
    @SuppressLint("NewApi")
    public boolean CheckMyFavList(String CHANNELID,String Channel){
        boolean flag=false;
        String Id="";
        try {
            String[] columns = new String[]{"ID"};
            open();
            Cursor c = db.query(true, "MyFavChannels", columns, "ID=? and channel=?",
                    new String[]{String.valueOf(CHANNELID), String.valueOf(Channel)},
                    null, null, null, null);
            int iChannel = c.getColumnIndex("ID");
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

                Id = c.getString(iChannel);
            }
            c.close();
            close();
        }
        catch (Exception e){

        }

        if(Id.isEmpty() || Id=="")
        {
            flag=true;
        }
        else
        {
            flag=false;
        }
        return flag;
    }
    /**
     * Returns every favourite row as "channel::ischecked", for example "News::true", sorted by
     * channel; rows with an empty channel name are left out.
     */
    @SuppressLint("NewApi")
    public ArrayList<String> getAllChannelsList()
    {
        ArrayList<String> List=new ArrayList<String>();
        try {
            String[] columns = new String[]{"channel","ischecked"};
            open();
            Cursor c = db.query(true, "MyFavChannels", columns, null ,null,
                    null, null, "channel ASC", null);
            int count=c.getColumnCount();
            int iChannel = c.getColumnIndex("channel");
            int iIschecked = c.getColumnIndex("ischecked");
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                if(!c.getString(iChannel).isEmpty() && c.getString(iChannel)!="")
                {
                    List.add(c.getString(iChannel)+"::"+c.getString(iIschecked));
                }

            }
            c.close();
            close();
        }
        catch (Exception e)
        {

        }
        return List;
    }

    public ArrayList<String> getAllMyFavChannels()
    {
        ArrayList<String> List=new ArrayList<String>();
        try {
            String[] columns = new String[]{"channel"};
            open();
            Cursor c = db.query(true, "MyFavChannels", columns, "ischecked='true'" ,null,
                    null, null, "channel ASC", null);
            int iChannel = c.getColumnIndex("channel");
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                List.add(c.getString(iChannel));
            }
            // An empty result is replaced by a single instruction message, so callers cannot use
            // isEmpty to find that no favourites are set. Only a failing query leaves the list
            // empty.
            if(List.isEmpty())
            {
                List.add("Your favourite list is not set.Please set your favourite list by using Create button.");
            }
            c.close();
            close();
        }
        catch (Exception e)
        {

        }
        return List;
    }

    /**
     * Distinct channel names in one category, sorted. Unlike getChannels, it leaves out rows whose
     * channel is null.
     */
    public ArrayList<String> getChannelsMap(String category)
    {
        ArrayList<String> List=new ArrayList<String>();
        try
        {
            String[] columns = new String[] { "channel" };
            open();
            Cursor c = db.query(true, "channels", columns, "category=?", new String[]{String.valueOf(category)}, null, null,
                    "channel",null);
            int iChannel = c.getColumnIndex("channel");
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

                if (c.getString(iChannel) != null && c.getString(iChannel) != "") {

                    List.add(c.getString(iChannel));

                }


            }
            c.close();
            close();
        }
        catch (Exception e)
        {

        }
        return List;}

    /**
     * Distinct channel names in one category, sorted, with null names kept.
     */
    public ArrayList<String> getChannels(String category)
    {
        ArrayList<String> List=new ArrayList<String>();
        try {
            String[] columns = new String[]{"channel"};
            open();
            Cursor c = db.query(true, "channels", columns, "category=?",
                    new String[]{String.valueOf(category)}, null, null, "channel", null);
            int iChannel = c.getColumnIndex("channel");
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                List.add(c.getString(iChannel));
            }
            c.close();
            close();
        }
        catch (Exception e)
        {

        }
        return List;
    }

    /**
     * Prefix search: "%" is appended, so "ne" matches any channel starting with those letters.
     * SQLite's LIKE ignores ASCII case, and "%" or "_" typed by the user act as wildcards.
     */
    public ArrayList<String> searchChannels(String chann) {
        ArrayList<String> List=new ArrayList<String>();
        try
        {
            String[] columns = new String[] { "channel" };
            open();
            Cursor c = db.query(true, "channels", columns, "channel like ?", new String[]{chann + "%"},
                    null, null, "channel",null);
            int iChannel = c.getColumnIndex("channel");
            for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
            {
                List.add(c.getString(iChannel));
            }
            c.close();
        }
        catch (Exception e){}
        // Sits after the try, so the handle is closed even when the query throws.
        close();
        return List;

    }

    /**
     * Inserts one category row. Returns the row ID, -1 on a rejected insert, or 0 on an exception.
     */
    public long addCategory(String CatID, String category) {
        long x=0;
        try {
            open();
            ContentValues cv = new ContentValues();
            cv.put("CatID",CatID);
            cv.put("category",category);
            x=db.insert("Category", null, cv);
            close();
        } catch (Exception e) {
        }

        return x;
    }

    /**
     * Category names in ascending CatID order, so display order follows the IDs given to
     * addCategory, not the names.
     */
    public ArrayList<String> getAllCategories()
    {
        ArrayList<String> List=new ArrayList<String>();
        try {
            String[] columns = new String[]{"category"};
            open();
            Cursor c = db.query(true, "Category", columns, null, null,
                    null, null, "CatID asc", null);
            int iCategory = c.getColumnIndex("category");
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                List.add(c.getString(iCategory));
            }
            c.close();
            close();
        }
        catch (Exception e)
        {

        }
        return List;
    }

    /**
     * Value from the last customerdetails1 row, or "" when the table is empty or the query fails;
     * clearCustomerDetails therefore makes it "".
     */
    public String getSREnable()
    {
        String SREnable="";
        try {
            String[] columns = new String[]{"SREnable"};
            open();
            Cursor c = db.query("customerdetails1", columns, null, null,null,null,null,null);
            int iName=c.getColumnIndex("SREnable");
            c.moveToLast();
            SREnable= c.getString(iName);
            c.close();
            close();
        }
        catch (Exception e)
        {

        }
        return SREnable;
    }
    /**
     * Message text from the last customerdetails1 row, or "" when none can be read.
     */
    public String getSRMSG()
    {
        String SRMSG="";
        try {
            String[] columns = new String[]{"SRMSG"};
            open();
            Cursor c = db.query("customerdetails1", columns, null, null,null,null,null,null);
            int iName=c.getColumnIndex("SRMSG");
            c.moveToLast();
            SRMSG= c.getString(iName);
            c.close();
            close();
        }
        catch (Exception e)
        {

        }
        return SRMSG;
    }
    /**
     * Status from the last customerdetails1 row, or "" when none can be read.
     */
    public String getSRStatus()
    {
        String SRStatus="";
        try {
            String[] columns = new String[]{"SRStatus"};
            open();
            Cursor c = db.query("customerdetails1", columns, null, null,null,null,null,null);
            int iName=c.getColumnIndex("SRStatus");
            c.moveToLast();
            SRStatus= c.getString(iName);
            c.close();
            close();
        }
        catch (Exception e)
        {

        }
        return SRStatus;
    }

    /**
     * Deletes only the channels rows; categories, favourites and customer data each have their own
     * clear method.
     */
    public void clearDb()
    {
        try {
            open();
            db.execSQL("delete from channels");
            close();
        } catch (Exception e) {
        }
    }

    public void clearCategory()
    {
        try {
            open();
            db.execSQL("delete from Category");
            close();
        } catch (Exception e) {
        }
    }
    public void clearMyFav()
    {
        try {
            open();
            db.execSQL("delete from MyFavChannels");
            close();
        } catch (Exception e) {
        }
    }

    /**
     * Empties customerstatus, so getCname falls back to "Guest" and getServiceStatus to "NA".
     */
    public void clearCustomer()
    {
        try {
            open();

            db.execSQL("delete from customerstatus");
            close();
        } catch (Exception e) {
        }
    }

    /**
     * Empties customerdetails1, so the three service-request getters return "".
     */
    public void clearCustomerDetails()
    {
        try {
            open();
            db.execSQL("delete from customerdetails1");
            close();
        } catch (Exception e) {
        }
    }

    /**
     * Deletes all reminders like clearReminders, but swallows any failure instead of throwing.
     */
    public void clearReminder()
    {
        try {
            open();
            db.execSQL("delete from reminders");
            close();
        } catch (Exception e) {
        }
    }
}
