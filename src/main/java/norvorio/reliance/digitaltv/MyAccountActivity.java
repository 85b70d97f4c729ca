/*
 * Shows the subscriber's message inbox. On creation it checks connectivity, starts a progress
 * ticker and starts a background SOAP call that fetches the messages. The XML reply is then parsed
 * on the UI thread into list rows for LazyAdapter_mymsg and into the local message table. Tapping
 * a row sends a mark-as-read call on another thread and opens MyMessages with that message ID; the
 * delete-all button asks for confirmation and then calls a third service that empties the list.
 * The three background runnables share the db helper, the parser and the result string fields, and
 * each one posts its UI work back through act.runOnUiThread.
 */
package norvorio.reliance.digitaltv;

import android.annotation.SuppressLint;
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
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

public class MyAccountActivity extends Activity {
	XMLParser parser;
	RelativeLayout mainLayout1;
	Activity act;
	private ProgressBar mProgress;
	 /**
	  * Tick counter for the progress bar. Only myHandle increments it, on the UI thread; the
	  * myThread loop reads it and stops once it reaches 100.
	  */
	 private int mProgressStatus = 0;
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String METHOD_NAME = "ReadMyMessages";
	private static final String SOAP_ACTION = "http://tempuri.org/ReadMyMessages";
	private static final String METHOD_NAME2 = "UpdateReadMyStatus";
	private static final String SOAP_ACTION2 = "http://tempuri.org/UpdateReadMyStatus";

	private static final String METHOD_NAME3 = "UpdateDeleteAllStatus";
	private static final String SOAP_ACTION3 = "http://tempuri.org/UpdateDeleteAllStatus";

    /**
     * All three requests go to this single endpoint; they differ only in method name and
     * SOAPAction.
     */
    private static final String URL = "https://203.0.113.10/MyAccount_TibcoAPI_WS_Phase6A_Dummy/Service.asmx";
	/**
	 * KEY_ITEM is the repeating element holding one message. KEY_ITEM1 is the status block whose
	 * ResponseCode and ResponseText decide which branch the fetch callback takes.
	 */
	static final String KEY_ITEM = "Table";
	static final String KEY_ITEM1 = "ResponseMessage";

	static final String KEY_ResponseText = "ResponseText";
	static final String KEY_ResponseCode = "ResponseCode";

	/**
	 * Child tags read from each KEY_ITEM element when rows are built and stored.
	 */
	static final String KEY_MESSAGETITLE = "title";
	static final String KEY_MESSAGE = "payload";
	static final String KEY_RECEIVED = "ReceivedDate";
	static final String KEY_MSGID = "MSGID";
	static final String KEY_ISREAD = "ISREAD";
	static final String KEY_ISMOBILE = "ISMOBILE";
	static final String KEY_ISDELETED = "ISDELETED";
	ArrayAdapter<String> messageAa;
	/**
	 * Each map holds a single "MESSAGETITLE" entry that LazyAdapter_mymsg displays. msgList holds
	 * message IDs appended in the same loop, so the same index refers to the same message in both
	 * lists.
	 */
	ArrayList<HashMap<String, String>> messagelist;

	LazyAdapter_mymsg adapter;
	ArrayList<String> msgList;
	HashMap<String, String> map;
	ListView MymsgListView;
	ListView lv;
	TextView txtCname;
	TextView txtAddress;
	TextView txtbalance;
	TextView txtdate;
	TextView txtscn;
	TextView txtStatus;
	TextView txtActDate;
	TextView txtRTN;
	TextView txtOffer;
	String strpushMsg;
	String strMsgID;

	static final String KEY_BALANCE = "CL_BAL";
	static final String KEY_ADDRESS = "ADDRESS1";
	static final String KEY_STATUS = "SERVICE_STATUS";
	static final String KEY_ACTIVATEDATE = "RECHARGE_DT";

	String OFFER;
	String CNAME;
	String ADDRESS;
	String ACTIVATEDATE;
	ImageButton btnDeleteAll;
	ImageButton btnFeedback;

	/**
	 * db supplies the subscriber number and nickname sent with every request, ob receives the
	 * fetched messages, and hdb supplies the customer name.
	 */
	PinDatabaseHelper db;
	DatabaseHelper ob;
	HomeDBHelper hdb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myaccountpage);
		// Any exception from setup lands in the catch below, which opens ErrorPageActivity when
		// online and only shows a toast when offline.
		try {
			hdb = new HomeDBHelper(this);
			ConnectivityManager conMgr = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMgr.getActiveNetworkInfo();
			// When offline only a toast is shown: no threads start and no listeners are attached.
			if (info != null && info.isConnected()) {
				TextView txtCname = (TextView) findViewById(R.id.txtCname);
				parser = new XMLParser();
				act = this;
				mProgress = ((ProgressBar) findViewById(R.id.progressBarMyACC));
				// The ticker starts before the fetch, so the bar advances about one step per
				// second while the request is pending.
				Thread th = new Thread(  myThread );
				th.start();
				btnDeleteAll = (ImageButton) findViewById(R.id.btndeleteall);
				// db and ob are assigned here, before the fetch thread starts further down,
				// because that thread reads both.
				db = new PinDatabaseHelper(this);
				ob = new DatabaseHelper(this);
				db.getScn();
				// Names longer than 15 characters are cut to 15 and followed by "...". A
				// 20-character name therefore shows as 18 characters, while a name of exactly 15
				// shows in full.
				String CNAME = hdb.getCname();
				if (CNAME.length() > 15)
					txtCname.setText(CNAME.substring(0, 15).concat("..."));
				else
					txtCname.setText(CNAME);

				lv = (ListView) findViewById(R.id.listViewMSG);

				// Both lists must exist before the fetch thread starts, because its UI callback
				// appends to them.
				messagelist = new ArrayList<HashMap<String, String>>();

				msgList = new ArrayList<String>();
				Thread thread = new Thread(runnable);
				thread.start();

				lv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(
							android.widget.AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						try {
							ConnectivityManager conMgr = (ConnectivityManager) MyAccountActivity.this
									.getSystemService(Context.CONNECTIVITY_SERVICE);
							NetworkInfo info = conMgr.getActiveNetworkInfo();
							if (info != null && info.isConnected()) 
							{
								// Only the first row is checked. The fetch callback adds the
								// placeholder as the sole row when the server reports no records,
								// and in that case a tap just hides the delete button.
								final HashMap<String, String> selectedItem = messagelist
										.get(0);
								if (selectedItem
										.containsValue("You have 0 messages in your inbox.")) {
									btnDeleteAll.setVisibility(View.INVISIBLE);
								} else {
									btnDeleteAll.setVisibility(View.VISIBLE);
									// The tapped position is looked up in messageAa, which wraps
									// msgList, so the row index maps to a message ID.
									strMsgID = messageAa.getItem(arg2).toString();
									// strMsgID must be set before this thread starts because
									// runnable2 reads it. The call runs in the background while
									// this activity opens MyMessages and finishes.
									Thread th = new Thread(runnable2);
									th.start();

									Bundle basket = new Bundle();
									basket.putString("MSGID", strMsgID);
									Intent q = new Intent(
											MyAccountActivity.this,
											MyMessages.class);
									q.putExtras(basket);

									startActivity(q);
									finish();
								}
							}
							else
							{
								Toast.makeText(getApplicationContext(),
										"No internet connection",
										Toast.LENGTH_LONG).show();
							}
						}catch (Exception e1) {
							// Any failure in the click handler launches a fresh instance of this
							// activity and finishes the current one.
							Intent q = new Intent(MyAccountActivity.this,MyAccountActivity.class);
							startActivity(q);
							finish();
						}
					}
				});

				// Connectivity is checked when the button is pressed and again when Ok is chosen,
				// because the network can drop while the dialog is open.
				btnDeleteAll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
						ConnectivityManager conMgr = (ConnectivityManager) MyAccountActivity.this
								.getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo info = conMgr.getActiveNetworkInfo();
						if (info != null && info.isConnected())
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(
									MyAccountActivity.this);
							builder.setTitle("Alert");
							builder.setMessage("Are you sure you want to delete all the messages.");

							builder.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											ConnectivityManager conMgr = (ConnectivityManager) MyAccountActivity.this
													.getSystemService(Context.CONNECTIVITY_SERVICE);
											NetworkInfo info = conMgr
													.getActiveNetworkInfo();
											if (info != null
													&& info.isConnected()) {
												// The delete request blocks on the network, so it
												// runs on its own thread.
												Thread t1 = new Thread(
														runnable3);
												t1.start();
											} else {
												Toast.makeText(
														getApplicationContext(),
														"No internet connection",
														Toast.LENGTH_LONG)
														.show();
												dialog.cancel();
											}
										}
									});
							builder.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									});
							builder.show();
						} 
						else
						{
							Toast.makeText(getApplicationContext(),
									"No internet connection",
									Toast.LENGTH_LONG).show();
						}
						}catch (Exception e1) {
							Intent q = new Intent(MyAccountActivity.this,MyAccountActivity.class);
							startActivity(q);
							finish();
						}
					}
				});

			}
			else
			{
				Toast.makeText(getApplicationContext(),
						"No internet connection", Toast.LENGTH_LONG).show();
			}

		}catch (Exception e) {
			// Setup failed: when online the error page shows a generic message; when offline only
			// the toast appears.
			ConnectivityManager conMgr = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMgr.getActiveNetworkInfo();
			if (info != null && info.isConnected()) 
			{
				Bundle basket = new Bundle();
				basket.putString("error", "Unknown Error");
				Intent q = new Intent(this, ErrorPageActivity.class);
				q.putExtras(basket);
				startActivity(q);
				finish();
			}
			else
			{
				Toast.makeText(getApplicationContext(),
						"No internet connection", Toast.LENGTH_LONG).show();
			}
		}
	}
	 /**
	  * Posts one message per second to myHandle until the counter reaches 100, which is about 100
	  * seconds. An interrupted sleep is swallowed by the empty catch and the loop continues.
	  */
	 private Runnable myThread = new Runnable(){
        public void run(){		
        while(mProgressStatus<100){
         try{
          myHandle.sendMessage(myHandle.obtainMessage());
          Thread.sleep(1000);
         }catch(Throwable t){
         }
        }
       }

       @SuppressLint("HandlerLeak")
       Handler myHandle = new Handler(){
        public void handleMessage(Message msg){
         mProgressStatus = mProgressStatus+1;
         mProgress.setProgress(mProgressStatus);
        };
       };
       };
	/**
	 * Sends the delete-all request for the current subscriber. Only the reply "Updated" clears the
	 * list on screen.
	 */
	private Runnable runnable3 = new Runnable() {
		@Override
		public void run() {
			try {
				ConnectivityManager conMgr = (ConnectivityManager) MyAccountActivity.this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = conMgr.getActiveNetworkInfo();
				if (info != null && info.isConnected()) 
				{
					// Create request
					SoapObject request3 = new SoapObject(NAMESPACE,
							METHOD_NAME3);
					// Same identifying parameters as the fetch request. db is read here on the
					// background thread.
					request3.addProperty("strSubsID", db.getScn());
					request3.addProperty("strnickName", db.getnickname());
					request3.addProperty("strTNumber", "12345");
					request3.addProperty("strAppName", "Android1.4.7");

					// Create envelope
					SoapSerializationEnvelope envelope3 = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					// The dotNet flag makes ksoap2 encode the body in the style .NET web services
					// expect.
					envelope3.dotNet = true;
					envelope3.setOutputSoapObject(request3);

					// Create HTTP call object
					HttpTransportSE androidHttpTransport3 = new HttpTransportSE(
							URL);

					// A blocking network call. If it throws, control jumps to the catches below
					// and the UI callback never runs.
					androidHttpTransport3.call(SOAP_ACTION3, envelope3);

					// Get the response
					resultsRequestSOAP3 = envelope3.getResponse().toString();

					act.runOnUiThread(new Runnable() {
						public void run() {

							// Any other reply leaves the list and the button unchanged, with no
							// message to the user.
							if (resultsRequestSOAP3.equals("Updated")) {
								Toast.makeText(MyAccountActivity.this,
										"All Messages deleted successfully.",
										Toast.LENGTH_LONG).show();
								// A null adapter empties the visible list; messagelist and the
								// local table are left as they are.
								lv.setAdapter(null);
								btnDeleteAll.setVisibility(View.INVISIBLE);

							}

						}
					});
				} 
				else 
				{
					Toast.makeText(getApplicationContext(),
							"No internet connection", Toast.LENGTH_LONG)
							.show();
				}
			}
			catch (XmlPullParserException e1) {
				// A malformed reply opens the error page. Any other exception restarts this
				// activity.
				Bundle basket = new Bundle();
				basket.putString("error", "Unknown Error");
				Intent q = new Intent(MyAccountActivity.this,
						ErrorPageActivity.class);
				q.putExtras(basket);
				startActivity(q);
				finish();
			} catch (Exception e) {
				Intent q = new Intent(MyAccountActivity.this,
						MyAccountActivity.class);
				startActivity(q);
				finish();
			}
		}
	};
	/**
	 * Written by the background threads and read inside their runOnUiThread callbacks.
	 */
	private String resultsRequestSOAP1;
	private String resultsRequestSOAP2;
	private String resultsRequestSOAP3;

	@SuppressLint("HandlerLeak")
	private Runnable runnable = new Runnable() {
		// Fetches the inbox and builds the list. The reply string is itself XML and is parsed
		// again with XMLParser on the UI thread.
		public void run() {
			try {
				ConnectivityManager conMgr = (ConnectivityManager) MyAccountActivity.this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = conMgr.getActiveNetworkInfo();
				if (info != null && info.isConnected()) 
				{

				// Create request
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
				request.addProperty("strSubsID", db.getScn());
				request.addProperty("strnickName", db.getnickname());
				request.addProperty("strTNumber", "12345");
				request.addProperty("strAppName", "Android1.4.7");

				// Create envelope
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				// Create HTTP call object
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

					androidHttpTransport.call(SOAP_ACTION, envelope);

				// Get the response
				resultsRequestSOAP1 = envelope.getResponse().toString();

				act.runOnUiThread(new Runnable() {
					public void run() {

						String xml = resultsRequestSOAP1;

						Document doc = parser.getDomElement(xml);

						// Only the first ResponseMessage element is consulted.
						Element e1 = (Element) doc.getElementsByTagName(
								KEY_ITEM1).item(0);

						String responsecode = parser.getValue(e1,
								KEY_ResponseCode);
						String responsetext = parser.getValue(e1,
								KEY_ResponseText);

						// Code "1" with any other text opens the error page with the server's text
						// and does not finish this activity. Code "1" with "No Records Found" adds
						// one placeholder row. Any other code lists the messages.
						if (responsecode.equals("1")
								&& !responsetext.equals("No Records Found")) {
							Bundle basket = new Bundle();
							basket.putString("error",
									parser.getValue(e1, KEY_ResponseText));
							Intent q = new Intent(MyAccountActivity.this,
									ErrorPageActivity.class);
							q.putExtras(basket);
							startActivity(q);

						} else if (responsecode.equals("1")
								&& responsetext.equals("No Records Found")) {
							map = new HashMap<String, String>();

							map.put("MESSAGETITLE",
									"You have 0 messages in your inbox.");

							messagelist.add(map);

							btnDeleteAll.setVisibility(View.INVISIBLE);
						} else {
							NodeList nl = doc.getElementsByTagName(KEY_ITEM);
							// The local table is cleared only when at least one message arrived,
							// so a reply with no Table elements keeps the previously stored
							// messages.
							if (nl.getLength() > 0) {
								ob.clearMyMsgDb();
							}
							for (int i = 0; i < nl.getLength(); i++) {
								Element e = (Element) nl.item(i);

								ob.addMyMessages(parser.getValue(e, KEY_MSGID),
										parser.getValue(e, KEY_MESSAGETITLE),
										parser.getValue(e, KEY_MESSAGE),
										parser.getValue(e, KEY_RECEIVED));
								map = new HashMap<String, String>();

								// Row text is title, newline, received date, "::", ISREAD, "::",
								// ISMOBILE. For example, title "Hi", date "D", read "1" and mobile
								// "0" give "Hi\nD::1::0".
								map.put("MESSAGETITLE",
										parser.getValue(e, KEY_MESSAGETITLE)
												+ "\n"
												+ parser.getValue(e, KEY_RECEIVED)
												+ "::"
												+ parser.getValue(e, KEY_ISREAD)
												+ "::"
												+ parser.getValue(e,
														KEY_ISMOBILE));
								messagelist.add(map);
								// Appending here in the same loop keeps msgList aligned with
								// messagelist row for row.
								msgList.add(parser.getValue(e, KEY_MSGID));

								btnDeleteAll.setVisibility(View.VISIBLE);

							}
						}
						// Both adapters are rebuilt after every branch. In the placeholder case
						// msgList stays empty while messagelist has one row.
						messageAa = new ArrayAdapter<String>(act,
								android.R.layout.simple_list_item_1, msgList);

						adapter = new LazyAdapter_mymsg(act,
								messagelist);
						lv.setAdapter(adapter);
						// The bar is hidden once the list is shown, but the ticker thread keeps
						// counting until it reaches 100.
						mProgress.setVisibility(View.INVISIBLE);
					}
				});
				}
				else
				{
					Toast.makeText(getApplicationContext(),
							"No internet connection", Toast.LENGTH_LONG).show();
				}
			}
			catch (XmlPullParserException e1) {
				Bundle basket = new Bundle();
				basket.putString("error", "Unknown Error");
				Intent q = new Intent(MyAccountActivity.this,
						ErrorPageActivity.class);
				q.putExtras(basket);
				startActivity(q);
				finish();
			} catch (Exception e) {
				// Other failures open the error page when online; when offline they restart this
				// activity.
				ConnectivityManager conMgr = (ConnectivityManager) MyAccountActivity.this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = conMgr.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					Bundle basket = new Bundle();
					basket.putString("error", "Unknown Error");
					Intent q = new Intent(MyAccountActivity.this,
							ErrorPageActivity.class);
					q.putExtras(basket);
					startActivity(q);
					finish();

				} else {
					Intent q = new Intent(MyAccountActivity.this,
							MyAccountActivity.class);
					startActivity(q);

					finish();
				}
			}
		}

	};

	/**
	 * Reports the tapped message as read, using the strMsgID value present when the thread runs.
	 */
	private Runnable runnable2 = new Runnable() {
		public void run() {
			try {
				ConnectivityManager conMgr = (ConnectivityManager) MyAccountActivity.this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = conMgr.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					// Create request
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME2);
					request.addProperty("strSubsID", db.getScn());
					request.addProperty("strnickName", db.getnickname());
					request.addProperty("strMessageID", strMsgID);
					request.addProperty("strTNumber", "12345");
					request.addProperty("strAppName", "Android1.4.7");

					// Create envelope
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					// Create HTTP call object
					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

						androidHttpTransport.call(SOAP_ACTION2, envelope);

					// Get the response
					resultsRequestSOAP2 = envelope.getResponse().toString();

					act.runOnUiThread(new Runnable() {
						@SuppressLint("NewApi")
						public void run() {

							resultsRequestSOAP2.equals("1");

						}
					});
				} 
				else
				{
					Toast.makeText(getApplicationContext(),
							"No internet connection", Toast.LENGTH_LONG).show();
				}
			}
			catch (XmlPullParserException e1) {
			} catch (Exception e) {
				Intent q = new Intent(MyAccountActivity.this,
						MyAccountActivity.class);
				startActivity(q);
				finish();
			}
		}
	};

	// Back key returns to the customer home screen
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only key-down events are handled. In both connectivity branches the back key leads to
		// CustomerHomeActivity, the offline branch adds a toast first, and all other keys fall
		// through to the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			ConnectivityManager conMgr = (ConnectivityManager) MyAccountActivity.this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMgr.getActiveNetworkInfo();
			if (info != null && info.isConnected()) 
			{
				switch (keyCode) {

				case KeyEvent.KEYCODE_BACK:
					Intent q = new Intent(MyAccountActivity.this,CustomerHomeActivity.class);
					startActivity(q);
					finish();
					
					return true;

				
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(),
						"No internet connection", Toast.LENGTH_LONG).show();
				
				switch (keyCode) {

				case KeyEvent.KEYCODE_BACK:
					Intent q = new Intent(MyAccountActivity.this,CustomerHomeActivity.class);
					startActivity(q);
					finish();
					
					return true;

				
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
