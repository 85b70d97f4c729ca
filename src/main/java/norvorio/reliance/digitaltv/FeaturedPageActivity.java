/*
 * Shows one offer's details, read from the local offer database, and runs the purchase of that
 * offer through a SOAP web service. onCreate fills two lists from the offer name passed in the
 * intent and wires the purchase button, which either starts runnable or hands the name to
 * AvaEventActivity. runnable asks the service for the offer's rows, and for every Table2 row a
 * thread runs runnableMsg to fetch a confirmation text; confirming that dialog starts runnable2,
 * which makes the purchase and shows its reply. The three runnables share strOffName, strOffId,
 * strPrice and parser, and each passes its reply back to the main thread with runOnUiThread. A
 * ResponseCode of "1" in any reply ends this screen on ErrorPageActivity.
 */
package norvorio.reliance.digitaltv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import org.xmlpull.v1.XmlPullParserException;

/**
 * Shows the details of a selected offer and lets the user purchase it.
 */
public class FeaturedPageActivity extends Activity {

	/**
	 * Raw XML text of a reply: the first field is written by both runnable and runnableMsg and
	 * read back in their runOnUiThread blocks, the second only by runnable2.
	 */
	String resultsRequestSOAP, resultsRequestSOAP2;
	XMLParser parser;
	/**
	 * strOffName is the name used in requests and in the details list, possibly shortened in
	 * onCreate; strOffName1 keeps the name exactly as received. strOffId and strPrice are set per
	 * row by runnable and set again by the Confirm button right before runnable2 reads them.
	 */
	String strOffName,strOfferName, strPrice, strOffId, strOffName1;
	// the offer and price of the row whose confirmation is being asked for
	String msgOffId, msgPrice;
	int stepcount = 0;
	// static variables
	static final String KEY_ITEM = "ResponseMessage"; // parent node
	static final String KEY_ITEM1 = "Table1"; // child node
	static final String KEY_ITEM2 = "Table2"; // child node
	static final String KEY_ITEM3 = "Table3"; // child node
	static final String KEY_ITEMTable1 = "Table1";
	static final String KEY_Price = "Price";
	static final String KEY_Offer_Name = "Offer_Name";
	static final String KEY_Offer_Id = "Offer_Id";
	static final String KEY_Date = "eff_till";
	static final String KEY_Offer_period = "Offer_period";
	static final String KEY_ResponseCode = "ResponseCode";
	static final String KEY_ResponseText = "ResponseText";
	static final String KEY_CNAME = "CustomerName";
	static final String _Offer_Id = "Offer_Id";
	static final String _Price = "Price";
	static final String _Offer_Name = "Offer_Name";
	static final String _Offer_period = "eff_till";
	static final String _Channel_Name = "Channel_Name";
	static final String KEY_msgText = "msgText";

	// webservice variables
	private static final String SOAP_ACTION = "http://tempuri.org/GetEvent";
	private static final String METHOD_NAME = "GetEvent";
	private static final String SOAP_ACTION2 = "http://tempuri.org/OfferPurchase";
	private static final String METHOD_NAME2 = "OfferPurchase";
	private static final String METHOD_NAME_MSG = "OfferConfirmantionMsg";
	private static final String SOAP_ACTION_MSG = "http://tempuri.org/OfferConfirmantionMsg";
	private static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * All three operations (GetEvent, OfferConfirmantionMsg, OfferPurchase) are posted to this one
	 * endpoint, each with its own SOAP action in the tempuri namespace.
	 */
	private static final String URL = "https://203.0.113.10/MyAccount_Transactions_WS_Phase6A/MyAccTrans_WS.asmx";
	Activity act;
	CustomerDatabaseHelper cdb;
	PinDatabaseHelper pb;
	DatabaseHelper db;
	HomeDBHelper hdb;
	ImageButton btnMenuListCinema;
	RelativeLayout mainLayoutCinema;

	/**
	 * Shown while the purchase request runs; its value is also advanced by myThread.
	 */
	private ProgressBar mProgress;

	private int mProgressStatus = 0;
	// runnables
	private Runnable runnable = new Runnable() {

		// Calls GetEvent for strOffName on a worker thread and, for every Table2 row in the reply,
		// starts one confirmation request through runnableMsg.
		public void run() {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			try {
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo i = conMgr.getActiveNetworkInfo();
				// With no connected network the request is never sent and only a toast is shown.
				if (i != null && i.isConnected()) {

					request.addProperty("strRequestId", "9237");
					request.addProperty("strSCN", pb.getScn());
					request.addProperty("strNickname", pb.getnickname());
					request.addProperty("strPincode", cdb.getPINCODE());
					request.addProperty("strCircleCode", cdb.getCircleCode());
					request.addProperty("strCustomerType",
							cdb.getCustomer_AccountType());
					request.addProperty("strAppName", "Android1.4.7");
					request.addProperty("strOfferName", strOffName);

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					// Setting dotNet makes ksoap2 write the parameters in the form an ASP.NET
					// .asmx service expects.
					envelope.dotNet = true;

					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							URL);
					androidHttpTransport
							.call(SOAP_ACTION, envelope);
					// getResponse returns the result value of the reply body; its text is the XML
					// that the main-thread block below parses.
					Object result = envelope.getResponse();
					resultsRequestSOAP = result.toString();

					// DOM parsing and dialogs run on the main thread, after this try has ended, so
					// exceptions thrown inside this block are not seen by the catch blocks below.
					act.runOnUiThread(new Runnable() {
						public void run() {

							String xml = resultsRequestSOAP;
							Document doc = parser.getDomElement(xml); // getting
																		// DOM
																		// element

							NodeList nl = doc
									.getElementsByTagName(KEY_ITEMTable1);

							// Only the first Table1 element is read; its ResponseCode decides
							// between handling the offer rows and the error page.
							Element e = (Element) nl.item(0);
							String strResponsecode = parser.getValue(e,
									KEY_ResponseCode);

							// Any code other than "1" counts as success here, the same rule
							// runnableMsg and runnable2 use.
							if (!strResponsecode.equals("1")) {

								NodeList nl1 = doc
										.getElementsByTagName(KEY_ITEM2);
								// Each Table2 row is one purchasable variant; two rows start two
								// confirmation requests, which may end in two dialogs.
								for (int i = 0; i < nl1.getLength(); i++) {

									Element e1 = (Element) nl1.item(i);

									strOffId = parser.getValue(e1,
											KEY_Offer_Id);

									strPrice = parser.getValue(e1,
											KEY_Price);
									
									strOfferName = parser.getValue(e1,
											KEY_Offer_Name);

									// Drops the currency text, e.g. "Rs 99" becomes "  99"; the
									// trims in runnableMsg and runnable2 remove the spaces, so
									// "99" is sent.
									strPrice = strPrice.replace("Rs", " ");

									 
									AlertDialog.Builder alt_bld = new AlertDialog.Builder(
											FeaturedPageActivity.this);

									// each row's thread asks with that row's offer and price, which the loop goes on overwriting
									final String rowId = strOffId, rowPrice = strPrice;
									// Locking on runnableMsg makes the row threads take turns:
									// each writes msgOffId and msgPrice and runs the whole
									// confirmation call before the next thread may overwrite them.
									Thread tMsg = new Thread(new Runnable() {
										public void run() {
											synchronized (runnableMsg) {
												msgOffId = rowId;
												msgPrice = rowPrice;
												runnableMsg.run();
											}
										}
									});
									tMsg.start();

								}
								// Hidden as soon as the row threads are started, not when their
								// replies arrive.
								mProgress.setVisibility(View.INVISIBLE);

							} else {

								Bundle basket = new Bundle();
								basket.putString("error",
										 parser.getValue(e,
													KEY_ResponseText));
								
								// finish() after startActivity removes this screen, so going back
								// from the error page does not return here.
								Intent intent1= new Intent(
										FeaturedPageActivity.this,
										ErrorPageActivity.class);
								intent1.putExtras(basket);
								startActivity(intent1);	
								FeaturedPageActivity.this.finish();
							
							}
						}
					});

				} else {

					act.runOnUiThread(new Runnable() { public void run() {
					Toast.makeText(getApplicationContext(),
							"No internet connection", Toast.LENGTH_LONG).show();
					} });

				}

			} catch (XmlPullParserException e) {
				// An XmlPullParserException from the SOAP exchange leads to the error page with a
				// fixed message; any other exception, such as a network failure, goes to
				// CinemaActivity instead.
				Intent intent1 = new Intent(FeaturedPageActivity.this,
						ErrorPageActivity.class);
				intent1.putExtra("error", "Unknown Error");
				startActivity(intent1);
				FeaturedPageActivity.this.finish();
			} catch (Exception e) {
				
				Intent intent1 = new Intent(FeaturedPageActivity.this,
						CinemaActivity.class);
				startActivity(intent1);
				FeaturedPageActivity.this.finish();

			}

		}
	};
	private Runnable runnableMsg = new Runnable() {

		// Fetches the confirmation text for one row and shows a Confirm/Cancel dialog; it is meant
		// to be run only by a caller holding the runnableMsg lock that has just set msgOffId and
		// msgPrice.
		public void run() {
			// Copied into finals first so the Confirm handler, which runs much later, still has
			// this row's id and price after other rows have written the shared fields.
			final String offId = msgOffId, price = msgPrice;
			try {
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo i = conMgr.getActiveNetworkInfo();
				if (i != null && i.isConnected()) {

					SoapObject request = new SoapObject(NAMESPACE,
							METHOD_NAME_MSG);
					request.addProperty("strSCN", pb.getScn());
					request.addProperty("strNickname", pb.getnickname());
					request.addProperty("strOfferId", offId);
					request.addProperty("strCirclecode",
							cdb.getCircleCode());
					// trim() removes the spaces left where "Rs" was cut out; strOffName is trimmed
					// the same way.
					request.addProperty("strofferPrice", price.trim());
					request.addProperty("strOfferName", strOffName.trim());
					request.addProperty("strAppName", "Android1.4.7");

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;

					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							URL);
					// parser is replaced by a new instance here on the worker thread, while the
					// main-thread blocks also use that field.
					parser = new XMLParser();

					androidHttpTransport.call(SOAP_ACTION_MSG, envelope);

					Object result = envelope.getResponse();
					resultsRequestSOAP = result.toString();

					act.runOnUiThread(new Runnable() {
						@SuppressLint("SimpleDateFormat")
						public void run() {

							String xml = resultsRequestSOAP;
							Document doc = parser.getDomElement(xml); // getting
																		// DOM
																		// element

							NodeList nl = doc
									.getElementsByTagName(KEY_ITEMTable1);

							Element e = (Element) nl.item(0);
							String strResponsecode = parser.getValue(e,
									KEY_ResponseCode);

							if (strResponsecode.equals("1")) {

								Bundle basket = new Bundle();
								basket.putString("error",
										 parser.getValue(e,
													KEY_ResponseText));
								
								Intent intent1= new Intent(
										FeaturedPageActivity.this,
										ErrorPageActivity.class);
								intent1.putExtras(basket);
								startActivity(intent1);	
								FeaturedPageActivity.this.finish();

							} else {

								AlertDialog.Builder alt_bld = new AlertDialog.Builder(
										act);

								alt_bld.setTitle("Subscription");
								// The dialog text is the service's ResponseText for this row.
								alt_bld.setMessage(parser.getValue(e,
										KEY_ResponseText));
								alt_bld.setNegativeButton("Cancel",
										new DialogInterface.OnClickListener() {

											// Both branches only cancel the dialog, so Cancel
											// sends nothing whatever the network state.
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
												NetworkInfo i = conMgr
														.getActiveNetworkInfo();
												if (i != null && i.isConnected()) {

													dialog.cancel();
												} else {

													dialog.cancel();

												}
											}
										});
								alt_bld.setPositiveButton("Confirm",
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
												NetworkInfo i = conMgr
														.getActiveNetworkInfo();
												// Confirm writes this row's id and price back into
												// strOffId and strPrice before starting runnable2,
												// which reads those fields; without this, runnable2
												// would buy whichever row the loop wrote last.
												if (i != null && i.isConnected()) {
													strOffId = offId;
													strPrice = price;
													Thread tPurchase = new Thread(
															runnable2);
													tPurchase.start();
												} else {

													dialog.cancel();
													Toast.makeText(
															getApplicationContext(),
															"No internet connection",
															Toast.LENGTH_LONG)
															.show();

												}

											}
										});

								alt_bld.show();

							}

						}
					});

				} else {

					act.runOnUiThread(new Runnable() { public void run() {
					Toast.makeText(getApplicationContext(),
							"No internet connection", Toast.LENGTH_LONG).show();
					} });
				}
			} catch (XmlPullParserException e) {
				Intent intent1 = new Intent(FeaturedPageActivity.this,
						ErrorPageActivity.class);
				intent1.putExtra("error", "Unknown Error");
				startActivity(intent1);
				FeaturedPageActivity.this.finish();
			} catch (Exception e) {
				Intent intent1 = new Intent(FeaturedPageActivity.this,
						CinemaActivity.class);
				startActivity(intent1);
				FeaturedPageActivity.this.finish();

			}

		}
	};

	private Runnable runnable2 = new Runnable() {
		// Sends OfferPurchase for strOffId at strPrice with the customer's service id and BAN,
		// then shows the service's reply text in a dialog with no buttons.
		public void run() {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME2);
			try {
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo i = conMgr.getActiveNetworkInfo();
				if (i != null && i.isConnected()) {

					request.addProperty("strRequestId", "9237");
					request.addProperty("strSCN", pb.getScn());
					request.addProperty("strNickname", pb.getnickname());
					request.addProperty("strOfferId", strOffId);
					
					request.addProperty("strAppName", "Android1.4.7");
					request.addProperty("strServiceId",
							cdb.getService_ID());
					request.addProperty("strBAN", cdb.getBAN());
					request.addProperty("strOfferAmt", strPrice.trim());
					request.addProperty("strOfferName", strOffName.trim());

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;

					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							URL);
					androidHttpTransport
							.call(SOAP_ACTION2, envelope);
					Object result = envelope.getResponse();
					// Because this field is separate, a confirmation reply stored by runnableMsg
					// cannot replace the purchase reply before the block below reads it.
					resultsRequestSOAP2 = result.toString();

					act.runOnUiThread(new Runnable() {
						@SuppressLint("SimpleDateFormat")
						public void run() {

							String xml = resultsRequestSOAP2;
							Document doc = parser.getDomElement(xml); // getting
																		// DOM
																		// element

							NodeList nl = doc
									.getElementsByTagName(KEY_ITEMTable1);

							Element e = (Element) nl.item(0);
							String strResponsecode = parser.getValue(e,
									KEY_ResponseCode);

							// ResponseCode "1" sends the ResponseText to the error page; any other
							// code shows it as the outcome.
							if (strResponsecode.equals("1")) {

								Bundle basket = new Bundle();
								basket.putString("error",
										 parser.getValue(e,
													KEY_ResponseText));
								
								Intent intent1= new Intent(
										FeaturedPageActivity.this,
										ErrorPageActivity.class);
								intent1.putExtras(basket);
								startActivity(intent1);	
								FeaturedPageActivity.this.finish();
							} else {

								AlertDialog.Builder alt_bld2 = new AlertDialog.Builder(
										FeaturedPageActivity.this);
								alt_bld2.setTitle("Subscription");
								alt_bld2.setMessage(parser.getValue(e,
										KEY_ResponseText));

								alt_bld2.show();

							}

						}
					});

				} else {

					act.runOnUiThread(new Runnable() { public void run() {
					Toast.makeText(getApplicationContext(),
							"No internet connection", Toast.LENGTH_LONG).show();
					} });

				}

			} catch (XmlPullParserException e) {
				Intent intent1 = new Intent(FeaturedPageActivity.this,
						ErrorPageActivity.class);
				intent1.putExtra("error", "Unknown Error");
				startActivity(intent1);
				FeaturedPageActivity.this.finish();
			} catch (Exception e) {

				Intent intent1 = new Intent(FeaturedPageActivity.this,
						CinemaActivity.class);
				startActivity(intent1);
				FeaturedPageActivity.this.finish();

			}
		}
	};

	/**
	 * offerList feeds the top list through LazyAdapter_PPVOff; detailList2, built in onCreate, is
	 * what the lower list shows.
	 */
	ArrayList<String> offerList;
	ArrayList<String> detailList;
	ArrayList<String> priceList;
	ArrayList<String> detailList2;
	LazyAdapter_PPVOff adapter;
	ArrayAdapter<String> da;
	String strChName;
	PPVDBHelper ob;
	TextView txtOffer;

	String newName1;
	String  newName2, newName3, newName4, newName5, newName6, newName7, newName8;

	String firstPart, restPart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// The intent must carry "OfferName"; if extras or the key are missing, the calls on it
		// below throw and the catch at the end of onCreate handles it.
		Bundle gotBasket = getIntent().getExtras();
		setContentView(R.layout.featuredpage);
		try {
			act = this;
			ob = new PPVDBHelper(this);
			pb = new PinDatabaseHelper(this);
			
			db = new DatabaseHelper(this);
			hdb = new HomeDBHelper(this);
			cdb = new CustomerDatabaseHelper(this); 

			parser = new XMLParser();
			
			TextView txtCname = (TextView) findViewById(R.id.txtCname);
		
			String CNAME = hdb.getCname();
			
			// Names over 15 characters are cut, e.g. a 20-character name shows its first 15
			// characters plus "...", 18 in all.
			if (CNAME.length() > 15) {
				txtCname.setText(CNAME.substring(0, 15) + "...");

			} else {
				txtCname.setText(CNAME);
			}

			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo i = conMgr.getActiveNetworkInfo();
			// With no connection nothing below is set up: the lists stay empty, the button has no
			// listener and mProgress stays null.
			if (i != null && i.isConnected()) {

				strOffName = gotBasket.getString("OfferName");
				strOffName1 = gotBasket.getString("OfferName");
				// These three package names keep their full text; every other name is shortened
				// below.
				if (strOffName == "iGames Pack" || strOffName.equals("iGames Pack") || strOffName == "iGames Pack" || strOffName.equals("iGames Pack") || strOffName == "Peace Of Mind" || strOffName.equals("Peace Of Mind") || strOffName == "iGames 3+1 Pack" || strOffName.equals("iGames 3+1 Pack")) {
					
					strOffName = gotBasket.getString("OfferName");
				}	else {
				
					/*
					 * Replace the first seven characters of the offer name with
					 * spaces and trim, which drops that prefix from the name.
					 */
					firstPart = strOffName.substring(0, 0);
					// Each step overwrites one more index with a space, e.g. "ABCDEF Movie"
					// becomes "       Movie" and trims to "Movie"; a name shorter than seven
					// characters makes a substring call throw, which lands in the catch of
					// onCreate.
					restPart = strOffName.substring(1);
					newName1 = firstPart + " " + restPart;

					firstPart = newName1.substring(0, 1);
					restPart = newName1.substring(2);
					newName2 = firstPart + " " + restPart;

					firstPart = newName2.substring(0, 2);
					restPart = newName2.substring(3);
					newName3 = firstPart + " " + restPart;

					firstPart = newName3.substring(0, 3);
					restPart = newName3.substring(4);
					newName4 = firstPart + " " + restPart;

					firstPart = newName4.substring(0, 4);
					restPart = newName4.substring(5);
					newName5 = firstPart + " " + restPart;

					firstPart = newName5.substring(0, 5);
					restPart = newName5.substring(6);
					newName6 = firstPart + " " + restPart;

					firstPart = newName6.substring(0, 6);
					restPart = newName6.substring(7);
					newName7 = firstPart + " " + restPart;
											
					newName8 = newName7.trim();
					
					strOffName = newName8;
				}

				// The channel name is the first six characters of the received name, trimmed; for
				// "ABCDEF Movie" it is "ABCDEF". Names under six characters throw here.
				strChName = gotBasket.getString("OfferName").substring(0,
						6).trim();

				mProgress = (ProgressBar) findViewById(R.id.progressBarCinema1);
				// Starts the progress ticker before the lists load; it runs independently of any
				// request.
				new Thread(myThread).start();

				ListView offerlistview = (ListView) findViewById(R.id.offerlistview);
				ListView detaillistview = (ListView) findViewById(R.id.detaillistview);

				offerList = new ArrayList<String>();
				// Each list is replaced by what PPVDBHelper returns for the received name; the
				// ArrayList created the line before is discarded.
				offerList = ob.getSelectedOffer(gotBasket
						.getString("OfferName"));

				detailList2 = new ArrayList<String>();

				adapter = new LazyAdapter_PPVOff(this, offerList);
				offerlistview.setAdapter(adapter);

				detailList = new ArrayList<String>();
				detailList = ob.getOfferDetails(gotBasket
						.getString("OfferName"));

				priceList = new ArrayList<String>();
				priceList = ob.getOfferPrice(gotBasket
						.getString("OfferName"));

				// Joins the prices into one line: ["99"] prints as "[99]" and becomes "99"; two
				// prices become "99, 149".
				String s = priceList.toString();
				if (s.contains("[") || s.contains("]")) {
					s = s.replace("[", "");
					s = s.replace("]", "");
				}

				String s1 = detailList.toString();

				if (s1.contains("/lt;")) {
					s1 = s1.replace("/lt;", "<");
				}
				if (s1.contains("/gt;")) {
					s1 = s1.replace("/gt;", ">");
				}
				if (s1.contains("/amp;")) {
					s1.replace("/amp;", "&");
				}

				// Lower list order: shortened name, channel name, price line, then the stored
				// detail rows.
				detailList2.add(strOffName);
				detailList2.add(strChName.trim());
				detailList2.add(s);
				detailList2.addAll(detailList);

				da = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1, detailList2);
				detaillistview.setAdapter(da);

				ImageButton btnPurchase = (ImageButton) findViewById(R.id.btnPurchasePPV);
				btnPurchase.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
						NetworkInfo i = conMgr.getActiveNetworkInfo();
						if (i != null && i.isConnected()) {
							System.out.println("strOffName:********"+strOffName);
							// Only package offers are bought here; the check uses the shortened
							// name, so it also passes when the text after the seventh character is
							// "iGames". All other offers go to AvaEventActivity.
							if (strOffName == "iGames" || strOffName.equals("iGames") || strOffName == "iGames Pack" || strOffName.equals("iGames Pack") || strOffName == "Peace Of Mind" || strOffName.equals("Peace Of Mind") || strOffName == "iGames 3+1 Pack" || strOffName.equals("iGames 3+1 Pack")) {
								
								mProgress.setVisibility(View.VISIBLE);
								Thread t1 = new Thread(runnable);
								t1.start();
							}	else {							
							
								Bundle basket = new Bundle();
								// strOffName1 is passed rather than strOffName so the next screen
								// gets the name before shortening.
								basket.putString("OffName", strOffName1);
								
								Intent intent = new Intent(
										FeaturedPageActivity.this,
										AvaEventActivity.class);
								intent.putExtras(basket);
								startActivity(intent);	
								FeaturedPageActivity.this.finish();

							}

						} else {

							Toast.makeText(getApplicationContext(),
									"No internet connection",
									Toast.LENGTH_LONG).show();
						}
					}
				});
				// Hidden until a purchase starts.
				mProgress.setVisibility(View.INVISIBLE);

			} else {

				Toast.makeText(getApplicationContext(),
						"No internet connection", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
		
			// Any exception during set-up, including the substring calls on short names, ends on
			// the error page when online, or only shows a toast when offline.
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo i = conMgr.getActiveNetworkInfo();
			if (i != null && i.isConnected()) {

				Bundle basket = new Bundle();
				basket.putString("error","Unknown Error");
				
				Intent intent = new Intent(FeaturedPageActivity.this,
						ErrorPageActivity.class);
				intent.putExtras(basket);
				startActivity(intent);	
				FeaturedPageActivity.this.finish();

			} else {

				Toast.makeText(getApplicationContext(),
						"No internet connection", Toast.LENGTH_LONG).show();
			}

		}

	}
	
	/**
	 * Advances mProgress by one each second from a background loop until mProgressStatus reaches
	 * 100, about 100 seconds in all.
	 */
	private Runnable myThread = new Runnable() {

		@SuppressLint("HandlerLeak")
		Handler myHandle = new Handler() {
			public void handleMessage(Message msg) {
				mProgressStatus++;
				mProgress.setProgress(mProgressStatus);
			}

		};

		public void run() {
			// The loop reads mProgressStatus, which only the main-thread handler raises, so it
			// ends once enough messages have been handled; the empty catch lets an interrupted
			// sleep simply start the next round.
			while (mProgressStatus < 100) {
				try {
					myHandle.sendMessage(myHandle.obtainMessage());

					Thread.sleep(1000);

				} catch (Throwable t) {

				}

			}
		}
	};

	// Closes the screen when the back key is pressed

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// On back-key down the activity finishes and true is returned, so the default back
		// handling is not run.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
				FeaturedPageActivity.this.finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
