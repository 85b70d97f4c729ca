/*
 * Shows a list of names, each as a text row with a logo fetched by URL. The URL is built from a
 * fixed root, an image folder and the name with spaces turned into underscores, plus ".png". The
 * URL, a placeholder drawable and the row's ImageView are passed to the shared imgLoader, created
 * once per adapter. As the code stands, the txtChannel text is never set.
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

public class LazyAdapter_Home extends BaseAdapter 
{
	
    private Activity activity;
    private ArrayList<String> data;
    private static LayoutInflater inflater=null;
	   TextView txtChannel;
	   /**
	    * Built once from the application context and reused for every row.
	    */
	   ImageLoader imgLoader; 
      
    public LazyAdapter_Home(Activity a, ArrayList<String> d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imgLoader=new ImageLoader(activity.getApplicationContext());
        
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
     * Inflates ppvlrowlayout only when no recycled view is given; any failure is swallowed and the
     * row is returned without a requested image.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
       try {
       
        if(convertView==null)
        {
            vi = inflater.inflate(R.layout.ppvlrowlayout, null);           
        }
        
        txtChannel=(TextView)vi.findViewById(R.id.txtChannel);
        ImageView image=(ImageView)vi.findViewById(R.id.imgLogo); 
        
        String strChannel = data.get(position).toString(); 
        String root = "https://203.0.113.10/";
      
        // Image file names use underscores instead of spaces
        if (strChannel.contains(" ")) {
			// For example, "Set Top Box" becomes "Set_Top_Box", giving the file name
			// Set_Top_Box.png under the MainPage folder.
			strChannel = strChannel.replace(" ", "_");
		}
        
       
        final String extension = ".png";
        final String folder = "AndroidAppImages/TroubleShooting/MainPage/";
		String imgLinks = root + folder + strChannel + extension;
		// R.drawable.logoloader1 is passed along with the URL and the target ImageView.
		imgLoader.DisplayImage(imgLinks, R.drawable.logoloader1, image);

       }
       catch(Exception e)
       {
    	 	
       }

          return vi;
    }
}
