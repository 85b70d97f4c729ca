/*
 * Loads the form for one service-request sub-type from a SOAP service and submits what the user
 * enters. onCreate starts runnable3 on a worker thread. runnable3 calls
 * GetSRCreationDetailVersion5A1, stores the returned step rows through sr1, reads them back for
 * the current request id, and shows the contact, alternate-number and comment fields the rows ask
 * for. When the submit button is clicked, the inputs are joined into strFreeText and runnable2
 * sends them to CreateSR. Both runnables parse the reply on the UI thread, then either show a
 * toast or open ErrorPageActivity. runnable2 reads the sub-type that runnable3 stored, so it
 * relies on runnable3 having succeeded first.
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

public class SelfHelpDynamicActivity extends Activity {

	//-------------------------RequestToGetSRCreationDetailVersion5A1--------------------------//
	private static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * One endpoint serves both requests; the SOAP action passed to call() chooses between
	 * GetSRCreationDetailVersion5A1 and CreateSR.
	 */
	private static final String URL = "https://203.0.113.10/TroubleShooting_WS_Phase7A/TroubleShooting.asmx";
	private static final String SOAP_ACTION = "http://tempuri.org/GetSRCreationDetailVersion5A1";
	private static final String METHOD_NAME1 = "GetSRCreationDetailVersion5A1";
	/**
	 * Tag names for the GetSRCreationDetailVersion5A1 reply. Each Table element is one step row,
	 * with a ResponseCode plus the step columns listed below.
	 */
	static final String KEY_ITEM = "Table"; // parent node
	static final String KEY_ITEM1 = "ResponseMessage";
	static final String KEY_ResponseText2 = "ResponseText";
	static final String KEY_ResponseCode2 = "ResponseCode";
	//--------------------------------Table---------------------------------------//
	static final String KEY_ServiceRequestID = "ServiceRequestID";
	/**
	 * Step columns copied from each Table row into sr1 by AddServiceReqSteps, in this order, with
	 * ServiceRequestID last.
	 */
	static final String KEY_Main_Type = "Main_Type";
	static final String KEY_Sub_Type = "Sub_Type";
	static final String KEY_Action_ID = "Action_ID";
	static final String KEY_Actions = "Actions";
	static final String KEY_Actions_Type = "Actions_Type";
	static final String KEY_Action_Param = "Action_Param";
	static final String Actions = "Actions";
	static final String Actions_Type = "Actions_Type";
	static final String Action_Param = "Action_Param";
	static final String Main_Type = "Main_Type";
	static final String Sub_Type = "Sub_Type";
	//----------------------------RequestToCreateSR--------------------------//
	private static final String SOAP_ACTION2 = "http://tempuri.org/CreateSR";
	private static final String METHOD_NAME2 = "CreateSR";
	//-----------------------Table1--------------------------//
	static final String KEY_ITEM3 = "Table1"; // parent node
	static final String KEY_RESPONSETEXT = "ResponseText";
	static final String KEY_RESPONSECODE = "ResponseCode";
	//------------------------Table--------------------------//
	static final String KEY_ITEM4 = "Table"; // parent node
	static final String KEY_RESPONSETEXT4 = "ResponseText";
	static final String KEY_RESPONSECODE4 = "ResponseCode";
	static final String KEY_MSGTEXT = "msgText";
	static final String KEY_ITEM41 = "ResponseMessage";
	ArrayList<String> CircleList;
	String itemText,strActions_Type;

 	// creating a Spinner object
	Spinner sp;
	ArrayAdapter<String> adapter,adapter1,adapter2;
	ImageButton btnSubmit1;
	Button btnsubmit;
	//creating TextView object
	TextView tv;
	TextView txtmsgdspl;
	TextView txtContactNO,txtAlterNO,txtComment;
	TextView txtMainType,txtSubType;
	EditText txtContactDeatil,txtAlterDeatil,editTextComment;
	EditText editText1;
	private ProgressBar mProgress;
	DatabaseHelper db;
	PinDatabaseHelper db1;
	SRDataHelper sr1;
	SRDBHelper sr;
	HomeDBHelper hdb;
	/**
	 * strFreeText is written by the click handler on the UI thread and read by runnable2 on its
	 * worker thread, which starts right after the write.
	 */
	String strFreeText,strFreeText1, strFreeText2,strFreeText3;
	String strMain_Type,strSub_Type,strServiceRequestID,strAction,strAction_Param; 
	 /**
	  * Raw reply strings are kept in fields so the UI-thread runnables posted by the workers can
	  * read them.
	  */
	 private String resultsRequestSOAP1;
	 private String resultsRequestSOAP2;
	 Boolean flag=true;
	 Activity act;
	 String strType;
	 String[] strArryFreeText = null;
	 String strReason2,strSubType,strMainType;
	 
		XMLParser parser;
	 	private int mProgressStatus = 0;
	 	String Ph, contact, feedback;
	 	//-----------GetSRStepsDetails--------------//
	 	ArrayList<String> Reason11List = new ArrayList<String>( );
	 	ArrayList<String> Reason21List = new ArrayList<String>( );
	 	ArrayList<String> Reason31List = new ArrayList<String>( );
		@SuppressWarnings("null")
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.selfhelpdynamic);
			try{
			act = this;
			db1=new PinDatabaseHelper(this);
			sr1=new SRDataHelper(this);
			db=new DatabaseHelper(this);
			hdb=new HomeDBHelper(this);
			sr=new SRDBHelper(this);
			parser=new XMLParser();
			
			strArryFreeText = new String[200];
			
			sp =new Spinner(this);	
			btnSubmit1 = (ImageButton) findViewById(R.id.btnSubmit1);
			txtmsgdspl = (TextView) findViewById(R.id.txtmsgdspl);
			// Here get the SubType value from Previous Screen
		    Bundle bundle = getIntent().getExtras();
		    // The launching intent must carry extras. If getExtras() returns null, getString
		    // throws, and the catch below handles the exception.
		    strType = bundle.getString("SubType");
		    txtmsgdspl.setText("Customer Care > Create Service Request" + " > " + strType);
		    
		    txtContactNO = (TextView) findViewById(R.id.txtContactNO);
		    txtAlterNO = (TextView) findViewById(R.id.txtAlternateNo);
		    txtComment = (TextView) findViewById(R.id.txtCommentBox);
		    txtContactDeatil = (EditText)findViewById(R.id.txtContactDeatil);
		    txtAlterDeatil = (EditText)findViewById(R.id.txtAlterDeatil);
		    editTextComment = (EditText)findViewById(R.id.editTextComment);
		    
		    TextView txtCname = (TextView) findViewById(R.id.txtCname);  
		    String CNAME = hdb.getCname();
		    // Names longer than 15 characters are cut and marked. A 20-character name becomes its
		    // first 15 characters plus "...", which is 18 characters shown.
		    if(CNAME.length()>15)
		     {
		    	txtCname.setText(CNAME.substring(0,15).concat("..."));
		     }
		    else
		     {
		     txtCname.setText(CNAME);    	
		     }
		    
			// The SOAP call runs off the main thread, because Android rejects network I/O on the
			// UI thread.
			Thread thread = new Thread(runnable3);
	        thread.start();
	    
			}catch (Exception ex) {
				 // Setup failures are split by connectivity: offline shows only a toast and stays
				 // on this screen; online opens the error page with a generic message and closes
				 // this activity.
				 ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		            NetworkInfo i = conMgr.getActiveNetworkInfo();
		            if ((i == null) || (!i.isConnected()))
		            {
		            	Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				}
		            else{
				Bundle basket = new Bundle();
				basket.putString("error","Unknown Error");
				Intent intent = new Intent(SelfHelpDynamicActivity.this,ErrorPageActivity.class);
				intent.putExtras(basket);
				startActivity(intent);
				finish();
					 }
			}
			
	        //---button btnSubmit1 clicked event handler---
	        btnSubmit1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo i = conMgr.getActiveNetworkInfo();
            if ((i == null) || (!i.isConnected()))
            {
            	Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
	
            }
            else{
            
            contact = txtContactDeatil.getText().toString();
			// The three tests together accept only a trimmed length of exactly 10. For example,
			// "98765 43210" trims to 11 characters and is rejected. The untrimmed text is what
			// goes into strFreeText.
			if (contact.trim().length() == 0 || contact.trim().length()>10 || contact.trim().length()<10)
			{
				MessageBox("Please enter 10 digit Contact Telephone Number");
				
					}else
	            {
			// The payload is each visible label followed by its input, with the three pairs
			// separated by "|". With labels "Contact:", "Alt:" and "Comment:", the inputs
			// "9876543210", empty and "no signal" give "Contact:9876543210|Alt:|Comment:no
			// signal". Hidden fields add their empty label text.
			strFreeText = txtContactNO.getText().toString() + contact + "|" + txtAlterNO.getText().toString() + txtAlterDeatil.getText().toString() + "|" + txtComment.getText().toString() + editTextComment.getText().toString();
			Thread thread = new Thread(runnable2);
            thread.start();
		                
            //change activity
            Intent Page = new Intent(SelfHelpDynamicActivity.this,CreateSRRequest.class);
            startActivity(Page);
           
	            	}             
            }
        }
    });
            
    }
        
	
	public void MessageBox(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result stays true only when this method handles BACK itself; every other path
		// returns the superclass result.
		boolean result = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo i = conMgr.getActiveNetworkInfo();
			if (i == null || !i.isConnected()) {
				Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				// Offline, BACK goes to CustomerCareActivity explicitly and closes this screen.
				// Online, it simply finishes.
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					Intent Page = new Intent(SelfHelpDynamicActivity.this,CustomerCareActivity.class);
						startActivity(Page);
			            finish();
					break;
			 
				default:
					result = super.onKeyDown(keyCode, event);    			
				}
			} else {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					finish();
					break;
			 
				default:
					result = super.onKeyDown(keyCode, event);    			
				}
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
 
		return result;
	}  
	

  
	//---------Table1-------//
	private Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			// Sends CreateSR with the SCN and nickname from db1, the joined form text, a fixed
			// main type and the sub-type stored for the current request.
			try {
				ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo i = conMgr.getActiveNetworkInfo();
				if (i != null && i.isConnected()) 
				{
					SoapObject request1 = new SoapObject(NAMESPACE,METHOD_NAME2);
					// Here Added values in SoapObject which are we will be pass to actual WebService
					ArrayList<String> strSubTypeNew = sr1.GetSub_Type(sr.getSRId());
					strSub_Type = strSubTypeNew.get(0);
					strMain_Type = "DTH_SERVICE_ORDER";
					request1.addProperty("strRequestId", "1234");
					request1.addProperty("strSCN", db1.getScn());
					request1.addProperty("strNickName", db1.getnickname());
					request1.addProperty("strFreetxt",strFreeText);
					request1.addProperty("strType",strMain_Type);
					request1.addProperty("strSubType", strSub_Type);					
					request1.addProperty("strAppName", "Android1.4.7");
						
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					// With dotNet set, ksoap2 serializes the request in the form expected by .NET
					// asmx services.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request1);
					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					androidHttpTransport.call(SOAP_ACTION2, envelope);
					resultsRequestSOAP2 = (envelope.getResponse()).toString();
					
					// Parsing and the outcome run on the UI thread, because they show toasts and
					// start activities.
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() 
						{
							String xml = resultsRequestSOAP2;
				
							Document doc = parser.getDomElement(xml); // getting DOM element
							
							// Every Table1 row is checked. A reply with several rows can therefore
							// produce several toasts or error-page launches.
							NodeList nl = doc.getElementsByTagName(KEY_ITEM3);
							for (int i1 = 0; i1 < nl.getLength(); i1++) {
							Element e = (Element) nl.item(i1);
							String    resCode= parser.getValue(e, KEY_RESPONSECODE);
					
							
							// ResponseCode "1" marks failure. Its ResponseText becomes the message
							// on the error page.
							if(resCode.equals("1")){	
								Bundle basket = new Bundle();
								basket.putString("error",parser.getValue(e, KEY_RESPONSETEXT));
								Intent intent = new Intent(SelfHelpDynamicActivity.this,ErrorPageActivity.class);
								intent.putExtras(basket);
								startActivity(intent);
								finish();
							}
							else{
								 // Any other code counts as success, and the server's msgText is
								 // shown as a toast.
								 String strResponseText = parser.getValue(e, KEY_MSGTEXT);    
    						     MessageBox(strResponseText);
								}							
			                    }
							}
						});
                      }
					else {
						Toast.makeText(
								getApplicationContext(),
								"No internet connection",
								Toast.LENGTH_LONG).show();
					}

				}
				catch (Exception ex) {
					// Network, SOAP and list failures on this thread all lead to the same generic
					// error page.
					Bundle basket = new Bundle();
					basket.putString("error","Unknown Error");
					Intent intent = new Intent(SelfHelpDynamicActivity.this,ErrorPageActivity.class);
					intent.putExtras(basket);
					startActivity(intent);
					finish();
				}

			}
		};

    //-------------RequestToGetSRCreationDetailVersion5A1 ---------//
	private Runnable runnable3 = new Runnable() {
		@Override
		public void run() {
			try {
				ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo i = conMgr.getActiveNetworkInfo();
				if (i != null && i.isConnected()) 
				{
					// Requests the step definitions for the current service request. The same
					// sr.getSRId() value later selects which stored rows to show.
					SoapObject request1 = new SoapObject(NAMESPACE,METHOD_NAME1);					
					request1.addProperty("strSubsID",  db1.getScn());
					request1.addProperty("strNickName", db1.getnickname());
					request1.addProperty("strServiceRequestID", sr.getSRId());					
					request1.addProperty("strAppName",  "Android1.4.7");
						
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request1);
					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					androidHttpTransport.call(SOAP_ACTION, envelope);
					resultsRequestSOAP1 = (envelope.getResponse()).toString();
					
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() 
						{
							String xml = resultsRequestSOAP1;
				
							Document doc = parser.getDomElement(xml); // getting DOM element
							
							// Each Table element is checked on its own ResponseCode. Only "1"
							// sends the user to the error page.
							NodeList nl = doc.getElementsByTagName(KEY_ITEM);
							for (int i = 0; i < nl.getLength(); i++) {
							Element e = (Element) nl.item(i);
							String    responsecode= parser.getValue(e, KEY_ResponseCode2);
					
							
							if(!responsecode.equals("1")){
	                                                          
	                            // The store is cleared before refilling, so rows from an earlier
	                            // request do not mix with this reply.
	                            sr1.clearSRDb();
	                            
								// Every Table row is stored, not just row i. Because the clear
								// comes first, the store ends with one copy of the reply even when
								// the outer loop runs several times.
								for (int i1 = 0; i1 < nl.getLength(); i1++) {
	                                                          
	                                                         Element e1 = (Element) nl.item(i1);		
	                                                         
	                                                         sr1.AddServiceReqSteps(parser.getValue(e1, KEY_Main_Type), parser.getValue(e1, KEY_Sub_Type), parser.getValue(e1, KEY_Action_ID), 
	                                                         					parser.getValue(e1, KEY_Actions), parser.getValue(e1, KEY_Actions_Type),
	                                                         					parser.getValue(e1, KEY_Action_Param), parser.getValue(e1, KEY_ServiceRequestID));
										  }
                                        // create the Arraylist at once for whole values
                                         Reason11List = new ArrayList<String>();
					                     Reason21List = new ArrayList<String>();
					                     Reason31List = new ArrayList<String>();	
          
					                     strMainType = "DTH_SERVICE_ORDER";	
								         // Sub Type display
			                             ArrayList<String> strSubTypeNew = sr1.GetSub_Type(sr.getSRId());
			                             // no sub-type for this request in the answer: nothing to show
			                             if (strSubTypeNew.isEmpty()) {
			                            	 Bundle basket = new Bundle();
			                            	 basket.putString("error","Unknown Error");
			                            	 Intent intent = new Intent(SelfHelpDynamicActivity.this,ErrorPageActivity.class);
			                            	 intent.putExtras(basket);
			                            	 startActivity(intent);
			                            	 finish();
			                            	 return;
			                             }
			                             // Only the first stored sub-type is used. Actions, types
			                             // and parameters are then looked up by that sub-type.
			                             strSubType = strSubTypeNew.get(0);
			                             // Actions
			                             Reason11List = sr1.GetActions(strSubType);
			                             // Action types
			                             Reason21List = sr1.GetActions_Type(strSubType);
			                             // Type Param
			                             Reason31List = sr1.GetAction_Param(strSubType);
			                             // Show the fields matching each action type
			                             for (int j = 0; j < Reason11List.size(); j++)
			                             {
			                            	 String strAction = Reason11List.get(j);
			                            	 System.out.println(strAction);
			                            	 String strActnType = Reason21List.get(j);
			                            	 // For "TextviewPh", the action text becomes the
			                            	 // contact label and the empty input is shown. The
			                            	 // parameter is printed but not put into the field.
			                            	 if(strActnType.equals("TextviewPh"))
			                            	 {
			                            		 String strContact = Reason11List.get(j);
				                            	 String strContactDetail = Reason31List.get(j);
				                            	 System.out.println(strContactDetail);
				                            	 txtContactNO.setText(strContact);
				                            	 txtContactNO.setVisibility(View.VISIBLE);
				                            	 txtContactDeatil.setVisibility(View.VISIBLE);
			                            	 }
			                            	 // For "TextviewAltPh", the parameter is pre-filled as
			                            	 // the alternate number, which the user can edit.
			                            	 if(strActnType.equals("TextviewAltPh") || strActnType=="TextviewAltPh"){
					                           	 String strContactAlt = Reason11List.get(j);
					                           	 String strContactDetailAlt = Reason31List.get(j);
					                           	 txtAlterNO.setText(strContactAlt);
					                           	 txtAlterDeatil.setText(strContactDetailAlt);
					                           	 txtAlterNO.setVisibility(View.VISIBLE);
					                           	 txtAlterDeatil.setVisibility(View.VISIBLE);
			                            	 }
			                            	 
			                            	 // For "Textview", the action text labels the comment
			                            	 // box. The parameter is only printed.
			                            	 if(strActnType.equals("Textview"))
			                            	 {
			                           	 		 String strComment = Reason11List.get(j);
			                           	 		 String strCommentEdit = Reason31List.get(j);
			                           	 		 System.out.println(strCommentEdit);
			                           	 		txtComment.setText(strComment);
			                           	 		txtComment.setVisibility(View.VISIBLE);
			                           	 		editTextComment.setVisibility(View.VISIBLE);
			                            	 }
					                           // Any step, even one whose type matches none of the
					                           // three above, makes the submit button visible.
					                           btnSubmit1.setVisibility(View.VISIBLE);			                            
			                             }
								 }
							else{
								
								// On failure, the server's ResponseText is shown on the error page
								// and this screen closes.
								Bundle basket = new Bundle();
								basket.putString("error",parser.getValue(e, KEY_ResponseText2));
								Intent intent = new Intent(SelfHelpDynamicActivity.this,ErrorPageActivity.class);
								intent.putExtras(basket);
								startActivity(intent);
								finish();
							}							
			                    }
							}
						});
                      }
					else {
						// The toast is posted to the UI thread because this branch runs on the
						// worker thread.
						act.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										getApplicationContext(),
										"No internet connection",
										Toast.LENGTH_LONG).show();
							}
						});
					}

				}
				catch (Exception ex) {
					// Any failure on this thread, network or SOAP, opens the generic error page
					// and closes the activity.
					Bundle basket = new Bundle();
					basket.putString("error","Unknown Error");
					Intent intent = new Intent(SelfHelpDynamicActivity.this,ErrorPageActivity.class);
					intent.putExtras(basket);
					startActivity(intent);
					finish();
				}

			}
		};

	//----------------------------Progress Bar------------//
	private Runnable myThread = new Runnable() {		
		// Each message moves mProgressStatus up by 1 and pushes it to mProgress. The status
		// therefore changes only on the handler's thread.
		Handler myHandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				mProgressStatus = mProgressStatus + 1;				
				mProgress.setProgress(mProgressStatus);
			}
		};
		@Override
		public void run() {
			// One message is sent per second, so progress reaches 100 after about 100 seconds. The
			// loop stops once the handler has raised mProgressStatus to 100. Interrupts and other
			// throwables are swallowed, and the loop goes on.
			while (mProgressStatus < 100) {
				try {
					myHandle.sendMessage(myHandle.obtainMessage());
					Thread.sleep(1000);
				} catch (Throwable t) {
				}
			}
		}
	};
	//---------------end of progress bar---------//       
	  
}
