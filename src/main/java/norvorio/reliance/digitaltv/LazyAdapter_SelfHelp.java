/*
 * Lists troubleshooting topics as rows whose image is chosen by the topic name. getView inflates
 * or reuses a row from the same layout the offer list uses, and replaces each space in the name
 * with an underscore. It then hands the resulting PNG URL to an ImageLoader created with the
 * adapter.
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

public  class LazyAdapter_SelfHelp extends BaseAdapter {

	  private Activity activity;
	  private ArrayList<String> data;
	  private static LayoutInflater inflater=null;
	  TextView txtChannel;

	 
	  ImageLoader imgLoader;
	  public LazyAdapter_SelfHelp(Activity act, ArrayList<String> errorList) {
	      activity = act;
	      data=errorList;
	      inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	     
	      imgLoader=new ImageLoader(activity.getApplicationContext());
	   }

	  public int getCount() {
	      return data.size();
	  }

	  public Object getItem(int position) {
	      // Returns the position rather than the topic string.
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
	
	
		      String errorName=data.get(position).toString();
	
		      // For example, "No Signal" becomes "No_Signal", so the image requested is
		      // "No_Signal.png" under the TroubleShooting folder.
		      errorName=errorName.contains(" ")?errorName.replace(" ","_"):errorName;
	
		      
		      
		      String Img ="https://203.0.113.10/AndroidAppImages/TroubleShooting/MainPage/"+ errorName+".png";
		      imgLoader.DisplayImage(Img, R.drawable.logoloader1, logo);
	
	      }catch(Exception ex){
	    	  
	      }
		    	  
	      // Any exception is swallowed and the row is returned as it stands.
	      return vi;
	  }

}
