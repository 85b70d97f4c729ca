/*
 * Adapts a list of strings to single-text rows. It reuses the recycled row when given one and
 * inflates the reminder layout otherwise. Each refill sets both the text and its visibility. A
 * null entry therefore hides its row's text, and a reused row that was hidden shows again.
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

/**
 * Lists the reminders, one line each.
 */
public class LazyAdapter_reminder extends BaseAdapter {

	private Activity activity;
	private ArrayList<String> data;
	private static LayoutInflater inflater = null;

	public LazyAdapter_reminder(Activity act, ArrayList<String> reminderList) {
		activity = act;
		data = reminderList;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.reminderrowlayout, null);
		TextView txtReminder = (TextView) vi.findViewById(R.id.txtReminder);
		String reminder = data.get(position);
		txtReminder.setText(reminder);
		// A null entry first clears the text and then hides the view, so no empty line is left
		// from an earlier position.
		txtReminder.setVisibility(reminder == null ? View.GONE : View.VISIBLE);
		return vi;
	}
}
