/*
 * Feeds a three-group expandable list of TV offers (hot, add-on and a la carte) and turns taps on
 * its rows into SOAP calls to a remote account service. Within each group the children alternate
 * between an offer-name row and a price row, and only price rows show buttons. A subscribe tap
 * looks up the offer id in a local helper and stores the id, name and price in fields. It then
 * runs a confirmation-message call on a background thread, and that call's dialog Confirm starts
 * the matching purchase call, which reads the same fields. A channel tap runs a channel-list call,
 * and every call parses its reply on the UI thread to show a dialog or ErrorPageActivity.
 */
package norvorio.reliance.digitaltv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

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

/**
 * Row binding here also wires click handlers, and the handlers and the background Runnables below
 * pass data only through this object's fields, so one adapter instance holds the state of the
 * offer currently being bought.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

	HashMap<String, String> map;
	SCNDatabaseHelper ob;
	/**
	 * Re-created at the start of each subscription Runnable and read for service id, BAN and
	 * circle code.
	 */
	CustomerDatabaseHelper chdb;
	DatabaseHelper db1;
	/**
	 * parser serves the confirmation and purchase calls; parser2 serves only the channel-list
	 * call.
	 */
	XMLParser parser;
	XMLParser parser2;
	private ArrayAdapter<String> listAdapter;
	private ListView mainListView;
	private ProgressBar mProgress;
	PinDatabaseHelper pb;
	private int mProgressStatus = 0;
	String url;
	String regId;
	String scn;
	String str1;
	TextView txtAccountNumber;
	TextView txtActivationDate;
	TextView txtName;
	TextView txtRTN;
	TextView txtService_Status;
	TextView txtWarranty_Status_LOVs;

	static final String KEY_ITEM = "Table2"; // parent node
	/**
	 * Every response handler reads its result code and text from the first element with this tag.
	 */
	static final String KEY_ITEMTable1 = "Table1"; // parent node
	static final String KEY_ResponseCode = "ResponseCode";
	static final String KEY_ResponseText = "ResponseText";

	static final String KEY_msgText = "msgText";
	/**
	 * Handlers read the code and message through these names; a code of "1" routes the message to
	 * the error page.
	 */
	static final String KEY_ResponseCode2 = "ResponseCode";
	static final String KEY_ResponseText2 = "ResponseText";
	static final String KEY_Offer_Name = "Offer_Name";
	static final String KEY_Offer_IdHotoff = "Offer_id";
	static final String KEY_Offer_period = "Offer_period";
	static final String KEY_RTN2 = "RTN2";
	/**
	 * Element inside each Table2 entry of the GetChannels reply whose text lists channel names
	 * separated by ", ".
	 */
	static final String KEY_Channel_NameHot = "Channel_Name";

	String ChannelName;
	/**
	 * Raw reply text handed from a background call to its UI-thread handler; all confirmation and
	 * purchase calls write this one field.
	 */
	private String resultsRequestSOAP;
	/**
	 * Kept apart for the channel call so a channel lookup does not overwrite a pending
	 * subscription reply.
	 */
	private String resultsRequestSOAP2;

	String RTN2;
	/**
	 * Tag of the repeated elements in the channel reply that runnable2 loops over.
	 */
	static final String KEY_ITEM2 = "Table2";
	
	String WarrantyStatus;
	String Offer_id;
	String childText1;
	ImageButton ImgBtnCinema, ImgBtnGuide, ImgBtnInteractive, ImgBtnRemote,
			ImgBtnMyAccount, ImgBtnTroubleshoot, ImgBtnFaq, btnFeedback,
			ImgReminder;
	String RTN;
	String Offerid;

	static final String KEY_ITEM1 = "ResponseMessage"; // parent node
	static final String KEY_Customer_AccountType = "Customer_AccountType";
	static final String KEY_AccountNumber = "AccountNumber_ID";
	static final String KEY_RTN = "RTN1";
	static final String KEY_CNAME = "CustomerName";
	static final String KEY_State = "State";
	static final String KEY_City = "City";
	static final String KEY_Addressline_1 = "Addressline_1";
	static final String KEY_Addressline_2 = "Addressline_2";
	static final String KEY_AlternateNo = "AlternateNo";
	static final String KEY_PINCODE = "PINCODE";
	static final String KEY_EmailID = "EmailID";
	static final String KEY_Warranty_Status_LOVs = "Warranty_Status_LOVs";
	static final String KEY_ACTIVATEDATE = "ActivationDate"; // child node
	static final String KEY_STATUS = "Service_Status"; // child node
	static final String KEY_CircleCode = "CircleCode"; // child node
	static final String KEY_Service_ID = "Service_ID";
	String AccountNumber_ID;
	String Customer_AccountType;
	String CircleCode;
	String Price;
	String OfferId;
	String CNAME;
	String State;
	String City;
	String Addressline_1;
	String Addressline_2;
	String AlternateNo;
	String PINCODE;
	String EmailID;
	String ACTIVATEDATE;
	String SERVICESTATUS;
	String Service_ID;

	/**
	 * Purchase calls post here; the confirmation and channel calls use URL2, which holds the same
	 * string.
	 */
	private static final String URL = "https://203.0.113.10/MyAccount_Transactions_WS_Phase6A/MyAccTrans_WS.asmx";
	private static final String URL2 = "https://203.0.113.10/MyAccount_Transactions_WS_Phase6A/MyAccTrans_WS.asmx";
	/**
	 * ksoap2 builds each request element in this namespace, and each SOAP_ACTION constant is the
	 * namespace followed by its method name.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * Purchase method, used by runnableHot, runnableAdd and runnableAlacart only after the user
	 * confirms.
	 */
	private static final String METHOD_NAME = "OfferPurchase";
	private static final String SOAP_ACTION = "http://tempuri.org/OfferPurchase";
	/**
	 * Channel-list method, used by runnable2.
	 */
	private static final String METHOD_NAME2 = "GetChannels";
	private static final String SOAP_ACTION2 = "http://tempuri.org/GetChannels";
	/**
	 * Confirmation-message method that runs first; its reply text is shown in a dialog whose
	 * Confirm starts the purchase.
	 */
	private static final String METHOD_NAME_MSG = "OfferConfirmantionMsg";
	private static final String SOAP_ACTION_MSG = "http://tempuri.org/OfferConfirmantionMsg";
	private Context _context;
	/**
	 * getChildView reads indexes 0, 1 and 2, so the list needs at least three headers or binding
	 * throws IndexOutOfBoundsException.
	 */
	private List<String> _listDataHeader; // header titles
	// child data in format of header title, child title
	private HashMap<String, List<String>> _listDataChild;
	ArrayList<String> child;
	/**
	 * Overwritten with each bound row's text, so at click time it holds the last row the list
	 * bound, not necessarily the clicked one.
	 */
	String childText = "";
	String OfferID = "";
	/**
	 * Offer id set by a channel tap and read by runnable2.
	 */
	String OfferIDChannel = "";
	String OfferIDALA = "";
	/**
	 * Offer ids for the pending subscription, one per group, set on tap and read first by the
	 * confirmation call and then by the purchase call.
	 */
	String OfferIDHot ;
	String OfferIDAdd;
	String OfferIDAlacart;
	/**
	 * Price text for the pending subscription per group, with "Rs" already blanked; the Runnables
	 * trim it before sending.
	 */
	String strOffPriceHotOffer = "";
	String strOffPriceAddOffer = "";
	String strOffPriceAlaOffer = "";
	HotOfferDBHelper HotOffer;
	AvaOfferaddOnHelper AvaAdon;
	AvaOfferDBAAlaCartHelper AvAla;
	AvaOfferDBHelper AvaOffer;
	ArrayList<String> str, strChannelList;
	/**
	 * Offer name of the pending subscription, shared by all three groups; the confirmation and the
	 * purchase both send it, so a tap on another row before Confirm changes what the purchase
	 * sends.
	 */
	String strChannelNAme;
	ArrayList<String> _Offerid;

	Activity act;

	public ExpandableListAdapter(Context context, List<String> listDataHeader,
			HashMap<String, List<String>> listChildData,
			ArrayList<String> Offerid) {
		// Keeps references to the caller's list and map, so later changes to them show through
		// getChild and the counts.
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		this._Offerid = Offerid;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Two-step lookup: position to header title, then title to that group's child list.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions, consistent with hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		childText = (String) getChild(groupPosition, childPosition);
		child = (ArrayList<String>) this._listDataChild.get(groupPosition);

		// Recycled views arrive with the previous row's visibility and listeners, which is why
		// each group branch below first hides all three buttons before deciding what to show.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent, and only when the list offers no recycled view.
			convertView = infalInflater.inflate(R.layout.list_item, null);

		}

		final TextView txtListChild = (TextView) convertView
				.findViewById(R.id.lblListItem);

		txtListChild.setText(childText);
		// Three buttons share one layout: btnChannel and btnSub serve the hot and add-on groups,
		// and btnSubADAlA serves only the a la carte group.
		final ImageButton btnSubADAlA = (ImageButton) convertView
				.findViewById(R.id.btnSubADAlA);
		final ImageButton btnCname = (ImageButton) convertView
				.findViewById(R.id.btnChannel);
		final ImageButton btnSub = (ImageButton) convertView
				.findViewById(R.id.btnSub);

		str = new ArrayList<String>();
		// Header titles are read up front, and a branch runs only when both the group index and
		// its title match.
		final String strH = _listDataHeader.get(0);
		final String strH2 = _listDataHeader.get(1);
		final String strH3 = _listDataHeader.get(2);

		txtListChild.setTextColor(Color.WHITE);
		txtListChild.setTextSize(16);

		if (groupPosition == 0 && "Hot Offers".equals(strH)) {
			btnSubADAlA.setVisibility(View.GONE);
			btnCname.setVisibility(View.GONE);
			btnSub.setVisibility(View.GONE);
			// Visibility depends only on childPosition being odd; the counter i only appears in
			// the log line. For example childPosition 3 shows both buttons, and a click reads the
			// name from row 2.
			for (int i = 1; i < 999; i++) {
				// buttons only on the odd (price) rows
				if (childPosition % 2 != 0) {
					btnCname.setVisibility(View.VISIBLE);
					btnSub.setVisibility(View.VISIBLE);
					System.out.println("**********" + i + "**********");
				}
			}

			// Helpers are created on every bind; the hot group's listeners use HotOffer for both
			// id lookups.
			AvaOffer = new AvaOfferDBHelper(_context);
			HotOffer = new HotOfferDBHelper(_context);
			// The listener is attached on every row of this group, but on even rows the buttons
			// stay GONE and cannot be clicked.
			btnCname.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// the offer name is on the row above the price row
					int ch2 = childPosition - 1;
					 String strOfferName = (String) getChild(groupPosition, ch2);
					// Drops the first 13 characters of the name row and trims the rest; the row
					// text must have at least 13 characters or substring throws
					// StringIndexOutOfBoundsException on the UI thread.
					String strOfferN  = strOfferName.substring(13).trim();
					// The channel lookup uses getOfferIdForChannel, while the subscribe button
					// below uses getOfferIdchanne for the same name.
					OfferIDChannel = HotOffer.getOfferIdForChannel(strOfferN);
					// Network work runs on its own thread because Android rejects network calls on
					// the main thread; runnable2 reads OfferIDChannel, so it is set before start.
					Thread thread2 = new Thread(runnable2);
					thread2.start();

				}
			});

			btnSub.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int ch1 = childPosition - 1;
					 String str1 = (String) getChild(groupPosition, ch1);
					// Name and id go into shared fields that the confirmation call and the later
					// purchase call both read.
					strChannelNAme = str1.substring(13).trim();
					OfferIDHot = HotOffer.getOfferIdchanne(strChannelNAme);
					
					System.out.println("Hot OFeer Channel :OfferID" +OfferIDHot);
					// offer price without the "Rs" prefix
					String strOFfP = (String) getChild(groupPosition,
							childPosition);

					// Skips the first 14 characters and blanks "Rs"; for example, if the rest
					// reads "Rs 150", the field becomes "  150" and the Runnables' trim() sends
					// "150".
					strOffPriceHotOffer = strOFfP.substring(14);
					strOffPriceHotOffer = strOffPriceHotOffer.replace("Rs", " ");
	
					// Only the confirmation message runs now; the purchase waits for Confirm in
					// the dialog that runnableMsgHot shows.
					Thread tadd = new Thread(runnableMsgHot);
					tadd.start();

				}
			});

		}
		// Same row scheme as the hot group, but both buttons look ids up through AvaAdon.
		if (groupPosition == 1 && "Add On Offers".equals(strH2)) {
			btnSubADAlA.setVisibility(View.GONE);
			btnCname.setVisibility(View.GONE);
			btnSub.setVisibility(View.GONE);
			for (int i = 1; i < 999; i++) {
				if (childPosition % 2 != 0) {
					btnCname.setVisibility(View.VISIBLE);
					btnSub.setVisibility(View.VISIBLE);
					System.out.println("**********" + i + "**********");

					AvaOffer = new AvaOfferDBHelper(_context);
					AvaAdon = new AvaOfferaddOnHelper(_context);
					// Listeners are set only on odd rows here; each loop pass sets the same
					// listener again and the last one stays.
					btnCname.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							int ch2 = childPosition - 1;
							 String strOfferName = (String) getChild(groupPosition, ch2);
							String strOfferN  = strOfferName.substring(13).trim();
							OfferIDChannel = AvaAdon.getOfferId(strOfferN);
							System.out.println("AvaAdon Channel :OfferIDChannel" +OfferIDChannel);
							Thread thread2 = new Thread(runnable2);
							thread2.start();

						}
					});
					
					btnSub.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							System.out.println("childText: **" + childText + "**********");
							System.out.println("Inside onChildClick at groupPosition = " + groupPosition +
			                        " Child clicked at position " + childPosition);

							// The name comes from the row above the tapped price row, as in the
							// hot group.
							int ch1 = childPosition - 1;
							 String str1 = (String) getChild(groupPosition, ch1);
							strChannelNAme = str1.substring(13).trim();
							// Both buttons in this group use getOfferId, so the channel list and
							// the subscription resolve a name to the same id.
							OfferIDAdd = AvaAdon.getOfferId(strChannelNAme);
							System.out.println("AvaAdon Sub :OfferID" +OfferIDAdd);
							String strOFfP = (String) getChild(groupPosition,
									childPosition);

							// Same price extraction as the hot group: skip 14 characters, blank
							// "Rs", trim later.
							strOffPriceAddOffer = strOFfP.substring(14);

							strOffPriceAddOffer = strOffPriceAddOffer.replace(
									"Rs", " ");
							// Confirmation first; runnableAdd runs only from the dialog's Confirm.
							Thread tadd = new Thread(runnableMsgAddOn);
							tadd.start();

						}
					});

				}
			}
		}
		// A la carte rows get only the single subscribe button, so this group has no channel
		// lookup.
		if (groupPosition == 2 && "A La Carte Offers".equals(strH3)) {
			btnCname.setVisibility(View.GONE);
			btnSub.setVisibility(View.GONE);
			btnSubADAlA.setVisibility(View.GONE);
			 AvAla = new AvaOfferDBAAlaCartHelper(_context);
			for (int i = 1; i < 999; i++) {
				if (childPosition % 2 != 0) {
					btnSubADAlA.setVisibility(View.VISIBLE);
				
					btnSubADAlA.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							System.out.println("childText: **" + childText + "**********");
							System.out.println("Inside onChildClick at groupPosition = " + groupPosition +
			                        " Child clicked at position " + childPosition);

							int ch1 = childPosition - 1;
							 String str1 = (String) getChild(groupPosition, ch1);
							strChannelNAme = str1.substring(13).trim();
							
							// The id comes from getOfferIdAla on the name row above; name, id and
							// price follow the same field hand-off as in the other groups.
							OfferIDAlacart = AvAla.getOfferIdAla(strChannelNAme);
							System.out.println("A LA Cart Sub :OfferID" +OfferIDAlacart);
							String strOFfP = (String) getChild(groupPosition,
									childPosition);

							strOffPriceAlaOffer = strOFfP.substring(14);

							strOffPriceAlaOffer = strOffPriceAlaOffer.replace("Rs",
									" ");
							// Starts runnableMsgAlaCart; runnableAlacart runs only after Confirm.
							Thread t = new Thread(runnableMsgAlaCart);
							t.start();

						}
					});
				}

				
			}
		}
		return convertView;
		
	}

	private LinearLayout findViewById(int lblListItem) {
		return null;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws NullPointerException when a header has no entry in the child map, since the
		// lookup result is used directly.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated only when no recycled view is given; the header text, color and size are
			// reapplied on every call because a recycled view may carry another group's title.
			convertView = infalInflater.inflate(R.layout.list_group, null);
		}

		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.lblListHeader);
		lblListHeader.setText(headerTitle);
		lblListHeader.setTextColor(Color.WHITE);
		lblListHeader.setTextSize(18);
		

		return convertView;
	}
 
	@Override
	public boolean hasStableIds() {
		// False because ids are positions, which shift whenever the data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the list deliver clicks on child rows as well as on the buttons
		// inside them.
		return true;
	}

	// Method,which runs in background thread.
	private Runnable runnableHot = new Runnable() {

		@Override
		public void run() {

			// Purchase call for a hot offer, started only from the Confirm button of
			// runnableMsgHot's dialog; it sends OfferIDHot, strOffPriceHotOffer and strChannelNAme
			// as they stand when it runs.
			chdb = new CustomerDatabaseHelper(_context);

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			// This local pb shadows the field of the same name; SCN and nickname come from the pin
			// store, and service id and BAN come from the customer store.
			PinDatabaseHelper pb = new PinDatabaseHelper(_context);

			// Request id and app name are fixed strings sent on every purchase call.
			request.addProperty("strRequestId", "9237");
			request.addProperty("strSCN", pb.getScn());
			request.addProperty("strNickname", pb.getnickname());
			request.addProperty("strOfferId", OfferIDHot);
			request.addProperty("strAppName", "Android1.4.7");
			request.addProperty("strServiceId", chdb.getService_ID());
			request.addProperty("strBAN", chdb.getBAN());
			// trim removes the blanks left where "Rs" was replaced.
			request.addProperty("strOfferAmt", strOffPriceHotOffer.trim());
			request.addProperty("strOfferName", strChannelNAme.trim());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			// dotNet makes ksoap2 serialize the request the way .NET ASMX services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

			try {
				 parser = new XMLParser();

				// Blocks this thread until the service replies or the transport throws, in which
				// case the catch below shows the error page.
				androidHttpTransport.call(SOAP_ACTION, envelope);
				// The reply is turned into text and parsed as XML on the UI thread, where the
				// Table1 element inside carries ResponseCode and ResponseText.
				resultsRequestSOAP = envelope.getResponse().toString();


				((Activity) _context).runOnUiThread(new Runnable() {

					@SuppressLint("SimpleDateFormat")
					public void run() {

						// Runs on the UI thread because dialogs and startActivity need it; the
						// cast before it requires _context to be an Activity, and a failed cast
						// lands in the catch below.
						String xml = resultsRequestSOAP;
						Document doc2 = parser.getDomElement(xml); // getting
																	// DOM element

						Element e = (Element) doc2.getElementsByTagName(
								KEY_ITEMTable1).item(0);

						// Code "1" means failure and ResponseText goes to ErrorPageActivity under
						// the "error" key; any other code shows ResponseText in a Subscription
						// dialog with no buttons.
						String strRespCodeP = parser.getValue(e,
								KEY_ResponseCode2);
						// getValue method returns string text from
						// XML
						if (strRespCodeP.equals("1")) {
							
						 Bundle basket = new Bundle();
						  basket.putString("error", parser.getValue(e,
									KEY_ResponseText2));
						  Intent q = new Intent(_context,
						  ErrorPageActivity.class);
						  
						  q.putExtras(basket);
						  _context.startActivity(q);

							return;

						} else {
						 AlertDialog.Builder alertDialogBuilder1 = new
						 AlertDialog.Builder(_context);
						
						alertDialogBuilder1.setTitle("Subscription");
						alertDialogBuilder1.setMessage(parser.getValue(e,
								KEY_ResponseText2));

						alertDialogBuilder1.show();
						}

					}
				});
			} catch (Exception e) {
	    	// Catches failures from building and sending the request and from posting to the UI
	    	// thread; exceptions thrown later inside the posted handler are not caught here.
	    	Intent q = new Intent(_context, ErrorPageActivity.class);
	    	q.putExtra("error", "Unknown Error");
	    	_context.startActivity(q);
	    }

		}
	};

	private Runnable runnableAdd = new Runnable() {

		@Override
		public void run() {

			// Same purchase call as runnableHot but for an add-on offer, using OfferIDAdd and
			// strOffPriceAddOffer; started from runnableMsgAddOn's Confirm.
			chdb = new CustomerDatabaseHelper(_context);

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			PinDatabaseHelper pb = new PinDatabaseHelper(_context);

			request.addProperty("strRequestId", "9237");
			request.addProperty("strSCN", pb.getScn());
			request.addProperty("strNickname", pb.getnickname());
			request.addProperty("strOfferId", OfferIDAdd);
			request.addProperty("strAppName", "Android1.4.7");
			request.addProperty("strServiceId", chdb.getService_ID());
			request.addProperty("strBAN", chdb.getBAN());
			request.addProperty("strOfferAmt", strOffPriceAddOffer.trim());
			request.addProperty("strOfferName", strChannelNAme.trim());

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

			try {

				 parser = new XMLParser();
				androidHttpTransport.call(SOAP_ACTION, envelope);
				resultsRequestSOAP = envelope.getResponse().toString();

				((Activity) _context).runOnUiThread(new Runnable() {

					@SuppressLint("SimpleDateFormat")
					public void run() {

						String xml = resultsRequestSOAP;
						Document doc2 = parser.getDomElement(xml); // getting
																	// DOM element

						Element e = (Element) doc2.getElementsByTagName(
								KEY_ITEMTable1).item(0);

						String strRespCodeP = parser.getValue(e,
								KEY_ResponseCode2);
						// getValue method returns string text from
						// XML
						if (strRespCodeP.equals("1")) {
							
						  Bundle basket = new Bundle();
						  basket.putString("error", parser.getValue(e,
									KEY_ResponseText2));
						  Intent q = new Intent(_context,
						  ErrorPageActivity.class);
						  
						  q.putExtras(basket);
						  _context.startActivity(q);

							return;

						} else {
						 AlertDialog.Builder alertDialogBuilder1 = new
						 AlertDialog.Builder(_context);
						alertDialogBuilder1.setTitle("Subscription");
						alertDialogBuilder1.setMessage(parser.getValue(e,
								KEY_ResponseText2));

						alertDialogBuilder1.show();
						}

					}
				});
			}
			   catch (Exception e) {
		    	Intent q = new Intent(_context, ErrorPageActivity.class);
		    	q.putExtra("error", "Unknown Error");
		    	_context.startActivity(q);
		    }
		}

	};

	private Runnable runnableAlacart = new Runnable() {
		@Override
		public void run() {

			// Purchase call for an a la carte offer with OfferIDAlacart and strOffPriceAlaOffer,
			// started from runnableMsgAlaCart's Confirm.
			chdb = new CustomerDatabaseHelper(_context);
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			PinDatabaseHelper pb = new PinDatabaseHelper(_context);

			request.addProperty("strRequestId", "9237");
			request.addProperty("strSCN", pb.getScn());
			request.addProperty("strNickname", pb.getnickname());
			request.addProperty("strOfferId", OfferIDAlacart);
			request.addProperty("strAppName", "Android1.4.7");
			request.addProperty("strServiceId", chdb.getService_ID());
			request.addProperty("strBAN", chdb.getBAN());
			request.addProperty("strOfferAmt", strOffPriceAlaOffer.trim());
			request.addProperty("strOfferName", strChannelNAme.trim());

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

			try {
				 parser = new XMLParser();

				androidHttpTransport.call(SOAP_ACTION, envelope);
				resultsRequestSOAP = envelope.getResponse().toString();

				((Activity) _context).runOnUiThread(new Runnable() {

					public void run() {

						String xml = resultsRequestSOAP;
						Document doc2 = parser.getDomElement(xml); // getting
																	// DOM element

						Element e = (Element) doc2.getElementsByTagName(
								KEY_ITEMTable1).item(0);

						String strRespCodeP = parser.getValue(e,
								KEY_ResponseCode2);
						// getValue method returns string text from
						// XML
						if (strRespCodeP.equals("1")) {
							 Bundle basket = new Bundle();
							  basket.putString("error", parser.getValue(e,
										KEY_ResponseText2));
							  Intent q = new Intent(_context,
							  ErrorPageActivity.class);
							  
							  q.putExtras(basket);
							  _context.startActivity(q);
							return;

						} else {
						AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(
								_context);
						alertDialogBuilder1.setTitle("Subscription");
						alertDialogBuilder1.setMessage(parser.getValue(e,
								KEY_ResponseText2));

						alertDialogBuilder1.show();
						}

					}
				});
			} catch (Exception e) {
				// This catch also prints the stack trace before opening the error page with
				// "Unknown Error".
				e.getMessage();
				e.printStackTrace();
				Intent q = new Intent(_context, ErrorPageActivity.class);
				q.putExtra("error", "Unknown Error");
				_context.startActivity(q);
			}

		}
	};

	private Runnable runnableMsgHot = new Runnable() {

		@Override
		public void run() {

			// Confirmation-message call for a hot offer, run when the subscribe button is tapped.
			// Unlike the purchase it sends no request id, service id or BAN, but adds the circle
			// code and names the price parameter strofferPrice.
			chdb = new CustomerDatabaseHelper(_context);

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_MSG);
			PinDatabaseHelper pb = new PinDatabaseHelper(_context);
			
			request.addProperty("strSCN", pb.getScn());
			request.addProperty("strNickname", pb.getnickname());
			request.addProperty("strOfferId", OfferIDHot);
			request.addProperty("strCirclecode", chdb.getCircleCode());
			request.addProperty("strofferPrice", strOffPriceHotOffer.trim());
			request.addProperty("strOfferName", strChannelNAme.trim());
			request.addProperty("strAppName", "Android1.4.7");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			// Goes to URL2 with SOAP_ACTION_MSG.
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL2);

			try {
				parser = new XMLParser();

				androidHttpTransport.call(SOAP_ACTION_MSG, envelope);
				resultsRequestSOAP = envelope.getResponse().toString();

				((Activity) _context).runOnUiThread(new Runnable() {

					@SuppressLint("SimpleDateFormat")
					public void run() {

						String xml = resultsRequestSOAP;
						Document doc2 = parser.getDomElement(xml); // getting
																	// DOM element

						Element e = (Element) doc2.getElementsByTagName(
								KEY_ITEMTable1).item(0);

						// On success the reply text becomes the dialog message, and the purchase
						// can only be reached through this dialog's Confirm.
						String strRespCodeP = parser.getValue(e,
								KEY_ResponseCode2);
						// getValue method returns string text from
						// XML
						if (strRespCodeP.equals("1")) {
							 Bundle basket = new Bundle();
							  basket.putString("error", parser.getValue(e,
										KEY_ResponseText2));
							  Intent q = new Intent(_context,
							  ErrorPageActivity.class);
							  
							  q.putExtras(basket);
							  _context.startActivity(q);
							return;

						} else {
						AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(
								_context);
						alertDialogBuilder1.setTitle("Subscription");
						alertDialogBuilder1.setMessage(parser.getValue(e,
								KEY_ResponseText2));
						// Cancel only dismisses the dialog; no request is sent, and the shared
						// offer fields keep their values until the next tap.
						alertDialogBuilder1.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});

						// confirm starts the purchase
						alertDialogBuilder1.setPositiveButton("Confirm",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {

										// Purchase runs on a new thread, reading OfferIDHot,
										// strOffPriceHotOffer and strChannelNAme as they are at
										// this moment.
										Thread t = new Thread(runnableHot);
										t.start();
									}
								});

						// show alert
						alertDialogBuilder1.show();
						}

					}
				});
			} catch (Exception e) {
				e.getMessage();
				e.printStackTrace();
				Intent q = new Intent(_context, ErrorPageActivity.class);
				q.putExtra("error", "Unknown Error");
				_context.startActivity(q);
			}

		}
	};
	private Runnable runnableMsgAddOn = new Runnable() {

		@Override
		public void run() {

			// Same confirmation call for an add-on offer; Confirm in its dialog starts
			// runnableAdd.
			chdb = new CustomerDatabaseHelper(_context);

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_MSG);
			PinDatabaseHelper pb = new PinDatabaseHelper(_context);

			request.addProperty("strSCN", pb.getScn());
			request.addProperty("strNickname", pb.getnickname());
			request.addProperty("strOfferId", OfferIDAdd);
			request.addProperty("strCirclecode", chdb.getCircleCode());
			request.addProperty("strofferPrice", strOffPriceAddOffer.trim());
			request.addProperty("strOfferName" , strChannelNAme.trim());
			request.addProperty("strAppName", "Android1.4.7");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL2);

			try {
				parser = new XMLParser();

				androidHttpTransport.call(SOAP_ACTION_MSG, envelope);
				resultsRequestSOAP = envelope.getResponse().toString();

				((Activity) _context).runOnUiThread(new Runnable() {

					@SuppressLint("SimpleDateFormat")
					public void run() {

						String xml = resultsRequestSOAP;
						Document doc2 = parser.getDomElement(xml); // getting
																	// DOM element

						Element e = (Element) doc2.getElementsByTagName(
								KEY_ITEMTable1).item(0);

						String strRespCodeP = parser.getValue(e,
								KEY_ResponseCode2);
						// getValue method returns string text from
						// XML
						if (strRespCodeP.equals("1")) {
							 Bundle basket = new Bundle();
							  basket.putString("error", parser.getValue(e,
										KEY_ResponseText2));
							  Intent q = new Intent(_context,
							  ErrorPageActivity.class);
							  
							  q.putExtras(basket);
							  _context.startActivity(q);
							return;

						} else {
						AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(_context);
						alertDialogBuilder1.setTitle("Subscription");
						alertDialogBuilder1.setMessage(parser.getValue(e,
								KEY_ResponseText2));
						alertDialogBuilder1.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});

						// confirm starts the purchase
						alertDialogBuilder1.setPositiveButton("Confirm",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {

										Thread t = new Thread(runnableAdd);
										t.start();
									}
								});

						// show alert
						alertDialogBuilder1.show();
						}

					}
				});
			} catch (Exception e) {
				e.getMessage();
				e.printStackTrace();
				Intent q = new Intent(_context, ErrorPageActivity.class);
				q.putExtra("error", "Unknown Error");
				_context.startActivity(q);
			}

		}
	};

	private Runnable runnableMsgAlaCart = new Runnable() {

		@Override
		public void run() {
			// Confirmation call for an a la carte offer; Confirm in its dialog starts
			// runnableAlacart.
			chdb = new CustomerDatabaseHelper(_context);
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_MSG);
			PinDatabaseHelper pb = new PinDatabaseHelper(_context);

			request.addProperty("strSCN", pb.getScn());
			request.addProperty("strNickname", pb.getnickname());
			request.addProperty("strOfferId", OfferIDAlacart);
			request.addProperty("strCirclecode", chdb.getCircleCode());
			request.addProperty("strofferPrice",  strOffPriceAlaOffer.trim());
			request.addProperty("strOfferName", strChannelNAme.trim());
			request.addProperty("strAppName", "Android1.4.7");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL2);

			try {

				parser = new XMLParser();
				androidHttpTransport.call(SOAP_ACTION_MSG, envelope);
				resultsRequestSOAP = envelope.getResponse().toString();

				((Activity) _context).runOnUiThread(new Runnable() {

					@SuppressLint("SimpleDateFormat")
					public void run() {

						String xml = resultsRequestSOAP;
						Document doc2 = parser.getDomElement(xml); // getting
																	// DOM element

						Element e = (Element) doc2.getElementsByTagName(
								KEY_ITEMTable1).item(0);

						String strRespCodeP = parser.getValue(e,
								KEY_ResponseCode2);
						// getValue method returns string text from
						// XML
						if (strRespCodeP.equals("1")) {
							 Bundle basket = new Bundle();
							  basket.putString("error", parser.getValue(e,
										KEY_ResponseText2));
							  Intent q = new Intent(_context,
							  ErrorPageActivity.class);
							  
							  q.putExtras(basket);
							  _context.startActivity(q);
							return;

						} else {
						AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(_context);
						new AlertDialog.Builder(_context);
								
						alertDialogBuilder1.setTitle("Subscription");
						alertDialogBuilder1.setMessage(parser.getValue(e,
								KEY_ResponseText2));

						alertDialogBuilder1.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});

						// confirm starts the purchase
						alertDialogBuilder1.setPositiveButton("Confirm",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {

										Thread t = new Thread(runnableAlacart);
										t.start();
									}
								});

						// show alert
						alertDialogBuilder1.show();
						}

					}
				});
			} catch (Exception e) {
				e.getMessage();
				e.printStackTrace();
				Intent q = new Intent(_context, ErrorPageActivity.class);
				q.putExtra("error", "Unknown Error");
				_context.startActivity(q);
			}

		}
	};
	private Runnable runnable2 = new Runnable() {

		@Override
		public void run() {

				// Channel-list call: sends only request id, SCN, nickname, OfferIDChannel and app
				// name, and reads nothing from the customer store.
				PinDatabaseHelper pb = new PinDatabaseHelper(_context);

				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME2);

				request.addProperty("strRequestId", "9237");
				request.addProperty("strSCN", pb.getScn());
				request.addProperty("strNickname", pb.getnickname());
				request.addProperty("strOfferId", OfferIDChannel);
				request.addProperty("strAppName", "Android1.4.7");

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);

				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL2);

				try {
					// Uses parser2 and resultsRequestSOAP2, so it shares no reply state with the
					// subscription calls.
					parser2 = new XMLParser();

					androidHttpTransport.call(SOAP_ACTION2, envelope);

					resultsRequestSOAP2 = envelope.getResponse().toString();
					((Activity) _context).runOnUiThread(new Runnable() {

						public void run() {
							String xml2 = resultsRequestSOAP2;
							Document doc2 = parser2.getDomElement(xml2); // getting
																			// DOM
																			// element

							Element e = (Element) doc2.getElementsByTagName(
									KEY_ITEMTable1).item(0);

							// Code "1" opens the error page with ResponseText; any other code
							// builds the channel dialog.
							String strRespCode = parser2.getValue(e,
									KEY_ResponseCode2);
							// getValue method returns string text from XML
							if (strRespCode.equals("1")) {
								
								  Bundle basket = new Bundle();
								  basket.putString("error", parser2.getValue(e,
											KEY_ResponseText2));
								  Intent q = new Intent(_context,
								  ErrorPageActivity.class);
								  
								  q.putExtras(basket);
								  _context.startActivity(q);
								 
							} else {
								// The loop sets title and message on every pass, so the dialog
								// shows only the last Table2 element's names. With no Table2
								// elements it shows with neither title nor message.
								NodeList nl1 = doc2.getElementsByTagName(KEY_ITEM2);

								AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(
										_context);
							for (int i = 0; i < nl1.getLength(); i++) {

									Element e1 = (Element) nl1.item(i);
									// Comma-space separators become line breaks: "A, B, C" turns
									// into "A\nB\nC", while a comma with no following space is
									// left as is.
									String strChannels = parser2.getValue(e1,
											KEY_Channel_NameHot);

									// one channel per line
									strChannels = strChannels.replace(", ", "\n");
									alertDialogBuilder1.setTitle("Channels");
								
									alertDialogBuilder1
											.setMessage(strChannels);
								} 

								// show alert
								alertDialogBuilder1.show();

							}

						}
					});
				} catch (Exception e) {
					e.getMessage();
					e.printStackTrace();
					// Any failure in the call or in posting the handler opens the error page with
					// "Unknown Error".
					Intent q = new Intent(_context, ErrorPageActivity.class);
					q.putExtra("error", "Unknown Error");
					_context.startActivity(q);
				}

			}
	};
}
