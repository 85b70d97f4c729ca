/*
 * Shows recharge dealers fetched from a SOAP web service, searched either by pin code or by state
 * and city depending on the "key" extra. onCreate checks connectivity, starts a progress-bar
 * ticker thread, then starts one of two background runnables. Each runnable calls the service,
 * parses the XML reply into a DOM, and on the UI thread rebuilds the local dealer table through
 * DBHelper, fills five parallel lists and sets the list adapter. Tapping a row sends that row's
 * fields, read from the parallel lists by position, to a report activity. The back button and back
 * key both return to RechargeLocatorActivity.
 */
package norvorio.reliance.digitaltv;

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
import org.xmlpull.v1.XmlPullParserException;

public class RechargeListActivity extends Activity {
	
	/**
	 * Holds this activity so the background runnables can call runOnUiThread and build adapters
	 * with it as the context.
	 */
	Activity act;
	DBHelper db ;
	PinDatabaseHelper ob;
	/**
	 * arrayCity1, arrayAddrs, arrayID, arrayPinCode1 and arrayState1 are parallel lists: index i
	 * of each holds one field of the i-th Table element. The click handlers read all five at the
	 * tapped row position, so they must be appended together.
	 */
	ArrayList<String> arrayCity1;
	ListView lv;
	ArrayList<String> arrayAddrs;
	String strSCN;
	ImageButton btnback;
	private ProgressBar mProgress;
	/**
	 * Counts progress ticks from 0 up to 100, and only myHandle's handler increments it.
	 */
	private int mProgressStatus = 0;
	XMLParser parser;
	
	 /**
	  * The *1 keys match the pin-code reply and the *2 keys match the city reply. They differ in
	  * case for the address and id tags ("DEALERADDRESS" against "DealerAddress", "ID" against
	  * "id"), so the two sets are not interchangeable.
	  */
	 static final String KEY_ITEM = "ResponseMessage";
	 static final String KEY_ITEM1 = "Table";
	 static final String KEY_DealerAddress1 = "DEALERADDRESS";
	 static final String KEY_ID1 = "ID";
	 static final String KEY_PinCode1="PIN_CODE";
	 static final String KEY_Circle1="STATE";
	 static final String KEY_City1="CITY";
	 static final String KEY_RESPONSECODE1 = "ResponseCode";
	 static final String KEY_RESPONSETEXT1="ResponseText";
	 
	 static final String KEY_ITEM2 = "Table";
	 static final String KEY_DealerAddress2 = "DealerAddress";
	 static final String KEY_ID2 = "id";
	 static final String KEY_PinCode2="PIN_CODE";
	 static final String KEY_Circle2="STATE";
	 static final String KEY_City2="CITY";
	 static final String KEY_AddressByPincode1="DealerAddress";
	 static final String KEY_AddressByPincode2="DealerAddress";
	 static final String KEY_RESPONSECODE2 = "ResponseCode";
	 static final String KEY_RESPONSETEXT2="ResponseText";
	 
	ArrayList<String> arrayID; 
	ArrayList<String> DealerList;
	ArrayList<String> arrayPinCode1;
	ArrayList<String> arrayState1;
	/**
	 * Each SOAP action is the namespace followed by the method name, and both methods are called
	 * on the same endpoint URL1.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";
		private static final String URL1= "https://203.0.113.10/FeaturesOfRDTV_Phase6A/FeaturesOfRDTV.asmx";
	private static final String METHOD_NAME1 = "SearchByPinCodeNew5A1";
	private static final String SOAP_ACTION1 = "http://tempuri.org/SearchByPinCodeNew5A1";
	/**
	 * Together with strPinCode1, strState1, strCity1 and strAddrs, holds the fields of the row
	 * most recently parsed, overwritten on each loop pass.
	 */
	String strID; 
	
	String strPinCode1;
	String strState1;
	String strCity1;
	String strAddrs,strState,strCity;
	
	LazyAdapter_FAQ da;
	ArrayAdapter <String> adapter;	
	HashMap<String, String> map1;
	
	private static final String METHOD_NAME2 = "SearchByCity";
	private static final String SOAP_ACTION2 = "http://tempuri.org/SearchByCity";
	private String resultsRequestSOAP1;
	
	private String resultsRequestSOAP2;
	
	/**
	 * Set in onCreate before runnable1 starts, which reads it to build its request.
	 */
	String strPinCode;
	HomeDBHelper hdb;
	
	 /** Called when the activity is first created. */
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	      	super.onCreate(savedInstanceState);
	    	setContentView(R.layout.rechargelocatorpage); 
	    	try {
				// All list setup depends on an active connection. When offline, only a toast is
				// shown and the back button is still wired.
				ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo Info = conMgr.getActiveNetworkInfo();
				if (Info != null && Info.isConnected()) {

			    	act = this;
			    	db  = new DBHelper(this);
			    	ob=new PinDatabaseHelper(this);
			    	hdb=new HomeDBHelper(this);
			    	arrayID=new ArrayList<String>();
			        arrayPinCode1 = new ArrayList<String>();
			        arrayState1 = new ArrayList<String>();
			        arrayCity1= new ArrayList<String>();
			        arrayAddrs= new ArrayList<String>();
			        TextView txtCname=(TextView)findViewById(R.id.txtCname);
			       // Long customer names are cut for the header: a 20-character name becomes its
			       // first 15 characters plus "...", 18 characters in all.
			       String CNAME=hdb.getCname();
					if(CNAME.length()>15){
						txtCname.setText(CNAME.substring(0,15).concat("..."));
					}else{
						txtCname.setText(CNAME);
					}      
			    	lv = (ListView) findViewById(R.id.DealerListView);	    	   
			        mProgress  = (ProgressBar) findViewById(R.id.progressBarLocate);
			      
					// The ticker starts before any request, so the bar keeps advancing while the
					// service call is pending.
					Thread thread = new Thread(myThread);
		 		   	thread.start(); 
		 		   	strSCN=ob.getScn();	      	    	
			    	parser=new XMLParser();
			    	
					// The "key" extra is split on '|', escaped because split takes a regex. If the
					// whole string contains "true", the first field is a pin code; for example
					// "400001|true" gives strPinCode "400001". Otherwise the first field is the
					// city and the state comes from the separate "State" extra.
					Bundle gotBasket = getIntent().getExtras();
					String data = gotBasket.getString("key");
					String strData[] = data.split("\\|");
					if(data.contains("true"))
					{
						strPinCode = strData[0].toString();
						Thread thread1 = new Thread(runnable1);
				 		thread1.start();
				 		 lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				 		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				 			try {
				 			// The placeholder row shown for an empty result is excluded from
				 			// navigation.
				 			if(lv.getItemAtPosition(arg2)!="No Recharge provider at given Pincode."){
				 				Bundle basket = new Bundle();
								
								// Every row must have an entry at the same index in all five
								// lists. If it does not, the get call throws, the empty catch
								// swallows the exception and the tap does nothing.
								basket.putString("strPinCode1", arrayPinCode1.get(arg2)); 
								basket.putString("strState1", arrayState1.get(arg2));
								basket.putString("strCity1", arrayCity1.get(arg2));
								basket.putString("strAddrs", arrayAddrs.get(arg2));
								basket.putString("strID", arrayID.get(arg2));
								basket.putString("strSCN", strSCN);
								Intent q = new Intent(RechargeListActivity.this, RechargeReportSearchByPINActivity.class);
								q.putExtras(basket);
								startActivity(q);
								// Finishing removes this list from the back stack; the report
								// screen is left to navigate onward.
								finish();
				 			}
				 			
				 		}catch(Exception ex) {
				 		}
				 		}
				 		});
					}else
					{
						strState = gotBasket.getString("State");
						strCity = strData[0].toString();
						Thread thread2 = new Thread(runnable2);
				 		   	thread2.start();
				 		   	/*-----------------On Item Click Listener-----------------------*/
				 		  lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				 		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				 			// Unlike the pin-code branch, the city branch checks connectivity
				 			// again on every tap before it opens RechargeReportActivity.
				 			ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
							NetworkInfo Info = conMgr.getActiveNetworkInfo();
							if (Info != null && Info.isConnected()) {
					 			try {
					 			if(lv.getItemAtPosition(arg2)!="No Recharge provider at given Pincode."){
					 				Bundle basket = new Bundle();
									
									basket.putString("strPinCode1", arrayPinCode1.get(arg2)); 
									basket.putString("strState1", arrayState1.get(arg2));
									basket.putString("strCity1", arrayCity1.get(arg2));
									basket.putString("strAddrs", arrayAddrs.get(arg2));
									basket.putString("strID", arrayID.get(arg2));
									basket.putString("strSCN", strSCN);
									Intent q = new Intent(RechargeListActivity.this, RechargeReportActivity.class);
									q.putExtras(basket);
									startActivity(q);
									finish();
					 			}
					 			
					 		}catch(Exception ex) {
					 		}
							}else {
	 			     		  Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show(); 
	 			      	   }
				 			
				 		}
				 		});
					}
					
				} else {
					Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				}
				
				// Wired after the connectivity branch, so it works offline too.
				btnback =(ImageButton)findViewById(R.id.btnLocate);
				btnback.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						
						Intent q = new Intent(RechargeListActivity.this, RechargeLocatorActivity.class);						
						startActivity(q);
						finish();
					}
				});	
				
			} catch (Exception e) {
				// Any exception during setup, such as a NullPointerException when the "key" extra
				// is missing, lands here. When online, it opens ErrorPageActivity with "Unknown
				// Error"; otherwise it only shows a toast.
				ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo Info = conMgr.getActiveNetworkInfo();
				if (Info != null && Info.isConnected()) {
					Bundle basket = new Bundle();
					basket.putString("error", "Unknown Error");	
					Intent q = new Intent(RechargeListActivity.this, ErrorPageActivity.class);
					q.putExtras(basket);
					startActivity(q);
					finish();
				} else
					Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
			
			}
	    }
	    /*------------------- ProgressBar---------------------------------*/
	    private Runnable myThread= new Runnable(){
	        public void run(){
	                   //advances the progress bar once a second until it reaches 100
	            while(mProgressStatus<100){
	                    try{           
	                            myHandle.sendMessage(myHandle.obtainMessage());
	                            Thread.sleep(1000);                          
	                    }
	                    catch(Throwable t){
	                    }
	            }

	    }
	    //updates the progress bar on the UI thread
	    Handler myHandle = new Handler(){             
	    @Override
	    public void handleMessage(Message msg){
	                   // Runs on the UI thread, because the Handler is created on it during field
	                   // initialisation, so touching mProgress here is allowed.
	                   mProgressStatus++;
	                   mProgress.setProgress(mProgressStatus);       
	            }
	    };
	    };
	    
	    int stepcount=0;
	    private Runnable runnable1 = new Runnable() {
	    	@Override
	    	public void run() {
	    			try {
					
	    				ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo Info = conMgr.getActiveNetworkInfo();
						if (Info != null && Info.isConnected()) {
	    				  // The request carries the subscriber number from PinDatabaseHelper, the
	    				  // searched pin code and an app name string.
	    				  SoapObject request1 = new SoapObject(NAMESPACE, METHOD_NAME1);
	    				  request1.addProperty("strSCN", ob.getScn());
	    				  request1.addProperty("strPinCode", strPinCode);
	    				  request1.addProperty("strAppName", "Android1.4.7");
	    				  
	    				  SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    				  // Sets ksoap2's .NET mode, which the .asmx service expects for its
	    				  // parameter encoding.
	    				  envelope1.dotNet = true;
	    				  envelope1.setOutputSoapObject(request1);
	    				  HttpTransportSE httpTransport1 = new HttpTransportSE(URL1);
	    				  httpTransport1.call(SOAP_ACTION1, envelope1);
	    				  // The response's string form is the XML document, which is parsed here
	    				  // on the background thread before any UI work begins.
	    				  resultsRequestSOAP1 = envelope1.getResponse().toString();
	    				
	    				  String xml1 =resultsRequestSOAP1;
	    				
	    				 final XMLParser parser = new XMLParser();
	    				 final Document doc = parser.getDomElement(xml1); // getting DOM element
	    				 
	    				// Reading the DOM, writing to the database and setting the adapter all
	    				// happen on the UI thread, because the list and the progress bar can only
	    				// be changed there.
	    				act.runOnUiThread(new Runnable() {
	    		            public void run() {
	    		    				DealerList= new ArrayList();
	    		    				NodeList nl; //array of all Table sections
	    		    				NodeList rnl;
	    		    				Element e;
	    		    				Element re1;
	    		    				// The first ResponseMessage element carries the ResponseCode.
	    		    				// A value of "1" means no dealers were found and produces a
	    		    				// single placeholder row.
	    		    				rnl = doc.getElementsByTagName(KEY_ITEM);
	    		    				re1 = (Element)rnl.item(0);
	    		    				nl = doc.getElementsByTagName(KEY_ITEM1);
	    		    				Element el2 =(Element)nl.item(0);
	    		    				String test =parser.getValue(re1,KEY_RESPONSECODE1);
	    		    				
	    		    				if (test.equals("1")) 
	    		    				{
	    		    					DealerList.add("No Recharge provider at given Pincode.");
	    		    					 adapter = new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1, DealerList);       
	    		    				
	    		    				}
	    		    				else
	    		    				{
	    		    					Toast.makeText(RechargeListActivity.this, "Loading List..", Toast.LENGTH_LONG).show();
	    		    					int  Count=nl.getLength();
	    		    					// The stored dealer table is cleared only when the reply
	    		    					// has at least one Table element. With zero elements, the
	    		    					// stored rows stay and GetListByPinCode reads them.
	    		    					if(Count >0){
		 				 			    	db.clearLocateDealer();
		 				 			    }
	    		    				for(int i=0;i<Count;i++)
	    		    				{
	    		    					e = (Element)nl.item(i);
	    		    					strID = parser.getValue(e, KEY_ID1);
	    		    					
	    		    					strPinCode1 = parser.getValue(e, KEY_PinCode1);
	    		    					strState1 = parser.getValue(e, KEY_Circle1);
	    		    					strCity1 = parser.getValue(e, KEY_City1);
	    		    					strAddrs= parser.getValue(e, KEY_DealerAddress1);
		 				 			    
	    		    							// Arguments go to addDealerData in the order id,
	    		    							// state, city, address, pin code.
	    		    							db.addDealerData(parser.getValue(e, KEY_ID1),parser.getValue(e, KEY_Circle1),parser.getValue(e, KEY_City1),
	    		    									parser.getValue(e, KEY_DealerAddress1),parser.getValue(e, KEY_PinCode1));
	    		    							arrayID.add(strID);
	    			    		    			arrayPinCode1.add(strPinCode1);
	    			    		    			arrayState1.add(strState1);
	    			    		    			arrayCity1.add(strCity1);
	    			    		    			arrayAddrs.add(strAddrs);
	    		    					}
	    		    					// The visible text comes from DBHelper, while the data
	    		    					// sent on a tap comes from the parallel lists.
	    		    					DealerList= db.GetListByPinCode();
	    		    					 adapter = new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1, DealerList); 
	    		    						
	    		    				}
	    		    				mProgress.setVisibility(View.INVISIBLE);
	    		    				lv.setAdapter(adapter);
	    		            }
	    				});
						}else {
	     		    		  Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show(); 
	     		      	   }
	    			}catch (XmlPullParserException e) {
	    		    		Bundle basket = new Bundle();
	    		    		basket.putString("error", "Unknown Error");
	    		    		Intent q = new Intent(RechargeListActivity.this, ErrorPageActivity.class);
	    		    		q.putExtras(basket);
	    							startActivity(q);
	    							finish();
	    	    		}
	    	    		catch (Exception e) {
	    		    		Intent q = new Intent(RechargeListActivity.this, RechargeLocatorActivity.class);						
	    							
	    							startActivity(q);
	    							finish();
	    				 
	    		    	}
	    		
	    	        
	    			}
	    		
	    	};
	    	/**
	    	 * Same flow as runnable1, but it calls SearchByCity with the state and city, shows no
	    	 * "Loading" toast and uses the lowercase *2 tag keys.
	    	 */
	    	private Runnable runnable2 = new Runnable() {
	    			    	   	@Override
	    			    		public void run() {
	    			    			
	    			    			try {
	    								ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	    								NetworkInfo Info = conMgr.getActiveNetworkInfo();
	    								if (Info != null && Info.isConnected()) {
	    								SoapObject request1 = new SoapObject(NAMESPACE, METHOD_NAME2);
	    				    				  request1.addProperty("strSCN", ob.getScn());
	    				    				  request1.addProperty("strStateName", strState);
	    				    				  request1.addProperty("strCityName", strCity);
	    				    				  request1.addProperty("strAppName", "Android1.4.7");
	    				    			
	    				    				  SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    				    				  envelope1.dotNet = true;
	    				    				  envelope1.setOutputSoapObject(request1);
	    				    				  HttpTransportSE httpTransport1 = new HttpTransportSE(URL1);
	    				    				  httpTransport1.call(SOAP_ACTION2, envelope1);
	    				    				  resultsRequestSOAP2 = envelope1.getResponse().toString();
	    				    				  String xml1 =resultsRequestSOAP2;
	    				    				  final XMLParser parser = new XMLParser();
	    				  					 final Document doc = parser.getDomElement(xml1); // getting DOM element
	    				 
	    				  				act.runOnUiThread(new Runnable() {
	    				  		            public void run() {
	    				  		    				DealerList= new ArrayList();
	    				  		    				NodeList nl; //array of all Table sections
	    				  		    				NodeList rnl;
	    				  		    				Element e;
	    				  		    				Element re1;
	    				  		    				rnl = doc.getElementsByTagName(KEY_ITEM);
	    				  		    				re1 = (Element)rnl.item(0);
	    				  		    				nl = doc.getElementsByTagName(KEY_ITEM2);
	    				  		    				Element el2 =(Element)nl.item(0);
	    				  		    				// The ResponseCode is read from the first
	    				  		    				// ResponseMessage element, and "1" again means no
	    				  		    				// dealers.
	    				  		    				String test =parser.getValue(re1,KEY_RESPONSECODE2);
	    				  		    				
	    				  		    				if (test.equals("1")) 
	    				  		    				{
	    				  		    					DealerList.add("No Recharge provider at given Pincode.");
	    				  		    					 adapter = new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1, DealerList);       
	    				  		    				
	    				  		    				}
	    				  		    				else
	    				  		    				{
	    				  		    					int  Count=nl.getLength();
	    				  		    					// As in runnable1, old rows are removed only when
	    				  		    					// new Table elements arrived.
	    				  		    					if(Count >0){
					 				 			    	db.clearLocateDealer();
	    				  		    					}
	    				  		    				for(int i=0;i<Count;i++)
	    				  		    				{
	    				  		    					e = (Element)nl.item(i);
	    				  		    					strID = parser.getValue(e, KEY_ID2);
	    				  		    					strPinCode1 = parser.getValue(e, KEY_PinCode2);
	    				  		    					strState1 = parser.getValue(e, KEY_Circle2);
	    				  		    					strCity1 = parser.getValue(e, KEY_City2);
	    				  		    					strAddrs= parser.getValue(e, KEY_AddressByPincode2);
	    						    		    					
	    						    		    					// Uses the values already parsed into the fields
	    						    		    					// rather than parsing each tag a second time.
	    						    		    					db.addDealerData(strID,strState1,strCity1,strAddrs,strPinCode1);
	    							 				 			    
	    					    		    							arrayID.add(strID);
	    					    			    		    			arrayPinCode1.add(strPinCode1);
	    					    			    		    			arrayState1.add(strState1);
	    					    			    		    			arrayCity1.add(strCity1);
	    					    			    		    			arrayAddrs.add(strAddrs);
	    							 				 			  
	    				  		    				}
		    				  		    					// After the loop, strCity1 holds the CITY of the
		    				  		    					// last Table element, and that city drives the
		    				  		    					// database query.
		    				  		    					DealerList= db.GetListByCity(strCity1);
	    				  		    					 adapter = new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1, DealerList); 
	    				  		    					 }
	    				  		    				lv.setAdapter(adapter);
		    				  		    		// Hides the progress bar once the adapter is set;
		    				  		    		// the ticker thread may keep posting until it
		    				  		    		// reaches 100.
		    				  		    		mProgress.setVisibility(View.INVISIBLE);
	    				  		            }
	    				  				});
	    								}else {
	    			     		    		  Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show(); 
	    			     		      	   }
	    			    			}catch (XmlPullParserException e) {
	    				    		Bundle basket = new Bundle();
	    				    		basket.putString("error", "Unknown Error");
	    				    		Intent q = new Intent(RechargeListActivity.this, ErrorPageActivity.class);
	    				    		q.putExtras(basket);
	    							startActivity(q);
	    							finish();
	    			    	    		}
	    			    	    		catch (Exception e) {
	    				    		Intent q = new Intent(RechargeListActivity.this, RechargeLocatorActivity.class);						
	    							
	    							startActivity(q);
	    							finish();
	    							
	    				    	}
	    			    		}
	    			};
	    /*-------------------------key dispatch event------------------------*/

	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	
	    	// Only key presses are handled here; key releases and other actions go to the default
	    	// handling.
	    	if (event.getAction() == KeyEvent.ACTION_DOWN) {
	 			ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	 			NetworkInfo Info = conMgr.getActiveNetworkInfo();
	 			if (Info != null && Info.isConnected()) {
	 				
	 			
		    	switch (keyCode) {

		    	// Back always goes to RechargeLocatorActivity and finishes this screen.
		    	case KeyEvent.KEYCODE_BACK:
		    			Intent q = new Intent(RechargeListActivity.this, RechargeLocatorActivity.class);						
						startActivity(q);
						finish();
		        break;	

		    	default:
		    		return super.onKeyDown(keyCode, event);
		    	}
	 			} else {
	 				// When offline, the toast is shown for any key, and back still navigates to
	 				// the locator.
	 				Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();

	 				switch (keyCode) {

	 		    	case KeyEvent.KEYCODE_BACK:
	 		    			Intent q = new Intent(RechargeListActivity.this, RechargeLocatorActivity.class);						
	 						startActivity(q);
	 						finish();
	 		        break;	

	 		    	default:
	 		    		return super.onKeyDown(keyCode, event);
	 		    	}
	 			
	 			}
		    } else {
		    	return super.onKeyDown(keyCode, event);
		    }
		    // Reached only after a back key is handled, so returning true consumes the event and
		    // stops the default back behaviour.
		    return true;
		}    

		
	
}
