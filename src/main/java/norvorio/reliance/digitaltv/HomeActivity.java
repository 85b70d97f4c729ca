/*
 * The home screen of the app. When it is created it starts a background download of the banner
 * image and shows the customer name cached in the local database. When a connection is present it
 * also registers with GCM and starts worker threads that make blocking SOAP calls for the
 * customer's name and status and for the full customer record. Each worker stores the raw response
 * string in a field, then posts a Runnable through act.runOnUiThread; that Runnable parses the
 * string with the shared parser and updates txtName and the local databases. Most failures open
 * ErrorPageActivity or restart this activity, and most buttons open another screen only while the
 * device is online.
 */
package norvorio.reliance.digitaltv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

public class HomeActivity extends Activity{

	 
	/**
	 * Home screen buttons; onCreate binds seven of them to layout views and gives each a click
	 * listener.
	 */
	ImageButton btnFeedback,ImgBtnGuide,ImgBtnTroubleshoot,ImgReminder,ImgBtnMyAccount,ImgBtnRemote,ImgBtnCinema, ImgBtnInteractive, ImgBtnFaq,ImgBtn_createSR;
    /**
     * GCM registration id: read in RegisterWithGCM and sent to the server by runnable2.
     */
    String regId;
	/**
	 * Created in RegisterWithGCM before runnable2 can start; runnable2 records the registration
	 * result in it.
	 */
	DBHelper db;
	/**
	 * Connectivity state shared by onCreate, RegisterWithGCM, the runnable3 UI step and the FAQ
	 * listener; each of them overwrites it, so readers see whichever snapshot was taken last.
	 */
	ConnectivityManager conMgr;
	NetworkInfo info;
	/**
	 * Namespace shared by all three SOAP requests in this class.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * Method, endpoint and action for the service that stores the device's GCM registration id.
	 */
	private static final String METHOD_NAME2 = "GetNotifyRegistrationID";
	private static final String URL2 = "https://203.0.113.10/Authentication_WS_Phase6A/Authentication.asmx";
	private static final String SOAP_ACTION2 = "http://tempuri.org/GetNotifyRegistrationID";
	/**
	 * Raw response of the registration call, handed from the worker thread to its UI-thread
	 * parsing step through this field.
	 */
	private String resultsRequestSOAP2;
	/**
	 * Source of the SCN and nickname that all three SOAP requests send.
	 */
	PinDatabaseHelper getSCNDB;
	/**
	 * hdb caches the customer name and service status for the next launch; custDB holds the full
	 * customer record written by runnable_cust.
	 */
	HomeDBHelper hdb;CustomerDatabaseHelper custDB;
	 /**
	  * Filled from each Table2 row by runnable_cust just before the row is written to custDB.
	  */
	 String ACTIVATEDATE,AccountNumber_ID,Addressline_1,Addressline_2,City,Customer_AccountType,EmailID,PINCODE,State,CircleCode,RTN2,Service_ID,AlternateNo,WarrantyStatus;
	/**
	 * XML tag names for the registration response; code, text and name are read from the first
	 * Table1 element.
	 */
	static final String KEY_ITEM1 = "ResponseMessage";
	static final String KEY_ITEM = "Table";
	static final String KEY_ITEM2 = "Table1";
	static final String KEY_MSGID = "MSGID";
	static final String KEY_ResponseCode = "ResponseCode";
	static final String KEY_ResponseText = "ResponseText";
	static final String KEY_ResponseCode2 = "ResponseCode";
	static final String KEY_ResponseText2 = "ResponseText";
	static final String KEY_CNAME = "CustomerName";
	/**
	 * Set from getSCNDB in onCreate.
	 */
	String scn="";
	TextView txtName;
	ImageView imageview;
	/**
	 * Tag names for the GetCustNameStatus response, read from the first Table1 element.
	 */
	static final String KEY_ITEM3 = "ResponseMessage";
	 static final String KEY_ResponseCode3 = "ResponseCode";
	 static final String KEY_ResponseText3 = "ResponseText";
	 
	 static final String KEY_CNAME3 = "CustomerName"; 
	 static final String KEY_ServiceStatus3 = "Service_Status"; 
	 static final String KEY_ITEM31 = "Table1";
		/**
		 * Method, endpoint and action for the customer name and status lookup run by runnable3.
		 */
		private static final String METHOD_NAME3 = "GetCustNameStatus";
		private static final String URL3 = "https://203.0.113.10/MyAccount_TibcoAPI_WS_Phase6A_Dummy/Service.asmx";
		private static final String SOAP_ACTION3 = "http://tempuri.org/GetCustNameStatus";
		/**
		 * Method, endpoint and action for the full customer and service record fetched by
		 * runnable_cust.
		 */
		private static final String METHOD_NAME_CUST = "CustandServiceInfo";
		private static final String SOAP_ACTION_CUST = "http://tempuri.org/CustandServiceInfo";
		private static final String URL_CUST = "https://203.0.113.10/MyAccount_TibcoAPI_WS_Phase6A_Dummy/Service.asmx";
		/**
		 * Raw response of the name and status call, passed from the worker to its UI step.
		 */
		private String resultsRequestSOAP3;
		static final String KEY_CNAME_CUST = "CustomerName"; 
		String RTN,SRMSG,SREnable,SRStatus,Service_Status,SERVICESTATUS;
		static final String KEY_RECEIVED = "ReceivedDate";
		
		/**
		 * Name shown in txtName. onCreate sets it from hdb, and every parsing step that succeeds
		 * writes it again, so the last writer decides the text.
		 */
		String CNAME = "";
		static final String KEY_ITEM1_CUST = "ResponseMessage";
		static final String KEY_ResponseCode_CUST = "ResponseCode";
		 static final String KEY_ResponseText_CUST = "ResponseText";
		 
		 static final String KEY_ResponseCode2_CUST = "ResponseCode";
		 static final String KEY_ResponseText2_CUST ="ResponseText";
		 /**
		  * Tag names for the CustandServiceInfo response: Table1 carries the response code and
		  * text, and each Table2 row carries one customer record.
		  */
		 static final String KEY_ITEM_CUST = "Table2";
		    
		    static final String KEY_AlternateNo_CUST ="AlternateNo";
		    static final String KEY_Service_ID_CUST ="Service_ID";
		    static final String KEY_ITEM2_CUST ="Table";
		    static final String KEY_RTN2_CUST = "RTN2";
		  	static final String KEY_CircleCode_CUST ="CircleCode";
		  	static final String KEY_State_CUST = "State";
		  	static final String KEY_PINCODE_CUST = "PINCODE";
		  	static final String KEY_City_CUST = "City";
		  	static final String KEY_Customer_AccountType_CUST = "Customer_AccountType";
		  	static final String KEY_EmailID_CUST = "EmailID";
		  	static final String KEY_Addressline_2_CUST = "Addressline_2";
		  	static final String KEY_Addressline_1_CUST = "Addressline_1";
		  	static final String KEY_RTN_CUST = "RTN1";
		  	static final String KEY_STATUS_CUST = "Service_Status";
		  	static final String KEY_Warranty_Status_LOVs_CUST = "Warranty_Status_LOVs";
		   static final String KEY_AccountNumber_CUST = "AccountNumber_ID";
		   static final String KEY_ACTIVATEDATE_CUST = "ActivationDate";
		   static final String KEY_Table1_CUST = "Table1";
		   static final String KEY_ITEM3_CUST = "Table3";
		   static final String KEY_ITEMTable2_CUST = "Table2";
		   
		   static final String KEY_MESSAGETITLE = "Title";
		   static final String KEY_MESSAGE = "PayLoad";
		   /**
		    * Created in onCreate and again in RegisterWithGCM; every UI-thread parsing step uses
		    * it, so it must exist before any worker posts its result.
		    */
		   XMLParser parser;
		   /**
		    * Points to this activity so the worker Runnables can post their UI work with
		    * runOnUiThread.
		    */
		   Activity act;
		   DatabaseHelper ob;
		    /**
		     * Raw CustandServiceInfo response, passed from the worker to its UI step.
		     */
		    String resultsRequestSOAP_cust;
		    InputStream inputStream;
		    URL myUrl ;
		    ImageLoader imgLoader;HashMap<String, String> map;String url ;
		    
		    /**
		     * Banner image that onCreate loads through DownloadImageTask.
		     */
		    public static final String URL = "https://203.0.113.10/AndroidAppImages/PPVOffersPhase5/MainPage/adbanner.jpg";
		    /**
		     * Sends the SCN, nickname, device id and GCM registration id to the server. It runs on
		     * a thread started by RegisterWithGCM because ksoap2's call blocks on the network.
		     */
		    private Runnable runnable2 = new Runnable()
	       {
	    	
	           @Override
	           public void run() 
	           {
	        
	           try {
	        	   // The device id is added to the nickname after a "|" separator; for example
	        	   // nickname "Home" and id "123" are sent as "Home|123".
	        	   TelephonyManager telephonyManager = ((TelephonyManager)getSystemService(TELEPHONY_SERVICE));
	   				String strIEMI = telephonyManager.getDeviceId();
	           	
	           	SoapObject request1 = new SoapObject(NAMESPACE, METHOD_NAME2);
	            //Use this to add parameters
	            request1.addProperty("strSCN", getSCNDB.getScn());
	            request1.addProperty("strNickName", getSCNDB.getnickname() +"|"+ strIEMI);               
	            request1.addProperty("strRegistrationID", regId);	          	
	            // Fixed client identifier that this request and the customer-info request both
	            // send.
	            request1.addProperty("strAppName", "Android1.4.7");
	            
	            //Declare the version of the SOAP request
	            SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	           
	            // With dotNet set, ksoap2 writes properties in the namespace-qualified form that
	            // .NET ASMX services expect.
	            envelope1.dotNet = true;
	             
	            envelope1.setOutputSoapObject(request1);
	             
	            HttpTransportSE androidHttpTransport1 = new HttpTransportSE(URL2);
	            androidHttpTransport1.call(SOAP_ACTION2, envelope1);
	            // The response is kept as text and parsed as XML in the UI step below.
	            resultsRequestSOAP2 = envelope1.getResponse().toString();
	            
	            // Views may only be touched on the main thread, so the parsing and the txtName
	            // updates are posted there.
	            act.runOnUiThread(new Runnable() {
					  public void run() {
						  
	   String xml = resultsRequestSOAP2;
	 
	   Document doc = parser.getDomElement(xml); // getting DOM element
	   NodeList nl = doc.getElementsByTagName(KEY_ITEM2);
	   		
	            Element e = (Element) nl.item(0);
	           
	            String responsecode=    parser.getValue(e, KEY_ResponseCode);  
	            String responsetext=    parser.getValue(e, KEY_ResponseText);
	            CNAME=  parser.getValue(e, KEY_CNAME).toString();
	            
           
           System.out.println("check"+responsetext + CNAME);
           
            // Code "0" means the server stored the id. Saving Registration=Success stops
            // RegisterWithGCM from sending it again on later launches.
            if(responsecode.equals("0"))
            {
            	db.addSystemSettingData("Registration", "Success");
            	 // Names longer than 15 characters are cut short; a 20-character name shows as its
            	 // first 15 characters plus "...", 18 characters in all.
            	 if(CNAME.length()>15) {
                 	txtName.setText(CNAME.substring(0, 15).concat("..."));
                 } else {
                	 txtName.setText(CNAME);
                 }
            	
            }
               
	              
					  }});
	            	           
	           } catch(XmlPullParserException e) {
   				   
			    }  catch (Exception e) {
   				// An XmlPullParserException is dropped by the catch above. Any other failure
   				// during the request opens ErrorPageActivity with "Unknown Error" and closes this
   				// screen.
   				Bundle basket = new Bundle();
   				basket.putString("error", "Unknown Error");
   				Intent q = new Intent(HomeActivity.this,ErrorPageActivity.class);
   				q.putExtras(basket);
           		startActivity(q);
           		finish();
   				}
	           }
	       
	       };
		    /**
		     * Fetches the customer name and service status for the stored SCN. onCreate starts it
		     * on its own thread whenever the device is online.
		     */
		    private Runnable runnable3 = new Runnable()
	       {
	        
	           @Override
	           public void run() 
	           {
					           try {

					        	   SoapObject request1 = new SoapObject(NAMESPACE, METHOD_NAME3);
					     	   
					     	    // Fixed request id sent with every name and status lookup.
					     	    request1.addProperty("strRequestId", "1234");
					     	   request1.addProperty("strSCN", getSCNDB.getScn());
					     	 
					     	  SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);	  
					      	    
					     	  
					     	    envelope.dotNet = true;
					     	    
					     	    envelope.setOutputSoapObject(request1);
					     	    
					     	    //create HttpTransportSE object
					     	   HttpTransportSE androidHttpTransport = new HttpTransportSE(URL3);
					     	    
					     	    //invoke web service
					     	    androidHttpTransport.call(SOAP_ACTION3, envelope);
					     	    resultsRequestSOAP3 = envelope.getResponse().toString();
					     	    
					     	     
					  	   
					    act.runOnUiThread(new Runnable() {
							 
							  public void run() {
								  String xml = resultsRequestSOAP3;
								  Document doc = parser.getDomElement(xml); // getting DOM element
								   NodeList nl = doc.getElementsByTagName(KEY_ITEM31);
								   // Checks the shared connectivity snapshot; when it shows no
								   // connection, only a toast appears and the response is not
								   // used.
								   if(info!=null && info.isConnected()) {
								   		
								            Element e = (Element) nl.item(0);
								           
								           String responsecode3 =    parser.getValue(e, KEY_ResponseCode3);
								           
								           
								           String responsetext3= parser.getValue(e, KEY_ResponseText3);System.out.println(responsetext3);  
								           CNAME=  parser.getValue(e, KEY_CNAME3).toString();
								           Service_Status = parser.getValue(e, KEY_ServiceStatus3).toString();
								           
								             	// Takes a fresh snapshot into the shared fields
								             	// before the UI is updated, so this check reflects
								             	// the state at the moment the response arrives.
								             	conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
								      	        info = conMgr.getActiveNetworkInfo();
								      	              if(info!=null && info.isConnected())
								      	              { 
								      	            
						            // On code "0" the name is shown and stored with its status in
						            // hdb, so the next onCreate can show it at once through
						            // hdb.getCname().
						            if (responsecode3.equals("0")) 
						            {
						            	txtName.setText(CNAME.toString());	 
						              	 
						            	if (CNAME.length() > 15) {
						            		txtName.setText(CNAME.substring(0, 15));
						            		} else {
						            			txtName.setText(CNAME);
						            			}
						            	
						            	hdb.addCustomer(CNAME,Service_Status);
						            		// This last setText decides the label: long names end
						            		// up as their first 15 characters plus "...".
						            		if (CNAME.length() > 15) {
						                     	txtName.setText(CNAME.substring(0, 15).concat("..."));
						                   } else {
						                    	 txtName.setText(CNAME);
						                   }
						                    	
						            	}	           
								           }	
								      	              else
								      	              {
								      	            	Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
								      	              }
								   }
								   else
							      { Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show(); }}});}
								   
					           catch (XmlPullParserException e) {
								    // A parse failure in the request is logged and then treated
								    // like any other error: it opens the error page and closes
								    // this screen.
								    e.printStackTrace();
   				Bundle basket = new Bundle();
   				basket.putString("error", "Unknown Error");
   				Intent q = new Intent(HomeActivity.this,ErrorPageActivity.class);
   				q.putExtras(basket);
           		startActivity(q);
           		finish();
								   }  catch (Exception e) {
   				Bundle basket = new Bundle();
   				basket.putString("error", "Unknown Error");
   				Intent q = new Intent(HomeActivity.this,ErrorPageActivity.class);
   				q.putExtras(basket);
           		startActivity(q);
           		finish();
   				}
	           }
	           };

	      
	    	  
	           
	        /**
	         * Downloads the full customer and service record into custDB. onCreate starts it only
	         * when custDB holds no name yet, so a stored record is not fetched again.
	         */
	        private Runnable runnable_cust = new Runnable()
		       {
		        
		           @Override
		           public void run() 
		           {
		        	   try {
		        
		        	 // Local variables hide the shared conMgr and info, so this check leaves the
		        	 // fields that other code reads unchanged.
		        	 ConnectivityManager conMgr = (ConnectivityManager) HomeActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
				      NetworkInfo info = conMgr.getActiveNetworkInfo();
				          
				         
				         	if(info!=null && info.isConnected())
				         	{
					      		       
				      	   SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME_CUST);
				      	   
				      	    rpc.addProperty("strSubsID", getSCNDB.getScn());
				      	    // Fixed request id for this service.
				      	    rpc.addProperty("strRequestId", "9237");
				      	    rpc.addProperty("strNickName", getSCNDB.getnickname());
				      	  rpc.addProperty("strAppName", "Android1.4.7");
				      	    
				      	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);	  
				      	    
				      	  
				      	    envelope.dotNet = true;
				      	    
				      	    //set output SOAP object
				      	    envelope.setOutputSoapObject(rpc);
				      	    
				      	    //create HttpTransportSE object
				      	    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL_CUST);
				      	    // Logs the outgoing request object.
				      	    System.out.println("check Cust and services info..." +rpc);
				      	    
				      	    
				      	    //invoke web service
				      	    androidHttpTransport.call(SOAP_ACTION_CUST, envelope);
				      	  
				      	    resultsRequestSOAP_cust = envelope.getResponse().toString();   
				      	    
				    act.runOnUiThread(new Runnable() {
						  public void run() {
				      	
				    	  String xml = resultsRequestSOAP_cust;
						  Document   doc = parser.getDomElement(xml); // getting DOM element
						  // The first Table1 element carries the status; code "1" means the lookup
						  // failed, and its ResponseText is shown on the error page.
						  NodeList    nl = doc.getElementsByTagName(KEY_Table1_CUST);
						   		
						            Element e = (Element) nl.item(0);
						          
						            String responsecode= parser.getValue(e, KEY_ResponseCode2_CUST);
						            
						            if (responsecode.equals("1")) 
						       { 	   
						            		Bundle basket = new Bundle();
							   	          	basket.putString("error", parser.getValue(e, KEY_ResponseText2_CUST));

											Intent q = new Intent(HomeActivity.this,ErrorPageActivity.class);
											q.putExtras(basket);
											startActivity(q);
											finish();
							   	}
						            else
						            {
							            // Each Table2 row is saved as the whole record: custDB is
							            // cleared and then the row is added. With two rows, only
							            // the second is left in custDB when the loop ends.
							            NodeList nl1 = doc.getElementsByTagName(KEY_ITEMTable2_CUST);
							            for (int i = 0; i < nl1.getLength(); i++) {  
							            	
					                    Element e3 = (Element) nl1.item(i);
					                    
					                    CNAME = parser.getValue(e3, KEY_CNAME_CUST);
					   				 AccountNumber_ID = parser.getValue(e3, KEY_AccountNumber_CUST);
					   				 ACTIVATEDATE = parser.getValue(e3, KEY_ACTIVATEDATE_CUST);
					   				 SERVICESTATUS = parser.getValue(e3, KEY_STATUS_CUST);
					   				 WarrantyStatus = parser.getValue(e3, KEY_Warranty_Status_LOVs_CUST);
					   				 RTN = parser.getValue(e3, KEY_RTN_CUST);
					   				
					   				 Addressline_1 = parser.getValue(e3, KEY_Addressline_1_CUST);
					   				 Addressline_2 = parser.getValue(e3, KEY_Addressline_2_CUST);
					   				 EmailID = parser.getValue(e3, KEY_EmailID_CUST);
					   				 Customer_AccountType = parser.getValue(e3, KEY_Customer_AccountType_CUST);
					   				 City = parser.getValue(e3, KEY_City_CUST);
					   				 PINCODE = parser.getValue(e3, KEY_PINCODE_CUST);
					   				 State = parser.getValue(e3, KEY_State_CUST);
					   				 CircleCode = parser.getValue(e3, KEY_CircleCode_CUST);
					   				 RTN2 = parser.getValue(e3, KEY_RTN2_CUST);
					   				 Service_ID = parser.getValue(e3, KEY_Service_ID_CUST);
					   				 AlternateNo = parser.getValue(e3, KEY_AlternateNo_CUST);
					    
						            custDB.clearCustdata();
						            custDB.addCustomer(CNAME,AccountNumber_ID,ACTIVATEDATE, SERVICESTATUS, WarrantyStatus, RTN, Addressline_1,
								    		 Addressline_2, EmailID, Customer_AccountType, City, PINCODE, State, CircleCode, RTN2, Service_ID, AlternateNo);
						            }
				    
						   				 }
						         	 } }); }
									else
									{Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show(); }
							      }
						      catch (Exception e) {
									// Any failure before the UI step is posted opens the error
									// page with "Unknown Error" and closes this screen.
									Bundle basket = new Bundle();
									basket.putString("error", "Unknown Error");
									Intent q = new Intent(HomeActivity.this,ErrorPageActivity.class);
									q.putExtras(basket);
					           		startActivity(q);
					           		finish();
					   				}   
				           
		           }
		       
		       };
		    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below.
		setContentView(R.layout.mainpage);
		
		
		try
		{
		
		txtName=(TextView) findViewById(R.id.txtCname);
		imageview=(ImageView)findViewById(R.id.imageViewAdLogo);
		act = this;
		ob = new DatabaseHelper(this);
		  // A TextView scrolls in marquee mode only while it is selected, so this lets long names
		  // scroll if the layout asks for it.
		  txtName.setSelected(true);
		
		getSCNDB = new PinDatabaseHelper(this);
		
		custDB = new CustomerDatabaseHelper(this);
	
	hdb = new HomeDBHelper(this);
	

		 // Created before any worker thread starts, because their UI steps use it.
		 parser = new XMLParser();
    // This one snapshot decides the branches below: banner download, GCM registration and the
    // worker threads.
    conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
    info = conMgr.getActiveNetworkInfo();
    if(info!=null && info.isConnected())
	 {
	  
	  DownloadImageTask task = new DownloadImageTask();
      if(info!=null && info.isConnected())
  	{
      // The download runs off the main thread; onPostExecute puts the result into imageview.
      task.execute(new String[] { URL });
      
      }                                                
      
      else
      { Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show(); }
     
      scn=getSCNDB.getScn();
     String nicknamecheck = getSCNDB.getnickname();
      System.out.println("check nick name from Pin_DB" + nicknamecheck);
      
       // The name cached by an earlier runnable3 run; it is shown below while the network calls
       // are still running.
       CNAME = hdb.getCname();
	    }
	    
    
	 
    else
    {
  		Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
	  
         	}
	 
	   if(info!=null && info.isConnected())
		    {   
    // May start runnable2, so the id is registered before or alongside the name lookups.
    RegisterWithGCM();
    
    if(info!=null && info.isConnected())
    { 
 	   	// Started on every online launch to refresh the name and status.
 	   	Thread thread = new Thread(runnable3);
        thread.start();
    }
    else
     	{
   		Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
 	  
          	}
    
    if(info!=null && info.isConnected())
    {  
    	
    	// The full record is fetched only when none is stored.
    	if(custDB.getCNAME().isEmpty())
    	{
    	Thread thread = new Thread(runnable_cust);
        thread.start();
    	}
    	else
    	{
    		System.out.println("customer data is available in database....");
    	}
        // Shows the cached name at once, truncated the same way as in the workers; their results
        // replace it later.
        if (CNAME.length() > 15) {
        	txtName.setText(CNAME.substring(0, 15).concat("..."));
        } else {
        	txtName.setText(CNAME);
        }
	 }
	 else
	 {
  		Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
		  
         	}
		    }
	 else
	 { Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show(); }
	   
		
		 }  catch (Exception e) {
			// Any exception during setup restarts this activity and closes the current instance.
			Intent q = new Intent(HomeActivity.this,HomeActivity.class);
    		startActivity(q);
    		finish();
			}
		
		 // Buttons are bound after the try block, so this runs whether or not the setup above
		 // threw.
		 ImgBtnGuide = (ImageButton) findViewById(R.id.ImgBtnGuide);
		 ImgBtnCinema = (ImageButton) findViewById(R.id.ImgBtnCinema);
        ImgBtnMyAccount = (ImageButton) findViewById(R.id.ImgBtnMyAccount);
        ImgBtnTroubleshoot =(ImageButton) findViewById(R.id.ImgBtnTroubleshoot);
		ImgReminder = (ImageButton) findViewById(R.id.ImgBtnReminder);
		ImgBtnFaq=(ImageButton) findViewById(R.id.ImgBtn_faq);		
		ImgBtn_createSR = (ImageButton) findViewById(R.id.ImgBtn_createSR);
		
		// Unlike the other buttons, creating a service request opens its screen without a
		// connectivity check.
		ImgBtn_createSR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
								
				Intent i = new Intent(HomeActivity.this,CreateSRRequestMain.class);
			  	startActivity(i);
			  	finish();
			}
		});
		
		ImgBtnGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				
				// Each listener checks connectivity when it is clicked, not with the snapshot from
				// onCreate, and uses local variables for it.
				ConnectivityManager conMgr = (ConnectivityManager) HomeActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
			       NetworkInfo info = conMgr.getActiveNetworkInfo();
			          
			           if(info!=null && info.isConnected())
			          {
			           
			          Intent q = new Intent(HomeActivity.this,GuideActivity.class);				
			  			startActivity(q);
			  			finish();	
			  		
			           }
			          else
			          {
			            	Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
			          }
			}
		});
		
		ImgReminder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				ConnectivityManager conMgr = (ConnectivityManager) HomeActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
			       NetworkInfo info = conMgr.getActiveNetworkInfo();
			          
			           if(info!=null && info.isConnected())
			          {
			        	   Intent q = new Intent(HomeActivity.this,RecordActivity.class);				
				  			startActivity(q);
				  			finish();
			          }
			           else
				          {
				            	Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				          }
			}
		});
		

		
		ImgBtnCinema.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  ConnectivityManager conMgr = (ConnectivityManager) HomeActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
			       NetworkInfo info = conMgr.getActiveNetworkInfo();
			          
			           if(info!=null && info.isConnected())
			          {
			        	
			        	   Intent q = new Intent(HomeActivity.this,CinemaActivity.class);				
				  			startActivity(q);
				  			finish();
			          	   }
				           else
				          {
				            	Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				          
				           }
			}
		});
		
		// On Button Click of MyAccount Button point to My Account Page
		ImgBtnMyAccount.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
			       ConnectivityManager conMgr = (ConnectivityManager) HomeActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
			       NetworkInfo info = conMgr.getActiveNetworkInfo();
			          
			           if(info!=null && info.isConnected())
			          {
			          
			    Bundle basket = new Bundle();
   	              basket.putString("pushmsg", "No");		
				   	
				Intent q = new Intent(HomeActivity.this,CustomerHomeActivity.class);				
				q.putExtras(basket);
				startActivity(q);
				finish();
						
			}
           else
          {
            	Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
          
           }
			}
		});
		
		ImgBtnTroubleshoot.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				ConnectivityManager conMgr = (ConnectivityManager) HomeActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
				
				NetworkInfo info = conMgr.getActiveNetworkInfo();
			          
			           if(info!=null && info.isConnected())
			          {
			        	   Intent q = new Intent(HomeActivity.this,CustomerCareActivity.class);
			  			startActivity(q);
			  			finish();
			          }
			           else
				          {
				            	Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				          }
				
			}
		});
		
		ImgBtnFaq.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// This listener writes the shared conMgr and info fields, so the runnable3 check
				// can see this snapshot. It does not call finish(), so Back returns to this
				// screen.
				conMgr = (ConnectivityManager) HomeActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
				
				info = conMgr.getActiveNetworkInfo();
			          
			           if(info!=null && info.isConnected())
			          {
			        	   Bundle basket = new Bundle();
					   	     
					   	   // The FAQ screen receives Key set to "false".
					   	   basket.putString("Key", "false");
			        	   Intent q = new Intent(HomeActivity.this,FaqActivity.class);
			        	   q.putExtras(basket);
			  			startActivity(q);
			        	
			        	   
			          }
			           else
				          {
				            	Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				          }
			}
		});
		
		
		
		
	}
	/**
	 * Downloads the banner off the main thread and shows it through onPostExecute. When several
	 * URLs are passed, only the bitmap of the last one is returned.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	      @Override
	       protected Bitmap doInBackground(String... urls) {
       		  Bitmap map = null;
       		  try
       		  {
	         for (String url : urls) {
	              map = downloadImage(url);
	        }
	         return map;  
       		  }
		  catch (Exception e) {
				// A failure restarts this activity; null is then returned to onPostExecute.
				Intent q = new Intent(HomeActivity.this,HomeActivity.class);
	    		startActivity(q);
	    		finish();
				}
		  return map;
	       }
	       // Sets the Bitmap returned by doInBackground
	      @Override
	        protected void onPostExecute(Bitmap result) {
	        // Runs on the main thread. result is null when the download failed or the server did
	        // not answer 200, and a null bitmap leaves the view without an image.
	        imageview.setImageBitmap(result); 
	       }
	       
	       
	       
	        /**
	         * Decodes the stream from OpenHttpConnection into a Bitmap; it returns null when there
	         * is no stream or decoding fails.
	         */
	        private Bitmap downloadImage(String URL) {    
	        	Bitmap bitmap = null;
	    	  try 
	    	  {
			
				InputStream in = null;	 	
		    	BitmapFactory.Options bmOptions;	
		    	bmOptions=new BitmapFactory.Options();   		    
		    	//Set the sample size to 1 to resize the image to original size.    
		    	 bmOptions.inSampleSize =1;		   		    	
		    	in = OpenHttpConnection(URL);
		    	// OpenHttpConnection returns null for any status other than 200 and after errors,
		    	// so decoding is skipped and null is returned.
		    	if (in != null) {
		    	bitmap = BitmapFactory.decodeStream(in, null, bmOptions);
		    	// The stream is closed only after decoding has read all of it.
		    	in.close();
		    	}
	    	  } 
	    	  catch (IOException e) {
				Intent q = new Intent(HomeActivity.this,HomeActivity.class);
					startActivity(q);
					finish();
				}
				    	    return bitmap;    
	    	}    
	        	
	        	// Makes HttpURLConnection and returns InputStream    
	        	private InputStream OpenHttpConnection(String urlString)         	    		
	        			throws IOException {    	    	
	        		InputStream in = null;    	    	
	        		// Stays -1 if the connection fails before a status is read.
	        		int response = -1;  
	        		try 
	        		  {
	        		URL url = new URL(urlString);   
	        		//url.openConnection() return type is URLConnection
	        		 URLConnection conn = url.openConnection(); 
	        		//Assign to HTTPURLConnection so we can now do things that are HttpConnection specific, like setRequestMethod() 
	        		 HttpURLConnection httpConn = (HttpURLConnection) conn;   
	        		 httpConn.setRequestMethod("GET");    	    	 
	        		 httpConn.connect(); 
	        		 response = httpConn.getResponseCode();                 
	        		 // Only HTTP 200 gives a stream; redirects and error codes leave in null.
	        		 if (response == HttpURLConnection.HTTP_OK) {                
	        			 in = httpConn.getInputStream();                                 
	        		}   
	        	} 
	        	catch (Exception e) 
	        	{
				// Any failure opens the error page, closes this screen and returns null.
				Bundle basket = new Bundle();
				basket.putString("error", "Unknown Error");
				Intent q = new Intent(HomeActivity.this,ErrorPageActivity.class);
				q.putExtras(basket);
	    		startActivity(q);
	    		finish();
	    		}	    	    
	        		return in;        
	        } 
	}
	

/**
 * Called from onCreate when online. It gets or requests a GCM registration id and starts runnable2
 * to send it to the server when it has not yet been recorded as successful.
 */
private void RegisterWithGCM()
{
	// Replaces the parser made in onCreate; the parsing steps use whichever instance was assigned
	// last.
	parser = new XMLParser();
	try 
	{ 
		
		  conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		      info = conMgr.getActiveNetworkInfo();
		          
		           if(info!=null && info.isConnected())
		          {
		        	   // checkDevice and checkManifest throw when the device or the manifest lacks
		        	   // GCM support; the catch below then restarts the activity.
		        	   GCMRegistrar.checkDevice(this);
			      
		           
		           GCMRegistrar.checkManifest(this);
		      
		       // An empty string means no id is stored yet.
		       regId = GCMRegistrar.getRegistrationId(this);
		      
		       db = new DBHelper(this);
		     
		        
		       
		       	
		      	if (regId.equals("")) 
		           {
		               
		        	   	// register starts registration asynchronously, so the id read back right
		        	   	// after it may still be empty; in that case nothing is sent from here.
		        	   	GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		               regId = GCMRegistrar.getRegistrationId(this);
		               
		                   if  (!regId.equals("")) 
		                   {   
		                       Thread thread = new Thread(runnable2);
		                           thread.start();                      
		                   }
		           } 
		           else 
		           {  
		       
		        // Send the registration to the server until it has been recorded as successful
		        if(!"Success".equals(db.CheckRegistration("Registration")))  	  
		        	{ 
		        	// runnable2 writes Registration=Success only when the server answers code "0",
		        	// so a failed upload is tried again on the next launch.
		        	Thread thread = new Thread(runnable2);
	                thread.start();
		        	
		        	} 
		        
		        // Logs the id already held.
		        Log.v("Registration", "Already registered, regId: "+regId);
		           }
		          }
		           else
		 	          {
		 	            	Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
		 	          }
		  
	}catch (Exception e) {
		// Any failure here restarts this activity.
		Intent q = new Intent(HomeActivity.this,HomeActivity.class);
   		startActivity(q);
   		finish();
		}
}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rval;
		// Only key-down events are handled here; all others go to the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back asks for confirmation first; returning true consumes the key so the default
				// Back, which would finish the activity, does not happen.
				new AlertDialog.Builder(this)
			    .setIcon(android.R.drawable.ic_dialog_alert)
			    .setTitle("Exit")
			    .setMessage("Do you really want to Exit ?")
			    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			        	
			        	// Brings the launcher forward, then ends this activity and the whole
			        	// process, so running worker threads stop too.
			        	Intent intent = new Intent(Intent.ACTION_MAIN);     
			            intent.addCategory(Intent.CATEGORY_HOME);     
			            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);     
			            startActivity(intent);    
			            finish();
			            System.exit(0);        
			            android.os.Process.killProcess(android.os.Process.myPid());
					   
				} })
			    .setNegativeButton("No", null)
			    .show();
				
				rval = true;

				break;
			// Closes this screen and consumes the key.
			case KeyEvent.KEYCODE_HOME:
				finish();
				rval = true;
				break;
			// Other keys keep their default behaviour.
			default:
				rval = super.onKeyDown(keyCode, event);
			}
		} else {
			rval = super.onKeyDown(keyCode, event);
		}

		return rval;
	}
	
}
