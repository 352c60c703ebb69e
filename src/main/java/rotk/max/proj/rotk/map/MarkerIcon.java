package rotk.max.proj.rotk.map;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import rotk.max.proj.rotk.R;

public class MarkerIcon {

    /**
     * Maps category codes "1" to "9" to marker drawables. A null category throws
     * NullPointerException at the String switch.
     */
    public static BitmapDescriptor get(String category) {
        BitmapDescriptor icon = null;
        switch (category) {
            case "1":
                icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_province);
                break;
            case "2":
                icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_city);
                break;
            case "3":
                icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_district);
                break;
            case "4":
                icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_sub_district);
                break;
            case "5":
                icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_town);
                break;
            case "6":
                icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_gate);
                break;
            case "7":
                icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_battle);
                break;
            case "8":
                icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_other);
                break;
            case "9":
                icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_tour);
                break;
            // Any unrecognised code reuses the province icon, the same icon as "1".
            default:
                icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_province);
        }
        return icon;
    }

}
