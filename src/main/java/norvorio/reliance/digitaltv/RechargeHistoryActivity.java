/*
 * Shows a subscriber's recharge (payment) history. On creation it checks connectivity, starts a
 * ticking progress animation and launches a worker thread. That thread calls the GetPaymentDetails
 * SOAP operation with the subscriber ID, account number and nickname read from the local database
 * helpers. The XML response is parsed on the UI thread: Table1 carries a response code and text,
 * and each Table2 element becomes one row map for the list adapter. A response code of "1", or a
 * failure during setup or the call, opens the error page and closes this screen, while pressing
 * Back returns to the customer home screen.
 */
package norvorio.reliance.digitaltv;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

public class RechargeHistoryActivity extends Activity {
	static final String KEY_ITEM33 = "Table2";
	// XML node keys
	static final String KEY_ITEM1 = "Table1"; // parent node
	static final String KEY_ResponseCode = "ResponseCode";
	static final String KEY_ResponseCode1 = "ResponseCode";
	static final String KEY_ResponseText = "ResponseText";
	static final String KEY_ResponseText1 = "ResponseText";
	static final String KEY_ITEM = "Table2"; // parent node
	static final String KEY_TransactionID = "TransactionID";
	static final String KEY_PaymentAmount = "PaymentAmount";
	static final String KEY_PaymentDate = "PaymentDate";
	static final String KEY_PaymentNo = "PaymentNo";	
	static final String _TransactionID = "TransactionID";
	static final String _PaymentAmount = "PaymentAmount";
	static final String _PaymentDate = "PaymentDate";
	static final String _PaymentNo = "PaymentNo";

	String EVENTNAME;
	String BEGINTIME;
	String ENDTIME;
	String DESCRIPTION;
	String DURATION;
	String TransactionID;
	String PaymentAmount;
	String PaymentDate;
	String PaymentNo;
	ArrayList<String> arrayTransactionID;
	ArrayList<String> arrayPaymentAmount;
	ArrayList<String> arrayPaymentDate;
	ArrayList<String> arrayPaymentNo;
	
	ArrayAdapter<String> eventAa;
	/**
	 * Built in onCreate over rechargesList, and attached to the ListView only after parsing,
	 * inside the UI-thread callback.
	 */
	LazyAdapterRechargeHistory adapter;
	// Hashmap for ListView
	ArrayList<HashMap<String, String>> rechargesList;
	
	// url to make request
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "https://203.0.113.10/MyAccount_TibcoAPI_WS_Phase6A_Dummy/Service.asmx";
	private static final String METHOD_NAME = "GetPaymentDetails";
	private static final String SOAP_ACTION = NAMESPACE+METHOD_NAME;
	/**
	 * Written by the worker thread before it posts the UI runnable that reads it, so the parser
	 * sees the stored response text.
	 */
	private String resultsRequestSOAP = null;
	
	ListView lv;
	Activity act;
	XMLParser parser;
	
	//***************** Progress Bar **********************************
	private ProgressBar mProgress;
	/**
	 * Raised by myHandle once per tick; myThread keeps posting ticks until it reaches 100, so the
	 * bar fills over roughly 100 seconds.
	 */
	private int mProgressStatus = 0;
	
	int stepcount=0;
	
	//XML node keys
	static final String KEY_STATUS = "Service_Status";        
    static final String KEY_CNAME = "CustomerName";
    static final String KEY_ACTIVATEDATE = "ActivationDate";
    static final String KEY_AccountNumber = "AccountNumber_ID";
    static final String KEY_ITEM3 = "ResponseMessage";
    static final String KEY_RTN = "RTN1";
    static final String KEY_Warranty_Status_LOVs = "Warranty_Status_LOVs";
 // url to make request
    private static final String NAMESPACE2 = "http://tempuri.org/";
    private static final String URL2 = "https://203.0.113.10/MyAccount_TibcoAPI_WS_Phase6A_Dummy/Service.asmx";
    private static final String METHOD_NAME2 = "CustandServiceInfo";
    private static final String SOAP_ACTION2 = NAMESPACE2+METHOD_NAME2;
    private String resultsRequestSOAP2 = null;
    String scn;
    private Spinner ddlretailer;
    
	SCNDatabaseHelper ob;
	PinDatabaseHelper pb;
	DatabaseHelper db;
	HomeDBHelper hdb;
	CustomerDatabaseHelper chdb;
	 TextView txtTransactionID;
	    TextView txtPaymentAmount;
	    TextView txtPaymentDate;
	    TextView txtPaymentNo;
	 /**
	  * Reassigned to a fresh map for every row, so rows already added to rechargesList keep their
	  * own values.
	  */
	 HashMap<String, String> map;
	 
	    TextView txtName, txtSCN, txtAccountNumber, txtActivationDate, txtService_Status, txtRTN, txtWarranty_Status_LOVs;
		ImageButton btnMenuList1;
		RelativeLayout mainLayout1;
	
	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	    
	    
		setContentView(R.layout.rechargehistory);
		
		// Any exception during setup, such as a database helper failure, sends the user to
		// ErrorPageActivity with a generic message and closes this screen.
		try
		{

		
		ob=new SCNDatabaseHelper(this);
		pb=new PinDatabaseHelper(this);
		db = new DatabaseHelper(this);
		hdb = new HomeDBHelper(this);
		chdb = new CustomerDatabaseHelper(this);	
		TextView txtCname = (TextView) findViewById(R.id.txtCname);

		String CNAME = hdb.getCname();
		// Names longer than 15 characters are cut to the first 15 and followed by three dots; a
		// 20-character name shows 15 characters plus "...".
		if (CNAME.length() > 15) 
		{
			txtCname.setText(CNAME.substring(0, 15).concat(".."
				+ 	"."));
		}	
		else 
		{
			txtCname.setText(CNAME);
		}
		
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = conMgr.getActiveNetworkInfo();
		
		// Without an active, connected network nothing is fetched; only a toast is shown and the
		// list stays empty.
		if (info != null && (info.isConnected()))
		{
			
			// Looked up before the ticking thread starts, because the handler calls setProgress on
			// this bar for every tick.
			mProgress = (ProgressBar) findViewById(R.id.progressBarRechargeH);
			new Thread(myThread).start();
			act=this;			
			parser = new XMLParser();
			
			new Thread(myThread).start();
			
			lv=(ListView)findViewById(R.id.RechrageListView);
			rechargesList = new ArrayList<HashMap<String, String>>();
			arrayTransactionID = new ArrayList<String>();
			arrayPaymentAmount = new ArrayList<String>();
			arrayPaymentDate = new ArrayList<String>();
			arrayPaymentNo = new ArrayList<String>();	
			
			mProgress.setVisibility(View.VISIBLE);
			
			// The SOAP call runs on a separate thread because Android does not allow network
			// access on the main thread; results come back through runOnUiThread.
			final Thread thread = new Thread(runnable);
			thread.start();
			
			adapter=new LazyAdapterRechargeHistory(act, rechargesList);			
			
		}
		else
		{
			Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
		}
		}catch(Exception ex)
		{
			Bundle basket = new Bundle();
			basket.putString("error", "Unknown Error");
			Intent q = new Intent(RechargeHistoryActivity.this, ErrorPageActivity.class);
			q.putExtras(basket);
			startActivity(q); 
			finish();
		}
		
	}
	/**
	 * Rechecks connectivity, sends the request and stores the raw response, then posts parsing and
	 * the list update to the UI thread, since views may only be changed there.
	 */
	private Runnable runnable = new Runnable()
	{
		public void run() 
		{
	   		try
			{
				
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo info = conMgr.getActiveNetworkInfo();
				
				if (info != null && (info.isConnected()))
				{
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
				    // The subscriber ID and nickname come from PinDatabaseHelper and the BAN from
				    // CustomerDatabaseHelper; strAppName is a fixed client tag sent with every
				    // request.
				    request.addProperty("strSubsID", pb.getScn());
				    request.addProperty("strBAN_NO", chdb.getBAN());
				    request.addProperty("strNickName", pb.getnickname());
				    request.addProperty("strAppName", "Android1.4.7");
				    
				    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				   
					// Makes ksoap2 write namespace-qualified parameters in the form an ASP.NET
					// .asmx service expects.
					envelope.dotNet = true;		
			
					envelope.setOutputSoapObject(request);
		
					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					androidHttpTransport.call(SOAP_ACTION, envelope);
					// getResponse returns the first value in the response body; its string form is
					// the XML that XMLParser turns into a DOM below.
					resultsRequestSOAP = envelope.getResponse().toString();
				
					act.runOnUiThread(new Runnable() 
					{
					    public void run() 
					    {
					    	mProgress.setVisibility(View.VISIBLE);
				    	  String xml = resultsRequestSOAP;
				    Document doc = parser.getDomElement(xml); // getting DOM element
				    NodeList nl1 = doc.getElementsByTagName(KEY_ITEM1);
					// Only the first Table1 element is read. Code "1" opens the error page with
					// the server's ResponseText, code "0" fills the list, and any other value
					// leaves the screen unchanged.
					Element e1 = (Element) nl1.item(0);
					String responsecode = parser.getValue(e1, KEY_ResponseCode);
					if(responsecode.equals("1"))
					{
						Bundle basket1 = new Bundle();
						basket1.putString("error",parser.getValue(e1, KEY_ResponseText));
						Intent q1 = new Intent(RechargeHistoryActivity.this, ErrorPageActivity.class);
						q1.putExtras(basket1);
						startActivity(q1); 
						finish();
					}
					else if (responsecode.equals("0"))
					{
						parser.getValue(e1, KEY_ResponseText);
					    NodeList nl = doc.getElementsByTagName(KEY_ITEM);
					    String strmsg = parser.getValue(e1, KEY_ResponseText);					    
					    // A success text other than the expected retrieval message is shown as a
					    // toast, and the Table2 rows are parsed either way.
					    if(strmsg.equals("Recharge history retrieved successfully") || strmsg=="Recharge history retrieved successfully")
					    {

						}
					    else
					    {
					    	MessageBox(parser.getValue(e1, KEY_ResponseText));
					    }  
					    // Each Table2 element becomes one map in response order; three Table2
					    // nodes give three list rows. The parallel array lists receive the same
					    // four values at the same index.
					    for (int i = 0; i < nl.getLength(); i++)
					    { 
					    	Element e = (Element) nl.item(i);
							map = new HashMap<String, String>();
							
									TransactionID = parser.getValue(e, KEY_TransactionID); 
									PaymentAmount = parser.getValue(e, KEY_PaymentAmount); 
									PaymentDate = parser.getValue(e, KEY_PaymentDate); 
									PaymentNo = parser.getValue(e, KEY_PaymentNo); 
								
							map.put("TransactionID",TransactionID);
							map.put("PaymentAmount",PaymentAmount);
							map.put("PaymentDate",PaymentDate);
							map.put("PaymentNo",PaymentNo);
							
							rechargesList.add(map);
							
							arrayTransactionID.add(TransactionID);
							arrayPaymentAmount.add(PaymentAmount);
							arrayPaymentDate.add(PaymentDate);
							arrayPaymentNo.add(PaymentNo);
						
							
				    	}
					    
					    // The adapter is set only after the loop, so the list shows all parsed
					    // rows together; then the progress bar is hidden.
					    lv.setAdapter(adapter);
					    mProgress.setVisibility(View.INVISIBLE);
					    
	   						
				    }
					    }
						});	
					
				}
				else
				{
					mProgress.setVisibility(View.INVISIBLE);
				 			Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				}
	
			}
			catch (Exception e) {
				// Catches failures of the SOAP call or of reading its response, such as a timeout,
				// and sends the user to the error page with a generic message.
				Bundle basket = new Bundle();
				basket.putString("error", "Unknown Error");
				Intent q = new Intent(RechargeHistoryActivity.this, ErrorPageActivity.class);
				q.putExtras(basket);
				startActivity(q); 
				finish();	
			}
		
			
		}
	
	};
	
	/** Advances the progress bar once per second until it reaches 100 */
	private Runnable myThread = new Runnable(){

		// Posts one empty message per second; each message raises the counter on the handler's
		// thread, so the bar advances one step per second. Interruptions and other throwables
		// during the sleep are ignored and the loop continues.
		public void run() {
			while (mProgressStatus < 100) {
				try {
					/*
					 * Now send message to handler and update UI
					 */
					myHandle.sendMessage(myHandle.obtainMessage());
					Thread.sleep(1000);
				} catch (Throwable t) {
				}
			}
		}

	};
	
	/** Set the view of progress bar according to the counter */
	private Handler myHandle = new Handler() {
		// The no-argument Handler binds to the looper of the thread that created it, which is the
		// main thread when the activity is constructed, so updating mProgress here is allowed.
		public void handleMessage(Message msg) {
			mProgressStatus++;
			/**
			 * Used for UI purpose. No use in controlling event generation in
			 * the application
			 */
			mProgress.setProgress(mProgressStatus);
		}

	};


	public void MessageBox(String message)
	{
		// Shows a long toast with the given text; here it shows server messages other than the
		// standard success text.
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	/**
	 * Only ACTION_DOWN events are handled. Back opens CustomerHomeActivity and finishes this
	 * screen whether or not the network is up. When offline, every key press shows a toast first,
	 * and keys other than Back fall through to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo info = conMgr.getActiveNetworkInfo();
			
			if (info != null && (info.isConnected()))
			{			
			switch (keyCode)
			{
		   		case KeyEvent.KEYCODE_BACK:   		
				Intent q = new Intent(RechargeHistoryActivity.this, CustomerHomeActivity.class);
				startActivity(q); 
				finish();
				return true;

			}
			}
			else
			{
				Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				switch (keyCode)
				{
			   		
				case KeyEvent.KEYCODE_BACK:   		
				Intent q = new Intent(RechargeHistoryActivity.this, CustomerHomeActivity.class);
				startActivity(q); 
				finish();
				return true;

				}
			}
			return super.onKeyDown(keyCode, event);
		}
		else
		{
		return super.onKeyDown(keyCode, event);
		}

	}
}
