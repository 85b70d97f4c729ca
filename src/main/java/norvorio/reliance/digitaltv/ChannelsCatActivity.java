/*
 * Shows the TV channels of one category, named by the "category" extra, either from the local
 * DatabaseHelper store or, when no categories are stored yet, by downloading categories and
 * channels over SOAP first. onCreate checks connectivity, fills the header, starts a progress
 * ticker and picks the path. The download runs in `runnable` on a worker thread, which leaves the
 * raw XML in `resultsRequestSOAP` and posts parsing, database writes and list binding to the UI
 * thread. Tapping a channel opens ProgramsActivity with the channel and category. Back returns to
 * GuideActivity when online.
 */
package norvorio.reliance.digitaltv;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

public class ChannelsCatActivity extends Activity{
	Activity act;
	DatabaseHelper ob;
	PinDatabaseHelper getSCNDB;
	HomeDBHelper hdb;
	ArrayList<String> channelList;
	TextView txtCat;
	String strCat;
	XMLParser parser ;
	LazyAdapter_channel adapter;
	ListView ChannelsListView;
	RelativeLayout mainLayout2;
	int stepcount = 0;
	ImageButton btnMenuList2;
	private ProgressBar mProgress;
	/**
	 * Raised by one for each message the ticker handler receives; the ticker loop stops once it
	 * reaches 100.
	 */
	private int mProgressStatus = 0;
	/**
	 * Written on the worker thread just before the UI-thread runnable that reads it is posted, so
	 * the parser always sees the latest response.
	 */
	private String resultsRequestSOAP;
	private static final String NAMESPACE 		= 	"http://tempuri.org/";
	private static final String URL 			= 	"https://203.0.113.10/Metadata_WS_Phase6A/metadata.asmx";
	private static final String METHOD_NAME = "GetNewCategoriesandChannels";
	/**
	 * The SOAP action is the namespace followed directly by the method name, with no separator
	 * added.
	 */
	private static final String SOAP_ACTION 	= 	NAMESPACE + METHOD_NAME;
	/**
	 * Tag names read from the response: each "Table" element is one channel row, and
	 * "ResponseMessage" carries the status code and text.
	 */
	static final String KEY_ITEM        =   "Table";
	static final String KEY_CHANNELNAME    =      "CHANNELNAME";
	static final String KEY_CHANNELUID     =      "CHANNELUID";
	static final String KEY_CATEGORY       =	  "CATEGORYNAME";
	static final String KEY_ITEM1 = "ResponseMessage";
	static final String KEY_ResponseCode = "ResponseCode";
	static final String KEY_ResponseText = "ResponseText";
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
		// The "category" extra is read here and again for the header below, outside the
		// connectivity check.
		Bundle gotBasket = getIntent().getExtras();
		
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		   NetworkInfo info = conMgr.getActiveNetworkInfo();

		         if (info != null && info.isConnected()) // connected to internet
		          {
		        	setContentView(R.layout.channelspage);
		        	act=this;
		     		ob = new DatabaseHelper(this);	 
		     		getSCNDB = new PinDatabaseHelper(this);
		     		
		     		hdb = new HomeDBHelper(this);
		     		TextView txtCname  = (TextView) findViewById(R.id.txtCname);
		     		String CNAME = hdb.getCname();
		     		// Names longer than 15 characters are cut. A 20-character name shows its first
		     		// 15 characters plus "...", 18 characters in all.
		     		if (CNAME.length()>15)
		     		{
		     		String newstr = CNAME.substring(0, 15).concat("...");
		     		txtCname.setText(newstr);
		     		}
		     		else
		     		{
		     			txtCname.setText(CNAME);
		     		}
		     		
		     		// ProgressBar
					mProgress = (ProgressBar) findViewById(R.id.progressBarchannel);	
					// The ticker runs on its own, separately from the data load, and only advances
					// the bar.
					new Thread(myThread).start();
		     		ChannelsListView = (ListView)findViewById(R.id.ChannelsListView);
		     		channelList=new ArrayList<String>();
		     		strCat = gotBasket.getString("category");
		     		// An empty category table is taken to mean the channel data has not been
		     		// downloaded yet, so the SOAP fetch runs instead of a local read.
		     		if(ob.getCategories().isEmpty())
		     		{
		     			parser = new XMLParser();
		     			mProgress.setVisibility(View.VISIBLE);
		     			// The network call must not run on the main thread, so it gets its own
		     			// worker thread.
		     			final Thread thread = new Thread(runnable);
		     			thread.start();			     			
		     		}
		     		else
		     		{
		     			// Cached path: channels for this category come straight from the database,
		     			// and the spinner is hidden at once.
		     			channelList = ob.getChannelsMap(strCat);
			     		adapter =new LazyAdapter_channel(this, channelList);
			     		ChannelsListView.setAdapter(adapter); 
			     		mProgress.setVisibility(View.INVISIBLE);
		     		}
		          }
		         else
 		         {
		        	 Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
 		         }
		
		// The breadcrumb header is set on both the online and offline paths.
		txtCat = (TextView) findViewById(R.id.txtCat);
	    txtCat.setText("Guide > "+gotBasket.getString("category").toString());
	    
		// `position` indexes `channelList`, the same list the adapter was built from, so the
		// tapped row and the extra passed on always match.
		ChannelsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
		    {
		    	ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	 		   NetworkInfo info = conMgr.getActiveNetworkInfo();

	 		   if (info != null && info.isConnected()) // connected to internet
	 			{
		    	Bundle basket = new Bundle();
    			basket.putString("channel" , channelList.get(position));
    			basket.putString("category" , strCat);
    			Intent intent = new Intent(ChannelsCatActivity.this, ProgramsActivity.class);
    			intent.putExtras(basket);
    			startActivity(intent);
	 			}
	 		else
	         	{
	     		Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
	         	}
		   }
		}
	); 
		
		
		}
		catch (Exception err) {
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	 		   NetworkInfo info = conMgr.getActiveNetworkInfo();

	 		         if (info != null && info.isConnected()) // connected to internet
	 		          {
	 		    	Bundle basket = new Bundle();
					basket.putString("error" , "Unknown Error");
					Intent intent = new Intent(ChannelsCatActivity.this, ErrorPageActivity.class);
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
	
	private Runnable runnable = new Runnable() {

		public void run() {
			
			try 
			{
	
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				   NetworkInfo info = conMgr.getActiveNetworkInfo();

				 if (info != null && info.isConnected()) // connected to internet
				  {
					 	SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		        		
				        // The subscriber number comes from PinDatabaseHelper and identifies the
				        // caller to the service.
				        request.addProperty("strSubsID", getSCNDB.getScn());
	   			        request.addProperty("strAppName", "Android1.4.7");
		        		
	   			        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	   			        // Switches ksoap2 to its .NET-style encoding for the asmx service.
	   			        envelope.dotNet = true;
	   			        envelope.setOutputSoapObject(request);
	   			        
	   			        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
	   			        androidHttpTransport.call(SOAP_ACTION, envelope);
	   			        // The response body is taken as one XML string for the DOM parser to read
	   			        // later on the UI thread.
	   			        resultsRequestSOAP = envelope.getResponse().toString();  
	   			         
	   			        
	   	     	// Parsing, database writes and view updates all run on the UI thread, because the
	   	     	// list, spinner and toast may only be touched there.
	   	     	act.runOnUiThread(new Runnable() {
			public void run() {
				final String xml = resultsRequestSOAP;
				System.out.println("check xml for chennal list...."+xml);
			final Document doc = parser.getDomElement(xml); // getting DOM element
			
			Element e1 = (Element) doc.getElementsByTagName(KEY_ITEM1).item(0);
			String respcode = parser.getValue(e1, KEY_ResponseCode); // getting the response code
			// A response code of "1" means failure and leads to the error page with the server's
			// text. Any other value, such as "0", is treated as success and the rows are stored.
			if(!respcode.equals("1"))
			{
			NodeList nl = doc.getElementsByTagName(KEY_ITEM);
			Toast.makeText(act, "Loading,please wait....", Toast.LENGTH_LONG).show();
			for (int i = 0; i < nl.getLength(); i++) 
			{
				
				Element e = (Element) nl.item(i);
				// Each row stores its channel name under its category name, so getChannelsMap can
				// later filter by category.
				ob.addChannel(parser.getValue(e, KEY_CHANNELNAME), parser.getValue(e,KEY_CATEGORY));
				// When CheckMyFavList returns true for this UID and name, the channel is added to
				// the favourites table with the flag "false".
				if (ob.CheckMyFavList(parser.getValue(e, KEY_CHANNELUID), parser.getValue(e, KEY_CHANNELNAME)))
				{
					ob.addMyFavChannel(parser.getValue(e, KEY_CHANNELUID), parser.getValue(e, KEY_CHANNELNAME),"false");
				}
	   			
			}
			
		// The list is re-read from the database and filtered to `strCat`, so only this category's
		// channels show even though every category was just stored.
		channelList = ob.getChannelsMap(strCat);
		adapter =new LazyAdapter_channel(act, channelList);
		ChannelsListView.setAdapter(adapter); 
		mProgress.setVisibility(View.INVISIBLE);
		
			}
			else
			{
				Bundle basket = new Bundle();
				basket.putString("error" , parser.getValue(e1, KEY_ResponseText));
				Intent intent = new Intent(ChannelsCatActivity.this, ErrorPageActivity.class);
				intent.putExtras(basket);
				startActivity(intent);
				finish();
			}
				} 
	   	     	});	 
	   	     	
	   	     	
				}
				else
		        {
		       	 // A toast must be shown from the UI thread, so the offline message is posted
		       	 // there from the worker.
		       	 act.runOnUiThread(new Runnable() { public void run() {
		       	 Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
		       	 } });
		        }
	   			
			}
			catch (Exception err) {
				
				// Runs on the worker thread, so any failure in the request ends this screen and
				// opens the error page with a generic message.
				Intent i = new Intent(ChannelsCatActivity.this, ErrorPageActivity.class);
				i.putExtra("error", "Unknown Error");
				startActivity(i);
				finish();
				
         } 
		}

	};
	
	private Runnable myThread = new Runnable() {
		// The Handler is created when the activity is built on the main thread, so handleMessage,
		// and with it the progress bar update, runs on the main looper.
		final Handler myHandle = new Handler() {
			public void handleMessage(Message msg) {

				mProgressStatus = mProgressStatus + 1;

				mProgress.setProgress(mProgressStatus);
			}

		};

		public void run() {

			// One message is sent each second, so the bar takes about 100 seconds to reach 100 and
			// end the loop.
			while (mProgressStatus < 100) {
				try {
					myHandle.sendMessage(myHandle.obtainMessage());
					Thread.sleep(1000);
				} catch (Exception e) {

				}

			}
		}
	};
	
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		
		// Only key-down events are handled here; key-up and other actions go to the default
		// handling.
		switch (event.getAction()) 
		{
		
		case KeyEvent.ACTION_DOWN:
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		   NetworkInfo info = conMgr.getActiveNetworkInfo();

		         if (info != null && info.isConnected()) // connected to internet
		          {
		        	    switch (keyCode) 
		    	        {
		    	        // When online, Back opens GuideActivity and finishes this screen, and
		    	        // returning true stops the default Back behaviour.
		    	        case KeyEvent.KEYCODE_BACK:
		    	        	Intent intent = new Intent(ChannelsCatActivity.this, GuideActivity.class);
		        			startActivity(intent);
		        			finish();
						
		    	         return true;
		    	        }
		          }
		         else
	         	{
	         	   switch (keyCode) 
	    	        {
	    	        case KeyEvent.KEYCODE_BACK:
	    	        	// When offline, Back only closes this screen, without opening the guide.
	    	        	finish();
	    	         return true;
	    	        }
	         	}
		   // Keys other than Back fall through to the default handling.
		   return super.onKeyDown(keyCode, event);
		}
		
		return super.onKeyDown(keyCode, event);
		
	}
	
		
	
}
