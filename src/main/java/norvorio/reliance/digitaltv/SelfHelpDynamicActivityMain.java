/*
 * Builds a service request form from a SOAP reply, then submits the filled form through a second
 * SOAP call. onCreate starts runnable3 on a worker thread. runnable3 fetches the request details,
 * stores every returned Table row through sr1, and shows on the UI thread the contact,
 * alternate-number and comment fields those rows name. The submit button checks the contact
 * number, joins the three label and value pairs into strFreeText and starts runnable2, which sends
 * that text with the CreateSR operation. Both runnables hand their raw reply to the UI thread
 * through fields, and any exception they catch opens ErrorPageActivity with "Unknown Error".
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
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

public class SelfHelpDynamicActivityMain extends Activity {

	HomeDBHelper hdb;
	SRDBHelper sr;
	Activity act;
	ImageButton btnSubmit1;
	Spinner sp;
	TextView txtmsgdspl;
	TextView txtContactNO;
	TextView txtAlterNO;
	TextView txtComment;
	XMLParser parser;
	/**
	 * Raw response text from runnable3, written on the worker thread and parsed later inside the
	 * UI-thread runnable it posts.
	 */
	private String resultsRequestSOAP1;
	Boolean flag = true;
	private ProgressBar mProgress;
	private static final String SOAP_ACTION = "http://tempuri.org/GetSRCreationDetailVersion5A1";
	private static final String METHOD_NAME1 = "GetSRCreationDetailVersion5A1";
	private static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * Endpoint shared by both SOAP calls; each call builds a new HttpTransportSE for it.
	 */
	private static final String URL = "https://203.0.113.10/TroubleShooting_WS_Phase7A/TroubleShooting.asmx";
	static final String KEY_ITEM = "Table";
	static final String KEY_ITEM41 = "ResponseMessage";
	static final String KEY_ITEM4 = "Table";
	static final String KEY_ITEM1 = "ResponseMessage";
	static final String KEY_ITEM3 = "Table1";
	static final String KEY_RESPONSECODE4 = "ResponseCode";
	static final String KEY_RESPONSETEXT = "ResponseText";
	static final String KEY_RESPONSETEXT4 = "ResponseText";
	static final String KEY_MSGTEXT = "msgText";
	static final String KEY_RESPONSECODE = "ResponseCode";
	private int mProgressStatus = 0;
	String itemText;
	String strAction;
	static final String KEY_Main_Type = "Main_Type";
	static final String Main_Type = "Main_Type";
	static final String KEY_Sub_Type = "Sub_Type";
	static final String Sub_Type = "Sub_Type";
	static final String KEY_Action_ID = "Action_ID";
	static final String KEY_Actions_Type = "Actions_Type";
	static final String KEY_Action_Param = "Action_Param";
	static final String KEY_Actions = "Actions";
	static final String Actions = "Actions";
	static final String Actions_Type = "Actions_Type";
	static final String Action_Param = "Action_Param";
	static final String KEY_ServiceRequestID = "ServiceRequestID";
	String strSubType;
	SRDataHelper sr1;
	String strType;
	DatabaseHelper db;
	PinDatabaseHelper db1;
	String strMainType;
	String strMain_Type;
	String strActions_Type;
	String strAction_Param;
	/**
	 * Raw CreateSR response text from runnable2, parsed later on the UI thread.
	 */
	private String resultsRequestSOAP2;
	private static final String SOAP_ACTION2 = "http://tempuri.org/CreateSR";
	private static final String METHOD_NAME2 = "CreateSR";
	String strSub_Type;
	static final String KEY_ResponseCode2 = "ResponseCode";
	static final String KEY_ResponseText2 = "ResponseText";
	String strServiceRequestID;
	/**
	 * strFreeText is the pipe-joined payload built in the submit listener and read by runnable2;
	 * the numbered variants are not read in this class.
	 */
	String strFreeText, strFreeText1, strFreeText2, strFreeText3;
	String[] strArryFreeText = null;
	/**
	 * The three lists run in parallel. Index j of each holds the label, the widget kind and the
	 * parameter of one action row, and runnable3 refills them all.
	 */
	ArrayList<String> Reason11List = new ArrayList<String>();
	ArrayList<String> Reason21List = new ArrayList<String>();
	ArrayList<String> Reason31List = new ArrayList<String>();
	String strReason2;
	TextView txtSubType;
	TextView txtMainType;
	TextView tv;
	EditText txtContactDeatil;
	EditText txtAlterDeatil;
	EditText editText1;
	ArrayAdapter<String> adapter;
	ArrayAdapter<String> adapter1;
	ArrayAdapter<String> adapter2;
	ArrayList<String> CircleList;
	String feedback;
	EditText editTextComment;
	Button btnsubmit;
	String contact;
	String Ph;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.selfhelpdynamic_main);
		try {
			act = this;
			db1 = new PinDatabaseHelper(this);
			sr1 = new SRDataHelper(this);
			db = new DatabaseHelper(this);
			hdb = new HomeDBHelper(this);
			sr = new SRDBHelper(this);
			parser = new XMLParser();
			strArryFreeText = new String[200];
			sp = new Spinner(this);
			btnSubmit1 = (ImageButton) findViewById(R.id.btnSubmit1);
			txtmsgdspl = (TextView) findViewById(R.id.txtmsgdspl);

			// A missing extras bundle makes this throw, which lands in the catch below.
			Bundle extras = getIntent().getExtras();
			strType = extras.getString("SubType");
			txtmsgdspl.setText("Create Service Request > " + strType);

			txtContactNO = (TextView) findViewById(R.id.txtContactNO);
			txtAlterNO = (TextView) findViewById(R.id.txtAlternateNo);
			txtComment = (TextView) findViewById(R.id.txtCommentBox);
			txtContactDeatil = (EditText) findViewById(R.id.txtContactDeatil);
			txtAlterDeatil = (EditText) findViewById(R.id.txtAlterDeatil);
			editTextComment = (EditText) findViewById(R.id.editTextComment);
			TextView txtCname = (TextView) findViewById(R.id.txtCname);
			// Long names are cut to 15 characters plus an ellipsis, so a 20-character name shows
			// its first 15 followed by "...", while a name of 15 or fewer is shown whole.
			String CNAME = hdb.getCname();
			if (CNAME.length() > 15) {
				txtCname.setText(CNAME.substring(0, 15).concat("..."));
			} else {
				txtCname.setText(CNAME);
			}
			// The SOAP call runs off the main thread, because Android rejects network access on
			// the UI thread; the form fields appear only after runnable3 posts back.
			Thread thread = new Thread(runnable3);
			thread.start();

		} catch (Exception e) {
			// When setup fails with a live connection, the error page replaces this screen.
			// Without a connection, only a toast is shown and this activity stays open.
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = conMgr.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				Bundle basket = new Bundle();
				basket.putString("error", "Unknown Error");
				Intent q = new Intent(this,
						norvorio.reliance.digitaltv.ErrorPageActivity.class);
				q.putExtras(basket);
				startActivity(q);
				finish();
			} else {
				Toast.makeText(getApplicationContext(),
						"No internet connection", Toast.LENGTH_LONG).show();
			}
		}
		// The listener is set after the try block, so it is attached even when setup throws once
		// btnSubmit1 has been assigned.
		btnSubmit1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo info = conMgr.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {

					contact = txtContactDeatil.getText().toString();
					// Only a trimmed length of exactly 10 passes the two checks below: 0 gives the
					// first message, 9 fails the >= test and 11 fails the <= test. Characters are
					// not checked to be digits, and strFreeText uses the untrimmed text.
					if (contact.trim().length() == 0) {
						MessageBox("Please enter 10 digit Contact Telephone Number");
					} else {
						if (contact.trim().length() <= 10) {
							if (contact.trim().length() >= 10) {
								// Payload shape is label+value|label+value|label+comment, using
								// the labels runnable3 set. For example, a contact label
								// "Contact:" with 9876543210 gives "Contact:9876543210|" followed
								// by the other two pairs.
								strFreeText = txtContactNO.getText().toString() + contact + "|" + txtAlterNO.getText().toString() + txtAlterDeatil.getText().toString() + "|" + txtComment.getText().toString() + editTextComment.getText().toString();
								// CreateSRRequestMain is opened at once without waiting for
								// runnable2. The reply is still handled later by this activity's
								// UI-thread runnable.
								Thread thread = new Thread(runnable2);
								thread.start();
								Intent q = new Intent(
										SelfHelpDynamicActivityMain.this,
										norvorio.reliance.digitaltv.CreateSRRequestMain.class);
								startActivity(q);

							} else {
								MessageBox("Please enter 10 digit Contact Telephone Number");

							}
						}
						else {

							MessageBox("Please enter 10 digit Contact Telephone Number");
						}
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"No internet connection", Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	public void MessageBox(String Message) {
		// Show the message as a long toast
		Toast.makeText(this, Message, Toast.LENGTH_LONG).show();
	}

	private Runnable myThread = new Runnable() {

		Handler myHandle = new Handler() {
			public void handleMessage(Message msg) {

				mProgressStatus++;
				mProgress.setProgress(mProgressStatus);

			}
		};

		public void run() {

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
	/** End of Progressbar function **/

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result of super.onKeyDown is returned for every key other than Back and for non-down
		// events.
		boolean result = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = conMgr.getActiveNetworkInfo();
			// With a connection, Back only closes this screen. Without one, it shows a toast,
			// opens HomeActivity and then closes.
			if (info != null && info.isConnected()) {

				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:

					result = true;
					finish();
					break;
				default:
					result = super.onKeyDown(keyCode, event);
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"No internet connection", Toast.LENGTH_LONG).show();

				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:

					Intent q = new Intent(this,
							norvorio.reliance.digitaltv.HomeActivity.class);
					startActivity(q);
					result = true;
					finish();
					break;
				default:
					result = super.onKeyDown(keyCode, event);
				}
			}

		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;

	}

	private Runnable runnable2 = new Runnable() {

		public void run() {

			try {
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo info = conMgr.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					SoapObject requestSOAP = new SoapObject(NAMESPACE,
							METHOD_NAME2);
					// The sub-type is the first entry found for sr.getSRId(). An empty list throws
					// here, and the catch below turns that into the error page.
					ArrayList<String> strSubTypeNew = sr1
							.GetSub_Type(sr.getSRId());
					strSub_Type = strSubTypeNew.get(0);
					strMain_Type = "DTH_SERVICE_ORDER";
					// Request id, main type and app name are fixed values; only SCN, nickname,
					// free text and sub-type vary per call.
					requestSOAP.addProperty("strRequestId", "1234");
					requestSOAP.addProperty("strSCN", db1.getScn());
					requestSOAP.addProperty("strNickName", db1.getnickname());
					requestSOAP.addProperty("strFreetxt", strFreeText);
					requestSOAP.addProperty("strType", strMain_Type);
					requestSOAP.addProperty("strSubType", strSub_Type);
					requestSOAP.addProperty("strAppName", "Android1.4.7");
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					// The dotNet flag makes ksoap2 serialize the request in the style an ASMX
					// service expects.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(requestSOAP);
					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							URL);
					androidHttpTransport.call(SOAP_ACTION2, envelope);
					resultsRequestSOAP2 = envelope.getResponse().toString();

					// Parsing is posted to the UI thread because its branches show toasts and
					// start activities.
					act.runOnUiThread(new Runnable() {

						public void run() {
							String xml = resultsRequestSOAP2;
							Document doc = parser.getDomElement(xml); // get
																		// the
																		// document
																		// root
																		// element
							NodeList nl = doc
									.getElementsByTagName(KEY_ITEM3);
							for (int i = 0; i < nl.getLength(); i++) {
								Element e = (Element) nl.item(i);

								String strResponseCode = parser.getValue(e,
										KEY_RESPONSECODE);

								// A code of "1" means failure and shows the server's ResponseText
								// on the error page. Any other code shows msgText as a toast.
								if (strResponseCode.equals("1")) {
									Bundle basket = new Bundle();
									basket.putString(
											"error",
											parser.getValue(e,
													KEY_RESPONSETEXT));
									Intent q = new Intent(
											SelfHelpDynamicActivityMain.this,
											norvorio.reliance.digitaltv.ErrorPageActivity.class);
									q.putExtras(basket);
									startActivity(q);
									finish();
								} else {

									String strResponseText = parser.getValue(
											e, KEY_MSGTEXT);

									System.out.println(strResponseText);

									MessageBox(parser.getValue(e,
											KEY_MSGTEXT));
								}
							}
						}

					});

				} else {
					Toast.makeText(getApplicationContext(),
							"No internet connection", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				// Open the error page on any other failure
				Bundle basket = new Bundle();
				// This catch covers only the worker-thread part. Exceptions thrown later inside
				// the posted UI runnable do not reach it.
				basket.putString("error", "Unknown Error");
				Intent q = new Intent(SelfHelpDynamicActivityMain.this,
						norvorio.reliance.digitaltv.ErrorPageActivity.class);
				q.putExtras(basket);
				startActivity(q);
				finish();

			}

		}
	};

	private Runnable runnable3 = new Runnable() {
		@SuppressWarnings("null")
		public void run() {
			try {
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo info = conMgr.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					SoapObject request1 = new SoapObject(NAMESPACE,
							METHOD_NAME1);
					// Subscriber id and nickname come from db1, and the request id from
					// sr.getSRId(). The same id is used afterwards to look up the stored sub-type.
					request1.addProperty("strSubsID", db1.getScn());
					request1.addProperty("strNickName", db1.getnickname());

					request1.addProperty("strServiceRequestID", sr.getSRId());
					request1.addProperty("strAppName", "Android1.4.7");
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request1);

					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							URL);
					androidHttpTransport.call(SOAP_ACTION, envelope);

					resultsRequestSOAP1 = envelope.getResponse().toString();

					act.runOnUiThread(new Runnable() {

						public void run() {
							String xml = resultsRequestSOAP1;
							Document doc = parser.getDomElement(xml); // get
																		// the
																		// document
																		// root
																		// element
							NodeList nl = doc.getElementsByTagName(KEY_ITEM);
							for (int i = 0; i < nl.getLength(); i++) {
								Element e = (Element) nl.item(i);
								String responsecode = parser.getValue(e,
										KEY_RESPONSECODE);
								// Only a code other than "1" leads to storing the reply. The inner
								// loop stores every row, and because it clears first, repeating it
								// for each of n outer rows still leaves n stored rows, not n
								// squared.
								if (!responsecode.equals("1")) {

									// Clearing before inserting keeps steps from an earlier
									// request out of the lookups below.
									sr1.clearSRDb();
									for (int k = 0; k < nl.getLength(); k++) {
										Element e1 = (Element) nl.item(k);
										sr1.AddServiceReqSteps(
												parser.getValue(e1,
														KEY_Main_Type),
												parser.getValue(e1,
														KEY_Sub_Type),
												parser.getValue(e1,
														KEY_Action_ID),
												parser.getValue(e1,
														KEY_Actions),
												parser.getValue(e1,
														KEY_Actions_Type),
												parser.getValue(e1,
														KEY_Action_Param),
												parser.getValue(e1,
														KEY_ServiceRequestID));
									}
									// The lists are replaced rather than appended, so a repeat
									// pass of the outer loop rebuilds them from scratch.
									Reason11List = new ArrayList<String>();
									Reason21List = new ArrayList<String>();
									Reason31List = new ArrayList<String>();

									strMainType = "DTH_SERVICE_ORDER";

									ArrayList<String> strSubTypeNew = sr1
											.GetSub_Type(sr.getSRId());
									// no sub-type for this request in the answer: nothing to show
									if (strSubTypeNew.isEmpty()) {
										Bundle basket = new Bundle();
										basket.putString("error", "Unknown Error");
										Intent q = new Intent(SelfHelpDynamicActivityMain.this,
												norvorio.reliance.digitaltv.ErrorPageActivity.class);
										q.putExtras(basket);
										startActivity(q);
										finish();
										return;
									}
									strSubType = strSubTypeNew.get(0);
									// This step assumes GetActions, GetActions_Type and
									// GetAction_Param return the same rows in the same order,
									// because index j is read from all three.
									Reason11List = sr1.GetActions(strSubType);

									Reason21List = sr1
											.GetActions_Type(strSubType);
									Reason31List = sr1
											.GetAction_Param(strSubType);
									for (int j = 0; j < Reason11List.size(); j++) {
										strAction = Reason11List.get(j);
										System.out.println(strAction);
										String strActnType = Reason21List
												.get(j);
										// "TextviewPh" shows the contact label and its input. The
										// parameter is only printed and is not put into the field.
										if (strActnType.equals("TextviewPh")) {
											String strContact = Reason11List
													.get(j);
											String strContactDetail = Reason31List
													.get(j);
											System.out
													.println(strContactDetail);
											txtContactNO.setText(strContact);
											txtContactNO
													.setVisibility(View.VISIBLE);
											txtContactDeatil
													.setVisibility(View.VISIBLE);
										}
										// "TextviewAltPh" also prefills the alternate-number input
										// with the row's parameter.
										if ((strActnType.equals("TextviewAltPh"))
												|| (strActnType == "TextviewAltPh")) {
											String strContactAlt = Reason11List
													.get(j);
											String strContactDetailAlt = Reason31List
													.get(j);
											txtAlterNO.setText(strContactAlt);
											txtAlterDeatil
													.setText(strContactDetailAlt);
											txtAlterNO.setVisibility(View.VISIBLE);
											txtAlterDeatil
													.setVisibility(View.VISIBLE);
										}
										// "Textview" shows the comment label and its edit box.
										// These labels are the ones later joined into strFreeText
										// on submit.
										if ((strActnType.equals("Textview"))) {
											String strComment = Reason11List
													.get(j);
											String strCommentEdit = Reason31List
													.get(j);
											System.out
													.println(strCommentEdit);
											txtComment.setText(strComment);
											txtComment
													.setVisibility(View.VISIBLE);
											editTextComment
													.setVisibility(View.VISIBLE);
										}

										// The button is made visible only inside this loop, so an
										// empty action list never changes its visibility.
										btnSubmit1.setVisibility(View.VISIBLE);
									}
								} else {
									// A code of "1" opens the error page with the server's
									// ResponseText and closes this screen.
									Bundle basket = new Bundle();
									basket.putString(
											"error",
											parser.getValue(e,
													KEY_RESPONSETEXT));
									Intent q = new Intent(
											SelfHelpDynamicActivityMain.this,
											norvorio.reliance.digitaltv.ErrorPageActivity.class);
									q.putExtras(basket);
									startActivity(q);
									finish();
								}
							}

						}
					});

				} else {
					// With no connection, the toast is posted to the UI thread, and the form stays
					// as the layout defines it.
					act.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(),
									"No internet connection", Toast.LENGTH_LONG).show();
						}
					});
				}
			} catch (Exception e) {
				// Open the error page on any other failure
				Bundle basket = new Bundle();
				// Any failure in the call or in the database reads on this thread opens the error
				// page and closes this screen.
				basket.putString("error", "Unknown Error");
				Intent q = new Intent(SelfHelpDynamicActivityMain.this,
						norvorio.reliance.digitaltv.ErrorPageActivity.class);
				q.putExtras(basket);
				startActivity(q);
				finish();

			}

		}
	};

}
