/*
 * Binds programme-guide event rows from a list of string maps into eventrowlayout views. Each
 * field (name, date, start and end time, duration, description) is shown only when its key is
 * present and is collapsed with GONE otherwise. This lets one layout serve rows that carry
 * different subsets of data. Row views are reused when the ListView offers them, and the TextView
 * references are looked up again on every bind.
 */
package norvorio.reliance.digitaltv;

import android.app.Activity;
import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class LazyAdapterDesc extends BaseAdapter 
{
	
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Static, so the most recently built adapter's inflater is the one every instance uses.
     */
    private static LayoutInflater inflater=null;
  
       int YEAR;
	   int DAY;
	   int MONTH;
	   int HOUR; 
	   int MINUTE;
	  
	   TextView txtEvent;
	   TextView txtDate;
	   TextView txtStartTime;
	   TextView txtEndTime;
	   TextView txtDuration;
	   TextView txtDescription;
	   TextView txtChName;
	   Date dt,dateObj;
	   Time tm;
    
    public LazyAdapterDesc(Activity a, ArrayList<HashMap<String, String>> d) {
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
     * Gets a row by inflating or reusing convertView, then fills it from data.get(position); any
     * exception during binding is swallowed and the view is still returned.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
       try {
       
        if(convertView==null)
        {
            vi = inflater.inflate(R.layout.eventrowlayout, null);           
        }
        
        // Looked up on each call because the row keeps no holder; these fields end up pointing at
        // the views of the last row bound.
        txtChName = (TextView)vi.findViewById(R.id.txtChName);
        txtEvent=(TextView)vi.findViewById(R.id.txtEvent);
        txtDate=(TextView)vi.findViewById(R.id.txtDate);
        txtStartTime=(TextView)vi.findViewById(R.id.txtStartTime);
        txtEndTime=(TextView)vi.findViewById(R.id.txtEndTime);
        txtDuration=(TextView)vi.findViewById(R.id.txtDuration);
        txtDescription=(TextView)vi.findViewById(R.id.txtDescription);
        
        HashMap<String, String> song = new HashMap<String, String>();
        song = data.get(position);
        
      
        if(song.get("")==null)
        {
      	  txtChName.setVisibility(View.GONE);	
        }
        else
        {
      	  txtChName.setVisibility(View.VISIBLE);	  
      	  txtChName.setText(song.get(""));
        }
        
        // Setting VISIBLE in the else branch matters for recycled rows that an earlier binding had
        // set to GONE; the same pattern repeats for each field below.
        if(song.get("NAME")==null)
        {
      	  txtEvent.setVisibility(View.GONE);
        }
        else
        {
      	  txtEvent.setVisibility(View.VISIBLE);
      	  txtEvent.setText(song.get("NAME"));
        }

        if(song.get("DATE")==null)
        {
      	  txtDate.setVisibility(View.GONE);
        }
        else
        {
      	  txtDate.setVisibility(View.VISIBLE);
      	  txtDate.setText(song.get("DATE"));	    
        }
        
        if(song.get("BEGINTIME")==null)
        {
      	  txtStartTime.setVisibility(View.GONE);	  
        }
        else
        {
      	  txtStartTime.setVisibility(View.VISIBLE);
      	  txtStartTime.setText(song.get("BEGINTIME"));
        }
        
        if(song.get("ENDTIME")==null)
        {
      	  txtEndTime.setVisibility(View.GONE);
        }
        else
        {
      	  txtEndTime.setVisibility(View.VISIBLE);
      	  txtEndTime.setText(song.get("ENDTIME"));
        }
        
        if(song.get("DURATION")==null)
        {
      	  txtDuration.setVisibility(View.GONE);
        }
        else
        {
      	  txtDuration.setVisibility(View.VISIBLE);
      	  txtDuration.setText(song.get("DURATION"));	    
        }
        
        // A row with no DESCRIPTION key hides the description view entirely, so the row is
        // shorter.
        if(song.get("DESCRIPTION")==null)
        {
      	  txtDescription.setVisibility(View.GONE);
        }
        else
        {
      	  txtDescription.setVisibility(View.VISIBLE);
      	  txtDescription.setText(song.get("DESCRIPTION"));
        }

       }
       catch(Exception e)
       {
       	
       }

          return vi;
    }
}
