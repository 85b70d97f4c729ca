/*
 * Binds a list of string maps to rows inflated from avaoffersrowlayout, filling four text views
 * from the Offer_Id, Offer_Name, Price and eff_till keys of the map at each position. Recycled row
 * views are reused, a missing key hides its view, and any exception during binding is swallowed.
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

public class LazyAdapterAvaOffersEvent extends BaseAdapter {


    private Activity activity;
    /**
     * Kept by reference; getCount reads its current size on every call.
     */
    private ArrayList<HashMap<String, String>> data2;
    /**
     * Static, so the inflater of the most recently constructed adapter is used by all instances.
     */
    private static LayoutInflater inflater1 = null;
    TextView txtChannel_Name;
    TextView txtOffer_period;
    TextView txtOffer_id;
    TextView txtOffer_name;
    TextView txtPrice;
    TextView txtmsg;
    String stroffid;

    Date dateObj, dt;
    /**
     * Replaced by the current row's map on every getView call; its initial empty map is never
     * read.
     */
    HashMap<String, String> song = new HashMap<String, String>();
    View convertView;

    public LazyAdapterAvaOffersEvent(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data2=d;
        inflater1 = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return data2.size();
    }

    public Object getItem(int position) {
        // Returns the position, not the map.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;

        try{
            if(convertView==null)
                vi = inflater1.inflate(R.layout.avaoffersrowlayout, null);

            txtOffer_id=(TextView)vi.findViewById(R.id.txtOffer_id);
            txtOffer_name=(TextView)vi.findViewById(R.id.txtOffer_name);
            txtPrice=(TextView)vi.findViewById(R.id.txtPrice);
            txtOffer_period=(TextView)vi.findViewById(R.id.txtOffPeriod);
            // A position past the end of the list throws IndexOutOfBoundsException, which the
            // catch turns into returning the unbound view.
            song = data2.get(position);
            if(song.get("Offer_Id")==null)
                txtOffer_id.setVisibility(View.GONE);
            else
            {
                txtOffer_id.setVisibility(View.GONE);
                txtOffer_id.setText(song.get("Offer_Id"));
            }
            if(song.get("Offer_Name")==null)
                txtOffer_name.setVisibility(View.GONE);
            else
            {
                txtOffer_name.setVisibility(View.GONE);
                txtOffer_name.setText(song.get("Offer_Name"));
            }
            if(song.get("Price")==null)
                txtPrice.setVisibility(View.GONE);
            else
            {
                txtPrice.setVisibility(View.GONE);
                txtPrice.setText(song.get("Price"));
            }
            if(song.get("eff_till")==null)
                txtOffer_period.setVisibility(View.GONE);
            else
            {
                // VISIBLE is reset here because a recycled row may carry a period view hidden for
                // an earlier item.
                txtOffer_period.setVisibility(View.VISIBLE);

                txtOffer_period.setText(song.get("eff_till"));
            }
        }catch(Exception e){}
        return vi;
    }
}
