/*
 * Fills the map's info window for a tapped marker from a list of place records. The marker's tag
 * is matched against each record's "id", and that record's name, type, latitude, longitude and
 * description go into five TextViews of an inflated layout; getInfoWindow returns null so the Maps
 * library keeps its default frame around these contents.
 */
package rotk.max.proj.rotk.map;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;

import rotk.max.proj.rotk.R;

public class CustomInfoWindowGoogleMap implements GoogleMap.InfoWindowAdapter {

    private View view;
    private Context context;
    private ArrayList<HashMap<String, String>> data;

    public CustomInfoWindowGoogleMap(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // create a view of the custom info window
        view = ((Activity)context).getLayoutInflater().inflate(R.layout.map_custom_infowindow, null);
        view.setBackgroundDrawable(context.getDrawable(R.drawable.round_box_tranparent));

        try {
            // get and set title based on selected marker
            String[] infoData = getInfoData(marker.getTag().toString());
            TextView txtName = (TextView) view.findViewById(R.id.txt_name);
            TextView txtType = (TextView) view.findViewById(R.id.txt_type);
            TextView txtLat = (TextView) view.findViewById(R.id.txt_lat);
            TextView txtLng = (TextView) view.findViewById(R.id.txt_lng);
            TextView txtDesc = (TextView) view.findViewById(R.id.txt_desc);

            txtName.setText(infoData[0]);
            txtType.setText(infoData[1]);
            txtLat.setText(infoData[2]);
            txtLng.setText(infoData[3]);
            txtDesc.setText(infoData[4]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // return the view
        return view;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    /**
     * Returns the first row whose "id" equals markerId, or five nulls if none does. Name example:
     * name_thai A with name_eng B gives "A (B)"; an empty or missing name_eng gives just A.
     */
    private String[] getInfoData(String markerId) {
        String[] values = new String[5];
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).get("id").equals(markerId)) {
                values[0] = data.get(i).get("name_eng") != null && !data.get(i).get("name_eng").equals("") ? data.get(i).get("name_thai") + " (" + data.get(i).get("name_eng") + ")" : data.get(i).get("name_thai");
                values[1] = data.get(i).get("type");
                values[2] = data.get(i).get("lat");
                values[3] = data.get(i).get("lng");
                values[4] = data.get(i).get("desc");
                break;
            }
        }
        return values;
    }

}
