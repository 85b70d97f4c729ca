/*
 * Looks up service partners for a pincode through a SOAP web service and shows a partner's details
 * with tap-to-dial buttons. onCreate binds the views, shows a shortened customer name and, when a
 * network is up, reads the pincode from the launching intent and starts a worker thread that runs
 * the runnable field. That thread sends the request and posts the XML reply to the UI thread,
 * where XMLParser reads it into the text views. The numbers stored in the *_for_call fields are
 * read later by the three click listeners to build dial intents. Response code 1 and XML
 * pull-parser failures lead to ErrorPageActivity, and other worker failures lead back to
 * ServicesPartnerLocator.
 */
package norvorio.reliance.digitaltv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

public class ServicesPartner_List extends Activity {
	String Service_pincode;
	/**
	 * Written by the worker thread and read by the block it posts to the UI thread; holds the raw
	 * XML text of the SOAP reply.
	 */
	String resultsRequestSOAP1;
	/**
	 * Tag names looked up in the reply: ResponseMessage carries the status code and text, and each
	 * Table element carries one partner row.
	 */
	static final String KEY_RESPONSEMESSAGE = "ResponseMessage";
	static final String KEY_City = "City";
	static final String KEY_RESPONSECODE = "ResponseCode";
	static final String KEY_RESPONSETEXT = "ResponseText";
	static final String KEY_ITEM_TABLE = "Table";
	static final String ID = "ID";
	static final String DEALERADDRESS = "DEALERADDRESS";
	static final String CITY = "CITY";
	static final String STATE = "STATE";
	static final String FIRSTNAME = "FIRSTNAME";
	static final String MDN_NUMBER = "MDN_NUMBER";
	static final String PHONE1 = "PHONE1";
	static final String PHONE2 = "PHONE2";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "https://203.0.113.10/FeaturesOfRDTV_Phase6A/FeaturesOfRDTV.asmx";
	private static final String SOAP_ACTION = "http://tempuri.org/Search_ServicePartner";
	private static final String METHOD_NAME = "Search_ServicePartner";

	// Database helpers
	HomeDBHelper hdb;
	PinDatabaseHelper getSCNDB;
	XMLParser parser;
	Activity act;
	
	// Views
    TextView txtCname;
    ImageView call_mdn_number , call_phone1 , call_phone2;
    TextView address_partner ,city_partner ,state_partner ,name_partner;
    TextView mdn_number_partner, phone_1_partner , phone_2_partner;
    
    // variables
    String address; 
	String city; 
	String state; 
	String name; 
	String mdn_number;
	String phone1;
	String phone2;
	/**
	 * Numbers copied from the parsed rows for the dial buttons; they stay null until a reply with
	 * a non-empty number sets them.
	 */
	String mdn_for_call , phone1_for_call , phone2_for_call;

	// Runs on a background thread: queries the service partners for the pincode
	private Runnable runnable = new Runnable() {
		public void run() {
			try {
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = conMgr.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {

						SoapObject request1 = new SoapObject(NAMESPACE,METHOD_NAME);
						// Service_pincode is read here, so onCreate must assign it before starting
						// this thread.
						request1.addProperty("strSCN", getSCNDB.getScn());
						request1.addProperty("strPinCode", Service_pincode);
						request1.addProperty("strAppName", "Android1.4.7");
						
						SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(
								SoapEnvelope.VER11);
						// Makes ksoap2 serialize the envelope in the form ASP.NET web services
						// expect.
						envelope1.dotNet = true;
						envelope1.setOutputSoapObject(request1);
						HttpTransportSE httpTransport1 = new HttpTransportSE(URL);
						httpTransport1.call(SOAP_ACTION, envelope1);

						// getResponse gives the single result value, and its string form is the
						// XML document parsed on the UI thread.
						resultsRequestSOAP1 = envelope1.getResponse().toString();

						// UI updates are done on the main thread
						act.runOnUiThread(new Runnable() {
							public void run() {
								String xml=resultsRequestSOAP1;
								// The first ResponseMessage element holds the status; codes other
								// than 0 and 1 leave the screen unchanged.
								Document doc = parser.getDomElement(xml);
								NodeList nl = doc.getElementsByTagName(KEY_RESPONSEMESSAGE);

								Element e1 = (Element) nl.item(0);
								String responsecode4 = parser.getValue(e1, KEY_RESPONSECODE);
								String responsetext4 = parser.getValue(e1, KEY_RESPONSETEXT);
								System.out.println(responsetext4);
								// Code 1 means the service reported an error: its text goes to
								// ErrorPageActivity under the key "error", and this screen closes.
								if (responsecode4.equals("1")) {
									Bundle basket = new Bundle();
									basket.putString("error",parser.getValue(e1, KEY_RESPONSETEXT));
									Intent q = new Intent(ServicesPartner_List.this, ErrorPageActivity.class);
									q.putExtras(basket);
									startActivity(q);
									finish();
								} 
								else if (responsecode4.equals("0")) {
									
									NodeList n1 = doc.getElementsByTagName(KEY_RESPONSEMESSAGE);
									Element e = (Element) n1.item(0);
									String responsetext = parser.getValue(e,KEY_RESPONSETEXT);

									// Both capitalizations of the no-record text are matched; then
									// only the address view shows a notice and all three dial
									// buttons are hidden.
									if (responsetext.equals("No Record found.") || responsetext.equals("No record found.")) {
										address_partner.setText("No Record Found..");
										call_mdn_number.setVisibility(View.INVISIBLE);
										call_phone1.setVisibility(View.INVISIBLE);
										call_phone2.setVisibility(View.INVISIBLE);
									} 
									else {
										// Every pass writes the same views and fields, so with
										// several Table rows only the last row stays on screen and
										// its numbers are the ones dialed.
										NodeList n = doc.getElementsByTagName(KEY_ITEM_TABLE);
										int Count = n.getLength();
										for (int i = 0; i < Count; i++) {
											Element row = (Element) n.item(i);
											
											address = parser.getValue(row, DEALERADDRESS);
											city = parser.getValue(row, CITY);
											state = parser.getValue(row, STATE);
											name = parser.getValue(row, FIRSTNAME);
											mdn_number = parser.getValue(row, MDN_NUMBER);
											phone1 = parser.getValue(row, PHONE1);
											phone2 = parser.getValue(row, PHONE2);
											
											
											// An empty address shows the no-record notice, while
											// the other empty fields below are blanked instead of
											// labeled.
											if(address.equals(""))
											{ 
												address_partner.setText("No Record Found..");
											}
											else
											{
											address_partner.setText("Address : "+address); 
											}
											
											if("".equals(name))
											{ 
												name_partner.setText("");
											}
											else
											{
											name_partner.setText("Name : "+name); 
											}
											
											
											if("".equals(city))
											{
											city_partner.setText(""); 
											}
											else
											{
											city_partner.setText("City : "+city); 
											}
											
											
											
											
											if("".equals(state))
											{
											state_partner.setText(""); 
											}
											else
											{
											state_partner.setText("Circle : "+state); 
											}
											
											// A dial button is shown only together with copying
											// its number into the matching _for_call field, and it
											// is hidden when the number is empty.
											if("".equals(mdn_number))
											{ 
												mdn_number_partner.setText("");
												call_mdn_number.setVisibility(View.INVISIBLE);
											}
											else
											{
												mdn_number_partner.setText("MDN No. : "+mdn_number); 
												mdn_for_call = mdn_number;
												call_mdn_number.setVisibility(View.VISIBLE);
											}
											
											if("".equals(phone1))
											{
												phone_1_partner.setText("");	
												call_phone1.setVisibility(View.INVISIBLE);
											}
											else
											{
												phone_1_partner.setText("Phone No. : "+phone1); 
												phone1_for_call = phone1;
												call_phone1.setVisibility(View.VISIBLE);
											}
											
											if("".equals(phone2))
											{ 
												phone_2_partner.setText("");
												call_phone2.setVisibility(View.INVISIBLE);
											}
											else
											{
											phone_2_partner.setText("Alternet No. : "+phone2); 
											phone2_for_call = phone2;
											call_phone2.setVisibility(View.VISIBLE);
											}
											
											
										}
									}
								}
							}
						});

					} 
				else {
					Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				}
			}

			catch (XmlPullParserException e) {
				e.printStackTrace();
				Bundle basket = new Bundle();
				basket.putString("error", "Unknown Error");
				Intent i = new Intent(ServicesPartner_List.this, ErrorPageActivity.class);
				i.putExtras(basket);
				startActivity(i);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				Intent i = new Intent(ServicesPartner_List.this, ServicesPartnerLocator.class);
				startActivity(i);
				finish();

			}
		}
	};

	/**
	 * Listeners are attached right after the thread starts, before any reply arrives, so they read
	 * the _for_call fields only when tapped.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.services_partner_list);

		try {
			hdb = new HomeDBHelper(this);
			getSCNDB = new PinDatabaseHelper(this);
			parser = new XMLParser();
			act = this;
			
			
			call_mdn_number = (ImageView) findViewById(R.id.call_mdn_number);
			call_phone1 = (ImageView) findViewById(R.id.call_phone1);
			call_phone2 = (ImageView) findViewById(R.id.call_phone2);
			
			address_partner = (TextView) findViewById(R.id.address_partner);
			city_partner = (TextView) findViewById(R.id.city_partner);
			state_partner = (TextView) findViewById(R.id.state_partner);
			name_partner = (TextView) findViewById(R.id.name_partner);
			mdn_number_partner = (TextView) findViewById(R.id.mdn_number_partner);
			phone_1_partner = (TextView) findViewById(R.id.phone_1_partner);
			phone_2_partner = (TextView) findViewById(R.id.phone_2_partner);
			
			txtCname = (TextView) findViewById(R.id.txtCname);

			String CNAME = hdb.getCname();
			// Names over 15 characters are cut, e.g. a 20-character name shows its first 15
			// characters followed by "...".
			if (CNAME.length() > 15) {
				txtCname.setText(CNAME.substring(0, 15).concat("..."));
			} else {
				txtCname.setText(CNAME);
			}

			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMgr.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {

				// getExtras returns null when the intent carries no extras; the exception that
				// follows is caught below.
				Service_pincode = getIntent().getExtras().getString(
						"Service_pincode"); 
				Thread t = new Thread(runnable);
				t.start();

				} else {
					Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				}
			
		
			call_mdn_number.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				Uri call = Uri.parse("tel:" + mdn_for_call);
				Intent dial = new Intent(Intent.ACTION_DIAL, call);
	            startActivity(dial);
			}
		});
		
		call_phone1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Uri call = Uri.parse("tel:" + phone1_for_call);
				Intent dial = new Intent(Intent.ACTION_DIAL, call);
	            startActivity(dial);
			}
		});
		
		call_phone2.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Uri call = Uri.parse("tel:" + phone2_for_call);
				Intent dial = new Intent(Intent.ACTION_DIAL, call);
	            startActivity(dial);
			}
		});
		
		}
		
		catch(Exception e)
		{
			// Any setup failure opens CustomerCareActivity; this activity is not finished, so it
			// stays on the back stack.
			Intent cs = new Intent(ServicesPartner_List.this,CustomerCareActivity.class);
			startActivity(cs);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// With a network up, Back returns to ServicesPartnerLocator and closes this screen;
		// without one a toast is shown and the key gets default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMgr.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					Intent i = new Intent(ServicesPartner_List.this,ServicesPartnerLocator.class);
					startActivity(i);
					finish();
					return true;
				default:
					return super.onKeyDown(keyCode, event);
				}
			} 
			else {
				Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

}
