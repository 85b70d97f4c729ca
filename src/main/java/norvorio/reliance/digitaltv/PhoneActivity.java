/*
 * Two buttons route the user onward: customers go to RegActivity and everyone else to
 * NotACustActivity. Either choice finishes this page, so Back on the next page does not lead back
 * here.
 */
package norvorio.reliance.digitaltv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

/**
 * Asks whether the user is already a customer: customers register their device, others see what the
 * operator offers.
 */
public class PhoneActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonepage);

		ImageButton btnCustomer = (ImageButton) findViewById(R.id.btnCustomer);
		ImageButton btnNotCustomer = (ImageButton) findViewById(R.id.btnNotCustomer);

		btnCustomer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(PhoneActivity.this, RegActivity.class));
				finish();
			}
		});
		btnNotCustomer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(PhoneActivity.this, NotACustActivity.class));
				finish();
			}
		});
	}
}
