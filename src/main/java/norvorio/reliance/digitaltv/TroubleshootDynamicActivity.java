/*
 * Shows a troubleshooting form for the current service request and submits it as a new request
 * over SOAP. On create, a background thread fetches the request's steps, stores the returned rows
 * in the local SR store, and then, on the UI thread, reads back the actions of the first sub type
 * to reveal the contact, alternate number and comment fields. Submitting checks for a 10-digit
 * contact number, joins the labels and entries into one pipe-separated string, and starts a second
 * thread that reads the same stored sub type and calls CreateSR. The create call relies on the
 * steps call having filled the store first. A ResponseCode of "1" in either reply, or any
 * exception, opens the error page.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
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

public class TroubleshootDynamicActivity extends Activity {
	 /**
	  * SOAP_ACTION goes with METHOD_NAME1 in runnable3 and SOAP_ACTION2 with METHOD_NAME2 in
	  * runnable2; both calls go to URL under NAMESPACE.
	  */
	 private static final String SOAP_ACTION = "http://tempuri.org/GetSRCreationDetailVersion5A1";
		private static final String SOAP_ACTION2 = "http://tempuri.org/CreateSR";
		private static final String METHOD_NAME1 = "GetSRCreationDetailVersion5A1";
		private static final String METHOD_NAME2 = "CreateSR";
		private static final String NAMESPACE = "http://tempuri.org/";
		
		private static final String URL = "https://203.0.113.10/TroubleShooting_WS_Phase7A/TroubleShooting.asmx";
		/**
		 * Tag names read from the reply XML: "Table" rows come from the steps call (KEY_ITEM4) and
		 * "Table1" rows from CreateSR (KEY_ITEM3); the ResponseCode and ResponseText keys share
		 * values across both replies.
		 */
		static final String KEY_ITEM = "Table";
		static final String KEY_ITEM1 = "ResponseMessage";
		static final String KEY_ITEM4= "Table";
		static final String KEY_ITEM41 = "ResponseMessage";
		
		static final String KEY_ITEM3= "Table1";
		static final String KEY_Main_Type = "Main_Type";
		static final String KEY_Sub_Type = "Sub_Type";
		static final String KEY_Action_ID = "Action_ID";
		static final String KEY_Actions = "Actions";
		static final String KEY_Actions_Type = "Actions_Type";
		static final String KEY_Action_Param = "Action_Param";
		static final String KEY_ServiceRequestID = "ServiceRequestID";
		static final String KEY_MSGTEXT = "msgText";
		static final String KEY_ResponseCode2 = "ResponseCode";
		static final String KEY_ResponseText2 = "ResponseText";
		static final String KEY_RESPONSECODE = "ResponseCode";
		static final String KEY_RESPONSETEXT = "ResponseText";
		static final String KEY_RESPONSECODE4 = "ResponseCode";
		static final String KEY_RESPONSETEXT4 = "ResponseText";
		
		static final String Main_Type = "Main_Type";
		static final String Sub_Type = "Sub_Type";
		static final String Action_Param= "Action_Param";
		static final String Actions = "Actions";
		static final String Actions_Type = "Actions_Type";
		/**
		 * Turns a reply string into a DOM and reads child element text by tag name.
		 */
		XMLParser parser;
		/**
		 * Filled by runnable3 with the step rows; runnable2 and runnable3 both query it for sub
		 * type and actions by the id from sr.
		 */
		SRDataHelper sr1;
		SRDBHelper sr;
		String Ph;
		HomeDBHelper hdb;
		String Ecode;
		String strMainType,strSubType;
		ArrayAdapter<String> adapter ,adapter1 ,adapter2 ;
		/**
		 * Supplies the SCN and nickname sent with both SOAP calls.
		 */
		PinDatabaseHelper db1;
		DatabaseHelper db;
		ArrayList<String> CircleList;
		Boolean flag = true;
		TextView tv; 
		Activity act;
		String strAction,strAction_Param,strActions_Type;
		String strSub_Type,strMain_Type,strServiceRequestID;
		Spinner sp;
		private ProgressBar mProgress; 
		private int mProgressStatus = 0;
		/**
		 * Built on the UI thread when submit is pressed and read by runnable2 on its own thread.
		 */
		String strFreeText,strFreeText1,strFreeText2,strFreeText3;
		ImageButton btnSubmit1;
		String[] strArryFreeText = null; 
	    /**
	     * Parallel lists of action label, action type and action parameter for one sub type; the
	     * same index refers to the same row in all three.
	     */
	    ArrayList<String> Reason11List = new ArrayList<String>();
	    ArrayList<String> Reason21List = new ArrayList<String>();
	    ArrayList<String> Reason31List = new ArrayList<String>();
		String contact,feedback,strReason2,strType;
		EditText editText1,txtContactDeatil,txtAlterDeatil,editTextComment;
		TextView txtContactNO,txtAlterNO,txtComment,txtmsgdspl;
		TextView txtMainType,txtSubType;
		Button btnsubmit;
		/**
		 * Reply strings are handed from the worker thread to the Runnable posted to the UI thread
		 * through these fields.
		 */
		private String resultsRequestSOAP1= null;
		private String resultsRequestSOAP2= null;
		String itemText;
		/**
		 * Needs an "ErrorCode" extra; if it is absent, getExtras() or getString() gives null, the
		 * NPE lands in the catch, and the catch decides between the error page and a toast.
		 */
		@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.selfhelpdynamic);
	         try{
	                 act = this;
	                 db1 = new PinDatabaseHelper(this);
	                 sr1 = new SRDataHelper(this);
	        		 db = new DatabaseHelper(this);
	        		 hdb = new HomeDBHelper(this);
	        		 sr = new SRDBHelper(this);
	        		 parser = new XMLParser();
	                strArryFreeText = new String[200];
		            sp = new Spinner(this);
		            btnSubmit1=(ImageButton)findViewById(R.id.btnSubmit1);
		            txtmsgdspl = (TextView)findViewById(R.id.txtmsgdspl);
		       
		            Bundle extras = getIntent().getExtras();
		            Ecode = extras.getString("ErrorCode").toString();
		            txtmsgdspl.setText("Customer Care > Troubleshooting > "+Ecode);
		           
		            txtContactNO = (TextView) findViewById(R.id.txtContactNO);
		            txtAlterNO = (TextView) findViewById(R.id.txtAlternateNo);
		            txtComment = (TextView) findViewById(R.id.txtCommentBox);
		            txtContactDeatil= (EditText) findViewById(R.id.txtContactDeatil);
		            txtAlterDeatil = (EditText) findViewById(R.id.txtAlterDeatil);
		            editTextComment = (EditText)findViewById(R.id.editTextComment);
		            
		            TextView txtCname = (TextView)findViewById(R.id.txtCname);
		        	String CNAME = hdb.getCname();
		        	
		        	// Names longer than 15 characters are cut to 15 plus "...", so a 20-letter
		        	// name A..T shows as "ABCDEFGHIJKLMNO...".
		        	if (CNAME.length() > 15)
		        	{
		        	txtCname.setText(CNAME.substring(0, 15).concat("..."));
		        	}
		        	else
		        	{
		        	txtCname.setText(CNAME);
		        	}
		            
		            // The steps call runs off the UI thread, and its view changes are posted back
		            // through runOnUiThread.
		            Thread thread = new Thread (runnable3);
		            thread.start();
	            }
	        	catch(Exception e){
	        	
	        		// Any setup failure opens the error page only when a network is connected;
	        		// offline, the user just sees a toast and stays here.
	        		ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	    			NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
	    			if (netInfo != null && netInfo.isConnected()) 
	    			{
	    			Bundle basket = new Bundle();
	    			basket.putString("error", "Unknown Error");
					Intent q = new Intent(TroubleshootDynamicActivity.this, ErrorPageActivity.class);
					q.putExtras(basket);
			        startActivity(q);
			        finish();
	    			}
	    			else
	    			{
	    			Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
	    			}
	        	}
	         
	         // Registered after the try, so it is set up even when the setup above threw partway
	         // through.
	         btnSubmit1.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	
		            	ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
				        if (netInfo != null && netInfo.isConnected()) 
				        {
				        	contact = txtContactDeatil.getText().toString();
				        		// Only the trimmed length is checked and it must be exactly 10, so
				        		// " 9876543210 " passes, and the untrimmed text goes into
				        		// strFreeText.
				        		if(contact.trim().length()==0||contact.trim().length()>10||contact.trim().length()<10)
				        		{
				        			MessageBox("Please enter 10 digit Contact Telephone Number");  
							   }        		
				        		else
				        		{
					        			// Label text and entry are joined with "|" between the
					        			// three pairs, for example "Contact
					        			// No:9876543210|Alternate No:|Comment:No signal"; hidden
					        			// fields still add their text.
					        			strFreeText = txtContactNO.getText().toString() + contact + "|" + txtAlterNO.getText().toString() + txtAlterDeatil.getText().toString() + "|" + txtComment.getText().toString() + editTextComment.getText().toString();
					        			// CustomerCareActivity starts at once without waiting for
					        			// CreateSR, so that call's toast or error page comes after
					        			// the navigation.
					        			Thread thread = new Thread (runnable2);
					            		thread.start();
					            		  
					            		Intent q = new Intent(TroubleshootDynamicActivity.this, CustomerCareActivity.class);
					            		startActivity(q);
				        		}
				        }
				        else
				        {
				        	Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				        }
		            	}
		        }); 
	    }
	 
	    /**
	     * Shows a long toast using this activity as context.
	     */
	    public void MessageBox(String message) 
		{		
			Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
			toast.show();
		}
	    
	    /**
	     * Online, a back press finishes on ACTION_DOWN and other keys go to the default handling;
	     * offline, back opens CustomerCareActivity before finishing, whatever the key action.
	     */
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	boolean result = true;
	        ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
	        if (netInfo != null && netInfo.isConnected()) 
	        {
		        if (event.getAction() == KeyEvent.ACTION_DOWN) {
		            switch (keyCode)
		            {
		                case KeyEvent.KEYCODE_BACK:
		                	finish();
		                    break;
		                default:
		                	result = super.onKeyDown(keyCode, event);
		                	break;
		            }
		        } else {
		        	result = super.onKeyDown(keyCode, event);
		        }
	        }
	        else
	        {
	        	Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
	    		switch (keyCode)
	            {
	                case KeyEvent.KEYCODE_BACK:
	                	Intent q = new Intent(TroubleshootDynamicActivity.this, CustomerCareActivity.class);
	            		startActivity(q);
	                	finish();
	                    break;
	                default:
	                	result = super.onKeyDown(keyCode, event);
	                	break;
	            }
	        }
	        return result;
	    }
	    /**
	     * Posts one message per second until mProgressStatus reaches 100; the Handler is built
	     * with the activity's fields, so each message raises the status and updates mProgress on
	     * the main thread.
	     */
	    private Runnable myThread = new Runnable() {
	    	Handler myHandle = new Handler() {
	    		@Override
	    		public void handleMessage(Message msg) {
	    			mProgressStatus++;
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
	     * Runs the CreateSR call on a worker thread with the free text from the form and the first
	     * sub type stored for the current request id.
	     */
	    private Runnable runnable2 = new Runnable()
		{
			public void run() 
			{
				try
		    	{
					ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
			        if (netInfo != null && netInfo.isConnected()) 
			        {
			        	SoapObject request1 = new SoapObject(NAMESPACE,	METHOD_NAME2);
						// An empty list makes get(0) throw, and that sends the user to the error
						// page through the catch below.
						ArrayList<String> strSubTypeNew = sr1.GetSub_Type(sr.getSRId());
						strSub_Type = strSubTypeNew.get(0);
						// The main type is fixed, the same value runnable3 uses when it reads the
						// stored rows.
						strMain_Type = "DTH_SERVICE_ORDER";
						
						request1.addProperty("strRequestId","1234");
						request1.addProperty("strSCN",db1.getScn());
						request1.addProperty("strNickName",db1.getnickname());
						request1.addProperty("strFreetxt",strFreeText);
						request1.addProperty("strType",strMain_Type);
						request1.addProperty("strSubType",strSub_Type);
						request1.addProperty("strAppName","Android1.4.7");
						
						// A SOAP 1.1 envelope with dotNet set, so the parameters are written the
						// way an ASMX service expects.
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				        envelope.dotNet = true;
				        envelope.setOutputSoapObject(request1);
				        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);				
						androidHttpTransport.call(SOAP_ACTION2, envelope);
						
				        // The reply is taken as XML text and parsed later on the UI thread.
				        resultsRequestSOAP2 = envelope.getResponse().toString();
				        act.runOnUiThread(new Runnable() {
					    	
					         public void run() {
					        	 String xml = resultsRequestSOAP2;
									Document doc = parser.getDomElement(xml);
									// One toast or error page is produced for each "Table1"
									// element in the reply.
									NodeList nl = doc.getElementsByTagName(KEY_ITEM3);
									for (int i = 0; i < nl.getLength(); i++) {
										Element e =(Element) nl.item(i);
										   
								 	    String responsecode = parser.getValue(e, KEY_ResponseCode2);
								 	     
								 	     // Code "1" means failure and passes ResponseText on to
								 	     // the error page; any other code shows msgText as a
								 	     // toast.
								 	     if(responsecode.equals("1"))
								 			{
								 				Bundle basket = new Bundle();
									 			basket.putString("error", parser.getValue(e, KEY_ResponseText2));
												Intent q = new Intent(TroubleshootDynamicActivity.this, ErrorPageActivity.class);
												q.putExtras(basket);
										        startActivity(q);
										        finish();
								 			}
								 			else
								 			{
								 				String msgText = parser.getValue(e, KEY_MSGTEXT);
												MessageBox(parser.getValue(e, KEY_MSGTEXT));
								 			}
									}
								 }     	
					         });
			        }
			        else
			        {
			        	Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
			        }
		    		}
					catch (Exception exception) 
			        {
						Bundle basket = new Bundle();
						basket.putString("error", "Unknown Error");
						Intent q = new Intent(TroubleshootDynamicActivity.this, ErrorPageActivity.class);
						q.putExtras(basket);
			    		startActivity(q);
			    		finish();
			        	
					} 
				}
		}; 
	    
	    /**
	     * Fetches the steps for the current request id, replaces the local SR rows with them, and
	     * reveals the form fields those rows ask for.
	     */
	    private Runnable runnable3 = new Runnable()
		{
			public void run() 
			{
				try
				{
					ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
			        if (netInfo != null && netInfo.isConnected()) 
			        {
						SoapObject request1 = new SoapObject(NAMESPACE,METHOD_NAME1);
					    // The SCN is sent as the subscriber id, together with the nickname and the
					    // service request id from sr.
					    request1.addProperty("strSubsID",	db1.getScn());
						request1.addProperty("strNickName",	db1.getnickname());
						request1.addProperty("strServiceRequestID",	sr.getSRId());
						request1.addProperty("strAppName","Android1.4.7");
						
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				        envelope.dotNet = true;
				        envelope.setOutputSoapObject(request1);
				        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);				
						androidHttpTransport.call(SOAP_ACTION, envelope);
						
				        // Stored in a field so the posted UI Runnable can read it after this
				        // thread has moved on.
				        resultsRequestSOAP1 = envelope.getResponse().toString();
				        act.runOnUiThread(new Runnable() {
					    	
					         public void run() {
					        	 String xml = resultsRequestSOAP1;
									Document doc = parser.getDomElement(xml);
									// Each "Table" element is both a status carrier and a step
									// row, so every element is checked for code "1".
									NodeList nl = doc.getElementsByTagName(KEY_ITEM4);
									for (int i = 0; i < nl.getLength(); i++) {
										Element e =(Element) nl.item(i);
										   
								 	    String responsecode = parser.getValue(e, KEY_RESPONSECODE4);
								 	     
								 	     // A failing row opens the error page with its
								 	     // ResponseText; rows after it are still processed,
								 	     // because the loop continues.
								 	     if(responsecode.equals("1"))
								 			{
								 				Bundle basket = new Bundle();
									 			basket.putString("error",parser.getValue(e, KEY_RESPONSETEXT4));
												Intent q = new Intent(TroubleshootDynamicActivity.this, ErrorPageActivity.class);
												q.putExtras(basket);
										        startActivity(q);
										        finish();
								 			}
								 			else
								 			{
								 				// The store is emptied before the insert, so it
								 				// holds only this reply's rows; this branch runs
								 				// once per non-failing element, and each pass
								 				// rebuilds the same set.
								 				sr1.clearSRDb();
								 				// All elements are stored, not just the current one,
								 				// so each row's seven values land in sr1 in reply
								 				// order.
								 				for (int i1 = 0; i1 < nl.getLength(); i1++) {
													Element e1 =(Element) nl.item(i1);
													sr1.AddServiceReqSteps(parser.getValue(e1, KEY_Main_Type), parser.getValue(e1, KEY_Sub_Type), parser.getValue(e1, KEY_Action_ID), parser.getValue(e1, KEY_Actions), parser.getValue(e1, KEY_Actions_Type), parser.getValue(e1, KEY_Action_Param), parser.getValue(e1, KEY_ServiceRequestID));
												}
								 				Reason11List = new ArrayList<String>();
								 			    Reason21List = new ArrayList<String>();
								 			    Reason31List = new ArrayList<String>();
								 				
								 				strMainType = "DTH_SERVICE_ORDER";
								 	 			
								 				// Looks up the sub types stored for this request id;
								 				// only the first one drives the form.
								 				ArrayList<String> strSubTypeNew = sr1.GetSub_Type(sr.getSRId());
								 				// no sub-type for this request in the answer: nothing to show
								 				if (strSubTypeNew.isEmpty())
								 				{
								 					Bundle basket = new Bundle();
								 					basket.putString("error", "Unknown Error");
								 					Intent q = new Intent(TroubleshootDynamicActivity.this, ErrorPageActivity.class);
								 					q.putExtras(basket);
								 					startActivity(q);
								 					finish();
								 					return;
								 				}
								 				strSubType = strSubTypeNew.get(0);
								 				
												// The three lists must line up index by index,
												// because the loop reads the type and parameter at
												// the same j as the label.
												Reason11List = sr1.GetActions(strSubType);
												Reason21List = sr1.GetActions_Type(strSubType);
												Reason31List = sr1.GetAction_Param(strSubType);
												
											    // Each action row can reveal one field group, and a
											    // row with an unknown type changes nothing but the
											    // button.
											    for(int j = 0; j < Reason11List.size(); j++)
											    {
											    	String s = Reason11List.get(j);
										         String strActnType = Reason21List.get(j);
										         
										         // "TextviewPh" sets the contact label and shows the
										         // contact input, which is the value the submit check
										         // requires.
										         if(strActnType.equals("TextviewPh"))
										         {
										        	String strContact = Reason11List.get(j);
										        	String s1 = Reason31List.get(j);
										        	txtContactNO.setText(strContact);
										           	txtContactNO.setVisibility(View.VISIBLE);
										        	txtContactDeatil.setVisibility(View.VISIBLE);
										        }
					
										         if (strActnType == "TextviewAltPh" || strActnType.equals("TextviewAltPh"))
										         {
										        	String strContactAlt = Reason11List.get(j);
										        	String strContactDetailAlt = Reason31List.get(j);
										        	txtAlterNO.setText(strContactAlt);
										        	// The alternate number input is prefilled with the
										        	// row's parameter, unlike the contact and comment
										        	// inputs.
										        	txtAlterDeatil.setText(strContactDetailAlt);
										        	txtAlterNO.setVisibility(View.VISIBLE);
										        	txtAlterDeatil.setVisibility(View.VISIBLE);
										        }
					
										        // "Textview" sets the comment label and shows the
										        // comment box, and its text later ends the free text
										        // string.
										        if(strActnType.equals("Textview"))
										         {
										        	String strComment = Reason11List.get(j);
										        	String s1 = Reason31List.get(j);
										        	txtComment.setText(strComment);
										        	txtComment.setVisibility(View.VISIBLE);
										        	editTextComment.setVisibility(View.VISIBLE);
										         }
										        
										        // The submit button appears as soon as the loop runs
										        // once, so a sub type with no action rows leaves it
										        // hidden.
										        btnSubmit1.setVisibility(View.VISIBLE);
											 }
								 			}	
								 		}
					         }
					     });
				    }
					else
			        {
			        	// The toast is posted to the UI thread because this branch runs on the
			        	// worker thread.
			        	act.runOnUiThread(new Runnable() {
			        		public void run() {
			        			Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
			        		}
			        	});
			        }
			    }
					catch (Exception exception) 
			        {
						// Only exceptions thrown on the worker thread, such as a network or SOAP
						// failure, get here; errors inside the posted UI Runnable occur later,
						// outside this try.
						Bundle basket = new Bundle();
						basket.putString("error", "Unknown Error");
						Intent q = new Intent(TroubleshootDynamicActivity.this, ErrorPageActivity.class);
						q.putExtras(basket);
			    		startActivity(q);
			    		finish();
			        	
					} 
							}
		}; 
}
