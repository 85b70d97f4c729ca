/*
 * Shows the outcome of a service-request check for the subtype passed in the launching intent. On
 * creation it checks network state, builds the screen and starts a background thread that sends
 * one SOAP request and hands the reply to the UI thread. The reply's message is displayed and
 * decides where the Continue button leads, and its SREnable, SRMSG and SRStatus values replace the
 * customer details stored in HomeDBHelper. An unexpected failure sends the user to
 * ErrorPageActivity, and a failed service call sends them to CreateSRRequest.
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
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParserException;

public class CustomerMessgaeActivity extends Activity {
	
	String strEnable = "";
	/**
	 * Filled from the SOAP reply on the UI thread; strSubType comes from the "strSubType" intent
	 * extra.
	 */
	String strSubType, strSRID, SREnable, SRMSG, SRStatus, Service_Status;
	TextView txtreq,pageTitle, txtmsg;
	DatabaseHelper ob;
	HomeDBHelper hdb;
	PinDatabaseHelper pb;
	SREnableHelper SR;
	XMLParser parser;
	ImageButton btnHome, btnCancel, btnContinue;
	Activity act;
	private ProgressBar mProgress;
	private int mProgressStatus = 0;

	/**
	 * Each handler message raises mProgressStatus by one and pushes it to mProgress. The handler
	 * is created with the runnable, so it runs on the thread that builds this activity, which lets
	 * it touch the view.
	 */
	@SuppressLint("HandlerLeak")
	private Runnable myThread = new Runnable() {
		Handler myHandle = new Handler() {
			public void handleMessage(Message msg) {
				mProgressStatus = mProgressStatus + 1;
				mProgress.setProgress(mProgressStatus);
			}
		};
		public void run() {
			// Posts one tick a second, so it takes about 100 seconds to go from 0 to 100;
			// interruptions are ignored and the loop keeps going.
			while (mProgressStatus < 100) {
				try {

					myHandle.sendMessage(myHandle.obtainMessage());
					Thread.sleep(1000);

				} catch (Throwable t) {
				}
			}

		}
	};
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout, helpers and buttons are only set up when an active network exists and is
		// connected; otherwise only a toast is shown.
		try{
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			  NetworkInfo i = conMgr.getActiveNetworkInfo();
			  if (i != null) {
				  if (!i.isConnected()) 
			 	  {
					  Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
			 	  }
				  else
				  {
		setContentView(R.layout.message);
		flag = false;
		ob = new DatabaseHelper(this);
		hdb = new HomeDBHelper(this);
		pb = new PinDatabaseHelper(this);

		SR = new SREnableHelper(this);
		
		TextView txtCname = (TextView) findViewById(R.id.txtCname);

		String CNAME = hdb.getCname();
		// Keeps the name on one line: a 20-character name becomes its first 15 characters plus
		// "...", 18 characters in all.
		if (CNAME.length() > 15)
			txtCname.setText(CNAME.substring(0, 15).concat("..."));
		else
			txtCname.setText(CNAME);

		parser = new XMLParser();
		
		act = this;
		// The service call runs off the main thread because HttpTransportSE.call blocks until the
		// server replies.
		Thread thread = new Thread(runnable2);
		thread.start();

		Bundle b = getIntent().getExtras();
		strSubType = b.getString("strSubType");

		txtreq = (TextView) findViewById(R.id.txtreq);
		txtreq.setText("Customer Care > Create Service Request > " + strSubType);

		txtmsg = (TextView) findViewById(R.id.txtmsg);
		
		String strStatus = hdb.getSRStatus();
		
		System.out.println(strStatus);
		
		btnCancel = (ImageButton) findViewById(R.id.btnCancel);
		// Cancel always returns to CustomerCareActivity with Key "true" and closes this screen.
		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Bundle basket = new Bundle();
				basket.putString("Key", "true");
				Intent q = new Intent(CustomerMessgaeActivity.this,
						CustomerCareActivity.class);
				q.putExtras(basket);
				startActivity(q);
				finish();
			}
		});
		
		// No listener is attached here; runnable2 attaches one once the reply's message is known,
		// so until then Continue does nothing.
		btnContinue =  (ImageButton) findViewById(R.id.btnContinue);
		  }
			  }
			  else
			 {
				  Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
			 } 
		}
		  catch(Exception ex)
			{
				  
				  // Any exception during setup is checked against connectivity again: offline
				  // shows the toast, while online opens ErrorPageActivity with "Unknown Error".
				  ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				  NetworkInfo i = conMgr.getActiveNetworkInfo();
				  if (i != null) {
				  if (!i.isConnected()) 
				  {
					  Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				  }
				  else
				  {
				  Bundle basket = new Bundle();
				  basket.putString("error","Unknown Error");
				  
				  Intent q = new Intent(this, ErrorPageActivity.class);
				  q.putExtras(basket);
				  startActivity(q);
				  finish();
				  }
				  }
				  else
				 {
					  Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				 }
				  
				  
				  
				 
			}
	
	}
	
	static final String KEY_ITEM4 = "Table1";
	/**
	 * XML tag names read from the first ResponseMessage element of the reply.
	 */
	static final String KEY_ResponseCode4 = "ResponseCode";
	static final String KEY_ResponseMessage = "ResponseMessage";
	static final String KEY_ResponseText4 = "ResponseText";
	static final String KEY_SREnable = "SREnable";
	static final String KEY_SRMSG = "SRMSG";
	static final String KEY_SRStatus = "SRStatus";
	boolean flag;
		/**
		 * Builds the request, makes the blocking SOAP call, then posts parsing and UI updates to
		 * the main thread through act.
		 */
		private Runnable runnable2 = new Runnable() {
		public void run() {
			try{
				
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				  NetworkInfo i = conMgr.getActiveNetworkInfo();
				  if (i != null) {
					  if (!i.isConnected()) 
					  {
						  Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
					  }
					  else
					  {
			SoapObject request4 = new SoapObject(NAMESPACE, METHOD_NAME4);
			// The SCN and nickname come from PinDatabaseHelper; the request id and app name are
			// fixed strings.
			request4.addProperty("strSCN", pb.getScn());
			request4.addProperty("strRequestId", "1234");
			request4.addProperty("strRelocationMethod", strSubType);
			request4.addProperty("strNickName", pb.getnickname());
			request4.addProperty("strAppName", "Android1.4.7");
			SoapSerializationEnvelope envelope4 = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// Makes ksoap2 encode the request the way .NET ASMX services expect.
			envelope4.dotNet = true;

			envelope4.setOutputSoapObject(request4);
			HttpTransportSE androidHttpTransport4 = new HttpTransportSE(URL);
			androidHttpTransport4.call(SOAP_ACTION4, envelope4);

			// The reply is kept as a string in a field so the posted Runnable can read it on the
			// UI thread.
			resultsRequestSOAP4 = envelope4.getResponse().toString();
			act.runOnUiThread(new Runnable() {
				public void run() {


					String xml = resultsRequestSOAP4;

					Document doc = parser.getDomElement(xml);
					// Only the first ResponseMessage element is read
					Element e = (Element) doc.getElementsByTagName(KEY_ResponseMessage).item(0);
					String responsecode4 = parser.getValue(e, KEY_ResponseCode4);

					SREnable = parser.getValue(e, KEY_SREnable).toString();
					SRMSG = parser.getValue(e, KEY_SRMSG).toString();
					SRStatus = parser.getValue(e, KEY_SRStatus).toString();
					
					txtmsg.setText(SRMSG);
					// A message containing "Suspend" makes Continue open AccountRechargeActivity
					// with an empty balance and "NonServiceRequest"; any other message uses the
					// SREnable check below.
					if(SRMSG.contains("Suspend"))
					{
						btnContinue.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
								  NetworkInfo i = conMgr.getActiveNetworkInfo();
								  if (i != null) {
									  if (!i.isConnected()) 
									  {
										  Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
									  }
									  else
									  {
								strEnable = hdb.getSREnable();
								
									
											Intent q = new Intent(CustomerMessgaeActivity.this, AccountRechargeActivity.class);
											q.putExtra("Amount_bal", "");
											q.putExtra("Check_Activity", "NonServiceRequest");
											startActivity(q);
											finish();
									  }
									  }
									  else
									 {
										  Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
									 }
							}
						});	
					}
					else
					{
						btnContinue.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
								  NetworkInfo i = conMgr.getActiveNetworkInfo();
								  if (i != null) {
									  if (!i.isConnected()) 
									  {
										  Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
									  }
									  else
									  {
								strEnable = hdb.getSREnable();
								// The value is read when Continue is tapped, not when the reply
								// arrives: "ENABLE" opens SelfHelpDynamicActivity with the
								// subtype, and anything else returns to CustomerCareActivity.
								if(strEnable.equals("ENABLE"))
								{
									Bundle basket = new Bundle();
									basket.putString("Key", "true");
									basket.putString("SubType", strSubType);
									Intent q = new Intent(CustomerMessgaeActivity.this, SelfHelpDynamicActivity.class);
									q.putExtras(basket);
									startActivity(q);
									finish();
								}
								else
								{
									Intent q = new Intent(CustomerMessgaeActivity.this, CustomerCareActivity.class);
									startActivity(q);
									finish();
								}
									  }
									  }
									  else
									 {
										  Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
									 }
							}
						});	
						
					}
					
					// Stored details are always cleared first, so on an error reply none stay
					// behind; they are only re-added when the code is not "1".
					hdb.clearCustomerDetails();
					// A code of exactly "1" is treated as failure and its ResponseText is passed
					// to ErrorPageActivity as the error text.
					if (responsecode4.equals("1")) {
						Bundle basket = new Bundle();
						basket.putString("error", parser.getValue(e, KEY_ResponseText4));
						Intent q = new Intent(CustomerMessgaeActivity.this,
								ErrorPageActivity.class);
						q.putExtras(basket);
						startActivity(q);
						finish();
					}
					
					 else {
						 hdb.addCustomerDeatils(SREnable,SRMSG,SRStatus);
					} 
				}
			});
					  }
					  }
					  else
					 {
						  Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
					 }
		}
		catch(XmlPullParserException e)
		{
			
		}
		catch(Exception ex)
		{
			// XmlPullParserException is caught above and ignored, so only other failures, such as
			// a network or SOAP fault, land here.
			Intent q = new Intent(CustomerMessgaeActivity.this, CreateSRRequest.class);
			startActivity(q);
			finish();
			 
		}
		
		}

		
	};
	
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "https://203.0.113.10/TroubleShooting_WS_Phase7A/Troubleshooting.asmx";
	private static final String METHOD_NAME4 = "GetSREnableSRVersion5A1";
	private static final String SOAP_ACTION4 = "http://tempuri.org/GetSREnableSRVersion5A1";

	String resultsRequestSOAP4;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only key-down events are handled; key-up events and keys other than Back fall through to
		// the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
		    ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			  NetworkInfo i = conMgr.getActiveNetworkInfo();
			  if (i != null) {
				  if (!i.isConnected()) 
				  {
					  Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				  }
				  else
				  {
					  // With a connected network, Back simply closes this screen and returns to
					  // whatever is below it.
					  switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						finish();
						return true;

					}
				}}
			  else
				 {
					  Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
					  // With no active network, Back shows the toast and then opens
					  // CustomerCareActivity explicitly before finishing.
					  switch (keyCode) {
					  case KeyEvent.KEYCODE_BACK:
						  Intent q = new Intent(this, CustomerCareActivity.class);
						  startActivity(q);
						  finish();
						  return true;
						  
					  }
				 }
		}
		return super.onKeyDown(keyCode, event);
	}
}
