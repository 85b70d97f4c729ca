/*
 * Binds recharge-history rows (transaction id, amount, date and payment number) from string maps
 * into rechargehistrowlayout views. Each value is written only when its key is present. Views are
 * reused when the ListView recycles them.
 */
package norvorio.reliance.digitaltv;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class LazyAdapterRechargeHistory extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static and overwritten by every constructor call, so all instances share the latest
	 * inflater.
	 */
	private static LayoutInflater inflater1 = null;

	TextView txtTransactionID, txtPaymentAmount, txtPaymentDate, txtPaymentNo;

	public LazyAdapterRechargeHistory(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		inflater1 = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView when given; the four TextViews are looked up again on each call, and
	 * binding errors are swallowed.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		try {

			if (convertView == null) {
				vi = inflater1.inflate(R.layout.rechargehistrowlayout, null);
			}

			txtTransactionID = (TextView) vi.findViewById(R.id.txtTransactionID);
			txtPaymentAmount = (TextView) vi.findViewById(R.id.txtPaymentAmount);
			txtPaymentDate = (TextView) vi.findViewById(R.id.txtPaymentDate);
			txtPaymentNo = (TextView) vi.findViewById(R.id.txtPaymentNo);

			HashMap<String, String> song = new HashMap<String, String>();
			song = data.get(position);

			// Absent keys leave the view untouched, since nothing here sets GONE; its visibility
			// and text then come from the layout or from the row the view last showed.
			if (song.get("TransactionID") != null) {
				txtTransactionID.setVisibility(View.VISIBLE);
				txtTransactionID.setText(song.get("TransactionID"));
			}

			if (song.get("PaymentAmount") != null) {
				txtPaymentAmount.setVisibility(View.VISIBLE);
				txtPaymentAmount.setText(song.get("PaymentAmount"));
			}

			if (song.get("PaymentDate") != null) {
				txtPaymentDate.setVisibility(View.VISIBLE);
				txtPaymentDate.setText(song.get("PaymentDate"));
			}

			if (song.get("PaymentNo") != null) {
				txtPaymentNo.setVisibility(View.VISIBLE);
				txtPaymentNo.setText(song.get("PaymentNo"));
			}

		} catch (Exception e) {

		}

		return vi;
	}
}
