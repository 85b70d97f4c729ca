/*
 * Shows a subscriber's account balance screen and lets the user start a recharge from it. On
 * create it checks connectivity, shows the customer name, and starts two threads: a
 * once-per-second progress ticker and a background SOAP call to AccountInfo. The request takes the
 * subscriber id, BAN and nickname from local database helpers, and the XML reply is parsed on the
 * UI thread. If Table1 has a ResponseCode of "1", the user is sent to the error screen; otherwise
 * each Table2 row fills the balance, due date and recharge amount. The recharge amount is kept in
 * RechageAmount_transfer and handed to the recharge screen when the purchase button, which stays
 * disabled until data is shown, is pressed.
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
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AccountBalanceDetailsActivity extends Activity {

	XMLParser parser;
	DatabaseHelper db;
	CustomerDatabaseHelper chdb;
	PinDatabaseHelper pb;
	HomeDBHelper hdb;
	DBHelperAccountBalance DBAcc;
	String regId;
	Spinner ddlrequest;
	Spinner ddlretailer;
	String url;
	HashMap<String, String> map;
	// XML node keys
private static final String NAMESPACE = "http://tempuri.org/";
/**
 * Together, the endpoint, SOAP action and method name identify the single AccountInfo call that
 * runnable2 makes.
 */
private static final String URL2="https://203.0.113.10/MyAccount_TibcoAPI_WS_Phase6A_Dummy/Service.asmx";
private static final String SOAP_ACTION2="http://tempuri.org/AccountInfo";
private static final String METHOD_NAME2="AccountInfo";
private String resultsRequestSOAP2;
	/**
	 * KEY_ITEM and KEY_ITEM2 name the same Table2 node; only KEY_ITEM2 is read below.
	 */
	static final String KEY_ITEM = "Table2"; // parent node

	  static final String KEY_ACTIVATEDATE = "ActivationDate";
	  static final String KEY_AccountNumber = "AccountNumber_ID";
	  static final String KEY_CNAME = "CustomerName";
	  static final String KEY_STATUS = "Service_Status";  
	  static final String KEY_Warranty_Status_LOVs = "Warranty_Status_LOVs";
	  static final String KEY_ITEM1= "ResponseMessage";
	  static final String KEY_ITEM1_1= "Table1";
	  static final String KEY_DUE_DATE = "DUE_DATE";
	  static final String KEY_ResponseCode = "ResponseCode";
	  static final String KEY_ResponseText = "ResponseText";
	  static final String KEY_ResponseCode2 = "ResponseCode";
	  static final String KEY_ResponseText2 = "ResponseText";
	  static final String KEY_ITEM2= "Table2";
	  static final String KEY_RECHARGE_AMT = "RECHARGE_AMT";
	  static final String KEY_POINTS = "POINTS";
	  static final String KEY_CURRENT_BALANCE = "CURRENT_BALANCE";
	  /**
	   * RechageAmount_transfer is written by the UI-thread parse and read by the purchase click;
	   * as an instance field it stays null until a Table2 row has been parsed.
	   */
	  String CNAME, ACTIVATEDATE, Service_Status,  RTN, WarrantyStatus , scn , RechargeAmt , RechageAmount_transfer;
	  static final String KEY_RTN = "RTN1";
	  TextView txtName;
	  TextView txtAccountNumber;
	  TextView txtActivationDate;
	TextView txtRTN;
	TextView txtService_Status;
	  TextView txtWarranty_Status_LOVs;
	TextView txtSCN;
	TextView txtRechargeAmt, txtRechargeDueDate, txtCurrentBal;
	TextView txtRewardsPoint;
	TextView txt_scn;
	TextView txtServices_status_main;
	ImageButton ImgBtnInteractive,ImgBtnGuide,ImgBtnCinema,ImgBtnRemote,ImgBtnFaq,ImgBtnTroubleshoot;
	ImageButton btnFeedback,ImgReminder,ImgBtnMyAccount, btn_Purchase;
	Activity act;
	SCNDatabaseHelper ob;
	private ProgressBar mProgress;
	/**
	 * Counts ticks for the progress bar; only myHandle increments it, on the main thread.
	 */
	private int mProgressStatus = 0;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountdetails);
		try {
		
			ob = new SCNDatabaseHelper(this);
			pb = new PinDatabaseHelper(this);
			db = new DatabaseHelper(this);
			chdb = new CustomerDatabaseHelper(this);
			hdb = new HomeDBHelper(this);
			DBAcc = new DBHelperAccountBalance(this);
			// Without an active, connected network nothing is loaded and no views or listeners are
			// set up; only a toast is shown.
			ConnectivityManager conMgr = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo i = conMgr.getActiveNetworkInfo();
			if (i != null && i.isConnected()) {

	
		mProgress = (ProgressBar) findViewById(R.id.progressBarAcc);
			
			act = this;		
		TextView txtCname = (TextView) findViewById(R.id.txtCname);

		String CNAME = hdb.getCname();
		// Names longer than 15 characters are cut to their first 15 characters plus "..."; a
		// 20-character name therefore shows 15 characters followed by the ellipsis.
		if (CNAME.length() > 15) {
			txtCname.setText(CNAME.substring(0, 15).concat("..."));

		} else {
			txtCname.setText(CNAME);
		}
		

		
				// mProgress is already bound above, so the ticker's handler has a bar to update
				// from its first message.
				new Thread(myThread).start();
				// parser is created before thread2 starts, so it exists by the time runnable2
				// posts its parsing work to the UI thread.
				parser=new XMLParser();
	
			txt_scn=(TextView)findViewById(R.id.txt_scn);
			txtServices_status_main=(TextView)findViewById(R.id.txtServices_status_main);
			btn_Purchase=(ImageButton)findViewById(R.id.btnAccRecharge);
			txtCurrentBal=(TextView)findViewById(R.id.txtCurrentBal);
			txtRechargeDueDate=(TextView)findViewById(R.id.txtRechargeDueDate);
			txtRechargeAmt=(TextView)findViewById(R.id.txtRechargeAmt);
			
			mProgress.setVisibility(View.VISIBLE);
			// The button stays disabled until runnable2 has shown a Table2 row, so a click cannot
			// forward an amount that has not been parsed yet.
			btn_Purchase.setEnabled(false);
			
			Thread thread2 = new Thread(runnable2);
			thread2.start();
			
		// Connectivity is checked again at click time. The parsed recharge amount is forwarded
		// along with a marker telling the recharge screen it came from account balance, and then
		// this screen is finished.
		btn_Purchase.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConnectivityManager conMgr = (ConnectivityManager) AccountBalanceDetailsActivity.this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo i = conMgr.getActiveNetworkInfo();
				if (i != null && i.isConnected()) {
			String amount_bal;
			amount_bal=RechageAmount_transfer;
			Intent q = new Intent(AccountBalanceDetailsActivity.this,
					AccountRechargeActivity.class);
			q.putExtra("Amount_bal", amount_bal);
			q.putExtra("Check_Activity", "account_balance");
			startActivity(q);
			AccountBalanceDetailsActivity.this.finish();
				} else {
					Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				}
		}
		});
			} else {
				Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// Any exception during setup opens the error screen with a generic message when
			// online, and only shows a toast when offline.
			ConnectivityManager conMgr = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo i = conMgr.getActiveNetworkInfo();
			if (i != null && i.isConnected()) {
				Bundle basket = new Bundle();
				basket.putString("error", "Unknown Error");
	
				Intent q = new Intent(AccountBalanceDetailsActivity.this,
						ErrorPageActivity.class);
				q.putExtras(basket);
	
				AccountBalanceDetailsActivity.this.startActivity(q);
				AccountBalanceDetailsActivity.this.finish();
			} else {
				Toast.makeText(getApplicationContext(),"No internet connection", Toast.LENGTH_LONG).show();
			}
			
		}
    }
	  private Runnable myThread = new Runnable() {
			@Override
			public void run() {
				// Posts one message roughly every second until the handler has raised
				// mProgressStatus to 100, so the bar fills in about 100 seconds at most.
				while (mProgressStatus < 100) {
					// Update the progress bar
					
				try {
					myHandle.sendMessage(myHandle.obtainMessage());
					Thread.sleep(1000);
				}
				catch(Throwable t)
				{}
				
				}
			}
			// This field is initialised when the activity object is constructed on the main
			// thread. The no-argument Handler therefore binds to the main looper, and
			// handleMessage runs there.
			Handler myHandle = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					mProgressStatus++;
					mProgress.setProgress(mProgressStatus);
				}
			};
		};
		
		private Runnable runnable2 = new Runnable() {
			@Override
			public void run() {
				try {
					ConnectivityManager conMgr = (ConnectivityManager) AccountBalanceDetailsActivity.this
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo i = conMgr.getActiveNetworkInfo();
					if (i != null && i.isConnected()) {
						
					// This work runs off the main thread because HttpTransportSE.call blocks while
					// it waits for the network.
					SoapObject request2= new SoapObject(NAMESPACE,METHOD_NAME2);
					request2.addProperty("strSubsID",pb.getScn());
					request2.addProperty("strBAN_NO",chdb.getBAN());
					request2.addProperty("strNickName",pb.getnickname());
					request2.addProperty("strAppName","Android1.4.7");
					
		            SoapSerializationEnvelope envelope2 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		            // The dotNet flag makes ksoap2 shape the request the way an ASP.NET .asmx
		            // service expects.
		            envelope2.dotNet=true;
		            envelope2.setOutputSoapObject(request2);
		            
		            HttpTransportSE androidHttpTransport2 = new HttpTransportSE(URL2);
		            androidHttpTransport2.call(SOAP_ACTION2, envelope2);
		            
		            // The response's string form is stored in a field so the UI-thread runnable
		            // below can parse it as XML.
		            resultsRequestSOAP2 = envelope2.getResponse().toString();
		            
		            // Parsing and view updates are posted to the UI thread because views may only
		            // be changed there; act was set in onCreate before this thread started.
		            act.runOnUiThread(new Runnable() {
	         		   public void run() {
		            
		           String xml = resultsRequestSOAP2;

		           Document doc = parser.getDomElement(xml); // getting DOM element
		    
		           
		           NodeList nl1;
		           // Only the first Table1 element is read for the status code and text.
		           Element e0 = (Element) doc.getElementsByTagName(KEY_ITEM1_1).item(0);
			   		String ResponseCode2 = parser.getValue(e0,KEY_ResponseCode2);
			   		
			   			// A ResponseCode of "1" means the service reported an error: its
			   			// ResponseText is shown on the error screen and this screen closes. Any
			   			// other code falls through to reading the Table2 rows.
			   			if (ResponseCode2.equals("1")) 
			   			{
			   				Bundle basket = new Bundle();
							basket.putString("error",  parser.getValue(e0,KEY_ResponseText2));
							Intent q = new Intent(
									AccountBalanceDetailsActivity.this,
									ErrorPageActivity.class);
							q.putExtras(basket);
							startActivity(q);
							AccountBalanceDetailsActivity.this.finish();
								
			   			}
			   			else 
			   			{
				           nl1 = doc.getElementsByTagName(KEY_ITEM2); //"Table2"
				           // looping through all Table2 nodes
				           for (int j = 0; j < nl1.getLength(); j++) 
				           {
				        	   Element e = (Element) nl1.item(j);
				        	   String currentBalance1 = parser.getValue(e,KEY_CURRENT_BALANCE).toString();
				        	   txtRechargeDueDate.setText(parser.getValue(e,KEY_DUE_DATE).toString());
				        	  RechageAmount_transfer=parser.getValue(e,KEY_RECHARGE_AMT).toString();
				                  
				                   // An empty balance clears the view rather than showing a bare
				                   // prefix; a balance of "250" is shown as " Rs. 250".
				                   if(currentBalance1.equals("")){
				                	   txtCurrentBal.setText("");
				                   }else{
				                	 
				                	   txtCurrentBal.setText(" Rs. "+currentBalance1);
				                   }
				                   
				       
				                   // The recharge amount follows the same rule;
				                   // RechageAmount_transfer keeps the raw value without the
				                   // prefix, and that raw value is what the purchase click
				                   // forwards.
				                   if(RechageAmount_transfer.equals(""))  {
				  					 txtRechargeAmt.setText("");
				                   }
				                   
				                   else
				                   {
				                	   txtRechargeAmt.setText(" Rs. "+RechageAmount_transfer);
				                   }
				                   
				                   // The subscriber id and service status come from the local
				                   // helpers, not from the SOAP reply.
				                   txt_scn.setText(pb.getScn());
				                   txtServices_status_main.setText(chdb.getService_Status());
		    		               // Hiding the bar and enabling purchase here ties both to a
		    		               // Table2 row having been shown.
		    		               mProgress.setVisibility(View.INVISIBLE); 
		    		               btn_Purchase.setEnabled(true);
				           }
		   			} 
	         		   }
	         		   });
					} else {
						Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
					}
			}	catch(Exception e)
				{
				
				// Only failures while building or sending the request reach this handler.
				// Exceptions inside the posted UI runnable happen later on the main thread and are
				// not caught here.
				Bundle basket = new Bundle();
				basket.putString("error", "Unknown Error");
				Intent q=new Intent(AccountBalanceDetailsActivity.this,
						ErrorPageActivity.class);
				q.putExtras(basket);
		        startActivity(q);
		        AccountBalanceDetailsActivity.this.finish();
				
				}
			}
		};
	
	
	
/**
 * Both connectivity branches behave the same way: Back opens the customer home screen, finishes
 * this one, and consumes the event. Other keys, and any action that is not a key-down, go to the
 * default handling.
 */
public boolean onKeyDown(int keyCode, KeyEvent event) {

		
		boolean consumed = true;

		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			ConnectivityManager conMgr = (ConnectivityManager) AccountBalanceDetailsActivity.this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo i = conMgr.getActiveNetworkInfo();
			if (i != null && i.isConnected()) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				Intent q = new Intent(AccountBalanceDetailsActivity.this , CustomerHomeActivity.class);
				AccountBalanceDetailsActivity.this.startActivity(q);
				AccountBalanceDetailsActivity.this.finish();
				
				break;

			default:
				consumed = super.onKeyDown(keyCode, event);
				break;
			}
		}
			else {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					Intent q = new Intent(AccountBalanceDetailsActivity.this , CustomerHomeActivity.class);
					AccountBalanceDetailsActivity.this.startActivity(q);
					AccountBalanceDetailsActivity.this.finish();
					break;

				default:
					consumed = super.onKeyDown(keyCode, event);
					break;
				}
			}
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	
}
