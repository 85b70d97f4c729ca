/*
 * Shows a customer's recent service requests in a list. onCreate checks connectivity, shows the
 * customer name from local storage, builds an adapter over an empty list, then starts `runnable`
 * on a background thread. That thread makes the ViewSR SOAP call and hands the XML reply to the UI
 * thread, where each case row goes into `recentcasesList` and the list view is bound. If the reply
 * or the call fails, the screen moves to ErrorPageActivity. The back key always returns to
 * CustomerCareActivity.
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
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RecentCasesActivity extends Activity {

	/**
	 * XML tag names passed to `parser.getValue` or `getElementsByTagName`; several pairs hold the
	 * same text, so changing one does not change its twin.
	 */
	static final String KEY_ITEM = "Table2";
	static final String KEY_SR_ID = "SR_ID";
	static final String KEY_Creation_Date = "Creation_Date";
	static final String KEY_TrackmsgText = "TrackmsgText";
	static final String KEY_SearchmsgText = "SearchmsgText";
	static final String KEY_ResponseCode = "ResponseCode";
	static final String KEY_ResponseText = "ResponseText";
	static final String KEY_ITEM1 = "ResponseMessage";
	static final String KEY_ITEM2 = "Table2";
	static final String KEY_ResponseCode2 = "ResponseCode";
	static final String KEY_ResponseText2 = "ResponseText";
	static final String KEY_AccountNumber = "AccountNumber_ID";
	static final String KEY_ACTIVATEDATE = "ActivationDate";
	static final String KEY_CNAME = "CustomerName";
	static final String KEY_ITEM31 = "Table1";
	static final String KEY_RTN = "RTN1";
	static final String KEY_STATUS = "Service_Status";
	static final String KEY_Warranty_Status_LOVs = "Warranty_Status_LOVs";
	/**
	 * These hold the values of the row parsed most recently; each loop pass overwrites them, so
	 * after parsing they reflect only the last row.
	 */
	String SR_ID,Creation_Date,SearchmsgText,WarrantyStatus,TrackmsgText,Service_Status,ACTIVATEDATE,CNAME,RTN;
	/**
	 * Keys of each per-row map placed in `recentcasesList` and handed to LazyAdapterRecentCases.
	 */
	static final String _SR_ID = "SR_ID";
	static final String _Creation_Date = "Creation_Date";
	static final String _SearchmsgText = "SearchmsgText";
	static final String _TrackmsgText = "TrackmsgText";
	/**
	 * Endpoint, method and action used by the ViewSR request in `runnable`; the request is sent as
	 * SOAP 1.1.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "https://203.0.113.10/MyAccount_TibcoAPI_WS_Phase6A_Dummy/Service.asmx";
	private static final String METHOD_NAME = "ViewSR";
	private static final String SOAP_ACTION = "http://tempuri.org/ViewSR";
	private static final String NAMESPACE2 = "http://tempuri.org/";
	private static final String URL2 = "https://203.0.113.10/MyAccount_TibcoAPI_WS_Phase6A_Dummy/Service.asmx";
	private static final String METHOD_NAME2 = "CustandServiceInfo";
	private static final String SOAP_ACTION2 = "http://tempuri.org/CustandServiceInfo";
	ListView lv;
	private ProgressBar mProgress;
	private Spinner ddlretailer;
	/**
	 * Counter advanced by `myHandle` in `myThread`, one step per message, and stopped at 100.
	 */
	private int mProgressStatus = 0;
	private ArrayAdapter<String> listAdapter;
	private String resultsRequestSOAP,resultsRequestSOAP2;
	LazyAdapterRecentCases adapter;

	/**
	 * The adapter is built over this same list instance, so rows added later by the parsing code
	 * appear once the adapter is set on `lv`.
	 */
	ArrayList<HashMap<String, String>> recentcasesList;
	HashMap<String, String> map;
	PinDatabaseHelper pb;
	HomeDBHelper hdb;
	CustomerDatabaseHelper chdb;
	DatabaseHelper db;
	TextView txtAccountNumber, txtActivationDate, txtName, txtWarranty_Status_LOVs;
	TextView txtRTN, txtCurrentBal, txtRechargeDueDate, txtRechargeAmt, txtRewardsPoint, txtSCN,txtSR_ID,txtCreation_Date,txtTrackmsgText,txtSearchmsgText;
	Activity act;
	XMLParser parser;
	String scn,regId,url;
	
	ArrayList<String> arraySR_ID,arrayCreation_Date,arrayTrackmsgText,arraySearchmsgText;
	
	ImageButton ImgBtnFaq,ImgBtnGuide,ImgBtnMyAccount,ImgBtnInteractive,ImgBtnCinema,ImgBtnRemote,ImgBtnTroubleshoot,btnFeedback;
	ImageButton ImgReminder;
	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById call below, or those lookups return null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recentcases);
		try
		{
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo i = conMgr.getActiveNetworkInfo();
			// Setup and the fetch happen only when a network is connected; offline, only a toast
			// is shown, and the list view is never filled.
			if (i != null && i.isConnected())
			{
				mProgress = (ProgressBar) findViewById(R.id.progressBarRecent);
				pb = new PinDatabaseHelper(this);
				db = new DatabaseHelper(this);
				hdb = new HomeDBHelper(this);
				chdb = new CustomerDatabaseHelper(this);
				
				act = this;
				parser = new XMLParser();
				
				TextView txtCname = (TextView) findViewById(R.id.txtCname);
				String CNAME = hdb.getCname();
				// Names longer than 15 characters are cut, so a 20-character name shows its first
				// 15 characters followed by "...".
				if (CNAME.length() > 15) {
					txtCname.setText(CNAME.substring(0, 15).concat("..."));
				} else {
					txtCname.setText(CNAME);
				}
				
				
				lv=(ListView)findViewById(R.id.RecentListView); 
				recentcasesList = new ArrayList<HashMap<String,String>>();
				arraySR_ID = new ArrayList<String>();
				arrayCreation_Date = new ArrayList<String>();
				arrayTrackmsgText = new ArrayList<String>();
				arraySearchmsgText = new ArrayList<String>();
				
					// The adapter wraps the still-empty list; it is attached to `lv` only after
					// parsing finishes.
					adapter = new LazyAdapterRecentCases(act, recentcasesList); 
					
					// The blocking SOAP call runs off the main thread because Android forbids
					// network access on the UI thread.
					Thread thread = new Thread(runnable);
				      thread.start();
			}
			else
			{
				Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
			}
		}
		catch (Exception e) 
		{
			// Any failure during setup checks connectivity again: when online it opens the error
			// page with a generic message, and when offline it only shows a toast.
			ConnectivityManager conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMgr.getActiveNetworkInfo();
			if (info != null && info.isConnected())
			{
				Bundle basket = new Bundle();
				basket.putString("error", "Unknown Error");
				
				Intent q = new Intent(RecentCasesActivity.this,
						ErrorPageActivity.class);
				q.putExtras(basket);
				startActivity(q);
				finish();
			}
			else
			{
				 Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
			}
			
		}
		
		
	}
	
	/**
	 * Runs on the worker thread and performs the network call. All parsing and view work is posted
	 * back to the UI thread through `act.runOnUiThread`.
	 */
	private Runnable runnable = new Runnable() {
	 	@Override
	     public void run() {
	              try {
	            	  
	 					ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    				NetworkInfo info = conMgr.getActiveNetworkInfo();

	    				if (info != null && info.isConnected()) {
	    					
	    					SoapObject soapreq = new SoapObject(NAMESPACE, METHOD_NAME); 
	    					// The subscriber ID and nickname come from PinDatabaseHelper; the
	    					// other two properties are fixed strings sent as they stand.
	    					soapreq.addProperty("strSubsID", pb.getScn());
	    					soapreq.addProperty("strRequestId", "9237");
	    					soapreq.addProperty("strnickName", pb.getnickname());
	    					soapreq.addProperty("strAppName", "Android1.4.7");
	    					
	    					SoapSerializationEnvelope soapenv = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    					// Makes ksoap2 serialize the parameters in the form .NET web services
	    					// expect.
	    					soapenv.dotNet = true; 
	    					soapenv.setOutputSoapObject(soapreq);
	    					HttpTransportSE obj = new HttpTransportSE(URL);
	    					obj.call(SOAP_ACTION, soapenv);
	    					// Stored in a field so the UI-thread runnable below can read the reply
	    					// text after this thread moves on.
	    					resultsRequestSOAP = soapenv.getResponse().toString();
	    					
	   				    	act.runOnUiThread(new Runnable() {
	    						public void run() {
	    							
	    							
	    							String xml = resultsRequestSOAP;
       				    		  
       						     // The first Table1 element carries the reply's overall
       						     // ResponseCode and ResponseText; the case rows are in Table2
       						     // elements.
       						     Document doc = parser.getDomElement(xml);
       						     Element e1 = (Element) doc.getElementsByTagName(KEY_ITEM31).item(0);
       						     
       						     // Only the code "1" is routed to the error page. Any other value,
       						     // for example "0", goes on to list the rows.
       						     if (!parser.getValue(e1, KEY_ResponseCode).equals("1")) {
									 
       						    	NodeList nl = doc.getElementsByTagName(KEY_ITEM2);
       						    	   
       						    	
       						    	// Any text other than the success message is shown as a toast,
       						    	// and the rows are still listed afterwards.
       						    	String strmsg = parser.getValue(e1, KEY_ResponseText);
       						    	
       						    	if(!strmsg.equals("Recent cases retrieved successfully") && strmsg != "Recent cases retrieved successfully"){
       						    		
       						    		MessageBox(parser.getValue(e1, KEY_ResponseText));   
       						    		
       						    	}
       						    			
       						            		// Each Table2 element becomes one row. With no such
       						            		// elements, the adapter is still set with an empty
       						            		// list and the progress bar is hidden.
       						            		for (int i = 0; i < nl.getLength(); i++) {
       						            			Element e = (Element) nl.item(i);
       						            			// A fresh map is created for each row so that rows
       						            			// never share an entry.
       						            			map = new HashMap<String, String>();
       						            			
       						                    	SR_ID = parser.getValue(e, KEY_SR_ID);
       						                    	Creation_Date = parser.getValue(e, KEY_Creation_Date);
       						                    	TrackmsgText = parser.getValue(e, KEY_TrackmsgText);
       						                    	SearchmsgText = parser.getValue(e, KEY_SearchmsgText);
       						                    	
       						                    	map.put(_Creation_Date, Creation_Date);
	       						            		map.put(_SR_ID, SR_ID);
	       						            		map.put(_SearchmsgText, SearchmsgText);
	       						            		map.put(_TrackmsgText, TrackmsgText);
	       						            		
	       						            		recentcasesList.add(map);
	       						            		
	       						            		// The four parallel lists grow in step with
	       						            		// `recentcasesList`, so index i refers to the same
	       						            		// case in all of them.
	       						            		arrayCreation_Date.add(Creation_Date);
	       						            		arraySR_ID.add(SR_ID);
	       						            		arraySearchmsgText.add(SearchmsgText);
	       						            		arrayTrackmsgText.add(TrackmsgText);
	       						            		
	       						            		}
       						            		
       						            		// The progress bar is hidden only on this path; the
       						            		// error paths leave the screen instead.
       						            		lv.setAdapter(adapter);
       						            		mProgress.setVisibility(View.INVISIBLE);
       						         } 
       						     else 
       						     {
       						    	 // The service's own ResponseText is passed to the error page
       						    	 // under the "error" key.
       						    	 Bundle basket = new Bundle();
	       						    	basket.putString("error", parser.getValue(e1, KEY_ResponseText));
	       						    	
	       						    	Intent q = new Intent(RecentCasesActivity.this,
	       									ErrorPageActivity.class);
	       						    	q.putExtras(basket);
	       						    	startActivity(q);
	       						    	finish();
	    							}		   				    		      
       				      
	    						}
	    		        	
	    		        	
	    		        });	
	    				
	    				} else {
	    					Toast.makeText(getApplicationContext(),
	    							"No internet connection",
	    							Toast.LENGTH_LONG).show();
	    				}

	 			} 	catch (Exception e) {
	 				// Any exception from the SOAP call or the connectivity check sends the user to
	 				// the error page with a generic message and closes this screen.
	 				Bundle basket = new Bundle();
	 				basket.putString("error", "Unknown Error");
	 				Intent q = new Intent(RecentCasesActivity.this,
	 						ErrorPageActivity.class);
	 				q.putExtras(basket);
	 				startActivity(q);
	 				finish();
	 			}
	     }
	 };
	 
	 /**
	  * Shows the message as a long toast; here it is called only from the UI-thread parsing code.
	  */
	 public void MessageBox(String message) {

			Toast.makeText(RecentCasesActivity.this, message, Toast.LENGTH_LONG)
					.show();

		}
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Only key-down events are handled here. Back always opens CustomerCareActivity and
		// finishes this screen, whether or not a network is connected. When offline, a toast is
		// added first.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			ConnectivityManager conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMgr.getActiveNetworkInfo();
			if (info != null && info.isConnected())
			{
				
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					
					Intent q = new Intent(RecentCasesActivity.this,CustomerCareActivity.class);
					startActivity(q);
					finish();

					return true;
				}
				return super.onKeyDown(keyCode, event);
			}
			else
			{
				Toast.makeText(getApplicationContext(), "No internet connection",
						Toast.LENGTH_LONG).show();
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					
					Intent qry = new Intent(RecentCasesActivity.this,CustomerCareActivity.class);
					startActivity(qry);
					finish();

					return true;
				}
				return super.onKeyDown(keyCode, event);

			}
			
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}

	}
	 
	
	/**
	 * Sends one message to `myHandle` each second until `mProgressStatus` reaches 100. `myHandle`
	 * is created when the activity's fields are initialized, so its messages are handled on the
	 * main thread.
	 */
	private Runnable myThread = new Runnable() {

	 	@Override 

	public void run() {
		while (mProgressStatus < 100) {
			try {

			// Update the progress bar

			myHandle.sendMessage(myHandle.obtainMessage());
			
				// With one step per 1000 ms, the bar needs about 100 seconds to go from 0 to 100.
				Thread.sleep(1000);

	} catch (Throwable t) {
			
	            }
	         }

	}
	                        Handler myHandle = new Handler() {

	                        public void handleMessage(Message msg) {
	                        // The counter changes only here, on the handler's thread; the loop
	                        // above only reads it.
	                        mProgressStatus++;
	                        mProgress.setProgress(mProgressStatus);
	             }
	  };
	};
	 
}
