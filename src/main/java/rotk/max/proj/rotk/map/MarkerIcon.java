/*
 * Maps a place category string to the bitmap used for its map marker, one drawable per Config type
 * constant.
 */
package rotk.max.proj.rotk.map;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import rotk.max.proj.rotk.R;
import rotk.max.proj.rotk.util.Config;

public class MarkerIcon {

    /**
     * Builds a new descriptor from a drawable resource on each call; an unknown category falls
     * back to the province icon, while a null category throws a NullPointerException, as any
     * switch on a null String does.
     */
    public static BitmapDescriptor get(String category) {
        BitmapDescriptor icon = null;
        // Case labels must be compile-time String constants, so each Config.TYPE_ value used here
        // is one; matching is exact and case-sensitive.
        switch (category) {
            case Config.TYPE_PROVINCE:
                icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_province);
                break;
            case Config.TYPE_CITY:
                icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_city);
                break;
            case Config.TYPE_DISTRICT:
                icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_district);
                break;
            case Config.TYPE_SUB_DISTRICT:
                icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_sub_district);
                break;
            case Config.TYPE_TOWN:
                icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_town);
                break;
            case Config.TYPE_GATE:
                icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_gate);
                break;
            case Config.TYPE_BATTLE:
                icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_battle);
                break;
            case Config.TYPE_OTHER:
                icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_other);
                break;
            case Config.TYPE_TOUR:
                icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_tour);
                break;
            // Same icon as TYPE_PROVINCE, so markers with unlisted types look like provinces.
            default:
                icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_province);
        }
        return icon;
    }

}
