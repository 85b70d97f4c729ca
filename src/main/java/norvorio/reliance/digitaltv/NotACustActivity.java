/*
 * Shows the landing screen for users who are not customers and, in the background, fills the local
 * state list from a web service. onCreate inflates the layout, starts a worker thread running the
 * runnable field, and then wires five image buttons. Every navigation path first checks for an
 * active network connection, then starts the next activity and finishes this one. The worker makes
 * a SOAP GetState call, parses the XML reply into a DOM, and posts the result handling back to the
 * UI thread, where rows go into DBHelper. onKeyDown sends the Back key, and any key pressed while
 * offline, to PhoneActivity.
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
import android.view.View.OnClickListener;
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

public class NotACustActivity extends Activity {
	
	ImageButton btnfaq,ImgBtn_loveus,btnFeedback,ImgBtnBuyRDTV,btnBackToReg;
	TextView txtName;
	
	/**
	 * Tag names read from the parsed reply: KEY_ITEM names each row element, and the other keys
	 * name child values read inside a row.
	 */
	static final String KEY_ITEM = "Table";
	static final String KEY_RESPONSECODE = "ResponseCode";
	static final String KEY_RESPONSETEXT="ResponseText";
	static final String KEY_State = "State";
	
	/**
	 * Holds this activity so the worker thread can call runOnUiThread on it.
	 */
	Activity act;
	
	DBHelper db;
	
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "https://203.0.113.10/FeaturesOfRDTV_Phase6A/FeaturesOfRDTV.asmx";

	/**
	 * SOAP_ACTION is NAMESPACE followed by METHOD_NAME, so a change to either one must be made in
	 * both places.
	 */
	private static final String SOAP_ACTION = "http://tempuri.org/GetState";
	private static final String METHOD_NAME = "GetState";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nonrdtvcust);

		try
		{
			txtName = (TextView)findViewById(R.id.txtCname); 
			act = this;
			TextView txtheading = (TextView) findViewById(R.id.txtCname);
			db = new DBHelper(this);
			
			// The SOAP call runs on its own thread because Android rejects network I/O on the main
			// thread; the buttons below work while it is still running.
			Thread thread = new Thread(runnable);
    		thread.start();
    		
			btnfaq=(ImageButton)findViewById(R.id.ImgBtnfaq1);
			ImgBtn_loveus=(ImageButton)findViewById(R.id.ImgBtn_loveus);
			ImgBtnBuyRDTV=(ImageButton)findViewById(R.id.ImgBtn_CallBack);
			
			// Every listener below follows the same pattern: when offline it shows a toast and
			// stays on this screen, otherwise it opens its target and calls finish so this screen
			// leaves the back stack.
			btnfaq.setOnClickListener(new OnClickListener() 
			{			
				@Override
				public void onClick(View v) 
				{				
					ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo info = conMgr.getActiveNetworkInfo();
					if(info!=null && info.isConnected())
		 	    	{
		 	    		Bundle basket = new Bundle();
				    	basket.putString("Key","true");
				    	
				    	Intent q = new Intent(NotACustActivity.this,FaqActivity.class);
				    	q.putExtras(basket);
				    	startActivity(q);
				    	finish();
		 	    	}
		 	    	else
		 	    	{
		 	    		Toast.makeText(getApplicationContext(),"No internet connection", Toast.LENGTH_LONG).show();
		 	    	}
				}				
			});
			
			ImgBtn_loveus.setOnClickListener(new OnClickListener() 
			{				
				@Override
				public void onClick(View v) 
				{
					ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo info = conMgr.getActiveNetworkInfo();
					if(info!=null && info.isConnected())
		 	    	{
		 	    		Intent q = new Intent(NotACustActivity.this,Y_U_Love_us.class);

						startActivity(q);
						finish();
		 	    	}
		 	    	else
		 	    	{
		 	    		Toast.makeText(getApplicationContext(),"No internet connection", Toast.LENGTH_LONG).show();
		 	    	}
					
				}
			});	
			
			
			ImgBtnBuyRDTV.setOnClickListener(new OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo info = conMgr.getActiveNetworkInfo();
					if(info!=null && info.isConnected())
		 	    	{
		 	    		Intent q = new Intent(NotACustActivity.this,RequestCallBackActivity.class);
		 	    		startActivity(q);
		 	    		finish();
		 	    	}
		 	    	else
		 	    	{
		 	    		Toast.makeText(getApplicationContext(),"No internet connection", Toast.LENGTH_LONG).show();
		 	    	}
					
				}
			});	
			
			btnFeedback = (ImageButton)findViewById(R.id.btnFeedback);
			btnFeedback.setOnClickListener(new OnClickListener() 
			{					
				@Override
				public void onClick(View v) 
				{	
					ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo info = conMgr.getActiveNetworkInfo();
					if(info!=null && info.isConnected())
		 	    	{
		 	    		Bundle basket = new Bundle();
				    	basket.putString("Key","true");
				    	// The feedback page reads strData from these extras; none is set here, so
				    	// it opens with an empty field the user can edit.
				    	basket.putString("ActivityName","NotCust");
				
			    		Intent q = new Intent(NotACustActivity.this, NotCustFeedbackActivity.class);
						q.putExtras(basket);
						startActivity(q);
						finish();
		 	    	}
		 	    	else
		 	    	{
		 	    		Toast.makeText(getApplicationContext(),"No internet connection", Toast.LENGTH_LONG).show();
		 	    	}
					
					
				}
			});
			
			btnBackToReg = (ImageButton)findViewById(R.id.btnBackToReg);
			btnBackToReg.setOnClickListener(new OnClickListener() 
			{					
				@Override
				public void onClick(View v) 
				{	
					ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo info = conMgr.getActiveNetworkInfo();
					if(info!=null && info.isConnected())
		 	    	{
		 	    		Intent q = new Intent(NotACustActivity.this,PhoneActivity.class);
						// An empty MDNnumber is passed so that PhoneActivity starts with no number
						// filled in.
						q.putExtra("MDNnumber","");
			 			startActivity(q);
			 			finish();
		 	    	}
		 	    	else
		 	    	{
		 	    		Toast.makeText(getApplicationContext(),"No internet connection", Toast.LENGTH_LONG).show();
		 	    	}
					
					
				}
			});
		}
		catch(Exception e)
		{
			// When any setup step throws, a connected device goes to the error page; offline, only
			// a toast is shown and the half-built screen stays open.
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    	NetworkInfo info = conMgr.getActiveNetworkInfo();
	    	if(info!=null && info.isConnected())
	    	{
	    		Bundle basket = new Bundle();
	    		basket.putString("error","Unknown Error");
						    			
	    		Intent q = new Intent(NotACustActivity.this, ErrorPageActivity.class);
	    		q.putExtras(basket);
	    		startActivity(q);
	    		finish();
	    	}
	    	else
	    	{
	    		Toast.makeText(getApplicationContext(),"No internet connection", Toast.LENGTH_LONG).show();
	    	}
		}
	}
	
	/**
	 * Raw XML text of the last GetState reply, written by the worker thread before parsing.
	 */
	private String resultsRequestSOAP1;
	
	// Loads the list of states from the web service into the local database
	private Runnable runnable = new Runnable()
    {
		public void run()
		{
			try
			{
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = conMgr.getActiveNetworkInfo();
				if(info!=null && info.isConnected())
	 	    	{
	 	    		SoapObject request1 = new SoapObject(NAMESPACE, METHOD_NAME);
 				    request1.addProperty("strAppName","Android1.4.7");
 				    
 				    SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
 				    // dotNet mode makes ksoap2 serialize the request in the form that ASMX
 				    // services expect.
 				    envelope1.dotNet = true;
 				    envelope1.setOutputSoapObject(request1);
 				    
 				    HttpTransportSE androidHttpTransport1 = new HttpTransportSE(URL);
 				    

 				    androidHttpTransport1.call(SOAP_ACTION, envelope1);
     			    
     			    // getResponse returns the body's result value, whose text is the XML document
     			    // parsed next.
     			    resultsRequestSOAP1 = envelope1.getResponse().toString();
     			    
     				final String xml1 = resultsRequestSOAP1;
     				
     				final XMLParser parser = new XMLParser();
     				final Document doc = parser.getDomElement(xml1);
     				
     				// Reading the DOM and writing to db both happen on the UI thread; the worker
     				// thread only fetches and parses.
     				act.runOnUiThread(new Runnable()
     				{
     					public void run()
     					{
     						NodeList nl = doc.getElementsByTagName(KEY_ITEM);
     						Element e = (Element)nl.item(0);
     						// Only the first Table element carries the status: ResponseCode "1"
     						// means failure, and its ResponseText goes to the error page with a
     						// suffix added. This path does not call finish.
     						if(parser.getValue(e, KEY_RESPONSECODE).equals("1"))
     						{
     							Bundle basket = new Bundle();
 	        		    			basket.putString("error",parser.getValue(e,KEY_RESPONSETEXT)+" Reg page error");
								    			
 	        		    			Intent q = new Intent(NotACustActivity.this, ErrorPageActivity.class);
 	        		    			q.putExtras(basket);
 	        		    			startActivity(q);
	    					}
     						else
     						{
     							// Every Table element gives one state; for example, a reply with 3
     							// Table nodes leads to 3 addState calls, in document order.
     							int Count = nl.getLength();
    		    			    // looping through all Table nodes
    		      		        for (int i = 0; i < Count; i++) 
    		      		        {
    		      		            Element ele = (Element)nl.item(i);
    		      		            db.addState(parser.getValue(ele, KEY_State));
    		      		            
    		      		        }
     						}
     						
     					}
     				});		 	    		
	 	    	}
	 	    	else
	 	    	{
		    		act.runOnUiThread(new Runnable()
		    		{
		    			public void run()
		    			{
		    				Toast.makeText(getApplicationContext(),"No internet connection", Toast.LENGTH_LONG).show();
		    			}
		    		});
	 	    	}
				
			}
			catch(XmlPullParserException e) { }
			catch(Exception e)
			{
				// Any other failure, including network errors from the call, opens the error page
				// and closes this screen.
				Bundle basket = new Bundle();
				basket.putString("error","Unknown Error");
				Intent q = new Intent(NotACustActivity.this, ErrorPageActivity.class);
				q.putExtras(basket);
				startActivity(q);
				finish();
			}
		}
    };

	/** Called when a key is pressed down */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only ACTION_DOWN events are handled here; other actions fall through to the default
		// handling at the end.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMgr.getActiveNetworkInfo();
			if(info!=null && info.isConnected())
 	    	{
 	    			
 		switch (keyCode)
 		{										
			// Home closes this screen without opening anything else.
			case KeyEvent.KEYCODE_HOME:// here for home key
			{
				finish();
				return true;
			}
								
			// Back goes to phone entry instead of the previous activity, the same as btnBackToReg.
			case KeyEvent.KEYCODE_BACK:// here for back key press
			{
	    			Intent q = new Intent(NotACustActivity.this,PhoneActivity.class);
					q.putExtra("MDNnumber","");
		 			startActivity(q);
		 			finish();
	
					return true;
	   		} 																						
	   		default:
	   		{
 	    		return super.onKeyDown(keyCode, event);
	    	}
		}
 	    	}
 	    	else
 	    	{
 	    		// When offline, every key, not only Back, shows the toast and then jumps to
 	    		// PhoneActivity.
 	    		Toast.makeText(getApplicationContext(),"No internet connection", Toast.LENGTH_LONG).show();
 	    		
 	    		Intent q = new Intent(NotACustActivity.this,PhoneActivity.class);
 				q.putExtra("MDNnumber","");
 	 			startActivity(q);
 	 			finish();
 	    	}
 		}
 							// Reached for non-down events and after the offline redirect; the
 							// switch returns on its own in every connected case.
 							return super.onKeyDown(keyCode, event);
 	    	
	}
}
