/*
 * Collects free-text feedback from a user who is not a customer and submits it to a SOAP service.
 * onCreate reads strData and Key from the intent extras, may fill in and lock the text field, and
 * wires Submit and Reset. Submit copies the text into the feedback field, starts a worker thread,
 * and moves straight on to backPage(); the worker reads the subscriber ID and nickname from
 * PinDatabaseHelper, calls getfeedback, and shows the reply's ResponseText as a toast on the UI
 * thread. customerName() and backPage() are overridable hooks that set the header name and where
 * Submit and Back lead.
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
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class NotCustFeedbackActivity extends Activity 
{
	EditText txtFeedback;
	ImageButton btnMenuList, btnSubmit, btnReset;
	
	/**
	 * feedback is written by the Submit listener and read by the worker thread, so it must be set
	 * before the thread starts.
	 */
	String feedback,strData,CNAME,strActivityName;
	
	XMLParser parser;
	
	int count;
	
	DatabaseHelper db;
	
	ArrayList<String> faqList;
	
	HomeDBHelper hdb;
	Activity act;
	
	PinDatabaseHelper getSCNDB;
	
	/**
	 * Every reply is read from the first ResponseMessage element.
	 */
	static final String KEY_ITEM = "ResponseMessage";
	static final String KEY_ResponseCode = "ResponseCode";
	static final String KEY_ResponseText="ResponseText";
	
	
	
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "https://203.0.113.10/TroubleShooting_WS_Phase6A/TroubleShooting.asmx";
	private static final String SOAP_ACTION = "http://tempuri.org/getfeedback";
	private static final String METHOD_NAME = "getfeedback";
	
	String defineway;
	
	@Override
	@SuppressLint({ "ShowToast", "NewApi" })
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedbacknotcustpage);

		try
		{		
			// count is zeroed here just before the check below, so a strData value always takes
			// the disabling branch the first time this runs.
			count = 0;
			
			act = this;
			db = new DatabaseHelper(this);

			hdb = new HomeDBHelper(this);
			getSCNDB = new PinDatabaseHelper(this);

			TextView txtCname = (TextView) findViewById(R.id.txtCname);

			TextView txtheading = (TextView) findViewById(R.id.txtHeading);
			// If the intent has no extras, the next getString throws and the catch block below
			// opens the error page.
			Bundle gotBasket = getIntent().getExtras();
			txtFeedback = (EditText) findViewById(R.id.editTextQueryDescF);
			
			strData = gotBasket.getString("strData");
			CNAME = customerName();
			txtCname.setText(CNAME);
			parser = new XMLParser();
			
			// Extra text passed in as strData is prefixed with a fixed message and locked, so the
			// user submits it as given; strData is then cleared.
			if(strData!=null)
			{
				txtFeedback.setText("Can not locate recharge dealer.\n\n"+strData);
				if(count==0)
				{
					txtFeedback.setEnabled(false);
					count++;
				}
				else
				{
					txtFeedback.setEnabled(true);
				}
				strData = "";
			}
			else
			{
				txtFeedback.setEnabled(true);
				txtFeedback.setText("");
			}
			
			btnSubmit = (ImageButton) findViewById(R.id.btnSubmitF);
			btnReset = (ImageButton) findViewById(R.id.btnResetF);

			btnSubmit.setOnClickListener(new OnClickListener() 
			{
				public void onClick(View v) 
				{
					ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo info = conMgr.getActiveNetworkInfo();
					if(info!=null && info.isConnected())
		 	    	{
		 	    		int feedbackLength = txtFeedback.getText().length();
						feedback=txtFeedback.getText().toString();
						
						String str = feedback;
						
			    		// Only text that is blank after trimming, such as three spaces, is
			    		// rejected here.
			    		if(feedback.trim().length()==0 || feedback.isEmpty() || feedback.equals(null) || feedback.equals(null) || feedback=="")
			    		{
			    			MessageBox("Please insert your comment before submit.");
			    		}
			    		else if(feedback.trim().length()==0 || feedback.length()<1 || feedback.length()<1 || feedback!=null || feedback!="")
			    		{
							// The thread runs after the field is cleared, but it reads the
							// feedback copy taken above, so the submitted text is kept.
							Thread thread = new Thread(runnable);
				    		thread.start();
				    		txtFeedback.setText(null);	 
				    		
				    		// Navigation does not wait for the reply, and this activity is not
				    		// finished; the reply toast appears whenever the call returns.
				    		Intent q = new Intent(NotCustFeedbackActivity.this,backPage());
				    		startActivity(q);
			    		}
		 	    	}
		 	    	else
		 	    	{
		 	    		Toast.makeText(getApplicationContext(),"No internet connection", Toast.LENGTH_LONG).show();
		 	    	}
										
				}
			});

			btnReset.setOnClickListener(new OnClickListener() 
			{
				public void onClick(View v) 
				{					
					// Reset only clears the text; it does not undo the lock set for strData.
					txtFeedback.setText(null);
				}
			});
	
			// Stores the Key extra passed by the caller, which is "true" from NotACustActivity.
			defineway = this.getIntent().getExtras().getString("Key");
		}
		catch(Exception e)
		{
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMgr.getActiveNetworkInfo();
			if(info!=null && info.isConnected())
	 	    {
	 	    	Bundle basket = new Bundle();
	 	    	basket.putString("error","Reg page error");
    		
	 	    	Intent q = new Intent(NotCustFeedbackActivity.this, ErrorPageActivity.class);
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
	
	private String resultsRequestSOAP;
	
	// Sends the entered feedback to the web service and shows its answer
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
	 	    		// The subscriber ID and nickname come from PinDatabaseHelper; the checks below
	 	    		// put fixed fallback values in their place when they match.
	 	    		String strscn = getSCNDB.getScn();
	 	    		String strNickName = getSCNDB.getnickname();
	 	    		
	 	    		
	 	    		if(strscn=="")
	 	    		{
	 	    			strscn = "123456789012";
	 	    		}
	 	    		if(strNickName=="")
	 	    		{
	 	    			strNickName="Not a customer";
	 	    		}
	 	    		
	 	    		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
	 			    request.addProperty("strSubsID",strscn);
	 			    request.addProperty("strFeedback",feedback);
	 			    request.addProperty("strNickName",strNickName);
	 			    request.addProperty("strAppName","Android1.4.7");
	 			    
	 			    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	 			    envelope.dotNet = true;
	 			    envelope.setOutputSoapObject(request);
	 			    
	 			    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
	     			
	     			androidHttpTransport.call(SOAP_ACTION, envelope);
	     			    
	     			// The reply XML is kept in a field so that the UI-thread runnable below can
	     			// parse it.
	     			resultsRequestSOAP = envelope.getResponse().toString();  
	     			
	     			act.runOnUiThread(new Runnable()
	     			{
	     				@SuppressLint({ "NewApi", "NewApi" })
						public void run() 
	     				{
	     					final String xml = resultsRequestSOAP;
	     					Document doc = parser.getDomElement(xml);
	     					
	     					NodeList nodes = doc.getElementsByTagName(KEY_ITEM);
	     					Element e = (Element) nodes.item(0);	
	     					
	     					// Both result codes lead to the same action: the service's
	     					// ResponseText is shown as a toast.
	     					if(parser.getValue(e,KEY_ResponseCode).equals("1"))
	     		        	{
	     						MessageBox(parser.getValue(e,KEY_ResponseText));
	     		        	}
	     		        	else
	     		        	{
	     		        		MessageBox(parser.getValue(e,KEY_ResponseText));
	     		        	}
	        		    			    			
	     				}
	     			});									    			
	 	    	}
	 	    	else
	 	    	{
	 	    		Toast.makeText(getApplicationContext(),"No internet connection", Toast.LENGTH_LONG).show();
	 	    	}
			}
			catch(Exception e)
			{
				Bundle basket = new Bundle();
				basket.putString("error","Unknown Error");
				Intent q = new Intent(NotCustFeedbackActivity.this, ErrorPageActivity.class);
				q.putExtras(basket);
				startActivity(q);
				finish();					
			}
		}
    };

	/** Called when a key is pressed down */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMgr.getActiveNetworkInfo();
			if(info!=null && info.isConnected())
 	    	{
				switch (keyCode)
				{
					// When online, Back goes to backPage() and finishes; when offline it shows
					// only a toast and then falls through to the default handling at the end.
					case KeyEvent.KEYCODE_BACK:// here for back key press
					{
							Intent q = new Intent(NotCustFeedbackActivity.this,backPage());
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
				Toast.makeText(getApplicationContext(),"No internet connection", Toast.LENGTH_LONG).show();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The name shown at the top of the form. */
	protected String customerName()
	{
		return "Guest";
	}

	/** The page that Submit and Back return to. */
	protected Class<?> backPage()
	{
		// Submit and Back both create a fresh instance of this class instead of returning to an
		// existing one.
		return NotACustActivity.class;
	}

	public void MessageBox(String message) 
	{
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		return;
	}
}
