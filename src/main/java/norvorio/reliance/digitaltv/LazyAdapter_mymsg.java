/*
 * Binds the user's messages to rows of their own layout. Each entry is a map whose MESSAGETITLE
 * may carry read and device flags after "::" separators. getView parses those flags, shows the
 * title in white or gray by the read flag, and sets the body from MESSAGE. It then picks a TV or
 * mobile icon, loaded through the adapter's ImageLoader, or hides the icon when no device flag
 * matches. The LayoutInflater is static, so each new adapter replaces the one every instance uses.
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

public  class LazyAdapter_mymsg extends BaseAdapter {

	  private Activity activity;
	  private ArrayList<HashMap<String, String>> data;
	  /**
	   * The field is static and reassigned in the constructor, so all adapters of this class share
	   * the inflater set last.
	   */
	  private static LayoutInflater inflater=null;
	  TextView txtMessageTitle;
	  TextView txtMessage;

	  ImageView logo;
	  ImageLoader imgLoader;
	  public LazyAdapter_mymsg(Activity act, ArrayList<HashMap<String, String>> messageList) {
	      activity = act;
	      data=messageList;
	      inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      imgLoader=new ImageLoader(activity.getApplicationContext());
	  }

	  public int getCount() {
	      return data.size();
	  }

	  public Object getItem(int position) {
	      // Returns the position rather than the message map.
	      return position;
	  }

	  public long getItemId(int position) {
	      return position;
	  }

	  
	  public View getView(int position, View convertView, ViewGroup parent) {
	      View vi=convertView;
	      
	      try{
	    	  
		      // A recycled row is reused as it is; only a null convertView inflates
		      // mymessagerowlayout.
		      if(convertView==null)
		          vi = inflater.inflate(R.layout.mymessagerowlayout, null);
	
		      txtMessageTitle=(TextView)vi.findViewById(R.id.txtMessageTitle);
		      txtMessage=(TextView)vi.findViewById(R.id.txtMessage);
		      logo = (ImageView)vi.findViewById(R.id.imgMsgLogo);		      	      
	
		      // This empty map is overwritten by the list entry two lines down, so only the
		      // entry's values matter.
		      HashMap<String, String> song=new HashMap<String, String>();
		      
		      String strIsRead = "";
		      String strIsMobile="";
		      String strMsgTitle="";
		      song = data.get(position);
		      // A missing MESSAGETITLE key leaves msgTitle null, and the split then fails into the
		      // catch.
		      String msgTitle = song.get("MESSAGETITLE");
		      
		      
		      // Title has the form "title::isRead::isMobile"
		      String[] strSplitData = msgTitle.split("::");
		      
		      // With flags present, all three fields are read: "Hi::YES::NO" gives title "Hi",
		      // read, TV; "Hi::YES" leaves the device flag empty. A bare title gets a trailing line
		      // break, and both flags stay empty.
		      if(strSplitData.length > 1)
		      {
		    	  strMsgTitle = strSplitData[0];
		    	  strIsRead = strSplitData[1];
		    	  // The device flag is read only when a third part exists, so a title carrying
		    	  // just the read flag still parses.
		    	  if(strSplitData.length > 2)
		    		  strIsMobile = strSplitData[2];
		      }
		      else
		      {
		    	  strMsgTitle = strSplitData[0] +"\n"; 
		      }		      	      
		      		    
		      // "NO" is tested before "YES", so an unread title turns white and a read one gray.
		      // An empty read flag leaves the colour as the row already had it.
		      if(strIsRead.contains("NO"))
		      {
		    			  txtMessageTitle.setTextColor(Color.WHITE);
		    	  
		      }
		      else if(strIsRead.contains("YES"))
		      {
		    	  txtMessageTitle.setTextColor(Color.GRAY);
		      }
		      
		      txtMessageTitle.setText(strMsgTitle);
		      txtMessage.setText(song.get("MESSAGE"));
		      	      
		      
		      // The device flag picks the icon: "NO" shows the TV image and "YES" the mobile one.
		      if(strIsMobile.contains("NO"))
		      {
					String Img="https://203.0.113.10/androidappimages/PPVOffers/MainPage/Phase5/MyMessages_tv.png";
		    	  	imgLoader.DisplayImage(Img, R.drawable.logoloader1, logo);
		      }
		      else if(strIsMobile.contains("YES"))
		      {
					String Img="https://203.0.113.10/androidappimages/PPVOffers/MainPage/Phase5/MyMessages_mobile_icon.png";
		    	  	imgLoader.DisplayImage(Img, R.drawable.logoloader1, logo);
		      }
		      else
		      {
  				// Neither value matched, so the logo view is hidden, and DisplayImage still
  				// receives the view with a null URL.
  				logo.setVisibility(View.GONE);
  				imgLoader.DisplayImage(null, R.drawable.logoloader1, logo);
		      }
	      }
	      catch(Exception ex)
	      {
	    	  
	      }
		    	  
	      // Exceptions above are swallowed, so the row is returned even when parsing stopped
	      // partway.
	      return vi;
	  }
	  
}
