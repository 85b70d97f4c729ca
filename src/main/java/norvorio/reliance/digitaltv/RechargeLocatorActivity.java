/*
 * Lets the user look up recharge outlets either by a 6-digit pin code or by choosing a state and
 * then a city, and passes the choice on to RechargeListActivity. Choosing a state starts two
 * threads: one advances the progress bar, and one calls the GetCity SOAP method and loads the
 * returned cities into the city spinner on the UI thread, using db as the list's backing store.
 * The shared flag field records the current mode: the radio group sets it, and the locate button
 * reads it to decide which input to check and what to send. The back button and the back key both
 * go to CustomerCareActivity, and failures go to ErrorPageActivity.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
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

public class RechargeLocatorActivity extends Activity {
	ImageButton btnlocatedealer, btnBckToReg;
	/**
	 * The parser looks for KEY_ITEM elements, one per city row in the response, and reads the
	 * KEY_City child of each.
	 */
	static final String KEY_ITEM = "Table"; // parent node
	static final String KEY_City = "City";
	ArrayAdapter<String> adapter;
	ArrayList<String> CircleList;
	String strState, strPinCode, strCity;
	RadioGroup radioGroup;
	RadioButton radioGroupButton;
	EditText editText1;
	RadioButton radioPinCode, radioCity;
	Spinner ddlCircle, ddlCity;
	/**
	 * True means pin-code mode and false means state/city mode. It starts as true to match the
	 * initial screen, where only the edit text is enabled, and its text is appended to the value
	 * sent to the next screen.
	 */
	Boolean flag = true;
	TextView txtState, txtCity;
	private static final String SOAP_ACTION = "http://tempuri.org/GetCity";
	private static final String METHOD_NAME = "GetCity";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "https://203.0.113.10/FeaturesOfRDTV_Phase6A/FeaturesOfRDTV.asmx";
	/**
	 * Holds the raw GetCity response. It is written on the background thread.
	 */
	private String resultsRequestSOAP1;
	/**
	 * The first ResponseMessage element's ResponseCode is compared with "1", which the loader
	 * treats as "no cities".
	 */
	static final String KEY_RESPONSECODE = "ResponseCode";
	static final String KEY_ITEM1 = "ResponseMessage";
	static final String KEY_RESPONSETEXT = "ResponseText";
	private ProgressBar mProgress;
	/**
	 * Progress counter shared between myThread's loop and its handler. It is only ever
	 * incremented, so once it reaches 100 any later progress loop ends at once.
	 */
	private int mProgressStatus = 0;
	/**
	 * Kept so the background runnable can post its spinner update with runOnUiThread.
	 */
	Activity act;
	DBHelper db;
	PinDatabaseHelper pindb;
	HomeDBHelper hdb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_locator);
		act = this;
		db = new DBHelper(this);
		pindb = new PinDatabaseHelper(this);
		hdb = new HomeDBHelper(this);
		try {

			TextView txtCname = (TextView) this.findViewById(R.id.txtCname);
			// Names longer than 15 characters are cut to their first 15 characters; a 20-character
			// name shows characters 0 to 14. A null name throws here, and the catch at the end of
			// onCreate handles it.
			String CNAME = hdb.getCname();
			if (CNAME.length() > 15) {
				txtCname.setText(CNAME.substring(0, 15));

			} else {
				txtCname.setText(CNAME);
			}
			// The first entry, "Select", is a placeholder. The locate handler rejects any state
			// text that contains "Select".
			CircleList = new ArrayList<String>();
			CircleList.add("Select");
			CircleList.add("Andhra Pradesh");
			CircleList.add("Arunachal Pradesh");
			CircleList.add("Assam");
			CircleList.add("Bihar");
			CircleList.add("Chhattisgarh");
			CircleList.add("Delhi");
			CircleList.add("Goa");
			CircleList.add("Gujarat");
			CircleList.add("Haryana");
			CircleList.add("Himachal Pradesh");
			CircleList.add("Jammu and Kashmir");
			CircleList.add("Jharkhand");
			CircleList.add("Karnataka");
			CircleList.add("Kerala");
			CircleList.add("Madhya Pradesh");
			CircleList.add("Maharashtra");
			CircleList.add("Meghalaya");
			CircleList.add("Mizoram");
			CircleList.add("Nagaland");
			CircleList.add("Orissa");
			CircleList.add("Punjab");
			CircleList.add("Rajasthan");
			CircleList.add("Sikkim");
			CircleList.add("Tamil Nadu");
			CircleList.add("Tripura");
			CircleList.add("Uttar Pradesh");
			CircleList.add("Uttarakhand");
			CircleList.add("West Bengal");
			mProgress = (ProgressBar) findViewById(R.id.ccprogressBar2);
			// Hidden until a state is chosen and its cities start loading.
			mProgress.setVisibility(View.INVISIBLE);
			ddlCircle = (Spinner) findViewById(R.id.spinner1);
			ddlCity = (Spinner) findViewById(R.id.spinner2);
			txtState = (TextView) findViewById(R.id.textV);
			txtCity = (TextView) findViewById(R.id.textView4);

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, CircleList);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			ddlCircle.setAdapter(dataAdapter);
			ddlCircle
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// For a real state, two threads start: myThread ticks the progress bar
							// and runnable fetches cities for strState. runnable reads strState
							// when it runs, not when it is started.
							strState = arg0.getItemAtPosition(arg2).toString();
							if (strState == "Select") {
								mProgress.setVisibility(View.INVISIBLE);
							} else {
								mProgress.setVisibility(View.VISIBLE);
								Toast.makeText(getApplicationContext(),
										"Loading...", Toast.LENGTH_LONG).show();
								Thread mythread = new Thread(myThread);
								mythread.start();
								Thread thread = new Thread(runnable);
								thread.start();

							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});
			radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
			radioPinCode = (RadioButton) findViewById(R.id.radioPinCode);
			radioCity = (RadioButton) findViewById(R.id.radioCity);
			editText1 = (EditText) findViewById(R.id.editText1);
			int selectedId = radioGroup.getCheckedRadioButtonId();
			radioGroupButton = (RadioButton) findViewById(selectedId);

			// The screen starts in pin-code mode: both spinners are disabled and the edit text is
			// enabled, matching flag = true.
			ddlCity.setEnabled(false);
			ddlCity.setFocusable(false);
			ddlCircle.setEnabled(false);
			ddlCircle.setFocusable(false);
			editText1.setEnabled(true);

			radioGroup
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							RadioButton btn = (RadioButton) findViewById(checkedId);
							
							// The mode changes only while a network is connected. Offline, only a
							// toast is shown, so the radio button moves but the fields and flag
							// keep the previous mode.
							ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
							NetworkInfo info = conMgr.getActiveNetworkInfo();
							if (info != null && info.isConnected()) {
							// City mode shows the state and city spinners with their labels, hides
							// the pin-code field, and sets flag to false.
							if (btn.equals(radioCity)) {
								editText1.setEnabled(false);
								ddlCity.setEnabled(true);
								ddlCity.setFocusable(true);
								ddlCircle.setEnabled(true);
								ddlCircle.setFocusable(true);
								flag = false;
								ddlCircle.setVisibility(View.VISIBLE);
								ddlCity.setVisibility(View.VISIBLE);
								txtState.setVisibility(View.VISIBLE);
								txtCity.setVisibility(View.VISIBLE);
								editText1.setVisibility(View.INVISIBLE);
							}

							else if (btn.equals(radioPinCode)) {
								ddlCity.setEnabled(false);
								ddlCity.setFocusable(false);
								ddlCircle.setEnabled(false);
								ddlCircle.setFocusable(false);
								editText1.setEnabled(true);
								ddlCircle.setVisibility(View.INVISIBLE);
								ddlCity.setVisibility(View.INVISIBLE);
								txtState.setVisibility(View.INVISIBLE);
								txtCity.setVisibility(View.INVISIBLE);
								editText1.setVisibility(View.VISIBLE);
								flag = true;
							}
						}
						else
						{
							Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
						
						}
				}

				
			});

			btnlocatedealer = (ImageButton) findViewById(R.id.btnlocate);
			btnlocatedealer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo info = conMgr.getActiveNetworkInfo();
					if (info != null && info.isConnected()) {
						String s;
						Bundle basket = new Bundle();
						// Pin-code branch: only the length is checked and it must be exactly 6.
						// For example, "40001" (5 characters) shows the toast, while "400001" is
						// sent as "400001|true".
						if (flag) {
							s = editText1.getText().toString();
							if (s.isEmpty()) {
									Toast.makeText(
											RechargeLocatorActivity.this,
											"Please enter 6 digit Pincode...",
											Toast.LENGTH_LONG).show();
								
							} else if (s.length() < 6 || s.length() > 6) {
								Toast.makeText(RechargeLocatorActivity.this,
										"Please enter 6 digit Pincode...",
										Toast.LENGTH_LONG).show();
							} else {
								// The "key" extra always has the form value + "|" + flag, so the
								// next screen receives both the input and the mode.
								basket.putString(
										"key",
										editText1.getText().toString() + "|"
												+ flag.toString());
								Intent q = new Intent(RechargeLocatorActivity.this, RechargeListActivity.class);
									q.putExtras(basket);
									startActivity(q);
    								finish();
							}

						} else {
							// State/city branch: the state placeholder is rejected first, then the
							// "City not available" entry the loader inserts. Otherwise
							// "Cityname|false" is sent along with a separate "State" extra.
							String str = ddlCircle.getSelectedItem().toString();
							if (str.contains("Select")) {
								Toast.makeText(getApplicationContext(),
										"Please select state.",
										Toast.LENGTH_LONG).show();
							} else {
								String strcity = ddlCity.getSelectedItem()
										.toString();
								if (strcity.contains("City not available")) {
									Toast.makeText(
											getApplicationContext(),
											"City not available...Please select another state.",
											Toast.LENGTH_LONG).show();
								} else {
									basket.putString("key", strcity + "|"
											+ flag.toString());
									basket.putString("State", strState);
									Intent q = new Intent(RechargeLocatorActivity.this, RechargeListActivity.class);
									q.putExtras(basket);
									startActivity(q);
		    						finish();
								}

							}
						}
					} else {
						Toast.makeText(getApplicationContext(),
								"No internet connection", Toast.LENGTH_LONG)
								.show();
					}
				}
			});
			// The back button always goes to CustomerCareActivity; when offline it also shows a
			// toast first.
			btnBckToReg = (ImageButton) findViewById(R.id.btnback);
			btnBckToReg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo info = conMgr.getActiveNetworkInfo();
					if (info != null && info.isConnected()) {
						Intent q = new Intent(RechargeLocatorActivity.this,
								CustomerCareActivity.class);
						startActivity(q);
						finish();
					} else {
						Toast.makeText(getApplicationContext(),
								"No internet connection", Toast.LENGTH_LONG)
								.show();
						Intent q = new Intent(RechargeLocatorActivity.this,
								CustomerCareActivity.class);
						startActivity(q);
						finish();
					}

				}
			});
		} catch (Exception e1) {
			
			// Any exception during setup opens ErrorPageActivity with an "error" extra when
			// online. Offline, only a toast is shown, and the screen stays as far as setup got.
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMgr.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				Bundle basket = new Bundle();
				basket.putString("error", "Unknown Error");
				Intent q = new Intent(RechargeLocatorActivity.this,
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

	/**
	 * The Handler is created while the activity's fields are initialised, so it is bound to the
	 * main thread's looper. Each message it receives raises the counter by one and updates the bar
	 * on that thread.
	 */
	private Runnable myThread = new Runnable() {
		Handler myHandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mProgressStatus++;
				mProgress.setProgress(mProgressStatus);
			}
		};

		public void run() {
			// The background loop posts one tick per second until the counter reaches 100, about
			// 100 seconds for a single thread. Each state choice starts another loop, and so does
			// each city load, so with two loops running the bar moves two steps per second.
			while (mProgressStatus < 100) {
				try {
					Message msg = myHandle.obtainMessage();
					myHandle.sendMessage(msg);
					Thread.sleep(1000);
				} catch (Throwable t) {
				}
			}
		}
	};
	/**
	 * Runs off the main thread because the SOAP call blocks. The request carries the subscriber
	 * number from pindb, the chosen state and a fixed app-name string.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			try {
	             ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	             NetworkInfo info = conMgr.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					SoapObject request1 = new SoapObject(NAMESPACE, METHOD_NAME);
					request1.addProperty("strSubsID", pindb.getScn());
					request1.addProperty("strStateName", strState);
					request1.addProperty("strAppName", "Android1.4.7");
					SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					// ksoap2's dotNet flag shapes the envelope the way ASP.NET .asmx services
					// expect.
					envelope1.dotNet = true;
					envelope1.setOutputSoapObject(request1);
					HttpTransportSE httpTransport1 = new HttpTransportSE(URL);
					httpTransport1.call(SOAP_ACTION, envelope1);
					resultsRequestSOAP1 = envelope1.getResponse().toString();
					final String xml = resultsRequestSOAP1;
					final XMLParser parser = new XMLParser();
					// The response is parsed into a DOM on this thread, before switching to the UI
					// thread, so only node reads and view updates run on the main thread.
					final Document doc = parser.getDomElement(xml);
					// Views may only be changed on the main thread, so the spinner update is
					// posted there.
					act.runOnUiThread(new Runnable() {
					
						@SuppressLint({ "NewApi", "NewApi" })
						public void run() {
							// Shows the bar again and starts one more progress loop while the list
							// is being rebuilt.
							mProgress = (ProgressBar) findViewById(R.id.ccprogressBar2);
							mProgress.setVisibility(View.VISIBLE);
							Thread mythread = new Thread(myThread);
							mythread.start();
							NodeList nl1 = doc
									.getElementsByTagName(KEY_ITEM1);
							// Any code other than "1" is treated as success, and the Table
							// elements are read.
							Element e1 = (Element) nl1.item(0);
							String strRes = parser.getValue(e1, KEY_RESPONSECODE);
							if (!strRes.equals("1")) {
								NodeList nl = doc
										.getElementsByTagName(KEY_ITEM);
								// looping through all Table nodes
								db.clearGetCity();
								int Count = nl.getLength();
								for (int i = 0; i < Count; i++) {
									Element e = (Element) nl.item(i);
									String str = parser.getValue(e,
											KEY_City);
									db.addCity(str);
								}
								
								ArrayList<String> CityList = new ArrayList<String>();
								CityList = db.GetCityList();
								adapter = new ArrayAdapter<String>(
										RechargeLocatorActivity.this,
										android.R.layout.simple_spinner_item,
										CityList);
								adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								ddlCity.setAdapter(adapter);
							} else {
								 // For code "1", the list becomes the single entry "City not
								 // available", which the locate handler refuses.
								 db.clearGetCity();
								 db.addCity("City not available");
								 ArrayList<String> CityList = new ArrayList<String>();
								 CityList = db.GetCityList();
								 adapter = new ArrayAdapter<String>(
										 RechargeLocatorActivity.this,
													android.R.layout.simple_spinner_item,
													CityList);
								 adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								 ddlCity.setAdapter(adapter);
								 Toast.makeText(
											getApplicationContext(),
											"City not available...",
											Toast.LENGTH_LONG).show();
							}
							// Hides the bar once the list is set; any progress loops keep running
							// until the counter reaches 100.
							mProgress.setVisibility(View.INVISIBLE);
						}
					});
				} else {
					Toast.makeText(getApplicationContext(),
							"No internet connection", Toast.LENGTH_LONG).show();
				}

			} catch (XmlPullParserException e) {
				// A parse error and any other failure both open ErrorPageActivity with "Unknown
				// Error". They differ only in whether the extra goes through a Bundle or putExtra.
				Bundle basket = new Bundle();
				basket.putString("error", "Unknown Error");
				Intent q = new Intent(RechargeLocatorActivity.this,
						ErrorPageActivity.class);
				q.putExtras(basket);
				startActivity(q);
				finish();
			} catch (Exception e1) {
				Intent q = new Intent(RechargeLocatorActivity.this,
						ErrorPageActivity.class);
				q.putExtra("error", "Unknown Error");
				startActivity(q);
				finish();
			}
		}
	};

	/**
	 * Acts only on key-down. The back key goes to CustomerCareActivity in both branches and
	 * returns true to consume the event, while other keys go to the superclass. When offline, the
	 * toast appears for every key press, not only back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMgr.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					Intent q = new Intent(RechargeLocatorActivity.this,
							CustomerCareActivity.class);
					startActivity(q);
					finish();
					return true;
				}
				return super.onKeyDown(keyCode, event);
			} else {
				Toast.makeText(getApplicationContext(),
						"No internet connection", Toast.LENGTH_LONG).show();
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					Intent q = new Intent(RechargeLocatorActivity.this,
							CustomerCareActivity.class);
					startActivity(q);
					finish();
					return true;
				}
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
