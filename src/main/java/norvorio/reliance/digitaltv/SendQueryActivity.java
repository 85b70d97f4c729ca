/*
 * Collects a subject and a description and sends them as a QueryInfo SOAP request, then returns to
 * the customer care screen. The click handler checks the input, stores it in the feedback and desc
 * fields, and starts runnable3 on a new thread. runnable3 reads those fields, calls the web
 * service and posts the reply to the UI thread. There, a response code of "1" opens the error
 * page, and any other code shows the response text as a toast.
 */
package norvorio.reliance.digitaltv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class SendQueryActivity extends Activity{

	private static final String METHOD_NAME3 = "QueryInfo";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL ="https://203.0.113.10/TroubleShooting_WS_Phase6A/TroubleShooting.asmx";
	private static final String SOAP_ACTION3 = "http://tempuri.org/QueryInfo";
	/**
	 * Raw SOAP reply. The worker thread in runnable3 writes it, and the UI-thread runnable posted
	 * right after reads it.
	 */
	private String resultsRequestSOAP3 = null;
	ImageButton btnSubmit2, btnReset2,btnMenuList;
	String feedback,desc;

	EditText txtQuery ,txtQuerySub;
	XMLParser parser;
	String strQuery, strDesc;
	DatabaseHelper db;
	PinDatabaseHelper getSCNDB;
	Activity act;
	HomeDBHelper hdb;
	ArrayList<String> faqList;
	/**
	 * Tag names looked up in the reply XML. The first ResponseMessage element holds a ResponseCode
	 * child and a ResponseText child.
	 */
	static final String KEY_ResponseCode3 = "ResponseCode";  
	static final String KEY_ResponseText3 = "ResponseText"; 
	static final String KEY_ITEM3 = "ResponseMessage";
	String defineway;
	
	@Override
	@SuppressLint( { "ShowToast", "NewApi" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_layoutpage);
		{
			try {
				// Kept so the worker thread can hand result handling back through
				// act.runOnUiThread.
				act=this;
				db=new DatabaseHelper(this);
				getSCNDB=new PinDatabaseHelper(this);
				hdb=new HomeDBHelper(this);
				TextView txtCname=(TextView) findViewById(R.id.txtCname);
				String CNAME=hdb.getCname();
				// A name longer than 15 characters is cut to its first 15 plus an ellipsis, so a
				// 20-character name shows as 18 characters.
				if(CNAME.length()>15)
				{
					txtCname.setText((CNAME.substring(0,15)).concat("..."));
				} else {
					txtCname.setText(CNAME);
				}

				txtQuery = (EditText)findViewById(R.id.editTextQueryDesc);
				txtQuerySub = (EditText)findViewById(R.id.txtQuerySub);
				parser=new XMLParser();
				btnSubmit2=(ImageButton)findViewById(R.id.btnSubmit1);
				btnSubmit2.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
						if (activeNetwork != null && activeNetwork.isConnected()) {
							feedback=txtQuerySub.getText().toString();
							desc=txtQuery.getText().toString();
							// The trim check also rejects whitespace-only input such as three
							// spaces. The subject is checked before the description, so only one
							// message appears per click.
							if (feedback.trim().length() == 0 || feedback.isEmpty() ||  feedback.equals(null) || feedback.equals(null) || feedback == "") 
							{	
								MessageBox("Please enter subject..");

							} else if (desc.trim().length() == 0 || desc.isEmpty() ||  desc.equals(null) || desc.equals(null) || desc == "") {

								MessageBox("Please enter description..");
							} else {
								strQuery=txtQuerySub.getText().toString();
								strDesc=txtQuery.getText().toString();
								// runnable3 sends the feedback and desc values assigned above.
								// Clearing the text boxes and finishing right after start does not
								// change those fields.
								Thread thread=new Thread(runnable3);
								thread.start();
								txtQuerySub.setText("");
								txtQuery.setText(null);
								Intent q = new Intent(SendQueryActivity.this, CustomerCareActivity.class);
								startActivity(q);
								finish();
							}
						} else {
							Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
						}
					}
				});

				btnReset2=(ImageButton)findViewById(R.id.btnReset1);
				btnReset2.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						txtQuerySub.setText(null);
						txtQuery.setText(null);
					}
				});
			} catch (Exception e) {
				// Any failure while setting up the screen ends here. With a connection the error
				// page opens with "Unknown Error"; without one only a toast is shown.
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				if (activeNetwork != null && activeNetwork.isConnected()) {
					Bundle basket = new Bundle();
					basket.putString("error", "Unknown Error");
					Intent q = new Intent(SendQueryActivity.this, ErrorPageActivity.class);
					q.putExtras(basket);
					startActivity(q);
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	private Runnable runnable3 = new Runnable() 
	{
		public void run() {    	 
			try 
			{
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				if (activeNetwork != null && activeNetwork.isConnected()) {
					String strscn=getSCNDB.getScn();
					String strNickName=getSCNDB.getnickname();
					// Empty values read from the PIN database are replaced with fixed values, so
					// every request carries a subscriber ID and a nickname.
					if("".equals(strscn))
					{
						strscn="123456789012";
					}
					if("".equals(strNickName))
					{
						strNickName="Not a customer";
					}
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME3);
					request.addProperty("strSubsID",strscn);
					request.addProperty("strQuery",feedback);
					request.addProperty("strDesc",desc);
					request.addProperty("strNickName",strNickName);
					request.addProperty("strAppName","Android1.4.7");

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					// dotNet mode makes ksoap2 serialize the request in the style .asmx services
					// expect.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					androidHttpTransport.call(SOAP_ACTION3, envelope);
					// Get the response			
					resultsRequestSOAP3 = envelope.getResponse().toString();
					// Parsing and the navigation or toast that follows run on the UI thread,
					// because they start activities and show toasts.
					act.runOnUiThread(new Runnable() {
						public void run() 
						{			
							String xml = resultsRequestSOAP3;

							Document doc = parser.getDomElement(xml); // getting DOM element
							NodeList nl = doc.getElementsByTagName(KEY_ITEM3); 

							Element e = (Element) nl.item(0);
							String RCode1=parser.getValue(e, KEY_ResponseCode3);
							// Code "1" is handled as an error: ResponseText becomes the "error"
							// extra for ErrorPageActivity, and this screen closes.
							if(RCode1.equals("1"))
							{
								Bundle basket = new Bundle();
								String strResponseText = parser.getValue(e, KEY_ResponseText3);
								basket.putString("error", strResponseText);
								Intent q = new Intent(SendQueryActivity.this, ErrorPageActivity.class);
								q.putExtras(basket);
								startActivity(q);
								finish();
							} else {
								String strResponseText = parser.getValue(e, KEY_ResponseText3);
								MessageBox(strResponseText);
							}
						}
					});
				} else {
					Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				}
			} catch (XmlPullParserException e) {
				// Both catch branches open the error page with "Unknown Error" under the "error"
				// key. One passes it through a Bundle, the other directly as an extra.
				Bundle basket = new Bundle();
				basket.putString("error", "Unknown Error");
				Intent q = new Intent(SendQueryActivity.this, ErrorPageActivity.class);
				q.putExtras(basket);
				startActivity(q);
				finish();
			} catch (Exception e) {
				Intent q = new Intent(SendQueryActivity.this, ErrorPageActivity.class);
				q.putExtra("error", "Unknown Error");
				startActivity(q);
				finish();
			}
		}
	};	

	public void MessageBox(String message) 
	{
		Toast toast = Toast.makeText(this,message,Toast.LENGTH_LONG);
		toast.show();
	}
	/**
	 * On ACTION_DOWN with a connection, Back opens customer care and consumes the event. On
	 * ACTION_DOWN without a connection, every key gets default handling. Any other action shows
	 * the no-connection toast, and Back again opens customer care.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)  
	{
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isConnected()) {

				switch (keyCode)
				{
				case KeyEvent.KEYCODE_BACK:
					Intent q = new Intent(SendQueryActivity.this, CustomerCareActivity.class);
					startActivity(q);  
					finish();
					return true;

				}
				return super.onKeyDown(keyCode, event);
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
			switch (keyCode)
			{
			case KeyEvent.KEYCODE_BACK:
				Intent q = new Intent(SendQueryActivity.this, CustomerCareActivity.class);
				startActivity(q);  
				finish();
				return true;

			}
			return super.onKeyDown(keyCode, event);
		}
	}
}
