/*
 * Shows a service-request confirmation screen, but only when the device is online. It shows the
 * customer name and the chosen subtype, then runs a SOAP call on a worker thread. The reply is
 * parsed on the UI thread, where the returned message fills txtmsg and the Continue button is
 * wired by whether that message mentions "Suspend". The customer details in hdb are cleared, then
 * refilled from the reply unless its response code is "1", which opens the error page instead. The
 * fields set in onCreate are shared with the worker and its UI callback, and network state is
 * checked again before every navigation.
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
import android.widget.ImageButton;
import android.widget.ProgressBar;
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

public class CustomerMessgaeActivityMain extends Activity {
	
	SREnableHelper SR;
	ImageButton btnCancel,btnContinue,btnHome;

	private static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * SOAP endpoint used by runnable2; NAMESPACE plus METHOD_NAME4 gives the same string as
	 * SOAP_ACTION.
	 */
	private static final String URL = "https://203.0.113.10/TroubleShooting_WS_Phase7A/Troubleshooting.asmx";

	/**
	 * strSubType comes from the "strSubType" intent extra and is sent as strRelocationMethod;
	 * strEnable is reread from hdb on each Continue click.
	 */
	String strSubType, strEnable = "";
	String strSRID;
    HomeDBHelper hdb;
	PinDatabaseHelper pb;
	DatabaseHelper ob;

	TextView pageTitle,txtreq;
    XMLParser parser;

    Activity act;

	/**
	 * Values parsed from the latest reply, kept as fields so the UI callback can show and store
	 * them after the worker returns.
	 */
	String SRStatus,SREnable,SRMSG;
	boolean flag = false;
	
	private ProgressBar mProgress;
	/**
	 * Tick counter for myThread, raised by one per handler message until it reaches 100.
	 */
	private int mProgressStatus = 0;
	
	private static final String METHOD_NAME4 = "GetSREnableSRVersion5A1";
	
	//xml node keys
	static final String KEY_ResponseMessage = "ResponseMessage";
	static final String KEY_ResponseCode4 = "ResponseCode";
	static final String KEY_ResponseText4 = "ResponseText";
	static final String KEY_ITEM4 = "Table1";
	static final String KEY_SREnable = "SREnable";
	static final String KEY_SRStatus = "SRStatus";
	static final String KEY_SRMSG = "SRMSG";

	private static final String SOAP_ACTION = "http://tempuri.org/GetSREnableSRVersion5A1";
	TextView txtmsg;
	String Service_Status;
	String resultsRequestSOAP4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try
		{
			// Connectivity is checked first, and the layout is only inflated when connected, so an
			// offline start shows just a toast over an empty activity.
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
			if (activeNetwork != null) {
				if (activeNetwork.isConnected()) {
					setContentView(R.layout.message_main);
					
				
					flag=false;
					ob = new DatabaseHelper(this);
					hdb =new HomeDBHelper(CustomerMessgaeActivityMain.this);
					pb= new PinDatabaseHelper(CustomerMessgaeActivityMain.this);
					SR= new SREnableHelper(CustomerMessgaeActivityMain.this);
					
					TextView txtCname = (TextView) findViewById(R.id.txtCname);
                    String CNAME = hdb.getCname();
                    // Names longer than 15 characters are cut to their first 15 plus "...", so a
                    // 20-character name shows as 18 characters.
                    if (CNAME.length() > 15) {
                        txtCname.setText(CNAME.substring(0, 15).concat("..."));
                    } else {
                        txtCname.setText(CNAME);
                    }
					parser = new XMLParser();
	                act = this;

					 // The SOAP call must not run on the main thread, where Android rejects
					 // network access, so runnable2 runs on its own thread and posts results back
					 // through act.
					 Thread thread = new Thread(runnable2);
					thread.start();

					// getExtras() returns null when the intent has no extras; the resulting
					// exception falls into the catch below.
					final Bundle bundle = getIntent().getExtras();
					strSubType= bundle.getString("strSubType");

					txtreq = (TextView) findViewById(R.id.txtreq);
					txtreq.setText("Create Service Request > "+ strSubType);
					
					txtmsg = (TextView) findViewById(R.id.txtmsg);
					String strStatus = hdb.getSRStatus();
					System.out.println(strStatus);
					
					btnContinue = (ImageButton) findViewById(R.id.btnContinue);
					btnCancel = (ImageButton) findViewById(R.id.btnCancel);
					
					
					// Cancel goes back to CreateSRRequestMain with Key="true" and closes this
					// screen so it is not left on the back stack.
					btnCancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle basket = new Bundle();
							basket.putString("Key","true");
							Intent q = new Intent(CustomerMessgaeActivityMain.this,
									CreateSRRequestMain.class);
							q.putExtras(basket);                                    
							startActivity(q);
							finish();
						}

					});
					
				}
				else{
					Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				}
			} 
			else { // not connected to the internet
				Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
			}
		}

		catch(Exception e)
		{

			// Any failure during setup opens ErrorPageActivity with "Unknown Error" when online;
			// offline it only toasts, and the screen stays open.
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
			if (activeNetwork != null) {
				if (activeNetwork.isConnected()) {
					Bundle basket= new Bundle();
					basket.putString("error","Unknown Error");
					Intent q = new Intent(this,
							ErrorPageActivity.class);
					q.putExtras(basket);
					startActivity(q);
					finish();
				}
				else{
					Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				}
			} 
			else { // not connected to the internet
				Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
			}


		}
	}
	/**
	 * Posts one message per second; the handler increments mProgressStatus and pushes it into
	 * mProgress, so about 100 posts end the loop. The Handler is built while the activity is
	 * constructed, so handleMessage runs on that thread's looper.
	 */
	@SuppressLint("HandlerLeak")
	private Runnable myThread = new Runnable() 
	{
		Handler myHandle = new Handler() {
			public void handleMessage(Message msg) {
				mProgressStatus = mProgressStatus +1;
				mProgress.setProgress(mProgressStatus);
			}
		};

		public void run() {

			while (mProgressStatus < 100) {
				try {

					myHandle.sendMessage(myHandle.obtainMessage());
					Thread.sleep(1000);
				} catch (Throwable t) {

				}
			}
		}
	};
	
	/**
	 * Sends the subscriber's SCN and nickname from pb, a fixed request id, the subtype and an app
	 * tag as one SOAP 1.1 request, then hands the reply string to the UI thread for parsing.
	 */
	private Runnable runnable2 = new Runnable() {

		public void run() {
			try
			{
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				if ( activeNetwork != null) {
					if (activeNetwork.isConnected()) 
					{
						SoapObject request1 = new SoapObject(NAMESPACE, METHOD_NAME4);
						request1.addProperty("strSCN",pb.getScn());
						request1.addProperty("strRequestId", "1234");
						request1.addProperty("strRelocationMethod", strSubType);
						request1.addProperty("strNickName", pb.getnickname());
						request1.addProperty("strAppName", "Android1.4.7");
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
								SoapEnvelope.VER11);
						// ksoap2's .NET mode drops xsi type attributes and namespaces parameters
						// the way ASMX services expect.
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request1);
						HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

						androidHttpTransport.call(SOAP_ACTION, envelope);
						// The reply is a string that holds XML, which is parsed in the UI callback
						// below.
						resultsRequestSOAP4 = envelope.getResponse().toString();

						// Views can only be touched on the main thread, so parsing, view updates
						// and navigation all happen here; exceptions thrown in this block are not
						// caught by the catches of this run().
						act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String xml = resultsRequestSOAP4;
                                Document doc = parser.getDomElement(xml);
                                // Only the first ResponseMessage element is read; a reply without
                                // one leaves e1 null.
                                NodeList nl = doc.getElementsByTagName(KEY_ResponseMessage);
                                Element e1 = (Element)nl.item(0);
                                String responsecode4 = parser.getValue(e1, KEY_ResponseCode4);

                                SREnable = parser.getValue(e1, KEY_SREnable).toString();
                                SRMSG = parser.getValue(e1, KEY_SRMSG).toString();
                                SRStatus = parser.getValue(e1, KEY_SRStatus).toString();

                                txtmsg.setText(SRMSG);


                                // The match is case-sensitive. A message containing "Suspend"
                                // sends Continue to the recharge screen, and any other message
                                // sends it to self-help.
                                if(SRMSG.contains("Suspend"))
                                {

                                    btnContinue.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                                            if (activeNetwork != null) {
                                                if (activeNetwork.isConnected()) {
                                                    // strEnable is fetched but not checked here, so
                                                    // Continue always opens AccountRechargeActivity with
                                                    // an empty balance and CreateSR as the caller.
                                                    strEnable = hdb.getSREnable();

                                                    Intent q = new Intent(
                                                            CustomerMessgaeActivityMain.this,
                                                            AccountRechargeActivity.class);
                                                    q.putExtra("Amount_bal", "");
                                                    q.putExtra("Check_Activity", "CreateSR");
                                                    startActivity(q);
                                                    finish();
                                                } else {
                                                    Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
                                                }
                                            } else { // not connected to the internet
                                                Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });


                                }
                                else
                                {
                                    btnContinue.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                                            if (activeNetwork != null) {
                                                if (activeNetwork.isConnected()) {
                                                    strEnable = hdb.getSREnable();
                                                    // Only the exact value "ENABLE" from hdb at click
                                                    // time opens self-help; any other value makes the
                                                    // click do nothing.
                                                    if (strEnable.equals("ENABLE")) {
                                                        Bundle basket = new Bundle();
                                                        basket.putString("Key", "true");
                                                        basket.putString("SubType", strSubType);

                                                        Intent q = new Intent(
                                                                CustomerMessgaeActivityMain.this,
                                                                SelfHelpDynamicActivityMain.class);
                                                        q.putExtras(basket);
                                                        startActivity(q);
                                                        finish();

                                                    }
                                                } else {
                                                    Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
                                                }
                                            } else { // not connected to the internet
                                                Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
                                            }
                                        }

                                    });
                                }


                                // Existing customer details are cleared for every reply, so a
                                // reply with code "1" leaves none stored.
                                hdb.clearCustomerDetails();

                                // Code "1" means failure: its ResponseText is shown on the error
                                // page and nothing is stored.
                                if(responsecode4.equals("1"))
                                {
                                    Bundle basket = new Bundle();
                                    basket.putString("error",parser.getValue(e1, KEY_ResponseText4));
                                    Intent q = new Intent(CustomerMessgaeActivityMain.this,
                                            ErrorPageActivity.class);
                                    q.putExtras(basket);
                                    startActivity(q);
                                    finish();
                                }
                                else
                                {
                                    // Stores the parsed values in place of the cleared ones.
                                    hdb.addCustomerDeatils(SREnable, SRMSG, SRStatus);
                                }

                            }
                        });
					}
					else{
						Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
					}
				} 
				else { // not connected to the internet
					Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				}
			}
			catch(XmlPullParserException e)
			{

				e.printStackTrace();
			}
			catch(Exception ce)
			{
				Intent q = new Intent(
						CustomerMessgaeActivityMain.this,
						CreateSRRequestMain.class);
				    		startActivity(q);
				    		finish();
			}
		}
	};

	
	
	/**
	 * Only ACTION_DOWN events are handled here. Back simply closes the screen when online, but
	 * offline it toasts and opens HomeActivity; all other keys fall through to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isConnected()) {
				// We will handle the event here.
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					finish();						
					result = true;
					break;

				default:
					result = super.onKeyDown(keyCode, event);
				}


			}
			else { // not connected to the internet
				Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					Intent q = new Intent(this,
							HomeActivity.class);
					startActivity(q);
					finish();
					result = true;
					break;

				default:
					result = super.onKeyDown(keyCode, event);
				}
			}


		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
