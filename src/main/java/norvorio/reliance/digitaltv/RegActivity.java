/*
 * Runs a device-registration screen. On start it fills the smart card number and name from the
 * local PIN database. Tapping Register checks what was typed, then calls a SOAP SendPin service on
 * a background thread. The XML reply is parsed on the UI thread through XMLParser: a ResponseCode
 * of "1" opens the error page, and any other code saves the card with a time-tagged nickname and
 * moves on to PIN verification. A second runnable calls GetAutoValidateDtls and, on success, saves
 * the card, a fixed PIN and the name, then opens the home screen. The click handler must set scn
 * and name before either worker thread reads them, and a separate thread drives the progress bar
 * through a Handler.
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
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

public class RegActivity extends Activity {
	ImageButton btnCancel,btnRegister,btnnotacust;
	EditText txtName,txtScn;
	/**
	 * The Register click handler writes scn and name on the UI thread, and the SOAP worker threads
	 * read them later. name_time is the nickname actually saved after SendPin succeeds.
	 */
	String scn,pin,name,name_time,Cust_SCN,Cust_Name,Pin_check,returnsSystemMDN;
	PinDatabaseHelper objpindata;
	static final String KEY_RESPONSECODE = "ResponseCode";
 
    private ProgressBar mProgress;
    /**
     * Counts Handler ticks. The ticker thread stops once this reaches 100, so the bar moves one
     * step per second for about 100 seconds, whatever the SOAP call is doing.
     */
    private int mProgressStatus = 0;
	Activity act;
	/**
	 * Set to true only when the database has no stored card number.
	 */
	boolean check_scn=false;
	
	
	private static final String NAMESPACE = "http://tempuri.org/";
	 private static final String URL = "https://203.0.113.10/Authentication_WS_Phase6A/Authentication.asmx";
	private static final String SOAP_SENDPIN = "http://tempuri.org/SendPin";
	private static final String METHOD_SENDPIN = "SendPin";
	private static final String SOAP_VALID = "http://tempuri.org/GetAutoValidateDtls";
	private static final String METHOD_VALID = "GetAutoValidateDtls";
	
 
    // XML node keys
    static final String KEY_RESPONSETEXT = "ResponseText";
    static final String KEY_PIN = "Pin";
    static final String KEY_SUBSID = "SubsID";
    /**
     * Each reply row is a Table1 element. Only the first row decides success or failure, though
     * every row is walked afterwards.
     */
    static final String KEY_ITEM = "Table1"; 
    /**
     * Raw SOAP reply strings passed from the worker thread to the parser. resultsRequestSOAP is
     * read inside a runOnUiThread block, so it is assigned before that block is posted.
     */
    private String resultsRequestSOAP,resultsRequestSOAP_valid;
    XMLParser parser;
    
    /**
     * These keys name the same nodes as the SendPin keys and are read only by the auto-validation
     * runnable.
     */
    static final String KEY_RESPONSECODE_VALID = "ResponseCode";
    static final String KEY_RESPONSETEXT_VALID = "ResponseText";
    static final String KEY_SUBSID_VALID = "SubsID";
    static final String KEY_ITEM_VALID = "Table1"; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.regpage);
		try {
			txtName=(EditText)findViewById(R.id.txtName);
			txtScn=(EditText)findViewById(R.id.txtScn);
			btnCancel=(ImageButton)findViewById(R.id.btnCancel);
			btnRegister=(ImageButton)findViewById(R.id.btnRegister);
			act=this;
			objpindata= new PinDatabaseHelper(this);
			
			// Both values are compared with equals below, so a null from the database would be
			// caught by the outer catch and lead to the error page when online.
			Cust_SCN=objpindata.getLocaleSCN();
			Cust_Name = objpindata.getLocaleName();
			
			// An empty stored card number means a first registration: the user gets a prompt and
			// the field stays blank. Otherwise the stored number is filled in.
			if (Cust_SCN.equals(""))
            {
				Toast.makeText(getApplicationContext(), "Plase Enter Your Smart Card Number.", Toast.LENGTH_SHORT).show();
				check_scn=true;
            }
			else
			{
				txtScn.setText(Cust_SCN);
				
			}
			if (!Cust_Name.equals("") )
            {
				txtName.setText(Cust_Name);
            }
			
	//Progressbar
	        mProgress = (ProgressBar) findViewById(R.id.pbRegPage);
			 // Advance the progress bar from a background thread
             new Thread(myThread).start();
	        
			    // The parser is created in onCreate, before any Register click can start a SOAP
			    // thread whose UI-thread block uses it.
			    parser = new XMLParser();
			
			//Cancel Button clicked
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
			       	// Cancel returns to PhoneActivity and finishes this screen so it does not stay
			       	// on the back stack.
			       	Intent q = new Intent(RegActivity.this,PhoneActivity.class);
                    startActivity(q); 
    				finish();	
				}
			});
			
			//Register Button clicked
			btnRegister.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo ni = conMgr.getActiveNetworkInfo();
					// When offline, a tap only shows a toast and the button stays clickable,
					// because setClickable(false) happens only inside this branch.
					if (ni != null && ni.isConnected()) {
						// The button is disabled first to block double submissions. Every
						// validation failure below turns it back on, and the SendPin result block
						// turns it back on when it finishes.
						btnRegister.setClickable(false);
				    	mProgress.setVisibility(View.VISIBLE);
				    	//New Device Registration
				    	scn=txtScn.getText().toString();
				    	name=txtName.getText().toString();
				    	
				    	if (scn.matches("")) {
				   			Toast.makeText(getApplicationContext(),"Smart Card Number is required", Toast.LENGTH_LONG).show();
				   			btnRegister.setClickable(true);
				   		}
			               else
			               {
			            	   int scn_length=scn.length();
			            	   // Accepts exactly 12 characters. For example "123456789012" passes,
			            	   // while 11 or 13 characters show the 12-digit toast. Only the
			            	   // length is checked, not that the characters are digits.
			            	   if(scn_length>=12 && scn_length<=12)
								 {
				                   if (name.matches("")) {
				            			Toast.makeText(getApplicationContext(),"Name is required", Toast.LENGTH_LONG).show();
				            			btnRegister.setClickable(true);
				            		}
				                   else
				                   {
				                	  int length = name.length();
				                	   // Names of 1 to 15 characters pass; 16 or more show the
				                	   // toast and turn the button back on.
				                	   if(length > 15)
				                	   {
				                		   Toast.makeText(getApplicationContext(), "Please Enter Name with less than 16 characters", Toast.LENGTH_LONG).show();
				                		   btnRegister.setClickable(true);   
				                	   }
				                	   else
				                	   {
				                		   // runnable makes the SendPin call off the UI thread,
				                		   // because Android rejects network calls on the main
				                		   // thread.
				                		   Thread thread =  new Thread(runnable);
				              		        thread.start();
				              		         mProgress.setVisibility(View.VISIBLE);
				              		       btnRegister.setClickable(false);
				                	   }
				                   }
								 }
			            	   else
			            	   {
			            		   Toast.makeText(getApplicationContext(),"Please Enter 12 digit Smart Card Number", Toast.LENGTH_LONG).show();
			            		   btnRegister.setClickable(true);   
			            	   } 
			               }
		            	  
		            		 
		             }
					else
					{
						Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
					}
					
	           }
			}); }
		catch (Exception e) {
			 // Any exception during setup, such as a missing view or a null from the database,
			 // lands here. When online the user goes to ErrorPageActivity with "Unknown Error";
			 // when offline only a toast is shown.
			 ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			   NetworkInfo ni = conMgr.getActiveNetworkInfo();
			   if (ni != null && ni.isConnected()) {
	               Bundle basket = new Bundle();
	               basket.putString("error", "Unknown Error"); 
	              
	      		   Intent intent = new Intent(RegActivity.this, ErrorPageActivity.class);
	      		   intent.putExtras(basket);
	      		   startActivity(intent);
	      		   finish();
							}
			else
			{
				Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
			}
		
		}
		
		
	}

	/**
	 * Kills the app's own process; the System.exit call after killProcess is normally not reached.
	 */
	public void quit() {
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
		    System.exit(0);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
     	// Keys are handled here only when the device is connected. Offline, a toast appears and
     	// the default key handling runs.
     	if (event.getAction() == KeyEvent.ACTION_DOWN) {
     		 ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
   		   NetworkInfo ni = conMgr.getActiveNetworkInfo();
   		   if (ni != null && ni.isConnected()) {
   			   switch (keyCode){
             
               case KeyEvent.KEYCODE_HOME:
          		// Home clears the local PIN database before killing the process, so stored
          		// registration data is gone on the next launch.
          		objpindata.clearDb();
            	quit();
               return(true);

               case KeyEvent.KEYCODE_BACK:
                	
                	// Back acts like Cancel: it opens PhoneActivity and finishes this screen.
                	Intent q = new Intent(RegActivity.this,PhoneActivity.class);
      			    startActivity(q);
      			    finish();	
      			    
      	     	return(true);	
                  
              default:
                  return super.onKeyDown(keyCode, event);
              }}
   		 else
   		 {
   			Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show(); 
   		 }
         
     	}
     	return super.onKeyDown(keyCode, event);
	}
	
	//Handle Progressbar
	
    private Runnable myThread = new Runnable(){

             // Created with the activity so that it is bound to the main thread
             Handler myHandle = new Handler() {

                    // The Handler was created on the main thread along with the activity, so
                    // handleMessage runs there and may touch mProgress. Each message adds one
                    // step.
                    @Override
                    public void handleMessage(Message msg) {

                                //Change progress status
                                mProgressStatus++;
                                mProgress.setProgress(mProgressStatus);
                    }

             };

            @Override
            public void run() {

                // The loop ends only when mProgressStatus, which the main thread increments,
                // reaches 100. Interruptions and other throwables are swallowed and the loop keeps
                // going.
                while(mProgressStatus < 100){
                    try {
                             //Send message
                             myHandle.sendMessage(myHandle.obtainMessage());
                             Thread.sleep(1000);
                    }
                    catch (Throwable t) {
                    }
                }
            } };
	//Automatic validation of the device registration
	private Runnable runnable_validData = new Runnable(){

        // Sends the card number, name, device ID and app name to GetAutoValidateDtls, then judges
        // the reply by its first Table1 row.
        public void run() {
      try {
          ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
          NetworkInfo ni = conMgr.getActiveNetworkInfo();
          if (ni != null && ni.isConnected()) {
            TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
              // The telephony device ID is sent as the strIEMI parameter.
              String strIEMI = tm.getDeviceId();
         
         	 SoapObject request=new SoapObject(NAMESPACE,METHOD_VALID);
       		  request.addProperty("strSubsID",scn);
       		  request.addProperty("strNickName",name);
       		  request.addProperty("strIEMI",strIEMI);
       		  request.addProperty("strAppName","Android1.4.7");
       		
       		  SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER110);
       		  // dotNet=true makes ksoap2 serialize parameters in the namespace-qualified form that
       		  // ASP.NET services expect.
       		  envelope.dotNet=true;
       		  
       		  envelope.setOutputSoapObject(request);
       		  
       		  HttpTransportSE androidHttpTransport=new HttpTransportSE(URL);
       		
       		  androidHttpTransport.call(SOAP_VALID, envelope);
       		
       	     // getResponse returns the single result value, an XML string that is parsed as a DOM
       	     // below.
       	     resultsRequestSOAP_valid=envelope.getResponse().toString(); 
       	     
		   String xml = resultsRequestSOAP_valid;
		   Document doc = parser.getDomElement(xml);
          
		            NodeList nl = doc.getElementsByTagName(KEY_ITEM_VALID);
		            // If the reply has no Table1 row, e1 is null. The exception that follows is
		            // caught at the bottom and only printed.
		            Element e1 = (Element) nl.item(0);
		            String strerror= parser.getValue(e1, KEY_RESPONSECODE_VALID);
		             // Code "1" means failure: its ResponseText plus " Reg page error" goes to the
		             // error page. This screen is not finished, so it stays behind the error page.
		             if(strerror.equals("1"))
		             {
		            	    Bundle basket = new Bundle();
		            	    String response_text = parser.getValue(e1, KEY_RESPONSETEXT_VALID);
		            	    basket.putString("error", response_text+" Reg page error"); 
		 	      		   Intent intent = new Intent(RegActivity.this, ErrorPageActivity.class);
		 	      		   intent.putExtras(basket);
		 	      		   startActivity(intent);
		             }
		             else
		             {
                          for (int i = 0; i < nl.getLength(); i++) {
                   		   Element e = (Element) nl.item(i);
                   		  String response_code = parser.getValue(e, KEY_RESPONSECODE_VALID);
                   		  System.out.println("response code check = " + response_code);
                           }
                          
                       	  // The database writes and the screen change are posted to the UI thread.
                       	  // The device is saved with the plain name and a fixed PIN, and the
                       	  // verification screen is skipped.
                       	  act.runOnUiThread(new Runnable() {
                 		    public void run() { 
                 		    	// Already validated device gets the default PIN
                 		    	Pin_check = "12345678";
                 		    	objpindata.addScnNickName(scn, name);
                 		    	objpindata.updatePin(scn, Pin_check);
                 		    	System.out.println("SCN check = " + objpindata.getScn());
                 		    	
                 		    	Intent q = new Intent(RegActivity.this,HomeActivity.class);
                 		    	startActivity(q);
                 		    	finish();
                 		    }});
		             }
      
		            btnRegister.setClickable(true);
       		}
       		else
       		{
       			Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
       		}
       		
			}
			catch (Exception e) {
				// Failures here are only printed; no screen change follows.
				System.out.println("check Exception = " + e);
			}

}};
	//Verification Of User
	private Runnable runnable = new Runnable(){

        // Sends SendPin with the card number and a nickname built from the name, a time tag and
        // the device ID.
        public void run() {
     
      try {
    	    
          ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
          NetworkInfo ni = conMgr.getActiveNetworkInfo();
          if (ni != null && ni.isConnected()) {
 
        	  /////CurrentTime stamp
        	  Date dt = new Date();
              // Despite the names, hours holds the current minute and minutes the current second,
              // joined without padding. At 10:07:05 they are 7 and 5, so timenow is "75", and a
              // name "TV" becomes "TV_75".
              int hours = dt.getMinutes();
             int minutes = dt.getSeconds();
             String timenow =hours+""+minutes;
              name_time = name+"_"+timenow;
              System.out.println("check name + time on current =="+name_time);
            TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
              String strIEMI = tm.getDeviceId();
         
         	 SoapObject request=new SoapObject(NAMESPACE,METHOD_SENDPIN);
       		  request.addProperty("strSubsID",scn);
       		  // The nickname is sent as name_time, "|" and the device ID, for example "TV_75|"
       		  // followed by the ID. Only name_time is saved locally after success.
       		  request.addProperty("strNickName",name_time+"|"+strIEMI);
       		  request.addProperty("strAppName","Android1.4.7");
       		
              
              
              
       		  SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER110);
       		  envelope.dotNet=true;
       		  
       		  envelope.setOutputSoapObject(request);
       		  
       		  HttpTransportSE androidHttpTransport=new HttpTransportSE(URL);
       		
       		  androidHttpTransport.call(SOAP_SENDPIN, envelope);
       		 
       		
       	     resultsRequestSOAP=envelope.getResponse().toString(); 
       	    
       	     
     
     
       	  // Parsing and navigation are posted to the UI thread, because starting activities and
       	  // turning the button back on touch the UI.
       	  act.runOnUiThread(new Runnable() {
 		    public void run() { 
		   String xml = resultsRequestSOAP;
		   Document doc = parser.getDomElement(xml);
          
		            NodeList nl = doc.getElementsByTagName(KEY_ITEM);
		            Element e1 = (Element) nl.item(0);
		            String strerror= parser.getValue(e1, KEY_RESPONSECODE);
		             // If the reply has no Table1 row, e1 is null and the lookup fails inside this
		             // UI-thread block, outside the worker's try.
		             if(strerror.equals("1"))
		             {
		            	    Bundle basket = new Bundle();
		            	    String response_text = parser.getValue(e1, KEY_RESPONSETEXT);
		            	    basket.putString("error", response_text+" Reg page error"); 
		 	      		   Intent intent = new Intent(RegActivity.this, ErrorPageActivity.class);
		 	      		   intent.putExtras(basket);
		 	      		   startActivity(intent);
		             }
		             else
		             {
                          // Every row is walked, so pin ends up holding the value from the last
                          // row.
                          for (int i = 0; i < nl.getLength(); i++) {
                   		   Element e = (Element) nl.item(i);
                   		  
                   		  String response_code = parser.getValue(e, KEY_RESPONSECODE);
                   		  System.out.println("response code check = " + response_code);
                   			pin = parser.getValue(e, KEY_PIN);
                           }
                           
                       		 // Saves the card number with the time-tagged nickname before handing
                       		 // off to RegVerificationActivity.
                       		 objpindata.addScnNickName(scn, name_time);
                             System.out.println("Add DB check Name....."+name_time);
               		  
                       		  Intent q = new Intent(RegActivity.this,RegVerificationActivity.class);
               			    startActivity(q);
               			    finish();
		             }
      
		            btnRegister.setClickable(true);
		    }});
     				
       		}
       		else
       		{
       			Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
       		}
       		
      	      
         
			} catch (XmlPullParserException e) {
				// An XmlPullParserException from the SOAP call, such as a reply that cannot be
				// read as XML, goes to the error page with "Unknown Error".
				btnRegister.setClickable(true);
				Intent q = new Intent(RegActivity.this,ErrorPageActivity.class);
				q.putExtra("error", "Unknown Error");
				startActivity(q);
				finish();
			}
			catch (Exception e) {
	        btnRegister.setClickable(true);
        	  
        	  // Any other failure, such as a network or transport error, starts a new instance of
        	  // this activity and finishes the current one. The fields are then filled again from
        	  // the database, not from what was typed.
        	  Intent q = new Intent(RegActivity.this,RegActivity.class);
			    startActivity(q);
			    finish();

			}

}};

}
