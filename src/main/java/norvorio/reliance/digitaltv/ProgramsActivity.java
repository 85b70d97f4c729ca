/*
 * Shows the program guide for one channel. onCreate reads the channel name and category from the
 * launching intent, sets the header texts, and starts two background threads: one ticks the
 * progress bar, the other calls a SOAP web service for the channel's events. The worker thread
 * hands the XML reply to the UI thread. There it is parsed into eventList, which holds the row
 * maps for LazyAdapter, and into parallel lists kept in the same order. Tapping a row reads those
 * lists at the tapped position and opens EventActivity. Service error codes and exceptions open
 * ErrorPageActivity and close this screen.
 */
package norvorio.reliance.digitaltv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProgramsActivity extends Activity  {
	
	HomeDBHelper hdb;
	PinDatabaseHelper getSCNDB;
	ArrayAdapter<String> eventAa;
	 RelativeLayout mainLayout1;
	 DatabaseHelper ob;
	ImageButton btnMenuList1;
	TextView texprog;
	Activity act;
	ListView lv;
	LazyAdapter adapter;
	TextView txtChannelNo;
	TextView txtChannelName;
	/**
	 * Scratch values overwritten for each parsed event. strDur is the duration in minutes computed
	 * from the begin and end times, and ChannelNumber is set from the first event element and
	 * later sent with a tapped row.
	 */
	String EVENTNAME,BEGINTIME,ENDTIME,DURATION,DESCRIPTION,strDur,Channel,channelName,category,ChannelNumber;
	
	/**
	 * Parallel lists appended in the same order as eventList, so index i in any of them matches
	 * list row i. arrayBeginTime and arrayEndTime keep the raw service strings, not the
	 * reformatted times shown in the row.
	 */
	ArrayList<String> arrayEventID;
	ArrayList<String> arrayEventName;
	ArrayList<String> arrayDate;
	ArrayList<String> arrayBeginTime;
	ArrayList<String> arrayEndTime;
	ArrayList<String> arrayDuration;
	ArrayList<String> arrayDescription;
	ArrayList<String> arrayChannelNumber;
	HashMap<String, String> map;
	/**
	 * Tag names read from the XML reply: each Table element is one event, and the single
	 * ResponseMessage element carries the response code and text.
	 */
	static final String KEY_ITEM="Table";
	static final String KEY_ITEM1="ResponseMessage";
	static final String KEY_EVENTID="EVENTID";
	static final String KEY_EVENTNAME="NAME";
	static final String KEY_BEGINTIME="BEGINTIME";
	static final String KEY_ENDTIME="ENDTIME";
	static final String KEY_DURATION="DURATION";
	static final String KEY_DESCRIPTION="DESCRIPTION";
	static final String KEY_CHANNELNAME="CHANNELNAME";
	static final String KEY_CHANNELNUMBER="CHANNELNUMBER";
	static final String KEY_ResponseText="ResponseText";
	static final String KEY_ResponseCode="ResponseCode";
	
	/**
	 * Keys of each row map placed in eventList for the adapter.
	 */
	static final String _EVENTNAME="NAME";
	static final String _DATE="DATE";
	static final String _BEGINTIME="BEGINTIME";
	static final String _ENDTIME="ENDTIME";
	static final String _DURATION="DURATION";
	static final String _DESCRIPTION="DESCRIPTION";
	static final String _CHANNELNAME="";
	
	
	ArrayList<HashMap<String, String>> eventList;
	
	
	
	
	/**
	 * Endpoint of the SOAP service; SOAP_ACTION is the namespace followed by METHOD_NAME.
	 */
	private static final String NAMESPACE="http://tempuri.org/";
    private static final String URL = "https://203.0.113.10/Metadata_WS_Phase6A/metadata.asmx";
    private static final String SOAP_ACTION = "http://tempuri.org/GetAllInfoByChannel";
    private static final String METHOD_NAME = "GetAllInfoByChannel";
    
    /**
     * Written by the worker thread after the call returns, then read by the UI-thread runnable it
     * posts.
     */
    private String resultsRequestSOAP;
    
    XMLParser parser; 
    
    
    @Override
	@SuppressLint("ShowToast")
	protected void onCreate(Bundle savedInstanceState) {
    	
		super.onCreate(savedInstanceState);
		
		
		 setContentView(R.layout.programpage);
			
		 
		try{
		    // Without an active connection only a toast is shown, so no views are bound, no
		    // threads start and the list stays empty.
		    ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo info = conMgr.getActiveNetworkInfo();
	        
	        if(info!=null &&  info.isConnected())
	        {
	        	act=this;
	        	 ob=new DatabaseHelper(ProgramsActivity.this);
	        	 hdb= new HomeDBHelper(ProgramsActivity.this);
	        	 getSCNDB=new PinDatabaseHelper(this);
	        	 TextView txtCname=(TextView)findViewById(R.id.txtCname);
	        	 texprog=(TextView)findViewById(R.id.texprog);
	        	 
	        	 String CNAME=hdb.getCname();
	        	 
	        	 // Long names are cut to 15 characters plus "...", so a 20-character name is shown
	        	 // as 18 characters.
	        	 if(CNAME.length() > 15){
	        		 	 txtCname.setText(CNAME.substring(0, 15).concat("..."));
	        		 } else {
	        			 txtCname.setText(CNAME);
	        			}
	        	
	        	// If the intent carries no extras, the resulting exception is caught below and
	        	// leads to the error page.
	        	Bundle gotBasket = getIntent().getExtras();
			    channelName = gotBasket.getString("channel");
			    category = gotBasket.getString("category");	    
		        

			    // Searches show "Search Result" in the breadcrumb in place of the category name.
			    if (category=="SearchActivity"|| category.equals("SearchActivity"))
			    {
			    	texprog.setText("Guide > Search Result > "+channelName);
			    } 
			    else 
			    {
			    	 texprog.setText("Guide > "+category+" > "+channelName);
			    }
		        	    
			       
			    parser = new XMLParser();
				lv=(ListView)findViewById(R.id.EventsListView);
				txtChannelNo = (TextView)findViewById(R.id.txtChannelNo);  
				
				txtChannelName=(TextView)findViewById(R.id.txtChannel);
				// mProgress is assigned before myThread starts, because that thread's handler
				// updates it.
				mProgress = (ProgressBar) findViewById(R.id.progressBarProg);
		        // Advance the progress bar from a background thread
		        new Thread(myThread).start();
				
				// The lists are created before the worker thread starts, since the runnable it
				// posts appends to them. The adapter keeps the eventList reference, which is
				// filled before setAdapter is called.
				eventList = new ArrayList<HashMap<String, String>>();
				
				arrayEventID=new ArrayList<String>();
				arrayEventName=new ArrayList<String>();
				arrayDate=new ArrayList<String>();
				arrayBeginTime=new ArrayList<String>();
				arrayEndTime=new ArrayList<String>();
				arrayDuration=new ArrayList<String>();
				arrayDescription=new ArrayList<String>();
				arrayChannelNumber=new ArrayList<String>();
				
				adapter = new LazyAdapter(act, eventList);
				
				
				ConnectivityManager conMgr1 = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		         NetworkInfo info1 = conMgr1.getActiveNetworkInfo();

		         if(info1!=null &&  info1.isConnected())
		         {
		        	 Thread thread =  new Thread(runnable);
			  	      thread.start();
		         }
		         else
		         {   
		        	   Toast.makeText(getApplicationContext(),"No internet connection", Toast.LENGTH_LONG).show();
		         }
				
			    
			    
			  //Listview items aonclick listener
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
						 // arg2 is the tapped row's position and indexes the parallel lists.
						 // DURATION is the service's own value, not the strDur computed for
						 // display.
						 ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
					        NetworkInfo info = conMgr.getActiveNetworkInfo();
					        
					        if(info!=null &&  info.isConnected())
					        {
							Bundle basket = new Bundle();
							
							
							basket.putString("EventID",arrayEventID.get(arg2));
							basket.putString("EVENTNAME",arrayEventName.get(arg2));
							basket.putString("BEGINTIME",arrayBeginTime.get(arg2));
							basket.putString("ENDTIME",arrayEndTime.get(arg2));
							basket.putString("DURATION",arrayDuration.get(arg2));
							basket.putString("DESCRIPTION",arrayDescription.get(arg2));
							basket.putString("Channel",channelName);
							basket.putString("ChannelNumber",ChannelNumber);
							basket.putString("category",category);
							Intent q = new Intent(ProgramsActivity.this,EventActivity.class);
							q.putExtras(basket); 
							startActivity(q);
						} else
						{   
				        	Toast.makeText(getApplicationContext(),"No internet connection", Toast.LENGTH_LONG).show();
						}
					}
				});
				
			
	        } else {
				Toast.makeText(getApplicationContext(),"No internet connection", Toast.LENGTH_LONG).show();
			}
		}catch (Exception e) {
			ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo info = conMgr.getActiveNetworkInfo();
	        
	        if(info!=null &&  info.isConnected())
	        {
				  	   		
			Bundle basket = new Bundle();
			basket.putString("error","Unknown Error");
			Intent q = new Intent(ProgramsActivity.this,ErrorPageActivity.class);
			q.putExtras(basket); 
			startActivity(q);
			
			finish();
	        } else {
				Toast.makeText(getApplicationContext(),"No internet connection", Toast.LENGTH_LONG).show();
			}
		}
	}
    
    /**
     * Incremented once per handled message; the ticker stops sending once it reaches 100, about
     * 100 seconds after start.
     */
    private int mProgressStatus = 0;
 // Horizontal progress bar
    private ProgressBar mProgress;
    int stepcount = 0;
    private Runnable myThread = new Runnable() {
    	
       
        // Built during activity construction on the main thread, so handleMessage runs there and
        // may touch the progress bar.
        Handler myHandle = new Handler(){
        
        	
            @Override
            public void handleMessage(Message msg) {
                //again set current progress i.e mProgressStatus
            	mProgressStatus ++;
               mProgress.setProgress(mProgressStatus);
            }
        };
        
        
        public void run() {
            // The loop ends only when the UI thread's increments bring mProgressStatus to 100;
            // each pass sends one message and waits a second.
            while (mProgressStatus < 100) {
                try {                                      
                    myHandle.sendMessage(myHandle.obtainMessage());
                    Thread.sleep(1000);
                } catch (Throwable t) {
                }
            }
        }
    };
	/**
	 * Runs off the UI thread. It sends the subscriber ID from PinDatabaseHelper and the channel
	 * name to the service and waits for the reply. All parsing and view updates are then posted
	 * back with runOnUiThread.
	 */
	private Runnable runnable =  new Runnable() 
    {
        public void run() 
        {
        	try
			{
        		ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = conMgr.getActiveNetworkInfo();
				
				
				if(info!=null &&  info.isConnected())
				{
					SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
					Request.addProperty("strSubsID", getSCNDB.getScn());
					Request.addProperty("strAppName", "Android1.4.7");    
					Request.addProperty("strChannelName", channelName);
				    
				    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				    // Sets the .NET style of request encoding that an .asmx service expects.
				    envelope.dotNet = true;
				   
				    envelope.setOutputSoapObject(Request);
				    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				    androidHttpTransport.call(SOAP_ACTION, envelope);
				    // The first property of the response body as text, which is the XML document
				    // parsed below.
				    resultsRequestSOAP = envelope.getResponse().toString();
	       			
					act.runOnUiThread(new Runnable() {
						@SuppressLint({ "NewApi", "NewApi" })
						public void run() {
							String xml = resultsRequestSOAP;
		    				
	                        Document doc = parser.getDomElement(xml); // getting DOM element
	                        
	                        // check for response messages
	                        NodeList nl1 = doc.getElementsByTagName(KEY_ITEM1);
	                        Element e1 = (Element) nl1.item(0);
	                        String responsecode = parser.getValue(e1, KEY_ResponseCode);
	                        // A response code of exactly "1" shows ResponseText on the error page;
	                        // any other code is treated as success and the events are listed.
	                        if (!responsecode.equals("1")) {
	                        
	                        // looping through all event nodes <Table>
		                    NodeList nl = doc.getElementsByTagName(KEY_ITEM);
		                    // Channel name and number come from the first Table element only. A
		                    // number "101" and name "News" give Channel "101 - News".
		                    txtChannelName.setText(" "+parser.getValue((Element) nl.item(0), KEY_CHANNELNAME));
		                    txtChannelNo.setText(parser.getValue((Element) nl.item(0), KEY_CHANNELNUMBER)+" -");
		                    Channel=txtChannelNo.getText().toString()+txtChannelName.getText().toString();
		                    ChannelNumber=parser.getValue((Element) nl.item(0), KEY_CHANNELNUMBER);
		                    
		                    for (int i = 0; i < nl.getLength(); i++) {
								Element e = (Element) nl.item(i);
								
								// creating new HashMap
								map = new HashMap<String, String>();
								String EventID = parser.getValue(e, KEY_EVENTID);   
								EVENTNAME = parser.getValue(e, KEY_EVENTNAME);
								BEGINTIME = parser.getValue(e, KEY_BEGINTIME);
								ENDTIME = parser.getValue(e, KEY_ENDTIME);
								DURATION = parser.getValue(e, KEY_DURATION);
								DESCRIPTION = parser.getValue(e, KEY_DESCRIPTION);
								
								// These stay empty unless both times parse.
								String dt="",time1="",timeEnd="";
								try {  
								    // Both times must match "dd/MM/yy hh:mm aa". A begin time of
								    // 09:30 PM gives time1 "09:30 PM". An end time of 10:15 PM on
								    // the same day gives a difference of 2,700,000 ms, so strDur
								    // is "45".
								    SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yy hh:mm aa",Locale.ENGLISH);
								    Date dateObj = curFormater.parse(BEGINTIME);
								    SimpleDateFormat date = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
								    SimpleDateFormat time = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
								    dt= date.format(dateObj).toString();
								    time1= time.format(dateObj).toString();
								    
								    SimpleDateFormat curFormaterEnd = new SimpleDateFormat("dd/MM/yy hh:mm aa", Locale.ENGLISH);
								    Date dateObjEnd = curFormaterEnd.parse(ENDTIME);
								    SimpleDateFormat timeE = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
								    timeEnd= timeE.format(dateObjEnd).toString();
								    long diffInMs = dateObjEnd.getTime() - dateObj.getTime();
								    long diffInMin = TimeUnit.MILLISECONDS.toMinutes(diffInMs);
								    strDur = String.valueOf(diffInMin);
								    } catch (Exception e2) {
								    	
								    // A parse failure opens the error page and return stops the
								    // loop. Rows added so far stay in eventList, but the adapter
								    // is never attached.
								    e2.printStackTrace();
								    Intent q = new Intent(ProgramsActivity.this,ErrorPageActivity.class);
								    q.putExtra("error", "Unknown Error");
									startActivity(q);
									
									finish();
									return;

								}
								    
								// End time and duration carry their own separators, for example "
								// - 10:15 PM" and " | Dur: 45 mins", so the row can show the texts
								// side by side. STARTTIME keeps the raw begin string.
								map.put(_CHANNELNAME, null);
								map.put(_EVENTNAME, EVENTNAME);
								map.put(_DATE, dt);
								map.put(_BEGINTIME, time1);
								map.put(_ENDTIME, " - "+timeEnd);
								map.put(_DURATION," | Dur: " +strDur+ " mins");
								map.put("STARTTIME",BEGINTIME);
								
								// adding HashList to ArrayList  
								eventList.add(map);

								
								
								arrayEventID.add(EventID);
								arrayEventName.add(EVENTNAME);
								arrayDate.add(dt);
								arrayBeginTime.add(BEGINTIME);
								arrayEndTime.add(ENDTIME);
								arrayDuration.add(DURATION);
								arrayDescription.add(DESCRIPTION);
								
							}

							// The adapter is attached only after every row is added, and then the
							// progress bar is hidden.
							lv.setAdapter(adapter);
							mProgress.setVisibility(View.INVISIBLE);
						
		       			}
	                        else
	                        {
	                        	// The service's own message text is passed to the error page.
	                        	String errorM = parser.getValue(e1, KEY_ResponseText);
	                        	Bundle basket = new Bundle();
	                			basket.putString("error",errorM);
	                			Intent q = new Intent(ProgramsActivity.this,ErrorPageActivity.class);
	                			q.putExtras(basket); 
	                			startActivity(q);
	                			
	                			finish();
	                        }
					
					}
				});
			}
				
				else
				{   
		        	// The toast is posted to the UI thread because this code runs on the worker
		        	// thread.
		        	act.runOnUiThread(new Runnable() { public void run() {
		        	Toast.makeText(getApplicationContext(),"No internet connection", Toast.LENGTH_LONG).show();
		        	} });
				}
		       
					
			} 	catch (Exception e) 
			{
				
				// A failing SOAP call or a parsing failure before the UI post lands here: this
				// opens the error page with "Unknown Error" and closes this screen.
				Intent q = new Intent(ProgramsActivity.this,ErrorPageActivity.class);
				q.putExtra("error", "Unknown Error");
				startActivity(q);
				
				finish();
						
			
			}
        }
    };
    
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on key-down closes the screen and consumes the event. Other keys, and Back without
		// ACTION_DOWN, fall through to the default handling.
		switch (keyCode) {		 
		case KeyEvent.KEYCODE_BACK:
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				finish();
				return true;}
			
		}
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
