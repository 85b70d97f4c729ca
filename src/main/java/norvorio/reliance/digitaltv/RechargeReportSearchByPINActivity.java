/*
 * Shows a retailer's database rows, like the plain report screen, but loads them only when a
 * network is up and reports with a fuller request. That request adds the address, state, city and
 * PIN code passed in the extras. The report button starts runnable1 on a background thread and at
 * once opens the feedback page with the first row, finishing this screen. The reply is handled on
 * the main thread through act. Back returns to the locator screen when online, or to customer care
 * when offline.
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
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RechargeReportSearchByPINActivity extends Activity {
	XMLParser parser;
	LazyAdapter_channel adapter;
	DBHelper db;
	PinDatabaseHelper pb;
	ArrayList<String> List;
	static final String KEY_RESPONSECODE1 = "ResponseCode";
	static final String KEY_RESPONSETEXT1 = "ResponseText";
	/**
	 * The reply's ResponseCode and ResponseText are looked up inside the first element with this
	 * tag.
	 */
	static final String KEY_ITEM1 = "ResponseMessage";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL1 = "https://203.0.113.10/TroubleShooting_WS_Phase6A/TroubleShooting.asmx";
	private static final String SOAP_ACTION1 = "http://tempuri.org/RechargeRetailerNotFoundVersion5A1";
	private static final String METHOD_NAME1 = "RechargeRetailerNotFoundVersion5A1";
	private String resultsRequestSOAP1;
	Activity act;
	HomeDBHelper hdb;
	TextView txtCat;
	ArrayAdapter<String> adapter1;
	ImageButton btnMenuList2;
	/**
	 * Copied from the intent extras when online; all but strSCN go into the SOAP request. strMsg
	 * keeps the reply text for a code other than 1.
	 */
	String strPinCode1, strState1, strCity1, strAddrs, strMsg, strSCN, strID;
	private int mProgressStatus = 0;
	int stepcount = 0;
	private ProgressBar mProgress;
	RelativeLayout mainLayout2;
	DatabaseHelper ob;
	/**
	 * Sends one message a second until the handler has raised mProgressStatus to 100, about 100
	 * seconds in all.
	 */
	private Runnable myThread = new Runnable() {
		public void run() {
			while (mProgressStatus < 100) {
				try {
					myHandle.sendMessage(myHandle.obtainMessage());
					Thread.sleep(1000);
				} catch (Throwable t) {
				}
			}
		}

		// Created on the main thread during construction, so its messages are handled where the
		// ProgressBar may be updated.
		Handler myHandle = new Handler() {
			public void handleMessage(Message msg) {
				mProgressStatus++;
				mProgress.setProgress(mProgressStatus);

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reportrechargeinfo);
		try {
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

			// Offline, nothing below runs: act, pb and List stay null, and the report button then
			// does nothing.
			if (activeNetwork != null && activeNetwork.isConnected()) {
				act = RechargeReportSearchByPINActivity.this;
				ob = new DatabaseHelper(this);
				db = new DBHelper(this);
				hdb = new HomeDBHelper(this);
				pb = new PinDatabaseHelper(this);
				TextView txtCname = (TextView) findViewById(R.id.txtCname);
				String CNAME = hdb.getCname();
				// Longer names are cut to 15 characters and "..." is appended.
				if (CNAME.length() > 15)
					txtCname.setText(CNAME.substring(0, 15).concat("..."));
				else
					txtCname.setText(CNAME);
				// A launch without extras makes getExtras return null; the next line then throws
				// into the catch block.
				Bundle gotBasket = getIntent().getExtras();
				strPinCode1 = gotBasket.getString("strPinCode1");
				strState1 = gotBasket.getString("strState1");
				strCity1 = gotBasket.getString("strCity1");
				strAddrs = gotBasket.getString("strAddrs");
				strID = gotBasket.getString("strID");
				strSCN = gotBasket.getString("strSCN");

				mProgress = (ProgressBar) findViewById(R.id.progressBarMymsg);
				Thread thread = new Thread(myThread);
				thread.start();
				ListView lv = (ListView) findViewById(R.id.RechargeReportListView); // to
																					// grab
																					// the
																					// ListView
																					// from
																					// the
																					// XML
																					// file
				List = new ArrayList<String>(); // Initializing an empty
												// ArrayList
				List = db.GetList(strID);
				txtCat = (TextView) findViewById(R.id.txtCat);
				// Binding data
				adapter1 = new ArrayAdapter<String>(act,
						android.R.layout.simple_list_item_1, List);
				lv.setAdapter(adapter1);
			}

			else {

				Toast.makeText(getApplicationContext(),
						"No internet connection", Toast.LENGTH_LONG).show();

			}

		} catch (Exception e) {

			// Connectivity is checked again here. Only when online does the screen switch to the
			// error page and close.
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

			if (activeNetwork != null && activeNetwork.isConnected()) {
				Bundle basket = new Bundle();
				basket.putString("error", "Unknown Error");
				Intent q = new Intent(RechargeReportSearchByPINActivity.this,
						ErrorPageActivity.class);
				q.putExtras(basket);
				startActivity(q);
				finish();

			} else {

				Toast.makeText(getApplicationContext(),
						"No internet connection", Toast.LENGTH_LONG).show();

			}

		}

		// Set up even when the try block failed, so the List check in onClick is what keeps the
		// button inert.
		btnMenuList2 = (ImageButton) findViewById(R.id.btnMenuReport);

		btnMenuList2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// nothing to report when no dealer's details were loaded (e.g. the page opened offline)
				if (List == null || List.isEmpty())
					return;

				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

				if (activeNetwork != null && activeNetwork.isConnected()) {

					// The SOAP call runs on its own thread while this activity starts the feedback
					// page and finishes.
					Thread thread = new Thread(runnable1);
					thread.start();
					// The check above guarantees at least one row here.
					String strData = List.get(0).toString();
					Bundle basket = new Bundle();
					basket.putString("strData", strData);
					Intent q = new Intent(RechargeReportSearchByPINActivity.this,
							CustFeedbackActivity.class);
					q.putExtras(basket);
					startActivity(q);
					finish();

				}

				else {

					Toast.makeText(getApplicationContext(),
							"No internet connection", Toast.LENGTH_LONG)
							.show();

				}

			}
		});

		// the progress bar is not set when offline or when setup failed early
		if (mProgress != null)
			mProgress.setVisibility(View.INVISIBLE);
	}

	/**
	 * Sends the subscriber ID from PinDatabaseHelper, the retailer ID, the passed-in address,
	 * state, city and PIN code, and a fixed app name to RechargeRetailerNotFoundVersion5A1.
	 */
	private Runnable runnable1 = new Runnable() {
		@Override
		public void run() {

			try {

				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

				if (activeNetwork != null && activeNetwork.isConnected()) {

					SoapObject request1 = new SoapObject(NAMESPACE, METHOD_NAME1);
					request1.addProperty("strSubsID", pb.getScn());
					request1.addProperty("strRetailerID", strID);
					request1.addProperty("strRetailerDetails", strAddrs);
					request1.addProperty("strState", strState1);
					request1.addProperty("strCity", strCity1);
					request1.addProperty("strpincode", strPinCode1);
					request1.addProperty("strAppName", "Android1.4.7");

					SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					// With dotNet set, ksoap2 writes the request in the form ASP.NET web services
					// expect.
					envelope1.dotNet = true;

					envelope1.setOutputSoapObject(request1);

					HttpTransportSE androidHttpTransport1 = new HttpTransportSE(
							URL1);

					androidHttpTransport1.call(SOAP_ACTION1, envelope1);
					// The return value is a string of XML, which XMLParser turns into a DOM
					// document.
					Object response1 = envelope1.getResponse();

					resultsRequestSOAP1 = response1.toString();
					

					String xml=resultsRequestSOAP1;
					XMLParser parser = new XMLParser(); 
					
					final Document doc = parser.getDomElement(xml); 
					// The parsed document is read on the main thread, because this path may start
					// an activity and show a toast.
					act.runOnUiThread(new Runnable() {
						public void run() {
							Element e = (Element)doc.getElementsByTagName(KEY_ITEM1).item(0);
									String strResponsetext1 =parser.getValue(e, KEY_RESPONSETEXT1); 
									String strResponsecode1 =parser.getValue(e, KEY_RESPONSECODE1); 
									
									// A code of "1" shows the reply text on the error page and as
									// a toast. Any other code only stores it in strMsg.
									if (strResponsecode1.equals(("1"))) {
										
										
										Bundle basket = new Bundle();
										basket.putString("error", strResponsetext1);
										Intent q = new Intent(RechargeReportSearchByPINActivity.this,
												ErrorPageActivity.class);
										q.putExtras(basket);
										startActivity(q);
										Toast.makeText(RechargeReportSearchByPINActivity.this, strResponsetext1, Toast.LENGTH_LONG).show();
									}
									
								

									else
									{
										strMsg=strResponsetext1;
												
				
										
									}
								
							}
						});
		

				}

				else {

					Toast.makeText(getApplicationContext(),
							"No internet connection", Toast.LENGTH_LONG)
							.show();

				}

			} catch (Exception e) {

				// A network, SOAP or parsing exception leads to the error page with a generic
				// message, and the screen is finished.
				Bundle basket = new Bundle();
				basket.putString("error", "Unknown Error");
				Intent q = new Intent(RechargeReportSearchByPINActivity.this,
						ErrorPageActivity.class);
				q.putExtras(basket);
				startActivity(q);
				finish();
			}

		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

			// Online, back goes to RechargeLocatorActivity.
			if (activeNetwork != null && activeNetwork.isConnected()) {

				switch (keyCode) {

				case KeyEvent.KEYCODE_BACK:

					Intent q = new Intent(RechargeReportSearchByPINActivity.this,
							RechargeLocatorActivity.class);
					startActivity(q);
					finish();
					return true;

				}

				return super.onKeyDown(keyCode, event);

			}

			else {

				// Offline, a toast is shown and back goes to CustomerCareActivity instead.
				Toast.makeText(getApplicationContext(),
						"No internet connection", Toast.LENGTH_LONG).show();

				switch (keyCode) {

				case KeyEvent.KEYCODE_BACK:

					Intent q = new Intent(RechargeReportSearchByPINActivity.this,
							CustomerCareActivity.class);
					startActivity(q);
					finish();
					return true;

				}

				return super.onKeyDown(keyCode, event);

			}

		}

		return super.onKeyDown(keyCode, event);

	}

}
