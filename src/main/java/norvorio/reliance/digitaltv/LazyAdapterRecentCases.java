/*
 * Binds service-request rows, keyed SR_ID, Creation_Date and SearchmsgText, into recentrowlayout
 * views for a list. Each value is shown when its key is present, and its view is collapsed with
 * GONE when the key is absent. The ListView's recycled row views are reused whenever it offers
 * them.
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
import java.util.Date;
import java.util.HashMap;

public class LazyAdapterRecentCases extends BaseAdapter 
{
	
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Static and replaced by each new adapter's constructor.
     */
    private static LayoutInflater inflater=null;
  
	   TextView txtSR_ID;
	   TextView txtCreation_Date;
	   TextView txtSearchmsgText;
	   TextView txtTrackmsgText;
	   
  	   Date dt,dateObj;
    
    public LazyAdapterRecentCases(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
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
     * Inflates only when no recycled view is supplied; a failure while binding is swallowed and
     * the view is returned as it stands.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
       try {
       
        if(convertView==null)
        {
            vi = inflater.inflate(R.layout.recentrowlayout, null);           
        }
        
        txtSR_ID = (TextView)vi.findViewById(R.id.txtSR_ID);
        txtCreation_Date = (TextView)vi.findViewById(R.id.txtCreation_Date);
        txtSearchmsgText = (TextView)vi.findViewById(R.id.txtSearchmsgText);
        
        HashMap<String, String> row = new HashMap<String, String>();
        row = data.get(position);

        // An explicit GONE or VISIBLE on each bind keeps a recycled row from showing the previous
        // case's state; for example, a row without SR_ID hides the id line.
        if(row.get("SR_ID")==null)
        {
      	  txtSR_ID.setVisibility(View.GONE);	
        }
        else
        {
      	  txtSR_ID.setVisibility(View.VISIBLE);
      	  txtSR_ID.setText(row.get("SR_ID"));
        }
        
        if(row.get("Creation_Date")==null)
        {
      	  txtCreation_Date.setVisibility(View.GONE);
        }
        else
        {
      	  txtCreation_Date.setVisibility(View.VISIBLE);
      	  txtCreation_Date.setText(row.get("Creation_Date"));	    
        }
      	
        if(row.get("SearchmsgText")==null)
        {
      	  txtSearchmsgText.setVisibility(View.GONE);
        }
        else
        {
      	  txtSearchmsgText.setVisibility(View.VISIBLE);
      	  txtSearchmsgText.setText(row.get("SearchmsgText"));
        }
      
       }
       catch(Exception e)
       {
       	
       }

          return vi;
    }
}
