/*
 * Tests the settings screen: each test changes a setting there, checks the value saved through
 * UserData, then opens the map and checks that LocationFragment uses it. Navigation goes through
 * open() with drawer item ids. Map state is read from the fragment's public fields or, through
 * field(), from its private marker, polyline and label collections.
 */
package rotk.max.proj.rotk;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import rotk.max.proj.rotk.adapter.ListViewAdapter;
import rotk.max.proj.rotk.fragment.LocationFragment;
import rotk.max.proj.rotk.util.Config;
import rotk.max.proj.rotk.util.UserData;

import static org.junit.Assert.*;

public class SettingTest extends AppTestBase {

    @Test
    public void locationTypeModeAndDefaultPlaceTypesAreSavedAndUsedByTheMap() throws Exception {
        start();
        // With nothing saved, the map shows three markers at launch.
        assertEquals(3, markers());
        open(R.id.nav_setting);
        View list = activity.findViewById(R.id.default_menu_setting);
        // The second mode is the preset choice, and the list of default types is shown only in
        // that mode.
        assertTrue(((RadioButton) activity.findViewById(R.id.location_type2)).isChecked());
        assertEquals(View.VISIBLE, list.getVisibility());
        activity.findViewById(R.id.location_type1).performClick();
        assertFalse(UserData.Companion.loadDefaultLocationMainType(activity));
        assertEquals(View.GONE, list.getVisibility());
        activity.findViewById(R.id.location_type2).performClick();
        assertTrue(UserData.Companion.loadDefaultLocationMainType(activity));
        assertEquals(View.VISIBLE, list.getVisibility());

        // Row 1 of the list maps to index 2 of the saved array, which is the index the map reads
        // for cities.
        cityRow().performClick();
        assertTrue(UserData.Companion.loadAllDefaultLocation(activity)[2]);
        open(R.id.nav_location);
        assertTrue(LocationFragment.instance().mapTypeselected[2]);
        assertEquals(10, markers()); // 3 provinces and 7 cities
    }

    /** Map options change the map's own selection, never the defaults (Config.MAP_TYPE_SELECTED). */
    @Test
    public void mapKeepsTheLastSelectionOnlyInThatModeAndDefaultsStayApart() throws Exception {
        start();
        // Sets city on the map only; the settings row below stays unchecked because the defaults
        // are stored apart.
        CharacterTest.option(activity, LocationFragment.instance(), 2); // city on the map
        open(R.id.nav_setting);
        assertFalse(cityRow().isChecked());
        // After switching to the first mode, the map comes back without the city chosen earlier.
        activity.findViewById(R.id.location_type1).performClick();
        open(R.id.nav_location);
        assertFalse(LocationFragment.instance().mapTypeselected[2]);

        // Chosen again in this mode, the city survives a trip to settings and back.
        CharacterTest.option(activity, LocationFragment.instance(), 2);
        open(R.id.nav_setting);
        open(R.id.nav_location);
        assertTrue(LocationFragment.instance().mapTypeselected[2]);
    }

    @Test
    public void mapTypeIsSavedAndUsedByTheMap() {
        start();
        // Map type 3 at launch; the buttons then save and apply 1, 2 and 3 in turn, e.g. i = 0
        // picks normal and expects 1.
        assertEquals(3, LocationFragment.instance().googleMap.getMapType());
        int[] types = {R.id.map_normal, R.id.map_satellite, R.id.map_terrain};
        for (int i = 0; i < 3; i++) {
            open(R.id.nav_setting);
            activity.findViewById(types[i]).performClick();
            assertEquals(i + 1, UserData.Companion.loadDefaultMapType(activity));
            open(R.id.nav_location);
            assertEquals(i + 1, LocationFragment.instance().googleMap.getMapType());
        }
    }

    @Test
    public void currentLocationButtonIsSavedAndShownOnTheMap() {
        start();
        // The view with id 2 inside the map stays hidden until the setting is on, and is then
        // shown and pinned to the map's top.
        assertEquals(View.GONE, LocationFragment.instance().map.findViewById(2).getVisibility());
        open(R.id.nav_setting);
        activity.findViewById(R.id.check_current_location).performClick();
        assertTrue(UserData.Companion.loadDefaultCurrentLocationBTN(activity));
        open(R.id.nav_location);
        View button = LocationFragment.instance().map.findViewById(2);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) button.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_TOP));
    }

    @Test
    public void colourBarsAreSavedAndColourTheBordersAndLabels() throws Exception {
        start();
        open(R.id.nav_setting);
        // Halfway across the border bar saves bar value 50; three quarters across the label bar
        // saves 75.
        int border = pick(R.id.colorSlider, R.id.txt_border_color, 0.5f);
        int label = pick(R.id.colorSlider_label, R.id.txt_label_color, 0.75f);
        assertNotEquals(Config.DEFAULT_BORDER_COLOR_SETTING, border);
        assertNotEquals(Config.DEFAULT_LABEL_COLOR_SETTING, label);
        open(R.id.nav_location);
        List<Polyline> lines = field(LocationFragment.instance(), "regionsLine");
        // The newest region line must carry the border colour, and every label's colour field the
        // label colour.
        assertEquals(border, lines.get(lines.size() - 1).getColor());
        Map<String, Object> labels = field(LocationFragment.instance(), "markerLabelList");
        assertEquals(3, labels.size());
        for (Object info : labels.values())
            assertEquals(label, (int) field(info, "color"));
    }

    /** Touches a colour bar at a fraction of its width; returns the colour that was saved and shown. */
    private int pick(int bar, int text, float at) {
        View view = activity.findViewById(bar);
        CharacterTest.tap(view, view.getWidth() * at, 5);
        // The tap lands 5 px down at width × at. In the saved pair, index 0 is the bar position as
        // a percentage and index 1 the colour also set on the text view, e.g. at 0.5 expects 50.
        int[] saved = bar == R.id.colorSlider ? UserData.Companion.loadDefaultBorderColor(activity)
                : UserData.Companion.loadDefaultLabelColor(activity);
        assertEquals(Math.round(at * 100), saved[0]);
        assertEquals(saved[1], ((TextView) activity.findViewById(text)).getCurrentTextColor());
        return saved[1];
    }

    private CheckBox cityRow() {
        ListView list = activity.findViewById(R.id.default_menu_setting);
        // The adapter's check box for the second row, which the city tests use.
        return ((ListViewAdapter) list.getAdapter()).getCheckBoxAtView(1);
    }

    private int markers() throws Exception {
        return ((Map<?, ?>) field(LocationFragment.instance(), "markerList")).size();
    }
}
