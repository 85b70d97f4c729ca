/*
 * Shows a subscriber the offers they can buy, fetched from a SOAP web service and arranged in an
 * expandable list with three groups. onCreate checks connectivity, sets up the local database
 * helpers and empty list holders, and starts runnable3 on a worker thread. The worker sends the
 * request and hands the reply string to the UI thread through resultsRequestSOAP2. There the XML
 * is parsed, the offer tables are stored through the helper databases, read back per offer id, and
 * turned into "Offer Name" and "Offer Price" child rows. Error replies and failures send the user
 * to ErrorPageActivity or back to CurrentOffersActivity, and the Back key also returns to
 * CurrentOffersActivity.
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
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

public class AvailableOffersActivity extends Activity {
	int global_position=0;
	String CNAME;
	Activity act;
	XMLParser parser;
	CustomerDatabaseHelper db;
	ImageButton btnMenuList,btnFeedback,ImgBtnMyAccount,ImgBtnFaq,ImgBtnTroubleshoot;
	SCNDatabaseHelper ob;
	HomeDBHelper hdb;
	String scn,RTN,RTN2;
	TextView txtRTN,txtSCN,txtName,txtAccountNumber,txtActivationDate,txtWarranty_Status_LOVs,txtService_Status;
	/**
	 * Tag and field names looked up in the service's XML reply; several constants hold the same
	 * text under different names.
	 */
	static final String KEY_ITEM1 = "ResponseMessage";
	static final String KEY_STATUS = "Service_Status";
	static final String KEY_ITEM = "Table2";
	static final String KEY_ITEM2 = "Table2";
	static final String KEY_ITEM3= "Table3";
	static final String KEY_ITEM4= "Table4";
	static final String KEY_ITEMTable1 = "Table1";
    static final String KEY_Table1 = "Table1";
    static final String KEY_RTN = "RTN1";
    static final String KEY_ResponseCode = "ResponseCode";
    static final String KEY_ResponseCode2 = "ResponseCode";
    static final String KEY_ResponseText = "ResponseText";
    static final String KEY_ResponseText2 = "ResponseText";
    static final String KEY_ACTIVATEDATE = "ActivationDate";
    static final String KEY_AccountNumber = "AccountNumber_ID";
    static final String KEY_Addressline_1 = "Addressline_1";
    static final String KEY_Addressline_2 = "Addressline_2";
    static final String KEY_AlternateNo = "AlternateNo";
    static final String KEY_CNAME = "CustomerName";
    static final String KEY_City = "City";
    static final String KEY_Customer_AccountType = "Customer_AccountType";
    static final String KEY_EmailID = "EmailID";
    static final String KEY_Warranty_Status_LOVs = "Warranty_Status_LOVs";
	
    ListView lv;
    ArrayList<HashMap<String, String>> avaoffersList,hotoffersList;
	 ArrayList<String> OptionsList;

    HashMap<String, String> map;
	static final String KEY_Offer_id = "Offer_Id";
	static final String _Offer_id = "Offer_id";
	static final String _Offer_Id = "Offer_Id";
	static final String _Offer_IdAla = "Offer_Id";
	String Offer_id;
	static final String KEY_Offer_name = "Offer_name";
	String Offer_name;
	static final String KEY_Offer_Name = "Offer_Name";
	static final String _Offer_name = "Offer_name";
	static final String _Offer_Name = "Offer_Name";
	String Price;
	static final String KEY_Price = "Price";
	static final String _Price = "Price";
	String strOffer_NameAla;
	String strPrice,strOffer_Id;
	String strOffer_id;
	String strOffer_period;
	/**
	 * Counter advanced only by myThread's handler; that loop stops once it reaches 100.
	 */
	private int mProgressStatus = 0;
	/**
	 * SOAP method, namespace, action and endpoint used together by runnable3 for the single
	 * AvailableOffers call.
	 */
	private static final String METHOD_NAMEAla = "AvailableOffers";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String SOAP_ACTIONAla = "http://tempuri.org/AvailableOffers";
	private static final String URLAla ="https://203.0.113.10/MyAccount_Transactions_WS_Phase6A/MyAccTrans_WS.asmx";
	HotOfferDBHelper HotOffer;
	static final String KEY_Offer_period = "Offer_period";
	static final String _Offer_periode = "Offer_period";
	 static final String KEY_Channel_Name = "Channel_Name";
	 static final String KEY_Offer_Id = "Offer_Id";
	 static final String KEY_Offer_IdChannel = "Offer_Id";
	 static final String KEY_Offer_IdHotoff = "Offer_id";
	 ArrayList<String> strOffer_price,strOffer_Name;
	 static final String KEY_Offer_NameAla = "Offer_Name";
	 static final String KEY_Offer_periodAla = "Offer_period";
	 static final String KEY_Channel_NameAla = "Channel_Name";
	 static final String KEY_PriceAla = "Price";
	 static final String _Channel_Name = "Channel_Name";
	 static final String _ChannelName = "Channel_Name";
	 static final String _Offer_NameAla = "Offer_Name";
	 static final String _Channel_NameAla = "Channel_Name";
	 static final String _Offer_periodeAla = "Offer_period";
	 static final String _PriceAla = "Price";
	 
	 
		String ACTIVATEDATE,AccountNumber_ID,Addressline_1,Addressline_2,AlternateNo,City
		,Customer_AccountType,EmailID,State,PINCODE,Service_ID,SERVICESTATUS
		,WarrantyStatus,strChannel_Name,ChannelName;
     ExpandableListView expListView;
	ExpandableListAdapter listAdapter;
	HashMap<String, List<String>> listDataChild;
     String CircleCode;
	DatabaseHelper db1;
	String regId;
	String url;
	ArrayList<String> OffeIdList;
	String OffeId;
	ArrayList<String> OffeNameList;
	ArrayList<String> OfferPriceList;
	ArrayList<String> OffeNameListala;
	ArrayList<String> OfferPriceListala;
	ArrayList<String> OffeNameListAdon;
	ArrayList<String> OfferPriceListAdon;
	 ArrayList<String> OffeIdListAlacart, OffeIdListAdon;
	 ImageButton ImgReminder,ImgBtnGuide,ImgBtnCinema,ImgBtnInteractive,ImgBtnRemote;
	 AvaOfferDBHelper AvaOffer;
	 AvaOfferDBAAlaCartHelper AvaOfferala;
	 AvaOfferaddOnHelper AvaAdon;
	 Spinner ddlrequest;
	 private ProgressBar mProgress;
	 PinDatabaseHelper pb;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_main);
			try {
				// With no active connection, only a toast is shown and the helpers, lists and
				// views are left unset, so later code that reads them must cope with nulls.
				ConnectivityManager conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				if (activeNetwork != null && activeNetwork.isConnected()){
				ob = new SCNDatabaseHelper(this);
				db = new CustomerDatabaseHelper(this);
				pb = new PinDatabaseHelper(this);
				db1 = new DatabaseHelper(this);
				hdb = new HomeDBHelper(this);
				OffeIdList = new ArrayList<String>();
				OffeIdListAdon = new ArrayList<String>();
				OffeNameListAdon = new ArrayList<String>();
				OfferPriceListAdon = new ArrayList<String>();
				AvaOfferala = new AvaOfferDBAAlaCartHelper(this);
				OffeIdListAlacart = new ArrayList<String>();
				OffeNameList = new ArrayList<String>();
				AvaOffer = new AvaOfferDBHelper(this);
				OfferPriceList = new ArrayList<String>();
				OffeNameListala = new ArrayList<String>();
				OfferPriceListala = new ArrayList<String>();
				HotOffer = new HotOfferDBHelper(this);
				AvaAdon = new AvaOfferaddOnHelper(this);
				parser = new XMLParser();
				act = this;
				TextView txtCname = (TextView) findViewById(R.id.txtCname);
				String CNAME = hdb.getCname();
				// Long names are cut to fit, e.g. a 20-character name becomes its first 15
				// characters plus "...", 18 in all; a null name throws here and is handled by the
				// catch below.
				if(CNAME.length()>15){
					txtCname.setText(CNAME.substring(0, 15).concat("..."));
				}else{
					txtCname.setText(CNAME);	
				}
				

				 
			
				expListView = (ExpandableListView) findViewById(R.id.lvExp);
				mProgress = (ProgressBar) findViewById(R.id.progressBarAva);
				mProgress.setVisibility(View.VISIBLE);
				// preparing list data
				listDataChild = new HashMap<String, List<String>>();
				OptionsList = new ArrayList<String>();
				// The SOAP call runs on its own thread because Android rejects network access on
				// the main thread.
				Thread runnablealacarta = new Thread(
						 runnable3);
				 runnablealacarta.start();
				 // The adapter is built now from OptionsList and listDataChild; the worker later
				 // adds to these same list and map objects rather than replacing them.
				 listAdapter = new ExpandableListAdapter(this,OptionsList, listDataChild,OffeIdList);
				 }
				 else
				 {
					 Toast.makeText(
								getApplicationContext(), "No internet connection", Toast.LENGTH_LONG)					
								.show();
				 }
				}catch (Exception e) {
					// Any setup failure checks the connection again: online leads to the error
					// page with a generic message, offline only shows a toast and keeps this
					// screen.
					ConnectivityManager conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
						if (activeNetwork != null && activeNetwork.isConnected()){
				     Bundle basket = new Bundle();
				    	 basket.putString("error", "Unknown Error");
					     Intent q = new Intent(AvailableOffersActivity.this, ErrorPageActivity.class);
					     q.putExtras(basket);
					    startActivity(q);
					    finish();
						}
						else
						{
							 Toast.makeText(
										getApplicationContext(), "No internet connection", Toast.LENGTH_LONG)					
										.show();
						}
				 }


			// the progress bar is only looked up when a connection was available
			if (mProgress != null) {
				mProgress.setVisibility(View.VISIBLE);
			}
		}
		/**
		 * Raw reply text written by the worker thread and read by the UI runnable posted right
		 * after it is set.
		 */
		private String resultsRequestSOAP2  ;
		 
		 // Loads the available offers from the web service and fills the expandable list
		 private Runnable runnable3  = new Runnable() {
			    public void run() {
			    	final SoapObject request2 ;
			    	// Request fields come from the locally stored PIN, customer and circle data,
			    	// plus a fixed request id and app name.
			    	request2  =  new SoapObject(NAMESPACE, METHOD_NAMEAla);
			        try {
			            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			            
			            
			            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo(); 
			            if (activeNetwork != null && activeNetwork.isConnected()){
			            	request2.addProperty("strRequestId","9237");
			            	request2.addProperty("strSCN",pb.getScn());
			            	request2.addProperty("strNickname",pb.getnickname());
			            	request2.addProperty("strPincode",db.getPINCODE());
			            	request2.addProperty("strCircleCode",db.getCircleCode());
			            	request2.addProperty("strCustomerType",db.getCustomer_AccountType());
			            	request2.addProperty("strAppName","Android1.4.7");
			               
			               SoapSerializationEnvelope envelope2 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			               // Serialises the envelope in the style ASP.NET ASMX services expect.
			               envelope2.dotNet = true;
			               envelope2.setOutputSoapObject(request2);

			               HttpTransportSE androidHttpTransport2  = new HttpTransportSE(URLAla);
			               androidHttpTransport2.call(SOAP_ACTIONAla, envelope2);
			               // The reply is handled as an XML string and parsed later on the UI
			               // thread, not here.
			               resultsRequestSOAP2 = envelope2.getResponse().toString();

			                      
							// Parsing, database writes and view updates run on the UI thread.
							// Exceptions thrown inside this posted runnable are outside the try
							// around it, since they happen after run() returns.
							act.runOnUiThread(new Runnable() {
			                      public void run() {


										String xml2 = resultsRequestSOAP2;
										Document doc2 = parser.getDomElement(xml2);
										// The first Table1 element carries the status; a
										// ResponseCode of "1" means failure and any other value is
										// treated as success.
										NodeList nl = doc2.getElementsByTagName(KEY_Table1);
										Element e = (Element)nl.item(0);
										String responsecode = parser.getValue(e, KEY_ResponseCode);
										if(!responsecode.equals("1"))
										{
											int k,i,j;
											NodeList nHOt = doc2.getElementsByTagName(KEY_ITEM4);
											// Called once before the loop, so any clearing it does
											// comes before this reply's Table4 rows are inserted.
											HotOffer.clearHotOfferdb();
											for (k=0;k < nHOt.getLength(); k++) {
												Element HOffer = (Element)nHOt.item(k);
												map = new HashMap<String, String>();
												// Table4 rows are read with the lower-case
												// "Offer_id" key, unlike Table2 and Table3, which
												// use "Offer_Id".
												Offer_id = parser.getValue(HOffer, KEY_Offer_IdHotoff);
												Offer_name = parser.getValue(HOffer, KEY_Offer_name);
												Price = parser.getValue(HOffer, KEY_Price);
												// Ids and names are trimmed before storage, and the
												// price is stored as received.
												HotOffer.addHotOffersDetails(Offer_id.trim(),Offer_name.trim(),Price);
												
											

											}
											// Both caches are reset before filling: Table3 rows go
											// to the add-on helper and Table2 rows to the a la
											// carte helper.
											AvaOfferala.clearAvaOfferdb();
											AvaAdon.clearAvaOfferdb();
											NodeList nl3 = doc2.getElementsByTagName(KEY_ITEM3);
											for (j=0;j < nl3.getLength(); j++) {
												Element e3 = (Element)nl3.item(j);
												strOffer_Id = parser.getValue(e3,KEY_Offer_Id);
												strOffer_NameAla = parser.getValue(e3,KEY_Offer_NameAla);
												strPrice = parser.getValue(e3, KEY_PriceAla);
												AvaAdon.addAvaOffersAdd(strOffer_Id.trim(),strOffer_NameAla.trim(),strPrice);
												
												
												
											

											}
											
											NodeList nl1 = doc2.getElementsByTagName(KEY_ITEM2);
											for (i=0;i < nl1.getLength(); i++) {
												Element e1 = (Element)nl1.item(i);
												strOffer_Id = parser.getValue(e1,KEY_Offer_Id);
												strOffer_NameAla = parser.getValue(e1,KEY_Offer_NameAla);
												strPrice = parser.getValue(e1, KEY_PriceAla);
												AvaOfferala.addAvaOffersAla(strOffer_Id.trim(),strOffer_NameAla.trim(),strPrice);
											
												
											

											}

											// Group order matters: indexes 0, 1 and 2 are used
											// below as the keys that tie each header to its child
											// list.
											OptionsList.add("Hot Offers");
											OptionsList.add("Add On Offers");
											OptionsList.add("A La Carte Offers");
											mProgress.setVisibility(View.VISIBLE);
											List<String> Hot_Offers = new ArrayList<String>();
											List<String> Add_On_Offers = new ArrayList<String>();
											List<String> A_La_Carte_Offers = new ArrayList<String>();
											// Ids are read back from the helper databases, not
											// taken from the parsed nodes, so the lists reflect
											// what the helpers return.
											OffeIdList = HotOffer.getOfferId();
											OffeIdListAlacart = AvaOfferala.getOfferIdAla();
											OffeIdListAdon = AvaAdon.getOfferIdAdOn();
											// For each id, the names and prices are fetched and
											// each name row is followed by price rows. For
											// example, an id with name "Gold" and price "99" gives
											// "Offer Name : Gold" and then "Offer Price : 99".
											for(k=0;k<OffeIdList.size();k++){
												OffeId = OffeIdList.get(k);
												OffeNameList = HotOffer
														.getOffername(OffeId);
												OfferPriceList = HotOffer.getOfferPrice(OffeId);
												// Adding child data

												for (i = 0; i < OffeNameList.size(); i++) {
													Hot_Offers.add("Offer Name : "+OffeNameList.get(i));
													for (j = 0; j < OfferPriceList.size(); j++) {
														Hot_Offers.add("Offer Price : "+OfferPriceList.get(i));
													}
												}
											}

											// Same pattern as the hot offers, using the add-on
											// helper's name and price lookups.
											for(k=0;k<OffeIdListAdon.size();k++){
												OffeId = OffeIdListAdon.get(k);
												OffeNameListAdon = AvaAdon
														.getOffernameAla(OffeId);
												OfferPriceListAdon = AvaAdon.getOfferPrice(OffeId);
												// Adding child data
												

												for (i = 0; i < OffeNameListAdon.size(); i++) {
													Add_On_Offers.add("Offer Name : "+OffeNameListAdon.get(i));
													for (j = 0; j < OfferPriceListAdon.size(); j++) {
														Add_On_Offers.add("Offer Price : "+OfferPriceListAdon.get(i));
													}
												}
											}
											// Same pattern again for a la carte offers, using
											// AvaOfferala.
											for(k=0;k<OffeIdListAlacart.size();k++){
												OffeId = OffeIdListAlacart.get(k);
												OffeNameListala = AvaOfferala
														.getOffernameAla(OffeId);
												OfferPriceListala = AvaOfferala.getOfferPrice(OffeId);
												for (i = 0; i < OffeNameListala.size(); i++) {
													A_La_Carte_Offers.add("Offer Name : "+OffeNameListala.get(i));
													for (j = 0; j < OfferPriceListala.size(); j++) {
														A_La_Carte_Offers.add("Offer Price : "+OfferPriceListala.get(i));
													}
												}
												
											}
											 // A header left with no offers still gets an empty
											 // child list, so every group has an entry.
											 listDataChild.put(OptionsList.get(0), Hot_Offers);
											 listDataChild.put(OptionsList.get(1), Add_On_Offers);
											 listDataChild.put(OptionsList.get(2), A_La_Carte_Offers);
											// Hidden only on the success path, after all three
											// child lists are in place.
											mProgress.setVisibility(View.INVISIBLE);
										}
										else
										{
											Bundle basket = new Bundle();
									    	 // The service's ResponseText from the same Table1
									    	 // element becomes the message on the error page.
									    	 basket.putString("error", parser.getValue(e, KEY_ResponseText));
										     Intent q = new Intent(AvailableOffersActivity.this, ErrorPageActivity.class);
										     q.putExtras(basket);
										    startActivity(q);
										    finish();
											
										}

										// setting list adapter
					            	    expListView.setAdapter(listAdapter);
			                      }
			                 });
			              }
							 else
				       	   {
				   	        // A toast needs a thread with a looper, so the offline message is
				   	        // posted to the UI thread.
				   	        act.runOnUiThread(new Runnable() { public void run() {
				   	        Toast.makeText(
				   						getApplicationContext(), "No internet connection", Toast.LENGTH_LONG)					
				   						.show();
				   	        } });
				       	   }
			       }
			       catch(XmlPullParserException e)
			       { 
			    	   // A parse failure during the SOAP call leads to the error page with a
			    	   // generic message set directly as an extra.
			    	   Intent q = new Intent(AvailableOffersActivity.this, ErrorPageActivity.class);
			    	   q.putExtra("error", "Unknown Error");
			    	   startActivity(q);
			    	   finish();
			       }
			        
			       
			       catch (Exception e) {
			    	   // Any other failure in the call, such as a network or SOAP fault, returns
			    	   // to CurrentOffersActivity without a message.
			    	   Intent q = new Intent(AvailableOffersActivity.this, CurrentOffersActivity.class);
					   startActivity(q);
			    	  finish();
			    }
			           }
			    
			    
			};

			
			
			
			private Runnable myThread = new Runnable() {
		        // Created when the activity object is built, so it is bound to the main thread's
		        // looper and updates the bar there.
		        Handler myHandle = new Handler() {
		            @Override  
		            public void handleMessage(Message msg) {
		                mProgressStatus++; 
		                mProgress.setProgress(mProgressStatus); 
		            }
		        };

		        // Posts one tick per second; since the handler adds one per message, reaching 100
		        // takes about 100 seconds, and interrupts during sleep are swallowed.
		        public void run() {
		            while(mProgressStatus < 100) {
		                  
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
				// Only key-down events are handled here; all other actions go to the default
				// handling.
				boolean retVal = true;
				if (event.getAction() == KeyEvent.ACTION_DOWN )
				{
					ConnectivityManager conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
					// Both connectivity branches treat keys the same way: Back opens
					// CurrentOffersActivity and finishes this screen, and other keys get the
					// default behaviour.
					if (activeNetwork != null && activeNetwork.isConnected()){
						switch(keyCode) 
						{
						case KeyEvent.KEYCODE_BACK:
							Intent searchIntent = new Intent(AvailableOffersActivity.this,CurrentOffersActivity.class);
							startActivity(searchIntent); 
							finish();	
							break;
						default: retVal = super.onKeyDown(keyCode,event);
						}
					}
					else
					{
						switch(keyCode) 
						{
						case KeyEvent.KEYCODE_BACK:
							Intent searchIntent = new Intent(AvailableOffersActivity.this,CurrentOffersActivity.class);
							startActivity(searchIntent); 
							finish();	
							break;
						default: retVal = super.onKeyDown(keyCode,event);
						}
					}
				}
				else  retVal = super.onKeyDown(keyCode,event);
				return retVal;
			}

			
}
