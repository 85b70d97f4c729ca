/*
 * Lets a user confirm registration by entering an eight-character pin. The pin is sent on a worker
 * thread to a SOAP ValidatePin service, along with the subscriber ID and nickname from the local
 * pin database and the device ID. The XML reply is read as Table1 rows: a response code of "1"
 * sends the reply's ResponseText to the error page. Any other code reads ActiveStatus, and
 * "Active" stores the pin locally and opens the home screen. Cancel sends CancelValidationRequest
 * on its own thread, clears the local database once the reply holds a Table1 row, and returns to
 * RegActivity. Fields such as pin, strSubs, strPins and resultsRequestSOAP1 are shared between the
 * UI thread and these worker threads.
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
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

public class RegVerificationActivity extends Activity {

	/**
	 * Holds this activity so the worker runnables can call runOnUiThread and build intents from
	 * it.
	 */
	Activity act;
	ImageButton btnCancel, btnRegister;
	EditText txtpin;

	/**
	 * Turns SOAP reply strings into DOM documents and reads child element text by tag name.
	 */
	XMLParser parser;
	private static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * Endpoint used by both the validation and the cancel requests.
	 */
	private static final String URL = "https://203.0.113.10/Authentication_WS_Phase6A/Authentication.asmx";
	/**
	 * SOAP action strings passed to HttpTransportSE.call; each pairs with the method name below
	 * it.
	 */
	private static final String SOAP_VALIDATEPIN = "http://tempuri.org/ValidatePin";
	private static final String METHOD_VALIDATEPIN = "ValidatePin";
	private static final String SOAP_CancelValidationRequest = "http://tempuri.org/CancelValidationRequest";
	private static final String METHOD_CancelValidationRequest = "CancelValidationRequest";

	// database
	PinDatabaseHelper ob;

	// pin sent for validation
	String strPins;

	// Active status result
	String strActiveStatus;

	HashMap<String, String> map;
	String strSubs, strNName;
	// XML node keys
	static final String KEY_ITEM = "Table1";
	static final String KEY_ACTIVESTATUS = "ActiveStatus";
	static final String KEY_SUBSID = "SubsID";
	static final String KEY_NICKNAME = "NickName";
	static final String KEY_PIN = "Pin";
	static final String KEY_RESPONSECODE = "ResponseCode";
	static final String KEY_RESPONSETEXT = "ResponseText";

	/**
	 * Read from the text field on the UI thread, then copied into strPins by the validation
	 * worker.
	 */
	String pin;

	/**
	 * Written by whichever worker thread last got a reply; the cancel path reads it later inside a
	 * runOnUiThread callback.
	 */
	private String resultsRequestSOAP1;

	int stepcount = 0;
	private ProgressBar mProgress;
	/**
	 * Incremented only in the handler below, and read by the ticker loop to decide when to stop.
	 */
	private int mProgressStatus = 0;

	private Runnable myThread = new Runnable() {

		// Created as a field initializer while the activity is constructed, so it binds to the
		// constructing thread's looper and handleMessage runs there, not on the ticker thread.
		Handler myHandle = new Handler() {

			public void handleMessage(Message msg) {
				mProgressStatus = mProgressStatus + 1;
				mProgress.setProgress(mProgressStatus);
			}

		};

		@Override
		public void run() {
			// advance the progress bar once per second until it is full
			while (mProgressStatus < 100) {
				try {

					// One message per second, each adding one to the bar, so reaching 100 takes
					// about 100 seconds.
					myHandle.sendMessage(myHandle.obtainMessage());
					Thread.sleep(1000);

				} catch (final Throwable th) {

				}

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regverification);

		try {

			btnCancel = (ImageButton) findViewById(R.id.btnCancel_veri);
			btnRegister = (ImageButton) findViewById(R.id.btnRegister_veri);
			txtpin = (EditText) findViewById(R.id.txtPin_veri);

			System.out.println("Starts Here!");

			act = this;
			parser = new XMLParser();
			ob = new PinDatabaseHelper(this);
			mProgress = (ProgressBar) findViewById(R.id.pbRegVer);

			// The ticker starts at once, even though the bar stays invisible until a register
			// attempt.
			new Thread(myThread).start();

			mProgress.setVisibility(View.INVISIBLE);

			// Cancel button

			btnCancel.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// The cancel request runs on its own thread, and this screen navigates to
					// RegActivity and finishes without waiting for the reply.
					Thread thread1 = new Thread(runnable1);
					thread1.start();

					Intent q = new Intent(RegVerificationActivity.this,
							RegActivity.class);

					startActivity(q);
					finish();
				}
			});

			btnRegister.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// No validation is attempted without an active connected network.
					ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo info = conMgr.getActiveNetworkInfo();
					if (info != null && info.isConnected()) {

						pin = txtpin.getText().toString();
						System.out.print("--------------------------");
						// A match against the empty pattern is true only for empty input.
						if (pin.matches("")) {
							Toast.makeText(getApplicationContext(),
									"Please enter Pin", Toast.LENGTH_LONG)
									.show();
						} else if (pin.length() < 8 || pin.length() > 8) {

							// Together these checks reject any length other than 8; for example
							// "1234567" and "123456789" both land here, and the characters
							// themselves are not checked.
							Toast.makeText(getApplicationContext(),
									"Please Enter 8 digit Valid Pin",
									Toast.LENGTH_LONG).show();
						} else {
							mProgress.setVisibility(View.VISIBLE);
							Thread thread = new Thread(runnable);
							thread.start();
							mProgress.setVisibility(View.INVISIBLE);

						}
					} else {

						Toast.makeText(getApplicationContext(),
								"No internet connection", Toast.LENGTH_LONG)
								.show();
					}

				}
			});

		} catch (Exception e) {

			// If setup fails, the error page opens only while online; offline, the user gets a
			// toast and stays on this screen.
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMgr.getActiveNetworkInfo();

			if (info != null && info.isConnected()) {

				Bundle basket = new Bundle();
				basket.putString("error", "Unknown Error");
				Intent q = new Intent(this, ErrorPageActivity.class);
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
	 * Validation worker, started from the register button once the pin passes its length check.
	 */
	private Runnable runnable = new Runnable() {

		public void run() {
			try {

				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = conMgr.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {

					try {
						// Subscriber ID and nickname come from the local pin database, not from
						// user input.
						strSubs = ob.getScn();

						strPins = pin;
						strNName = ob.getnickname();

						// for IEMI code
						TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						// The device ID is sent to the service as strIEMI.
						String strIEMI = telephonyManager
								.getDeviceId();

						//validate pin
						SoapObject request = new SoapObject(
								NAMESPACE, METHOD_VALIDATEPIN);

						request.addProperty("strSubsID",
								ob.getScn());

						request.addProperty("strPin", strPins);
						request.addProperty("strNickName", strNName);
						request.addProperty("strIEMI", strIEMI);
						request.addProperty("strAppName",
								"Android1.4.7");

						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
								SoapEnvelope.VER11);
						// Makes ksoap2 encode the request in the form .NET ASMX services expect.
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);

						HttpTransportSE androidHttpTransport = new HttpTransportSE(
								URL);
						System.out
								.println("check validation request..."
										+ request.getName());
						androidHttpTransport.call(
								SOAP_VALIDATEPIN, envelope);

						// check response

						resultsRequestSOAP1 = envelope.getResponse()
								.toString();

						System.out.println("HERE!");

						String xml = resultsRequestSOAP1;
						// The SOAP response is itself an XML string, so it is parsed a second time
						// into a DOM.
						Document doc = parser.getDomElement(xml);
						System.out.println("check xml===="+xml);

						NodeList nl = doc.getElementsByTagName(KEY_ITEM);

						// Only the first Table1 row decides between the success path and the error
						// page.
						Element e1 = (Element) nl.item(0);

						String responsecode = parser.getValue(e1, KEY_RESPONSECODE);

						// Here "1" is the failure code; every other value goes on to the
						// ActiveStatus check.
						if (!responsecode.equals("1")) {

							// looping through all item nodes
							for (int i = 0; i < nl.getLength(); i++) {

								System.out.print("Loop");
								// strActiveStatus is overwritten on each row, so the last row
								// wins; for example, rows "Active" then "Inactive" lead to the pin
								// error.
								Element e = (Element) nl.item(i);

								String responsecode1 = parser
										.getValue(e,
												KEY_RESPONSECODE);
								System.out.println("Syscode== "	+ responsecode1);

								strActiveStatus = parser.getValue(
										e, KEY_ACTIVESTATUS);

								System.out.println(strActiveStatus);
							}
							// Database update and navigation happen on the UI thread, after the
							// loop has set strActiveStatus.
							act.runOnUiThread(new Runnable() {

								public void run() {

									if (strActiveStatus
											.equals("Active")) {

										System.out.println("------------"+ strActiveStatus+ "------------");
										// Saves the accepted pin against the subscriber ID read at
										// the start of this run.
										ob.updatePin(strSubs,
												strPins);
										Intent q = new Intent(act,HomeActivity.class);
										startActivity(q);
										finish();

									} else {
										Toast.makeText(
												getApplicationContext(),
												"Pin error. Please try again.",
												Toast.LENGTH_LONG)
												.show();

										// Restarting this activity gives a fresh screen with an
										// empty pin field.
										Intent q = new Intent(
												act,
												RegVerificationActivity.class);
										startActivity(q);
										finish();

									}

								}

							});
						} else {

							// The error page receives the service's ResponseText followed by a
							// fixed suffix.
							String errorMsg = parser.getValue(e1, KEY_RESPONSETEXT);
							Bundle basket = new Bundle();
							basket.putString("error",errorMsg+" Reg page error");
							Intent q = new Intent(RegVerificationActivity.this,ErrorPageActivity.class);
							q.putExtras(basket);
							// This screen is not finished here, so it stays beneath the error
							// page.
							startActivity(q);

							mProgress.setVisibility(View.INVISIBLE);

						}

					} catch (XmlPullParserException e) {
						// An XmlPullParserException from the SOAP call goes to the error page
						// rather than restarting this screen.
						Intent q = new Intent(RegVerificationActivity.this,
								ErrorPageActivity.class);
						q.putExtra("error", "Unknown Error");
						startActivity(q);
						finish();
					}

				} else {
					Toast.makeText(getApplicationContext(),
							"No internet connection",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception ex) {
				// reloading the Reg Ver page
				Intent q = new Intent(
						RegVerificationActivity.this,
						RegVerificationActivity.class);
				// Any other failure in this worker restarts this screen.
				startActivity(q);
				finish();

			}

		}
	};

	/**
	 * Cancel worker: tells the service to drop the pending validation for the stored subscriber.
	 */
	private Runnable runnable1 = new Runnable() {

		public void run() {
			try {

				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = conMgr.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {

					strSubs = ob.getScn();
					strNName = ob.getnickname();

					
					// Cancel Validation Request
					
					SoapObject request1 = new SoapObject(NAMESPACE,
							METHOD_CancelValidationRequest);
					request1.addProperty("strSubsID", ob.getScn());
					request1.addProperty("strNickName", strNName);
					request1.addProperty("strAppName", "Android1.4.7");

					SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope1.dotNet = true;

					envelope1.setOutputSoapObject(request1);

					HttpTransportSE androidHttpTransport12 = new HttpTransportSE(
							URL);
					androidHttpTransport12.call(
							SOAP_CancelValidationRequest, envelope1);

					// Saved to the shared field so the UI callback below can parse it.
					resultsRequestSOAP1 = envelope1.getResponse().toString();

					System.out.println("HERE!");
					act.runOnUiThread(new Runnable() {

						@SuppressLint({"NewApi", "NewApi" })
						public void run() {
							String xml = resultsRequestSOAP1;
							Document doc = parser.getDomElement(xml);
							NodeList nl = doc.getElementsByTagName(KEY_ITEM);
							// Any Table1 row counts as confirmation, and only then is the local
							// database cleared.
							if (nl.getLength() > 0) {

								ob.clearDb();

							}

						}
					});

				} else {
					// The offline toast is posted to the UI thread, because this branch runs on
					// the worker.
					act.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(),
									"No internet connection", Toast.LENGTH_LONG)
									.show();
						}
					});
				}

			} catch (XmlPullParserException e) {

			} catch (Exception ex) {
				
				// Runs when the cancel call or a database read throws anything other than an
				// XmlPullParserException.
				Intent q = new Intent(RegVerificationActivity.this,RegVerificationActivity.class);
				startActivity(q);
				finish();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Key handling only takes effect while online; offline, a toast is shown and the key goes
		// to the default handler.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			ConnectivityManager conMgr = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMgr.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {

				switch (keyCode) {
				case KeyEvent.KEYCODE_HOME:

					this.finish();
					return flag;

				case KeyEvent.KEYCODE_BACK:
					// Back clears the local database and returns to RegActivity without sending
					// the cancel request.
					ob.clearDb();
					Intent q = new Intent(this, RegActivity.class);
					startActivity(q);
					finish();
					return flag;
				default:
					return super.onKeyDown(keyCode, event);
				}
			} else {

				Toast.makeText(getApplicationContext(), "No internet connection",
						Toast.LENGTH_LONG).show();
			}
		}
		// Reached for key-up events and for any key pressed while offline.
		flag = super.onKeyDown(keyCode, event);
		return flag;
	}	
	

}
