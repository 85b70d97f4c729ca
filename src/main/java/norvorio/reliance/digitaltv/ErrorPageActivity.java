/*
 * Shows an error screen whose message is chosen from the "error" string extra and whose header
 * shows the customer name from HomeDBHelper. Two buttons route the user onward. The boolean flag
 * is set only for messages containing the marker "Reg page error", and it decides where the menu
 * button goes. The feedback button picks the non-customer or customer feedback screen by the same
 * marker, and only when a network is connected. Any failure while building the page restarts this
 * activity.
 */
package norvorio.reliance.digitaltv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class ErrorPageActivity extends Activity {

	TextView txtErrMsg;
	String strErrorType;
	ImageButton btnMenuList1;
	DatabaseHelper ob;
	HomeDBHelper hdb;
	ImageButton btnFeedback;
	boolean flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {

			super.onCreate(savedInstanceState);

			setContentView(R.layout.errorpage);

			flag = false;

			ob = new DatabaseHelper(this);

			hdb = new HomeDBHelper(this);

			TextView txtCname = (TextView) findViewById(R.id.txtCname);
			String CNAME = hdb.getCname();
			// Long names are cut to 15 characters plus "...". A 20-character name shows its first
			// 15 characters followed by the ellipsis.
			if(CNAME.length()>15)
			{
				txtCname.setText(CNAME.substring(0, 15).concat("..."));
			}
			else
				txtCname.setText(CNAME);

			try {
				// If there are no extras or no "error" key, the call or the equals below throws.
				// The inner handler then reopens this screen with "Unknown Error" as the message.
				strErrorType = this.getIntent().getExtras()
						.getString("error");

				txtErrMsg = (TextView) findViewById(R.id.txterror);

				if (strErrorType.equals("Connection Error")) {
					txtErrMsg
							.setText("Unable to connect. Please check your data connection and try again.");
				} else if (strErrorType.equals("Server Error")) {
					txtErrMsg.setText("Please try again after sometime.");
				} else if (strErrorType.equals("Data Error")) {
					txtErrMsg
							.setText("Unable to retrieve data at this moment, please try again after sometime.");
				}
				
				else if(strErrorType.contains("Reg page error"))
            	{
					// Strips the marker and shows the rest. "Dear customer, Invalid SCN and PIN.
					// Please enter correct SCN and PIN Reg page error" shows everything before
					// "Reg page error", including the trailing space.
					String errortitle = strErrorType.replace("Reg page error","");
					txtErrMsg.setText(errortitle);
					flag = true;
					System.out.println("txtErrMsg :"+errortitle);
            	}
				
				else {
					txtErrMsg.setText(strErrorType);
				}
			} catch (Exception e) {
				Intent q = new Intent(ErrorPageActivity.this,
						ErrorPageActivity.class);
				q.putExtra("error", "Unknown Error");
				startActivity(q);
				finish();
			}

			btnMenuList1 = (ImageButton) findViewById(R.id.btnMenuerror);

			btnMenuList1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The flag is true only for registration errors. The invalid SCN/PIN message
					// sends the user back to RegActivity, and any other registration error goes to
					// NotACustActivity.
					if(flag)
					{
					if(!strErrorType.contains("Dear customer, Invalid SCN and PIN. Please enter correct SCN and PIN Reg page error"))
	            	{
	            		Intent q = new Intent(ErrorPageActivity.this,NotACustActivity.class);
	    				startActivity(q);
	    				finish();
	            	}
					else if(strErrorType.contains("Dear customer, Invalid SCN and PIN. Please enter correct SCN and PIN Reg page error"))
	            	{
	            		Intent q = new Intent(ErrorPageActivity.this,RegActivity.class);
	    				startActivity(q);
	    				finish();
	            	}
					else
					{
		            		Intent q = new Intent(ErrorPageActivity.this,SplashActivity.class);
	    				startActivity(q);
					}
						
				}
					else {
						// Non-registration errors return the user to the home screen.
						Intent q = new Intent(ErrorPageActivity.this,
								HomeActivity.class);
						startActivity(q);
						finish();
					}
				}
			});

			btnFeedback = (ImageButton) findViewById(R.id.btnFeedbackErr);

			btnFeedback.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

					NetworkInfo info = conMgr.getActiveNetworkInfo();

					// Feedback needs a connected network; otherwise only a toast is shown and the
					// user stays here.
					if (info != null && info.isConnected()) 
					{
						if(strErrorType.contains("Reg page error"))
		            	{
							
							// Both feedback screens receive "Key" = "true" in the same bundle, and
							// only the target activity differs.
							Bundle basket = new Bundle();
							basket.putString("Key","true");
						
							Intent q = new Intent(ErrorPageActivity.this,NotCustFeedbackActivity.class);
							q.putExtras(basket);
		    				startActivity(q);
		    				finish();
		            	}
						else
						{
							Bundle basket = new Bundle();
							basket.putString("Key","true");
						
							Intent q = new Intent(ErrorPageActivity.this, CustFeedbackActivity.class);
							q.putExtras(basket);
		    				startActivity(q);
		    				finish();
						}
						
					}
					else 
					{
						Toast.makeText(ErrorPageActivity.this.getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
	
					}	
				}
			});

		} catch (Exception e) {
			// Restarts without an "error" extra. Once the header step succeeds, the new instance's
			// message lookup fails and it shows "Unknown Error".
			Intent q = new Intent(ErrorPageActivity.this,
					ErrorPageActivity.class);
			startActivity(q);
			finish();
		}
	}

	/**
	 * The back key only closes this screen and starts no other activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				return true;
			default:
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
