/*
 * Shows a product-refresh notice for a chosen service-request subtype and, on a background thread,
 * calls the ProductRefresh SOAP operation with the stored SCN and nickname. The response XML is
 * parsed on the UI thread, and any Table1 element whose ResponseCode is "1" sends the user to
 * ErrorPageActivity with its ResponseText. Cancel returns to CreateSRRequestMain, Continue opens
 * CustomerMessgaeActivityMain with the same subtype, and Back behaves differently depending on
 * connectivity.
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
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

public class ProductRefreshActivityMain extends Activity {

	TextView txtreq,txtproduct,txtCname;
	ImageButton btnCancel,btnContinue;
	
	PinDatabaseHelper db1;
	HomeDBHelper hdb;
	
	String SCN;
	String Nickname;
	String CNAME;
	String strSubType;
	
	/**
	 * Written by the worker thread after the SOAP call, then read by the runnable it posts to the
	 * UI thread; the write always comes before the post.
	 */
	private String resultsRequestSOAP2 = null;
	static final String KEY_ResponseCode = "ResponseCode";
	static final String KEY_ResponseText = "ResponseText";

	//---SOAP Constants
	  private static final String NAMESPACE = "http://tempuri.org/";
	  private static final String URL1 = "https://203.0.113.10/MyAccount_Transactions_WS_Phase6A/MyAccTrans_WS.asmx";
	  private static final String SOAP_ACTION1 = "http://tempuri.org/ProductRefresh";
	  private static final String METHOD_NAME1 = "ProductRefresh";
	  	  
	  /**
	   * Element name searched for in the response; each match is read as one result record holding
	   * a ResponseCode and a ResponseText.
	   */
	  static final String KEY_ITEM2 = "Table1"; // parent node
	  
	  XMLParser parser;
	  Activity act;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_refresh_layout);
		
		txtCname = (TextView)findViewById(R.id.txtCname);
		txtreq = (TextView)findViewById(R.id.txtreq);
		txtproduct = (TextView)findViewById(R.id.txtproduct);
		btnCancel = (ImageButton)findViewById(R.id.btnCancel);
		btnContinue = (ImageButton)findViewById(R.id.btnContinue);
		parser = new XMLParser();
		act = this;
		
		db1 = new PinDatabaseHelper(this);
		hdb = new HomeDBHelper(this);
		// Read once here, before the worker thread starts, so the request sends these values even
		// if the database changes later.
		SCN = db1.getScn();
		Nickname = db1.getnickname();
		
		// Needs a non-null extras bundle; launching without one throws here.
		strSubType = getIntent().getExtras().getString("strSubType");
		
		txtreq.setText("Create Service Request > "+ strSubType);
		CNAME = hdb.getCname();
		 // A 20-character name shows as its first 15 characters plus "...", 18 characters in all;
		 // a name of 15 characters or fewer shows unchanged.
		 if (CNAME.length() > 15)
			  txtCname.setText(CNAME.substring(0, 15).concat("..."));
		  else
			  txtCname.setText(CNAME);
		
		 txtproduct.setText("Your problem is being addressed now. Please tune to any subscribed channel after 5 minutes. If the issue still persists. Press 'Continue' to create a service request or press 'Cancel' to go back. ");
		 
		 // The SOAP call runs off the main thread because Android forbids network access there;
		 // the buttons stay usable while it runs.
		 Thread thread = new Thread(runnable2);
		 thread.start(); 
			
			
			
		btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Cancel passes the Key extra and finishes this screen, whereas Continue
					// leaves it on the back stack.
					Bundle basket = new Bundle();
					basket.putString("Key", "true");
					Intent q = new Intent(ProductRefreshActivityMain.this, CreateSRRequestMain.class);
					q.putExtras(basket);
					startActivity(q);
					finish();
				}
			});
			
			
			btnContinue.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent q = new Intent(ProductRefreshActivityMain.this,CustomerMessgaeActivityMain.class);
					q.putExtra("strSubType", strSubType); // put into bundle
					startActivity(q);
				}
			});
	}
	private Runnable runnable2 = new Runnable()
    {
     @Override
     public void run()
     {
      try {
    	ConnectivityManager conMgr2 =  (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo2 = conMgr2.getActiveNetworkInfo();
		// With no connected network the request is skipped and only a toast appears; the toast has
		// to be shown on the UI thread, hence runOnUiThread.
		if (netInfo2 != null && netInfo2.isConnected())
		{
			SoapObject request1 = new SoapObject(NAMESPACE,METHOD_NAME1);
				request1.addProperty("strRequestId", "9237");
				request1.addProperty("strSCN", SCN);
				request1.addProperty("strNickname", Nickname);
				request1.addProperty("strAppName","Android1.4.7"); 
			SoapSerializationEnvelope envelope1 = 
			new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// Makes ksoap2 encode the request in the form an ASP.NET web service expects.
			envelope1.dotNet = true;
			envelope1.setOutputSoapObject(request1);
					
			HttpTransportSE androidHttpTransport1 = new
			HttpTransportSE(URL1);
			androidHttpTransport1.call(SOAP_ACTION1, envelope1);
			
			// Get the response
			resultsRequestSOAP2 = envelope1.getResponse ().toString();
			
			act.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					String xml = resultsRequestSOAP2;
			        Document doc = parser.getDomElement(xml);
			            
			        NodeList nl = doc.getElementsByTagName(KEY_ITEM2);
				    // looping through all item nodes
				    for (int i = 0; i < nl.getLength(); i++) {
				      Element e = (Element) nl.item(i);
				      
				      // Only code "1" leads anywhere; any other code leaves the user on this
				      // screen. If several Table1 records match, an error page is started for each
				      // one.
				      if(parser.getValue(e, KEY_ResponseCode).equals("1"))
				      {	
				    	  Bundle basket = new Bundle();
						  basket.putString("error",parser.getValue(e, KEY_ResponseText));
				    	  Intent q = new Intent(ProductRefreshActivityMain.this,ErrorPageActivity.class);
				    	  q.putExtras(basket);
				    	  startActivity(q);
				    	  finish();
				      }
							
				    }							
											
				}
			});
		}
		else {
			act.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(),"No internet connection", Toast.LENGTH_LONG).show();
				}
			});
			
		}
				          
      } catch (XmlPullParserException e) {
			  				Bundle basket = new Bundle();
			  				basket.putString("error", "Unknown Error");
			  				Intent q = new Intent(ProductRefreshActivityMain.this,ErrorPageActivity.class);
			  				q.putExtras(basket);
					    	 startActivity(q);
					    	 finish();
      }
	  catch (Exception ex)
	  					{
			  				ex.printStackTrace();
			  				Intent q = new Intent(ProductRefreshActivityMain.this,CreateSRRequestMain.class);
					    	 startActivity(q);
					    	 finish(); 
	  					}
	  
     }
    	 
    };
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    // Starts as true so a Back press handled below reports the event as consumed.
    boolean result = true;
    if(event.getAction() == KeyEvent.ACTION_DOWN){
    	ConnectivityManager conMgr =  (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
    	// Online, Back only finishes this screen. Offline, any key shows the toast, and Back also
    	// opens HomeActivity before finishing.
    	if (netInfo != null && netInfo.isConnected())
    	{
    		switch(keyCode){
    		case KeyEvent.KEYCODE_BACK:
    			finish();
    			break;
    		default:
    			result = super.onKeyDown(keyCode, event);
    		}
    	}
    	else
    	{
    		Toast.makeText(getApplicationContext(),"No internet connection", Toast.LENGTH_LONG).show();
    		switch(keyCode){
    		case KeyEvent.KEYCODE_BACK:
    			Intent q = new Intent(ProductRefreshActivityMain.this,HomeActivity.class);
    			startActivity(q);
    			finish();
    			break;
    		default:
    			result = super.onKeyDown(keyCode, event);
    		}
    	}
    }else{
          result = super.onKeyDown(keyCode, event);
    }
    return result;
 }

}
