/*
 * Fetches the subscriber's active channels from a SOAP web service on a background thread and
 * shows them in an expandable list, grouped as base pack and add-on pack. onCreate checks
 * connectivity, creates the empty header list and child map that it shares with the adapter, then
 * starts a progress ticker and the request runnable. runnable2 sends the subscriber and service
 * IDs, then posts parsing to the UI thread. There, a ResponseCode of "1" routes to
 * ErrorPageActivity; otherwise comma-separated channel names fill the shared collections before
 * the adapter is attached. The back key returns to CustomerHomeActivity when online and simply
 * closes the screen when offline.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

public class MyActiveChennalsActivity extends Activity {
	PinDatabaseHelper pb;
	CustomerDatabaseHelper custdb;
	/**
	 * Raw response text, written by the worker thread in runnable2 and read later by the UI-thread
	 * runnable it posts.
	 */
	private String resultsRequestSOAP2;
	private static final String SOAP_ACTION2 = "http://tempuri.org/GetSubscriberChannels";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL2 = "https://203.0.113.10/MyAccount_TibcoAPI_WS_Phase6A_Dummy/Service.asmx";
	private static final String METHOD_NAME2 = "GetSubscriberChannels";
	XMLParser parser;
	Activity act;
	ProgressBar mychennal_progressbar;
	ExpandableListView mychennals_list;
	MyChennalExpandableListAdapter mychennalAdapter;
	TextView txtCname;
	HomeDBHelper hdb;
	/**
	 * The same list and map instances are handed to the adapter, so whatever is added to them
	 * before setAdapter is what the list displays.
	 */
	List<String> listDataHeaderMain;
	HashMap<String, List<String>> listDataChildMain;
	/**
	 * Counts one-second ticks; the ticker loop stops once this reaches 100.
	 */
	private int mProgressStatus = 0;
	/**
	 * child1 holds base pack names and child2 holds add-on names; each stays null when its element
	 * is absent, and that decides which groups appear.
	 */
	List<String> child1;
	List<String> child2;
	/**
	 * Becomes true when any AddChannels element has an empty Add_C_Name, and is never reset
	 * afterwards, which forces a base-only display.
	 */
	boolean check_child = false;
	static final String KEY_ResponseCode = "ResponseCode";
	static final String KEY_ResponseText = "ResponseText";
	static final String KEY_BASECHANNELS = "BaseChannels";
	static final String KEY_ADDCHANNEL = "AddChannels";
	static final String KEY_CHANNELS = "Channels";
	static final String KEY_ADD_C_NAME = "Add_C_Name";
	static final String KEY_CHANNELNAME = "Channel_Name";

	private Runnable myThread = new Runnable() {
		// The no-argument Handler binds to the looper of the thread that builds the activity, so
		// the increment and the progress bar update run on the UI thread, not on the ticker
		// thread.
		Handler myHandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mProgressStatus++;
				mychennal_progressbar.setProgress(mProgressStatus);
			}
		};

		public void run() {
			// advance the progress bar once a second until it reaches 100
			while (mProgressStatus < 100) {
				try {
					myHandle.sendMessage(myHandle.obtainMessage());
					Thread.sleep(1000);
				} catch (Exception e) {

				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myactivechennals);
		this.pb = new PinDatabaseHelper(this);
		this.custdb = new CustomerDatabaseHelper(this);
		act = this;
		parser = new XMLParser();
		mychennal_progressbar = (ProgressBar) findViewById(R.id.mychennal_progressbar);
		mychennals_list = (ExpandableListView) findViewById(R.id.mychennal_listview);
		txtCname = (TextView) findViewById(R.id.txtCname);
		// Any exception during setup starts a fresh instance of this activity and finishes the
		// current one.
		try {
			ConnectivityManager conMgr = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMgr.getActiveNetworkInfo();
			// When offline, no request is made, the list stays empty and only the toast appears.
			if (info != null && info.isConnected()) {
				listDataHeaderMain = new ArrayList<String>();
				listDataChildMain = new HashMap<String, List<String>>();
				mychennalAdapter = new MyChennalExpandableListAdapter(this,
						listDataHeaderMain, listDataChildMain);

				hdb = new HomeDBHelper(this);
				String CNAME = hdb.getCname();
				// Example: a 20-character name shows its first 15 characters plus "...", giving 18
				// characters.
				if (CNAME.length() > 15) {
					txtCname.setText(CNAME.substring(0, 15).concat("..."));
				} else {
					txtCname.setText(CNAME);
				}
				// The ticker and the request thread run at the same time; the bar is hidden only
				// when parsing succeeds.
				new Thread(myThread).start();
				mychennal_progressbar.setVisibility(View.VISIBLE);
				Thread t = new Thread(runnable2);
				t.start();
			} else {
				Toast.makeText(getApplicationContext(), "No internet connection",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Intent i = new Intent(getApplicationContext(),
					MyActiveChennalsActivity.class);
			startActivity(i);
			finish();
		}
	}

	private Runnable runnable2 = new Runnable() {

		@Override
		public void run() {
			try {
				// Connectivity is checked again on the worker thread because it may have changed
				// since onCreate.
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = conMgr.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME2);
					// The subscriber ID comes from pb.getScn() and the service ID from
					// custdb.getService_ID().
					request.addProperty("strSubsID", pb.getScn());
					request.addProperty("strServiceId", custdb.getService_ID());
					request.addProperty("strAppName", "Android1.4.7");
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					// Makes ksoap2 encode the request in the form .NET ASMX services expect.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					HttpTransportSE httpTransport = new HttpTransportSE(URL2);
					httpTransport.call(SOAP_ACTION2, envelope);
					// The response body is expected to be an XML string that XMLParser can turn
					// into a DOM.
					resultsRequestSOAP2 = envelope.getResponse().toString();
					System.out.println("check xml..." + resultsRequestSOAP2);

					// Parsing and all view changes are posted to the UI thread, because views may
					// only be changed there.
					act.runOnUiThread(new Runnable() {
						public void run() {
							String xml = resultsRequestSOAP2;
							Document doc = parser.getDomElement(xml); // getting
																		// DOM
																		// element
							Element e = (Element) doc.getElementsByTagName(
									KEY_CHANNELS).item(0);
							String response = parser.getValue(e, KEY_ResponseCode);
							// A code of "1" passes ResponseText to ErrorPageActivity under the key
							// "error" and closes this screen.
							if (response.equals("1")) {
								Bundle b = new Bundle();
								b.putString("error",
										parser.getValue(e, KEY_ResponseText));
								Intent i = new Intent(
										MyActiveChennalsActivity.this,
										ErrorPageActivity.class);
								i.putExtras(b);
								startActivity(i);
								finish();
							} else {

								NodeList nl1 = doc
										.getElementsByTagName(KEY_BASECHANNELS);
								// child1 is replaced on every pass, so only the last BaseChannels
								// element's names are kept.
								for (int i = 0; i < nl1.getLength(); i++) {
									Element e1 = (Element) nl1.item(i);
									String channel_name = null;
									channel_name = parser.getValue(e1,
											KEY_CHANNELNAME);
									channel_name = channel_name.toString();
									// The split does not trim, so "A, B" yields "A" and " B" with
									// a leading space.
									String part1[] = channel_name.split(",");
									child1 = new ArrayList<String>(
											Arrays.asList(part1));

								}
								NodeList nl2 = doc
										.getElementsByTagName(KEY_ADDCHANNEL);
								for (int i = 0; i < nl2.getLength(); i++) {
									Element e2 = (Element) nl2.item(i);
									String add_channel_name = null;
									add_channel_name = parser.getValue(e2,
											KEY_ADD_C_NAME);
									add_channel_name = add_channel_name
											.toString();
									String part[] = add_channel_name.split(",");
									// An empty name still splits into one empty entry, so it is
									// flagged with check_child instead of being stored.
									if (add_channel_name.equals("")) {
										check_child = true;
									} else {
										child2 = new ArrayList<String>(
												Arrays.asList(part));
									}
								}
								System.out.println("check boolean...."
										+ check_child);
								// Example: base "A,B" with add-on "" gives one group, "Base Pack
								// Channels" [A, B]; base "A" with add-on "X,Y" gives two groups.
								if (check_child || child2 == null) {
									if (child1 != null) {
									listDataHeaderMain.add("Base Pack Channels");
									listDataChildMain
											.put(listDataHeaderMain.get(0),
													child1);
									}
								} else {
									// When child1 is null, only the add-on header is added, so it
									// sits at index 0, and the guarded put leaves its entry
									// untouched.
									if (child1 != null)
									listDataHeaderMain.add("Base Pack Channels");
									listDataHeaderMain.add("Add on Pack Channels");
									if (child1 != null)
									listDataChildMain
											.put(listDataHeaderMain.get(0),
													child1);
									listDataChildMain
											.put("Add on Pack Channels",
													child2);
								}
								// The adapter is attached only after the shared collections are
								// filled, so its group and child counts match the parsed data.
								mychennals_list.setAdapter(mychennalAdapter);
								mychennal_progressbar
										.setVisibility(View.GONE);
							}
						}
					});
				} else {
					Toast.makeText(getApplicationContext(),
							"No internet connection", Toast.LENGTH_LONG).show();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				System.out.println("xml exception error.....");
				Bundle b = new Bundle();
				b.putString("error", "Unknown Error");
				Intent i = new Intent(MyActiveChennalsActivity.this,
						ErrorPageActivity.class);
				i.putExtras(b);
				startActivity(i);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("exception error.....");
				Bundle b = new Bundle();
				b.putString("error", "Unknown Error");
				Intent i = new Intent(MyActiveChennalsActivity.this,
						ErrorPageActivity.class);
				i.putExtras(b);
				startActivity(i);
				finish();
			}
		}

	};

	/**
	 * Each group is a header string from listDataHeader, and its children are looked up in
	 * listDateChild by that text, so every header needs a map entry or getChild and
	 * getChildrenCount fail.
	 */
	public class MyChennalExpandableListAdapter extends
			BaseExpandableListAdapter {
		private Context context;
		private List<String> listDataHeader; // header titles

		// child data in format of header title, child title
		private HashMap<String, List<String>> listDateChild;

		public MyChennalExpandableListAdapter(Context context,
				List<String> listHeader,
				HashMap<String, List<String>> listChild) {
			this.context = context;
			this.listDataHeader = listHeader;
			this.listDateChild = listChild;
		}

		public Object getChild(int groupPosition, int childPosition) {
			return this.listDateChild.get(
					this.listDataHeader.get(groupPosition)).get(childPosition);
		}

		/**
		 * Ids are just positions, which fits hasStableIds returning false.
		 */
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			final String childText = (String) getChild(groupPosition,
					childPosition);
			// A recycled row is reused and only its text is updated; a layout is inflated only
			// when none is supplied.
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) this.context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(
						R.layout.mychennacls_listitem, null);
			}

			TextView textListChild = (TextView) convertView
					.findViewById(R.id.mychennals_chennalname);
			textListChild.setText(childText);
			return convertView;
		}

		public int getChildrenCount(int groupPosition) {
			return this.listDateChild.get(
					this.listDataHeader.get(groupPosition)).size();
		}

		public Object getGroup(int groupPosition) {
			return this.listDataHeader.get(groupPosition);
		}

		public int getGroupCount() {
			return this.listDataHeader.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			String headerText = (String) getGroup(groupPosition);
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) this.context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(
						R.layout.mychennallist_header, null);
			}

			TextView textListChild = (TextView) convertView
					.findViewById(R.id.mychennals_chennalname_header);
			textListChild.setText(headerText);

			return convertView;
		}

		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Rows cannot be selected, so the list is for display only.
		 */
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// flag stays true when the back key is handled here, which tells the system the event was
		// consumed.
		boolean flag = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			ConnectivityManager conMgr = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMgr.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				switch (keyCode) {
				// When online, back opens CustomerHomeActivity before finishing; when offline, it
				// only finishes.
				case KeyEvent.KEYCODE_BACK:
					Intent q = new Intent(this, CustomerHomeActivity.class);
					startActivity(q);
					finish();
					break;
				default:
					return super.onKeyDown(keyCode, event);
				}
			} else {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					finish();
					break;
				default:
					return super.onKeyDown(keyCode, event);
				}
			}

		} else {
			// Events other than ACTION_DOWN get the default handling.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
