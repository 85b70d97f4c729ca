/*
 * Keeps a local SQLite database with dealer locations, key/value system settings, state and city
 * lists, and image/heading/description rows. Every public method calls open() to store a writable
 * handle in db, runs one insert, query or delete, and then calls close(). Exceptions are
 * swallowed, so callers get 0, "Fail", or an empty or partial list instead of an error. Raising
 * the schema version drops and recreates all five tables, which loses every stored row.
 */
package norvorio.reliance.digitaltv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper 
{
	/**
	 * Valid only between an open() and the next close(); each method reassigns it, and close()
	 * must follow an open().
	 */
	SQLiteDatabase db;
	String ErrorCode="ErrorCode";

	public DBHelper(Context context)
	{	
		// Raising the version number from 5 triggers onUpgrade on the next open, which wipes all
		// tables.
		super(context,"dbDealer", null, 5);
	}
	
    @Override
    public void onCreate(SQLiteDatabase db) {
    	
    	// All columns are TEXT with no key or unique constraint, so inserting the same values
    	// twice stores two rows.
    	db.execSQL("CREATE TABLE LocateDealer(ID Text,Circle TEXT,City TEXT,DealerAddress TEXT,PinCode TEXT)");
    	db.execSQL("CREATE TABLE SystemSetting(ParameterName TEXT,CurrentValue TEXT)");
    	db.execSQL("CREATE TABLE GetState(State TEXT)");
    	db.execSQL("CREATE TABLE GetCity(City TEXT)");
    	db.execSQL("CREATE TABLE ReasonToBuyBig(IMAGENAME TEXT,HEADING TEXT,DESCRIPTION TEXT)");
    }
    
    /**
     * Drops every table no matter which versions are involved, then rebuilds the empty schema.
     */
    @Override    
	public  void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	    {                
	    	db.execSQL("DROP TABLE IF EXISTS LocateDealer");
	    	db.execSQL("DROP TABLE IF EXISTS SystemSetting");
	    	db.execSQL("DROP TABLE IF EXISTS GetState");
	    	db.execSQL("DROP TABLE IF EXISTS GetCity");
	    	db.execSQL("DROP TABLE IF EXISTS ReasonToBuyBig");
	    	                
	    	onCreate(db);                
	    }

	 public void open()
	 {
		 this.db = this.getWritableDatabase();             
	 }

    @Override
     public void close()          
     {                
     	  db.close();            
     }

	/**
	 * Returns the new rowid from insert, -1 if SQLite rejects the row, or 0 if an exception is
	 * thrown before insert returns.
	 */
	public long addSystemSettingData(String strParameterName,String strCurrentValue) {
		long x=0;
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("ParameterName", strParameterName);
			cv.put("CurrentValue", strCurrentValue);
			x = db.insert("SystemSetting", null, cv);
			close();
		} catch (Exception e) {

		}

		return x;

	}

	/**
	 * Returns the CurrentValue of the last row the cursor yields for that ParameterName, or "Fail"
	 * when no row matches or an error occurs. With two stored values "A" then "B", the result
	 * depends on cursor order, since no ORDER BY is given.
	 */
	public String CheckRegistration(String strReg) {
		
		int iCurrentValue;
		String strStatus="Fail";
		try {
			String[] columns = { "CurrentValue"};
			open();
			// The distinct query collapses repeated identical values for the same parameter into
			// one row.
			Cursor c = db.query(true, "SystemSetting", columns,
					"ParameterName=?", new String[] { String.valueOf(strReg) }, null, null, null,
					null);
			iCurrentValue = c.getColumnIndex("CurrentValue");
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				strStatus=c.getString(iCurrentValue);
			}
			c.close();
			close();
			return strStatus;
		} catch (Exception e) {

		}

		return strStatus;

	}

	/**
	 * Adds one dealer row per call; clearDb or clearLocateDealer is the only way to remove rows.
	 */
	public long addDealerData(String ID, String Circle,
			String City, String DealerAddress,String PinCode) {
		long x=0;
		try {
			System.out.println("Entered addDealerData insert");
			open();
			ContentValues cv = new ContentValues();
			cv.put("ID", ID);
			cv.put("Circle", Circle);
			cv.put("City", City);
			cv.put("DealerAddress", DealerAddress);
			cv.put("PinCode", PinCode);
			x = db.insert("LocateDealer", null, cv);
			close();
		} catch (Exception e) {

		}

		return x;

	}

	public long addState(String State) {
		long x=0;
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("State", State);
			x = db.insert("GetState", null, cv);
			close();
		} catch (Exception e) {

		}

		return x;

	}

	/**
	 * Distinct and sorted ascending as text, so states added more than once appear only once.
	 */
	public ArrayList<String> GetStateList() {
		ArrayList<String> List = new ArrayList<String>();
		try {
			String[] columns = { "State" };
			open();
			Cursor c = db.query(true, "GetState", columns, null, null, null,
					null, "State ASC", null);
			int iState = c.getColumnIndex("State");

			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				List.add(c.getString(iState));
			}
			c.close();
			close();
			return List;
		} catch (Exception e) {

		}

		return List;

	}

	public long addCity(String City) {
		long x=0;
		try {
			System.out.println("Entered addCity insert");
			open();
			ContentValues cv = new ContentValues();
			cv.put("City", City);
			x = db.insert("GetCity", null, cv);
			close();
		} catch (Exception e) {

		}

		return x;

	}

	/**
	 * Reads the standalone GetCity table filled by addCity, not the cities stored on dealer rows.
	 */
	public ArrayList<String> GetCityList() {
		ArrayList<String> List = new ArrayList<String>();
		try {
			String[] columns = { "City" };
			open();
			Cursor c = db.query(true, "GetCity", columns, null, null, null,
					null, "City ASC", null);
			int iCity = c.getColumnIndex("City");

			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				List.add(c.getString(iCity));
			}
			c.close();
			close();
			return List;
		} catch (Exception e) {

		}

		return List;

	}
	
	/**
	 * Distinct circle names from the dealer rows, sorted as text.
	 */
	public ArrayList<String> GetCircle() {
		ArrayList<String> List = new ArrayList<String>();
		try {
			String[] columns = { "Circle" };
			open();
			Cursor c = db.query(true, "LocateDealer", columns, null, null, null,
					null, "Circle ASC", null);
			int iCity = c.getColumnIndex("Circle");

			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				List.add(c.getString(iCity));
			}
			c.close();
			close();
			return List;
		} catch (Exception e) {

		}

		return List;

	}
	/*
	 * Gets the cities of the selected circle
	 * */
	public ArrayList<String> GetCity(String Circle) {
		// Cities come from LocateDealer rows in the given circle, not from the GetCity table, and
		// are distinct and sorted.
		ArrayList<String> List = new ArrayList<String>();
		try {
			String[] columns = { "City" };
			open();
			Cursor c = db.query(true, "LocateDealer", columns, "Circle=?", new String[] { String.valueOf(Circle) }, null,
					null, "City ASC", null);
			int iCity = c.getColumnIndex("City");

			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				List.add(c.getString(iCity));
			}
			c.close();
			close();
			return List;
		} catch (Exception e) {

		}

		return List;

	}

	/**
	 * Pin codes are TEXT, so they sort lexically; for example "1100" sorts before "200".
	 */
	public ArrayList<String> GetPinCode() {
		ArrayList<String> List = new ArrayList<String>();
		try {
			String[] columns = { "PinCode" };
			open();
			Cursor c = db.query(true, "LocateDealer", columns, null, null, null,
					null, "PinCode ASC", null);
			int iCity = c.getColumnIndex("PinCode");

			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				List.add(c.getString(iCity));
			}
			c.close();
			close();
			return List;
		} catch (Exception e) {

		}

		return List;

	}

	/**
	 * Exact, case-sensitive match on City; returns the distinct addresses in ascending order.
	 */
	public ArrayList<String> GetListByCity(String City) {
		ArrayList<String> List = new ArrayList<String>();
		try {
			String[] columns = { "DealerAddress"};
			open();
			Cursor c = db.query(true, "LocateDealer", columns,
					"City=?", new String[] { String.valueOf(City) }, null, null,
					"DealerAddress ASC", null);
			int iCity = c.getColumnIndex("DealerAddress");
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				List.add(c.getString(iCity));
	        }
			c.close();
			close();
			return List;
		} catch (Exception e) {

		}

		return List;

	}
	/**
	 * Takes no pin code and applies no filter, so it returns every distinct dealer address.
	 */
	public ArrayList<String> GetListByPinCode() {
		ArrayList<String> List = new ArrayList<String>();
		try {
			String[] columns = { "DealerAddress" };
			open();
			Cursor c = db.query(true, "LocateDealer", columns,
					null, null, null, null,
					"DealerAddress ASC", null);
			int iCity = c.getColumnIndex("DealerAddress");
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				List.add(c.getString(iCity));

			}
			// An empty table yields one placeholder entry, so this method returns an empty list
			// only when an exception occurs.
			if(List.isEmpty())
			{
				List.add("No dealer at entered PinCode");
			}

			c.close();
			close();
			return List;
		} catch (Exception e) {

		}

		return List;

	}
	/**
	 * Each entry is the address followed by "\nCity:…", and the Circle column is labelled
	 * "State:". A null column is printed as "null".
	 */
	public ArrayList<String> GetList(String strID) {
		ArrayList<String> List = new ArrayList<String>();
		try {
			String[] columns = { "DealerAddress", "Circle" ,"City", "PinCode"};
			open();
			Cursor c = db.query(true, "LocateDealer", columns,
					"ID=?", new String[] { String.valueOf(strID) }, null, null,
					"DealerAddress ASC", null);
			int iAddrs = c.getColumnIndex("DealerAddress");
			int iCircle = c.getColumnIndex("Circle");
			int iCity = c.getColumnIndex("City");
			int iPinCode = c.getColumnIndex("PinCode");
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				List.add(c.getString(iAddrs)+"\nCity:"+c.getString(iCity)+" State:"+c.getString(iCircle)+" Pincode:"+c.getString(iPinCode));
			}
			
			c.close();
			close();
			return List;
		} catch (Exception e) {

		}

		return List;

	}
	/**
	 * Deletes every LocateDealer row, exactly as clearLocateDealer does; the other tables are left
	 * untouched.
	 */
	public void clearDb() {
		try {
			open();
			db.execSQL("delete from LocateDealer");
			close();
		} catch (Exception e) {

		}
	}
	/**
	 * Inserts one IMAGENAME/HEADING/DESCRIPTION row; returns the rowid, -1 if rejected, or 0 on an
	 * exception.
	 */
	public long addReasons (String IMAGENAME ,String HEADING,String DESCRIPTION) {
		long x=0;
		try {
		    System.out.println("Entered insert");
		    
		  	open();
		    ContentValues cv = new ContentValues();
		    
		    cv.put("IMAGENAME", IMAGENAME);
		    cv.put("HEADING", HEADING);
		    cv.put("DESCRIPTION", DESCRIPTION);
	    	x = db.insert("ReasonToBuyBig", null, cv);
		    close();
		  } catch (Exception e) {

		  }

		    return x;
		   
		  }
	/**
	 * Joins the three columns with "|" (for example "img|Head|Text"), so a value that contains "|"
	 * makes the entry ambiguous to split. Rows come back distinct, in no set order.
	 */
	public ArrayList<String> GetAll() {
		ArrayList<String> List = new ArrayList<String>();
		try {
		    String[] columns = { "IMAGENAME","HEADING", "DESCRIPTION" };
		    open();
		    Cursor c = null;
	    	c = db.query(true, "ReasonToBuyBig", columns, null, null, null,
		    		null, null, null);
		    int iIMAGENAME = c.getColumnIndex("IMAGENAME");
		    int iHEADING = c.getColumnIndex("HEADING");
		    int iDESCRIPTION = c.getColumnIndex("DESCRIPTION");
		    
		    for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
		        List.add(c.getString(iIMAGENAME) + "|" + c.getString(iHEADING) + "|" + c.getString(iDESCRIPTION));
		    }
		    c.close();
		    close();
		    return List;
		  } catch (Exception e) {

		  }

		    return List;

		 }
	
	 /**
	  * Empties only the GetCity table, leaving the dealer rows that GetCity(Circle) reads.
	  */
	 public void clearGetCity() {
		    try {
		      open();
		      db.execSQL("delete from GetCity");
		      close();
		    } catch (Exception e) {
		 
		    }
	 }
		    
	 public void clearLocateDealer() {
		    try {
		      open();
		      db.execSQL("delete from LocateDealer");
		      close();
		    } catch (Exception e) {
		 
		    }
	 }

}
