/*
 * Shows a list of troubleshooting error codes and lets the user open self-help details for one of
 * them. The list comes from the local TroubleShootingDBHelper store. When that store is empty, the
 * codes are first fetched from a SOAP web service on a background thread. onCreate checks
 * connectivity, fills the header name, binds the list, starts a one-second progress ticker and, if
 * needed, the fetch runnable. The fetch parses the response XML with XMLParser on the UI thread.
 * It either redirects to ErrorPageActivity or saves each ErrorCode and rebinds the list. Tapping
 * an item opens SelfHelpDetailsActivity with that code, and Back goes to CustomerCareActivity.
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
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

public class TroubleshootActivity extends Activity{
	/**
	 * SOAP_ACTION, METHOD_NAME, NAMESPACE and URL are used together, only by runnable, to build
	 * and send its single request.
	 */
	private static final String SOAP_ACTION = "http://tempuri.org/GetAllDistinctErrorsVersion5A1";
	private static final String METHOD_NAME = "GetAllDistinctErrorsVersion5A1";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "https://203.0.113.10/TroubleShooting_WS_Phase7A/troubleshooting.asmx";
	LazyAdapter_SelfHelp adapter ;
	RelativeLayout mainLayoutCinema;
	ImageButton btnMenuListCinema;
	private ProgressBar mProgress;
	/**
	 * Tag names read from the service XML: each KEY_ITEM row carries a KEY_ERRORCODE, and the
	 * KEY_ITEM1 element carries the response code and text.
	 */
	static final String KEY_ITEM = "Table"; // parent node
	static final String KEY_ERRORCODE = "ErrorCode";
	static final String KEY_ResponseCode = "ResponseCode";
	static final String KEY_ResponseText = "ResponseText";
	static final String KEY_ITEM1 = "ResponseMessage";
	TroubleShootingDBHelper db;
	HomeDBHelper hdb;
	PinDatabaseHelper getSCNDB;
	int stepcount=0;
	ListView errorlistview;
	ArrayList<String> errorList;
	Activity act;
	
	/** this variable indicates number of iterations for progress bar **/
	private int mProgressStatus = 0;
	/**
	 * Written on the worker thread in runnable and read by the UI-thread callback it posts right
	 * after, so it always holds the latest response.
	 */
	private String resultsRequestSOAP;
	DatabaseHelper databaseHelper;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.troubleshootpage);

			 try {
				 // Setup runs only with an active connection; without one the screen stays unbound
				 // and only a toast appears.
				 ConnectivityManager  conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
	          	 NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
	          	 if (netInfo != null && netInfo.isConnected()) {     	   
				
					act = this;
					db = new TroubleShootingDBHelper(this);
					getSCNDB = new PinDatabaseHelper(this);
					hdb = new HomeDBHelper(this);
					databaseHelper = new DatabaseHelper(this);
					TextView txtCname=(TextView)findViewById(R.id.txtCname);
					String CNAME=hdb.getCname();
					// Names longer than 15 characters keep their first 15 and gain "...", so a
					// 20-character name shows 15 characters plus three dots.
					if(CNAME.length()>15)
					{
						txtCname.setText(CNAME.substring(0, 15).concat("..."));
					}
					else{
						txtCname.setText(CNAME);
					}
					errorlistview = (ListView) findViewById(R.id.errorlistview);
					mProgress = (ProgressBar) findViewById(R.id.progressBarTroubleshoot);
					new Thread(myThread).start();
					errorList = new ArrayList<String>();
					// The list is bound at once from the local store, even when empty, so the view
					// has an adapter before any fetch completes.
					errorList = db.getErrorCode();
					adapter = new LazyAdapter_SelfHelp(this, errorList);
					errorlistview.setAdapter(adapter);
					// parser must be assigned before runnable starts, because the UI-thread
					// callback in runnable uses it.
					parser = new XMLParser();

					// The service is called only when the local store has no codes; otherwise the
					// stored list is reused and the progress bar is hidden without a fetch.
					if (db.getErrorCode().isEmpty()) {
						Thread thread = new Thread(runnable);
						thread.start();

					} else {

						errorList = db.getErrorCode();
						adapter = new LazyAdapter_SelfHelp(this, errorList);
						errorlistview.setAdapter(adapter);
						mProgress.setVisibility(View.INVISIBLE);
					}
					
					errorlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							ConnectivityManager  conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			          	 	NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
			          	 	if (netInfo != null && netInfo.isConnected()) {     	   
			          	 		
			          	 		try{
								Bundle basket = new Bundle();

								// position indexes errorList, which is always the same list handed
								// to the current adapter, so the tapped row and the passed code
								// match.
								basket.putString(KEY_ERRORCODE, errorList.get(position));

								Intent troubleshootDetailsView = new Intent(
										TroubleshootActivity.this,
										SelfHelpDetailsActivity.class);
								troubleshootDetailsView.putExtras(basket);

								TroubleshootActivity.this.startActivity(troubleshootDetailsView);
								TroubleshootActivity.this.finish();
			          	 		}catch(Exception e){
			          	 			
			          	 		}
			          	 	}else{
			         		  Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
			         	   }
						}
					}); 
				}else{
	                 Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
	            }
					
			 }catch(Exception e){
				 
				 // Any exception during setup sends the user to ErrorPageActivity with "Unknown
				 // Error" when online; offline it only shows a toast.
				 ConnectivityManager  conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
	          	 NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
	          	 if (netInfo != null && netInfo.isConnected()) {     	   
				 
				 Bundle basket = new Bundle();
				 basket.putString("error", "Unknown Error");
				 Intent ErrorPageActivity = new Intent(this,ErrorPageActivity.class);
				 ErrorPageActivity.putExtras(basket);
				 this.startActivity(ErrorPageActivity);
				 this.finish();
	          	 }else{
	         		  Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
	         	   }
			 }
	}
	
	// fetches the error code list from the troubleshooting service
		XMLParser parser;
		private Runnable runnable = new Runnable() {
			public void run() {

				try {
					 
					
					ConnectivityManager  conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		          	 NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		          	 if (netInfo != null && netInfo.isConnected()) {     	   
					
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

					// The subscriber ID comes from PinDatabaseHelper.getScn; the other two
					// parameters are fixed strings sent on every call.
					request.addProperty("strSubsID", getSCNDB.getScn());
					request.addProperty("strTNumber", "12345");
					request.addProperty("strAppName", "Android1.4.7");

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					// dotNet makes ksoap2 encode the request in the form that .NET ASMX services
					// expect.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							URL);
					androidHttpTransport.call(SOAP_ACTION, envelope);

					// The response's string form is XML text that is only parsed later, inside the
					// UI-thread callback.
					resultsRequestSOAP = envelope.getResponse().toString();

					System.out.print(resultsRequestSOAP);

					// Parsing, database writes and view updates are posted to the UI thread
					// because the views may only be changed there.
					act.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							String xml = resultsRequestSOAP;
							Document doc = parser.getDomElement(xml); // getting
																		// DOM
																		// element

							// only the first response message is checked
							Element e = (Element) doc
									.getElementsByTagName(KEY_ITEM1).item(0);

							String KEY_ITEM2 = parser.getValue(e,
									KEY_ResponseCode);

							// A ResponseCode of "1" marks a service-side error, and its
							// ResponseText is passed to ErrorPageActivity as the "error" extra.
							if (KEY_ITEM2.equals("1")) {
								String KEY_ITEM3 = parser.getValue(e,
										KEY_ResponseText);
								Bundle basket = new Bundle();
								basket.putString("error", KEY_ITEM3);
								Intent ErrorPageActivity = new Intent(
										TroubleshootActivity.this,
										ErrorPageActivity.class);
								ErrorPageActivity.putExtras(basket);
								TroubleshootActivity.this
										.startActivity(ErrorPageActivity);
								TroubleshootActivity.this.finish();
							} else {
								
								NodeList ModelNL = doc
										.getElementsByTagName(KEY_ITEM);
								int totalModelVal = ModelNL.getLength();
								// The store is cleared only when more than 10 rows arrive. With 12
								// rows it is emptied and then refilled with 12; with 8 rows those
								// 8 are added to whatever is already stored.
								if (totalModelVal > 10) {

									db.clearDb();
								}

								// looping through all item nodes <item>
								for (int i = 0; i < ModelNL.getLength(); i++) {

									Element e1 = (Element) ModelNL.item(i);
									
									String Value = parser.getValue(e1,
											KEY_ERRORCODE);

									db.addChannel(Value);

								}
								// The list is read back from the store rather than built from the
								// XML, so the view shows exactly what was saved.
								errorList = db.getErrorCode();
								adapter = new LazyAdapter_SelfHelp(
										TroubleshootActivity.this, errorList);
								errorlistview.setAdapter(adapter);
								mProgress.setVisibility(View.INVISIBLE);
							}
						}
					});
		          	 }else{
		          		 Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
		          	 }

				} catch (Exception e) {

					// Any failure in the request or response handling on the worker thread,
					// including network errors, ends on ErrorPageActivity with "Unknown Error".
					Bundle basket = new Bundle();
					basket.putString("error", "Unknown Error");
					Intent i = new Intent(TroubleshootActivity.this,
							ErrorPageActivity.class);
					i.putExtras(basket);
					startActivity(i);
					TroubleshootActivity.this.finish();
				}

			}
		};

	/** this class provides functionality for progress display **/
	private Runnable myThread = new Runnable() {

		// The Handler is created when the activity is constructed on the main thread, so
		// handleMessage runs there. That is where the counter advances and the bar is updated.
		Handler myHandle = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				mProgressStatus++;
				mProgress.setProgress(mProgressStatus);
			}
		};

		public void run() {
			// The counter is incremented by the handler, not by this loop, so the loop keeps
			// posting one message per second until about 100 have been handled, roughly 100
			// seconds.
			while (mProgressStatus < 100) {
				try {
					myHandle.sendMessage(myHandle.obtainMessage());
					Thread.sleep(1000);
				}

				catch (Throwable t) {

				}
			}
		}
	};

	/* Checking button click events from Key Event WITHOUT using Listener */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and reported as true; every other key returns whatever the superclass
		// returns.
		boolean isKeyDown = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			  
			ConnectivityManager  conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
          	 NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
          	 // Back behaves the same online and offline; the offline branch only adds the "No
          	 // internet connection" toast first.
          	 if (netInfo != null && netInfo.isConnected()) {     	   
     				
			
			switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
				Intent robj = new Intent(TroubleshootActivity.this,
						CustomerCareActivity.class);
				TroubleshootActivity.this.startActivity(robj);
				TroubleshootActivity.this.finish();
				break;

			default:
				isKeyDown = super.onKeyDown(keyCode, event);
				break;
			}
          	 }
          	 else{
 		  		 Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
 		  		 
 		  		switch (keyCode) {

				case KeyEvent.KEYCODE_BACK:
					Intent robj = new Intent(TroubleshootActivity.this,
							CustomerCareActivity.class);
					TroubleshootActivity.this.startActivity(robj);
					TroubleshootActivity.this.finish();
					break;

				default:
					isKeyDown = super.onKeyDown(keyCode, event);
					break;
				}
 		  	 }

		} else {
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		return isKeyDown;
	}

}
