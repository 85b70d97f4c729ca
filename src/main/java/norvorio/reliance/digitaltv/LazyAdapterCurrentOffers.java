/*
 * Shows the customer's current offers as list rows and lets the customer unsubscribe from
 * purchased ones through two SOAP calls in sequence. getView binds each row map (OFFER_NAME,
 * PRICE, EFF_FROM, PURCHASE) and attaches a click handler to the unsubscribe button. On click,
 * with a network connected, the handler looks up the offer id in the local offer table and copies
 * the id, name and price into fields. It then starts runnableMsgCancel on a new thread, which
 * fetches a confirmation text from OfferCancellationMsg. Only if the user presses Confirm does the
 * second runnable call OfferCancellation, so both runnables rely on those fields having been set
 * first.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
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

public class LazyAdapterCurrentOffers extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so every new adapter replaces the inflater that all instances share.
	 */
	private static LayoutInflater inflater1 = null;

	TextView txtOFFER_NAME, txtAMOUNT, txtStartdate;

	ImageButton btnCancel;
	ImageButton btnUnsubs;
	/**
	 * Holds the row currently being bound; both getView and the click handler overwrite it with
	 * data.get(position).
	 */
	HashMap<String, String> song = new HashMap<String, String>();
	static final String KEY_ITEM2 = "Table2";
	/**
	 * Child tag names read from the first Table1 element of each SOAP response.
	 */
	static final String KEY_ResponseCode = "ResponseCode";
	static final String KEY_ResponseCode2 = "ResponseCode";
	static final String KEY_ResponseText = "ResponseText";
	static final String KEY_ResponseText2 = "ResponseText";
	static final String KEY_ITEMTable1 = "Table1";

	/**
	 * OfferIDSub, OfferName and Price are written on the UI thread by the click handler and read
	 * later by the background runnables, so they always reflect the most recent click.
	 */
	String strOffName, OfferID, OfferIDSub;

	String OfferName, Price;
	AlertDialog builder;
	CurrentOfferDBHelper cuurdb;
	PinDatabaseHelper pb;

	CustomerDatabaseHelper chdb;

	/**
	 * Both SOAP operations are posted to this one endpoint under NAMESPACE and differ only in
	 * action and method name.
	 */
	private static final String URL = "https://203.0.113.10/MyAccount_Transactions_WS_Phase6A/MyAccTrans_WS.asmx";
	private static final String SOAP_ACTION_MSG = "http://tempuri.org/OfferCancellationMsg";
	private static final String METHOD_NAME_MSG = "OfferCancellationMsg";

	private static final String SOAP_ACTION = "http://tempuri.org/OfferCancellation";
	private static final String METHOD_NAME = "OfferCancellation";
	private static final String NAMESPACE = "http://tempuri.org/";

	/**
	 * Each runnable replaces this before its network call, and the UI-thread callback it posts
	 * parses with it afterwards.
	 */
	XMLParser parser;

	public LazyAdapterCurrentOffers(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		inflater1 = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;

		try {

			// The helpers are created again on every bind; the click handler and runnables use
			// whichever instances the latest getView call left in these fields.
			cuurdb = new CurrentOfferDBHelper(activity);

			chdb = new CustomerDatabaseHelper(activity);
			pb = new PinDatabaseHelper(activity);

			// A new row is inflated only when the ListView passes no recycled view; a recycled row
			// keeps its old visibility, which is why every branch below sets visibility
			// explicitly.
			if (convertView == null) {
				vi = inflater1.inflate(R.layout.currentoffersrowlayout, null);
			}
			btnUnsubs = (ImageButton) vi.findViewById(R.id.btnUnsubs);

			txtOFFER_NAME = (TextView) vi.findViewById(R.id.txtOFFER_NAME);
			txtAMOUNT = (TextView) vi.findViewById(R.id.txtAMOUNT);
			txtStartdate = (TextView) vi.findViewById(R.id.txtStartDate);

			song = data.get(position);
			String OFFER_TYPE = song.get("PURCHASE");
			strOffName = song.get("OFFER_NAME");
			String startDate = song.get("EFF_FROM");

			System.out.println("position:" + position);

			System.out.println("OFFER_TYPE1:" + OFFER_TYPE);
			// Only purchased offers can be unsubscribed
			if (OFFER_TYPE.equals("PURCHASE")) {
				// Only the exact value "PURCHASE" shows the button; any other value makes it
				// INVISIBLE, so it still takes up its space in the row.
				btnUnsubs.setVisibility(View.VISIBLE);
			} else {
				btnUnsubs.setVisibility(View.INVISIBLE);
			}

			if (song.get("OFFER_NAME") == null) {
				// A missing key collapses the view with GONE instead of leaving an empty text
				// line; the same rule holds for price and start date.
				txtOFFER_NAME.setVisibility(View.GONE);
			} else {
				txtOFFER_NAME.setVisibility(View.VISIBLE);
				txtOFFER_NAME.setText(song.get("OFFER_NAME"));
			}

			if (song.get("PRICE") == null) {
				txtAMOUNT.setVisibility(View.GONE);
			} else {
				txtAMOUNT.setVisibility(View.VISIBLE);
				txtAMOUNT.setText(song.get("PRICE"));
			}

			if (song.get("EFF_FROM") == null) {
				txtStartdate.setVisibility(View.GONE);
			} else {
				txtStartdate.setVisibility(View.VISIBLE);
				txtStartdate.setText(song.get("EFF_FROM"));
			}

		} catch (Exception e) {
		}

		// The listener captures the final position, so a click re-reads the row that was bound to
		// this view, not the last one bound.
		btnUnsubs.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				ConnectivityManager conMgr = (ConnectivityManager) activity
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
				// Connectivity is checked only here, before any thread starts; when offline the
				// user sees a toast and no request is made.
				if (netInfo != null && netInfo.isConnected()) {

					song = data.get(position);
					strOffName = song.get("OFFER_NAME");
					Price = song.get("PRICE");

					// The offer id comes from the local offer table, looked up by the offer name,
					// not from the row map.
					OfferID = cuurdb.getOfferIdCUrre(strOffName);
					builder = new AlertDialog.Builder(activity).create();
					System.out.println("OfferID:" + OfferID);

					OfferIDSub = OfferID;
					OfferName = strOffName;

					// Ask the service for the cancellation message first
					Thread threads = new Thread(runnableMsgCancel);
					threads.start();

				} else {
					Toast.makeText(activity, "No internet connection", Toast.LENGTH_LONG).show();
				}

			}
		});

		return vi;
	}

	/**
	 * Hold the raw response text handed from each background thread to its UI-thread callback.
	 */
	private String resultsRequestSOAP2, resultsRequestSOAP;

	// Fetches the cancellation message and asks the user to confirm
	private Runnable runnableMsgCancel = new Runnable() {
		@SuppressLint("SimpleDateFormat")
		@SuppressWarnings("static-access")
		@Override
		public void run() {

			// Price and offer name are trimmed before sending; the SCN, nickname and circle code
			// come from the local databases.
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_MSG);

			request.addProperty("strSCN", pb.getScn());
			request.addProperty("strNickname", pb.getnickname());
			request.addProperty("strOfferId", OfferIDSub);
			request.addProperty("strCirclecode", chdb.getCircleCode());
			request.addProperty("strofferPrice", Price.trim());
			request.addProperty("strOfferName", OfferName.trim());
			request.addProperty("strAppName", "Android1.4.7");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// Serializes the request the way a .NET ASMX service expects.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			final HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

			try {
				parser = new XMLParser();

				// Blocking network call, which is why this runs off the UI thread; any dialog or
				// screen change is posted back with runOnUiThread.
				androidHttpTransport.call(SOAP_ACTION_MSG, envelope);
				resultsRequestSOAP2 = envelope.getResponse().toString();
				activity.runOnUiThread(new Runnable() {

					@SuppressLint("SimpleDateFormat")
					public void run() {

						String xml = resultsRequestSOAP2;
						Document doc = parser.getDomElement(xml);

						Element e = (Element) doc.getElementsByTagName(KEY_ITEMTable1).item(0);
						String strRespCode = parser.getValue(e, KEY_ResponseCode);

						// ResponseCode "1" opens the error page with the service's ResponseText.
						// Any other code, for example "0", shows that text in a dialog asking the
						// user to confirm.
						if (strRespCode.equals("1")) {
							Bundle basket = new Bundle();
							basket.putString("error", parser.getValue(e, KEY_ResponseText));

							Intent back = new Intent(activity, ErrorPageActivity.class);
							back.putExtras(basket);
							activity.startActivity(back);

						} else {

							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);

							builder.setTitle("Subscription");
							builder.setMessage(parser.getValue(e, KEY_ResponseText));

							builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}

							});
							// Confirm starts a second thread for the actual cancellation; Cancel
							// only dismisses the dialog, so nothing is cancelled without
							// confirmation.
							builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Thread thread = new Thread(runnable);
									thread.start();

								}
							});
							builder.show();
						}

					}
				});

			} catch (Exception e) {
				e.getMessage();
				e.printStackTrace();
				// Any failure in the call or in reading the response sends the user to the error
				// page with a fixed "Unknown Error" text.
				Intent back = new Intent(activity, ErrorPageActivity.class);
				back.putExtra("error", "Unknown Error");
				activity.startActivity(back);
			}

		}
	};

	// Performs the actual offer cancellation
	private Runnable runnable = new Runnable() {
		@SuppressLint("SimpleDateFormat")
		@SuppressWarnings("static-access")
		@Override
		public void run() {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			// This local helper shadows the pb field for this request.
			PinDatabaseHelper pb = new PinDatabaseHelper(activity);
			String strrequestidSub = "9237";
			request.addProperty("strRequestId", strrequestidSub);
			request.addProperty("strSCN", pb.getScn());
			request.addProperty("strServiceId", chdb.getService_ID());
			request.addProperty("strNickname", pb.getnickname());
			// Here the offer id is trimmed and the name is not, which is the reverse of the
			// message request.
			request.addProperty("strOfferId", OfferIDSub.trim());
			request.addProperty("strOfferName", OfferName);
			request.addProperty("strAppName", "Android1.4.7");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			final HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

			try {

				parser = new XMLParser();

				androidHttpTransport.call(SOAP_ACTION, envelope);
				resultsRequestSOAP = envelope.getResponse().toString();
				activity.runOnUiThread(new Runnable() {

					public void run() {

						String xml = resultsRequestSOAP;
						Document doc = parser.getDomElement(xml);

						Element e = (Element) doc.getElementsByTagName(KEY_ITEMTable1).item(0);
						String strRespCode = parser.getValue(e, KEY_ResponseCode);

						// Same rule as the message step: code "1" goes to the error page;
						// otherwise the service's text is shown in a dialog titled UnSubscription
						// that has no buttons.
						if (strRespCode.equals("1")) {
							Bundle basket = new Bundle();
							basket.putString("error", parser.getValue(e, KEY_ResponseText));

							Intent back = new Intent(activity, ErrorPageActivity.class);
							back.putExtras(basket);
							activity.startActivity(back);

						} else {

							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							builder.setTitle("UnSubscription");
							builder.setMessage(parser.getValue(e, KEY_ResponseText));

							builder.show();
						}

					}
				});

			} catch (Exception e) {
				e.getMessage();
				e.printStackTrace();
				Intent back = new Intent(activity, ErrorPageActivity.class);
				back.putExtra("error", "Unknown Error");
				activity.startActivity(back);
			}

		}
	};

}
