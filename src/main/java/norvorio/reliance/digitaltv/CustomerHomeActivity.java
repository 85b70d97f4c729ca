/*
 * Builds the customer home screen: it shows the stored customer name and a fixed six-entry menu
 * that opens other screens. When a network is connected, it also runs a background SOAP lookup of
 * the customer's service partner. The lookup runs in the runnable field on a worker thread, then
 * passes the XML reply to the UI thread. There it is parsed, and the result either reveals a dial
 * button with the partner's number, hides the partner panel, or redirects to the error screen. The
 * mdn_number field is the shared state: the parse writes it and the dial button's listener reads
 * it. Every menu choice and the Back key leave this screen by starting another activity and
 * finishing this one.
 */
package norvorio.reliance.digitaltv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

public class CustomerHomeActivity extends Activity{
	AvaOfferDBAAlaCartHelper AvaOfferala;
	AvaOfferaddOnHelper AddOn;
	 HashMap<String, String> map;
	/**
	 * resultsRequestSOAP1 is written by the worker thread and read by the runnable it posts to the
	 * UI thread; the address fields are overwritten for every Table row parsed, and mdn_number
	 * stays null until a reply supplies a row.
	 */
	String resultsRequestSOAP1,mdn_number,scn,pincode,city,state,address,Service_ID,Service_pincode;
	TextView service_partner_text,txtWarranty_Status_LOVs,txtRTN,txtAccountNumber,txtCname,
	txtService_Status,txtName,txtActivationDate;
	ImageButton ImgBtnCinema,btnMenuList,ImgReminder,btnFeedback,ImgBtnTroubleshoot,ImgBtnRemote,ImgBtnGuide,ImgBtnMyAccount,ImgBtnFaq,ImgBtnInteractive;
	
	String regId,url;
	
	CustomerDatabaseHelper db;
	
	ImageView call_event;
	
	ProgressBar mProgress;
	int mProgressStatus = 0;
	
	SCNDatabaseHelper ob;
	DatabaseHelper db1;
	PinDatabaseHelper pb;
	
	
	 HomeDBHelper hdb;
	 XMLParser parser;
	
	 Activity act;
	
	
	/**
	 * SOAP_ACTION is NAMESPACE followed by METHOD_NAME; the runnable uses all four values together
	 * to build and send one request.
	 */
	private static final String SOAP_ACTION ="http://tempuri.org/Search_ServicePartner";
	private static final String METHOD_NAME = "Search_ServicePartner";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL="https://203.0.113.10/FeaturesOfRDTV_Phase6A/FeaturesOfRDTV.asmx";
	
	
	   /**
	    * A reply carries one ResponseMessage element holding ResponseCode and ResponseText, plus
	    * zero or more Table elements with one service-partner row each.
	    */
	   static final String KEY_ITEM_TABLE = "Table"; // parent node
	    static final String KEY_City = "City";
	    static final String KEY_RESPONSECODE= "ResponseCode";
	    static final String KEY_RESPONSEMESSAGE= "ResponseMessage";
	    static final String KEY_RESPONSETEXT="ResponseText";

	    
	    /**
	     * Child tags read from each Table row by the parse loop.
	     */
	    static final String DEALERADDRESS="DEALERADDRESS";
	    static final String CITY="CITY";
	    static final String STATE="STATE";
	    static final String PIN_CODE="PIN_CODE";
	    static final String MDN_NUMBER="MDN_NUMBER";
	    static final String ID="ID";
	    
	
	/**
	 * The click handler turns a position into a label and compares label text, so renaming an
	 * entry here needs the same change in that handler.
	 */
	ArrayList<String> CCMenuList;
	
	 private ArrayAdapter<String> listAdapter;
	 ListView mainListView;
	 LinearLayout service_partner_linear;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		
	     // The layout must be set before any findViewById call, or those calls find no views.
	     setContentView(R.layout.activity_custhome);
	     
	   
	     // Any exception during setup, such as a null name from hdb, lands in the catch below
	     // instead of crashing the activity.
	     try 
		{
		
		
		ob=new SCNDatabaseHelper(this);
		db=new CustomerDatabaseHelper(this);
		pb=new PinDatabaseHelper(this);
		db1=new DatabaseHelper(this);
		
		hdb=new HomeDBHelper(this);
		AvaOfferala=new AvaOfferDBAAlaCartHelper(this);
		AddOn=new AvaOfferaddOnHelper(this);
	
		
		parser=new XMLParser();
		 act=this;
			
			 txtCname=(TextView) findViewById(R.id.txtCname);
		
		String CNAME=hdb.getCname();
		
      // long names are shortened to 15 characters
      if(CNAME.length()>15)
      {
        	
        	// For example, a 20-character name keeps its first 15 characters plus "...", 18 in
        	// all; a name of exactly 15 is shown whole.
        	txtCname.setText(CNAME.substring(0, 15).concat("..."));
       }
	else{
		txtCname.setText(CNAME);
	}
      
	mainListView = (ListView) findViewById( R.id.mainListView );
	call_event=(ImageView)findViewById(R.id.call_event);
	
	service_partner_text=(TextView)findViewById(R.id.service_partner_text);
	service_partner_linear=(LinearLayout)findViewById(R.id.service_partner_linear);
	
		CCMenuList = new ArrayList<String>();
		// The explicit indexes keep positions equal to the ListView rows, so the click position
		// indexes straight into this list.
		CCMenuList.add(0, "Account Balance");
		CCMenuList.add(1, "Account Summary");
		CCMenuList.add(2, "Payment History");
		CCMenuList.add(3, "Active Packs");
		CCMenuList.add(4, "Subscribed Channels");
		CCMenuList.add(5, "My Messages");
	
		listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, CCMenuList);
    	
		mainListView.setAdapter(listAdapter);  
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	     // getActiveNetworkInfo returns null when no network exists, hence the null test before
	     // isConnected.
	     NetworkInfo info = conMgr.getActiveNetworkInfo();
	     if (info != null && info.isConnected()) 
	     {
	    	 // The partner panel stays hidden until the reply proves there is a number to show.
	    	 service_partner_linear.setVisibility(View.GONE);
	    	 // The SOAP call is blocking network I/O, which Android does not allow on the main
	    	 // thread, so it runs on a plain worker thread.
	    	 Thread t = new Thread(runnable);
				t.start();
	     }
	   
	     else{
	    	 Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
	     }
			
	
			call_event.setOnClickListener(new View.OnClickListener() {
   	            public void onClick(View v) {

                
   	            	    // mdn_number is read at click time; the runnable makes call_event visible
   	            	    // only after storing a non-empty number.
   	            	    Uri call = Uri.parse("tel:" + mdn_number);  
                       // ACTION_DIAL opens the dialer with the number filled in and leaves placing
                       // the call to the user.
                       Intent surf = new Intent(Intent.ACTION_DIAL, call);  
                       startActivity(surf);  
               
   	            }

   	           
			});
			
			mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					
				
					// arg2 is the clicked row, 0 to 5, matching the indexes used when the list was
					// filled.
					String sText = CCMenuList.get(arg2);
					
	            	Bundle bundle_object=new Bundle();
	 				bundle_object.putString("pushmsg", "No");
	if(sText == "Subscribed Channels" || sText.equals("Subscribed Channels"))
    {
    	// Each branch checks connectivity again at click time because it may have changed since
    	// onCreate; offline, only the toast appears and this screen stays open.
    	ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	     NetworkInfo info = conMgr.getActiveNetworkInfo();
	     if (info != null && info.isConnected()) 
	     {
        Intent intent = new Intent(getBaseContext(), MyActiveChennalsActivity.class);
        // finish() closes this screen after the next one starts, so it is not left beneath it.
        startActivity(intent);
        finish();
	     }
	     else{
	    	 Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
	     }
    
    }
    else if(sText == "Account Balance" || sText.equals("Account Balance"))
    {
    	ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	     NetworkInfo info = conMgr.getActiveNetworkInfo();
	     if (info != null && info.isConnected()) 
	     {
    Intent intent = new Intent(getBaseContext(), AccountBalanceDetailsActivity.class);
    startActivity(intent);
    finish();
	     }
	     else{
	    	 Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
	     }
    }
    else if(sText == "Payment History" || sText.equals("Payment History"))
    {
    	ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	     NetworkInfo info = conMgr.getActiveNetworkInfo();
	     if (info != null && info.isConnected()) 
	     {
Intent intent = new Intent(getBaseContext(), RechargeHistoryActivity.class);
startActivity(intent);
finish();
	     }
	     else{
	    	 Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
	     }
}
    else if(sText == "Account Summary" || sText.equals("Account Summary"))
    {
    	ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	     NetworkInfo info = conMgr.getActiveNetworkInfo();
	     if (info != null && info.isConnected()) 
	     {
Intent intent = new Intent(getBaseContext(), CustomerInfoActivity.class);
startActivity(intent);
finish();
	     }
	     else{
	    	 Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
	     }
  
    }
	
	else if(sText == "My Messages" || sText.equals("My Messages"))
    {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	     NetworkInfo info = conMgr.getActiveNetworkInfo();
	     if (info != null && info.isConnected()) 
	     {
// The "My Messages" entry opens MyAccountActivity as written here.
Intent intent = new Intent(getBaseContext(), MyAccountActivity.class);
startActivity(intent);
finish();
	     }
	     else{
	    	 Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
	     }
  
    }
	else if(sText == "Active Packs" || sText.equals("Active Packs"))
    {
	ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
     NetworkInfo info = conMgr.getActiveNetworkInfo();
     if (info != null && info.isConnected()) 
     {
    	 Intent intent = new Intent(getBaseContext(), CurrentOffersActivity.class);
         startActivity(intent);
         finish();
     }
     else{
    	 Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
     }
    
    }
				}
			});
		}
		
        catch(Exception e)
        {
        	// Setup failures go to the error page with the fixed text "Unknown Error" only when
        	// online; offline, only a toast appears and the partly built screen remains.
        	ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	     NetworkInfo info = conMgr.getActiveNetworkInfo();
    	     if (info != null && info.isConnected()) 
    	     {
        	
        	Bundle basket=new Bundle();
    				
    				  basket.putString("error","Unknown Error");          
    				  Intent q = new Intent(CustomerHomeActivity.this,ErrorPageActivity.class);
    				  q.putExtras(basket);
    				  startActivity(q);
    				  finish();
    	     }
    	     else{
    	    	 Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
    	     }
        }
        
	}
	
	// fetches the service partner for the customer's pin code and shows its number
	private Runnable runnable = new Runnable() {
		@Override
		 public void run() {
			try{
				// Connectivity is checked again because it may have dropped between starting the
				// thread and running it.
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			    NetworkInfo info = conMgr.getActiveNetworkInfo();
			    if (info != null && info.isConnected()) 
			    {
				 SoapObject request1 = new SoapObject(NAMESPACE, METHOD_NAME);
				    // The request sends the SCN from pb, the PIN code from db and a fixed app name
				    // string.
				    request1.addProperty("strSCN",pb.getScn());
				    request1.addProperty("strPinCode",db.getPINCODE()); 
				    request1.addProperty("strAppName","Android1.4.7");
				    SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				    // dotNet makes ksoap2 serialize the body in the form ASP.NET web services
				    // expect.
				    envelope1.dotNet = true;
				   
				    envelope1.setOutputSoapObject(request1);
				    HttpTransportSE transport1 = new HttpTransportSE(URL); 
				   
				    
				    // This call blocks until the reply arrives and throws on network or XML
				    // failures, which the catches below handle.
				    transport1.call(SOAP_ACTION, envelope1);
				
				    // The first response property is the XML text that the UI-thread code parses
				    // with XMLParser.
				    resultsRequestSOAP1 = envelope1.getResponse().toString();	
					
					// View updates must happen on the main thread; exceptions thrown inside this
					// posted runnable are not caught by this method's catches, since it runs later
					// on another thread.
					act.runOnUiThread(new Runnable() {
		                public void run() {
								
							String xml=resultsRequestSOAP1;	
								 Document doc = parser.getDomElement(xml); // getting DOM element

						 		NodeList nl = doc.getElementsByTagName(KEY_RESPONSEMESSAGE);
						    
						 		// Only the first ResponseMessage element is used.
						 		Element e1 = (Element) nl.item(0);
						 	   
								 		  String responsecode =parser.getValue(e1, KEY_RESPONSECODE);
							           
								 		  
							           // Code "1" forwards the server's ResponseText to the error
							           // page under the key "error"; code "0" is parsed for rows;
							           // any other code changes nothing, so the panel stays
							           // hidden.
							           if(responsecode.equals("1"))
							           {
							        	  
							        	   Bundle basket=new Bundle();
						   				
											  basket.putString("error", parser.getValue(e1, KEY_RESPONSETEXT));          
											  Intent q = new Intent(CustomerHomeActivity.this,ErrorPageActivity.class);
											  q.putExtras(basket);
											  startActivity(q);
											  finish();
							           }
							           else if(responsecode.equals("0"))
								           { 
								        	   NodeList n1 = doc.getElementsByTagName(KEY_RESPONSEMESSAGE);
								               Element e = (Element) n1.item(0);
							        	   String responsetext =parser.getValue(e, KEY_RESPONSETEXT);
							           
							           // Both capitalizations of the empty-result text lead to
							           // hiding the panel.
							           if(!responsetext.equals("No Record found.")  && !responsetext.equals("No record found."))
							           {
							 		    NodeList nl1 = doc.getElementsByTagName(KEY_ITEM_TABLE);
							// looping through all Table nodes
							        	   
							 		   int Count= nl1.getLength();  
							        	          // Each row overwrites the shared fields and the
							        	          // panel state, so the last row decides the result;
							        	          // for example, a row with a number followed by a row
							        	          // with an empty number ends with the panel hidden.
							        	          for (int i = 0; i < Count; i++) {
							            Element e11 = (Element) nl1.item(i);
								   				
								   			address=parser.getValue(e11, DEALERADDRESS);
										city=parser.getValue(e11, CITY);
										
										state=parser.getValue(e11, STATE);
										pincode=parser.getValue(e11, PIN_CODE);
										mdn_number=parser.getValue(e11, MDN_NUMBER);
										
										service_partner_linear.setVisibility(View.VISIBLE);
										// An empty number hides both the panel and the dial icon,
										// so a call cannot be started with nothing to dial.
										if(mdn_number.equals(""))
											{
												service_partner_linear.setVisibility(View.GONE);
												call_event.setVisibility(View.GONE);
											}
										else
										{
											
											service_partner_text.setText("Your Service Partner No is : "+mdn_number);
											
											call_event.setVisibility(View.VISIBLE);
											}
		          }
		       	
		
		}
							           else
							           {
							        	   
							           
							           service_partner_linear.setVisibility(View.GONE);
							           } 
								           }	
		                  }

		            });
					 
					 
					}
			    else{
			    	
			    	 Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
			    }
				
				 }
		
        catch(XmlPullParserException e)
        
		{
			// A malformed reply is only logged, and the screen stays with the partner panel
			// hidden.
			e.printStackTrace();

				}
		catch(Exception e)
		{
			 e.printStackTrace();	
			// Any other failure during the request sends the user to HomeActivity and closes this
			// screen.
			Intent q = new Intent(CustomerHomeActivity.this,HomeActivity.class);
			 startActivity(q);
			 finish();
			
		}
		
		}

		};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Defaults to true, so a Back press handled here is reported as consumed.
		boolean result = true;
		/**
		 * hand the event to the base class, if we don't handle it set it's
		 * return value
		 */
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		     NetworkInfo info = conMgr.getActiveNetworkInfo();
		    
			 // Both branches handle keys the same way, so the connectivity result does not change
			 // what happens.
			 if (info != null && info.isConnected()) 
		     {
		 		switch (keyCode) {
		 		// Back always opens HomeActivity rather than returning to whatever screen came
		 		// before this one.
		 		case KeyEvent.KEYCODE_BACK:
		 			Intent q = new Intent(CustomerHomeActivity.this,HomeActivity.class);
		 			startActivity(q);
		 			finish();
		 	
		 			break;
		 		default:
		 			result = super.onKeyDown(keyCode, event);
		 			break;
		 		}
		     }
		     else{
		    	 switch (keyCode) {
			 		case KeyEvent.KEYCODE_BACK:
			 			Intent q = new Intent(CustomerHomeActivity.this,HomeActivity.class);
			 			startActivity(q);
			 			finish();
			 	
			 			break;
			 		default:
			 			result = super.onKeyDown(keyCode, event);
			 			break;
			 		}
		     }
		 	
		}
		else {
			// Key events other than ACTION_DOWN are passed to the base class unchanged.
			result = super.onKeyDown(keyCode, event);
		}

		return result;

 				
	}

}
