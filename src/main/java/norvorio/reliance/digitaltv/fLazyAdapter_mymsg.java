/*
 * Binds a list of message maps to rows that show a title, a body and a logo. Each row's
 * MESSAGETITLE packs the title, a read flag and a mobile flag separated by "::". getView splits
 * this value, colours the title by the read flag and picks the logo by the mobile flag, loading it
 * through ImageLoader with a placeholder drawable. Rows are recycled through convertView, and any
 * exception during binding leaves the row as it was inflated or recycled.
 */
package norvorio.reliance.digitaltv;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class fLazyAdapter_mymsg extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so all adapter instances share one inflater and each constructor replaces it.
	 */
	private static LayoutInflater inflater = null;
	ImageLoader imgLoader;
	TextView txtMessageTitle;
	TextView txtMessage;
	ImageView logo;

	public fLazyAdapter_mymsg(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imgLoader = new ImageLoader(activity.getApplicationContext());
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the map stored at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		try {

			// A row is inflated only when nothing is recycled; the views are looked up again on
			// every call and kept in fields, so those fields refer to the most recently bound row.
			if (convertView == null) {
				vi = inflater.inflate(R.layout.messagerowlayout, null);
			}
		

			txtMessageTitle = (TextView) vi.findViewById(R.id.txtMessageTitle);
			txtMessage = (TextView) vi.findViewById(R.id.txtMessage);

			logo = (ImageView) vi.findViewById(R.id.imgMsgLogo);

			String strIsRead = "";
			String strIsMobile = "";
			String strMsgTitle="";
			HashMap<String, String> song = new HashMap<String, String>();
			song = data.get(position);

			// Title format: title::isRead::isMobile
			String strMessageTitle = song.get("MESSAGETITLE");
			// For example, "Offer::NO::YES" gives the title "Offer", read flag NO and mobile flag
			// YES; a title with no "::" leaves both flags empty and gets a trailing newline.
			String[] strSplitData = strMessageTitle.split("::");
			if(strSplitData.length>1){
				strMsgTitle=strSplitData[0];
				strIsRead=strSplitData[1];
				strIsMobile=strSplitData[2];
			}
			else{
				strMsgTitle=strSplitData[0]+'\n';
			}
			
			
			// NO makes the title white and YES makes it grey; an empty flag keeps whatever colour
			// the view already had, which may come from a recycled row.
			if (strIsRead.contains("NO")) {
				txtMessageTitle.setTextColor(Color.WHITE);
			} else if (strIsRead.contains("YES")) {
				txtMessageTitle.setTextColor(Color.GRAY);
			}
			// Sets the MSG TITLE
			txtMessageTitle.setText( strMsgTitle);
			// Sets the MSG 
			txtMessage.setText(song.get("MESSAGE"));

			// Mobile NO shows the service-message image and YES shows the launcher icon; an empty
			// or other flag hides the logo and passes a null URL to the loader.
			if (strIsMobile.contains("NO")) {
				imgLoader
						.DisplayImage(
								"https://203.0.113.10/androidappimages/PPVOffers/MainPage/Phase5/servicemsg.png",
								R.drawable.logoloader1, logo);
			}

			else if (strIsMobile.contains("YES")) {
				String strLogoImage = "https://203.0.113.10/androidappimages/PPVOffers/MainPage/Phase5/ic_launcher.png";

				imgLoader.DisplayImage(strLogoImage, R.drawable.logoloader1,
						logo);
			} else if (strIsMobile.contains("YES")
					|| strIsRead.contains("YES")) {
				imgLoader
						.DisplayImage(
								"https://203.0.113.10/androidappimages/PPVOffers/MainPage/Phase5/ic_launcher.png",
								R.drawable.logoloader1, logo);
			} else {
				logo.setVisibility(View.GONE);
				imgLoader.DisplayImage(null, R.drawable.logoloader1, logo);
			}
		} catch (Exception e) {

		}
		// Returned even when binding threw, so the row still appears in the list.
		return vi;
	}
}
