/*
 * Adapts a list of string maps to rows of a layout with two texts. The constructor picks the row
 * layout, the id of each text view and the map key that each one shows. getView reuses the
 * recycled row when it is given one, then fills both texts through show. The public constructor
 * fixes the step layout and keys, while subclasses pass their own.
 */
package norvorio.reliance.digitaltv;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the steps of a troubleshooting error, each with its number and action.
 */
public class LazyAdapterSteps extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private static LayoutInflater inflater = null;
	/**
	 * These are fixed per adapter: the row layout and, for each text, its view id and its map key.
	 */
	private final int layout, firstView, secondView;
	private final String firstKey, secondKey;

	public LazyAdapterSteps(Activity act, ArrayList<HashMap<String, String>> errorSteps) {
		// Each step map supplies "StepNumber" and "Action".
		this(act, errorSteps, R.layout.stepsrowlayout, R.id.txtStepNumber, "StepNumber", R.id.txtAction, "Action");
	}

	/** A row layout with two texts, each showing one value of the row's map. */
	protected LazyAdapterSteps(Activity act, ArrayList<HashMap<String, String>> rows, int layout, int firstView,
			String firstKey, int secondView, String secondKey) {
		activity = act;
		data = rows;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layout = layout;
		this.firstView = firstView;
		this.firstKey = firstKey;
		this.secondView = secondView;
		this.secondKey = secondKey;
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
		// A recycled row already has this layout, so a new row is inflated only when none is
		// given.
		if (convertView == null)
			vi = inflater.inflate(layout, null);
		// Each refill sets both the text and the visibility of both views, so a reused row keeps
		// nothing from its last position.
		HashMap<String, String> row = data.get(position);
		show((TextView) vi.findViewById(firstView), row.get(firstKey));
		show((TextView) vi.findViewById(secondView), row.get(secondKey));
		return vi;
	}

	/** The text may carry the markup that the service sends; a missing value hides its view. */
	private static void show(TextView view, String text) {
		if (text == null) {
			view.setVisibility(View.GONE);
		} else {
			// Visibility is set back explicitly, so a recycled row that once hid this view shows
			// it again.
			view.setVisibility(View.VISIBLE);
			// Html.fromHtml renders the tags, so "<b>1</b>" shows as a bold 1 rather than as
			// markup.
			view.setText(Html.fromHtml(text));
		}
	}
}
