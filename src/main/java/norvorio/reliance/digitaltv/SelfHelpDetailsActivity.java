/*
 * Shows the troubleshooting steps for one error code, one step at a time. onCreate reads the error
 * code from the launching intent and the subscriber values from local helpers, then starts a
 * background thread running `runnable`. That thread calls a SOAP service, stores every returned
 * step through `sr`, and then shows the first step on the UI thread. The next and previous buttons
 * move `stepcount` and rebuild a one-row list from the stored steps in nextStep and previousStep,
 * so they depend on the rows `runnable` wrote. For the code "Error 200", reaching step 2 also runs
 * a second SOAP call in `runnable2`; errors the service reports, and exceptions, lead to
 * ErrorPageActivity.
 */
package norvorio.reliance.digitaltv;

import android.annotation.SuppressLint;
import android.app.Activity;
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

public class SelfHelpDetailsActivity extends Activity {
	ListView errorstepslv;
	/**
	 * 1-based number of the step on screen. It starts at 1 because `runnable` shows step one, and
	 * nextStep and previousStep change it before they read that step from `sr`.
	 */
	int stepcount = 1;
	ImageButton imgbtnNxt, imgbtnPrevious, imagebtnUnResolved;
	int count, milliseconds;
	LazyAdapter_SelfHelp adapter;
	LazyAdapterSteps adapter1;
	HashMap<String, String> map;
	String Stepno, Ecode, Service_ID, SCN, SRID, url, strid1, strid2, scn,
			Nickname, regId;
	SelfHelpDBHelper ob;
	/**
	 * Rows given to LazyAdapterSteps. Every rebuild clears it and adds one map with the keys
	 * "StepNumber" and "Action", so the step list shows a single step.
	 */
	ArrayList<HashMap<String, String>> detailList;
	ArrayList<String> errorcode;
	XMLParser parser;
	TextView txtSteps, txtDesc, txtheader;
	String strAction, strFirstStep;
	HomeDBHelper hdb;
	PinDatabaseHelper getSCNDB;
	private ProgressBar mProgress;
	ArrayAdapter<String> da;
	/**
	 * `sr` holds the steps from the last step-lookup reply. nextStep, previousStep and the
	 * unresolved button read the step count, actions and SRId from it.
	 */
	SRDBHelper sr, sr1;
	DatabaseHelper db;
	Activity act;
	/**
	 * Written by the worker thread and read in the Runnable it posts right afterwards, so this
	 * field carries the reply across to the UI thread.
	 */
	private String resultsRequestSOAP;
	private String resultsRequestSOAP2;
	private static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * Endpoint for the step lookup done by `runnable`. URL1 with SOAP_ACTION1 and METHOD_NAME1 is
	 * the second service, called by `runnable2`.
	 */
	private static final String URL = "https://203.0.113.10/TroubleShooting_WS_Phase7A/troubleshooting.asmx";
	private static final String SOAP_ACTION = "http://tempuri.org/GetErrorDetailsVersion5A1";
	private static final String METHOD_NAME = "GetErrorDetailsVersion5A1";
	private static final String URL1 = "https://203.0.113.10/MyAccount_Transactions_WS_Phase6A/MyAccTrans_WS.asmx";
	private static final String SOAP_ACTION1 = "http://tempuri.org/ProductRefresh";
	private static final String METHOD_NAME1 = "ProductRefresh";
	/**
	 * Raised by one for each message from myThread and never reset. After it reaches 100, a later
	 * start of myThread leaves its loop at once without moving the bar.
	 */
	private int mProgressStatus = 0;
	private Runnable myThread = new Runnable() {

		public void run() {
			// Posts one message per second. The counter is raised in handleMessage, not here, so
			// the bar goes from 0 to 100 in about 100 seconds unless it is hidden first.
			while (mProgressStatus < 100) {
				try {
					myHandle.sendMessage(myHandle.obtainMessage());

					Thread.sleep(1000);
				} catch (Throwable t) {

				}

			}
		}

		// This Handler is created while the activity's fields are initialised on the main thread,
		// so handleMessage runs there and may touch mProgress.
		Handler myHandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mProgressStatus++;
				mProgress.setProgress(mProgressStatus);
			}
		};

	};
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Any failure in the check, the call or the posting sends "Unknown Error" to
			// ErrorPageActivity and finishes this activity. Code in the posted Runnable runs later
			// on the UI thread, outside this try.
			try {
				// ************************Internet Connection Checking
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo info = conMgr.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					// The request carries the SCN from PinDatabaseHelper and the error code from
					// the intent, plus fixed values for the other two parameters.
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
					request.addProperty("strSubsID", SCN);
					request.addProperty("strErrorCode", Ecode);
					request.addProperty("strTNumber", "12345");
					request.addProperty("strAppName", "Android1.4.7");

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					// dotNet = true makes ksoap2 write the request in the form that ASMX web
					// services expect.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							URL);
					androidHttpTransport.call(SOAP_ACTION, envelope);

					// getResponse gives the result from the reply body. Its string form is the XML
					// that XMLParser parses below.
					resultsRequestSOAP = envelope.getResponse().toString();
					System.out.print(resultsRequestSOAP);
					// Parsing and view updates are posted to the UI thread because Android views
					// may only be changed there.
					act.runOnUiThread(new Runnable() {
						// *******************Store the steps in the local DB
						// and display the first step **********************
						public void run() {
							String xml = resultsRequestSOAP;
							Document doc = parser.getDomElement(xml);
							NodeList nl = doc
									.getElementsByTagName(KEY_ITEM1);
							// Only the first ResponseMessage element is read. A ResponseCode of
							// "1" means the service reported an error; any other value means the
							// steps follow in Table elements.
							Element e = (Element) nl.item(0);
							String responsecode = parser.getValue(e,
									KEY_ResponseCode);
							if (responsecode.equals("1") == false) {
								NodeList nl1 = doc
										.getElementsByTagName(KEY_ITEM);
								// ******************Delete old records before
								// adding********************
								if (nl1.getLength() > 0) {
									// Old steps are cleared only when the reply holds at least one
									// Table, so a reply without steps keeps the steps stored
									// earlier.
									sr.clearDb();
								}

								// Each Table becomes one stored row, passed to addSR in this
								// order: step id, error code, description, step number, action,
								// service request id.
								for (int i = 0; i < nl1.getLength(); i++) {
									Element e1 = (Element) nl1.item(i);
									// ******************Adding SR Details into
									// Local DB********************
									sr.addSR(parser.getValue(e1, KEY_StepID),
											parser.getValue(e1, KEY_ERRORCODE),
											parser.getValue(e1,
													KEY_ErrorDescription),
											parser.getValue(e1, KEY_StepNumber),
											parser.getValue(e1, KEY_Action),
											parser.getValue(e1,
													KEY_ServiceRequestID));
								}
								System.out.println("nl.getLength()"
										+ nl1.getLength());
								System.out.println("stepcount****" + stepcount);
								// This loop runs once, for index 0, so only the first Table builds
								// the visible row. Later steps are read back from `sr` by
								// nextStep.
								for (int i = 0; i < 1; i++) {
									detailList.clear();
									Element e1 = (Element) nl1.item(i);
									map = new HashMap<String, String>();
									txtDesc = (TextView) findViewById(R.id.txtDescription);
									// **********Adding Steps details Into List**********
									String strAction = parser.getValue(e1,
											KEY_Action);

									map.put("StepNumber", "Step "
											+ parser.getValue(e1,
													KEY_StepNumber));
									// Action text turns "/lt;" and "/gt;" markers into angle
									// brackets and "[SCN]" into the subscriber's SCN. For example,
									// "Check [SCN]" with SCN "123" becomes "Check 123".
									if (strAction.contains("/lt;")) {
										strAction = strAction.replace("/lt;",
												"<");
									}
									if (strAction.contains("/gt;")) {
										strAction = strAction.replace("/gt;",
												">");
									}
									if (strAction.contains("[SCN]")) {
										strAction = strAction.replace("[SCN]",
												SCN);
									}
									map.put("Action", strAction);
									// The first step always hides the unresolved button and shows
									// next, whatever the stored step count is.
									imagebtnUnResolved
											.setVisibility(View.GONE);
									imgbtnNxt.setVisibility(View.VISIBLE);
								}
								// Adds the one first-step map after the loop. Setting a new
								// adapter then replaces whatever list was shown before.
								detailList.add(map);
								adapter1 = new LazyAdapterSteps(act, detailList);
								errorstepslv.setAdapter(adapter1);
								mProgress.setVisibility(ProgressBar.INVISIBLE);

							} else {
								// When ResponseCode is "1", the service's ResponseText goes to
								// ErrorPageActivity under the key "error". Unlike the catch
								// branch, this path does not finish the activity.
								Bundle basket = new Bundle();
								basket.putString("error",
										parser.getValue(e, KEY_ResponseText));
								Intent q = new Intent(
										SelfHelpDetailsActivity.this,
										norvorio.reliance.digitaltv.ErrorPageActivity.class);
								q.putExtras(basket);
								startActivity(q);
							}
						}
					});
				} else {
					// *******Message if internet connection not available*******
					act.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(),
									"No internet connection", Toast.LENGTH_LONG).show();
						}
					});
				}
			} catch (Exception e) {
				Bundle basket = new Bundle();
				basket.putString("error", "Unknown Error");
				Intent q = new Intent(SelfHelpDetailsActivity.this,
						norvorio.reliance.digitaltv.ErrorPageActivity.class);
				q.putExtras(basket);
				startActivity(q);
				finish();
			}
		}
	};
	/**
	 * Sends the second SOAP call with SCN and Nickname. It shows nothing on success and only acts
	 * when a Table1 element carries ResponseCode "1".
	 */
	private Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			try {
				// ************************Internet Connection Checking
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo info = conMgr.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					SoapObject request1 = new SoapObject(NAMESPACE, METHOD_NAME1);
					request1.addProperty("strRequestId", "9237");
					request1.addProperty("strSCN", SCN);
					request1.addProperty("strNickname", Nickname);
					request1.addProperty("strAppName", "Android1.4.7");

					SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope1.dotNet = true;
					envelope1.setOutputSoapObject(request1);
					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							URL1);
					androidHttpTransport.call(SOAP_ACTION1, envelope1);
					resultsRequestSOAP2 = envelope1.getResponse().toString();
					act.runOnUiThread(new Runnable() {
						// ******************read the response and open the
						// error page if it reports an error*********************
						@SuppressLint("SimpleDateFormat")
						public void run() {
							String xml2 = resultsRequestSOAP2;
							Document doc = parser.getDomElement(xml2);
							NodeList nl1 = doc
									.getElementsByTagName(KEY_ITEM2);
							// Every Table1 element is checked. Each one with code "1" opens
							// ErrorPageActivity with its ResponseText and calls finish.
							for (int i = 0; i < nl1.getLength(); i++) {
								Element e1 = (Element) nl1.item(i);
								String responseCode = parser.getValue(e1,
										KEY_ResponseCode);
								if (responseCode.equals("1")) {
									Bundle basket = new Bundle();
									basket.putString("error", parser.getValue(e1, KEY_ResponseText));
									Intent q = new Intent(SelfHelpDetailsActivity.this, norvorio.reliance.digitaltv.ErrorPageActivity.class);
									q.putExtras(basket);
									startActivity(q);
									finish();
								}
							}
						}
					});
				} else {
					// Message if Internet Connection is not available
					act.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(),
									"No internet connection", Toast.LENGTH_LONG).show();
						}
					});
				}
			} catch (XmlPullParserException e1) {
				// ksoap2 raises this when the reply cannot be parsed. It is handled the same way
				// as any other exception below.
				Bundle basket = new Bundle();
				basket.putString("error", "Unknown Error");
				Intent q = new Intent(SelfHelpDetailsActivity.this,
						norvorio.reliance.digitaltv.ErrorPageActivity.class);
				q.putExtras(basket);
				startActivity(q);
				finish();
			}
			// If any error occur during webservice call this exception will
			// occur
			catch (Exception e) {
				Bundle basket = new Bundle();
				basket.putString("error", "Unknown Error");
				Intent q = new Intent(SelfHelpDetailsActivity.this,
						norvorio.reliance.digitaltv.ErrorPageActivity.class);
				q.putExtras(basket);
				startActivity(q);
				finish();
			}
		}

	};

	public void checkid(String strid) {

	}

	/**
	 * Helpers, parser, list and button fields are all assigned before the worker thread starts,
	 * because `runnable` reads SCN, Ecode, parser, detailList and the buttons.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selfhelpdeatil);
		try {
			act = this;
			ob = new SelfHelpDBHelper(this);
			getSCNDB = new PinDatabaseHelper(this);
			sr = new SRDBHelper(this);
			sr1 = new SRDBHelper(this);
			hdb = new HomeDBHelper(this);
			db = new DatabaseHelper(this);
			TextView txtCname = (TextView) findViewById(R.id.txtCname);
			txtheader = (TextView) findViewById(R.id.txtheader);
			String CNAME = hdb.getCname();
			// Names longer than 15 characters are cut to their first 15 plus "...". A 20-character
			// name therefore shows 15 characters and the dots.
			if (CNAME.length() > 15) {
				txtCname.setText(CNAME.substring(0, 15) + "...");
			} else {
				txtCname.setText(CNAME);
			}
			imgbtnNxt = (ImageButton) findViewById(R.id.imagebtnNxt);
			imgbtnPrevious = (ImageButton) findViewById(R.id.imagebtnPrevious);
			imagebtnUnResolved = (ImageButton) findViewById(R.id.imagebtnUnResolved);
			Bundle gotBasket = getIntent().getExtras();
			SCN = getSCNDB.getScn();
			Nickname = getSCNDB.getnickname();
			mProgress = (ProgressBar) findViewById(R.id.progressBarHelp);
			// myThread's handler updates mProgress, so mProgress is looked up just before the
			// ticker starts.
			new Thread(myThread).start();
			// get value of error from putExtra
			Ecode = gotBasket.getString("ErrorCode").toString();
			txtheader.setText("Customer Care > Troubleshooting > " + Ecode);
			parser = new XMLParser();
			ListView errorcodelv = (ListView) findViewById(R.id.errorcodelv);
			errorstepslv = (ListView) findViewById(R.id.errorstepslv);
			detailList = new ArrayList<HashMap<String, String>>();
			errorcode = new ArrayList<String>();
			// The upper list holds only the current error code, shown through
			// LazyAdapter_SelfHelp.
			errorcode.add(Ecode);
			adapter = new LazyAdapter_SelfHelp(this, errorcode);
			if (adapter.getCount() != 0) {
				// setting listadapter
				errorcodelv.setAdapter(adapter);
			} else {
				imgbtnPrevious.setVisibility(View.INVISIBLE);
				imgbtnNxt.setVisibility(View.INVISIBLE);
				Toast.makeText(SelfHelpDetailsActivity.this,
						"No Items Available", Toast.LENGTH_SHORT).show();
			}
			// detailList was just created and the worker has not started yet, so it is empty here
			// and both arrows start hidden. `runnable` shows next later.
			if (detailList.isEmpty()) {
				imgbtnPrevious.setVisibility(View.INVISIBLE);
				imgbtnNxt.setVisibility(View.INVISIBLE);
			}
			// assign first step for details
			strFirstStep = "1";
			Toast.makeText(this, "Loading...", Toast.LENGTH_LONG).show();
			// call webservice to load the troubleshooting steps
			Thread thread = new Thread(runnable);
			// The step lookup runs off the UI thread because Android refuses network calls on the
			// main thread.
			thread.start();

			// ***********go to next step when next button is clicked into the
			// activity*********

			imgbtnNxt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
					NetworkInfo info = conMgr.getActiveNetworkInfo();
					if (info != null && info.isConnected()) {
						nextStep();
						System.out.println("stepcount1.." + stepcount);
						// Starting from step 1, nextStep raises stepcount to at least 2 here, so
						// previous becomes visible.
						if (stepcount > 0) {
							imgbtnPrevious.setVisibility(View.VISIBLE);
						} else {

							imgbtnPrevious.setVisibility(View.INVISIBLE);
						}
						// Only for the code "Error 200", and only on arriving at step 2, the
						// second service call runs together with another progress ticker.
						if (stepcount == 2 && Ecode.equals("Error 200")) {
							new Thread(myThread).start();
							Thread thread = new Thread(runnable2);
							thread.start();
						}
					} else {
						Toast.makeText(getApplicationContext(),
								"No internet connection", Toast.LENGTH_LONG)
								.show();
					}
				}
			});

			// go to previous step when previous button is clicked
			imgbtnPrevious.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
					NetworkInfo info = conMgr.getActiveNetworkInfo();
					if (info != null && info.isConnected()) {
						previousStep();
						// Previous is hidden once the count is back at 1, so the user cannot step
						// below the first step.
						if (stepcount > 1) {
							imgbtnPrevious.setVisibility(View.VISIBLE);
						} else {
							imgbtnPrevious.setVisibility(View.INVISIBLE);
						}
					} else {
						Toast.makeText(getApplicationContext(),
								"No internet connection", Toast.LENGTH_LONG)
								.show();
					}
				}
			});

			// *****button for token created when error still not resolved
			// *****
			imagebtnUnResolved.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
					NetworkInfo info = conMgr.getActiveNetworkInfo();
					if (info != null && info.isConnected()) {
						// Check if SR Id is 0 or not and take it to next
						// activity on the basis of that(if 0 then it is no
						// token is created when customer details is called if
						// it is generated then token for customer created)
						if (sr.getSRId().toString().equals("0")) {
							Intent q = new Intent(
									SelfHelpDetailsActivity.this,
									norvorio.reliance.digitaltv.TroubleshootActivity.class);
							startActivity(q);
						} else {
							Bundle basket = new Bundle();
							// send ErrorCode to CustomerMessageSelfHelp
							basket.putString("ErrorCode", Ecode);
							// Flag "4" goes with the error code to CustomerMessageSelfHelp. This
							// branch finishes the activity; the "0" branch keeps it on the back
							// stack.
							basket.putString("flag", "4");
							Intent q = new Intent(
									SelfHelpDetailsActivity.this,
									norvorio.reliance.digitaltv.CustomerMessageSelfHelp.class);
							q.putExtras(basket);
							startActivity(q);
							finish();
						}
					} else {
						Toast.makeText(getApplicationContext(),
								"No internet connection", Toast.LENGTH_LONG)
								.show();
					}
				}
			});

		} catch (Exception e) {
			// If any error occurs while setting up the screen this exception
			// will occur
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			// A setup failure leads to the error page only when online. Offline, the user stays
			// here and sees a toast.
			NetworkInfo info = conMgr.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				Bundle basket = new Bundle();
				basket.putString("error", "Unknown Error");
				Intent q = new Intent(SelfHelpDetailsActivity.this,
						norvorio.reliance.digitaltv.ErrorPageActivity.class);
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
	 * Raises stepcount and rebuilds the one-row list from `sr`. With 3 stored steps, going from 1
	 * to 2 shows step 2 with next visible. Going from 2 to 3 reaches the last step: next is hidden
	 * and unresolved appears only if the stored SRId is not "0". Going past 3 shows an empty row
	 * with unresolved visible.
	 */
	public void nextStep() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = conMgr.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			stepcount++;
			int Count = sr.getcount();
			if (stepcount <= Count) {
				// Runs exactly once, with i equal to stepcount; the body reads stepcount, not i.
				for (int i = stepcount; i < stepcount + 1; i++) {
					detailList.clear();
					map = new HashMap<String, String>();
					System.out.println("nextStep.........stepcount*********"
							+ stepcount);
					if (stepcount == Count) {
						System.out.println("IF nextStep.........stepcount*********"
								+ stepcount);
						System.out.println("Count-1.........stepcount*********"
								+ Count);
						map.put("StepNumber", "Step " + stepcount);
						// On the last step only "[SCN]" is replaced. The "/lt;" and "/gt;" markers
						// are converted only in the other branch.
						String finalStep = sr.getAction(stepcount);
						finalStep = finalStep.replace("[SCN]", SCN);
						map.put("Action", finalStep);
						imgbtnNxt.setVisibility(View.GONE);

						if (sr.getSRId().toString().equals("0"))
							imagebtnUnResolved.setVisibility(View.GONE);
						else
							imagebtnUnResolved.setVisibility(View.VISIBLE);

					} else {
						System.out.println("else nextStep.........stepcount*********"
								+ stepcount);
						map.put("StepNumber", "Step " + stepcount);
						strAction = sr.getAction(stepcount);
						if (strAction.contains("/lt;")) {
							strAction = strAction.replace("/lt;", "<");
						}
						if (strAction.contains("/gt;")) {
							strAction = strAction.replace("/gt;", ">");
						}
						if (strAction.contains("[SCN]")) {
							strAction = strAction.replace("[SCN]", SCN);
						}
						map.put("Action", strAction);

						imagebtnUnResolved.setVisibility(View.GONE);
						imgbtnNxt.setVisibility(View.VISIBLE);

					}
					detailList.add(map);
				}
			} else {

				// Past the last step, the list shows one row with an empty StepNumber and no
				// Action.
				detailList.clear();
				map = new HashMap<String, String>();
				map.put("StepNumber", "");
				detailList.add(map);
				imgbtnNxt.setVisibility(View.GONE);
				imagebtnUnResolved.setVisibility(View.VISIBLE);
			}
			// A new adapter is built for each step instead of notifying the old one, so the list
			// always matches detailList as it is now.
			adapter1 = new LazyAdapterSteps(act, detailList);
			errorstepslv.setAdapter(adapter1);
			mProgress.setVisibility(ProgressBar.INVISIBLE);
		} else {
			Toast.makeText(getApplicationContext(),
					"No internet connection", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Works like nextStep but lowers stepcount. Going back from past the end onto the last step
	 * shows the final-step layout again, with next hidden.
	 */
	public void previousStep() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = conMgr.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			stepcount--;
			int Count = sr.getcount();
			System.out.println("stepcount****************" + stepcount);

			if (stepcount <= Count) {
				for (int i = stepcount; i < stepcount + 1; i++) {
					detailList.clear();
					System.out.println("previousStep.........stepcount*********"
							+ stepcount);
					map = new HashMap<String, String>();
					if (stepcount == Count) {
						System.out.println("previousStep.........stepcount*********"
								+ stepcount);
						map.put("StepNumber", "Step " + stepcount);

						String finalStep = sr.getAction(stepcount);
						finalStep = finalStep.replace("[SCN]", SCN);
						map.put("Action", finalStep);
						imgbtnNxt.setVisibility(View.GONE);
						imagebtnUnResolved.setVisibility(View.VISIBLE);
						// Unresolved was just made visible and is hidden again when SRId is "0".
						// The result is the same as nextStep's if/else.
						if (sr.getSRId().toString().equals("0"))
							imagebtnUnResolved.setVisibility(View.GONE);
					} else {
						strAction = sr.getAction(stepcount);
						map.put("StepNumber", "Step " + stepcount);
						if (strAction.contains("/lt;")) {
							strAction = strAction.replace("/lt;", "<");
						}
						if (strAction.contains("/gt;")) {
							strAction = strAction.replace("/gt;", ">");
						}
						if (strAction.contains("[SCN]")) {
							strAction = strAction.replace("[SCN]", SCN);
						}
						map.put("Action", strAction);
						imagebtnUnResolved.setVisibility(View.GONE);
						imgbtnNxt.setVisibility(View.VISIBLE);
					}
					detailList.add(map);
				}
			} else {
				map = new HashMap<String, String>();
				map.put("StepNumber", "");
				detailList.add(map);
				imgbtnNxt.setVisibility(View.GONE);
				imagebtnUnResolved.setVisibility(View.VISIBLE);
			}
			adapter1 = new LazyAdapterSteps(act, detailList);
			errorstepslv.setAdapter(adapter1);
			mProgress.setVisibility(ProgressBar.INVISIBLE);
		} else {
			Toast.makeText(getApplicationContext(),
					"No internet connection", Toast.LENGTH_LONG).show();
		}
	}

	public void MessageBox(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	// ********method to move to previous activity******
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to TroubleshootActivity when online and to CustomerCareActivity when offline,
		// and finishes this activity. Other keys fall through to the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo info = conMgr.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				switch (keyCode) {

				case KeyEvent.KEYCODE_BACK:
					Intent q = new Intent(SelfHelpDetailsActivity.this,
							norvorio.reliance.digitaltv.TroubleshootActivity.class);
					startActivity(q);
					finish();
					return true;
				}
			} else {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					Intent q = new Intent(SelfHelpDetailsActivity.this,
							norvorio.reliance.digitaltv.CustomerCareActivity.class);
					startActivity(q);
					finish();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Tag names read from the service XML. Table holds one step, ResponseMessage holds the status
	 * of the step lookup, and Table1 holds the status of the second call.
	 */
	static final String KEY_ITEM = "Table";
	static final String KEY_ITEM1 = "ResponseMessage";
	static final String KEY_ITEM2 = "Table1";
	static final String KEY_ResponseText = "ResponseText";
	static final String KEY_ResponseCode = "ResponseCode";
	static final String KEY_ServiceRequestID = "ServiceRequestID";
	static final String KEY_StepID = "StepID";
	static final String KEY_ERRORCODE = "ErrorCode";
	static final String KEY_ErrorDescription = "ErrorDescription";
	static final String KEY_StepNumber = "StepNumber";
	static final String KEY_Action = "Action";
	static final String StepNumber = "StepNumber";
	static final String Action = "Action";
	static final String ErrorDescription = "ErrorDescription";

}
