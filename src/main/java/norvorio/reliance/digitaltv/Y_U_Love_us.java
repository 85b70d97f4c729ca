/*
 * Shows the list of feature cards fetched from a SOAP service, with a timed progress bar that runs
 * while the list loads. onCreate sets up the views and the DBHelper, then starts two background
 * threads: a fetch runnable and a progress ticker. The fetch runnable checks connectivity and
 * calls GetRDTVFeatures. It parses the reply into a DOM and then posts to the UI thread, which
 * checks the response code and either fills the database and binds LazyAdapter_Loveus, or opens
 * ErrorPageActivity. The home button and the back key both return to NotACustActivity and close
 * this screen.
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

public class Y_U_Love_us extends Activity {

	/**
	 * Local store that parsed feature rows are written into and read back from before the list is
	 * bound.
	 */
	DBHelper db;
	ListView lvFeatures;
	ArrayList<String> ReasonsList;
	LazyAdapter_Loveus adapter;
	/**
	 * Tag of each repeating record in the parsed response; the first record also carries the
	 * response code and response text.
	 */
	static final String KEY_ITEM = "Table"; 
	static final String KEY_RESPONSECODE = "ResponseCode";
	static final String KEY_RESPONSETEXT = "ResponseText";
	static final String KEY_IMAGENAME = "IMAGENAME";
	static final String KEY_HEADING = "HEADING";
	static final String KEY_DESCRIPTION = "DESCRIPTION";
	ImageButton btnloveusHome;


	private static final String NAMESPACE = "http://tempuri.org/";										// Soap Namespace
	private static final String URL = "https://203.0.113.10/FeaturesOfRDTV_Phase6A/FeaturesOfRDTV.asmx";		// Service URL

	/**
	 * SOAP action value; it must pair with METHOD_GetRDTVFeatures under NAMESPACE for the call to
	 * match the service operation.
	 */
	private static final String SOAP_GetRDTVFeatures = "http://tempuri.org/GetRDTVFeatures";
	private static final String METHOD_GetRDTVFeatures = "GetRDTVFeatures";
	/**
	 * Set in onCreate so the worker thread can post UI work through runOnUiThread.
	 */
	Activity act;
	private ProgressBar mProgress;
	/**
	 * Shared counter: the handler increments it on the UI thread, and the ticker loop stops once
	 * it reaches 100.
	 */
	private int mProgressStatus = 0;
	int stepcount = 0;
	String IMAGENAME;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuloveus); // content xml

		try {
			// act, db and ReasonsList are assigned before the fetch thread starts because the
			// runnable uses them; mProgress is looked up afterwards, but the fetch thread only
			// touches it inside work posted to the UI thread, which runs after onCreate returns.
			act = this;
			db = new DBHelper(this);
			lvFeatures = (ListView) findViewById(R.id.lvRDTVFeatures);
			ReasonsList = new ArrayList<String>();

			// Fetch the features in a background thread
			Thread thread = new Thread(runnable);
			thread.start();

			mProgress = (ProgressBar) findViewById(R.id.progressBarchannel);

			// Advance the progress bar in a background thread
			new Thread(myThread).start();

			btnloveusHome = (ImageButton) findViewById(R.id.btnloveusHome);
			btnloveusHome.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Intent q = new Intent(Y_U_Love_us.this,
							NotACustActivity.class);
					startActivity(q);
					finish();
				}
			});

		} catch (Exception e) {
			// Any failure while wiring the views sends the user to the error page with a fixed
			// message and closes this screen.
			Bundle basket = new Bundle();

			basket.putString("error", "Reg page error");
			Intent q = new Intent(Y_U_Love_us.this, ErrorPageActivity.class);

			q.putExtras(basket);
			startActivity(q);
			finish();
		}
	}

	/**
	 * String form of the SOAP result, written by the fetch runnable before parsing.
	 */
	private String resultsRequestSOAP;

	/**
	 * Runs off the UI thread, where it does the network call and XML parsing; reading the DOM,
	 * writing to the database and updating views are posted to the UI thread.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				// Without a connected active network the service is never called; the user gets a
				// toast and is sent to NotACustActivity.
				if (activeNetwork != null && activeNetwork.isConnected()) {

					SoapObject request = new SoapObject(NAMESPACE,
							METHOD_GetRDTVFeatures); // METHOD
					String strAppName = "Android1.4.7";
					request.addProperty("strAppName", strAppName);

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					// dotNet mode makes ksoap2 format the request the way ASMX services expect.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							URL);
					androidHttpTransport
							.call(SOAP_GetRDTVFeatures, envelope); // SOAP
																	// Action

					Object response = envelope
							.getResponse(); // get response
					// The string form of the result is the XML table text that XMLParser turns
					// into a DOM.
					resultsRequestSOAP = response.toString();
					System.out.print(resultsRequestSOAP);

					String xml = resultsRequestSOAP;
					XMLParser parser = new XMLParser();
					System.out.println(xml);
					Document doc = parser.getDomElement(xml);

					act.runOnUiThread(new Runnable() {
						@SuppressLint({ "NewApi", "NewApi" })
						@Override
						public void run() {
							// Only the first Table element is checked: a ResponseCode of "1" takes
							// the error branch, and any other value is treated as success.
							NodeList nl = doc.getElementsByTagName(KEY_ITEM);
							Element e1 = (Element) nl.item(0);
							String strErrorCode = parser.getValue(e1,
									KEY_RESPONSECODE);
							if (!strErrorCode.equals("1")) {

								// Iterate through each <Table> and get the
								// values of nodes and store them in the database
								int Count = nl.getLength();
								// Every Table, including the first, is stored; for example, three
								// Table nodes lead to three addReasons calls.
								for (int i = 0; i < Count; i++) {
									Element e = (Element) nl.item(i);
									db.addReasons(parser.getValue(e,
											KEY_IMAGENAME), parser.getValue(e,
											KEY_HEADING), parser.getValue(e,
											KEY_DESCRIPTION));

								}

								// The adapter is fed from GetAll rather than directly from the
								// parsed nodes.
								ReasonsList = db.GetAll();
								adapter = new LazyAdapter_Loveus(Y_U_Love_us.this,
										ReasonsList);
								lvFeatures.setAdapter(adapter);
								// Hiding the bar marks the load as done visually; the ticker
								// thread keeps counting until it reaches 100.
								mProgress.setVisibility(View.INVISIBLE);

							} else {
								// ResponseText is put in front of the error message; unlike the
								// other failure paths, this one does not call finish.
								Bundle basket = new Bundle();
								String strRegError = parser.getValue(e1,
										KEY_RESPONSETEXT);
								basket.putString("error", strRegError + " "
										+ "Reg page error");
								Intent q = new Intent(Y_U_Love_us.this,
										ErrorPageActivity.class);

								q.putExtras(basket);
								/* Sending data to another Activity */
								startActivity(q);
							}

						}
					});
				} else {

					// Toasts must be shown from the UI thread
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),
									"No internet connection", Toast.LENGTH_LONG)
									.show();
						}
					});
					// Navigation happens on this worker thread, right after the toast is posted.
					Intent q = new Intent(Y_U_Love_us.this,
							NotACustActivity.class);
					startActivity(q);
					finish();
				}
			} catch (XmlPullParserException ex) {

				// XML parse failures show a generic error page; any other exception, such as a
				// transport failure, quietly returns to NotACustActivity.
				Bundle basket = new Bundle();
				basket.putString("error", "Unknown Error");
				Intent q = new Intent(Y_U_Love_us.this, ErrorPageActivity.class);
				q.putExtras(basket);
				startActivity(q);
				finish();
			} catch (Exception e) {

				Intent q = new Intent(Y_U_Love_us.this, NotACustActivity.class);
				startActivity(q);
				finish();
			}
		}
	};

	/**
	 * Back always opens NotACustActivity and finishes this screen, whether or not a network is
	 * connected; other keys and non-down actions go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// handles the back key, passes other keys on

		boolean returnVal = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Checking for internet connectivity
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isConnected()) {
				switch (keyCode) {

				case KeyEvent.KEYCODE_BACK:
					Intent q = new Intent(Y_U_Love_us.this,
							NotACustActivity.class);
					startActivity(q);
					finish();
					returnVal = true;
					break;

				default:
					returnVal = super.onKeyDown(keyCode, event);
					break;

				}
			} else {
				switch (keyCode) {

				case KeyEvent.KEYCODE_BACK:
					Intent q = new Intent(Y_U_Love_us.this,
							NotACustActivity.class);
					startActivity(q);
					finish();
					returnVal = true;
					break;

				default:
					returnVal = super.onKeyDown(keyCode, event);
					break;

				}

			}
		} else
			returnVal = super.onKeyDown(keyCode, event);

		return returnVal;
	}

	/**
	 * Ticker: posts one message per second to a Handler created along with the activity, and each
	 * message moves the bar forward by one; after about 100 ticks the loop ends.
	 */
	private Runnable myThread = new Runnable() {

		Handler myHandle = new Handler() {
			public void handleMessage(Message msg) {
				mProgressStatus++;
				mProgress.setProgress(mProgressStatus);
			}
		};

		public void run() {
			{
				while (mProgressStatus < 100) {
					try {
						// Interruptions and any other throwable are swallowed, so the loop just
						// carries on with the next tick.
						myHandle.sendMessage(myHandle.obtainMessage());
						Thread.sleep(1000);
					}

					catch (Throwable t) {
					}
				}
			}
		}
	};
}
