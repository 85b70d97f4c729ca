/*
 * Loads the customer's stored profile from local database helpers, shows it in editable fields,
 * checks the edits, and sends them to a SOAP web service on a background thread. onCreate checks
 * connectivity, fills the fields from CustomerDatabaseHelper and HomeDBHelper, and wires the
 * submit and reset buttons. Submit checks the name, primary number, address and optional email,
 * copies the field text into the str* fields, starts runnable2, then opens CustomerInfoActivity
 * and finishes. runnable2 reads those str* fields and posts the ModifyAccount request. It parses
 * the XML reply on the UI thread through act and parser, which onCreate sets. Any exception during
 * setup or sending leads to ErrorPageActivity with "Unknown Error".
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ModifyAccount extends Activity {
	// xml node keys
	static final String KEY_CNAME = "CustomerName";
	static final String KEY_Addressline_1 = "Addressline_1";
	static final String KEY_Addressline_2 = "Addressline_2";
	static final String KEY_City = "City";
	static final String KEY_State = "State";
	static final String KEY_PINCODE = "PINCODE";
	static final String KEY_EmailID = "EmailID";
	static final String KEY_AlternateNo = "AlternateNo";
	static final String KEY_Warranty_Status_LOVs = "Warranty_Status_LOVs";
	static final String KEY_ITEM = "Table2"; // parent node for repeatedly
												// occurred node
	static final String KEY_ResponseCode = "ResponseCode";
	static final String KEY_ResponseCode2 = "ResponseCode";
	static final String KEY_ResponseCode3 = "ResponseCode";
	static final String KEY_ResponseText = "ResponseText";
	static final String KEY_ResponseText2 = "ResponseText";
	static final String KEY_ResponseText3 = "ResponseText";
	/**
	 * KEY_ITEM1 names the element whose first occurrence holds ResponseCode and ResponseText in
	 * the ModifyAccount reply.
	 */
	static final String KEY_ITEM1 = "ResponseMessage";
	static final String KEY_ITEM2 = "ResponseMessage";
	static final String KEY_RTN1 = "RTN1";
	static final String KEY_RTN2 = "RTN2";
	static final String KEY_AccountNumber = "AccountNumber_ID";
	static final String KEY_CircleCode = "CircleCode";
	static final String KEY_STATUS = "Service_Status";
	static final String KEY_ACTIVATEDATE = "ActivationDate";
	static final String KEY_Customer_AccountType = "Customer_AccountType";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String METHOD_NAME = "CustandServiceInfo";
	/**
	 * Each SOAP action is the namespace plus the method name, so SOAP_ACTION2 is NAMESPACE
	 * followed by "ModifyAccount".
	 */
	private static final String SOAP_ACTION = NAMESPACE + METHOD_NAME;
	private static final String METHOD_NAME2 = "ModifyAccount";
	private static final String SOAP_ACTION2 = NAMESPACE + METHOD_NAME2;

	ImageButton btn_modify,ImgBtnCinema,ImgBtnTroubleshoot,ImgBtnGuide,ImgBtnFaq ;
	ImageButton btnFeedback,ImgBtnRemote,ImgBtnInteractive,ImgReminder,ImgBtnMyAccount;
	ImageButton btnResetModifyInfo;
	String EmailID, RTN,RTN2,AlternateNo, CNAME, Addressline_1, Addressline_2, CircleCode,
			City, State, PINCODE, WarrantyStatus,SERVICE_STATUS,Customer_AccountType;
	
	private Spinner ddlretailer;
	private ListView mainListView;
	private ArrayAdapter<String> listAdapter;
	String regId, scn, url;
	EditText txtAccountNumber, txtName, txtAddress, txtEmailID, txtAlternateNo,
			txtCircleCode,txtCustomer_AccountType,
			txtService_Status,txtRTN1,txtRTN2,txtActivationDate,txtWarranty_Status_LOVs,
			txtAddressline_1,txtAddressline_2,txtCity,txtState,txtPINCODE,txtComment;
	/**
	 * These hold values copied from the edit fields on submit, and runnable2 reads them later on
	 * its worker thread. strRTN1, strRTN2, strAlternateNo and the address parts are first set in
	 * onCreate from the database and are reused by the reset button.
	 */
	String strName,strEmailID,strAlternateNo,strRTN1,strRTN2,strAddressline_1,strAddressline_2,strState,
	strCity,strPINCODE,strComment;

	HashMap<String, String> map;
	XMLParser parser;
	SCNDatabaseHelper ob;
	CustomerDatabaseHelper db;
	PinDatabaseHelper pb;
	DatabaseHelper db1;
	HomeDBHelper hdb;
	Activity act;
	private ProgressBar mProgress;
	/**
	 * Counts progress ticks from 0 up to 100; handleMessage raises it and run polls it.
	 */
	private int mProgressStatus = 0;
	private String resultsRequestSOAP=null;
	private String resultsRequestSOAP2=null;
	private String resultsRequestSOAP3=null;
	 private static final String URL = "https://203.0.113.10/MyAccount_TibcoAPI_WS_Phase6A_Dummy/Service.asmx";
	    private static final String URL1="https://203.0.113.10/TroubleShooting_WS_Phase6A/TroubleShooting.asmx";	
	    
	    private Runnable myThread = new Runnable() {

			// A Handler built during field initialization binds to the looper of the thread that
			// constructs the activity, so handleMessage updates the bar on that thread. mProgress
			// must already be assigned in onCreate before the first message arrives.
			Handler myHandle = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					mProgressStatus = mProgressStatus + 1;
					mProgress.setProgress(mProgressStatus);
				}
			};

			@Override
			public void run() {
				// Each pass posts one message and sleeps one second, so reaching 100 takes about
				// 100 seconds. The loop ends only after handleMessage has raised the counter to
				// 100.
				while (mProgressStatus < 100) {
					try {
						myHandle.sendMessage(myHandle.obtainMessage());
						Thread.sleep(1000);
					} catch (Throwable t) {
					}
				}
			}
		};
	 
		// sends the modified account details to the web service
		private Runnable runnable2 = new Runnable() {
			public void run() {
				
				try{
					// Connectivity is checked again on the worker thread because the network can
					// drop between the button press and this run.
					ConnectivityManager conMgr = (ConnectivityManager) getSystemService (Context.CONNECTIVITY_SERVICE);
					NetworkInfo info = conMgr.getActiveNetworkInfo();
					if (info != null && info.isConnected()){
					
					SoapObject request2 = new SoapObject(NAMESPACE, METHOD_NAME2); 
					// The subscriber ID and nickname come from PinDatabaseHelper; the other values
					// come from the str* fields that submit sets. The email is read straight from
					// txtEmailID at send time, untrimmed, whereas the format check used the
					// trimmed text.
					request2.addProperty("strSubsID", pb.getScn()); 
					request2.addProperty("strName", strName);  
					request2.addProperty("strRTN1", strRTN1);
					request2.addProperty("strRTN2", strRTN2);
					request2.addProperty("strAddressline_1", strAddressline_1);
				
					request2.addProperty("strAlternateNo", strAlternateNo);
				
					request2.addProperty("strEmailID",txtEmailID.getText().toString());
					request2.addProperty("strNickName",pb.getnickname());
					request2.addProperty("strAppName", "Android1.4.7");
					SoapSerializationEnvelope envelope2 = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
					// With dotNet set, ksoap2 serializes the request in the form expected by
					// ASP.NET .asmx services.
					envelope2.dotNet = true;
					envelope2.setOutputSoapObject(request2);
					// This request goes to URL1, not URL.
					HttpTransportSE androidHttpTransport2 = new HttpTransportSE(URL1);
					androidHttpTransport2.call(SOAP_ACTION2, envelope2);
					// getResponse gives the service's return value, whose string form is an XML
					// document parsed below.
					resultsRequestSOAP2 = envelope2.getResponse().toString();
					System.out.print(resultsRequestSOAP2);
					
					// Parsing and any Toast or activity switch run on the UI thread through act,
					// which onCreate sets before any submit can start this runnable.
					act.runOnUiThread(new Runnable() {
						public void run() {

							String xml = resultsRequestSOAP2;
							Document doc = parser.getDomElement(xml);
							NodeList nl = doc.getElementsByTagName(KEY_ITEM1);
							Element e = (Element) nl.item(0);
							// A ResponseCode of "1" sends its ResponseText to ErrorPageActivity
							// under "error" and finishes this screen. Any other code shows
							// ResponseText as a Toast.
							if(parser.getValue(e, KEY_ResponseCode).equals("1"))
							{
								Bundle basket = new Bundle();
								basket.putString("error", parser.getValue(e, KEY_ResponseText));
								Intent q = new Intent( ModifyAccount.this,  ErrorPageActivity.class);
		    			      		q.putExtras(basket);
		    			      		startActivity(q);
		    			      		ModifyAccount.this.finish();
							}
							else
							{
							MessageBox(parser.getValue(e, KEY_ResponseText));
							}}});
					
					
					
				}else{
					Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				}}catch(Exception e){
				
					// Catches failures in the connectivity check, request building or SOAP call.
					// Exceptions inside the posted UI runnable are not caught here, because that
					// code runs later on another thread.
					Intent q = new Intent( ModifyAccount.this,  ErrorPageActivity.class);
					q.putExtra("error", "Unknown Error");
    			      startActivity(q);
    			      ModifyAccount.this.finish();
				}
			
			}

			
		};

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.modifyaccount);
		// All setup is inside one try, so any exception while reading the databases or finding
		// views sends the user to the error page.
		try
		{
			ob = new SCNDatabaseHelper(this);
			db = new CustomerDatabaseHelper(this);
			pb=new PinDatabaseHelper(this);
			db1 = new DatabaseHelper(this);
			hdb=new HomeDBHelper(this);
	
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService (Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMgr.getActiveNetworkInfo();
			// Without a connection only a Toast is shown and no button listeners are attached.
			if (info != null && info.isConnected()){
			mProgress = (ProgressBar) findViewById(R.id.progressBarHome);
			TextView txtCname = (TextView) findViewById(R.id.txtCname);
			TextView txtSCN = (TextView) findViewById(R.id.txtSCN);
	        
			String CNAME = hdb.getCname();
			// Names longer than 15 characters are cut to 15 and get "...", so a 20-character name
			// shows as 18 characters in all.
			if(CNAME.length()>15){
				CNAME=CNAME.substring(0, 15).concat("...");
				txtCname.setText(CNAME);
				}
				else{
			txtCname.setText(CNAME);}
			
			txtName = (EditText)findViewById(R.id.txtName);
            txtRTN1 = (EditText)findViewById(R.id.txtRTN1);
            txtRTN2 = (EditText)findViewById(R.id.txtRTN2);
            txtAddress = (EditText)findViewById(R.id.txtAddress);
            txtEmailID = (EditText)findViewById(R.id.txtEmailID);
            txtAlternateNo = (EditText)findViewById(R.id.txtAlternateNo);
            txtName.setText(db.getCNAME());
            txtEmailID.setText(db.getEmailID());
            strRTN1=db.getRTN();
            strRTN2=db.getRTN2();
		    strAlternateNo=db.getAlternateNo();
			// keep only the last 10 digits of the stored numbers (all of a shorter one)
			if(strRTN1.length()>0)
				{
            	// For example, "+919876543210" has 13 characters, so substring(3) leaves
            	// "9876543210". A 7-character value gives Math.max(0, -3) = 0 and stays whole.
            	strRTN1=strRTN1.substring(Math.max(0, strRTN1.length() - 10));
            	txtRTN1.setText(strRTN1);
				}
			if(strRTN2.length()>0)
			{
				strRTN2=strRTN2.substring(Math.max(0, strRTN2.length() - 10));
				txtRTN2.setText(strRTN2);
			}
			if(strAlternateNo.length()>0){
			strAlternateNo=strAlternateNo.substring(Math.max(0, strAlternateNo.length() - 10));
			txtAlternateNo.setText(strAlternateNo);
			}
		    strAddressline_1=db.getAddressline1().toString();
			strAddressline_2=db.getAddressline2().toString();
			strCity=db.getCity().toString();
			strPINCODE=db.getPINCODE().toString();
			strState=db.getState().toString();
		    // The address lines, state, city and pincode are joined into one multiline field. On
		    // submit, that whole text, labels included, is sent as strAddressline_1.
		    txtAddress.setText(strAddressline_1+"\n"+strAddressline_2+"\n"+"State: "+strState+"\n"+"City: "+ strCity+"\n"+"Pincode: "+strPINCODE);   
			            

		// act and parser must be set here, because runnable2's UI callback depends on both.
		act = this;
		parser = new XMLParser();
		
		mProgress.setVisibility(View.INVISIBLE);
		btn_modify = (ImageButton) findViewById(R.id.btnSubmitModifyInfo);
		btn_modify.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService (Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = conMgr.getActiveNetworkInfo();
				if (info != null && info.isConnected()){
				
				// Checks run in order and stop at the first failure: a non-empty name, then a
				// primary number of at least 10 characters, then a non-empty address.
				if (txtName.getText().length() < 1) {
					MessageBox("Please enter your name..");
				} else if (txtRTN1.getText().length() < 10) {
					MessageBox("Please enter your correct mobile number.");
				} else if (txtAddress.getText().length() < 1) {
					MessageBox("Please enter your correct Address.");
				} 
				
				else{
					
					strName=txtName.getText().toString();
					strAlternateNo=txtAlternateNo.getText().toString();
					strRTN1=txtRTN1.getText().toString();
					strRTN2=txtRTN2.getText().toString();
					// Only this one combined address text is captured; strAddressline_2, strCity,
					// strState and strPINCODE keep the values read in onCreate.
					strAddressline_1=txtAddress.getText().toString();
					
					strEmailID=txtEmailID.getText().toString().trim();
					System.out.println("strEmailID___________________**"+ txtEmailID.getText().toString() );
					// An empty email skips the format check. Both branches start runnable2 and
					// finish at once without waiting, so the service reply is handled after this
					// screen has been left.
					if(txtEmailID.getText().length()==0){
						// send the update in the background and go back to the account info screen
						Thread thread = new Thread(runnable2);
						  thread.start();
						        Intent q = new Intent(ModifyAccount.this, CustomerInfoActivity.class);
						        
						        startActivity(q);
					        
					        ModifyAccount.this.finish();
					}
					else{
					// The format is checked on the trimmed text, so leading or trailing spaces
					// alone do not cause a rejection.
					boolean checkMail=isEmailValid(txtEmailID.getText().toString().trim());
					if(checkMail==false){
						Toast.makeText(ModifyAccount.this, "Please Enter correct Email ID.", Toast.LENGTH_LONG).show();
					}
					else{
					
					Thread thread = new Thread(runnable2);
					  thread.start();
					        Intent q = new Intent(ModifyAccount.this, CustomerInfoActivity.class);
					        
					        startActivity(q);
					        
					        ModifyAccount.this.finish();
										}
					}
				
				}
				}else{
					Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		
		btnResetModifyInfo = (ImageButton) findViewById(R.id.btnResetModifyInfo);
		btnResetModifyInfo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService (Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = conMgr.getActiveNetworkInfo();
				if (info != null && info.isConnected()){
				
				// Name and email are reloaded from the database. The numbers and address come from
				// the str* values captured in onCreate, already cut to their last 10 digits.
				txtName.setText(db.getCNAME());
				txtRTN1.setText(strRTN1);
				txtAddress.setText(strAddressline_1+"\n"+strAddressline_2+"\n"+"State: "+strState+"\n"+"City: "+ strCity+"\n"+"Pincode: "+strPINCODE);
				txtEmailID.setText(db.getEmailID());
				txtAlternateNo.setText(strAlternateNo);
				txtRTN2.setText(strRTN2);
				MessageBox("Account details are reset.You can modify the details.");
				}else{
					Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				}
			}
		});
		}
		else{
			Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
		}
		}catch(Exception e)
		{
			Bundle basket = new Bundle();
			basket.putString("error", "Unknown Error");
			Intent q = new Intent( ModifyAccount.this,  ErrorPageActivity.class);
	      		q.putExtras(basket);
	      		startActivity(q);
	      		ModifyAccount.this.finish();
		}

	}


	/**
	 * Shows the message as a long Toast; runnable2 calls it from the UI thread.
	 */
	protected void MessageBox(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	/**
	 * Back is handled on key-down: it opens CustomerInfoActivity and finishes this screen, and
	 * returning true stops the default back handling. Other keys and actions fall through to
	 * super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 switch (event.getAction()) {
     case KeyEvent.ACTION_DOWN:
         switch (keyCode) {
         case KeyEvent.KEYCODE_BACK:
        	 Intent q = new Intent( ModifyAccount.this,  CustomerInfoActivity.class);
    		 startActivity(q);
    		 ModifyAccount.this.finish();
         	 return true;  
         
         }
         break;
     }
     return super.onKeyDown(keyCode, event);
 }
	 public static boolean isEmailValid(String email) {
	        boolean isValid = false;

	        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
	        CharSequence inputStr = email;

	        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
	        Matcher matcher = pattern.matcher(inputStr);
	        // matches() must cover the whole string, so trailing text after the final letters
	        // fails the check.
	        if (matcher.matches()) {
	            isValid = true;
	        }
	        return isValid;
	    }
}
