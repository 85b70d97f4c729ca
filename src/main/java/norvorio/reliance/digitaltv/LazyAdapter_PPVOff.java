/*
 * Shows pay-per-view offer names as list rows, each with a wrapped label and a logo fetched by
 * name. getView reuses or inflates a row and splits long names over two lines. It then rewrites
 * the name into an image file name and passes the resulting URL to an ImageLoader built for each
 * adapter. The static LayoutInflater is shared by all instances and is replaced by each
 * constructor.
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

public  class LazyAdapter_PPVOff extends BaseAdapter {

	  private Activity activity;
	  private ArrayList<String> data;
	  private static LayoutInflater inflater=null;
	  TextView txtChannel;

	 
	  ImageLoader imgLoader;
	  public LazyAdapter_PPVOff(Activity act, ArrayList<String> offerList) {
	      activity = act;
	      data=offerList;
	      inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	     
	      imgLoader=new ImageLoader(activity.getApplicationContext());
	   }

	  public int getCount() {
	      return data.size();
	  }

	  public Object getItem(int position) {
	      // Returns the position rather than the offer name.
	      return position;
	  }

	  public long getItemId(int position) {
	      return position;
	  }

	  
	  public View getView(int position, View convertView, ViewGroup parent) {
	      View vi=convertView;
	      
	      try{ 
		      if(convertView==null)
		          vi = inflater.inflate(R.layout.ppvlrowlayout, null);
	
		      txtChannel=(TextView)vi.findViewById(R.id.txtChannel);
		      ImageView logo=(ImageView)vi.findViewById(R.id.imgLogoppv);
	
	
		      String channelName=data.get(position).toString();
	
		      String strChannelName = channelName;
	
		      // A name longer than seven characters keeps its first six, then a line break, then
		      // everything from index 7 on; the character at index 6 is left out. For example,
		      // "Action Pack" shows as "Action" over "Pack".
		      if(channelName.length()>7)
		         strChannelName= channelName.substring(0, 6)+"\n"+channelName.substring(7,channelName.length());
		      txtChannel.setText(strChannelName);
		      
		     
		      // The image step has its own catch, so a failure there leaves the label that was
		      // just set in place.
		      try{
	
		    	  // Multi-character patterns are replaced before single spaces. For example,
		    	  // "Sports - Live" becomes "Sports_Live" rather than "Sports_-_Live".
		    	  channelName=channelName.contains(" ")?channelName.replace(" - ", "_").replace("  ", "_").replace(". ", "_").replace(" ","_"):channelName;       
	
		    	  // After rewriting, this pack name maps to the plain "iGames" image; every other
		    	  // name uses its rewritten form as the file name.
		    	  if(channelName == "iGames_3+1_Pack" || channelName.equals("iGames_3+1_Pack") )
	
		    	  {
		    		  
		    		  channelName = "iGames"; 	String Img="https://203.0.113.10/AndroidAppImages/PPVOffersPhase5/MainPage/"+ channelName+".png";
		    		  imgLoader.DisplayImage(Img, R.drawable.logoloader1, logo);
		    		  
		    	  }
		    	  else
		    	  {		    		 
		    		  	String Img="https://203.0.113.10/AndroidAppImages/PPVOffersPhase5/MainPage/"+ channelName+".png";
		    		    imgLoader.DisplayImage(Img, R.drawable.logoloader1, logo);
		    	  }
	
		      }catch(Exception ex){ 
	       
		      }
		      
	      }catch(Exception ex){
	    	  
	      }
		    	  
	      // The outer catch covers failures in inflating, in view lookup and in reading the list
	      // entry; the row is returned either way.
	      return vi;
	  }

}
