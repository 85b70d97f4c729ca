/*
 * Lists the reminders stored by DatabaseHelper under the customer name from HomeDBHelper. A single
 * text row stands in when there are none or reading them fails. Back returns to the home screen
 * only when a network is up.
 */
package norvorio.reliance.digitaltv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class RecordActivity extends Activity {
RelativeLayout mainLayout1;

	int stepcount = 0;
	ListView RemindersListView;
	LazyAdapter_reminder adapter;
	ArrayList<String> reminderList;
	ArrayList<String> ExpirereminderList;
	HomeDBHelper hdb;
	ImageButton btnMenuList1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reminderpage);

		try {
			hdb = new HomeDBHelper(this);
			TextView txtCname = (TextView) findViewById(R.id.txtCname);
			String CNAME = new HomeDBHelper(getApplicationContext()).getCname();
			// A name longer than 15 characters shows its first 15 followed by "...".
			if (CNAME.length() > 15)
				txtCname.setText(CNAME.substring(0, 15).concat("..."));
			else
				txtCname.setText(CNAME);
			Calendar c = Calendar.getInstance();
			System.out.println("Current time => " + c.getTime());

			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy hh:mm aa");
			df.format(c.getTime());
			RemindersListView = (ListView) findViewById(R.id.ReminderListView);
			reminderList = new ArrayList<String>();
			// An empty result is replaced by one placeholder row, so the list is never blank.
			if (new DatabaseHelper(getApplicationContext()).getReminders()
					.isEmpty()) {
				reminderList.clear();
				reminderList.add("You have 0 reminders.");
				adapter = new LazyAdapter_reminder(this, reminderList);
				RemindersListView.setAdapter(adapter);
			} else {
				reminderList.clear();
				// The reminders are read a second time, and this new list replaces the cleared
				// one.
				reminderList = new DatabaseHelper(getApplicationContext())
						.getReminders();
				adapter = new LazyAdapter_reminder(this, reminderList);
				RemindersListView.setAdapter(adapter);
			}

		} catch (Exception e) {
			// Any failure above, including the name lookup, still leaves a list holding one error
			// row.
			reminderList = new ArrayList<String>();
			reminderList.add("Error occured while getting data");
			adapter = new LazyAdapter_reminder(this, reminderList);
			((ListView) findViewById(R.id.ReminderListView)).setAdapter(adapter);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

			// Online, back opens HomeActivity and is consumed; other keys get the default
			// handling.
			if (activeNetwork != null && activeNetwork.isConnected()) {

				switch (keyCode) {

				case KeyEvent.KEYCODE_BACK:

					Intent q = new Intent(RecordActivity.this,
							HomeActivity.class);
					startActivity(q);
					finish();

					return true;

				}

				return super.onKeyDown(keyCode, event);

			}

			else {

				// Offline, a toast is shown and the key falls through to the default Activity
				// handling.
				Toast.makeText(getApplicationContext(),
						"No internet connection", Toast.LENGTH_LONG).show();

			}

		}

		return super.onKeyDown(keyCode, event);

	}

}
