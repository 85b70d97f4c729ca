/*
 * Loads event offers for an offer name passed in the launching intent, shows them in a list, and
 * lets the user confirm and buy one through SOAP calls. onCreate checks the connection, binds
 * views, derives newName8 from the intent's offer name and starts `runnable`, whose UI-thread
 * callback reads Table1 for a response code and, unless it is "1", turns each Table2 element into
 * a list row. Tapping a row stores the chosen offer id and price in fields and starts runnableMsg,
 * which shows a confirmation dialog whose Confirm button starts runnable2 to submit the purchase.
 * Every code "1" or caught exception opens ErrorPageActivity and finishes this screen. The threads
 * pass data through shared fields, so each step relies on the previous one having set them.
 */
package norvorio.reliance.digitaltv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class AvaEventActivity extends Activity {
	SCNDatabaseHelper ob;
	AvaOfferDBHelper AvaOffer;
	PinDatabaseHelper pb;
	 HomeDBHelper hdb;
	
	static final String KEY_ITEM = "ResponseMessage";
	
	
 /**
  * Table1 carries ResponseCode and ResponseText in every response parsed here, and Table2 repeats
  * once per offer in the GetEvent response.
  */
 static final String KEY_ITEM1 = "Table1";
 static final String KEY_ITEM2 = "Table2";
 static final String KEY_ITEM3 = "Table3";
 
 
ArrayAdapter<String> listAdapter;

ListView lv;
 /**
  * Built in onCreate over the still-empty avaoffersList, and only attached to the list view once
  * the GetEvent rows have been appended.
  */
 LazyAdapterAvaOffersEvent adapter;
 
	static final String KEY_CNAME = "CustomerName";
	/**
	 * KEY_Date and _Offer_period hold the same tag text, so a date read with one key and stored
	 * with the other ends up under one map key.
	 */
	static final String KEY_Date = "eff_till";
	static final String KEY_Offer_Id = "Offer_Id";
	static final String KEY_Offer_Name = "Offer_Name";
	static final String KEY_Price = "Price";
	static final String KEY_Offer_period = "Offer_period";
	static final String KEY_msgText = "msgText";
	
	static final String KEY_ITEMTable1 = "Table1";
	ListView mainListView;
	
	
	static final String KEY_ResponseCode = "ResponseCode";
	static final String KEY_ResponseText = "ResponseText";
	static final String _Channel_Name = "Channel_Name";
	static final String _Offer_Id = "Offer_Id";
	static final String _Offer_Name = "Offer_Name";
	static final String _Price = "Price";
	static final String _Offer_period = "eff_till";
	
	/**
	 * Parallel lists filled in the same loop as avaoffersList, so a clicked row position indexes
	 * all of them at once.
	 */
	ArrayList<String> arrayOffer_Id;
	ArrayList<String> arrayOffer_Name;
	ArrayList<String> arrayPrice;
	ArrayList<String> arrayChannel_Name;
	ArrayList<String> arrayOffer_period;
	String url;
	TextView txtmsg;
	TextView txtName;
	TextView txtmsgchoose;
	TextView txtAccountNumber;
	TextView txtActivationDate;
	TextView txtRTN;
	TextView txtSCN;
	TextView txtWarranty_Status_LOVs;
	TextView txtService_Status;
	
	ImageButton ImgBtnInteractive;
	ImageButton ImgBtnCinema;
	ImageButton ImgBtnFaq;
	ImageButton ImgBtnMyAccount;
	ImageButton ImgBtnGuide;
	ImageButton ImgBtnRemote;
	ImageButton ImgBtnTroubleshoot;
	ImageButton btnMenuList;
	ImageButton btnFeedback;
	ImageButton ImgReminder;
	
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "https://203.0.113.10/MyAccount_Transactions_WS_Phase6A/MyAccTrans_WS.asmx";
	private static final String SOAP_ACTION = "http://tempuri.org/GetEvent";
	private static final String SOAP_ACTION2 = "http://tempuri.org/OfferPurchase";
	private static final String METHOD_NAME = "GetEvent";
	private static final String METHOD_NAME2 = "OfferPurchase";
	private static final String SOAP_ACTION_MSG  = "http://tempuri.org/OfferConfirmantionMsg";
	private static final String METHOD_NAME_MSG = "OfferConfirmantionMsg";
	/**
	 * Written on a worker thread and then read inside the runnable it posts to the UI thread, so
	 * the read always follows the write for that call.
	 */
	private String resultsRequestSOAP = null;
	private String resultsRequestSOAP2 = null;

	XMLParser parser;
	Activity act;
	HashMap<String, String> map;
	
	String RTN2;
	String RTN;
	String PINCODE;
	String CircleCode;
	String Customer_AccountType;
	String ACTIVATEDATE;
	String WarrantyStatus;
	String SERVICESTATUS;
	String AccountNumber_ID;
	String City;
	String AlternateNo;
	String EmailID;
	String Addressline_1;
	String Addressline_2;
	String State;
	String OfferPrice;
	String Offerid;
	String CNAME;
	DatabaseHelper db1;
	CustomerDatabaseHelper db;
	String Service_ID;

	/**
	 * Overwritten for every row in the GetEvent loop, then set to the tapped row's id by the click
	 * listener, which is the value the confirmation and purchase requests send.
	 */
	String strOffer_Id;
	String strOffer_Name;
	String strPrice;
	String strOffName;
	String strDate;
	String strChannel_Name;
	String strOffer_period;
	String regId;
	/**
	 * Intermediate results of the offer-name masking in onCreate; only newName8 is sent anywhere.
	 */
	String newName1;
	String newName2;
	String newName3;
	String newName4;
	String newName5;
	String newName6;
	String newName7;
	String newName8;
	String scn;
	private ProgressBar mProgress;

	/**
	 * Views and listeners are set up only when a connection is active; otherwise a toast appears
	 * and the list is never filled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.avoffer_event);
		ob = new SCNDatabaseHelper(this);
		db = new CustomerDatabaseHelper(this);
		pb = new PinDatabaseHelper(this);
		db1 = new DatabaseHelper(this);
		hdb= new HomeDBHelper(this);
		AvaOffer= new AvaOfferDBHelper(this);
		act = this;
		parser = new XMLParser();
		try {

			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isConnected()) {

			 mainListView = (ListView) findViewById(R.id.avaEventListView);
			mProgress = (ProgressBar) findViewById(R.id.progressBarAvaOffers);
				txtmsg = (TextView) findViewById(R.id.textView16);
				TextView txtCname = (TextView) findViewById(R.id.txtCname);
				
				txtSCN = (TextView) findViewById(R.id.txtSCN);
				txtmsgchoose = (TextView) findViewById(R.id.txtmsgchoose);
				lv=(ListView) findViewById(R.id.avaEventListView);
				// Names longer than 15 characters are cut, so a 20-character name shows its first
				// 15 characters plus "...", 18 in all.
				String CNAME= hdb.getCname();
				if (CNAME.length() > 15) {

					txtCname.setText(CNAME.substring(0, 15).concat("..."));

				} else {
					txtCname.setText(CNAME);
				}
				avaoffersList = new ArrayList<HashMap<String, String>>();
				arrayOffer_Id = new ArrayList<String>();
				arrayOffer_Name = new ArrayList<String>();
				arrayPrice = new ArrayList<String>();
				arrayOffer_period = new ArrayList<String>();

				// The adapter holds a reference to avaoffersList, so rows appended later in the
				// GetEvent callback show once the adapter is set.
				adapter=new LazyAdapterAvaOffersEvent(act, avaoffersList);

				// A missing extras bundle or a missing "OffName" key raises an exception here,
				// which the catch below turns into the error page or a toast.
				strOffName = getIntent().getExtras().getString("OffName");

				// Blank out the first seven characters of the offer name, then trim
				String myName = strOffName;
				// Each step swaps one character for a space, indices 0 through 6, and trim then
				// drops the spaces. For example, a 14-character name whose last seven characters
				// are "CRICKET" becomes "CRICKET". A name under seven characters makes the
				// substring call throw, and exactly seven yields an empty string.
				newName1 = myName.substring(0, 0) + " "
						+ myName.substring(1, myName.length());
				newName2 = newName1.substring(0, 1) + " "
						+ newName1.substring(2, newName1.length());
				newName3 = newName2.substring(0, 2) + " "
						+ newName2.substring(3, newName2.length());
				newName4 = newName3.substring(0, 3) + " "
						+ newName3.substring(4, newName3.length());
				newName5 = newName4.substring(0, 4) + " "
						+ newName4.substring(5, newName4.length());
				newName6 = newName5.substring(0, 5) + " "
						+ newName5.substring(6, newName5.length());
				newName7 = newName6.substring(0, 6) + " "
						+ newName6.substring(7, newName6.length());
				newName8 = newName7.trim();

			
				
				// Started only after the lists and adapter exist, because its callback appends to
				// them.
				Thread thread = new Thread(runnable);
				thread.start();
				
				
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							
							ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
							NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
							if (activeNetwork != null && activeNetwork.isConnected()) {
								
							// The position indexes the parallel lists filled by the GetEvent
							// callback, so a click can only arrive after that loop has run.
							strOffer_Id = arrayOffer_Id.get(position);

							strOffer_Name = arrayOffer_Name.get(position).toString();

							strOffer_Name=strOffer_Name.trim();
							OfferPrice=arrayPrice.get(position).toString();
							OfferPrice=OfferPrice.trim();
							// "Rs 99" becomes "   99" here, and the request later trims it to
							// "99".
							OfferPrice=OfferPrice.replace("Rs", " ");
							// runnableMsg reads strOffer_Id and OfferPrice from the fields set
							// just above.
							Thread t2 = new Thread(runnableMsg);
							t2.start();
							
							}else {
								Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
							}

						}
					});

			} else {
				Toast.makeText(getApplicationContext(), "No internet connection",
						Toast.LENGTH_LONG).show();
			} 

		} catch (Exception e) {
			// The connection is checked again so a failure while offline shows a toast instead of
			// the error page.
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isConnected()) {

			Bundle basket = new Bundle();
			basket.putString("error", "Unknown Error");
			Intent q = new Intent(AvaEventActivity.this, ErrorPageActivity.class);
			q.putExtras(basket);
			startActivity(q);
			finish();
			}else {
				Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
			}
		}
}
	public void MessageBox(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	/**
	 * Asks the OfferConfirmantionMsg service for a confirmation text for the tapped offer. It
	 * sends the full intent offer name (strOffName), not the masked newName8, along with SCN and
	 * nickname from pb and circle code from db.
	 */
	private Runnable runnableMsg = new Runnable() {

		@Override
		public void run() {
			try {

				// Create request
				SoapObject request = new SoapObject(NAMESPACE,

				METHOD_NAME_MSG);
				
				request.addProperty("strSCN", pb.getScn());
				request.addProperty("strNickname", pb.getnickname());
				request.addProperty("strOfferId", strOffer_Id);
				request.addProperty("strCirclecode", db.getCircleCode());
				request.addProperty("strofferPrice", OfferPrice.trim());
				request.addProperty("strOfferName", strOffName.trim());
				request.addProperty("strAppName", "Android1.4.7");

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// ksoap2's dotNet flag formats the request for a .NET web service.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				// Replaces the shared parser field, which the other response callbacks also use.
				parser = new XMLParser();

			
				androidHttpTransport.call(SOAP_ACTION_MSG, envelope);

				resultsRequestSOAP = envelope.getResponse().toString();
				// Dialogs and activity starts have to run on the UI thread, so parsing and display
				// are posted there.
				act.runOnUiThread(new Runnable() {
					public void run() {
						
						String b = resultsRequestSOAP;
						Document doc = parser.getDomElement(b);
						NodeList nl1 = doc.getElementsByTagName(KEY_ITEM1);
						// Only the first Table1 element is read; code "1" leads to the error page
						// and any other code shows ResponseText for confirmation.
						Element e1 = (Element) nl1.item(0);
						
								
								 if(parser.getValue(e1, KEY_ResponseCode).equals("1")){
										Bundle basket = new Bundle();
										basket.putString("error", parser.getValue(e1, KEY_ResponseText));
										Intent q = new Intent(AvaEventActivity.this, ErrorPageActivity.class);
										q.putExtras(basket);
										startActivity(q);
										finish();
								 }else{
								 AlertDialog.Builder builder = new AlertDialog.Builder(act);
									builder.setTitle("Subscription");
									builder.setMessage(parser.getValue(e1, KEY_ResponseText));
									builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									});

									builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											
											
											
											ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
											NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
											// The connection is checked again at confirm time,
											// since the dialog may stay open for a while.
											if (activeNetwork != null && activeNetwork.isConnected() ) {	
											
											// runnable2 reads strOffer_Id and OfferPrice when it
											// runs, so it buys the most recently tapped row.
											Thread tPurchase = new Thread(
													runnable2);
											tPurchase.start();
											}else {
												Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
												dialog.cancel();
											}
										}
									});
									builder.show();
								
								 }
					}
				});
			} catch (Exception e) {
				// Covers failures of the network call and of reading the response; the posted UI
				// runnable runs later, outside this try.
				Intent q = new Intent(AvaEventActivity.this,
						ErrorPageActivity.class);
				q.putExtra("error", "Unknown Error");
				startActivity(q);
				finish();
			}

		}
	};
	/**
	 * Submits OfferPurchase for the selected offer, adding service id and BAN from db. The request
	 * is built before the try, so only the call and the response handling lead to the error page.
	 */
	private Runnable runnable2 = new Runnable() {

		@Override
		public void run() {
				// Create request
				SoapObject request = new SoapObject(NAMESPACE,

				METHOD_NAME2);
				request.addProperty("strRequestId", "9237");
				request.addProperty("strSCN", pb.getScn());
				request.addProperty("strNickname", pb.getnickname());
				request.addProperty("strOfferId", strOffer_Id);
				request.addProperty("strAppName", "Android1.4.7");
				request.addProperty("strServiceId", db.getService_ID());
				request.addProperty("strBAN", db.getBAN());
				request.addProperty("strOfferAmt", OfferPrice.trim());
				request.addProperty("strOfferName", strOffName.trim());
				
			try {

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			
				androidHttpTransport.call(SOAP_ACTION2, envelope);

				resultsRequestSOAP2 = envelope.getResponse().toString();
				act.runOnUiThread(new Runnable() {
					public void run() {
						String b = resultsRequestSOAP2;
						// Reuses the parser field last assigned in onCreate or runnableMsg.
						Document doc = parser.getDomElement(b);
						NodeList nl1 = doc.getElementsByTagName(KEY_ITEM1);
						Element e1 = (Element) nl1.item(0);
						 if(parser.getValue(e1, KEY_ResponseCode).equals("1")){
								Bundle basket = new Bundle();
								basket.putString("error", parser.getValue(e1, KEY_ResponseText));
								Intent q = new Intent(AvaEventActivity.this, ErrorPageActivity.class);
								q.putExtras(basket);
								startActivity(q);
								finish();
					}
						 else{
						// On success only an informational dialog with no buttons appears, and the
						// activity stays open.
						AlertDialog.Builder builder2 = new AlertDialog.Builder(
								AvaEventActivity.this);
						builder2.setTitle("Subscription");
						builder2.setMessage(parser.getValue(e1, KEY_ResponseText));
						builder2.show();
						
					}
					}
					
				});
				
			} catch (Exception e) {
				Intent q = new Intent(AvaEventActivity.this,
						ErrorPageActivity.class);
				q.putExtra("error", "Unknown Error");
				startActivity(q);
				finish();
			}
		}
	};
	

	/**
	 * Progress counter raised by one per handler message. The loop below sends a message about
	 * every second until the count reaches 100, so a full bar takes about 100 seconds.
	 */
	private int mProgressStatus = 0;
	private Runnable myThread = new Runnable() {
		// Created without a Looper argument, so it uses the looper of the thread that builds the
		// activity, and handleMessage runs there.
		Handler myHandle = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				mProgressStatus = mProgressStatus + 1;
				mProgress.setProgress(mProgressStatus);

			}
		};

		@Override
		public void run() {
			while (mProgressStatus < 100) {
				try {

					myHandle.sendMessage(myHandle.obtainMessage());
					Thread.sleep(1000); // 1 seconds
				} catch (Throwable t) {

				}

			}
		}

	};
	


	/**
	 * Row maps for the adapter, keyed by the offer constants, in the same order as the parallel
	 * arrays.
	 */
	ArrayList<HashMap<String, String>> avaoffersList;

	/**
	 * Fetches the offer list with the GetEvent service, using SCN and nickname from pb, and
	 * pincode, circle code and customer type from db.
	 */
	private Runnable runnable = new Runnable() {

		
		@Override
		public void run() {

				SoapObject request = new SoapObject(NAMESPACE,

				METHOD_NAME);

				
				request.addProperty("strRequestId", "9237");
				request.addProperty("strSCN", pb.getScn());
				request.addProperty("strNickname", pb.getnickname());
				request.addProperty("strPincode", db.getPINCODE());
				request.addProperty("strCircleCode", db.getCircleCode());
				request.addProperty("strCustomerType", db.getCustomer_AccountType());
				request.addProperty("strAppName", "Android1.4.7");
				// The masked name is upper-cased, so "cricket" is sent as "CRICKET".
				request.addProperty("strOfferName", newName8
						.toUpperCase());

			

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			
			try {

				// Blocking network call, which is why this runs on its own thread rather than in
				// onCreate.
				androidHttpTransport.call(SOAP_ACTION, envelope);

				// Get the response
				resultsRequestSOAP = envelope.getResponse().toString();

			act.runOnUiThread(new Runnable() {
							public void run() {
								
								String a = resultsRequestSOAP;
								
								Document doc = parser.getDomElement(a);
								
								NodeList nl = doc
								.getElementsByTagName(KEY_ITEM1);
								Element e = (Element) nl.item(0);
							
										 // Response code "1" sends ResponseText to the error page
										 // and no rows are added.
										 if(parser.getValue(e, KEY_ResponseCode).equals("1")){
												Bundle basket = new Bundle();
												basket.putString("error", parser.getValue(e, KEY_ResponseText));
												Intent q = new Intent(AvaEventActivity.this, ErrorPageActivity.class);
												q.putExtras(basket);
												startActivity(q);
												finish();
								}
								 else{
											
											// Each Table2 element becomes one row. An empty Table2
											// still sets the adapter and hides the progress bar,
											// leaving an empty list.
											NodeList nl1 = doc.getElementsByTagName(KEY_ITEM2);
											for (int i = 0; i < nl1.getLength(); i++)
											{
												Element e1 = (Element) nl1.item(i);
												map = new HashMap<String, String>();
												
												
												strOffer_Id = parser.getValue(e1, KEY_Offer_Id);
												strOffer_Name = parser.getValue(e1, KEY_Offer_Name);
												strDate = parser.getValue(e1, KEY_Date);
												strPrice = parser.getValue(e1, KEY_Price);
												// Only the date is trimmed; id, name and price are
												// stored as parsed.
												strDate=strDate.trim();
												
												map.put(KEY_Offer_Id, strOffer_Id);
												map.put(KEY_Offer_Name, strOffer_Name);
												map.put(KEY_Price, strPrice);
												map.put(_Offer_period, strDate);
												
												
												avaoffersList.add(map);
												arrayOffer_Id.add(strOffer_Id);
												arrayOffer_Name.add(strOffer_Name);
												arrayPrice.add(strPrice);
												arrayOffer_period.add(strDate);
												
												

											}
											// Set after the loop so the list first draws with
											// every row present.
											lv.setAdapter(adapter);
											
											// The progress bar is hidden only on this success
											// path; the error paths leave the screen instead.
											mProgress.setVisibility(View.INVISIBLE);
										 }
									}
							});
				
			} catch (Exception e) {
				Intent q = new Intent(AvaEventActivity.this,
				ErrorPageActivity.class);
				q.putExtra("error", "Unknown Error");
				startActivity(q);
				finish();
			}

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on key-down finishes the activity and consumes the event. Other keys and actions go
		// to the default handling.
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:

			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				return true;

			}
			;
		}
		return super.onKeyDown(keyCode, event);
	}

	
}
