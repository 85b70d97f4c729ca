/*
 * Shows the category names held in the local DatabaseHelper store. When that store has no
 * categories, it first fills the store from a SOAP call on a background thread. The thread posts
 * the parse back to the main thread. There each channel row is written with its category and
 * offered to the favourites list, and then the list is redrawn. A response code of "1" opens the
 * error page instead. Category taps, searches, top viewed and favourites each open their page with
 * a Bundle of extras, and only while a network is connected.
 */
package norvorio.reliance.digitaltv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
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

/**
 * The TV guide hub: the channel categories of the stored lineup (loaded from the service when none is
 * stored), search, top viewed channels and favourites.
 */
public class GuideActivity extends Activity {
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "https://203.0.113.10/Metadata_WS_Phase6A/metadata.asmx";
	private static final String METHOD_NAME = "GetNewCategoriesandChannels";
	/**
	 * The SOAP action is the namespace followed directly by the method name.
	 */
	private static final String SOAP_ACTION = NAMESPACE + METHOD_NAME;

	/**
	 * Holds this page so that the background Runnable can build helpers and post work back to the
	 * main thread.
	 */
	Activity act;
	DatabaseHelper ob;
	XMLParser parser = new XMLParser();
	ListView lvCategories;
	ProgressBar mProgress;
	/**
	 * The list the adapter draws. A tapped position therefore indexes the same names, and each
	 * showCategories call replaces it.
	 */
	ArrayList<String> categories = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guidepage);
		act = this;
		ob = new DatabaseHelper(this);

		TextView txtCname = (TextView) findViewById(R.id.txtCname);
		String CNAME = new HomeDBHelper(this).getCname();
		txtCname.setText(CNAME.length() > 15 ? CNAME.substring(0, 15).concat("...") : CNAME);

		mProgress = (ProgressBar) findViewById(R.id.progressBarGuide);
		lvCategories = (ListView) findViewById(R.id.lvCategories);
		lvCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle basket = new Bundle();
				// The position is valid because showCategories hands the adapter this same list
				// object.
				basket.putString("category", categories.get(position));
				open(ChannelsCatActivity.class, basket);
			}
		});

		// An empty store starts the load and shows the progress bar. Either the thread's redraw or
		// its failure hides the bar again.
		if (ob.getCategories().isEmpty()) {
			mProgress.setVisibility(View.VISIBLE);
			new Thread(runnable).start();
		} else {
			showCategories();
		}

		final EditText txtSearch = (EditText) findViewById(R.id.txtSearch);
		final CheckBox chkChannels = (CheckBox) findViewById(R.id.chkChannels);
		final CheckBox chkEvent = (CheckBox) findViewById(R.id.chkEvent);
		final CheckBox chkDescription = (CheckBox) findViewById(R.id.chkDescription);
		((ImageButton) findViewById(R.id.btnSearch)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = txtSearch.getText().toString();
				// Text made only of whitespace counts as empty, but the untrimmed text is what
				// gets sent. At least one of the three fields must also be ticked.
				if (text.trim().length() == 0) {
					Toast.makeText(getApplicationContext(), "Please enter a text to search", Toast.LENGTH_LONG).show();
				} else if (!chkChannels.isChecked() && !chkEvent.isChecked() && !chkDescription.isChecked()) {
					Toast.makeText(getApplicationContext(), "Please choose where to search", Toast.LENGTH_LONG).show();
				} else {
					Bundle basket = new Bundle();
					basket.putString("Searchtxt", text);
					// The flags keep a fixed order: chkflag1 is channels, chkflag2 is events and
					// chkflag3 is descriptions.
					basket.putBoolean("chkflag1", chkChannels.isChecked());
					basket.putBoolean("chkflag2", chkEvent.isChecked());
					basket.putBoolean("chkflag3", chkDescription.isChecked());
					open(SearchActivity.class, basket);
				}
			}
		});
		((ImageButton) findViewById(R.id.btnTopViewed)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// open always copies a bundle into the intent, so buttons with no extras pass an
				// empty one.
				open(TopViewedActivity.class, new Bundle());
			}
		});
		((ImageButton) findViewById(R.id.btnMyFavourite)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				open(MyFavouriteActivity.class, new Bundle());
			}
		});
	}

	private void showCategories() {
		categories = ob.getCategories();
		// The ArrayAdapter takes the very list that the tap handler indexes.
		lvCategories.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, categories));
		// Reached on both the stored path and the loaded path, so the bar is hidden once the list
		// is drawn.
		mProgress.setVisibility(View.INVISIBLE);
	}

	private void open(Class<?> page, Bundle basket) {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conMgr.getActiveNetworkInfo();
		// The page is only started while connected; otherwise the current page stays and shows a
		// toast.
		if (info != null && info.isConnected()) {
			Intent q = new Intent(GuideActivity.this, page);
			q.putExtras(basket);
			startActivity(q);
		} else {
			Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
		}
	}

	// Loads the lineup into the local store, as ChannelsCatActivity does.
	private Runnable runnable = new Runnable() {
		public void run() {
			try {
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
				// The subscriber is identified by the SCN that PinDatabaseHelper stores.
				request.addProperty("strSubsID", new PinDatabaseHelper(act).getScn());
				request.addProperty("strAppName", "Android1.4.7");
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				// dotNet makes ksoap2 write the request in the form that ASP.NET services read.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				// This call blocks until the service answers, which is why the whole Runnable runs
				// off the main thread.
				new HttpTransportSE(URL).call(SOAP_ACTION, envelope);
				// The response's text is the XML document that the parser reads.
				final String xml = envelope.getResponse().toString();
				// Parsing, the database writes and the redraw all run on the main thread, where
				// the list and its views may be touched.
				act.runOnUiThread(new Runnable() {
					public void run() {
						Document doc = parser.getDomElement(xml);
						// A document with no ResponseMessage gives a null element. getValue then
						// returns "", which is not "1", so the rows are read as usual, and a
						// non-DataSet text yields zero rows.
						Element e1 = (Element) doc.getElementsByTagName("ResponseMessage").item(0);
						// The code "1" leads to the error page with the service's ResponseText and
						// ends this page without touching the store.
						if (parser.getValue(e1, "ResponseCode").equals("1")) {
							Bundle basket = new Bundle();
							basket.putString("error", parser.getValue(e1, "ResponseText"));
							Intent intent = new Intent(GuideActivity.this, ErrorPageActivity.class);
							intent.putExtras(basket);
							startActivity(intent);
							finish();
							return;
						}
						// Each Table element is one channel row, with CHANNELNAME, CHANNELUID and
						// CATEGORYNAME columns.
						NodeList nl = doc.getElementsByTagName("Table");
						for (int i = 0; i < nl.getLength(); i++) {
							Element e = (Element) nl.item(i);
							String channel = parser.getValue(e, "CHANNELNAME");
							String channelId = parser.getValue(e, "CHANNELUID");
							ob.addChannel(channel, parser.getValue(e, "CATEGORYNAME"));
							// The channel is added to the favourites list, unticked as "false",
							// only when CheckMyFavList returns true for its id and name.
							if (ob.CheckMyFavList(channelId, channel)) {
								ob.addMyFavChannel(channelId, channel, "false");
							}
						}
						// Redraws from the store, which now holds the loaded rows. Zero rows
						// leaves an empty list with the bar hidden.
						showCategories();
					}
				});
			} catch (Exception e) {
				// Any failure of the call or of reading its response hides the bar and toasts, and
				// the list stays empty.
				act.runOnUiThread(new Runnable() {
					public void run() {
						mProgress.setVisibility(View.INVISIBLE);
						Toast.makeText(getApplicationContext(), "Could not load the guide", Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always leads to the home page, the same as on the care hub.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			startActivity(new Intent(GuideActivity.this, HomeActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
