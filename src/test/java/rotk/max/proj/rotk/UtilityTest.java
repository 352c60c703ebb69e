/*
 * Checks the app's helpers. Without start(), it reads UserData's saved settings and their defaults
 * straight from the application, and tests Utility's string, time, icon and random helpers along
 * with MarkerIcon and PolygonStyle. After start(), it checks the map info window, the dialogs and
 * the option popup's rows.
 */
package rotk.max.proj.rotk;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import rotk.max.proj.rotk.map.CustomInfoWindowGoogleMap;
import rotk.max.proj.rotk.map.MarkerIcon;
import rotk.max.proj.rotk.map.PolygonStyle;
import rotk.max.proj.rotk.menus.CustomPopupMenus;
import rotk.max.proj.rotk.util.Config;
import rotk.max.proj.rotk.util.CustomDialog;
import rotk.max.proj.rotk.util.UserData;
import rotk.max.proj.rotk.util.Utility;

import static org.junit.Assert.*;

public class UtilityTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void placeTypeSettingsForceMapOnAndAllAndEditOff() {
        // With nothing saved, the place-type array comes back empty.
        assertEquals(0, UserData.Companion.loadAllDefaultLocation(app).length);
        boolean[] setting = new boolean[13];
        // Saved with 5, 11 and 12 on, the array loads with 0 and 5 on: index 0 is forced on, and
        // 11 and 12 are forced off.
        setting[5] = setting[11] = setting[12] = true;
        UserData.Companion.saveAllDefaultLocation(app, setting);
        boolean[] expected = new boolean[13];
        expected[0] = expected[5] = true;
        assertArrayEquals(expected, UserData.Companion.loadAllDefaultLocation(app));
    }

    @Test
    public void colourPairsKeepBarAndValueWithTheirDefaults() {
        // Each pair is the bar position, then the colour; the defaults are 96 with dark grey for
        // borders and 1 with a fixed colour for labels.
        assertArrayEquals(new int[]{96, Color.DKGRAY}, UserData.Companion.loadDefaultBorderColor(app));
        assertArrayEquals(new int[]{1, 0xFFF44336}, UserData.Companion.loadDefaultLabelColor(app));
        UserData.Companion.saveDefaultBorderColor(app, 10, Color.RED);
        UserData.Companion.saveDefaultLabelColor(app, 20, Color.BLUE);
        assertArrayEquals(new int[]{10, Color.RED}, UserData.Companion.loadDefaultBorderColor(app));
        assertArrayEquals(new int[]{20, Color.BLUE}, UserData.Companion.loadDefaultLabelColor(app));
    }

    @Test
    public void utilityHelpersMarkerIconAndPolygonStyle() throws Exception {
        // A run of spaces collapses to one hyphen, the first letter is capitalised and .jpg is
        // appended.
        assertEquals("Liu-bei-xuande.jpg", Utility.getImageName("liu   bei  xuande"));
        TimeZone zone = TimeZone.getDefault();
        // UTC keeps the result apart from the host's zone, and the finally block restores the zone
        // for the other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("02:05", Utility.getTimeFromMilliSec(125000));
            // 125000 ms is 2 min 5 s; 3725000 ms is 1 h 2 min 5 s and gives the same text, so
            // hours are dropped.
            assertEquals("02:05", Utility.getTimeFromMilliSec(3725000));
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals(R.drawable.icon_province, Utility.getLocationIconFromType(10));
        assertEquals(R.drawable.icon_tour, Utility.getLocationIconFromType(9));
        // Type 11 has no icon and gives 0.
        assertEquals(0, Utility.getLocationIconFromType(11));
        Set<Integer> drawn = new HashSet<>();
        // 300 draws from 1 to 3 hit all three values, so both bounds are included.
        for (int i = 0; i < 300; i++) drawn.add(Utility.getRandomNumber(1, 3));
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3)), drawn);
        // MarkerIcon takes the id as text: "42" gets the province icon and "9" the tour icon.
        assertEquals(R.drawable.icon_province, (int) field(MarkerIcon.get("42"), "resourceId"));
        assertEquals(R.drawable.icon_tour, (int) field(MarkerIcon.get("9"), "resourceId"));

        Polygon polygon = new Polygon();
        // An untagged polygon gets one stroke colour; the tag "alpha" gives another stroke colour
        // plus a fill and width 2.
        PolygonStyle.set(polygon);
        assertEquals(0xfff57f17, polygon.getStrokeColor());
        polygon.setTag("alpha");
        PolygonStyle.set(polygon);
        assertEquals(0xff388e3c, polygon.getStrokeColor());
        assertEquals(0xff81c784, polygon.getFillColor());
        assertEquals(2, polygon.getStrokeWidth(), 0);
    }

    @Test
    public void infoWindowDialogsAndPopupRows() {
        start();
        ArrayList<HashMap<String, String>> places = new ArrayList<>();
        for (String id : new String[]{"4", "5"}) {
            HashMap<String, String> place = new HashMap<>();
            place.put("id", id);
            place.put("name_thai", "ชื่อ" + id);
            place.put("name_eng", "Name" + id);
            place.put("desc", "about " + id);
            places.add(place);
        }
        Marker marker = new Marker(new MarkerOptions(), new ArrayList<>());
        // The tag picks the place whose id is 5, and the title shows the Thai name with the
        // English one in brackets.
        marker.setTag("5");
        View window = new CustomInfoWindowGoogleMap(activity, places).getInfoContents(marker);
        assertEquals("ชื่อ5 (Name5)", text(window, R.id.txt_name));
        assertEquals("about 5", text(window, R.id.txt_desc));

        // alertMessage shows its dialog itself, while decisionDialog returns a dialog that still
        // needs show().
        CustomDialog.alertMessage(activity, "note", false);
        assertEquals("note", text(ShadowDialog.getLatestDialog(), android.R.id.message));
        CustomDialog.decisionDialog(activity, "sure?").show();
        assertEquals("sure?", text(ShadowDialog.getLatestDialog(), android.R.id.message));

        CustomPopupMenus menu = new CustomPopupMenus();
        menu.setItem(Utility.getOptionMenus(activity));
        ListPopupWindow popup = menu.createListMenu(activity, activity.findViewById(R.id.content_frame), Config.OPTION_MENUS_LOCATION);
        menu.show();
        idle();
        // For a visible position, the popup returns its on-screen row, which is the list's child
        // at that index.
        assertSame(popup.getListView().getChildAt(9), menu.getViewByPosition(9));
        // Position 12 is not on screen, so a new row with no parent is built, here holding the
        // edit title.
        View offScreen = menu.getViewByPosition(12);
        assertNull(offScreen.getParent());
        assertEquals(activity.getString(R.string.txt_edit), text(offScreen, R.id.menu_title));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
