/*
 * Shows a troubleshooting message for the error code passed in the launching intent, and asks a
 * SOAP service whether service requests are enabled for this customer's SCN. onCreate fills the
 * header and breadcrumb, wires Cancel, and starts runnable2 on a separate thread. runnable2 calls
 * GetSREnableVersion5A1, then on the UI thread parses ResponseMessage, shows SRMSG and attaches
 * the Continue handler, so Continue does nothing until the reply has arrived. The reply's
 * SREnable, SRMSG and SRStatus are stored through HomeDBHelper. Continue reads hdb.getSREnable()
 * to pick TroubleshootDynamicActivity or CustomerCareActivity, unless the message marks a
 * suspension, which leads to recharge.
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
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CustomerMessageSelfHelp extends Activity {

	
	HomeDBHelper hdb;
	DatabaseHelper ob;
	ImageButton btnHome,btnCancel,btnContinue;
	TextView pageTitle,txtreq,txtmsg;
	 boolean flag;
	PinDatabaseHelper pb;
	SREnableHelper SR;
	
	
	
	
	
	// URL of your WebService
	private static final String URL ="https://203.0.113.10/TroubleShooting_WS_Phase7A/TroubleShooting.asmx";
	/**
	 * Raw response text. It is written on the worker thread and read only by the UI runnable
	 * posted after the write.
	 */
	String resultsRequestSOAP4;
	XMLParser parser;
	Activity act;
	String ErrorCode,strSRID,SRStatus,SRMSG,SREnable,Service_Status;
	 String strEnable = "";


/**
 * SOAP_ACTION is NAMESPACE followed by METHOD_NAME4; the two must stay in step when the method
 * changes.
 */
private static final String NAMESPACE = "http://tempuri.org/";

private static final String METHOD_NAME4 = "GetSREnableVersion5A1";
private static final String SOAP_ACTION = "http://tempuri.org/GetSREnableVersion5A1";

static final String KEY_ITEM4 = "Table1"; // parent node

static final String KEY_ResponseCode4 = "ResponseCode";

static final String KEY_ResponseText4 = "ResponseText";

static final String KEY_SREnable = "SREnable";

static final String KEY_SRMSG = "SRMSG";

static final String KEY_SRStatus = "SRStatus";

/**
 * The parent element of the reply. Response code, text, SREnable, SRMSG and SRStatus are all read
 * as its children.
 */
static final String KEY_ResponseMessage = "ResponseMessage";

	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The whole setup is wrapped, so any failure reaches the connectivity-aware catch at the
		// end.
		try{
		super.onCreate(savedInstanceState);

		
		setContentView(R.layout.messageselfhelp);

		
		flag = false;
		 
	    ob = new DatabaseHelper(this);
	    hdb = new HomeDBHelper(this);
	    pb = new PinDatabaseHelper(this);
	    SR = new SREnableHelper(this);
		
		
		TextView txtCname = (TextView)findViewById(R.id.txtCname);
		
		
		String CNAME = hdb.getCname();
		
		
		// Same rule as the other header: over 15 characters keeps the first 15 plus "...", so a
		// 20-character name shows as 18 characters.
		if(CNAME.length()>15)
		{
			CNAME=CNAME.substring(0,15).concat("...");
		
			txtCname.setText(CNAME);
		}else{
			txtCname.setText(CNAME);
		}
				
		
		
		parser = new XMLParser();
		act = this;
		
		// The request starts before txtmsg and btnContinue are looked up below. Its result is
		// posted with runOnUiThread, which queues behind this onCreate on the UI thread, so those
		// views are assigned before it runs.
		Thread thread = new Thread (runnable2);
    	thread.start();
		
		// getExtras() is null when the intent carries no extras. The resulting exception sends the
		// user to the error page.
		try{
			// Getting the ErrorCode from the previous page
			ErrorCode = this.getIntent().getExtras().getString("ErrorCode");
			
			txtreq = (TextView)findViewById(R.id.txtreq);
			txtreq.setText("Customer Care > Troubleshooting > "+ ErrorCode);
			txtmsg = (TextView)findViewById(R.id.txtmsg);
			
			
			 // The stored status is only printed; nothing on this screen branches on it.
			 String strStatus = hdb.getSRStatus(); 
				
				System.out.println(strStatus);
		}catch(Exception e){
			Bundle basket= new Bundle();
			basket.putString("error", "Unknown Error");
 			Intent q = new Intent(CustomerMessageSelfHelp.this, ErrorPageActivity.class);
 			q.putExtras(basket);
 			startActivity(q);
			finish();	
		}
		// Buttons declaration
		
		// Cancel button
		btnCancel = (ImageButton)findViewById(R.id.btnCancel);
		// Cancel passes Key="true" to CustomerCareActivity and closes this screen.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				Bundle basket= new Bundle();
				basket.putString("Key", "true");
				Intent q = new Intent(CustomerMessageSelfHelp.this, CustomerCareActivity.class);
				q.putExtras(basket);
				startActivity(q);
				finish();
			}
		});
		
		
		// continue button
		btnContinue = (ImageButton)findViewById(R.id.btnContinue);
		
		
		
		
		}catch(Exception e){
			// Catches setup failures. The error page opens only when a network is active;
			// otherwise only a toast is shown.
			ConnectivityManager conMgr = (ConnectivityManager)getSystemService (Context.CONNECTIVITY_SERVICE);
  		     
			NetworkInfo info = conMgr.getActiveNetworkInfo();
			
			if (info != null && info.isConnected()) {
			
			Bundle basket= new Bundle();
			basket.putString("error", "Unknown Error");
 			Intent q = new Intent(CustomerMessageSelfHelp.this, ErrorPageActivity.class);
 			q.putExtras(basket);
 			startActivity(q);
			finish();}
			else{
				
				
				Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
			}
		}
		}
	
	
	/**
	 * Runs on the thread started in onCreate so the blocking HTTP call stays off the UI thread.
	 * View updates and database writes for the reply are posted back through runOnUiThread.
	 */
	private Runnable runnable2 = new Runnable() {
  	   	
  	   	@SuppressWarnings("static-access")
		public void run() {
  	   		
  	   	
  	   		try{
  	   			
  	   			ConnectivityManager conMgr = (ConnectivityManager)getSystemService (Context.CONNECTIVITY_SERVICE);
  				
  				NetworkInfo info = conMgr.getActiveNetworkInfo();
				    	 
  				if (info != null && info.isConnected()) {
			

			
			
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME4);

			// The request carries the SCN and nickname from PinDatabaseHelper, plus a fixed
			// request id and app name.
			request.addProperty("strSCN",pb.getScn());
			request.addProperty("strRequestId", "1234");
			request.addProperty("strNickName",pb.getnickname());
			request.addProperty("strAppName","Android1.4.7");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// The dotNet flag makes ksoap2 encode the request the way ASP.NET web services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			
			
			HttpTransportSE httpTransport = new HttpTransportSE(URL);
			httpTransport.call(SOAP_ACTION, envelope);
			
			// getResponse() yields the first result in the body. Its text is itself an XML
			// document, parsed below with XMLParser.
			resultsRequestSOAP4=envelope.getResponse().toString();

			act.runOnUiThread(new Runnable() {
						
						@SuppressWarnings("static-access")
						@Override
						public void run() {
							 	
							String xml = resultsRequestSOAP4;
							
							Document doc = parser.getDomElement(xml);
							// Only the first ResponseMessage element is used.
							Element e1 = (Element) doc.getElementsByTagName(KEY_ResponseMessage).item(0);
							
							String responsecode4 = parser.getValue(e1, KEY_ResponseCode4); 
												
							SREnable = parser.getValue(e1, KEY_SREnable).toString();
							SRMSG = parser.getValue(e1, KEY_SRMSG).toString();
							SRStatus = parser.getValue(e1,KEY_SRStatus).toString();
							txtmsg.setText(SRMSG);
							// A message containing "Suspend" routes Continue to
							// AccountRechargeActivity with an empty Amount_bal and
							// Check_Activity="Troubleshooting". Any other message routes by the
							// stored SREnable value.
							if(SRMSG.contains("Suspend")){
								
								
								btnContinue.setOnClickListener(new View.OnClickListener() {
									
									public void onClick(View v) {
										ConnectivityManager conMgr = (ConnectivityManager)getSystemService (Context.CONNECTIVITY_SERVICE);
							  		     
										NetworkInfo info = conMgr.getActiveNetworkInfo();
										
										if (info != null && info.isConnected()) {
										
										strEnable = hdb.getSREnable();
										
										
										Intent q = new Intent(CustomerMessageSelfHelp.this, AccountRechargeActivity.class);
										q.putExtra("Amount_bal", "");
										q.putExtra("Check_Activity", "Troubleshooting");

										startActivity(q);
										finish();
										} else
										{
											
											
											Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
										}
									}
								});
							}else{
							
							btnContinue.setOnClickListener(new View.OnClickListener() {
								
								public void onClick(View v) {
									
									
									
									ConnectivityManager conMgr = (ConnectivityManager)getSystemService (Context.CONNECTIVITY_SERVICE);
						  		     
									NetworkInfo info = conMgr.getActiveNetworkInfo();
									
									if (info != null && info.isConnected()) {
									
									strEnable = hdb.getSREnable();
									
									// Only the exact, case-sensitive "ENABLE" opens
									// TroubleshootDynamicActivity with the error code. Anything
									// else, "enable" included, goes to CustomerCareActivity.
									if(strEnable.equals("ENABLE"))
									{
										Bundle basket= new Bundle();
										basket.putString("Key", "true");
										basket.putString("ErrorCode", ErrorCode);
										Intent iInstallR = new Intent(CustomerMessageSelfHelp.this, TroubleshootDynamicActivity.class);
										iInstallR.putExtras(basket);
										startActivity(iInstallR);				
										finish();
							
										
									}else{
										Intent iInstallR = new Intent(CustomerMessageSelfHelp.this, CustomerCareActivity.class);
										startActivity(iInstallR);				
										finish();
										
									}
									} else
									{
										
										
										Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
									}
								}
							});
							
							}
							
							// Stored details are cleared before the code is checked, so an error
							// reply leaves none saved.
							hdb.clearCustomerDetails();
							
							// ResponseCode "1" marks a failure, and its ResponseText becomes the
							// error page message. Any other code saves the three values parsed
							// above.
							if(responsecode4.equals("1"))
							{
																				
								Bundle basket= new Bundle();
								basket.putString("error", parser.getValue(e1, KEY_ResponseText4));
					 			Intent q = new Intent(CustomerMessageSelfHelp.this, ErrorPageActivity.class);
					 			q.putExtras(basket);
					 			startActivity(q);
								finish();
								
							}else{
							
							hdb.addCustomerDeatils(SREnable,SRMSG,SRStatus);
							}
						}
					});
			} else{
				
				// Toasts must be shown from the UI thread
				act.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
					}
				});
			}
  	   		
  	   		} catch (Exception e) {
  	   			 // Catches failures of the request or connectivity check on the worker thread, and
  	   			 // opens the error page from that thread.
  	   			 Bundle basket= new Bundle();
  	   			 basket.putString("error", "Unknown Error");
  	   			 Intent q = new Intent(CustomerMessageSelfHelp.this,ErrorPageActivity.class);
  	   			 q.putExtras(basket);
				 startActivity(q);
				 finish();
  	   		}
  	   		
  	
              
                  
  	}
     };
     
     /**
      * Online, back goes to TroubleshootActivity; offline, it shows a toast and goes to
      * CustomerCareActivity. Non-back keys and non-down actions use default handling.
      */
     @Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {

 		if (event.getAction() == KeyEvent.ACTION_DOWN) {
 			
 			
 			ConnectivityManager conMgr = (ConnectivityManager)getSystemService (Context.CONNECTIVITY_SERVICE);
 		     
 			NetworkInfo info = conMgr.getActiveNetworkInfo();
 			
 			if (info != null && info.isConnected()) {
 			
 			switch (keyCode) {

 			case KeyEvent.KEYCODE_BACK: {
 				Intent q = new Intent(CustomerMessageSelfHelp.this, TroubleshootActivity.class);
 	 			startActivity(q);
 				this.finish();
 				break;
 			}
 			default:
 				return super.onKeyDown(keyCode, event);

 			}

 			
 			
 			}
 			else
 			{
 			
 			
 				Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
 				switch (keyCode) {

 				case KeyEvent.KEYCODE_BACK: {
 					Intent q = new Intent(CustomerMessageSelfHelp.this, CustomerCareActivity.class);
 		 			startActivity(q);
 					this.finish();
 					break;
 				}
 				default:
 					return super.onKeyDown(keyCode, event);

 				}
 	}
 		}
 		else
 		{
 			return super.onKeyDown(keyCode, event);
 		}

 			// Returning true consumes the handled back press, so the default back behaviour does
 			// not also run.
 			return true;

 	}
     
	
}
