/*
 * Collects a name, mobile number, email and state from a form, validates them on the UI thread,
 * then sends them in one SOAP request on a background thread and reports the server's reply.
 * onCreate fills the state spinner and wires the clear and submit buttons. The spinner listener
 * copies the chosen item into strState1 and strState, and the submit handler copies the text
 * fields into strName, strContactInfo and strEmail. These fields are the state the runnable reads,
 * so it must only start after submit has filled them. Leaving the screen by submit or Back goes to
 * NotACustActivity, and Back does so only while a network is active.
 */
package norvorio.reliance.digitaltv;

import android.annotation.SuppressLint;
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
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Screen where a non-customer can request a call back.
 */
public class RequestCallBackActivity extends Activity {

	/** The txt name. */
	EditText txtName,
	/** The txt mob no. */
	txtMobNo,
	/** The txt email. */
	txtEmail;
	/** The result of the SOAP call. */
	private String resultsRequestSOAP1;
	/** The spinner state. */
	Spinner spinnerState;
	/** The entered form values. */
	String strContactInfo, strEmail, strState, strName, strState1;
	/** The act. */
	Activity act;
	/** The chk agree. */
	CheckBox chkAgree;
	/** The home and submit buttons. */
	ImageButton btncallbackHome, imgbtnSubmit;
	/** The Constant METHOD_InsertCalLBackData. */
	private static final String METHOD_InsertCalLBackData = "InsertCalLBackData";
	
	/** The Constant NAMESPACE. */
	private static final String NAMESPACE = "http://tempuri.org/";
	
	/** The Constant URL. */
	private static final String URL = "https://203.0.113.10/FeaturesService/FeaturesService.asmx";
	
	/** The Constant SOAP_InsertCalLBackData. */
	private static final String SOAP_InsertCalLBackData = "http://tempuri.org/InsertCalLBackData";
	
	/** The Constant KEY_ITEM. */
	static final String KEY_ITEM = "ResponseMessage";
	
	/** The Constant KEY_RESPONSETEXT. */
	static final String KEY_RESPONSETEXT = "ResponseText";
	
	/** The Constant KEY_RESPONSECODE. */
	static final String KEY_RESPONSECODE = "ResponseCode";

	/**
	 * On create of the activity.
	 * 
	 * @param savedInstanceState
	 *            the saved instance state
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.requestcallbackpage);
		// Kept so the worker thread can post UI work through act.runOnUiThread.
		act = this;
		try {

			spinnerState = (Spinner) findViewById(R.id.spinnerState);

			ArrayList<String> list = new ArrayList<String>();
			// Index 0 is a prompt, not a state: submit rejects it by checking for the text "Select
			// State", and the home button returns to it with setSelection(0).
			list.add("Select State");
			list.add("Andhra Pradesh");
			list.add("Arunachal Pradesh");
			list.add("Assam");
			list.add("Andaman and Nicobar");
			list.add("Bihar");
			list.add("Chhattisgarh");
			list.add("Delhi");
			list.add("Goa");
			list.add("Gujarat");
			list.add("Haryana");
			list.add("Himachal Pradesh");
			list.add("Jammu and Kashmir");
			list.add("Jharkhand");
			list.add("Karnataka");
			list.add("Kerala");
			list.add("Lakshadweep");
			list.add("Madhya Pradesh");
			list.add("Maharashtra");
			list.add("Meghalaya");
			list.add("Mizoram");
			list.add("Nagaland");
			list.add("Orissa");
			list.add("Punjab");
			list.add("Rajasthan");
			list.add("Sikkim");
			list.add("Tamil Nadu");
			list.add("Tripura");
			list.add("Uttar Pradesh");
			list.add("Uttarakhand");
			list.add("West Bengal");

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, list);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerState.setAdapter(dataAdapter);

			txtName = (EditText) findViewById(R.id.txName);
			txtMobNo = (EditText) findViewById(R.id.txtMobNo);
			txtEmail = (EditText) findViewById(R.id.txtNonCustEmail);

			spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					

					// Both fields get the display text itself. strState is what the request sends
					// and strState1 is what submit checks.
					strState1= parent.getItemAtPosition(position).toString();
					strState=strState1;

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			
		} catch (Exception e) {
			// Any failure while building the form opens the error screen when a network is active.
			// Without one the user only sees a toast and stays on this screen.
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = conMgr.getActiveNetworkInfo();

			if (info != null && info.isConnected()) {				
				Bundle basket1 = new Bundle();
				basket1.putString("error", "Reg page error");
				Intent q = new Intent(RequestCallBackActivity.this,
						ErrorPageActivity.class);
				q.putExtras(basket1);
				startActivity(q);
				finish();
			} else {
				Toast.makeText(getApplicationContext(),
						"No internet connection", Toast.LENGTH_LONG).show();
			}			
		}

		btncallbackHome = (ImageButton) findViewById(R.id.btncallbackHome);

		btncallbackHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// clears the form
				txtName.setText("");
				txtMobNo .setText("");
				txtEmail.setText("");
				// Back to the prompt entry, so a following submit asks for a state again.
				spinnerState.setSelection(0);
			}
			
		});

		imgbtnSubmit = (ImageButton) findViewById(R.id.imgbtnSubmit);

		imgbtnSubmit.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo info = conMgr.getActiveNetworkInfo();

				if (info != null && info.isConnected()) {					

					strName = txtName.getText().toString();						
					strContactInfo = txtMobNo.getText().toString();
					strEmail = txtEmail.getText().toString().trim();						
					
					// Checks run in a fixed order: name, email present, number length, state
					// chosen, email format. The first failing check shows its toast and nothing is
					// sent.
					if (strName.isEmpty() || strName == "" ) {
					Toast.makeText(RequestCallBackActivity.this,"Please Enter your Name.", Toast.LENGTH_LONG).show();
					}else if (strEmail == "" || strEmail.isEmpty()) {
					Toast.makeText(RequestCallBackActivity.this,"Please Enter your Email ID.", Toast.LENGTH_LONG).show();
					}
					else if (!strContactInfo
													.isEmpty()&& strContactInfo != "" &&strContactInfo.length() >= 10 && strContactInfo.length() <=10) {
											if (strState1.contains("Select State")) {
												Toast.makeText(
														RequestCallBackActivity.this,
														"Please Select your State.", Toast.LENGTH_LONG)
														.show();
											} 
											else {
												// The format check comes after the state check, so a
												// missing state is reported before a malformed
												// email.
												boolean checkMail = isEmailValid(strEmail);
												if (checkMail == false) {
													Toast.makeText(
															RequestCallBackActivity.this,
															"Please Enter correct Email ID.",
															Toast.LENGTH_LONG)
															.show();
		
												} else {
													// The request runs on a new thread while this screen
													// opens NotACustActivity and finishes at once. The
													// runnable still reads the fields copied above from
													// this instance.
													Thread thread = new Thread(
															runnable);
													thread.start();
													Intent q = new Intent(
															RequestCallBackActivity.this,
															NotACustActivity.class);
													startActivity(q);
													finish();
												}
											}
										} else {
											Toast.makeText(
													RequestCallBackActivity.this,
													"Please Enter your correct contact number.",
													Toast.LENGTH_LONG).show();
										}

				} else {

					Toast.makeText(getApplicationContext(),
							"No internet connection", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/** Sends the call-back request to the web service and handles its reply. */
	private Runnable runnable = new Runnable() {

		// Runs off the UI thread. It builds the InsertCalLBackData request from the form fields,
		// posts it, parses the returned text as XML and hands the result to the UI thread.
		// Connectivity is checked again because it can change after submit.
		@Override
		public void run() {
			try {

				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = conMgr.getActiveNetworkInfo();

				if (info != null && info.isConnected()) {

					SoapObject request = new SoapObject(NAMESPACE,
							METHOD_InsertCalLBackData);
					// These property names are the parameter names of the web method, so renaming
					// them changes what the service receives.
					request.addProperty("strName", strName);
					request.addProperty("strMobNo", strContactInfo);
					request.addProperty("strEmail", strEmail);
					request.addProperty("strState", strState);
					// A fixed app identifier is sent with every request, independent of the form.
					request.addProperty("strAppName", "Android1.4.7");
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					// Makes ksoap2 encode the request in the form .NET ASMX services expect.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							URL);
					androidHttpTransport.call(
							SOAP_InsertCalLBackData, envelope);

					// The response's string form is itself an XML document. It is parsed a second
					// time into a DOM before ResponseMessage is read.
					resultsRequestSOAP1 = envelope.getResponse().toString();
					System.out.print(resultsRequestSOAP1);

					String xml = resultsRequestSOAP1;
					final XMLParser parser = new XMLParser();

					System.out.println(xml);
					final Document doc = parser.getDomElement(xml); // getting
																// DOM
																// element

					act.runOnUiThread(new Runnable() {
						// DOM lookups and toasts run on the UI thread. doc and parser are final so
						// this inner runnable can capture them.
						@Override
						@SuppressLint({ "NewApi", "NewApi" })
						public void run() {

							// Only the first ResponseMessage element is used, and its ResponseCode
							// and ResponseText children are read from it.
							Element e = (Element) doc
									.getElementsByTagName(KEY_ITEM)
									.item(0);

							// response code "1" means the request failed
							if (parser.getValue(e, KEY_RESPONSECODE)
									.equals("1")) {									
								// Code "1" opens the error screen with the server text followed by
								// " Reg page error". Any other code shows the server text in a
								// toast.
								Bundle basket = new Bundle();
								basket.putString("error",  parser.getValue(e,KEY_RESPONSETEXT)+" Reg page error");
								Intent q = new Intent(RequestCallBackActivity.this,
										ErrorPageActivity.class);
								q.putExtras(basket);
								startActivity(q);
							} else {									
								Toast.makeText(
										RequestCallBackActivity.this,
										parser.getValue(e,KEY_RESPONSETEXT),
										Toast.LENGTH_LONG).show();
							}

						}
					});
				} else {
					Toast
							.makeText(getApplicationContext(),
									"No internet connection",
									Toast.LENGTH_LONG).show();
				}

			} catch (XmlPullParserException e) {
				// XML errors and all other exceptions both open the error screen with "Unknown
				// Error" and finish. The first passes it in a Bundle and the second with putExtra,
				// under the same "error" key.
				Bundle basket = new Bundle();
				basket.putString("error", "Unknown Error");
				Intent q = new Intent(RequestCallBackActivity.this,
						ErrorPageActivity.class);
				q.putExtras(basket);
				startActivity(q);
				finish();
			} catch (Exception e) {
				Intent q = new Intent(RequestCallBackActivity.this,
						ErrorPageActivity.class);
				q.putExtra("error", "Unknown Error");
				startActivity(q);
				finish();
			}
		}
	};

	

	/**
	 * On key down.
	 * 
	 * @param keyCode
	 *            the key code
	 * @param event
	 *            the event
	 * @return true, if successful
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only key-down events are handled here, and all other events go straight to the
		// superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMgr.getActiveNetworkInfo();

			if (info != null && info.isConnected()) {
				// Only BACK is intercepted. Other keys, and BACK while disconnected after its
				// toast, fall through to super.onKeyDown.
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:

					Intent q = new Intent(RequestCallBackActivity.this,
							NotACustActivity.class);
					startActivity(q);
					finish();

					return true;
				}
			} else {
				Toast
						.makeText(getApplicationContext(),
								"No internet connection", Toast.LENGTH_LONG)
						.show();
			}
		}
		return super.onKeyDown(keyCode, event);

	}

	
	/**
	 * Checks if is email valid.
	 * 
	 * @param email
	 *            the email
	 * @return true, if is email valid
	 */
	public static boolean isEmailValid(String email) {
		boolean isValid = false;

		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		CharSequence inputStr = email;

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		// matches() must consume the whole string, so text before or after an address makes it
		// invalid.
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

}
