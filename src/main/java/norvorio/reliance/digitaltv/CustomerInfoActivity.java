/*
 * Shows the customer's stored account details, all read from local helpers with no network
 * request. onCreate takes the header name from HomeDBHelper and the SCN from PinDatabaseHelper,
 * then fills each detail view from CustomerDatabaseHelper. The modify button checks connectivity
 * before showing a confirmation dialog, and checks again on Confirm before opening ModifyAccount.
 * Any setup exception opens ErrorPageActivity with "Unknown Error" when a network is active, and
 * otherwise only shows a toast. Back goes to CustomerHomeActivity when online, and simply finishes
 * when offline.
 */
package norvorio.reliance.digitaltv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

public class CustomerInfoActivity extends Activity{

	
	
	
	ImageButton ImgBtnInteractive,ImgBtnRemote,ImgBtnCinema,ImgBtnGuide,ImgBtnMyAccount,ImgBtnFaq,ImgBtnTroubleshoot,ImgReminder;
	SCNDatabaseHelper ob;
	DatabaseHelper db1;
	HomeDBHelper hdb;
	PinDatabaseHelper pb;
	
	
	/**
	 * Counts from 0 to 100. Only the handler in myThread increments it, and the loop in run()
	 * reads it to decide when to stop.
	 */
	private int mProgressStatus = 0;
	private ProgressBar mProgress;
	
	// Advances the progress bar once per second until it reaches 100
	private Runnable myThread = new Runnable() {
		// A no-argument Handler binds to the looper of the thread that constructs it. Because this
		// is a field initializer, that is the activity's thread, so handleMessage may touch
		// mProgress.
		Handler myHandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mProgressStatus++;
				mProgress.setProgress(mProgressStatus);
			}
		};

		@Override
		public void run() {
			while (mProgressStatus < 100) {
				// Every Throwable, including an interrupted sleep, is swallowed, so the loop keeps
				// posting until the count reaches 100.
				try {
					myHandle.sendMessage(myHandle.obtainMessage());
					Thread.sleep(1000);
				} catch (Throwable t) {
				}
			}
		}
	};
	
	
	String resultsRequestSOAP,resultsRequestSOAP2;
	ListView mainListView;
	ArrayAdapter<String> listAdapter;
	String scn,url;
	XMLParser parser;
	HashMap<String, String> map;
	ImageButton btnModify,btnFeedback;
	Activity act;
	
	TextView txtCname,txtName,txtRTN1,txtActivationDate,txtWarranty_Status_LOVs,txtService_Status;
	TextView txtAddressline_1,txtAddressline_2,txtEmailID,txtAlternateNo;
    TextView txtCustomer_AccountType,txtCity,txtPINCODE,txtState,txtCircleCode,txtAccountNumber,txtRTN2;
	
	Spinner ddlretailer;
	 
	CustomerDatabaseHelper db;
	
	
	String CNAME,RTN,ACTIVATEDATE,SERVICE_STATUS,WarrantyStatus,Addressline_1,Addressline_2,
	       EmailID,AlternateNo,Customer_AccountType,City,PINCODE,State,CircleCode,RTN2, regId;
	
	String strName,strRTN1,strAddressline_1,strAddressline_2,strEmailID,strAlternateNo,
	       strCity,strPINCODE,strState,strRTN2,strComment;
	
	/**
	 * Tag names for the Table2 customer record and the ResponseMessage code/text elements.
	 */
	static final String KEY_ITEM = "Table2"; // parent node
	static final String KEY_CNAME = "CustomerName";
	static final String KEY_RTN1 = "RTN1";
	static final String KEY_ACTIVATEDATE = "ActivationDate"; 
	static final String KEY_Warranty_Status_LOVs = "Warranty_Status_LOVs";
	static final String KEY_STATUS = "Service_Status";
	static final String KEY_Addressline_1 = "Addressline_1";
	static final String KEY_Addressline_2 = "Addressline_2";
	static final String KEY_EmailID = "EmailID";
	static final String KEY_AlternateNo = "AlternateNo";
	static final String KEY_Customer_AccountType = "Customer_AccountType";
	static final String KEY_City = "City";
	static final String KEY_PINCODE = "PINCODE";
	static final String KEY_State = "State";
	static final String KEY_CircleCode = "CircleCode";
	static final String KEY_AccountNumber = "AccountNumber_ID";
	static final String KEY_RTN2 = "RTN2";
	static final String KEY_ResponseCode = "ResponseCode";
	static final String KEY_ResponseText = "ResponseText";
	static final String KEY_ITEM1 = "ResponseMessage"; 
	static final String KEY_ResponseCode2 = "ResponseCode";
	static final String KEY_ResponseText2 = "ResponseText";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.custinfo);
		
		// Each helper gets this activity as its context. hdb supplies the header name, pb the SCN,
		// and db every detail field below.
		ob = new SCNDatabaseHelper(this);
		db = new CustomerDatabaseHelper(this);
		pb = new PinDatabaseHelper(this);
		db1 = new DatabaseHelper(this);
		hdb = new HomeDBHelper(this);
		try{
		
		mProgress = (ProgressBar)findViewById(R.id.progressBarHome);
 		
 		
        // If the header lookup fails, for example because getCname returns null and length()
        // throws, the error page opens and finish() is called. Execution still continues into the
        // detail setup, because finish() does not return from onCreate.
        try{
        	TextView txtCname = (TextView)findViewById(R.id.txtCname);
   	     TextView txtSCN = (TextView)findViewById(R.id.txtSCN);
        	
   	     
   	     
   	     String CNAME = hdb.getCname();
			
			
			// Names longer than 15 characters keep their first 15 and gain "...". A 20-character
			// name therefore shows as 18 characters.
			if(CNAME.length()>15)
			{
				CNAME=CNAME.substring(0,15).concat("...");
			
				txtCname.setText(CNAME);
			}else{
				txtCname.setText(CNAME);
			}
			
			String SCN = pb.getScn();
	    
			   txtSCN.setText(SCN);
        }catch(Exception e){
        	Bundle basket = new Bundle();
        	basket.putString("error", "Unknown Error");
        	Intent q = new Intent(CustomerInfoActivity.this,ErrorPageActivity.class);
        	q.putExtras(basket);
        	startActivity(q);
        	finish();
        	
        	
        }	
		
		
		// Name of the Customer
		txtName = (TextView)findViewById(R.id.txtName);
		// RTN1 of Customer
		txtRTN1 = (TextView)findViewById(R.id.txtRTN1);
		// Activation Date
		txtActivationDate = (TextView)findViewById(R.id.txtActivationDate);
		// Warranty Status
		txtWarranty_Status_LOVs = (TextView)findViewById(R.id.txtWarrantyStatus);
		// Customer Status
		txtService_Status = (TextView)findViewById(R.id.txtServiceStatus);
		// Address line 1
		txtAddressline_1 = (TextView)findViewById(R.id.txtAddress1);
		
		// Customer's Email Id
		txtEmailID = (TextView)findViewById(R.id.txtEmailID);
		// Customer's Alternate Number
		txtAlternateNo = (TextView)findViewById(R.id.txtAlternateNo);
		
		// Customer's city name
		txtCity = (TextView)findViewById(R.id.txtCity);
		// Customer's pinCode
		txtPINCODE = (TextView)findViewById(R.id.txtPincode);
		//  Customer's state
		txtState = (TextView)findViewById(R.id.txtState);
		// Customer's RTN2 details
		txtRTN2 = (TextView)findViewById(R.id.txtRTN2);
		
		
		
		act = this;
		parser = new XMLParser();
		
		
		// Reassigns the txtCname field to the txtName view. The header view found earlier was held
		// in a local variable of the same name, not in this field.
		txtCname = (TextView)findViewById(R.id.txtName);
		
		// Calling toString() on a null address line throws, and that exception reaches the outer
		// catch.
		strAddressline_1 = db.getAddressline1().toString();
		strAddressline_2 = db.getAddressline2().toString();
	
		txtName.setText(db.getCNAME());
		txtActivationDate.setText(db.getACTIVATEDATE());
		
		txtService_Status.setText(db.getService_Status());
		txtWarranty_Status_LOVs.setText(db.getWarrantyStatus());
		txtRTN1.setText(db.getRTN());
		// Both address lines share one view, separated by a newline.
		txtAddressline_1.setText(strAddressline_1+"\n"+strAddressline_2);
		 txtEmailID.setText(db.getEmailID());
		 txtAlternateNo.setText(db.getAlternateNo());
			
			
		      
		      
		       txtCity.setText(db.getCity());
			      txtPINCODE.setText(db.getPINCODE());
			      txtState.setText(db.getState());
			      txtRTN2.setText(db.getRTN2());
		
		
        	// The bar is hidden as soon as the details are set, since every value here is read
        	// synchronously.
        	mProgress.setVisibility(View.INVISIBLE);
         
	
		mProgress.setVisibility(View.INVISIBLE);
        	
    
		// One builder serves every tap. Each tap re-sets the title, message and buttons before
		// show(), which creates a new dialog each time.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		btnModify = (ImageButton)findViewById(R.id.btn_modify);
		btnModify.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				
				// Connectivity is checked here and again inside Confirm, so losing the network
				// while the dialog is open still blocks ModifyAccount.
				ConnectivityManager conMgr = (ConnectivityManager)getSystemService (Context.CONNECTIVITY_SERVICE);
   		     
   				NetworkInfo info = conMgr.getActiveNetworkInfo();
  			
  				if (info != null && info.isConnected()) {
				builder.setTitle("Confirmation");
	     		builder.setMessage("Change in your details shall reflect only after a confirmation call from our representative");
	     		builder.setPositiveButton("Confirm",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						 
						ConnectivityManager conMgr = (ConnectivityManager)getSystemService (Context.CONNECTIVITY_SERVICE);
		     		     
		     				NetworkInfo info = conMgr.getActiveNetworkInfo();
		    			
		    				if (info != null && info.isConnected()) {
						Intent q = new Intent(CustomerInfoActivity.this, ModifyAccount.class);
						startActivity(q);
		    				}else{
		    					
		    					dialog.cancel();
		    					
		    					Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
		    				}
					}
				});
                // Cancel always dismisses the dialog; the connectivity check only adds a toast
                // when offline.
                builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						ConnectivityManager conMgr = (ConnectivityManager)getSystemService (Context.CONNECTIVITY_SERVICE);
		     		     
		     				NetworkInfo info = conMgr.getActiveNetworkInfo();
		    			
		    				if (info != null && info.isConnected()) {
						dialog.cancel();
					}else{
						
						dialog.cancel();
						
						Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
					}
					}
				});
              
               builder.show();
        }
  				
  				else
				{
				
					Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();	
				}
			}
		});
		
		
		}
		
		catch(Exception e){
			// Every exception from the setup above lands here. The error page opens only when a
			// network is active; offline, the screen stays partly filled with just a toast.
			ConnectivityManager conMgr = (ConnectivityManager)getSystemService (Context.CONNECTIVITY_SERVICE);
  		     
			NetworkInfo info = conMgr.getActiveNetworkInfo();
		
			if (info != null && info.isConnected()) {
			
				Bundle basket = new Bundle();
				basket.putString("error", "Unknown Error");
	 			Intent q = new Intent(CustomerInfoActivity.this, ErrorPageActivity.class);
	 			q.putExtras(basket);
	 			startActivity(q);
				finish();}
			else{
				
				
				Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
	
	/**
	 * Only ACTION_DOWN events are inspected. Other actions, and any key other than back, fall
	 * through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			
			
			
			
			ConnectivityManager conMgr = (ConnectivityManager)getSystemService (Context.CONNECTIVITY_SERVICE);
  		     
			NetworkInfo info = conMgr.getActiveNetworkInfo();
			
			if (info != null && info.isConnected()) {
			
			switch (keyCode) {

			// Back explicitly restarts CustomerHomeActivity and finishes this screen, instead of
			// relying on the back stack.
			case KeyEvent.KEYCODE_BACK: {
				Intent q = new Intent(CustomerInfoActivity.this, CustomerHomeActivity.class);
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
				// Offline, back only finishes, so whatever activity is below in the stack is
				// shown.
				switch (keyCode) {

				case KeyEvent.KEYCODE_BACK: {
					finish();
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

			// Reached only when back was handled in either branch; returning true consumes the
			// event.
			return true;

	}
}
