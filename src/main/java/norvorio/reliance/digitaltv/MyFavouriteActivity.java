/*
 * Shows the subscriber's favourite channels and lets them open a channel's programmes or go to the
 * favourites editor. After a connectivity check, onCreate reads favourites straight from the local
 * DatabaseHelper store when it already holds categories. When it holds none, a worker thread calls
 * the GetNewCategoriesandChannels SOAP method, fills the store from the returned Table rows, and
 * then builds the list on the UI thread. A second thread ticks a progress bar about once per
 * second while loading. The create and edit buttons both lead to CreateFavouriteActivity, and the
 * back key always returns to GuideActivity.
 */
package norvorio.reliance.digitaltv;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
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
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

public class MyFavouriteActivity extends Activity {
	ListView ChannelsListView;
	LazyAdapter_channel adapter;
	XMLParser parser;
	// DATABASE HELPER OBJECT
	DatabaseHelper ob;
	HomeDBHelper hdb;
	PinDatabaseHelper getSCNDB;
	Activity act;
	ImageButton btnCreate, btnEdit, btnhome;
	TextView txtCat;
	RelativeLayout mainLayout2;
	/**
	 * Raw SOAP response text. The fetch thread writes it, and the UI-thread runnable that thread
	 * posts reads it.
	 */
	private String resultsRequestSOAP;

	/**
	 * Entries shown in the list view. The click listener indexes this field by position, so it is
	 * reassigned together with the adapter on both load paths.
	 */
	ArrayList<String> channelList;
	// XML node keys
	static final String KEY_ITEM = "Table"; // parent node
	static final String KEY_CHANNELUID = "CHANNELUID";
	static final String KEY_CHANNELNAME = "CHANNELNAME";
	static final String KEY_CATEGORY = "CATEGORYNAME";

	// SOAP service specification for exception
	static final String KEY_ITEM1 = "ResponseMessage"; // parent node
	static final String KEY_ResponseCode = "ResponseCode";
	static final String KEY_ResponseText = "ResponseText";

	private static final String METHOD_NAME = "GetNewCategoriesandChannels";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "https://203.0.113.10/Metadata_WS_Phase6A/metadata.asmx";
	private static final String SOAP_ACTION = "http://tempuri.org/GetNewCategoriesandChannels";
	private ProgressBar mProgress;
	/**
	 * Counts handler ticks; the progress thread stops posting once this reaches 100.
	 */
	private int mProgressStatus = 0;
	int stepcount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		setContentView(R.layout.myfavouritepage);
		ob = new DatabaseHelper(this);
		getSCNDB = new PinDatabaseHelper(this);
		hdb = new HomeDBHelper(this);
		// Any exception during setup lands in the catch below, which shows the error page only if
		// a connection is still up.
		try {
			// Internet Connection Checking
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
			NetworkInfo i = conMgr.getActiveNetworkInfo();
			// A null NetworkInfo means no active network: only a toast is shown, the views stay
			// unset and onCreate returns before wiring the buttons.
			if (i != null) {
				if (!i.isConnected())
					Toast.makeText(getApplicationContext(),
							"No internet connection", Toast.LENGTH_LONG).show();
				else {
					btnCreate = (ImageButton) findViewById(R.id.btnCreateFavList);
					btnEdit = (ImageButton) findViewById(R.id.btnEditFavList);

					TextView txtCname = (TextView) findViewById(R.id.txtCname);
					String CNAME = hdb.getCname();
					// Long names are cut to 15 characters plus "...", so a 20-character name shows
					// its first 15 characters followed by the ellipsis.
					if (CNAME.length() > 15) {
						txtCname.setText(CNAME.substring(0, 15).concat("..."));
					} else {
						txtCname.setText(CNAME);
					}

					mProgress = (ProgressBar) findViewById(R.id.favpb);

					Thread thread = new Thread(myThread);
					thread.start();

					ChannelsListView = (ListView) findViewById(R.id.lvFavChannels);
					mProgress.setVisibility(View.VISIBLE);
					channelList = new ArrayList<String>();

					// An empty categories table means the store has never been filled from the
					// server, so the fetch runs; otherwise the stored favourites are used without
					// a network call.
					if (ob.getCategories().isEmpty()) {
						parser = new XMLParser();

						Toast.makeText(act, "Loading, please wait....",
								Toast.LENGTH_LONG).show();
						Thread t1 = new Thread(runnable);
						t1.start();
					}
					else {

						channelList = ob.getAllMyFavChannels();
						// Only the first entry is inspected. When it holds the placeholder text,
						// just the create button shows; otherwise just the edit button shows.
						String t = channelList.get(0).toString();
						adapter = new LazyAdapter_channel(this, channelList);
						if (t.toString().contains(
								"Your favourite list is not set")) {
							btnCreate.setVisibility(View.VISIBLE);
							btnEdit.setVisibility(View.GONE);
						} else {
							btnCreate.setVisibility(View.GONE);
							btnEdit.setVisibility(View.VISIBLE);
						}
						ChannelsListView.setAdapter(adapter);

					}

					// listening for item click from listview
					ChannelsListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {

									// The placeholder row is ignored on click. Any other row opens
									// ProgramsActivity with its name and the fixed category "My
									// Favourite".
									if (channelList
											.get(position)
											.toString()
											.contains(
													"Your favourite list is not set")) {

									} else {
										Bundle ChannelName = new Bundle(); // to carry data
										ChannelName.putString("channel",
												channelList.get(position)
														.toString());
										ChannelName.putString("category",
												"My Favourite");
										// instantiating intent to carry data
										// from one activity to another
										Intent go = new Intent(
												MyFavouriteActivity.this,
												ProgramsActivity.class);
										go.putExtras(ChannelName);
										startActivity(go);

									}
								}
							});
				} // internet connectivity
			} else {
				Toast.makeText(getApplicationContext(),
						"No internet connection", Toast.LENGTH_LONG).show();
			}
		} catch (Exception ex) {
			// Connectivity is checked again so that an offline failure only toasts, while an
			// online failure opens ErrorPageActivity with "Unknown Error" and finishes this
			// screen.
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
			NetworkInfo i = conMgr.getActiveNetworkInfo();
			if (i != null) {
				if (!i.isConnected())
					Toast.makeText(getApplicationContext(),
							"No internet connection", Toast.LENGTH_LONG).show();
				else {
					Bundle basket = new Bundle();
					basket.putString("error", "Unknown Error");
					Intent intent = new Intent(this, ErrorPageActivity.class);
					intent.putExtras(basket);
					startActivity(intent);
					finish();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"No internet connection", Toast.LENGTH_LONG).show();

			}
		}

		// views are not set up when there was no connection
		if (btnCreate == null || btnEdit == null || mProgress == null)
			return;

		// Both buttons check connectivity again at click time and finish this activity after
		// starting the editor, which removes this screen from the back stack.
		btnCreate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Internet Connection Checking
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
				NetworkInfo i = conMgr.getActiveNetworkInfo();
				if (i != null) {
					if (!i.isConnected())
						Toast.makeText(getApplicationContext(),
								"No internet connection", Toast.LENGTH_LONG)
								.show();
					else {
						// opening intent of CreateFavourite Activity
						Intent go = new Intent(MyFavouriteActivity.this,
								CreateFavouriteActivity.class);
						// ending this intent
						startActivity(go);
						finish();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"No internet connection", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Internet Connection Checking
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
				NetworkInfo i = conMgr.getActiveNetworkInfo();
				if (i != null) {
					if (!i.isConnected())
						Toast.makeText(getApplicationContext(),
								"No internet connection", Toast.LENGTH_LONG)
								.show();
					else {
						// opening intent of CreateFavourite Activity
						Intent go = new Intent(MyFavouriteActivity.this,
								CreateFavouriteActivity.class);
						// ending this intent
						startActivity(go);
						finish();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"No internet connection", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		// Hides the bar at the end of setup. The fetch path also hides it after building the list.
		mProgress.setVisibility(View.INVISIBLE);

	}

	// Progress bar updater for load time
	private Runnable myThread = new Runnable() {
		// Posts one message every 1000 ms. The main-thread handler increments mProgressStatus, so
		// the loop ends after about 100 ticks, roughly 100 seconds. Exceptions are swallowed and
		// the loop continues.
		public void run() {
			while (mProgressStatus < 100) {

				try {
					myHandle.sendMessage(myHandle.obtainMessage());
					Thread.sleep(1000);
				} catch (Throwable t) {

				}
			}

		}

		// Created during activity construction on the main thread, so the no-argument Handler
		// binds to the main Looper and handleMessage may touch mProgress.
		Handler myHandle = new Handler() {

			public void handleMessage(Message msg) {
				mProgressStatus++;
				mProgress.setProgress(mProgressStatus);

			}
		};

	};

	// -------------------------Fetch details from WebService
	private Runnable runnable = new Runnable() {
		// Runs on its own thread, so the blocking SOAP call stays off the UI thread.
		public void run() {
			try {

				// Internet Connection Checking
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
				NetworkInfo i = conMgr.getActiveNetworkInfo();
				if (i != null) {
					if (!i.isConnected())
						Toast.makeText(getApplicationContext(),
								"No internet connection", Toast.LENGTH_LONG)
								.show();
					else {
						SoapObject request = new SoapObject(NAMESPACE,
								METHOD_NAME);
						// The value from getScn is sent as strSubsID.
						request.addProperty("strSubsID", getSCNDB.getScn());
						request.addProperty("strAppName", "Android1.4.7");

						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
								SoapEnvelope.VER11);
						// Makes ksoap2 serialise the request in the form .NET ASMX services
						// expect.
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);

						HttpTransportSE androidHttpTransport = new HttpTransportSE(
								URL);

						androidHttpTransport.call(SOAP_ACTION, envelope);

						Object response = envelope.getResponse();
						resultsRequestSOAP = response.toString();

						// DOM parsing, database writes and view updates are posted to the UI
						// thread because views may only be changed there.
						act.runOnUiThread(new Runnable() {
							public void run() {

								Document doc = null;
								Element e = null;

								doc = parser.getDomElement(resultsRequestSOAP); // getting DOM element
								NodeList nl = null;
								nl = doc.getElementsByTagName(KEY_ITEM1);
								Element e1 = (Element) nl.item(0);
								// Success and failure share the response format; only a code of
								// exactly "1" is treated as an error.
								if (parser.getValue(e1, KEY_ResponseCode)
										.equals("1")) {
									Bundle basket = new Bundle();
									basket.putString("error",
											parser.getValue(e1,
													KEY_ResponseText));

									Intent intent = new Intent(
											MyFavouriteActivity.this,
											ErrorPageActivity.class);
									intent.putExtras(basket);
									startActivity(intent);
									finish();
								} else {
									nl = null;
									nl = doc.getElementsByTagName(KEY_ITEM);
									// looping through all item nodes
									for (int i = 0; i < nl.getLength(); i++) {
										e = (Element) nl.item(i);
										ob.addChannel(
												parser.getValue(e,
														KEY_CHANNELNAME),
												parser.getValue(e, KEY_CATEGORY));
										boolean f = ob.CheckMyFavList(
												parser.getValue(e,
														KEY_CHANNELUID),
												parser.getValue(e,
														KEY_CHANNELNAME));
										if (f) {
											ob.addMyFavChannel(
													parser.getValue(e,
															KEY_CHANNELUID),
													parser.getValue(e,
															KEY_CHANNELNAME),
													"false");
										}
									}
									// Reloads from the store after the inserts and applies the
									// same placeholder check as the cached path.
									channelList = ob.getAllMyFavChannels();
									String t = channelList.get(0).toString();
									adapter = new LazyAdapter_channel(act,
											channelList);
									ChannelsListView.setAdapter(adapter);

									if (t.toString().contains(
											"Your favourite list is not set")) {
										btnCreate.setVisibility(View.VISIBLE);
										btnEdit.setVisibility(View.GONE);
									} else {
										btnCreate.setVisibility(View.GONE);
										btnEdit.setVisibility(View.VISIBLE);
									}
									mProgress.setVisibility(View.INVISIBLE);
								}
							}
						});
					} // inet else
				} // null
				else {
					Toast.makeText(getApplicationContext(),
							"No internet connection", Toast.LENGTH_LONG).show();

				}

			} catch (XmlPullParserException e) {
				Bundle basket = new Bundle();
				basket.putString("error", "Unknown Error");
				Intent intent = new Intent(MyFavouriteActivity.this,
						ErrorPageActivity.class);
				intent.putExtras(basket);
				startActivity(intent);
				finish();
			} catch (Exception ex) {
				Intent intent = new Intent(MyFavouriteActivity.this,
						GuideActivity.class);
				startActivity(intent);
				finish();
			}
		}
	};

	/**
	 * Both connectivity branches behave the same: back opens GuideActivity and finishes this
	 * screen, and other keys and non-down events go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Internet Connection Checking
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
			NetworkInfo i = conMgr.getActiveNetworkInfo();
			if (i != null && i.isConnected()) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					Intent ini = new Intent(MyFavouriteActivity.this,
							GuideActivity.class);
					startActivity(ini);
					finish();
					break;
				default:
					ret = super.onKeyDown(keyCode, event);
					break;
				}

			} else {

				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					Intent ini = new Intent(MyFavouriteActivity.this,
							GuideActivity.class);
					startActivity(ini);
					finish();
					break;
				default:
					ret = super.onKeyDown(keyCode, event);
					break;
				}

			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}// end of keyDown
}
