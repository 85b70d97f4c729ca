/*
 * Shows the subscriber's current offers and refreshes locally stored offer data from SOAP web
 * services. onCreate fills in the stored customer name and, only when a network is connected,
 * starts two background threads. One thread ticks the progress bar. The other sends a
 * GetOfferDetails request built from values in the PIN and customer database helpers. The raw XML
 * reply is kept in resultsRequestSOAP2 and parsed back on the UI thread. A Table1 ResponseCode of
 * "1" sends the user to ErrorPageActivity; any other code replaces the current-offer table and
 * fills the list shown by the adapter. runnable3 builds a similar AvailableOffers request that
 * rewrites the hot, a-la-carte and add-on offer tables, and the back key always returns to
 * CustomerHomeActivity.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

public class CurrentOffersActivity extends Activity{
	XMLParser parser;
	Activity act;
	LazyAdapterCurrentOffers adapter;
	/**
	 * Tick count driven by myThread's handler, one tick per message; the background loop stops
	 * posting once it reaches 100.
	 */
	private int mProgressStatus = 0;
	/**
	 * Reassigned to a new HashMap for every parsed row, so each list entry is its own map rather
	 * than one shared object.
	 */
	HashMap<String, String> map;
	ArrayList<String> arrayOFFER_NAME;
	ArrayList<String> arrayOFFER_TYPE;
	ArrayList<String> arrayAMOUNT;
	ArrayList<String> arrayStartDate;
	/**
	 * Rows handed to the adapter, each keyed by KEY_OFFER_ID, KEY_PURCHASE, KEY_OFFER_NAME,
	 * KEY_AMOUNT and KEY_EFF_FROM.
	 */
	ArrayList<HashMap<String,String>> currentoffersList;
	ArrayList<HashMap<String,String>> avaoffersList;
	DatabaseHelper db;
	SCNDatabaseHelper ob;
	PinDatabaseHelper pb;
	HomeDBHelper hdb;
	CurrentOfferDBHelper cdb;
	AvaOfferDBHelper AvaOffer;
	CustomerDatabaseHelper chdb;
	AvaOfferDBAAlaCartHelper AvaOfferala;
	AvaOfferaddOnHelper AddOn;
	HotOfferDBHelper HotOffer;
	AvaOfferaddOnHelper AvaAdon;

	ListView lv;
	ImageButton btnaddOff;
	ArrayList<String> arrayOffer_id;
	ArrayList<String> arrayOffer_period;
	ArrayList<String> arrayOffer_name;
	ArrayList<String> arrayPrice;
	LinearLayout lvAdd;
	ArrayList<String> arrayChannel_Name;
	ArrayList<String> arrayOffer_Id;
	ArrayList<String> arrayOffer_Name;
	
	ArrayList<String> strOffer_Name;
	ArrayList<String> strOffer_price;
	private ProgressBar mProgress;
	String AMOUNT,Start_date;
	Spinner ddlrequest;
	String scn,url;
	String CNAME,OFFER_NAME,OFFER_ID,PURCHASE;
	String strPrice,strOffer_period,strChannel_Name,strOffer_NameAla,strOffer_Id;
	ImageButton  ImgBtnInteractive,ImgReminder,ImgBtnGuide,ImgBtnMyAccount,ImgBtnTroubleshoot,ImgBtnFaq,ImgBtnCinema,ImgBtnRemote,btnFeedback;
	TextView txtSCN,txtOFFER_NAME,txtAMOUNT,txtName,txtRTN,txtCurrentBal,txtActivationDate,txtService_Status,txtRewardsPoint,txtAccountNumber,txtRechargeDueDate,txtRechargeAmt,txtWarranty_Status_LOVs,txtOFFER_TYPE;

	String Service_Status,WarrantyStatus,ACTIVATEDATE,RTN,Offer_id,Offer_name,Price,ChannelName;
	/**
	 * Each method name goes with its SOAP action and endpoint: METHOD_NAME2 with SOAP_ACTION2 and
	 * URL2 for current offers, and METHOD_NAMEAla with SOAP_ACTIONAla and URLAla for available
	 * offers.
	 */
	private static final String METHOD_NAME2 = "GetOfferDetails";
	private static final String METHOD_NAMEAla = "AvailableOffers";
	private static final String URL2 = "https://203.0.113.10/MyAccount_TibcoAPI_WS_Phase6A_Dummy/Service.asmx";
	private static final String SOAP_ACTION2 = "http://tempuri.org/GetOfferDetails";
	private static final String SOAP_ACTIONAla = "http://tempuri.org/AvailableOffers";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URLAla = "https://203.0.113.10/MyAccount_Transactions_WS_Phase6A/MyAccTrans_WS.asmx";
	/**
	 * Carries the response text from a worker thread to the runOnUiThread block that parses it;
	 * both request runnables write this same field.
	 */
	private String resultsRequestSOAP2;
	String regId;
	/**
	 * Element names passed to XMLParser.getValue; several constants share one string, for example
	 * KEY_Offer_Id and KEY_Offer_IdChannel are both "Offer_Id".
	 */
	static final String KEY_Offer_name="Offer_name";
	static final String KEY_Offer_IdHotoff="Offer_id";
	
	static final String KEY_Price="Price"; 
	static final String KEY_Table1 = "Table1";
	static final String KEY_Offer_Id = "Offer_Id";
	static final String KEY_Offer_Name = "Offer_Name";
	static final String KEY_Offer_period = "Offer_period";
	static final String KEY_Channel_NameAla = "Channel_Name";
	static final String KEY_Offer_IdChannel = "Offer_Id";
	static final String KEY_PriceAla = "Price";
	static final String KEY_Offer_periodAla = "Offer_period";
	static final String KEY_Offer_NameAla = "Offer_Name";
	static final String KEY_OFFER_ID = "OFFER_ID";
	static final String KEY_PURCHASE = "PURCHASE";
	/**
	 * The amount is read from the PRICE element, and the same key stores it in each row map for
	 * the adapter.
	 */
	static final String KEY_AMOUNT = "PRICE";
	static final String _AMOUNT = "PRICE";
	static final String _Offer_IdAla = "Offer_Id";
	static final String _Offer_periodeAla = "Offer_period";
	static final String _Channel_NameAla = "Channel_Name";
	static final String _Offer_NameAla = "Offer_Name";
	static final String _PriceAla = "Price";
	static final String _PURCHASE = "PURCHASE";
	
	static final String KEY_OFFER_NAME = "OFFER_NAME";
	static final String _OFFER_NAME ="OFFER_NAME";
	static final String _OFFER_ID ="OFFER_ID";
	static final String _KEY_EFF_FROM ="EFF_FROM";
	static final String KEY_EFF_FROM = "EFF_FROM";
	
	/**
	 * Both values are read from the first Table1 element of a reply, which decides between the
	 * success path and the error page.
	 */
	static final String KEY_ResponseCode = "ResponseCode",KEY_ResponseText="ResponseText";
	
	/**
	 * KEY_ITEM2 and KEY_ITEM are both "Table2"; current-offer rows come from Table2 and hot offers
	 * from Table4.
	 */
	static final String KEY_ITEM1 = "ResponseMessage";
	static final String KEY_ITEM2 = "Table2";
	static final String KEY_ITEM = "Table2";
	static final String KEY_ITEM3 = "Table3";
	static final String KEY_ITEM4 = "Table4";  
	static final String KEY_AccountNumber = "AccountNumber_ID";  
	static final String KEY_STATUS = "Service_Status";
	static final String KEY_RTN = "RTN1";
	static final String KEY_Warranty_Status_LOVs = "Warranty_Status_LOVs";
	static final String KEY_CNAME = "CustomerName";
	static final String KEY_ACTIVATEDATE = "ActivationDate";
	/**
	 * The database helpers are created and the customer name is read before the connectivity
	 * check, so a failure there lands in the catch block whether or not the device is online.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState); 		 
		setContentView(R.layout.currentoffers);

		try
		{
			ob = new SCNDatabaseHelper(this);
			pb = new PinDatabaseHelper(this);
			db = new DatabaseHelper(this);
			hdb = new HomeDBHelper(this);
			cdb = new CurrentOfferDBHelper(this);
			AddOn = new AvaOfferaddOnHelper(this);
			AvaOffer = new AvaOfferDBHelper(this);
			AvaOfferala = new AvaOfferDBAAlaCartHelper(this);
			chdb = new CustomerDatabaseHelper(this);
			AvaAdon = new AvaOfferaddOnHelper(this);
			arrayOffer_id = new ArrayList<String>();
			arrayOffer_name = new ArrayList<String>();
			arrayPrice = new ArrayList<String>();
			arrayChannel_Name = new ArrayList<String>();
			HotOffer = new HotOfferDBHelper(this);
			final TextView txtCname= (TextView) findViewById(R.id.txtCname); 
			mProgress = (ProgressBar) findViewById(R.id.progressBarCurrOff);
			String  CNAME=hdb.getCname();
			// Names longer than 15 characters are cut to their first 15 and get "..." appended; a
			// 20-character name therefore shows as 18 characters.
			if(CNAME.length() > 15) 
			{
				txtCname.setText(CNAME.substring(0,15).concat("..."));
			}
			else{
				txtCname.setText(CNAME);
			}
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo nwkInfo = conMgr.getActiveNetworkInfo();

			// When offline, no thread starts and no list view is wired up; only a toast appears
			// and the screen stays empty.
			if (nwkInfo != null && nwkInfo.isConnected()) {

				// The progress thread starts after mProgress has been assigned, because its
				// handler calls setProgress on that view.
				new Thread(myThread).start();
				// act, parser, lv, lvAdd, the lists, the adapter and btnaddOff are all assigned
				// before thread2 starts, because its UI callback uses every one of them.
				act=this;
				parser=new XMLParser();                
				lv=(ListView)findViewById(R.id.CurrentListView);
				lvAdd= (LinearLayout)findViewById(R.id.lvAdd);   
				currentoffersList = new ArrayList<HashMap<String, String>>();
				arrayOFFER_NAME = new ArrayList<String>();
				arrayAMOUNT  = new ArrayList<String>();
				arrayOFFER_TYPE= new ArrayList<String>();
				arrayStartDate= new ArrayList<String>();
				// The adapter gets the list while it is still empty; rows are appended in the UI
				// callback before lv.setAdapter is called.
				adapter=new LazyAdapterCurrentOffers(act, currentoffersList);
				txtOFFER_NAME = (TextView)findViewById(R.id.txtOFFER_NAME);
				txtAMOUNT= (TextView)findViewById(R.id.txtAMOUNT);


				mProgress.setVisibility(View.INVISIBLE);
				btnaddOff=(ImageButton)findViewById(R.id.btnAddoff);       
				btnaddOff.setOnClickListener(new View.OnClickListener()
				{       	
					public void onClick(View v) 
					{
						ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo nwkInfo = conMgr.getActiveNetworkInfo();
						// Connectivity is checked again at click time because the network may have
						// dropped since onCreate ran.
						if (nwkInfo != null && nwkInfo.isConnected()) 
						{ 
							mProgress.setVisibility(View.VISIBLE);
							Intent q=new Intent(CurrentOffersActivity.this,AvailableOffersActivity.class);                    
							startActivity(q);
							mProgress.setVisibility(View.VISIBLE);
						}else{
							Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
						}
					}             
				});
				// The bar is hidden only inside the row loop of runnable2's callback, so it stays
				// visible if the reply contains no Table2 rows.
				mProgress.setVisibility(View.VISIBLE);
				Thread thread2 = new Thread(runnable2);
				thread2.start();


			} 
			else 
			{
				Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
			}
		}catch (Exception e) 
		{
			// When a setup step throws and the device is online, ErrorPageActivity opens with
			// "Unknown Error" under the "error" key and this activity finishes; when offline, only
			// a toast is shown and the activity stays.
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo nwkInfo = conMgr.getActiveNetworkInfo(); 
			if (nwkInfo != null && nwkInfo.isConnected()) 
			{
				Bundle basket = new Bundle();
				String strError = "Unknown Error";

				basket.putString("error", strError);
				Intent q=new Intent(CurrentOffersActivity.this,ErrorPageActivity.class);
				q.putExtras(basket);
				startActivity(q);
				finish();
			}
			else
			{ 
				Toast.makeText(getApplicationContext(), "No internet connection",Toast.LENGTH_LONG).show();
			}
		}
	}
	// loads available offers (hot, a-la-carte and add-on)
	private Runnable runnable3 = new Runnable() {
		@Override
		public void run() {
			try{
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo nwkInfo = conMgr.getActiveNetworkInfo();
				if (nwkInfo != null && nwkInfo.isConnected()) {
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEAla);
					// Apart from the fixed request id and app name, every parameter comes from a
					// stored value: the SCN and nickname from pb, and pincode, circle code and
					// customer type from chdb.
					request.addProperty("strRequestId","9237");
					request.addProperty("strSCN",pb.getScn());
					request.addProperty("strNickname",pb.getnickname());
					request.addProperty("strPincode",chdb.getPINCODE());
					request.addProperty("strCircleCode",chdb.getCircleCode());
					request.addProperty("strCustomerType",chdb.getCustomer_AccountType());
					request.addProperty("strAppName","Android1.4.7");
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					// dotNet is set because the endpoint is an .asmx service, which expects
					// .NET-style parameter encoding.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					HttpTransportSE httpTransport = new HttpTransportSE(URLAla);
					httpTransport.call(SOAP_ACTIONAla, envelope);
					resultsRequestSOAP2 = envelope.getResponse().toString();
					// Parsing runs on the UI thread because it updates views and the database
					// helpers, while the network call above stays on the worker thread.
					act.runOnUiThread(new Runnable()
					{
						public void run()
						{
							String xml = resultsRequestSOAP2;
							Document doc = parser.getDomElement(xml);
							NodeList nl=doc.getElementsByTagName(KEY_Table1);
							Element e = (Element) nl.item(0);
							String responseCode = parser.getValue(e, KEY_ResponseCode);

							// As with current offers, only the exact code "1" counts as failure;
							// any other value, including an empty one, takes the success path.
							if (!responseCode.equals("1")){
								NodeList nHot=doc.getElementsByTagName(KEY_ITEM4);
								// The hot-offer table is cleared before inserting, so rows left
								// from an earlier reply do not survive; each Table4 element
								// supplies Offer_id, Offer_name and Price.
								HotOffer.clearHotOfferdb();
								for(int k = 0; k < nHot.getLength(); k++)
								{
									Element hotOffer = (Element) nHot.item(k);
									map = new HashMap<String, String> ();
									Offer_id = parser.getValue(hotOffer, KEY_Offer_IdHotoff);
									Offer_name = parser.getValue(hotOffer, KEY_Offer_name);
									Price = parser.getValue(hotOffer, KEY_Price);
									HotOffer.addHotOffersDetails(Offer_id,Offer_name,Price);
								}
								// Both the a-la-carte and add-on tables are emptied together
								// before the Table3 and Table2 elements are read.
								AvaOfferala.clearAvaOfferdb();
								AvaAdon.clearAvaOfferdb();
								NodeList nl3=doc.getElementsByTagName(KEY_ITEM3);
								for(int j = 0; j < nl3.getLength(); j++)
								{
									Element e3 = (Element) nl3.item(j);
									strOffer_Id = parser.getValue(e3, KEY_Offer_IdChannel);
									strOffer_NameAla = parser.getValue(e3, KEY_Offer_NameAla);
									strChannel_Name = parser.getValue(e3, KEY_Channel_NameAla);
									strPrice = parser.getValue(e3, KEY_PriceAla);
								}
								NodeList nl1=doc.getElementsByTagName(KEY_ITEM2);
								for(int i = 0; i < nl1.getLength(); i++)
								{
									Element e1 = (Element) nl1.item(i);
									strOffer_Id = parser.getValue(e1, KEY_Offer_Id);
									strOffer_NameAla = parser.getValue(e1, KEY_Offer_Name);
									strChannel_Name = parser.getValue(e1, KEY_Channel_NameAla);
									strPrice = parser.getValue(e1, KEY_Price);
								}
								mProgress.setVisibility(View.INVISIBLE);
							}
							else
							{
								// The server's ResponseText from Table1 becomes the message shown
								// by ErrorPageActivity.
								Bundle basket = new Bundle();
								String strError = parser.getValue(e, KEY_ResponseText);

								basket.putString("error", strError);
								Intent q=new Intent(CurrentOffersActivity.this,ErrorPageActivity.class);
								q.putExtras(basket);
								startActivity(q);
								finish();
							}
						}
					});
				}else{
					act.runOnUiThread(new Runnable() { public void run() {
					Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
					} });
				}
			}catch(Exception e){
				// Any exception in the request or parsing opens the error page with a fixed
				// message, passed directly as an extra under the same "error" key the bundles use.
				Intent q=new Intent(CurrentOffersActivity.this,ErrorPageActivity.class);
				q.putExtra("error", "Unknown Error");
				startActivity(q);
				finish();
			}
		}
	};
	/**
	 * Posts one empty message about every second until mProgressStatus reaches 100, so with a
	 * start value of 0 it runs for about 100 seconds. The Handler is created when this field is
	 * initialised during activity construction on the main thread, so handleMessage, which touches
	 * mProgress, runs there. Any exception from sleep is swallowed and the loop continues.
	 */
	private Runnable myThread = new Runnable() 
	{ 		
		Handler myHandle =new Handler()
		{ 		
			public void handleMessage(Message msg)
			{ 
				mProgressStatus = mProgressStatus +1; 
				mProgress.setProgress(mProgressStatus); 

			}

		}; 

		public void run() 
		{

			while (mProgressStatus < 100) 
			{
				try 
				{
					myHandle.sendMessage(myHandle.obtainMessage());
					Thread.sleep(1000);
				} 
				catch (Throwable t) 
				{
				} 
			}
		}
	};
	// loads current offers
	private Runnable runnable2 = new Runnable() { 
		@Override 
		public void run() { 
			// The inner Runnable is invoked directly with run(), so its body executes on thread2
			// and does not start another thread; this keeps the network call off the main thread.
			new Runnable() { 
				public void run() { 
					try{
						ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo nwkInfo = conMgr.getActiveNetworkInfo();
						if (nwkInfo != null && nwkInfo.isConnected()) {                

						SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME2);
						// The subscriber id sent as strSubsID is the SCN from the PIN database
						// helper, and the service id comes from the customer helper.
						String  strSubsID=pb.getScn();
						String  strservice=chdb.getService_ID();  
						String strAppName = "Android1.4.7";
						String  strNickName=pb.getnickname(); 
							request.addProperty("strSubsID",strSubsID);
							request.addProperty("strServiceId",strservice);
							request.addProperty("strNickName",strNickName);
							request.addProperty("strAppName",strAppName);
							SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
							envelope.dotNet = true;
							envelope.setOutputSoapObject(request);
							HttpTransportSE httpTransport = new HttpTransportSE(URL2);
							httpTransport.call(SOAP_ACTION2, envelope);
							resultsRequestSOAP2 = envelope.getResponse().toString();
							act.runOnUiThread(new Runnable()  
							{
								public void run()  
								{
									String xml = resultsRequestSOAP2;
									Document doc = parser.getDomElement(xml); 	
									NodeList nl;
									nl=doc.getElementsByTagName(KEY_Table1);
									Element e = (Element) nl.item(0);

									// response code of the service call
									String responseCode = parser.getValue(e, KEY_ResponseCode); 

									// The exact code "1" means failure; any other value leads to
									// parsing the Table2 offer rows.
									if (!responseCode.equals("1")){                            
										NodeList nl1;
										nl1=doc.getElementsByTagName(KEY_ITEM2);
										// The current-offer table is cleared first so that it
										// mirrors only the latest reply.
										cdb.clearCurrOfferdb();
										for(int i = 0; i < nl1.getLength(); i++)
										{
											Element e1 = (Element) nl1.item(i);

											map = new HashMap<String, String> ();
											OFFER_ID = parser.getValue(e1, KEY_OFFER_ID);
											PURCHASE = parser.getValue(e1, KEY_PURCHASE);
											OFFER_NAME = parser.getValue(e1, KEY_OFFER_NAME);
											AMOUNT = parser.getValue(e1, KEY_AMOUNT);
											Start_date =parser.getValue(e1, KEY_EFF_FROM);
											System.out.println("OFFER_TYPE:"+PURCHASE);
											// Each row goes to the database, to a row map and to
											// four parallel arrays in the same order, so index i
											// refers to the same offer in each array.
											cdb.addCurrOffers(OFFER_ID,OFFER_NAME,PURCHASE,AMOUNT,Start_date);  

											map.put(KEY_OFFER_ID, OFFER_ID);
											map.put(KEY_PURCHASE, PURCHASE);
											map.put(KEY_OFFER_NAME, OFFER_NAME);
											map.put(KEY_AMOUNT, AMOUNT);
											map.put(KEY_EFF_FROM, Start_date);

											currentoffersList.add(map);

											arrayOFFER_TYPE.add(PURCHASE);
											arrayOFFER_NAME.add(OFFER_NAME);
											arrayAMOUNT.add(AMOUNT);
											arrayStartDate.add(Start_date);

											mProgress.setVisibility(View.INVISIBLE);

										}

										// The adapter is attached only after the loop, and the
										// add-offer area and button appear only on this success
										// path.
										lv.setAdapter(adapter);
										lvAdd.setVisibility(View.VISIBLE);
										btnaddOff.setVisibility(View.VISIBLE);

									} 
									else
									{  	                           	

										Bundle basket = new Bundle();
										String strError = parser.getValue(e, KEY_ResponseText);

										basket.putString("error", strError);
										Intent q=new Intent(CurrentOffersActivity.this,ErrorPageActivity.class);
										q.putExtras(basket);
										startActivity(q);
										finish();
									}
								}
							});

						}else{
							// When the network drops before the request, the bar is hidden and a
							// toast is shown; both steps are posted to the UI thread because the
							// worker cannot touch views.
							act.runOnUiThread(new Runnable() { public void run() {
							mProgress.setVisibility(View.INVISIBLE);
							Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();  
							} });
						}
					}catch(Exception e){   
						Intent q=new Intent(CurrentOffersActivity.this,ErrorPageActivity.class);
						q.putExtra("error", "Unknown Error");
						startActivity(q);
						finish();
					}
				} 
			}.run(); 
		} 
	}; 
	/**
	 * Only ACTION_DOWN events are handled here. In both connectivity branches, back opens
	 * CustomerHomeActivity, finishes this screen and returns true to consume the key. All other
	 * keys, and non-down actions, go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean keyPressed = false; 
		if (event.getAction() == KeyEvent.ACTION_DOWN){
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);   
			NetworkInfo nwkInfo = conMgr.getActiveNetworkInfo(); 

			if (nwkInfo != null && nwkInfo.isConnected()) {
				switch (keyCode){
				case KeyEvent.KEYCODE_BACK:{
					Intent q=new Intent(CurrentOffersActivity.this,CustomerHomeActivity.class);
					startActivity(q);
					finish();
				}   keyPressed = true;  break; 
				default:{  keyPressed = super.onKeyDown(keyCode, event);
				}break;    }
			}
			else{ 
				switch (keyCode)  {
				case KeyEvent.KEYCODE_BACK:{
					Intent q=new Intent(CurrentOffersActivity.this,CustomerHomeActivity.class);
					startActivity(q);
					finish();
				}   keyPressed = true;   break; 
				default:{   keyPressed = super.onKeyDown(keyCode, event);
				}  break;   }  } 
		}else{
			keyPressed = super.onKeyDown(keyCode, event);    } return keyPressed;  
	}
}
