/*
 * Lists the channels that a SOAP web service reports as most viewed for the stored subscriber, and
 * opens the programme list for the one tapped. onCreate checks connectivity, then starts two
 * background threads. One nudges a progress bar once a second through a Handler on the main
 * thread; the other calls the service and passes the response string to the UI thread for XML
 * parsing. The parsed names go into channelList, which backs the adapter and also resolves list
 * positions on click. A failed call, or a response code of "1", sends the user to
 * ErrorPageActivity with a message.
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

public class TopViewedActivity extends Activity {
	// All static variables
	static final String KEY_CHANNELNAME = "CHANNELNAME";
	ImageButton btnBack;
	/**
	 * Tag names read from the response XML: each Table element holds one CHANNELNAME, and the
	 * first ResponseMessage holds the status code and text.
	 */
	static final String KEY_ITEM = "Table";
	static final String KEY_ITEM1 = "ResponseMessage";
	static final String KEY_ResponseCode = "ResponseCode";
	static final String KEY_ResponseText = "ResponseText";
	LazyAdapter_channel adapter;
	DatabaseHelper db;
	HomeDBHelper hdb;
	private ProgressBar mProgress;
	/**
	 * Raised only on the main thread by the handler; the progress thread reads it to decide when
	 * to stop.
	 */
	private int mProgressStatus = 0;

	private static final String METHOD_NAME = "GetTopViewedChannels";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "https://203.0.113.10/Metadata_WS_Phase6A/metadata.asmx";
	private static final String SOAP_ACTION = "http://tempuri.org/GetTopViewedChannels";

	int stepcount = 0;
	RelativeLayout mainLayout2;
	TextView txtCat;
	ListView TopViewedListView;
	ArrayList<String> channelList;
	XMLParser parser;
	/**
	 * Written by the service thread and then read inside the runOnUiThread block that this thread
	 * posts.
	 */
	private String resultsRequestSOAP;
	Activity act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topviewedpage);
		// Kept so the anonymous runnables can reach the activity as a Context and post to its UI
		// thread.
		act = this;
		try {
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo i = conMgr.getActiveNetworkInfo();
			if (i != null && i.isConnected()) {
				db = new DatabaseHelper(this);

				hdb = new HomeDBHelper(this);

				TextView txtCname = (TextView) findViewById(R.id.txtCname);
				String CNAME = hdb.getCname();
				// Names longer than 15 characters are cut: a 20-character name shows only its
				// first 15.
				if (CNAME.length() > 15) {
					txtCname.setText(CNAME.substring(0, 15));

				} else {
					txtCname.setText(CNAME);

				}
				mProgress = (ProgressBar) findViewById(R.id.pbTopViewed);
				new Thread(myThread).start();
				TopViewedListView = (ListView) findViewById(R.id.lvTopViewed);

				channelList = new ArrayList<String>();

				parser = new XMLParser();
				// Started only after channelList and parser exist, because the parsing posted back
				// to the UI thread uses both.
				Thread thread = new Thread(runnable);
				thread.start();

				TopViewedListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								try {
									Bundle basket = new Bundle();
									// arg2 is the tapped position, which matches channelList
									// because the adapter is built from that same list.
									basket.putString("channel",
											channelList.get(arg2));
									basket.putString("category", "Top Viewed");

									Intent q = new Intent(
											TopViewedActivity.this,
											ProgramsActivity.class);
									q.putExtras(basket);
									startActivity(q);
									finish();

								} catch (Exception e) {
									// If building or starting the intent fails, the activity
									// restarts itself and loads the list again.
									Intent q = new Intent(
											TopViewedActivity.this,
											TopViewedActivity.class);

									startActivity(q);
									finish();

								}

							}
						});
			} else {
				// When offline, no threads start and the list stays empty; the back button below
				// is still wired.
				Toast.makeText(getApplicationContext(),
						"No internet connection", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {

			// Any exception during setup leaves the page for the error screen with a generic
			// message.
			Intent q = new Intent(TopViewedActivity.this,
					ErrorPageActivity.class);
			q.putExtra("error", "Unknown Error");
			startActivity(q);
			finish();
		}

		btnBack = (ImageButton) findViewById(R.id.btnTVBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The on-screen back button goes explicitly to GuideActivity, while the hardware
				// back key only finishes.
				Intent q = new Intent(TopViewedActivity.this,
						GuideActivity.class);
				startActivity(q);
				finish();
			}
		});

	}

	private Runnable myThread = new Runnable() {
		// This Handler is created while the activity is constructed on the main thread, so
		// handleMessage runs there and may touch mProgress.
		Handler myHandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mProgressStatus++;
				mProgress.setProgress(mProgressStatus);
			}
		};

		@Override
		public void run() {
			// One message is sent each second, so the bar reaches 100 after about 100 seconds. The
			// loop does not stop when data arrives; the bar is only hidden.
			while (mProgressStatus < 100) {
				try {
					myHandle.sendMessage(myHandle.obtainMessage());
					Thread.sleep(1000);
				} catch (Throwable e) {

				}
			}
		}
	};

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			// The subscriber id comes from PinDatabaseHelper and is sent with a fixed app-name
			// string.
			request.addProperty("strSubsID", new PinDatabaseHelper(act).getScn());
			request.addProperty("strAppName", "Android1.4.7");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// With dotNet set, ksoap2 serialises the request in the form expected by .NET ASMX
			// services.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpTransport = new HttpTransportSE(URL);

			try {

				// This call blocks, which is why it runs on this background thread and not the UI
				// thread.
				httpTransport.call(SOAP_ACTION, envelope);
				resultsRequestSOAP = envelope.getResponse().toString();
				System.out.print(resultsRequestSOAP);
				// DOM parsing and adapter setup are posted to the UI thread because the ListView
				// may only be touched there.
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String xml = resultsRequestSOAP;
						Document doc = parser.getDomElement(xml); // getting DOM
																	// element

						NodeList nle = doc.getElementsByTagName(KEY_ITEM1);
						// Only the first ResponseMessage element is read for the status code.
						Element e1 = (Element) nle.item(0);
						String response = parser.getValue(e1, KEY_ResponseCode);

						// Any code other than "1", including an empty one, is treated as success
						// and the channel list is filled.
						if (!response.equals("1"))

						{

							NodeList nl = doc.getElementsByTagName(KEY_ITEM);

							// looping through all <Table> nodes
							for (int i = 0; i < nl.getLength(); i++) {

								Element e = (Element) nl.item(i);
								channelList.add(parser.getValue(e,
										KEY_CHANNELNAME));

							}

							// creating new adapter
							adapter = new LazyAdapter_channel(act, channelList);
							// setting the adapter to listview
							TopViewedListView.setAdapter(adapter);
							// The bar is hidden once the list is shown, although the progress
							// thread keeps counting.
							mProgress.setVisibility(View.INVISIBLE);
						} else {
							// The service's ResponseText is passed on as the error message.
							Bundle basket = new Bundle();
							basket.putString("error",
									parser.getValue(e1, KEY_ResponseText));
							Intent q = new Intent(TopViewedActivity.this,
									ErrorPageActivity.class);
							q.putExtras(basket);
							startActivity(q);
							finish();

						}
					}
				});

			} catch (Exception e) {
				// Exceptions from the call or from reading the response end here, before anything
				// is posted to the UI thread.
				Intent q = new Intent(TopViewedActivity.this,
						ErrorPageActivity.class);
				q.putExtra("error", "Unknown Error");
				startActivity(q);
				finish();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (event.getAction()) {

		case KeyEvent.ACTION_DOWN:
			switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
				// Hardware back just closes this screen and opens nothing else.
				finish();
				result = true;
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
			}
			break;
		case KeyEvent.ACTION_UP:
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

}
