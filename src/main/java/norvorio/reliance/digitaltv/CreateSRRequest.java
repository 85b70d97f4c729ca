/*
 * Fetches service-request sub-types from a SOAP web service, stores them through SubTypeDataHelper
 * and lists them; tapping one stores its ID through SRDBHelper and opens CustomerMessgaeActivity.
 * onCreate builds the helpers and views, then starts runnable on a background thread. That thread
 * makes the blocking call and posts XML parsing and list filling back to the UI thread. A second
 * thread drives the progress bar through a Handler. Each stage checks connectivity first, failures
 * lead to ErrorPageActivity with an "error" extra, and Back always returns to
 * CustomerCareActivity.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreateSRRequest extends Activity {
	ArrayList<String> srrequestlist;
	ListView srrequestlistview;
	ArrayAdapter<String> dataadapter, da;
	TextView txtreq, txtSteps, txtDesc;
	String Sub_Type, SCN, SRID, Ecode;
	ImageButton imgbtnNxt;
	int count = 0;
	PinDatabaseHelper getSCNDB;
	SRDBHelper sr, sdb;
	HomeDBHelper hdb;
	/**
	 * SOAP_ACTION is NAMESPACE followed by METHOD_NAME; both are sent with every call made by
	 * runnable.
	 */
	private static final String SOAP_ACTION = "http://tempuri.org/GetSRDetailsVersion5A1";
	private static final String METHOD_NAME = "GetSRDetailsVersion5A1";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "https://203.0.113.10/TroubleShooting_WS_Phase7A/Troubleshooting.asmx";
	static final String KEY_ITEM = "Table"; // parent node
	static final String KEY_Sub_Type = "Sub_Type";
	static final String KEY_ServiceRequestID = "ServiceRequestID";
	Activity act;
	XMLParser parser;
	/**
	 * Each response holds one ResponseMessage element, and its ResponseCode decides between
	 * listing the Table rows and showing the error page.
	 */
	static final String KEY_ITEM1 = "ResponseMessage";
	static final String KEY_ResponseCode = "ResponseCode";
	static final String KEY_ResponseText = "ResponseText";
	LazyAdapter_SelfHelp adapter;

	SubTypeDataHelper db;

	/**
	 * Written by the background thread just before it posts the UI runnable that reads it, so the
	 * UI side always sees the latest response.
	 */
	private String resultsRequestSOAP;

	private ProgressBar mProgress;
	private int mProgressStatus = 0;

	// Advances the progress bar by one step per second until it reaches 100
	private Runnable myThread = new Runnable() {

		// The Handler is created while the activity object is constructed on the main thread, so
		// handleMessage runs there and may touch mProgress.
		Handler myHandle = new Handler() {
			public void handleMessage(Message msg) {
				mProgressStatus++;
				mProgress.setProgress(mProgressStatus);
			}
		};

		public void run() {
			// Each message adds one to mProgressStatus on the main thread, so at one message per
			// second the bar fills in about 100 seconds; the loop stops once the handler has
			// pushed the status to 100.
			while (mProgressStatus < 100) {
				try {
					myHandle.sendMessage(myHandle.obtainMessage());
					Thread.sleep(1000);

				} catch (Throwable t) {

				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.srrequestpage);
		try {
			
			
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMgr.getActiveNetworkInfo();
			// The helpers, views, fetch thread and click listener are all set up only when a
			// network is connected; offline, the screen stays empty apart from a toast.
			if (info != null && info.isConnected()) {
			act = this;
			getSCNDB = new PinDatabaseHelper(this);
			sr = new SRDBHelper(this);
			hdb = new HomeDBHelper(this);
			db = new SubTypeDataHelper(this);
			sdb = new SRDBHelper(this);

			TextView txtCname = (TextView) findViewById(R.id.txtCname);
			String CNAME = hdb.getCname();
			// Long names are cut to fit the header: a 20-character name shows its first 15
			// characters plus "...", 18 in all, while names of 15 characters or fewer are shown
			// unchanged.
			if (CNAME.length() > 15) {

				txtCname.setText(CNAME.substring(0, 15).concat("..."));
			} else {
				txtCname.setText(CNAME);
			}

			mProgress = (ProgressBar) findViewById(R.id.progressBarHelp);

			Thread thread = new Thread(myThread);
			thread.start();

			parser = new XMLParser();

			srrequestlistview = (ListView) findViewById(R.id.srrequestlist);
			// getSCNDB, db, parser and srrequestlistview are all assigned before this thread
			// starts, because runnable and the UI work it posts use them. The call runs off the
			// main thread because Android rejects network access on the main thread.
			Thread thread1 = new Thread(runnable);
			thread1.start();
			
			// Progress Bar
			mProgress.setVisibility(View.INVISIBLE);
			Toast.makeText(CreateSRRequest.this, "Loading...",
					Toast.LENGTH_LONG).show();

			srrequestlistview
					.setOnItemClickListener(new OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
							NetworkInfo info = conMgr.getActiveNetworkInfo();
							if (info != null && info.isConnected()) {
							String strSubType = arg0
									.getItemAtPosition(arg2).toString();
							Bundle basket = new Bundle();

							// sdb is emptied first, so after the add below it holds exactly one
							// record, for the tapped sub-type.
							sdb.clearDb();
							ArrayList<String> GetIDlist = new ArrayList<String>();
							GetIDlist = db.GetIDs(strSubType);

							// Takes the first ID stored for this sub-type; an empty list makes
							// get(0) throw, and because the click arrives after onCreate has
							// returned, onCreate's catch does not cover it.
							String strID1 = GetIDlist.get(0);

							// Only the last argument carries data from the list; the other five
							// are the literal "Test".
							sdb.addSR("Test", "Test", "Test", "Test", "Test",
									strID1);

							basket.putString("strSubType", strSubType);
							// code for redirecting
							Intent q = new Intent(CreateSRRequest.this,
									CustomerMessgaeActivity.class);
							q.putExtras(basket);
							startActivity(q);
							} else {
								Toast.makeText(getApplicationContext(),
										"No internet connection",
										Toast.LENGTH_LONG).show();
							}
						}
					});
			} else {
				Toast.makeText(getApplicationContext(),
						"No internet connection", Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {

			// Setup failures open the error page and close this screen only when online; offline,
			// a toast is shown and the activity stays open.
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMgr.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				Bundle basket = new Bundle();
				basket.putString("error", "Unknown Error");
				Intent q = new Intent(CreateSRRequest.this,
						ErrorPageActivity.class);
				q.putExtras(basket);
				startActivity(q);
				finish();

			} else {
				Toast.makeText(getApplicationContext(),
						"No internet connection", Toast.LENGTH_LONG).show();
			}
		}
	}

	private Runnable runnable = new Runnable() {
		public void run() {
			try {
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = conMgr.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					SCN = getSCNDB.getScn();
					// The request always carries the fixed values "abc" for strSubType and "1" for
					// strSRID.
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
					// Add the property to request object

					request.addProperty("strSubType", "abc");
					request.addProperty("strSRID", "1");

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					// dotNet mode makes ksoap2 encode the parameters the way an ASP.NET .asmx
					// service expects.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					// Invoke web service
					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							URL);

					// Blocking call; any network or SOAP failure throws into the catch at the
					// bottom of run.
					androidHttpTransport.call(SOAP_ACTION, envelope);
					Object response = envelope.getResponse();

					resultsRequestSOAP = response.toString();
					System.out.print(resultsRequestSOAP);

					// Parsing and list filling run on the UI thread because views may only be
					// changed there. Exceptions raised inside this posted runnable are not caught
					// by the surrounding try, since it runs later on another thread.
					act.runOnUiThread(new Runnable() {
						public void run() {

							String xml = resultsRequestSOAP;
							Document doc = parser.getDomElement(xml);

							NodeList nl1 = doc
									.getElementsByTagName(KEY_ITEM1);
							Element e1 = (Element) nl1.item(0);

							String strResponseCode = parser.getValue(e1,
									KEY_ResponseCode);

							// ResponseCode "1" means failure, and its ResponseText becomes the
							// error message; any other value is treated as success.
							if (!strResponseCode.equals("1")) {

								NodeList n = doc.getElementsByTagName(KEY_ITEM);
								int Count = n.getLength();
								// The table is cleared before inserting, so it reflects only this
								// response: three Table elements give exactly three (Sub_Type,
								// ServiceRequestID) rows.
								db.clearDb();
								for (int i = 0; i < Count; i++) {
									Element e3 = (Element) n.item(i);
									Sub_Type = parser.getValue(e3, KEY_Sub_Type);
									db.addSubType(

									parser.getValue(e3, KEY_Sub_Type),

									parser.getValue(e3, KEY_ServiceRequestID));
								}
								ArrayList<String> subtypes = new ArrayList<String>();
								// The list shows what GetSubType1 reads back from the table, not
								// the XML directly, and the click handler looks IDs up by this
								// same text.
								subtypes = db.GetSubType1();

								dataadapter = new ArrayAdapter<String>(
										CreateSRRequest.this,
										android.R.layout.simple_list_item_1,
										subtypes);

								srrequestlistview.setAdapter(dataadapter);

							} else {
								// Unlike the catch paths, the error page opens here without
								// finishing this activity, so Back from it returns to this screen.
								Bundle basket = new Bundle();
								basket.putString("error", parser.getValue(e1,
										KEY_ResponseText));
								Intent q = new Intent(CreateSRRequest.this,
										ErrorPageActivity.class);
								q.putExtras(basket);
								startActivity(q);

							}

						}
					});
				} else {
					Toast.makeText(getApplicationContext(),
							"No internet connection", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {

				// A failure anywhere in the fetch shows a generic error and finishes this screen,
				// whether or not the network is still up.
				Bundle basket = new Bundle();
				basket.putString("error", "Unknown Error");
				Intent q = new Intent(CreateSRRequest.this, ErrorPageActivity.class);
				q.putExtras(basket);
				startActivity(q);
				finish();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only key-down events are handled. Back goes to CustomerCareActivity whether or not a
		// network is present, and offline a toast is shown first; other keys fall through to the
		// default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMgr.getActiveNetworkInfo();

			if (info != null && info.isConnected()) {
				switch (keyCode) {

				case KeyEvent.KEYCODE_BACK:
					Intent q = new Intent(CreateSRRequest.this,
							CustomerCareActivity.class);
					startActivity(q);
					finish();
					return true;

				}
			} else {
				Toast.makeText(getApplicationContext(),
						"No internet connection", Toast.LENGTH_LONG).show();
				switch (keyCode) {

				case KeyEvent.KEYCODE_BACK:
					Intent q = new Intent(CreateSRRequest.this,
							CustomerCareActivity.class);
					startActivity(q);
					finish();
					return true;

				}

			}

		}
		return super.onKeyDown(keyCode, event);
	}
}
