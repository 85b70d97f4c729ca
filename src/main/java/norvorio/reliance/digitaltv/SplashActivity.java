/*
 * Shows no layout of its own. It reads the stored SCN and PIN, starts one of two pages and
 * finishes at once, so it never stays in the back stack.
 */
package norvorio.reliance.digitaltv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: a device that holds an SCN and its PIN goes to the home page, any other to the terms
 * of use and registration.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PinDatabaseHelper getSCNDB = new PinDatabaseHelper(this);
		String scn = getSCNDB.getScn();
		String pin = getSCNDB.getPIN();
		// Both values must be non-null and non-empty. A stored SCN with an empty PIN still goes to
		// the terms of use.
		boolean registered = scn != null && scn.length() > 0 && pin != null && pin.length() > 0;
		Intent q = new Intent(SplashActivity.this, registered ? HomeActivity.class : TermsOfUseActivity.class);
		startActivity(q);
		finish();
	}
}
