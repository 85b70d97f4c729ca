/*
 * Turns a list of channel names into rows, each with a label and a thumbnail. getView sets the
 * label, shortening names that carry "&Pictures" or "&TV". It then builds an image file name from
 * the raw entry by replacing spaces and slashes, mapping the unset-favourites message and
 * prefixing names with '&'. The thumbnail URL goes to an ImageLoader made per adapter, while the
 * static LayoutInflater is replaced by each new instance.
 */
package norvorio.reliance.digitaltv;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public  class LazyAdapter_channel extends BaseAdapter {

	  private Activity activity;
	  private ArrayList<String> data;
	  private static LayoutInflater inflater=null;
	  TextView txtChannel;
	  ImageLoader imgLoader;

	  public LazyAdapter_channel(Activity act, ArrayList<String> channelList) {
	      activity = act;
	      data=channelList;
	      inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      
	      imgLoader=new ImageLoader(activity.getApplicationContext());
	  }

	  public int getCount() {
	      return data.size();
	  }

	  public Object getItem(int position) {
	      // Returns the position rather than the channel name.
	      return position;
	  }

	  public long getItemId(int position) {
	      return position;
	  }

	  
	  public View getView(int position, View convertView, ViewGroup parent) {
	      View vi=convertView;
	      try{
	      if(convertView==null)
	          vi = inflater.inflate(R.layout.channelrowlayout, null);
	
	      txtChannel=(TextView)vi.findViewById(R.id.txtChannel);
	      ImageView logo=(ImageView)vi.findViewById(R.id.imgLogo);
	
	      String strChannel=data.get(position).toString();
	      
	      // Any name containing "&Pictures" shows just that text. This test runs before the "&TV"
	      // test, so a name containing both shows "&Pictures".
	      if(strChannel.contains("&Pictures"))
	      {
	    	  txtChannel.setText("&Pictures");
	      }
	      else if(strChannel.contains("&TV"))
	      {
	    	  txtChannel.setText("&TV");
	      }
	      else
	      {
	    	  txtChannel.setText(strChannel);
	      }
	       
	      // The image name starts again from the raw entry, so the label shortening above does not
	      // affect it.
	      String strimgname=data.get(position).toString();
	      
	     
	      strimgname=strimgname.contains(" ")? strimgname.replace(" ", "_"):strimgname;
	      strimgname=strimgname.contains("/")? strimgname.replace("/", "_"):strimgname;
	      // This test runs after spaces become underscores, so it matches the unset-favourites
	      // message in its underscored form and maps it to the "favorite" image.
	      strimgname=strimgname.contains("Your_favourite_list_is_not_set")? "favorite":strimgname;
	      
	      // Names containing '&' map to images prefixed with "and_"
	      String strsplit=null;
	      // For example, "&TV" has '&' turned into a space, and trim leaves "TV", giving the image
	      // name "and_TV".
	      if(strimgname.contains("&"))
	      {
	    	  strsplit=strimgname.replace('&', ' ');   
	    	  strimgname="and_"+strsplit.trim();
	      }
	      
	      // Every thumbnail name gets the suffix "_5.png", so "and_TV" requests "and_TV_5.png".
	      String Img1="https://203.0.113.10/androidappimages/metadata/channelthums_Phase5/"+ strimgname+"_5.png";
	      
	      imgLoader.DisplayImage(Img1, R.drawable.logoloader1, logo);
	      }catch(Exception ex){
	    	  
	      }
		    	  
	      return vi;
	  }

}
