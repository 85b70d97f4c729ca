/*
 * Shows FAQs for a set-top-box service in two steps, both fetched over SOAP. Picking a category
 * type starts runnable2, which asks the GetCategoryFAQsMaster service for that type's categories.
 * It stores them in the FAQCatType table of FaqDataBaseHelper and fills the second spinner from
 * that table. Picking a category there starts runnable, which asks GetCategoryFAQsDetails for the
 * questions and answers and binds them to the list view. Each network call runs on a worker thread
 * and hands the parsed XML work back to the UI thread through act.runOnUiThread. A second thread
 * advances the progress bar once a second while a load is running.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class FaqActivity  extends Activity {
	
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL =   "https://203.0.113.10/TroubleShooting_WS_Phase6A/TroubleShooting.asmx";
	
	private static final String METHOD_NAME = "GetCategoryFAQsDetails";	
	/**
	 * The SOAP action is the namespace followed directly by the method name. This matches the
	 * dotNet envelopes built in the two runnables.
	 */
	private static final String SOAP_ACTION = NAMESPACE+METHOD_NAME;
	/**
	 * Raw category-list response, written by runnable2 on its worker thread and read by the UI
	 * task that runnable2 posts. The field has to outlive the worker's stack frame for that
	 * hand-off to work.
	 */
	private String resultsRequestSOAP = null;
	
	private static final String METHOD_NAME2 = "GetCategoryFAQsMaster";	
	private static final String SOAP_ACTION2 = NAMESPACE+METHOD_NAME2;
	/**
	 * Raw question-and-answer response, used in the same way by runnable and the UI task it posts.
	 */
	private String resultsRequestSOAP2 = null;
	
	private ProgressBar mProgress;
	/**
	 * Progress counter shared by every progress thread. It is incremented only on the UI thread by
	 * myHandle, and the loop stops once the counter reaches 100.
	 */
	private int mProgressStatus = 0;
	
	/**
	 * Tag names passed to XMLParser.getValue and getElementsByTagName. Several constants name the
	 * same tag: Table, ResponseCode, Question and Answer each appear twice.
	 */
	static final String KEY_QUESTION = "Question";
	static final String KEY_ANSWER = "Answer";	
	static final String KEY_CategoryType = "CategoryType";
	static final String KEY_CategoryID = "CategoryID";
	static final String KEY_CategoryName = "CategoryName";
	static final String KEY_ResponseCode2 = "ResponseCode";
	static final String KEY_ITEM2 = "Table";//reference

	static final String KEY_QUSTIONID="QuestionID";
	static final String KEY_ResponseCode="ResponseCode";
	static final String KEY_ResponseText="ResponseText";
	static final String KEY_ResponseMessage="ResponseMessage";
	static final String KEY_ITEM1 = "ResponseMessage";//child node
	static final String KEY_ITEM = "Table";//reference
	static final String Question="Question"; //child node
	static final String Answer="Answer"; //child node
	static final String QuestionID="QuestionID"; //child node
	
	/**
	 * The activity itself, reached from the worker threads for runOnUiThread and used as the list
	 * adapter's context.
	 */
	Activity act;
	
	Spinner  ddlFaqCat,ddlFaqCatType;
	ListView lv;
	/**
	 * Rows shown in the list view. Each map holds a numbered question under KEY_QUESTION and a
	 * cleaned answer under KEY_ANSWER. The list is cleared and refilled on every FAQ load.
	 */
	ArrayList<HashMap<String, String>> FAQList;
	ArrayList<String> faqList;
	HashMap<String, String> map1;
	/**
	 * defineway holds the "Key" extra of the starting intent. catType and category hold the
	 * current spinner selections, which are sent as request parameters.
	 */
	String defineway,catType,category,SCN,CatName;
	LazyAdapter_FAQ adapter;
	XMLParser parser;
	HomeDBHelper hdb;
	FaqDataBaseHelper faq;
	ArrayAdapter<String> FAQAa;
	TroubleShootingDBHelper FAQsdb;
	DatabaseHelper db;
	PinDatabaseHelper getSCNDB;
	
	
	RelativeLayout mainLayout1;
	ImageButton btnMenuList1;
	
	int stepcount=0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faqspage);
		
		try
		{
		// Every setup step is inside one try, so a failure anywhere sends the user to the error
		// page, or shows a toast when offline. Any listeners attached before the failure stay in
		// place.
		act=this;
		db=new DatabaseHelper(this);
		getSCNDB=new PinDatabaseHelper(this);
		hdb=new HomeDBHelper(this);
		faq=new FaqDataBaseHelper(this);
		
		final TextView txtCname = (TextView)findViewById(R.id.txtCname);
		String CNAME = hdb.getCname();	
		// Names longer than 15 characters are cut to 15 and given "..." at the end. A 20-character
		// name is shown as 18 characters. A null name throws, and the catch below handles it.
		if (CNAME.length()> 15) {
			txtCname.setText(CNAME.substring(0, 15).concat("..."));			
		}
		else{
			txtCname.setText(CNAME);
		}
		
		//////////////////////////Progress Bar////////////////////////
		mProgress = (ProgressBar) findViewById(R.id.progressBarfaq);
		// The bar stays hidden until a spinner selection starts a load. It is hidden again only
		// when the FAQ list has been bound.
		mProgress.setVisibility(View.INVISIBLE);	
		
		ddlFaqCatType = (Spinner) findViewById(R.id.ddlFaqCatType);
		ddlFaqCat = (Spinner) findViewById(R.id.ddlFaqCat);
		
		// The category types are fixed in the app, and their text is sent unchanged as
		// strCategoryType.
		ArrayList<String> ddlarr = new ArrayList<String>();
		ddlarr.add("Application Related");
		ddlarr.add("SD Set Top Box");
		ddlarr.add("HD Set Top Box");
		ddlarr.add("HD DVR");
		ArrayAdapter<String> ddladapter;
		ddladapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, ddlarr);
		ddladapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ddlFaqCatType.setAdapter(ddladapter);
		
		category="";
		// Initial value only. The first selection event from ddlFaqCatType overwrites it with the
		// chosen item's text.
		catType="SD Set Top Box";
		
		// The SCN comes from PinDatabaseHelper. When it is null or empty, both runnables replace
		// it with a fixed twelve-digit value before sending.
		SCN=getSCNDB.getScn();
		parser = new XMLParser();
		
     	
		// A change of category type reloads the category list. Nothing is updated when there is no
		// active connection, so catType keeps its previous value.
		ddlFaqCatType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, final View arg1,
			final int arg2, long arg3) {
				
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);	
				NetworkInfo info = conMgr.getActiveNetworkInfo();
				if (info != null && info.isConnected()){
					catType=arg0.getItemAtPosition(arg2).toString();
					Toast.makeText(FaqActivity.this, "Loading FAQ..", Toast.LENGTH_LONG).show();
					mProgress.setVisibility(View.VISIBLE);	
					// Two threads start together: the progress ticker and the category request.
					// Nothing ties their lifetimes to each other.
					new Thread(myThread).start();
					Thread t=new Thread(runnable2);
					t.start();			
				}else {
					Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		// This fires when the user picks a category from the list that runnable2 put into this
		// spinner. It then loads that category's questions for the current catType.
		ddlFaqCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, final View arg1,
			final int arg2, long arg3) {
				
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);	
				NetworkInfo info = conMgr.getActiveNetworkInfo();
				if (info != null && info.isConnected()){
					category=arg0.getItemAtPosition(arg2).toString();
					Toast.makeText(FaqActivity.this, "Loading FAQ..", Toast.LENGTH_LONG).show();
					mProgress.setVisibility(View.VISIBLE);	
					new Thread(myThread).start();
					// The FAQ request reads catType and category when it runs, so it uses whatever
					// values both spinners hold at that moment.
					Thread t1=new Thread(runnable);
					t1.start();
				}else{
					Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		
		
		lv=(ListView)findViewById(R.id.faqListView);
		Bundle keyValue=getIntent().getExtras();
		// If the intent carries no extras, keyValue is null and this line throws into the catch
		// below. defineway then stays null.
		defineway=keyValue.getString("Key");
		//Menu alert
		btnMenuList1 = (ImageButton)findViewById(R.id.btnMenufaq);
		FAQList = new ArrayList<HashMap<String, String>>();
		
		}
		catch(Exception e)
		{		
			// The error page opens only when a network is connected. When offline, the activity
			// stays open with whatever setup finished before the exception.
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMgr.getActiveNetworkInfo();
			if (info != null && info.isConnected()){
				Bundle basket = new Bundle();
				basket.putString("error", "Unknown Error");
				Intent q = new Intent(FaqActivity.this, ErrorPageActivity.class);
				q.putExtras(basket);
				startActivity(q);
				finish();
			}else{ 
				Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Back is handled only while a network is connected. If defineway contains "true" it goes
		// to NotACustActivity, otherwise to HomeActivity, and this activity finishes. When
		// offline, a toast is shown and the key goes on to the default handling.
		if(event.getAction() == KeyEvent.ACTION_DOWN){
		ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conMgr.getActiveNetworkInfo();
		if (info != null && info.isConnected()){		 
			switch(keyCode)
				{
					case KeyEvent.KEYCODE_BACK:
						if(defineway.contains("true"))
						{
							Intent q = new Intent(FaqActivity.this, NotACustActivity.class);
							startActivity(q);
							finish();
						}
						else
						{
							Intent q = new Intent(FaqActivity.this, HomeActivity.class);
							startActivity(q);
							finish();
						}				
					return true;
		
				}		 
				
		}else 
			Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
		}
		// Every key other than back, and back while offline, is left to the framework.
		return super.onKeyDown(keyCode, event);
	}
	
	
	 /////////////////// Progress bar//////////////////////////////////  
	private Runnable myThread = new Runnable() {
	    
	    // Posts one tick per second to the UI thread. The loop reads mProgressStatus from this
	    // worker thread while the UI thread writes it, so the loop can post a few extra ticks
	    // beyond 100.
	    public void run() {
	       
	        while (mProgressStatus < 100) {
	            
	            try {
	               
	                myHandle.sendMessage(myHandle.obtainMessage());
	                Thread.sleep(1000L);
	             } catch (Throwable t) {
	            }
	        }
	    }
	
	// Created while the activity object is being built, which happens on the main thread, so its
	// messages run there. That makes it safe for them to touch mProgress.
	Handler myHandle = new Handler() {
	public void handleMessage(Message msg) {
	        mProgressStatus++;
	                mProgress.setProgress(mProgressStatus);
	        }
	    };
	};
	 ///////////////////////////////////////////////////////////////////
		
		
	// Loads the FAQ categories of the selected category type
	private Runnable runnable2 = new Runnable() {
	// The network request runs here off the UI thread. Only the parsing and view updates are
	// posted back to the UI thread.
	public void run() {
	
	try{	
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conMgr.getActiveNetworkInfo();
		if (info != null && info.isConnected()){
			SoapObject Request2 = new SoapObject(NAMESPACE, METHOD_NAME2);
			// When no SCN is stored, a fixed default is sent in its place. The field is
			// overwritten, so later requests and [SCN] substitution use the same value.
			if(SCN == null || SCN.equals("")){
				SCN = "123456789012";
			}
			Request2.addProperty("strSCN", SCN);
			Request2.addProperty("strCategoryType", catType);
			Request2.addProperty("strAppName", "Android1.4.7");
    	
			SoapSerializationEnvelope envelope2 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// The dotNet flag makes ksoap2 encode the request in the form that ASMX services
			// expect.
			envelope2.dotNet = true;
			envelope2.setOutputSoapObject(Request2);
    	
			HttpTransportSE androidHttpTransport2 = new HttpTransportSE(URL);
			androidHttpTransport2.call(SOAP_ACTION2, envelope2);
			// The response is kept as the text of its first returned property. It is parsed later
			// as an XML document by XMLParser.
			resultsRequestSOAP = envelope2.getResponse().toString();
			System.out.print(resultsRequestSOAP);
        
			   // Spinner adapters and startActivity must run on the UI thread. Exceptions thrown
			   // inside this task are not caught by the surrounding try, because the task runs
			   // after run() has returned.
			   act.runOnUiThread(new Runnable() {
			public void run() {
				String xml2 = resultsRequestSOAP;
				Document doc2 = parser.getDomElement(xml2);
				Element ele2;
	        	NodeList nl2 = doc2.getElementsByTagName(KEY_ITEM2);
	        	// The stored categories are wiped before the new rows are inserted. This way the
	        	// spinner shows only categories from this response, apart from older rows of other
	        	// types that matched catType.
	        	faq.clearFAQDb();
	        	for (int i = 0; i < nl2.getLength(); i++) {
	        		ele2 = (Element) nl2.item(i);
	        		// A ResponseCode of "1" in any Table row marks an error. The row's
	        		// ResponseText is shown on the error page, but the loop still goes on to the
	        		// remaining rows.
	        		if(parser.getValue(ele2, KEY_ResponseCode).equals("1")){
	        			Bundle basket = new Bundle();
	    				basket.putString("error", parser.getValue(ele2, KEY_ResponseText));
	    				Intent q = new Intent(FaqActivity.this, ErrorPageActivity.class);
	    				q.putExtras(basket);
	    				startActivity(q);
	    				finish();
	        		}
	        		else{
	        			String CategoryName=parser.getValue(ele2, KEY_CategoryName);
	        			String CategoryID=parser.getValue(ele2, KEY_CategoryID);
	        			String CategoryType=parser.getValue(ele2, KEY_CategoryType);
	        			faq.addFAQCatType(CategoryName, CategoryType, CategoryID);
	        
	        			// The spinner adapter is rebuilt after every inserted row from everything
	        			// stored for catType. After the last row it lists all category names of
	        			// that type.
	        			ArrayList<String> strCatName = faq.getCatname(catType);
						ArrayAdapter<String> catAdapter =new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_spinner_item, strCatName){
							@Override
							public View getView(int position, View convertView, android.view.ViewGroup parent) {
								View v = super.getView(position, convertView, parent);
								((TextView) v).setTextColor(getResources().getColorStateList(R.color.white));
								((TextView) v).setTextSize(17);
								((TextView) v).setPadding(12, 0, 0, 0);
								return v;
							}
	            
							@Override
							public View getDropDownView(int position, View convertView, ViewGroup parent) {
								View v = super.getDropDownView(position, convertView,parent);
								((TextView) v).setTextColor(getResources().getColorStateList(R.color.white));
								((TextView) v).setTextSize(17);
								((TextView) v).setPadding(12, 0, 0, 0);
								return v;
							}       
						};
    				// Replacing the adapter gives ddlFaqCat its new items. Selecting one of them
    				// starts runnable.
    				ddlFaqCat.setAdapter(catAdapter);
			
	        		}
	        	}
			}
		  });
		}else {
			Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
		}
    } catch (Exception e) {
    	// The error page opens for failures in building or sending the request, or in reading the
    	// response. Parsing failures inside the UI task are not caught here.
    	Bundle basket = new Bundle();
    	basket.putString("error", "Unknown Error");
    	Intent q = new Intent(FaqActivity.this, ErrorPageActivity.class);
    	q.putExtras(basket);
    	startActivity(q);
    	finish();
    }

	}//Run Finish
	};

	
	// Loads the questions and answers of the selected category
	private Runnable runnable = new Runnable() {
	// The question-and-answer request runs on a worker thread. The list is updated afterwards in a
	// task posted to the UI thread.
	public void run() {
	
	try {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conMgr.getActiveNetworkInfo();
		if (info != null && info.isConnected()){
			SoapObject Request1 = new SoapObject(NAMESPACE, METHOD_NAME);
			if(SCN == null || SCN.equals("")){
				SCN = "123456789012";
			}
			Request1.addProperty("strSCN", SCN);
			Request1.addProperty("strCategoryType", catType);
			// Only category names go to the server, not CategoryID values, so the name has to
			// match the server's spelling exactly.
			Request1.addProperty("strCategoryname", category);
			Request1.addProperty("strAppName", "Android1.3");
				    	
			SoapSerializationEnvelope envelope2 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope2.dotNet = true;
			envelope2.setOutputSoapObject(Request1);
				    	
			HttpTransportSE androidHttpTransport2 = new HttpTransportSE(URL);
			androidHttpTransport2.call(SOAP_ACTION, envelope2);
			resultsRequestSOAP2 = envelope2.getResponse().toString();
			System.out.print(resultsRequestSOAP2);
				        
			System.out.print("*****************" + resultsRequestSOAP2 + "***************");	
		       
			act.runOnUiThread(new Runnable() {
			public void run() {
				String xml2 = resultsRequestSOAP2;
				Document doc2 = parser.getDomElement(xml2);
				// Only the first ResponseMessage element decides whether the reply is an error.
				// Table rows are read only when its ResponseCode is not "1".
				Element ele1= (Element) doc2.getElementsByTagName(KEY_ITEM1).item(0);	
				if(parser.getValue(ele1, KEY_ResponseCode).equals("1")){
					Bundle basket = new Bundle();
					// When defineway contains "true", " Reg page error" is added to the server
					// text before it is shown on the error page.
					if(defineway.contains("true")){
						basket.putString("error", parser.getValue(ele1, KEY_ResponseText) + " Reg page error");
					}
					else{
						basket.putString("error", parser.getValue(ele1, KEY_ResponseText));
					}
					Intent q = new Intent(FaqActivity.this, ErrorPageActivity.class);
					q.putExtras(basket);
					startActivity(q);
					finish();
				}
				else{
						Element ele2;
						int faqNoint = 0 ;
						String faqNo = "";
				        	        	        
						// A new faqList is created on every load. The rows themselves go into
						// FAQList, which the adapter receives.
						NodeList nl2 = doc2.getElementsByTagName(KEY_ITEM);	
						faqList = new ArrayList<String>();
						FAQList.clear();
						for (int i = 0; i < nl2.getLength(); i++) {							
							// Questions are numbered from 1 in document order, so the third Table
							// row is shown as "3. " followed by its Question text.
							faqNoint = i + 1 ;
							faqNo = Integer.toString(faqNoint);
							ele2 = (Element) nl2.item(i);							
				        		        			
							map1 = new HashMap<String, String>();
				    		map1.put(KEY_QUESTION, faqNo +". "+parser.getValue(ele2, KEY_QUESTION));	
				    		String ans = parser.getValue(ele2, KEY_ANSWER).toString();
				        		            	
				    		// The placeholder and escape replacements run in a fixed order, with
				    		// /amp; last. For example, "Dial /lt;[SCN]/gt;" becomes "Dial <" + SCN
				    		// + ">". "/amp;lt;" becomes "&lt;", not "<", because the /lt; pass
				    		// runs first and does not match.
				    		if(ans.contains("[SCN]")){
				    			ans = ans.replace("[SCN]", SCN);
				    		}
				    		if(ans.contains("/lt;")){
				    			ans = ans.replace("/lt;", "<");
				    		}
				    		if(ans.contains("/gt;")){
				    			ans = ans.replace("/gt;", ">");
				    		}
				    		if(ans.contains("/amp;")){
				    			ans = ans.replace("/amp;", "&");
				    		}
				    		map1.put(KEY_ANSWER, ans);
				    		FAQList.add(map1);				        								
						}						
						// A new adapter is built over the refilled FAQList on every load, rather
						// than refreshing the old one.
						adapter = new LazyAdapter_FAQ(act,FAQList);
				        lv.setAdapter(adapter); 
				        // This is the only place the progress bar is hidden again. A failed
				        // request leaves the activity through the error page instead.
				        mProgress.setVisibility(View.INVISIBLE);			        
				    }				
				}
			 });
		}
		else { 
			Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
		}
	} 
	catch (Exception e) {
	    	// A failure in the request or its response sends the user to the error page with
	    	// "Unknown Error" and finishes this activity.
	    	Bundle basket = new Bundle();
	    	basket.putString("error", "Unknown Error");
	    	Intent q = new Intent(FaqActivity.this, ErrorPageActivity.class);
	    	q.putExtras(basket);
	    	startActivity(q);
	    	finish();
    }
	
}//Run Finish
 };
	
}
