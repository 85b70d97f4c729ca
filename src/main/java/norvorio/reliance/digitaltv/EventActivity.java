/*
 * Shows one guide event from intent extras: channel, category, event name, description, and start
 * and end times, with the date, times and duration in minutes derived from the two time strings.
 * The page is filled only when a network is connected. A load failure while online opens
 * ErrorPageActivity with "Unknown Error". The remind button first re-parses StartTime into
 * dateObj1 and stores a moment five minutes earlier in the shared YEAR…MINUTE fields. It then
 * builds an alarm Calendar from those fields, checks DatabaseHelper for an existing reminder,
 * records a new one and schedules an AlarmReceiver broadcast.
 */
package norvorio.reliance.digitaltv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

@SuppressLint("SimpleDateFormat")
public class EventActivity extends Activity 
{
	TextView txtEvent, txtStartTime, txtEndTime;
	TextView txtDuration, txtDescription, txtDate;
	ImageButton btnRemind;

	/**
	 * Written by the click handler's first block and read right after it to build the alarm
	 * Calendar. They keep their earlier values when that block is skipped offline.
	 */
	int  MINUTE, HOUR, DAY, MONTH, YEAR;
	
	RelativeLayout mainLayout1;
	ImageButton btnMenuList1;
	
	HomeDBHelper hdb;
	DatabaseHelper db;
	
	String Channel, StartTime, strBeginTime,category,strChannelNumber;
	int stepcount = 0;
	String strEventID;
	
	TextView txtChannel, texEve;
	/**
	 * The parsed event start, shared by the duplicate check, the now-versus-start comparisons and
	 * the reminder ID.
	 */
	Date dateObj1;

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eventpage);

		
		try
		{
			ConnectivityManager conMgr = (ConnectivityManager) this.getSystemService (Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMgr.getActiveNetworkInfo();
			// Offline, none of the views or extras below are loaded, so the fields stay null and
			// only a toast is shown.
			if (info != null && info.isConnected()) 
			{
			
			db = new DatabaseHelper(this);
			
			hdb = new HomeDBHelper(this);
			
			TextView txtCname = (TextView) findViewById(R.id.txtCname);
			String CNAME = hdb.getCname();
			if(CNAME.length()>15)
			{
				txtCname.setText(CNAME.substring(0, 15).concat("..."));
			}
			else
				txtCname.setText(CNAME);
			
			// The extras must hold Channel, ChannelNumber, category, EventID, BEGINTIME, ENDTIME,
			// EVENTNAME and DESCRIPTION. Missing extras make a later call throw and lead to the
			// error page.
			Bundle gotBasket = getIntent().getExtras();

			Channel = gotBasket.getString("Channel");
			strChannelNumber = gotBasket.getString("ChannelNumber");

			category = gotBasket.getString("category");
			txtChannel = (TextView) findViewById(R.id.txtChannel);

			txtChannel.setText(Channel);
			strEventID = gotBasket.getString("EventID");

			txtEvent = (TextView) findViewById(R.id.txtEvent);
			txtStartTime = (TextView) findViewById(R.id.txtStartTime);
			txtEndTime = (TextView) findViewById(R.id.txtEndTime);
			txtDuration = (TextView) findViewById(R.id.txtDuration);
			txtDescription = (TextView) findViewById(R.id.txtDescription);
			btnRemind = (ImageButton) findViewById(R.id.btn_remind);
			txtDate = (TextView) findViewById(R.id.txtDate);
			txtStartTime.setTextSize(16);
			txtEndTime.setTextSize(16);
			txtDuration.setTextSize(16);
			txtDescription.setTextSize(16);
			
			StartTime = gotBasket.getString("BEGINTIME");
			texEve = (TextView) findViewById(R.id.texEve);
			// Breadcrumb in the form "Guide > category > Channel".
			texEve.setText("Guide > "+category+" > "+Channel);			
				// Both time extras use the pattern "dd/MM/yy hh:mm aa", with a 12-hour clock and
				// an AM/PM marker in English. A start of "… 08:30 PM" is shown as "08:30 PM - ".
				SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yy hh:mm aa",Locale.ENGLISH);
				Date dateObj = curFormater.parse(StartTime);
				SimpleDateFormat date = new SimpleDateFormat("dd/MM/yy",Locale.ENGLISH);
				SimpleDateFormat time = new SimpleDateFormat("hh:mm aa",Locale.ENGLISH);
				
				String dt = "Date: "+date.format(dateObj).toString();
				txtDate.setText(dt);
				String time1 = time.format(dateObj).toString();
				txtStartTime.setText(time1+" - ");
				
				
				String strEndTime =gotBasket.getString("ENDTIME");
				
				txtEvent.setText(gotBasket.getString("EVENTNAME"));
				txtDescription.setText("Description : "+gotBasket.getString("DESCRIPTION"));
				
				SimpleDateFormat curFormaterEnd = new SimpleDateFormat("dd/MM/yy hh:mm aa",Locale.ENGLISH);
				Date dateObjEnd = curFormaterEnd.parse(strEndTime);
				String tEnd = dateObjEnd.toString();
				
				SimpleDateFormat dateE = new SimpleDateFormat("dd/MM/yy",Locale.ENGLISH);
				SimpleDateFormat timeE = new SimpleDateFormat("hh:mm aa",Locale.ENGLISH);
				
				String dtEnd = dateE.format(dateObjEnd).toString();
				String timeEnd = timeE.format(dateObjEnd).toString();
				txtEndTime.setText(timeEnd);
				
				// The duration is truncated to whole minutes. A start of 08:30 PM and an end of
				// 09:15 PM give 2,700,000 ms, which is 45 mins; an end before the start gives a
				// negative number.
				long diffInMs= dateObjEnd.getTime() - dateObj.getTime();
				String strDur = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(diffInMs));
				txtDuration.setText(" | Dur: "+strDur+" mins");
		}
		else 
		{
			Toast.makeText(this.getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
		}	

		}
		
		catch(Exception e)
		{
			ConnectivityManager conMgr = (ConnectivityManager) this.getSystemService (Context.CONNECTIVITY_SERVICE);
			
			NetworkInfo info = conMgr.getActiveNetworkInfo();
			
			if (info != null && info.isConnected()) 
			{
				Bundle basket = new Bundle();
				basket.putString("error","Unknown Error");
				
				Intent q = new Intent(EventActivity.this,ErrorPageActivity.class);
				q.putExtras(basket);
				startActivity(q);
				finish();
			}
			
			else 
			{
				Toast.makeText(this.getApplicationContext(),"No internet connection", Toast.LENGTH_LONG).show();
				
			}
		}
		
		LinearLayout ll = (LinearLayout)findViewById(R.id.ll_menu);
		
		int orientation = getScreenOrientation();
		// The menu is hidden in landscape and on square displays.
		if(orientation!=Configuration.ORIENTATION_PORTRAIT)
		{
			ll.setVisibility(View.INVISIBLE);
		}
		// the button is only looked up when the page loaded while online
		if (btnRemind != null)
		btnRemind.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{		
				try
				{
					ConnectivityManager conMgr = (ConnectivityManager) getSystemService (Context.CONNECTIVITY_SERVICE);
					
					NetworkInfo info = conMgr.getActiveNetworkInfo();
					
					if (info != null && info.isConnected()) 
					{
						SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yy hh:mm aa",Locale.ENGLISH);
	
						String s=StartTime;					
						dateObj1 = curFormater.parse(StartTime);					
						// Formatting to a 24-hour "H:mm" string and parsing it back yields the
						// same minute-precision moment. For example, 08:30 PM becomes 20:30.
						SimpleDateFormat postFormater = new SimpleDateFormat("dd/MM/yy H:mm",Locale.ENGLISH);
						
						String newDateStr = postFormater.format(dateObj1);
						Date date2=postFormater.parse(newDateStr);
		
						// Selecting a date
						Calendar cl = Calendar.getInstance();					
						cl.setTime(date2);
						// The date and time are all read after the five-minute shift. A start of
						// 20:03 gives HOUR 19 and MINUTE 58.
						cl.add(Calendar.MINUTE, -5);
		
						MONTH = cl.get(Calendar.MONTH);
						YEAR = cl.get(Calendar.YEAR);
						DAY = cl.get(Calendar.DAY_OF_MONTH);
	
						HOUR = cl.get(Calendar.HOUR_OF_DAY);
						MINUTE = cl.get(Calendar.MINUTE);				
					} 
					else 
					{
						Toast.makeText(EventActivity.this.getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				
					}	
				}
				catch(Exception e)
				{
					Intent q = new Intent(EventActivity.this,EventActivity.class);
					startActivity(q);
					finish();
				}
	
				// Starts from the current time and overwrites only the date, hour and minute. The
				// alarm therefore keeps the current seconds and milliseconds within the target
				// minute.
				Calendar cal = Calendar.getInstance();
	
				cal.set(Calendar.MONTH, MONTH);
				cal.set(Calendar.YEAR, YEAR);
				cal.set(Calendar.DAY_OF_MONTH, DAY);
	
				cal.set(Calendar.HOUR_OF_DAY, HOUR);
				cal.set(Calendar.MINUTE, MINUTE);
	
				
				DatabaseHelper db1 = new DatabaseHelper(getApplicationContext());
				// A reminder counts as a duplicate by the text "Channel : event name" together
				// with the start date.
				if (db1.checkReminders(Channel + " : " + txtEvent.getText().toString(),dateObj1)) 
				{
					Toast.makeText(getApplicationContext(),"Reminder is already Set for this event !!",Toast.LENGTH_LONG).show();
				} 
				else 
				{
					try
					{
						Date currentDate = new Date(System.currentTimeMillis());
						long t=dateObj1.getTime();
						Date afterAddingFiveMins=new Date(t-(5 * 60000));
						// Both comparisons need now to be strictly before the target. For a 20:30
						// start, pressing at 20:20 sets the alarm, 20:27 gives the five-minute
						// warning, and 20:31 gives the ongoing-event message.
						int result1=currentDate.compareTo(afterAddingFiveMins);
						int result = currentDate.compareTo(dateObj1);
						if(result<=0 && result!=0)
						{
							if(result1<=0 && result1!=0)
							{
								Intent alarmintent = new Intent(getApplicationContext(),AlarmReceiver.class);
								alarmintent.putExtra("note",txtEvent.getText() + " starts in 5 minutes on channel "+ Channel);
								
								// The pattern yields "dd/MM/yy HH:mm marker". Splitting on spaces,
								// "/" and ":" gives the date parts and the hour and minute. The ID
								// is yyMMdd + HHmm + channel number, so a 20:30 start on channel
								// number 101 ends in "2030101".
								SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy HH:mm aa",Locale.ENGLISH);
								
								String starttime = df.format(dateObj1);		
								String[] strArr = starttime.split(" ");				
								String[] strDateArr = strArr[0].split("/");
								String[] strTimeArr = strArr[1].split(":");
								String abc=dateObj1.toString();
								String strID =  strDateArr[2]+strDateArr[1]+strDateArr[0]+strTimeArr[0]+strTimeArr[1]+strChannelNumber;
								
								db1 = new DatabaseHelper(getApplicationContext());
								db1.addReminder(strID, Channel+" : "+txtEvent.getText().toString(),dateObj1);
								
								Random rand = new Random();// create random obj
								// A random request code plus FLAG_CANCEL_CURRENT gives each
								// reminder its own PendingIntent, so a new alarm does not replace
								// an earlier one unless the codes collide.
								int ID = rand.nextInt();
								PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(),ID,alarmintent,PendingIntent.FLAG_CANCEL_CURRENT | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
								AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
								// RTC_WAKEUP fires at the wall-clock time in cal, five minutes
								// before the start, and wakes the device if it is asleep.
								am.set(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(), sender);
								Toast.makeText(getApplicationContext(), "Reminder Set !!",Toast.LENGTH_LONG).show();
							}
							else
								Toast.makeText(getApplicationContext(),"You can not set reminder.An Event starts in five minutes!!",Toast.LENGTH_LONG).show();
						}
						else
							Toast.makeText(getApplicationContext(),"You can not set reminder for ongoing Event!!",Toast.LENGTH_LONG).show();
					}
					catch(Exception e)
					{
						// The restart carries no extras, so when online the new instance fails to
						// read them and moves on to ErrorPageActivity.
						Intent q = new Intent(EventActivity.this,EventActivity.class);
						startActivity(q);
						finish();
					}
				}
			}
		});

	}
			
	/**
	 * The back key closes this screen without starting another activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				return true;
			default:
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns Configuration.ORIENTATION_PORTRAIT (width < height), ORIENTATION_LANDSCAPE or, for a square display, ORIENTATION_SQUARE.
	 */
	public int getScreenOrientation() {
		   Display getOrient = getWindowManager().getDefaultDisplay();
		    int orientation = Configuration.ORIENTATION_SQUARE;
				if(getOrient.getWidth()==getOrient.getHeight()){
					orientation = Configuration.ORIENTATION_SQUARE;
				} else{ 
					if(getOrient.getWidth() < getOrient.getHeight()){
						orientation = Configuration.ORIENTATION_PORTRAIT;
					}else { 
						orientation = Configuration.ORIENTATION_LANDSCAPE;
					} 
				}
				return orientation; 
	 }
	
}
