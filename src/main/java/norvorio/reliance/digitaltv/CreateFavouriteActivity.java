/*
 * Shows every channel as a checkable list loaded from the local database, saves the user's
 * favourite choices back to that database, and sends the favourite channel names to a SOAP web
 * service on a background thread. onCreate reads "name::flag" strings from DatabaseHelper, turns
 * them into States objects and hands them to MyCustomAdapter. The row checkboxes change those same
 * States objects, which the create button then reads through the adapter's stateList. A separate
 * thread advances a progress bar through a Handler once per second. The back key and onRestart
 * both lead to MyFavouriteActivity.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class CreateFavouriteActivity extends Activity{
	RelativeLayout mainLayout1;
	ImageLoader imgLoader;
	Activity act;
	int stepcount=0;
	ListView MyFavListView;
	PinDatabaseHelper getSCNDB;
	static final String KEY_ITEM="Table";
	static final String KEY_ITEM1="ResponseMessage";
	/**
	 * Property names of the SOAP request built in runnable, together with the method, action,
	 * namespace and endpoint constants below.
	 */
	static final String KEY_SCN="strSubsID";
	static final String KEY_APPNAME="strAppName";
	static final String KEY_CHANNELNAME="strChannelName";
	static final String KEY_ResponseCode="ResponseCode";
	static final String KEY_ResponseText="ResponseText";
	ImageButton btnCreateFavList,btnfavreset;
	String resultsRequestSOAP;
	DatabaseHelper ob;
	HomeDBHelper hdb;
	XMLParser parser;
	TextView txtEvent;
	CheckBox chk;
	String strEventID=null;
	CheckBox chkBox;
	ArrayList<String> reminderList;
	LazyAdapter_reminder adapter;
	MyCustomAdapter dataAdapter = null;
	boolean flag=true;
	private ProgressBar mProgress;
	/**
	 * Incremented only by the progress Handler on the main thread; the progress thread stops
	 * looping once it reaches 100.
	 */
	private int mProgressStatus = 0;
	private static final String SOAP_ACTION = "http://tempuri.org/SendMyFavoriteList";
	private static final String METHOD_NAME = "SendMyFavoriteList";
		private static final String NAMESPACE= "http://tempuri.org/";
		private static final String URL = "https://203.0.113.10/EPGdata_WS_Phase6A/EPGData.asmx";
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			act=this;
			setContentView(R.layout.createmyfavlistpage);
			// Any exception during setup lands in the catch below, which opens ErrorPageActivity
			// when online and only shows a toast when offline.
			try{
			ob=new DatabaseHelper(this);
			hdb=new HomeDBHelper(this);
			parser=new XMLParser();
			getSCNDB=new PinDatabaseHelper(this);
			
			mProgress = (ProgressBar) findViewById(R.id.favpb);
			// Started before the network check, so the progress bar ticks whether or not the list
			// is built.
			new Thread(myThread).start();
			String scn=getSCNDB.getScn();
			System.out.println(scn);
			TextView txtCname=(TextView)findViewById(R.id.txtCname);
			String CNAME=new HomeDBHelper(getApplicationContext()).getCname();
			// Names longer than 15 characters are cut to their first 15; a 20-character name shows
			// characters 0 to 14.
			if(CNAME.length()>15){
				txtCname.setText(CNAME.substring(0, 15));
			}
			else{
			txtCname.setText(CNAME);
			}
			ConnectivityManager conMgr =  (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
	        // The list, the reset button and the create button listener are set up only when a
	        // network is connected; offline, the list stays empty.
	        if (activeNetwork != null && activeNetwork.isConnected()) {
	        	MyFavListView=(ListView)findViewById(R.id.lvFavChannels);
				chk = (CheckBox) findViewById(R.id.chkfavBox);
				reminderList = new ArrayList<String>();
				reminderList.clear();
				reminderList=ob.getAllChannelsList();
				
				// Each entry is "name::isFavourite"
				ArrayList<States> rmdList = new ArrayList<States>();
				for(int t=0;t<reminderList.size();t++){
					String strList = reminderList.get(t);
					// For example, "News 24::true" gives name "News 24" and a selected state;
					// Boolean.valueOf yields false for any text other than "true" in any letter
					// case. An entry without "::" throws here and goes to the outer catch.
					String[] strbool= strList.split("::");
					String name= strbool[0].toString();
					String bool=strbool[1].toString();
					States _states=new States(name,Boolean.valueOf(bool));
					rmdList.add(_states);
				}
				
				// The adapter keeps its own list, but the States objects are shared, so checkbox
				// changes are seen by checkButtonClick.
				dataAdapter = new MyCustomAdapter(this, R.layout.createmyfavrowlayout, rmdList);
				MyFavListView.setAdapter(dataAdapter);
		        btnfavreset=(ImageButton)findViewById(R.id.btnfavreset);
		    	btnfavreset.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Only the database is reset; the checkboxes already on screen are not
						// redrawn here.
						ob.ResetMyFavChannel();
					}
				});
				checkButtonClick();
	        } else {
	        	Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
	        }
		
	}catch(Exception e){
		ConnectivityManager conMgr =  (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
	        if (activeNetwork != null && activeNetwork.isConnected()) {
			Bundle basket=new Bundle();
			basket.putString("error", "Unknown Error");
			Intent q = new Intent(CreateFavouriteActivity.this, ErrorPageActivity.class);
			q.putExtras(basket);
			startActivity(q);
			finish();
	        } else {
		    	Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
		       }
			}
	}
	private Runnable myThread = new Runnable() {
		
	    // Created while the activity is being constructed on the main thread, so handleMessage
	    // runs there and may touch the ProgressBar.
	    Handler myHandle = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            mProgressStatus++;
	            mProgress.setProgress(mProgressStatus);
	        }
	    };

	    @Override
	    public void run() {
	        // Each pass posts one tick and sleeps one second, so the bar fills in about 100
	        // seconds; any exception, including an interrupt, is swallowed and the loop goes on.
	        while (mProgressStatus < 100) {
	            try {
	                myHandle.sendMessage(myHandle.obtainMessage());
	                Thread.sleep(1000);
	            } catch (Throwable t) {
	            }
	      }

	  }
	  };
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean keyHandled = false;

			// The back key does the same thing online and offline: it opens MyFavouriteActivity
			// and finishes this one. Other keys go to the default handling.
			if (event.getAction() == KeyEvent.ACTION_DOWN){
				ConnectivityManager conMgr =  (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		        if (activeNetwork != null && activeNetwork.isConnected()) {
				switch (keyCode) {

				case KeyEvent.KEYCODE_BACK:
					
					Intent q = new Intent(CreateFavouriteActivity.this, MyFavouriteActivity.class);
					startActivity(q);
					finish();
					keyHandled = true;
					break;
					default:
						break;
				}
		        } else {
		        	switch (keyCode) {

					case KeyEvent.KEYCODE_BACK:
						
						Intent q = new Intent(CreateFavouriteActivity.this, MyFavouriteActivity.class);
						startActivity(q);
						finish();
						keyHandled = true;
						break;
						default:
							break;
					}
			    }
		    }
				if (!keyHandled) {
					keyHandled = super.onKeyDown(keyCode, event);
				}
				return keyHandled;
				}

	 public class MyCustomAdapter extends ArrayAdapter<States> {

			/**
			 * getView reads rows from this list by position; it holds the same States objects
			 * passed in.
			 */
			private ArrayList<States> stateList = new ArrayList<States>();
			ImageLoader imgLoader;

			/**
			 * Constructor chamado implicitamente ao instanciar um objecto
			 * @param context
			 * @param textViewResourceId
			 * @param stateList
			 */
			public MyCustomAdapter(Context context, int textViewResourceId, ArrayList<States> stateList) {
				super(context, textViewResourceId, stateList);
				this.stateList.addAll(stateList);
				// act is assigned in onCreate before the adapter is built, so it is set here.
				imgLoader= new ImageLoader(act.getApplicationContext());
			}

			private class ViewHolder {
				ImageView favimgLogo;
				TextView Event;
				CheckBox chkbx;
			
			}

			/**
			 * getView() chamado implicitamente como um numero de linhas vezes que tem
			 * objectos q lhe estão associados
			 * @param position
			 * @param convertView
			 * @param parent
			 * @return
			 */
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				try{
				Log.v("ConvertView", String.valueOf(position));

				ViewHolder holder = null;

				// A row is inflated and given a click listener only when there is no recycled
				// view. The listener reads the checkbox tag at click time, so a recycled row
				// updates whichever States object is bound to it at that moment.
				if (convertView == null) {
					LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = vi.inflate(R.layout.createmyfavrowlayout, null);
					
					holder = new ViewHolder();
					holder.favimgLogo=(ImageView)convertView.findViewById(R.id.favimgLogo);
					holder.Event = (TextView) convertView.findViewById(R.id.txtfavChannel);
					holder.chkbx = (CheckBox) convertView.findViewById(R.id.chkfavBox);
					convertView.setTag(holder);

					//Quando o check é clicado troca o valor da lista drown hierarquicamente
					holder.chkbx.setOnClickListener( new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							CheckBox cb = (CheckBox) v ;
							States _state = (States) cb.getTag();
							_state.setSelected(cb.isChecked());
						}
					});
				} 
				else {
					holder = (ViewHolder) convertView.getTag();
				}

				States state=stateList.get(position);
				String strData=state.getName();
				// Any name containing "&Pictures" or "&TV" is shown and looked up by that fragment
				// alone; "Movies &TV" becomes "&TV".
				if(strData.contains("&Pictures"))strData="&Pictures";
				if(strData.contains("&TV"))strData="&TV";
				// Derive the logo file name from the channel name
				String strimgname =strData;
				if(strimgname.contains(" "))strimgname=strimgname.replace(" ", "_");
				if(strimgname.contains("/"))strimgname=strimgname.replace("/", "_");
				// Traced: "&TV" has no space or slash, then & becomes a space and is trimmed,
				// giving "and_TV" and the file "and_TV_5.png"; "Sports 1/2" gives
				// "Sports_1_2_5.png".
				if(strimgname.contains("&"))strimgname="and_"+(strimgname.replace('&', ' ')).trim();
				String strimgPath="https://203.0.113.10/androidappimages/metadata/channelthums_Phase5/"+strimgname+"_5.png";
				holder.Event.setText(strData);
				// The checked state is set before the tag; setChecked does not fire the click
				// listener, so the bound state is not changed by redrawing.
				holder.chkbx.setChecked(state.isSelected());
				holder.chkbx.setTag(state);
			try{
				imgLoader.DisplayImage(strimgPath, R.drawable.logoloader1, holder.favimgLogo);	
			}catch(Exception e){
				Intent q = new Intent(CreateFavouriteActivity.this, CreateFavouriteActivity.class);
	   			startActivity(q);
	   			finish();
			}
				return convertView;
			}catch(Exception e){
				Intent q = new Intent(CreateFavouriteActivity.this, CreateFavouriteActivity.class);
				startActivity(q);
				finish();
				return convertView;
				}
		}

		}
		 private Runnable runnable = new Runnable() {
				@Override
				public void run() {
			    	
					ArrayList<String> updateList=new ArrayList<String>();
					updateList=ob.getAllMyFavChannels();
			    	String strFavChannels="";
			    	// Favourite channels are sent as a "|"-separated list
			    	for(int i=0;i<updateList.size();i++){
				    	if(i==0){
				    		strFavChannels= updateList.get(i).toString();
				    	}
				    	else{
				    		strFavChannels=strFavChannels+"|"+updateList.get(i).toString();
				    	}
				    
				    	}
				        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		        		request.addProperty(KEY_SCN, getSCNDB.getScn());
		        		request.addProperty(KEY_CHANNELNAME, strFavChannels);
		        		request.addProperty(KEY_APPNAME, "Android1.4.7");
		        			
		        		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);     
		        		// ksoap2's .NET mode shapes the request for an ASMX service.
		        		envelope.dotNet = true;
				    	envelope.setOutputSoapObject(request);
				    	HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				    	try {
				        	androidHttpTransport.call(SOAP_ACTION, envelope);
				    		
				    		// The reply is only stored in resultsRequestSOAP and printed.
				    		resultsRequestSOAP=envelope.getResponse().toString();
				    		System.out.println(resultsRequestSOAP);
				    		mProgress.setVisibility(View.INVISIBLE);
				    	} catch (Exception e) {
				    		Bundle basket=new Bundle();
				    		basket.putString("error", "Unknown Error");
				    		Intent q = new Intent(CreateFavouriteActivity.this, ErrorPageActivity.class);
				    		q.putExtras(basket);
				    		startActivity(q);
				    		finish();
				    	}
				    	
				}
				};
		 /**
		  * Whenever this activity returns from being stopped, it is replaced by
		  * MyFavouriteActivity. checkButtonClick also calls it directly after saving.
		  */
		 @Override
		 protected void onRestart()
			{

				super.onRestart();

				Intent i = new Intent(this, MyFavouriteActivity.class);

				startActivity(i);
				finish();
			}
			private void checkButtonClick() {


				btnCreateFavList =(ImageButton) findViewById(R.id.btnCreateFavList);
				btnCreateFavList.setOnClickListener((new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					try{	
						ConnectivityManager conMgr =  (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				        if (activeNetwork != null && activeNetwork.isConnected()) {	  
					        	mProgress.setVisibility(View.VISIBLE);
								// This local flag hides the field of the same name; it records
								// whether at least one channel is selected.
								boolean flag=false;
								ArrayList<States> stateList = dataAdapter.stateList;
								for(int i=0; i<stateList.size(); i++){
									States state = stateList.get(i);
									String strchannelname=state.name;
									// The row id is looked up by channel name before each write.
									String strid=ob.getMyFavChannelsID(strchannelname);
									// Every channel is written, "true" when selected and "false"
									// otherwise, so the database matches the checkboxes. A failed
									// write for a selected channel is ignored, while a failed
									// write for an unselected one goes to the outer catch and
									// restarts the activity.
									if(state.isSelected()){
										flag=true;
										String strIsChecked="true";
										try{
										ob.UpdateMyFavChannel(strid, strchannelname, strIsChecked);
										}
										catch(Exception e){
										
										}
									}
									else{
										String strIsChecked="false";
										ob.UpdateMyFavChannel(strid, strchannelname, strIsChecked);
									}
								}
								// With nothing selected only a toast is shown, but the upload
								// thread below still starts in both cases.
								if(!flag){
									mProgress.setVisibility(View.INVISIBLE);
									Toast.makeText(getApplicationContext(), 
													"Please select atleast one channel to add in favourite list.",
													Toast.LENGTH_LONG).show();
								}
								else{
									mProgress.setVisibility(View.INVISIBLE);
									Toast.makeText(getApplicationContext(), 
											"Selected Channels are added into your favourite channel list."
											,Toast.LENGTH_LONG).show();
									// This starts MyFavouriteActivity and finishes this one before
									// the upload thread is started, so the upload runs after the
									// activity has finished.
									onRestart();

								}
								Thread thread1=new Thread(runnable);
							    thread1.start();
							
				        }
				        else
							{
								Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
							}
				    }
				catch(Exception e){
					// Any failure in the handler restarts this activity.
					Intent q = new Intent(CreateFavouriteActivity.this, CreateFavouriteActivity.class);
	    			startActivity(q);
	    			finish();
				}
			}
				}));
		}
	}
