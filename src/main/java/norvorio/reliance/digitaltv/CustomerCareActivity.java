/*
 * Builds a menu page whose six buttons each open one customer care page, but only while the device
 * has a connected network. When offline, a toast says so and the hub stays open. Opening a page
 * also finishes the hub, except for the partner locator, so the hub's place in the task depends on
 * which button was used. Back always starts the home page, whatever page opened the hub.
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

/**
 * The customer care hub: troubleshooting, service requests, queries and the locators.
 */
public class CustomerCareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customercarepage);

		TextView txtCname = (TextView) findViewById(R.id.txtCname);
		String CNAME = new HomeDBHelper(this).getCname();
		// Names longer than 15 characters are cut to their first 15 plus "...", so a 20-character
		// name shows as 18 characters.
		txtCname.setText(CNAME.length() > 15 ? CNAME.substring(0, 15).concat("...") : CNAME);

		open(R.id.btnTroubleshoot, TroubleshootActivity.class);
		open(R.id.btnCreateSR, CreateSRRequest.class);
		open(R.id.btnRecentCases, RecentCasesActivity.class);
		open(R.id.btnSendQuery, SendQueryActivity.class);
		open(R.id.btnRechargeLocator, RechargeLocatorActivity.class);
		open(R.id.btnServicePartner, ServicesPartnerLocator.class);
	}

	/** The button opens the page while there is a connection. */
	private void open(int buttonId, final Class<?> page) {
		ImageButton button = (ImageButton) findViewById(buttonId);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = conMgr.getActiveNetworkInfo();
				// With no active network the manager gives null, which is treated the same as a
				// network that is not connected.
				if (info != null && info.isConnected()) {
					startActivity(new Intent(CustomerCareActivity.this, page));
					if (page != ServicesPartnerLocator.class) { // the locator has no Back of its own: the hub stays under it
						finish();
					}
				} else {
					Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key's down event is handled, so one press leaves the page once; other keys keep
		// their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back does not return to the previous page: it starts the home page and ends this
			// one.
			startActivity(new Intent(CustomerCareActivity.this, HomeActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
