/*
 * Lists pay-per-view cinema offers from a SOAP service. When online, onCreate clears the local
 * PPVDBHelper store, starts a progress ticker and runs `runnable` on a worker thread. The worker
 * leaves the XML in `resultsRequestSOAP` and posts a UI-thread step that stores each offer row,
 * reads all offers back and binds them to the list. Tapping an offer opens FeaturedPageActivity
 * with its name. Back returns to HomeActivity.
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
import android.widget.ArrayAdapter;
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

public class CinemaActivity extends Activity{

	DatabaseHelper db;
	Activity act;
	PPVDBHelper ob;
	ArrayList<String> offerList;
	ArrayAdapter<String> offerAa;
	TextView txt;
	PinDatabaseHelper getSCNDB;
	HomeDBHelper hdb;
	RelativeLayout mainLayoutCinema;
	int stepcount = 0;
	ListView OffersListView;
	ArrayList<String> OffImageList;
	ImageButton btnSearch;
	private ProgressBar mProgress;
	private int mProgressStatus = 0;
	LazyAdapter_PPVOff adapter;
	ImageButton btnMenuListCinema;
	/**
	 * Set by the worker thread before the UI-thread runnable that parses it is posted.
	 */
	private String resultsRequestSOAP;
	XMLParser parser;
	private static final String NAMESPACE 		= 	"http://tempuri.org/";
	private static final String URL 			= 	"https://203.0.113.10/RDTVVOD_WS_Phase6A/RDTVVOD.asmx";
	private static final String METHOD_NAME 	= 	"GetPPVOffers";
	private static final String SOAP_ACTION 	= 	NAMESPACE + METHOD_NAME;
	/**
	 * "Table" elements are offer rows, and "ResponseMessage" holds the status code and text.
	 */
	static final String KEY_ITEM    =   "Table";
	static final String KEY_OFFERNAME  =  "OfferName";
	static final String KEY_ImgSubPage = "ImgURLSubPageTop";
	static final String KEY_IMAGEHUBPAGE = "ImgURLHubPage";
	static final String KEY_Position = "Position";
	static final String KEY_OfferDetails = "OfferDetails";
	static final String KEY_Price = "Price";
	static final String KEY_ITEM1 = "ResponseMessage";
	static final String KEY_ResponseCode = "ResponseCode";
	static final String KEY_ResponseText = "ResponseText";
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout and database helpers are created before the try block, so a failure here is
		// not routed to the error page below.
		setContentView(R.layout.cinemapage);
		act=this;
		ob = new PPVDBHelper(this);
		db = new DatabaseHelper(this);
		hdb = new HomeDBHelper(this);
		try
		{
		getSCNDB = new PinDatabaseHelper(this);
		TextView txtCname  = (TextView) findViewById(R.id.txtCname);
		String CNAME = hdb.getCname();
		// Names longer than 15 characters are cut to their first 15 plus "...". A 16-character
		// name becomes 18 characters.
		if (CNAME.length()>15)
		{
		String newstr = CNAME.substring(0, 15).concat("...");
		txtCname.setText(newstr);
		}
		else
		{
			txtCname.setText(CNAME);
		}
		
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		   NetworkInfo info = conMgr.getActiveNetworkInfo();

		         if (info != null && info.isConnected()) // connected to internet
		        		          {
		    // ProgressBar
			mProgress = (ProgressBar) findViewById(R.id.progressBarCinema);	
			// The ticker only advances the bar once a second; it is not tied to the download.
			new Thread(myThread).start();
			// Offers from an earlier visit are wiped before the fetch starts, so nothing stale is
			// shown.
			ob.clearDb();
			OffersListView=(ListView)findViewById(R.id.OfferListView);
			offerList=new ArrayList<String>();
			parser = new XMLParser();
			// The SOAP call must run off the main thread.
			final Thread thread = new Thread(runnable);
			thread.start();
			
			
			
			// The list gets its adapter only after the download, so taps arrive only once
			// `offerList` holds the offers the adapter shows, and `position` lines up with them.
			OffersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			    {
			    	try 
			    	{
			    		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
					   NetworkInfo info = conMgr.getActiveNetworkInfo();

					         if (info != null && info.isConnected()) // connected to internet
					        		          {
					        	Bundle basket = new Bundle();
					        	// The offer name is the only key passed on; FeaturedPageActivity
					        	// receives only this name.
					        	basket.putString("OfferName" , offerList.get(position));
				    			
				    			Intent intent = new Intent(CinemaActivity.this, FeaturedPageActivity.class);
				    			intent.putExtras(basket);
				    			startActivity(intent);
					          }
					         else
				         	{
				         	   Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				         	}					      
				} catch (Exception err) 
				{
		
					// On any failure the screen restarts itself, which clears the store and
					// downloads the offers again.
					Intent i = new Intent(CinemaActivity.this, CinemaActivity.class);
					startActivity(i);
					finish();
				}
			    }
			}
		); 
			
			
		          }
		         else
		         {
		        	 Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
		         }
		
	   
		}
		catch (Exception err) {
			 // Setup failures go to the error page when online, or only show a toast when offline.
			 ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			 NetworkInfo info = conMgr.getActiveNetworkInfo();

			         if (info != null && info.isConnected()) // connected to internet
			          {
			    	Bundle basket = new Bundle();
					basket.putString("error" , "Unknown Error");
					Intent intent = new Intent(CinemaActivity.this, ErrorPageActivity.class);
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
	
	private Runnable myThread = new Runnable() {
		// Created on the main thread with the activity, so progress updates run on the main
		// looper.
		final Handler myHandle = new Handler() {
			public void handleMessage(Message msg) {
				mProgressStatus = mProgressStatus + 1;
				mProgress.setProgress(mProgressStatus);
			}
		};
		public void run() {
			// One tick per second, so the loop ends after about 100 seconds once the status
			// reaches 100.
			while (mProgressStatus < 100) {
				try {
					myHandle.sendMessage(myHandle.obtainMessage());
					Thread.sleep(1000);
				} catch (Throwable t) {

				}
			}
		}
	};
	
	private Runnable runnable = new Runnable() {
		public void run() {
			try 
			{
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				   NetworkInfo info = conMgr.getActiveNetworkInfo();

				         if (info != null && info.isConnected()) // connected to internet
				          {	 
					 	SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			       	    request.addProperty("strSubsID", getSCNDB.getScn());
			            request.addProperty("strTNumber", "123456");
			        	request.addProperty("strAppName", "Android1.4.7");
		        		
			            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			            // Uses ksoap2's .NET-style encoding for the asmx service.
			            envelope.dotNet = true;
			            envelope.setOutputSoapObject(request);
			        
			        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			        androidHttpTransport.call(SOAP_ACTION, envelope);
			        // The whole response is kept as one XML string for the UI-thread parser.
			        resultsRequestSOAP = envelope.getResponse().toString();
		        
				        System.out.print(resultsRequestSOAP);
			        	
			        	
			     
			        	// Parsing, database writes and view changes run on the UI thread, where
			        	// the list and spinner may be touched.
			        	act.runOnUiThread(new Runnable(){
			                @Override
			                public void run() {
			                	final String xml = resultsRequestSOAP;
			                final Document doc = parser.getDomElement(xml); // getting DOM element
			                Element e1 = (Element) doc.getElementsByTagName(KEY_ITEM1).item(0);
							String respcode = parser.getValue(e1, KEY_ResponseCode); // getting the response code
							// Response code "1" means failure and opens the error page with the
							// server's text. Any other code stores the rows.
							if(!respcode.equals("1"))
							{
			                NodeList nl = doc.getElementsByTagName(KEY_ITEM);
			                // The store is cleared again right before inserting, so it holds only
			                // this response's offers.
			                ob.clearDb();
			                for (int i = 0; i < nl.getLength(); i++) 
			                {
			                	Element e = (Element) nl.item(i);
			                
			                	// Six fields are stored per row in this order: hub image, sub-page
			                	// image, name, price, details and position.
			                	ob.addOffers(parser.getValue(e, KEY_IMAGEHUBPAGE),parser.getValue(e, KEY_ImgSubPage), parser.getValue(e, KEY_OFFERNAME),parser.getValue(e, KEY_Price),parser.getValue(e, KEY_OfferDetails),parser.getValue(e, KEY_Position));
			                }
			                
			                // The list is rebuilt from the database rather than from the DOM, so
			                // it shows whatever addOffers stored.
			                offerList = ob.getAllOffers();
					        adapter =new LazyAdapter_PPVOff(act, offerList);
					        OffersListView.setAdapter(adapter);
					        mProgress.setVisibility(View.INVISIBLE);
							}
							else
							{
								Bundle basket = new Bundle();
								basket.putString("error" , parser.getValue(e1, KEY_ResponseText));
								Intent intent = new Intent(CinemaActivity.this, ErrorPageActivity.class);
								intent.putExtras(basket);
								startActivity(intent);
								finish();
							}
			                }
			        	});
			        	
				          }
				         else
				         {
				        	// Toasts must come from the UI thread, so the offline message is
				        	// posted there.
				        	act.runOnUiThread(new Runnable() { public void run() {
				        	Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				        	} });
				         }
			        	
			}
			
			catch (Exception err) {
				// Runs on the worker thread, so a failed request ends this screen and shows the
				// error page.
				Intent i = new Intent(CinemaActivity.this, ErrorPageActivity.class);
				i.putExtra("error", "Unknown Error");
				startActivity(i);
				finish();
         } 
		}
};
	
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only key-down events are handled; all others go to the default handling.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				
				case KeyEvent.KEYCODE_HOME:
	                finish();
					return true;
				// Back always opens HomeActivity and finishes this screen, with no connectivity
				// check, and returning true stops the default Back behaviour.
				case KeyEvent.KEYCODE_BACK:
					Intent intent = new Intent(CinemaActivity.this, HomeActivity.class);
				startActivity(intent);
				finish();
				return true;

				}
				return super.onKeyDown(keyCode, event);
			}
			return super.onKeyDown(keyCode, event);
		}
		
		
}
