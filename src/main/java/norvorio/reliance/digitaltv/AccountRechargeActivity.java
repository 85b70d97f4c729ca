/*
 * Shows a recharge screen that pre-fills an amount passed in by the caller and, on submit,
 * validates it and hands it to PaymentActivity as "strAmount". While the screen is open, a
 * background thread calls the AccountInfo SOAP service with the subscriber's stored identifiers
 * and parses the XML reply on the UI thread. An error reply opens ErrorPageActivity; any other
 * reply rewrites the local account balance store. The back key, cancel button and setup failures
 * each choose their next screen by whether a network connection is active.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AccountRechargeActivity extends Activity {

	CustomerDatabaseHelper db, chdb;
	HomeDBHelper hdb;
	PinDatabaseHelper pb;
	DatabaseHelper db1;
	SCNDatabaseHelper ob;
	DBHelperAccountBalance DBAcc;
	ArrayAdapter<String> listAdapter;
	ListView mainListView;
	String regId;
	HashMap<String, String> map;
	XMLParser parser;
	TextView txtAccountNumber, txtActivationDate, txtName, txtService_Status,
			txtWarranty_Status_LOVs, txtRTN;

	ProgressBar mProgress;
	int mProgressStatus = 0;

	Spinner ddlrequest;
	String scn, ACTIVATEDATE, CNAME, RTN, SERVICESTATUS, AccountNumber_ID,
			WarrantyStatus, Service_ID, Customer_AccountType, Addressline_1,
			Addressline_2, City, State, PINCODE;
	/**
	 * Check_Activity holds the caller tag from the launching intent; the back key uses it to pick
	 * the screen to return to.
	 */
	String AlternateNo, EmailID, CircleCode, RTN2, Check_Activity;
	EditText txtAmount;
	String RechargeAmt;
	ImageButton btnSubmit1, btnCancel1, btnVouchHome, btnFeedback,
			ImgBtnMyAccount, ImgBtnGuide, ImgBtnCinema, ImgReminder,
			ImgBtnInteractive, ImgBtnTroubleshoot, ImgBtnRemote, ImgBtnFaq;
	String url;
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL2 = "https://203.0.113.10/MyAccount_TibcoAPI_WS_Phase6A_Dummy/Service.asmx";
	private static final String SOAP_ACTION2 = "http://tempuri.org/AccountInfo";
	private static final String METHOD_NAME2 = "AccountInfo";

	String resultsRequestSOAP;
	/**
	 * Written by the worker thread in runnable2 and read inside the runnable it posts to the UI
	 * thread, so it carries the raw SOAP response between the two threads.
	 */
	private String resultsRequestSOAP2;

	static final String KEY_AccountNumber = "AccountNumber_ID";
	static final String KEY_Warranty_Status_LOVs = "Warranty_Status_LOVs";
	/**
	 * Both KEY_ITEM and KEY_ITEM2 name the same element; the response parser iterates over every
	 * element with this tag.
	 */
	static final String KEY_ITEM = "Table2"; // parent node
	static final String KEY_ITEM1 = "ResponseMessage";
	static final String KEY_ITEM2 = "Table2";
	static final String KEY_ACTIVATEDATE = "ActivationDate";
	static final String KEY_CNAME = "CustomerName";
	static final String KEY_STATUS = "Service_Status";
	static final String KEY_ResponseText = "ResponseText";
	static final String KEY_ResponseCode = "ResponseCode";
	static final String KEY_ResponseText2 = "ResponseText";
	static final String KEY_ResponseCode2 = "ResponseCode";
	static final String KEY_RTN = "RTN1";
	static final String KEY_DUE_DATE = "DUE_DATE";
	static final String KEY_CURRENT_BALANCE = "CURRENT_BALANCE";
	static final String KEY_POINTS = "POINTS";
	static final String KEY_RECHARGE_AMT = "RECHARGE_AMT";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the press (ACTION_DOWN) is handled here; key releases and other actions go to the
		// default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isConnected()) {
				switch (keyCode) {

				case KeyEvent.KEYCODE_BACK:
					// With a connection, back returns to the screen named by Check_Activity. If
					// the tag matches none of the four values, the trailing break still reaches
					// return true, so the key is consumed and the screen stays open.
					if (Check_Activity.equals("CreateSR")) {
						Intent q = new Intent(AccountRechargeActivity.this,
								CreateSRRequestMain.class);
						startActivity(q);
						finish();
						break;

					} else if (Check_Activity.equals("account_balance")) {
						Intent q = new Intent(AccountRechargeActivity.this,
								AccountBalanceDetailsActivity.class);
						startActivity(q);
						finish();
						break;

					} else if (Check_Activity.equals("Troubleshooting")) {
						Intent q = new Intent(AccountRechargeActivity.this,
								TroubleshootActivity.class);
						startActivity(q);
						finish();
						break;

					} else if (Check_Activity.equals("NonServiceRequest")) {
						Intent q = new Intent(AccountRechargeActivity.this,
								CreateSRRequest.class);
						startActivity(q);
						finish();
						break;
					}
					break;

				default:
					return super.onKeyDown(keyCode, event);
				}
			} else {
				switch (keyCode) {
				// With no connection, back always goes to HomeActivity, whatever Check_Activity
				// holds.
				case KeyEvent.KEYCODE_BACK:
					Intent q = new Intent(AccountRechargeActivity.this,
							HomeActivity.class);
					startActivity(q);
					finish();
					break;
				default:
					return super.onKeyDown(keyCode, event);
				}
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			// act must be set before thread2 starts, because runnable2 posts its UI work through
			// act.runOnUiThread.
			act = this;
			setContentView(R.layout.accountrecharge);

			// Database Initialization

			hdb = new HomeDBHelper(this);
			pb = new PinDatabaseHelper(this);
			chdb = new CustomerDatabaseHelper(this);
			DBAcc = new DBHelperAccountBalance(this);

			parser = new XMLParser();

			TextView txtCname = (TextView) findViewById(R.id.txtCname);
			TextView txtSCN = (TextView) findViewById(R.id.txtScn);
			txtAmount = (EditText) findViewById(R.id.txtAmount);

			String Amount_bal;

			// If the intent has no extras, or Amount_bal is null, the calls below throw and
			// control jumps to the catch block at the end of onCreate.
			final Bundle extras = getIntent().getExtras();
			Amount_bal = extras.getString("Amount_bal");
			Check_Activity = extras.getString("Check_Activity");
			if (Amount_bal.equals("")) {
				txtAmount.setHint("Amount");
			} else {

				txtAmount.setText(Amount_bal);
			}
			String CNAME = hdb.getCname();

			// txtName, Header
			if (CNAME.length() > 15) {
				txtCname.setText(CNAME.substring(0, 15).concat("..."));
			} else {
				txtCname.setText(CNAME);
			}
			String SCN = pb.getScn();
			txtSCN.setText(SCN);

			// The request is started only after pb, chdb, parser, act and txtAmount are set, since
			// runnable2 reads all of them.
			Thread thread2 = new Thread(runnable2);
			thread2.start();
			btnSubmit1 = (ImageButton) findViewById(R.id.btnPay);
			btnSubmit1.setOnClickListener(new View.OnClickListener() {
				// amt is a field of the listener, so it keeps the last parsed value between
				// clicks; if the box is empty this click it keeps that earlier value.
				String amt = "";

				public void onClick(View v) {

					if (!txtAmount.getText().toString().equals(null)
							&& !txtAmount.getText().toString().isEmpty()) {
						amt = txtAmount.getText().toString();

						try {
							// Parsing normalises the text to a double string, e.g. "250" becomes
							// "250.0" and "abc" shows the toast and stops here.
							double amt1 = Double.parseDouble(amt);
							amt = Double.toString(amt1);
						} catch (NumberFormatException e) {
							Toast.makeText(getApplicationContext(),
									"Please enter the valid amount",
									Toast.LENGTH_LONG).show();
							return;
						}
					}

					ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
					if (activeNetwork != null && activeNetwork.isConnected()) {
						System.out.println("amt*******" + amt);
						// These checks test the raw text, not amt. "00" parses to 0.0 and passes
						// the first step but is rejected here, while "250" passes and is sent on
						// as "250.0".
						if (txtAmount.getText().toString() != "00"
								&& !txtAmount.getText().toString().equals("00")
								&& txtAmount.getText().toString() != "000"
								&& !txtAmount.getText().toString().equals("000")
								&& txtAmount.getText().toString() != "0000"
								&& !txtAmount.getText().toString()
										.equals("0000")
								&& txtAmount.getText().toString() != "00000"
								&& !txtAmount.getText().toString()
										.equals("00000")
								&& txtAmount.getText().toString() != "0"
								&& !txtAmount.getText().toString().equals("0")
								&& txtAmount.getText().toString() != ""
								&& !txtAmount.getText().toString()
										.equals(null)
								&& !txtAmount.getText().toString().isEmpty()) {

							// PaymentActivity receives the amount under "strAmount". This activity
							// is not finished, so it stays on the back stack.
							Bundle basket = new Bundle();
							basket.putString("strAmount", amt);

							Intent intent = new Intent(
									AccountRechargeActivity.this,
									PaymentActivity.class);
							intent.putExtras(basket);
							startActivity(intent);
						} else {
							Toast.makeText(getApplicationContext(),
									"Please enter the valid amount",
									Toast.LENGTH_LONG).show();

						}
					} else {

						Toast.makeText(getApplicationContext(),
								"No internet connection", Toast.LENGTH_LONG)
								.show();
					}
				}
			});
			btnCancel1 = (ImageButton) findViewById(R.id.btnCancelPay);
			btnCancel1.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// Cancel leads to CustomerHomeActivity when online, otherwise to HomeActivity;
					// it does not finish this screen either.
					ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
					if (activeNetwork != null && activeNetwork.isConnected()) {
						Intent intent = new Intent(
								AccountRechargeActivity.this,
								CustomerHomeActivity.class);
						startActivity(intent);
					} else {

						Intent intent = new Intent(
								AccountRechargeActivity.this,
								HomeActivity.class);
						startActivity(intent);
					}
				}
			});
		} catch (Exception e) {

			// Any exception during setup ends here. When online it opens ErrorPageActivity with
			// the message "Unknown Error" and finishes; when offline it only shows a toast and
			// leaves this screen open.
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isConnected()) {
				final Bundle basket = new Bundle();
				basket.putString("error", "Unknown Error");
				Intent q = new Intent(AccountRechargeActivity.this,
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

	Activity act;

	/**
	 * Runs on a worker thread, since the blocking SOAP call must stay off the UI thread. All view
	 * and database work on the reply is posted back to the UI thread.
	 */
	private Runnable runnable2 = new Runnable() {
		@Override
		public void run() {

			// The request carries the subscriber number and nickname from PinDatabaseHelper, the
			// BAN from CustomerDatabaseHelper, and a fixed app name value.
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME2);
			request.addProperty("strSubsID", pb.getScn());
			request.addProperty("strBAN_NO", chdb.getBAN());
			request.addProperty("strnickName", pb.getnickname());
			request.addProperty("strAppName", "Android1.4.7");
			SoapSerializationEnvelope envelope2 = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// dotNet = true makes ksoap2 build the envelope in the form an ASMX service expects.
			envelope2.dotNet = true;
			envelope2.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport2 = new HttpTransportSE(URL2);
			try {
				androidHttpTransport2.call(SOAP_ACTION2, envelope2);
				// getResponse() returns the body of the first response property; its text is then
				// parsed as an XML document.
				resultsRequestSOAP2 = envelope2.getResponse().toString();
				act.runOnUiThread(new Runnable() {
					public void run() {
						String xml = resultsRequestSOAP2;
						Document doc2 = parser.getDomElement(xml);

						NodeList n2 = doc2.getElementsByTagName(KEY_ITEM);
						for (int i1 = 0; i1 < n2.getLength(); i1++) {

							Element e2 = (Element) n2.item(i1);
							// A ResponseCode of "1" is treated as an error: its ResponseText is
							// passed to ErrorPageActivity and this screen finishes. This runs once
							// for each matching element.
							if (parser.getValue(e2, KEY_ResponseCode).equals(
									"1")) {
								final Bundle basket = new Bundle();
								basket.putString("error", parser.getValue(e2,
										KEY_ResponseText));
								Intent q = new Intent(
										AccountRechargeActivity.this,
										ErrorPageActivity.class);
								q.putExtras(basket);
								startActivity(q);
								finish();

							} else {

								// Any other code clears the balance store and then writes one
								// entry. RECHARGE_AMT from the reply is only printed; the value
								// stored is the current text of the amount box.
								DBAcc.clearDb();

								String str = parser.getValue(e2,
										KEY_RECHARGE_AMT).toString();
								System.out.println(str);

								DBAcc.addAccountBal(txtAmount.getText()
										.toString());

							}
						}
					}

				});

			} catch (Exception e) {

				String error = e.getMessage();
				System.out.println(error);
				e.printStackTrace();
			}
		}

	};

}
