/*
 * Feeds a list widget with rows built from strings of the form shown below. getCount sizes the
 * list from the supplied ArrayList, and getView splits the entry at a position into an image name,
 * a heading and a description. The heading and description go into the row's text views. The image
 * name becomes a PNG URL on a fixed server path, which is passed to an ImageLoader created once
 * per adapter. The LayoutInflater is a static field, so each constructor call replaces the
 * inflater that every instance uses.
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

public  class LazyAdapter_Loveus extends BaseAdapter {

    private Activity activity;
    private ArrayList<String> data;
    private static LayoutInflater inflater=null;
    TextView txtHeading;
    TextView txtDescription;
    ImageLoader imgLoader;
    public LazyAdapter_Loveus(Activity act, ArrayList<String> ReasonsList) {
        activity = act;
        data=ReasonsList;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imgLoader=new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the string at that position, so callers receive an
        // Integer.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        try{
            // A recycled row handed in by the list is rebound as it is; only a null convertView
            // inflates a fresh row.
            if(convertView==null)
                vi = inflater.inflate(R.layout.loveusrowlayout, null);
            // These fields are overwritten on every getView call, so they only ever hold the views
            // of the row bound most recently.
            txtHeading=(TextView)vi.findViewById(R.id.txtHeading);
            txtDescription=(TextView)vi.findViewById(R.id.txtDescription);
            ImageView logo=(ImageView)vi.findViewById(R.id.imgReasons);

            // Each entry has the form "image|heading|description"
            String data1 = data.get(position).toString();
            // The pipe is escaped because split takes a regex. An entry with fewer than three
            // parts fails at the index lookup, and the catch returns the row as it was left.
            String[] strdata=data1.split("\\|");
            String Image= strdata[0].toString();
            String Heading=strdata[1].toString();
            String Description = strdata[2].toString();


            txtHeading.setText(Heading);
            txtDescription.setText(Description);


            // For example, the image name "hd" requests "hd.png" under the RDTVFeatures folder.
            String Img1="https://203.0.113.10/AndroidAppImages/RDTVFeatures/"+ Image+".png";

            imgLoader.DisplayImage(Img1, R.drawable.logoloader1, logo);
        }
        catch(Exception ex)
        {

        }
        // Any exception during binding is swallowed, so the view returned may be partly filled or
        // still show a recycled row's data.
        return vi;
    }

}
