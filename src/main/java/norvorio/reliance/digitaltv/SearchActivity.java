/*
 * Shows keyword search results for channels, events and descriptions in three tabs of one screen.
 * onCreate reads the search text and three tab flags from the launching intent, hides the tabs
 * that were not asked for, and starts work for each chosen tab. The channel tab searches the local
 * DatabaseHelper store, first filling it through runnable3 when that store has no categories. The
 * event and description tabs each send a SOAP request on a background thread through runnable and
 * runnable1, whose replies are parsed with XMLParser on the main thread into row maps and parallel
 * lists that back the list adapters. A tap on a row opens ProgramsActivity or EventActivity with
 * that row's values, while a shared counter drives the progress bar as requests run.
 */
package norvorio.reliance.digitaltv;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds the state of all three tabs at once, and the background runnables and click listeners read
 * it later. Every field a runnable uses (act, parser, getSCNDB, SearchText, mProgress, the lists,
 * views and adapters) is assigned in onCreate before that runnable is started.
 */
public class SearchActivity extends Activity {
	/**
	 * Tab choices read from the chkflag1, chkflag2 and chkflag3 extras: flag1 is channels, flag2
	 * events, flag3 descriptions; a false flag hides that tab and skips its search.
	 */
	boolean flag1;
	boolean flag2;
	boolean flag3;
	/**
	 * Scratch values reused for every parsed result row by both network result handlers; strDur
	 * holds the minutes computed for the current row. Each handler parses its whole reply in one
	 * pass on the main thread, so the two never interleave on these fields.
	 */
	String SearchText,strDur,EVENTNAME,BEGINTIME,ENDTIME,DURATION,DESCRIPTION,Channel,category;
	TextView txtCat;
	ImageButton btnSearchMenu;
	ListView ChannelsListView;
	/**
	 * strCat is set to "SearchActivity" and sent as the category when a channel row opens
	 * ProgramsActivity.
	 */
	String channelName,strCat;
	/**
	 * searchAa wraps the first channelList object it was built with, so a later reassignment of
	 * channelList does not change what it shows; results are copied in with add.
	 */
	ArrayAdapter<String> searchAa,eventAa;
	ArrayList<String> channelList,eventList,descList;
	String strSearchtxt;
	/**
	 * Row map most recently built by a result handler; each row gets a fresh map, so rows already
	 * in a list are not changed by the next one.
	 */
	HashMap<String, String> map;
	/**
	 * Supplies the name shown at the top of the screen, cut to 15 characters.
	 */
	HomeDBHelper chdb;
	//Event Search
	ListView lv;
	/**
	 * Local channel store: searched for the channel tab, and filled by runnable3 when
	 * getCategories() is empty.
	 */
	DatabaseHelper ob;
	/**
	 * Row maps shown in the event tab; element i describes the same result as element i of each
	 * arrayXxx list, which the click listener depends on when it reads them by position.
	 */
	ArrayList<HashMap<String, String>> SearcheventList;
	/**
	 * Keys of each event row map, while the KEY_ constants below name XML elements in the server
	 * reply; several pairs hold the same string but play these different roles.
	 */
	static final String _EVENTNAME = "NAME";
	static final String _DATE = "DATE";
	static final String _BEGINTIME = "BEGINTIME";
	static final String _ENDTIME = "ENDTIME";
	static final String _DURATION = "DURATION";
	static final String _DESCRIPTION = "DESCRIPTION";
	static final String _CHANNELNAME="";
	static final String KEY_EVENTNAME = "NAME";
	static final String KEY_CHANNELNAME = "CHANNELNAME";
	static final String KEY_EVENTID = "EVENTID";
	static final String KEY_CHANNELNUMBER = "CHANNELNUMBER";
	static final String KEY_BEGINTIME = "BEGINTIME";
	static final String KEY_ENDTIME = "ENDTIME";
	static final String KEY_DESCRIPTION = "DESCRIPTION";
	/**
	 * Element repeated once per result row in a reply.
	 */
	static final String KEY_ITEM = "Table";
	/**
	 * Read from the status element; the handlers treat ResponseCode "1" as no results, or, for the
	 * channel download, as an error whose ResponseText is shown.
	 */
	static final String KEY_ResponseCode="ResponseCode";
	static final String KEY_ResponseText="ResponseText";
	/* event array*/
	ArrayList<String> arrayChannelName,arrayEventID,arrayEventName,arrayDate,arrayBeginTime,arrayEndTime,arrayDuration,arrayDescription,arrayChannelNumber;
	//Desc Search
	ListView lvDesc;
	/**
	 * Row maps for the description tab, kept aligned by index with the arrayXxx1 lists in the same
	 * way as the event tab.
	 */
	ArrayList<HashMap<String, String>> DescSearchList;
	static final String _EVENTNAME1 = "NAME";
	static final String _DATE1 = "DATE";
	static final String _BEGINTIME1 = "BEGINTIME";
	static final String _ENDTIME1 = "ENDTIME";
	static final String _DURATION1 = "DURATION";
	static final String _DESCRIPTION1 = "DESCRIPTION";
	static final String _CHANNELNAME1="";
	static final String KEY_EVENTNAME1 = "NAME";
	static final String KEY_CHANNELNAME1 = "CHANNELNAME";
	static final String KEY_EVENTID1 = "EVENTID";
	static final String KEY_CHANNELNUMBER1 = "CHANNELNUMBER";
	static final String KEY_BEGINTIME1 = "BEGINTIME";
	static final String KEY_ENDTIME1 = "ENDTIME";
	static final String KEY_DESCRIPTION1 = "DESCRIPTION";
	/**
	 * Status element looked up in both search replies; only its first occurrence is read.
	 */
	static final String KEY_ITEM1 = "ResponseMessage";
	static final String KEY_ITEM11 = "ResponseMessage";
	static final String KEY_ITEM12 = "Table";
	static final String KEY_ResponseCode1="ResponseCode";
	static final String KEY_ResponseText1="ResponseText";
	/* Desc event array*/
	ArrayList<String> arrayChannelName1,arrayEventID1,arrayEventName1,arrayDate1,arrayBeginTime1,arrayEndTime1,arrayDuration1,arrayDescription1,arrayChannelNumber1;
	/**
	 * Shared XML parser; onCreate assigns it again after the channel setup, so the event and
	 * description handlers have one even when the channel tab is off.
	 */
	XMLParser parser;
	/**
	 * Supplies the subscriber value sent as strSubsID in every request.
	 */
	PinDatabaseHelper getSCNDB;
	/**
	 * One progress bar shared by all three tabs; whichever search finishes first hides it.
	 */
	private ProgressBar mProgress;
	/**
	 * Progress counter from 0 to 100, raised only by myHandle and never reset, so a later ticker
	 * thread continues from where earlier ones left it.
	 */
	private int mProgressStatus = 0;
	int stepcount = 0;
	/** Stay alive till mProgressStatus == 100 **/
	private Runnable myThread = new Runnable() {
	// Ticks the progress bar by posting one message per second to myHandle until the counter
	// reaches 100. onCreate starts a new thread on this same runnable for each network search, and
	// all of them share myHandle and the counter: with two searches running the bar climbs two
	// steps a second and reaches 100 in about 50 seconds instead of 100.
	@Override
		public void run() {
		    // The loop ends only through the counter, not when a search finishes; a thread started
		    // when the counter is already 100 returns at once.
		    while (mProgressStatus < 100) {
		        try {
		        	// The counter is raised in the handler rather than here, so only the handler's
		        	// thread touches the progress bar.
		        	myHandle.sendMessage(myHandle.obtainMessage());
		            Thread.sleep(1000);
		        } catch (Throwable t) {
		        }
		    }
		}
	/** Handle message **/
	Handler myHandle = new Handler() {
	// myHandle is created while the activity object is constructed, so it is bound to that
	// thread's looper and handleMessage may update the view.
	@Override
		    public void handleMessage(Message msg) {
	        // One step per message, whichever ticker thread sent it.
	        mProgressStatus++;
	        mProgress.setProgress(mProgressStatus);
	    }
	};
	};
	/** end of progress bar */
	private static final String SOAP_ACTION = "http://tempuri.org/GetSearchResultByEvent";
	/**
	 * SOAP action and method name for the event-name search; each action string is NAMESPACE
	 * followed by the method name.
	 */
	private static final String METHOD_NAME = "GetSearchResultByEvent";
	private static final String SOAP_ACTION1 = "http://tempuri.org/GetSearchResultByDesc";
	private static final String METHOD_NAME1 = "GetSearchResultByDesc";
	private static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * Endpoint used by all three SOAP calls.
	 */
	private static final String URL = "https://203.0.113.10/Metadata_WS_Phase6A/metadata.asmx";
	/**
	 * Raw reply text handed from runnable's background thread to its main-thread parser;
	 * resultsRequestSOAP1 does the same for runnable1.
	 */
	private String resultsRequestSOAP = null;
	private String resultsRequestSOAP1 = null;
	/**
	 * Set only when a connection is found; runnables post their UI work through it.
	 */
	Activity act;/*context of the class*/
	LazyAdapter adapter;
	LazyAdapterDesc adapter1;
	/**
	 * Builds the screen and starts the chosen searches; with no active network it only shows a
	 * toast and sets nothing else up. Each tab's setup sits in its own try block, and since
	 * finish() does not stop the running method, a failure in one block opens ErrorPageActivity
	 * while the later blocks still run in this call.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchpage);
		try{
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conMgr.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so both checks are needed.
		if (info == null || !info.isConnected()){
			Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
		}else{
		act = this;
		ob = new DatabaseHelper(this);/* initializing DatabaseHelper class object*/
		chdb = new HomeDBHelper(this);
		getSCNDB = new PinDatabaseHelper(this);/*initializing database class object*/
		mProgress = (ProgressBar) findViewById(R.id.progressBarchannel);
		/* progress bar */
		TabHost stabHost = (TabHost) findViewById(R.id.tabhost);
		// setup() must run before addTab when the TabHost is found by id rather than through a
		// TabActivity.
		stabHost.setup();
		TabSpec spec = stabHost.newTabSpec("Channels");
		spec.setContent(R.id.tabChannelSearch);
		spec.setIndicator("Channels");
		TabSpec spec2 = stabHost.newTabSpec("Event");
		spec2.setContent(R.id.tabEventSearch);
		spec2.setIndicator("Event");
		TabSpec spec3 = stabHost.newTabSpec("Description");
		spec3.setIndicator("Description");
		spec3.setContent(R.id.tabDescSearch);
		
		// Tabs are added in the order channels, event, description, so the child indices 0, 1 and
		// 2 used below refer to them.
		stabHost.addTab(spec);
		stabHost.addTab(spec2);
		stabHost.addTab(spec3);
		TextView txtCname = (TextView) findViewById(R.id.txtCname);
		String CNAME = chdb.getCname();
		// A 20-character name keeps its first 15 characters; a name of 15 or fewer is shown whole.
		if(CNAME.length() > 15){
		txtCname.setText(CNAME.substring(0, 15));
		}else{
			txtCname.setText(CNAME);
		}
		
		// The extras must include Searchtxt; a missing bundle or search text throws here and the
		// outer catch opens the error page.
		Bundle gotBasket = getIntent().getExtras();
		flag1 = gotBasket.getBoolean("chkflag1");
		flag2 = gotBasket.getBoolean("chkflag2");
		flag3= gotBasket.getBoolean("chkflag3");
		SearchText=gotBasket.getString("Searchtxt").trim();
    	SearchText = SearchText.trim();
    	TextView lblSearch = (TextView) findViewById(R.id.lblSearch);
    	lblSearch.setText("Search result for keyword '"+SearchText+"'");
		// Unselected tabs are hidden here; the selected ones are set visible again in their own
		// blocks below.
		if(!flag1){//hide tab if tab is not selected.
			stabHost.getTabWidget().getChildTabViewAt(0).setVisibility(View.GONE);
		}
		if(!flag2){//hide tab if tab is not selected..
			stabHost.getTabWidget().getChildTabViewAt(1).setVisibility(View.GONE);
		}
		if(!flag3){//hide tab if tab is not selected...
			stabHost.getTabWidget().getChildTabViewAt(2).setVisibility(View.GONE);
		}
		
		ChannelsListView = (ListView) findViewById(R.id.lvSearchChannels);
		channelList = new ArrayList<String>();
		try{
		if(this.flag1){
			searchAa = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, channelList);// for search in channels
			stabHost.getTabWidget().getChildTabViewAt(0).setVisibility(View.VISIBLE);
			searchAa.clear();
			ChannelsListView.setAdapter(searchAa);
			strSearchtxt = gotBasket.getString("Searchtxt").trim();
			// An empty category table means channels have not been stored yet: runnable3 downloads
			// and stores them, then runs the same local search on the main thread.
			if (ob.getCategories().isEmpty()){
				parser = new XMLParser();
				new Thread(myThread).start();       
			 	new Thread(runnable3).start();
			}else{
	        // The search result replaces channelList, but the adapter keeps its own list, so each
	        // name is copied into searchAa.
	        channelList = ob.searchChannels(strSearchtxt);
	        try{
			// An empty result shows one placeholder row instead.
			if(channelList.size() == 0){
				searchAa.add("No such channel available.");
				ChannelsListView.setAdapter(searchAa);
			}else{
				for (int count=0; count<channelList.size(); count++){
					searchAa.add(channelList.get(count));
					ChannelsListView.setAdapter(searchAa);
				}
			}
	        }catch(Exception e){
	        	Intent q = new Intent(SearchActivity.this,ErrorPageActivity.class);
	        	q.putExtra("error", "Unknown Error");
	    		startActivity(q);
	    		this.finish();
	        }
	        // The bar is hidden right away only when no network search will follow; otherwise the
	        // search that finishes hides it.
	        if(!this.flag2 && !this.flag3){
			mProgress.setVisibility(View.INVISIBLE);}
			}
		}//channels search tab close
			// A tap while offline only shows a toast; otherwise any row but the placeholder opens
			// ProgramsActivity with the channel name and "SearchActivity" as category.
			ChannelsListView.setOnItemClickListener(new OnItemClickListener() {
				 public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					 ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		 				NetworkInfo info = conMgr.getActiveNetworkInfo();
		 				if (info == null || !info.isConnected()){
		 					Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
		 				}else{
		 					// The placeholder was added as this same string literal, so the
		 					// reference test matches it, while names read from the database are
		 					// other objects and pass.
		 					if(searchAa.getItem(arg2) != "No such channel available."){
					 Bundle basket = new Bundle();
					  	basket.putString("channel", searchAa.getItem(arg2));
					  	strCat="SearchActivity";
					  	basket.putString("category", strCat);
					  	Intent q = new Intent(SearchActivity.this,ProgramsActivity.class);
					  	q.putExtras(basket);
					 	startActivity(q);
		 					} }
				 }
			 });
		}catch(Exception e){
			Intent q = new Intent(SearchActivity.this,ErrorPageActivity.class);
			q.putExtra("error", "Unknown Error");
    		startActivity(q);
    		this.finish();
		}
		parser = new XMLParser();
		try{
		lv=(ListView)findViewById(R.id.lvSearchEvents);
		SearcheventList = new ArrayList<HashMap<String, String>>();
		arrayChannelName = new ArrayList<String>();
		arrayEventID = new ArrayList<String>();
		arrayEventName = new ArrayList<String>();
		arrayDate = new ArrayList<String>();
		arrayBeginTime = new ArrayList<String>();
		arrayEndTime = new ArrayList<String>();
		arrayDuration = new ArrayList<String>();
		arrayDescription = new ArrayList<String>();
		arrayChannelNumber = new ArrayList<String>();
		// The adapter wraps SearcheventList itself, so rows the handler appends later appear once
		// setAdapter is called.
		adapter =new LazyAdapter(act,SearcheventList);//creates a new object of LazyAdapter class
		if(this.flag2){
		stabHost.getTabWidget().getChildTabViewAt(1).setVisibility(View.VISIBLE);
		// With the channel tab off, the event tab is opened first.
		if(!flag1){stabHost.setCurrentTab(1);}
		// Another ticker on the shared counter, on top of any started for the channel download.
		new Thread(myThread).start();
        	try {
            // Failures of the request happen on the new thread and are handled inside runnable,
            // not by this catch.
            new Thread(runnable).start();
        	}catch (Exception e) {
        			Intent q = new Intent(SearchActivity.this,ErrorPageActivity.class);
        			q.putExtra("error", "Unknown Error");
        		startActivity(q);
        		this.finish();
        }}
		lv.setOnItemClickListener(new OnItemClickListener() {
			 public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				 ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	 				NetworkInfo info = conMgr.getActiveNetworkInfo();
	 				if (info == null || !info.isConnected()){
	 					Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
	 				}else{ 
	 					String item = adapter.getItem(arg2).toString();
	 					// Positions line up with the parallel lists because the handler appends to
	 					// all of them once per row; the placeholder row has no entries in those
	 					// lists and is skipped by comparing with the literal it was stored as.
	 					if(SearcheventList.get(arg2).get(_CHANNELNAME).toString() != "No such event available."){
						Bundle basket = new Bundle();
				  		// The raw begin and end strings from the reply are passed on, not the
				  		// formatted times shown in the row.
				  		basket.putString("EventID", arrayEventID.get(arg2));
				  		basket.putString("EVENTNAME", arrayEventName.get(arg2));
				  		basket.putString("BEGINTIME", arrayBeginTime.get(arg2));
				  		basket.putString("ENDTIME", arrayEndTime.get(arg2));
				  		basket.putString("DURATION", arrayDuration.get(arg2));
				  		basket.putString("DESCRIPTION", arrayDescription.get(arg2));
				  	    basket.putString("Channel", arrayChannelName.get(arg2));
				  		basket.putString("ChannelNumber", arrayChannelNumber.get(arg2));
				  		basket.putString("category", "SearchActivity");
				  		Intent q = new Intent(SearchActivity.this,EventActivity.class);
				  		q.putExtras(basket);
				  		startActivity(q);
	 				}}
			 }
		 });
		}catch(Exception e){
			Intent q = new Intent(SearchActivity.this,ErrorPageActivity.class);
			q.putExtra("error", "Unknown Error");
    		startActivity(q);
    		this.finish();
		}
		try{
		lvDesc=(ListView)findViewById(R.id.lvSearchDesc);
		DescSearchList = new ArrayList<HashMap<String, String>>();
		arrayChannelName1 = new ArrayList<String>();
		arrayEventID1 = new ArrayList<String>();
		arrayEventName1 = new ArrayList<String>();
		arrayDate1 = new ArrayList<String>();
		arrayBeginTime1 = new ArrayList<String>();
		arrayEndTime1 = new ArrayList<String>();
		arrayDuration1 = new ArrayList<String>();
		arrayDescription1 = new ArrayList<String>();
		arrayChannelNumber1 = new ArrayList<String>();
		adapter1 = new LazyAdapterDesc(act,DescSearchList);//creates a new object of LazyAdapterDesc class
		if(this.flag3){
		stabHost.getTabWidget().getChildTabViewAt(2).setVisibility(View.VISIBLE);
		// The description tab is opened first only when both earlier tabs are off.
		if(!flag1 && !flag2){stabHost.setCurrentTab(2);}
		new Thread(myThread).start();
        try {
            new Thread(runnable1).start();
        	}catch (Exception e) {
        			Intent q = new Intent(SearchActivity.this,ErrorPageActivity.class);
        			q.putExtra("error", "Unknown Error");
        		startActivity(q);
        		this.finish();
        }}
		lvDesc.setOnItemClickListener(new OnItemClickListener() {
			 public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				 ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				 NetworkInfo info = conMgr.getActiveNetworkInfo();
				 if (info == null || !info.isConnected()){
					 Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				 }else{ 
					 // Same alignment and placeholder rule as the event list, using the
					 // description lists.
					 if(DescSearchList.get(arg2).get(_CHANNELNAME1).toString() != "No such description available."){
						Bundle basket = new Bundle();
				  		basket.putString("EventID", arrayEventID1.get(arg2));
				  		basket.putString("EVENTNAME", arrayEventName1.get(arg2));
				  		basket.putString("BEGINTIME", arrayBeginTime1.get(arg2));
				  		basket.putString("ENDTIME", arrayEndTime1.get(arg2));
				  		basket.putString("DURATION", arrayDuration1.get(arg2));
				  		basket.putString("DESCRIPTION", arrayDescription1.get(arg2));
				  		basket.putString("Channel", arrayChannelName1.get(arg2));
				  		basket.putString("ChannelNumber", arrayChannelNumber1.get(arg2));
				  		basket.putString("category", "SearchActivity");
				  		Intent q = new Intent(SearchActivity.this,EventActivity.class);
				  		q.putExtras(basket);
				  		startActivity(q);
					 }}
			 }
		 });
		
		}catch(Exception e){
			Intent q = new Intent(SearchActivity.this,ErrorPageActivity.class);
			q.putExtra("error", "Unknown Error");
    		startActivity(q);
    		this.finish();
		}
		}
	}catch(Exception e){
		Intent q = new Intent(SearchActivity.this,ErrorPageActivity.class);
		q.putExtra("error", "Unknown Error");
		startActivity(q);
		this.finish();
	}
}

/**
 * Runs the event-name search off the main thread: sends strSubsID, the trimmed search text and the
 * app name to GetSearchResultByEvent, keeps the reply text, and posts the parsing to the main
 * thread because it changes views. A failure of the call opens ErrorPageActivity and finishes the
 * activity from this background thread.
 */
private Runnable runnable = new Runnable() {
	@Override
	public void run() {	
SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
request.addProperty("strSubsID", getSCNDB.getScn());
request.addProperty("strText", SearchText.toString().trim());
request.addProperty("strAppName", "Android1.4.7");
SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
// dotNet makes ksoap2 write the request in the form a .NET ASMX service reads.
envelope.dotNet = true;
envelope.setOutputSoapObject(request);
HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
	try {
		androidHttpTransport.call(SOAP_ACTION, envelope);
		// The returned value's text is the XML document parsed on the main thread.
		resultsRequestSOAP = envelope.getResponse().toString();
		String resultRequestSOAP=envelope.getResponse().toString();
		act.runOnUiThread(new Runnable() {
													
			@SuppressLint({ "NewApi", "NewApi" })
			public void run() {
				String xml = resultsRequestSOAP;
				Document doc = parser.getDomElement(xml);
				// Only the first status element is read; code "1" means the search found nothing.
				NodeList nl = doc.getElementsByTagName(KEY_ITEM1);
				Element e1 = (Element) nl.item(0);
				String responsecode = parser.getValue(e1, KEY_ResponseCode1);
				if(responsecode.equals("1")){
	    		// One placeholder row in which only the channel-name key holds text; nothing is
	    		// added to the parallel lists.
	    		HashMap<String, String> map = new HashMap<String, String>();
	    		map.put(_CHANNELNAME, "No such event available.");
	    		map.put(_EVENTNAME,null);
	    		map.put(_DATE, null);
	    		map.put(_BEGINTIME, null);
	    		map.put(_ENDTIME, null);
	    		map.put(_DURATION, null);
	    		map.put(_DESCRIPTION, null);
	    		map.put("STARTTIME", null);
	    		SearcheventList.add(map);
	    		lv.setAdapter(adapter);
				}else{
				NodeList nl1 = doc.getElementsByTagName(KEY_ITEM);
				// Each Table element is one matching event.
				for (int i = 0; i < nl1.getLength(); i++) {
				Element e = (Element) nl1.item(i);
				EVENTNAME = parser.getValue(e, KEY_EVENTNAME);
				String EventID = parser.getValue(e, KEY_EVENTID);
				EVENTNAME = parser.getValue(e, KEY_EVENTNAME);
				 BEGINTIME = parser.getValue(e, KEY_BEGINTIME);
				 ENDTIME = parser.getValue(e, KEY_ENDTIME);
				DESCRIPTION = parser.getValue(e, KEY_DESCRIPTION);
				Channel = parser.getValue(e, KEY_CHANNELNAME);
				String strCHANNELNUMBER = parser.getValue(e, KEY_CHANNELNUMBER);
				String Date1="",dt="",timeEnd="",time1="";
				try{
    			// Both times must match dd/MM/yy hh:mm aa, a 12-hour clock with an AM/PM marker.
    			SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yy hh:mm aa");//dateFormat
    			Date dateObj = curFormater.parse(BEGINTIME);
    			SimpleDateFormat date = new SimpleDateFormat("dd/MM/yy");//prepareDateFormating
    			SimpleDateFormat time = new SimpleDateFormat("hh:mm aa");
    			System.out.println("Date: "+date.format(dateObj));//prepareDateFormating
    			System.out.println("Time: "+time.format(dateObj));//prepareTimeFormating
    			Date1 = date.format(dateObj).toString();
    			dt = "Date: "+Date1;
    			time1 = time.format(dateObj).toString();//time
    			SimpleDateFormat curFormaterEnd = new SimpleDateFormat("dd/MM/yy hh:mm aa");
    			Date dateObjEnd = curFormaterEnd.parse(ENDTIME);/* create a Date object*/
    			String curDate = dateObjEnd.toString();
    			SimpleDateFormat dateE = new SimpleDateFormat("dd/MM/yy");
    			SimpleDateFormat timeE = new SimpleDateFormat("hh:mm aa");
    			System.out.println("DateEnd: "+dateE.format(dateObjEnd));//prepareDateFormating
    			System.out.println("TimeEnd: "+timeE.format(dateObjEnd));//prepareTimeFormating
    			String dateEnd = dateE.format(dateObjEnd).toString();//Date
    			timeEnd = timeE.format(dateObjEnd).toString();
    			 //calculating duration of the program.
    			long diffInMs = dateObjEnd.getTime() - dateObj.getTime();
    			// A row from 09:30 PM to 10:15 PM the same day differs by 2,700,000 ms, which
    			// toMinutes turns into 45, shown as " | Dur: 45 mins". toMinutes truncates toward
    			// zero, so an end before the begin gives a negative count.
    			long diffInMin = TimeUnit.MILLISECONDS.toMinutes(diffInMs);
    			strDur=String.valueOf(diffInMin);
				}catch(Exception e2){
					 // A row whose times do not parse ends the whole pass: the error page opens,
					 // and return skips the remaining rows, setAdapter and hiding the bar.
					 Intent q = new Intent(SearchActivity.this,ErrorPageActivity.class);
					 q.putExtra("error", "Unknown Error");
		    		    startActivity(q);
		    	    	finish(); return;}
				map = new HashMap<String, String>();
				// The row heading joins channel number and channel name with " - ".
				String strEventInfo = strCHANNELNUMBER+" - "+Channel;
				map.put(_CHANNELNAME, strEventInfo);
				map.put(_EVENTNAME, EVENTNAME);
				map.put(_DATE, dt);
				map.put(_BEGINTIME, time1);
				// Begin time, end time and duration are stored as pieces with their separators,
				// e.g. "09:30 PM", " - 10:15 PM" and " | Dur: 45 mins".
				map.put(_ENDTIME, " - "+timeEnd);
				map.put(_DURATION, " | Dur: "+strDur+" mins");
				map.put("STARTTIME", BEGINTIME);
				SearcheventList.add(map);
				// Every parallel list grows by one here, keeping index i tied to row i of
				// SearcheventList for the click listener.
				arrayChannelName.add(Channel);
				arrayEventID.add(EventID);
				arrayEventName.add(EVENTNAME);
				arrayDate.add(dt);
				arrayBeginTime.add(BEGINTIME);
				arrayEndTime.add(ENDTIME);
				arrayDuration.add(DURATION);
				arrayDescription.add(DESCRIPTION);
				arrayChannelNumber.add(strCHANNELNUMBER);
				        }}
				// Runs for both branches and binds the list after all rows are in; it hides the
				// shared bar even if another search is still loading.
				lv.setAdapter(adapter);
				mProgress.setVisibility(View.INVISIBLE);
			}//run
		});
} catch (Exception e) {
	 // Runs on the background thread and covers failures of the call itself or of reading its
	 // response.
	 Intent q = new Intent(SearchActivity.this,ErrorPageActivity.class);
	 q.putExtra("error", "Unknown Error");
		startActivity(q);
		finish();
} 
}
};
/**
 * Same flow as runnable, but for GetSearchResultByDesc, filling DescSearchList and the lists
 * ending in 1; its rows also carry the description text prefixed with "Description : ". SearchText
 * is already trimmed in onCreate, so it is sent as it stands.
 */
private Runnable runnable1 = new Runnable() {
	@Override
	public void run() {	
SoapObject request1 = new SoapObject(NAMESPACE, METHOD_NAME1);
request1.addProperty("strSubsID", getSCNDB.getScn());
request1.addProperty("strText", SearchText);
request1.addProperty("strAppName", "Android1.4.7");
SoapSerializationEnvelope envelope1= new SoapSerializationEnvelope(SoapEnvelope.VER11);
envelope1.dotNet = true;
envelope1.setOutputSoapObject(request1);
HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
	try {
		androidHttpTransport.call(SOAP_ACTION1, envelope1);
		resultsRequestSOAP1 = envelope1.getResponse().toString();
		String resultRequestSOAP1=envelope1.getResponse().toString();
		act.runOnUiThread(new Runnable() {
													
			@SuppressLint({ "NewApi", "NewApi" })
			public void run() {
				String xml = resultsRequestSOAP1;
				Document doc = parser.getDomElement(xml);
				NodeList nl = doc.getElementsByTagName(KEY_ITEM1);
				Element e1 = (Element) nl.item(0);
				String responsecode = parser.getValue(e1, KEY_ResponseCode1);
				// For code "1", one placeholder row is added; in this handler the list is bound
				// only once, after both branches.
				if(responsecode.equals("1")){	
	    		HashMap<String, String> map = new HashMap<String, String>();
	    		map.put(_CHANNELNAME1, "No such description available.");
	    		map.put(_EVENTNAME1,null);
	    		map.put(_DATE1, null);
	    		map.put(_BEGINTIME1, null);
	    		map.put(_ENDTIME1, null);
	    		map.put(_DURATION1, null);
	    		map.put(_DESCRIPTION1, null);
	    		map.put("STARTTIME", null);
				DescSearchList.add(map);
				}else{
				// Result rows use the same Table element as the event reply.
				NodeList nl1 = doc.getElementsByTagName(KEY_ITEM);
				for (int i = 0; i < nl1.getLength(); i++) {
				Element e = (Element) nl1.item(i);
				String EventID = parser.getValue(e, KEY_EVENTID);
				EVENTNAME = parser.getValue(e, KEY_EVENTNAME);
				BEGINTIME = parser.getValue(e, KEY_BEGINTIME);
				ENDTIME = parser.getValue(e, KEY_ENDTIME);
				DESCRIPTION = parser.getValue(e, KEY_DESCRIPTION);
				Channel = parser.getValue(e, KEY_CHANNELNAME);
				String strCHANNELNUMBER = parser.getValue(e, KEY_CHANNELNUMBER);
				String Date1="",dt="",timeEnd="",time1="";
				try{
    			SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yy hh:mm aa");//dateFormat
    			Date dateObj = curFormater.parse(BEGINTIME);
    			SimpleDateFormat date = new SimpleDateFormat("dd/MM/yy");//prepareDateFormating
    			SimpleDateFormat time = new SimpleDateFormat("hh:mm aa");
    			Date1 = date.format(dateObj).toString();
    			dt = "Date: "+Date1;
    			time1 = time.format(dateObj).toString();//time
    			SimpleDateFormat curFormaterEnd = new SimpleDateFormat("dd/MM/yy hh:mm aa");
    			Date dateObjEnd = curFormaterEnd.parse(ENDTIME);/* create a Date object*/
    			String curDate = dateObjEnd.toString();
    			SimpleDateFormat dateE = new SimpleDateFormat("dd/MM/yy");
    			SimpleDateFormat timeE = new SimpleDateFormat("hh:mm aa");
    			String dateEnd = dateE.format(dateObjEnd).toString();//Date
    			timeEnd = timeE.format(dateObjEnd).toString();
    			 //calculating duration of the program.
    			long diffInMs = dateObjEnd.getTime() - dateObj.getTime();
    			long diffInMin = TimeUnit.MILLISECONDS.toMinutes(diffInMs);
    			strDur=String.valueOf(diffInMin);
					}catch(Exception e2){
						 Intent q = new Intent(SearchActivity.this,ErrorPageActivity.class);
						 q.putExtra("error", "Unknown Error");
			    		    startActivity(q);
			    	    	finish(); return;}
				map = new HashMap<String, String>();
				String strEventInfo = strCHANNELNUMBER+" - "+Channel;
				map.put(_CHANNELNAME1, strEventInfo);
				map.put(_EVENTNAME1, EVENTNAME);
				map.put(_DATE1, dt);
				map.put(_BEGINTIME1, time1);
				map.put(_ENDTIME1, " - "+timeEnd);
				map.put(_DURATION1, " | Dur: "+strDur+" mins");
				map.put(_DESCRIPTION1, "Description : "+DESCRIPTION);
				map.put("STARTTIME", BEGINTIME);
				DescSearchList.add(map);
				arrayChannelName1.add(Channel);
				arrayEventID1.add(EventID);
				arrayEventName1.add(EVENTNAME);
				arrayDate1.add(dt);
				arrayBeginTime1.add(BEGINTIME);
				arrayEndTime1.add(ENDTIME);
				arrayDuration1.add(DURATION);
				arrayDescription1.add(DESCRIPTION);
				arrayChannelNumber1.add(strCHANNELNUMBER);
   }}
				// Binds the description list and hides the shared bar, whatever the other searches
				// are doing.
				lvDesc.setAdapter(adapter1);
				mProgress.setVisibility(View.INVISIBLE);
			}//run
		});
	} catch (Exception e) {
		 Intent q = new Intent(SearchActivity.this,ErrorPageActivity.class);
		 q.putExtra("error", "Unknown Error");
			startActivity(q);
			finish();
	 } 
	}
	};
/**
 * Names for the channel download: a status element and one Table element per channel, each with
 * channel name, channel id and category name.
 */
private static final String SOAP_ACTION3 = "http://tempuri.org/GetNewCategoriesandChannels";
private static final String METHOD_NAME3 = "GetNewCategoriesandChannels";
private String resultsRequestSOAP3 = null;
static final String KEY_ITEM3 = "ResponseMessage";
static final String KEY_ITEM4 = "Table";
static final String KEY_CHANNELNAME3 = "CHANNELNAME";
static final String KEY_CHANNELUID3 = "CHANNELUID";
static final String KEY_ResponseCode3="ResponseCode";
static final String KEY_ResponseText3="ResponseText";
static final String KEY_CATEGORY3="CATEGORYNAME";
/**
 * Downloads every channel with its category through GetNewCategoriesandChannels, sending no search
 * text, when the local store is empty. On the main thread each row is added to ob, then the saved
 * search text is run against the now-filled store and the matches go into searchAa. Response code
 * "1" instead opens ErrorPageActivity with the server's ResponseText.
 */
private Runnable runnable3 = new Runnable() {
	@Override
	public void run() {	
SoapObject request3 = new SoapObject(NAMESPACE, METHOD_NAME3);
request3.addProperty("strSubsID", getSCNDB.getScn());
request3.addProperty("strAppName", "Android1.4.7");
SoapSerializationEnvelope envelope3= new SoapSerializationEnvelope(SoapEnvelope.VER11);
envelope3.dotNet = true;
envelope3.setOutputSoapObject(request3);
HttpTransportSE androidHttpTransport3 = new HttpTransportSE(URL);
	try {
		androidHttpTransport3.call(SOAP_ACTION3, envelope3);
		resultsRequestSOAP3 = envelope3.getResponse().toString();
		act.runOnUiThread(new Runnable() {
		public void run() {
			String xml = resultsRequestSOAP3;
			Document doc = parser.getDomElement(xml);
			NodeList nl = doc.getElementsByTagName(KEY_ITEM3);
			Element e1 = (Element) nl.item(0);
			String responsecode = parser.getValue(e1, KEY_ResponseCode3);
			// Any code other than "1" counts as success here.
			if(!responsecode.equals("1")){
			NodeList nl1 = doc.getElementsByTagName(KEY_ITEM4);
			Toast.makeText(act,"Loading,please wait....",Toast.LENGTH_LONG).show();
			for (int i = 0; i < nl1.getLength(); i++) {
			Element e = (Element) nl1.item(i);
			ob.addChannel(parser.getValue(e, KEY_CHANNELNAME3),parser.getValue(e, KEY_CATEGORY3));
            // addMyFavChannel is called with "false" only when CheckMyFavList returns true for
            // this channel's id and name.
            boolean flag=ob.CheckMyFavList(parser.getValue(e, KEY_CHANNELUID3),parser.getValue(e, KEY_CHANNELNAME3));
            if(flag){
            ob.addMyFavChannel(parser.getValue(e, KEY_CHANNELUID3),parser.getValue(e, KEY_CHANNELNAME3),"false");
            }
			}
			// Unlike the local branch in onCreate, no placeholder row is added when nothing
			// matches.
			strSearchtxt=strSearchtxt.trim();
	        channelList = ob.searchChannels(strSearchtxt);
			for (int count=0; count<channelList.size(); count++){
	    		   searchAa.add(channelList.get(count));
				ChannelsListView.setAdapter(searchAa);
			   }
		// Hides the bar even while event or description searches are still running.
		mProgress.setVisibility(View.INVISIBLE);
			}else{
				Bundle basket = new Bundle();
		  		// The server's own ResponseText becomes the error message shown.
		  		basket.putString("error", parser.getValue(e1, KEY_ResponseText3));//ErrorPageActivity
		  		Intent q = new Intent(SearchActivity.this,ErrorPageActivity.class);
		  		q.putExtras(basket);
		  		startActivity(q);
				finish();
			}
			
		}//run
	});
} catch (Exception e) {
	 Intent q = new Intent(SearchActivity.this,ErrorPageActivity.class);
	 q.putExtra("error", "Unknown Error");
		startActivity(q);
		finish();
} 
}
};
/**
 * Back opens GuideActivity and finishes this screen instead of returning to the previous one;
 * other keys, and events that are not ACTION_DOWN, get the default handling.
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event)  {
    boolean flag;
    int action = event.getAction();
    if (action == KeyEvent.ACTION_DOWN) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
					Intent q = new Intent(SearchActivity.this,GuideActivity.class);
		    		startActivity(q);
		    		this.finish();
				    return true;
	    }
	    flag = super.onKeyDown(keyCode, event);
  } else {
    flag = super.onKeyDown(keyCode, event);
  }
   return flag;
}
}
