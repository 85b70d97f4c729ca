/*
 * Asks for a pincode and, once at least six characters are entered, opens ServicesPartner_List
 * with it and closes this screen.
 */
package norvorio.reliance.digitaltv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class ServicesPartnerLocator extends Activity {
	
	ImageButton btn_services_locator;
	EditText services_pincode;
	String services_partner_pincode;
	HomeDBHelper hdb;
	TextView txtCname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hdb = new HomeDBHelper(this);
		setContentView(R.layout.services_partner_locator);
		
		btn_services_locator = (ImageButton) findViewById(R.id.btn_services_locator);
		services_pincode = (EditText) findViewById(R.id.services_pincode);
		txtCname = (TextView) findViewById(R.id.txtCname);
		String CNAME = hdb.getCname();
		// A name over 15 characters shows as its first 15 plus an ellipsis.
		if (CNAME.length() > 15) {
			txtCname.setText((CNAME.substring(0, 15)).concat("..."));
		} else
			txtCname.setText(CNAME);
		btn_services_locator.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

					services_partner_pincode = services_pincode.getText().toString();
					// Only the length is checked: "56001" is rejected, and a longer entry passes
					// unchanged. The value travels as the "Service_pincode" extra, and finish()
					// takes this screen off the back stack.
					if(services_partner_pincode.length()<6)
					{
						Toast.makeText(getApplicationContext(), "Please enter 6 digit pincode", Toast.LENGTH_SHORT).show();
					}
					else{
					Intent i = new Intent(getApplicationContext(),ServicesPartner_List.class);
					i.putExtra("Service_pincode",services_partner_pincode);
					startActivity(i);
					finish();
	                
			}
			}
		});
		
		
		
	
	}
}
