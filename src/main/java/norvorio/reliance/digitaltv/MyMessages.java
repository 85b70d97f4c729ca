/*
 * Shows one stored message, chosen by the MSGID extra, and lets the user delete it. onCreate reads
 * the stored text for that ID from DatabaseHelper, splits it into a title and a body, and shows
 * them as a one-row list. The delete button starts a worker thread that sends the message ID to
 * the UpdateDeleteStatus SOAP method. It then moves at once to MyAccountActivity with a "pushmsg"
 * extra. The worker shows a toast when the server answers "Updated", and the back key always
 * returns to MyAccountActivity.
 */
package norvorio.reliance.digitaltv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MyMessages extends Activity{
	
	ArrayAdapter<String> messageAa;
	ListView lv;
	HomeDBHelper hdb;
	XMLParser parser;
	LazyAdapter_msg adapter;
	ImageButton btnDelete;
	 TextView txtCname;
	 RelativeLayout mainLayout1;
	 DatabaseHelper ob;
	ArrayList<HashMap<String, String>> messagelist;
	ArrayList<String> arrMsgDataList;
	PinDatabaseHelper db;
	/**
	 * Set from the intent in onCreate and read later by runnable2 on the worker thread.
	 */
	String msgId;
	String strMsgData;
	HashMap<String, String> map;
	int stepcount=0;
	Activity act;
	private String resultsRequestSOAP2;
	private static final String METHOD_NAME2 = "UpdateDeleteStatus";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "https://203.0.113.10/MyAccount_TibcoAPI_WS_Phase6A_Dummy/Service.asmx";
	private static final String SOAP_ACTION2 = "http://tempuri.org/UpdateDeleteStatus";
	

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      setContentView(R.layout.mymessages);
      hdb = new HomeDBHelper(this);
      parser = new XMLParser();
      act = this;
      try{
    	  ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
  		  NetworkInfo i = conMgr.getActiveNetworkInfo();
  		  // With no active network only a toast is shown and the list stays empty, though the
  		  // delete button is still wired below.
  		  if (i != null)
  		  {
  		    if (!i.isConnected())
  		    	Toast.makeText(getApplicationContext(),"No internet connection" , Toast.LENGTH_LONG).show();
  		    else{
      // A missing extras bundle makes the getString call throw, which is caught below and leads to
      // the error page.
      Bundle message = getIntent().getExtras();
      String msg = message.getString("MSGID");
      System.out.println(msg);
      msgId = message.getString("MSGID");
      db=new PinDatabaseHelper(this);
      ob=new DatabaseHelper(this);
      txtCname = (TextView) findViewById(R.id.txtCname);
		 String CNAME=hdb.getCname();
		 // Same 15-character cut as elsewhere: a 20-character name shows 15 characters plus "...".
		 if(CNAME.length()>15){ txtCname.setText(CNAME.substring(0,15).concat("...")); }
		 else{ txtCname.setText(CNAME); }
      
		//get the listview
	  lv = (ListView) findViewById(R.id.MymsgListView);
		//create array list to store all the messages along with title into a hashmap
	  messagelist=new ArrayList<HashMap<String,String>>();
		//reading message string from database
	
	  strMsgData=ob.GetMsgData(msgId);
	  // Stored text has the form title::body, so "Offer::Ten percent off" gives title "Offer" and
	  // body "Ten percent off". Text without "::" throws on index 1 and ends on the error page,
	  // and parts after the second are ignored.
	  String[] strMsgDataSplit=strMsgData.split("::");
	  
    	// One map with keys MESSAGETITLE and MESSAGE forms the single row given to
    	// LazyAdapter_msg.
    	map=new HashMap<String, String>();
    	map.put("MESSAGETITLE", strMsgDataSplit[0]);
    	map.put("MESSAGE", strMsgDataSplit[1]);
    
		messagelist.add(map);
		 adapter = new LazyAdapter_msg(act,messagelist);
        lv.setAdapter(adapter);
  		  }
		  }
		  else{
		  	Toast.makeText(getApplicationContext(),"No internet connection" , Toast.LENGTH_LONG).show();
	  }
    }

    
  		  catch(Exception ex)
  	      {
    	  // If opening the error page itself fails, MyMessages is started again without extras and
    	  // onCreate returns before the button is wired.
    	  try{
  	    	  Bundle basket = new Bundle();
  	    	  basket.putString("error", "Unknown Error");
  	    	  Intent intent = new Intent(MyMessages.this,ErrorPageActivity.class);
  	    	  intent.putExtras(basket);
  				startActivity(intent);
  				this.finish();
  	    	}
  	    	catch(Exception ex1)
  	    	{
  	    	 Intent intent = new Intent(MyMessages.this, MyMessages.class);
  				startActivity(intent);
  				this.finish();
  				return;
  	    	}
  	    
  	      }
      // Also reached after the error page was started above, because only the inner fallback
      // returns.
      try{  
      btnDelete = (ImageButton) findViewById(R.id.btndeletemsg);
      btnDelete.setOnClickListener(new View.OnClickListener() {
    		
      		@Override
      		public void onClick(View v) {
      			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
      	  		  NetworkInfo i = conMgr.getActiveNetworkInfo();
      	  		  if (i != null)
      	  		  {
      	  		    if (!i.isConnected())
      	  		    	Toast.makeText(getApplicationContext(),"No internet connection" , Toast.LENGTH_LONG).show();
      	  		    else{
      	  		    // Navigation does not wait for the server reply. The worker keeps running
      	  		    // after this activity finishes.
      	  		    Thread t1 = new Thread(runnable2);

      	  			t1.start();	
      			Bundle basket = new Bundle(); // to carry data
      			basket.putString("pushmsg", "yes");
      			Intent intent = new Intent(MyMessages.this,MyAccountActivity.class);
      			intent.putExtras(basket);
      			startActivity(intent);
      			MyMessages.this.finish();
      				  }
      		  }
      		  else{
      			  
   	          	Toast.makeText(getApplicationContext(),"No internet connection" , Toast.LENGTH_LONG).show();
      		  }
      		}
      	});
      
      
      
}
  	      catch(Exception ex)
  	      {
  	    	 Intent intent = new Intent(MyMessages.this, MyMessages.class);
  				startActivity(intent);
  				this.finish();
  	      }
   }
   

   //message is deleted from push messages list using this method
   private Runnable runnable2 = new Runnable(){
	   // Sends the values from getScn and getnickname, the current msgId and a fixed "12345" as
	   // strTNumber.
	   public void run() {
	   	     

	   	      try {
	   	    	ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
	      		  NetworkInfo i = conMgr.getActiveNetworkInfo();
	      		  if (i != null)
	      		  {
	      		    if (!i.isConnected())
	      		    	Toast.makeText(getApplicationContext(),"No internet connection" , Toast.LENGTH_LONG).show();
	      		    else{
	   	    	 
	   	    	  SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME2);
	   	    	  request.addProperty("strSubsID", db.getScn());
	   	    	  request.addProperty("strnickName",db.getnickname());
	              request.addProperty("strMessageID",msgId);
	              request.addProperty("strTNumber", "12345");
	              request.addProperty("strAppName", "Android1.4.7");
	   	    	  SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
	   	    					SoapEnvelope.VER11);
	   	              envelope.dotNet = true;
	   	              envelope.setOutputSoapObject(request);
	   	              HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
	   	    			androidHttpTransport.call(SOAP_ACTION2, envelope);
	   				    resultsRequestSOAP2 = envelope.getResponse().toString(); 
	   				 act.runOnUiThread(new Runnable() {
	   		                @SuppressLint({ "NewApi", "NewApi" })
	   		                public void run() {
	   		 	  // Only an exact "Updated" reply produces the toast; any other reply passes
	   		 	  // silently.
	   		 	  if(resultsRequestSOAP2.equals("Updated"))
						{

	   		 			Toast.makeText(MyMessages.this,"Message deleted successfully." , Toast.LENGTH_LONG).show();
	   		 				
	   						
						}
	   		                }
	   		 				
	   				 });
	  }
	  }
	  else{
		  	Toast.makeText(getApplicationContext(),"No internet connection" , Toast.LENGTH_LONG).show();
	  } 
	   	    	 

	   	      }
	   	      catch(Exception ex)
	 	      {
	   	    	 // Any failure in the call leads to the error page with "Unknown Error".
	   	    	 Bundle basket = new Bundle();
	   	    	 basket.putString("error", "Unknown Error");
	   	    	 Intent intent = new Intent(MyMessages.this, ErrorPageActivity.class);
	   	    	 intent.putExtras(basket);
	    			startActivity(intent);
	    			MyMessages.this.finish();
	 	            }
	   }
	   	   };
	   	   
		   /**
		    * Both connectivity branches act alike: back opens MyAccountActivity and finishes this
		    * screen, and all else goes to the default handling.
		    */
		   public boolean onKeyDown(int keyCode, KeyEvent event)
			{
			    boolean ret = true;
			    if (event.getAction() == KeyEvent.ACTION_DOWN) {
			    	ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
			  		  NetworkInfo i = conMgr.getActiveNetworkInfo();
			  		  if (i != null && i.isConnected())
			  		  {
			  		    	switch (keyCode) {
			     		        case KeyEvent.KEYCODE_BACK:  
			     		        Intent ini = new Intent(MyMessages.this,MyAccountActivity.class);
			     		       	startActivity(ini);  
			     		       	finish();
			     		                break;
			     		        default:
			     		        	ret = super.onKeyDown(keyCode, event);
			     		                break;
			     		    }
			  		  }
					  else{
						  switch (keyCode) {
		 		        case KeyEvent.KEYCODE_BACK:  
		 		        Intent ini = new Intent(MyMessages.this,MyAccountActivity.class);
		 		       	startActivity(ini);  
		 		       	finish();
		 		                break;
		 		        default:
		 		        	ret = super.onKeyDown(keyCode, event);
		 		                break;
		 		    }
					  }
			    }
			    else {
			        ret = super.onKeyDown(keyCode, event);
			        }
			    return ret;
			}//end of keyDown

}//end of activity
