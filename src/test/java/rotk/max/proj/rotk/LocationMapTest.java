/*
 * Exercises the location screen's map mode: which markers and borders appear for the saved type
 * selection, search filtering, the options menu, the detail panel, and adding, editing or deleting
 * places in edit mode. Settings are saved through UserData before start(), so the screen reads
 * them as it opens. Markers, labels and polylines are read with field() from the screen's private
 * fields and from the map. They are then compared with the places in the bundled database.
 */
package rotk.max.proj.rotk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import rotk.max.proj.rotk.menus.CustomPopupMenus;
import rotk.max.proj.rotk.util.UserData;

import static org.junit.Assert.*;

public class LocationMapTest extends LocationTestBase {
    /**
     * Marker keys are the Thai name followed by the English name in brackets.
     */
    private static final String JING = "เกงจิ๋ว (Jing Province)", YI = "เอ๊กจิ๋ว (Yi Province)", JI = "กิจิ๋ว (Ji Province)";

    /** Saves provinces (1) and battles (7), which hold Mount Qi without coordinates, and borders. */
    private static void selectBattles() {
        // Flags follow the options menu positions used by option(): 1 and 7 turn on provinces and
        // battles, and 10 the borders.
        UserData.Companion.saveAllDefaultLocation(RuntimeEnvironment.getApplication(),
                new boolean[]{true, true, false, false, false, false, false, true, false, false, true, false, false});
    }

    /**
     * With the saved selection, the map shows 8 markers: 3 provinces and the 5 battles with
     * coordinates. Every label takes the saved label colour and its marker's title. The camera
     * bounds span the markers' extremes, e.g. the south-west corner 29.88, 105.0 joins Red Cliffs'
     * latitude with Yi's longitude. All three borders use the saved border colour, and the saved
     * map type is applied.
     */
    @Test
    public void mapShowsSelectedPlacesBordersAndSettings() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        selectBattles();
        UserData.Companion.saveDefaultMapType(c, GoogleMap.MAP_TYPE_SATELLITE);
        UserData.Companion.saveDefaultLabelColor(c, 5, Color.GREEN);
        UserData.Companion.saveDefaultBorderColor(c, 7, Color.BLUE);
        UserData.Companion.saveDefaultCurrentLocationBTN(c, true);
        start();

        // 3 provinces and the 5 battles with coordinates; no city (type 2), no Mount Qi.
        Map<String, Marker> markers = markers();
        assertEquals(8, markers.size());
        assertAt(29.88, 113.62, markers.get("ผาแดง (Red Cliffs)").getPosition());
        Map<String, Object> labels = field(loc(), "markerLabelList");
        for (String key : markers.keySet()) {
            assertEquals(Color.GREEN, (int) field(labels.get(key), "color"));
            assertEquals(markers.get(key).getTitle(), field(labels.get(key), "title"));
        }
        LatLngBounds camera = field(field(loc().googleMap, "camera"), "bounds");
        assertAt(29.88, 105.0, camera.southwest);
        assertAt(36.33, 114.62, camera.northeast);

        List<Polyline> borders = field(loc(), "regionsLine");
        assertEquals(3, borders.size());
        for (Polyline line : borders) assertEquals(Color.BLUE, line.getColor());
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, loc().googleMap.getMapType());

        // The my-location button inside the map view is shown and aligned to the parent's top
        // instead of its bottom.
        View myLocation = loc().map.findViewById(2);
        assertEquals(View.VISIBLE, myLocation.getVisibility());
        int[] rules = ((RelativeLayout.LayoutParams) myLocation.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
    }

    /**
     * Search ignores case and hides markers whose key does not contain the text: "JI" keeps Jing
     * and Ji, "jin" only Jing. The delete button is visible while there is text; clicking it
     * empties the search, shows every marker and hides itself.
     */
    @Test
    public void searchHidesOtherMarkersAndClearingShowsThem() throws Exception {
        start();
        EditText search = activity.findViewById(R.id.edt_search_txt);
        View delete = activity.findViewById(R.id.btn_delete);
        search.setText("JI");
        assertEquals(Set.of(JING, JI), shown());
        assertEquals(View.VISIBLE, delete.getVisibility());
        search.setText("jin");
        assertEquals(Set.of(JING), shown());
        search.setText("ji");
        assertEquals(Set.of(JING, JI), shown());
        delete.performClick();
        assertEquals("", search.getText().toString());
        assertEquals(Set.of(JING, YI, JI), shown());
        assertEquals(View.GONE, delete.getVisibility());
        // After a redraw drops the markers a search hid, clearing a new search shows every marker.
        option(2);
        search.setText("zzz");
        delete.performClick();
        option(2);
        search.setText("jin");
        delete.performClick();
        assertEquals(Set.of(JING, YI, JI), shown());
    }

    /** The keys of the shown markers; each label shows with its marker. */
    private Set<String> shown() throws Exception {
        Map<String, Object> labels = field(loc(), "markerLabelList");
        // A TreeSet, so comparing with Set.of ignores marker order.
        Set<String> shown = new TreeSet<>();
        for (Map.Entry<String, Marker> e : markers().entrySet()) {
            assertEquals(e.getValue().isVisible(), field(labels.get(e.getKey()), "visible"));
            if (e.getValue().isVisible()) shown.add(e.getKey());
        }
        return shown;
    }

    /**
     * Cities raise the markers to 10. The borders option clears all three polylines and brings
     * them back. Option 11 checks types 1 to 9 and gives 23 markers, and option 12 enters edit
     * mode. Option 0 switches to the list, showing its first 20 rows. In the list, option 11
     * unchecks everything and clears the adapter, and option 1 lists 4 places. Switching back to
     * the map shows 3 markers.
     */
    @Test
    public void optionMenuCheckboxesRedrawTheMapOrTheList() throws Exception {
        start();
        option(2);
        assertEquals(10, markers().size());
        option(10);
        assertTrue(((List<?>) field(loc().googleMap, "polylines")).isEmpty());
        option(10);
        assertEquals(3, ((List<?>) field(loc().googleMap, "polylines")).size());
        option(11);
        assertEquals(23, markers().size());
        for (int i = 1; i <= 9; i++) assertTrue(checkbox(i).isChecked());
        option(12);
        assertTrue(loc().isEdit);
        option(0);
        assertEquals(View.GONE, loc().map.getVisibility());
        assertEquals(View.VISIBLE, loc().locationList.getVisibility());
        assertEquals(20, loc().locationList.getAdapter().getItemCount());
        option(11);
        assertFalse(checkbox(1).isChecked());
        assertNull(loc().locationList.getAdapter());
        option(1);
        assertEquals(4, loc().locationList.getAdapter().getItemCount());
        option(0);
        assertEquals(View.VISIBLE, loc().map.getVisibility());
        assertEquals(View.GONE, loc().locationList.getVisibility());
        assertEquals(3, markers().size());
    }

    /**
     * The checkbox for a menu value, taken from the adapter of the popup kept in the screen's
     * optionsMenu field.
     */
    private CheckBox checkbox(int value) throws Exception {
        return ((CustomPopupMenus) field(loc(), "optionsMenu")).adapter.getCheckBoxAtView(value);
    }

    /**
     * Clicking Jing's info window fills the detail panel with name, type name, latitude 31,
     * longitude 112.8 and description; clicking its view element hides the panel.
     */
    @Test
    public void infoWindowClickShowsDetailsAndCloseHidesThem() throws Exception {
        start();
        loc().onInfoWindowClick(markers().get(JING));
        View panel = activity.findViewById(R.id.layout_marker_info);
        assertEquals(View.VISIBLE, panel.getVisibility());
        String[] shown = new String[5];
        int[] ids = {R.id.txt_name, R.id.txt_type, R.id.txt_lat, R.id.txt_lng, R.id.txt_desc};
        for (int i = 0; i < 5; i++) shown[i] = ((TextView) panel.findViewById(ids[i])).getText().toString();
        assertArrayEquals(new String[]{JING, "มณฑล", "31", "112.8", "มณฑลที่ทั้งสามก๊กแย่งชิงกัน"}, shown);
        panel.findViewById(R.id.view).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    /**
     * In edit mode a long press adds a marker at that point (8 + 1) and opens the edit dialog. A
     * tap on the dialog's own map moves its one marker, and the coordinate texts follow it.
     * Submitting without an English name keeps the dialog open and stores nothing, leaving 26
     * places. With a name and type 7 the place is stored at the picked coordinates and its marker
     * counts among the 9.
     */
    @Test
    public void longPressInEditModeAddsAPlaceOnlyWithANameAndAType() throws Exception {
        selectBattles();
        start();
        option(12);
        List<Marker> onMap = field(loc().googleMap, "markers");
        touch(loc().map, 160, 200, true);
        Dialog dialog = dialog();
        assertTrue(dialog.isShowing());
        assertEquals(9, onMap.size());
        // A tap on the dialog's own map moves its one marker; the coordinates follow.
        View map = dialog.findViewById(R.id.map);
        String lat = text(dialog, R.id.txt_lat);
        touch(map, map.getWidth() / 4f, map.getHeight() / 4f, false);
        List<Marker> picked = field(field(map, "map"), "markers");
        assertEquals(1, picked.size());
        LatLng at = picked.get(0).getPosition();
        assertNotEquals(lat, text(dialog, R.id.txt_lat));
        assertAt(Double.parseDouble(text(dialog, R.id.txt_lat)), Double.parseDouble(text(dialog, R.id.txt_lng)), at);

        // The first submit comes before any type is chosen, and the later one has no English name;
        // neither closes the dialog.
        click(dialog, R.id.btn_submit);
        ((RadioButton) dialog.findViewById(R.id.rd_1)).setChecked(true);
        ((RadioButton) dialog.findViewById(R.id.rd_7)).setChecked(true);
        // The type radios are exclusive: checking rd_7 unchecks rd_1.
        assertFalse(((RadioButton) dialog.findViewById(R.id.rd_1)).isChecked());
        click(dialog, R.id.btn_submit);
        assertTrue(dialog.isShowing());
        assertEquals(26, loc().databaseAccess.getLocationData(ALL, false).size());

        ((EditText) dialog.findViewById(R.id.edt_name_eng)).setText("Wuzhang Plains");
        click(dialog, R.id.btn_submit);
        assertFalse(dialog.isShowing());
        HashMap<String, String> row = place("Wuzhang Plains");
        assertEquals("7", row.get("type_id"));
        assertAt(Double.parseDouble(row.get("lat")), Double.parseDouble(row.get("lng")), at);
        assertEquals(9, markers().size());
        assertEquals(9, onMap.size());

        // Cancel takes the pressed marker away and writes nothing.
        touch(loc().map, 100, 100, true);
        assertEquals(10, onMap.size());
        click(dialog(), R.id.btn_cancel);
        assertFalse(dialog().isShowing());
        assertEquals(9, onMap.size());
        assertEquals(27, loc().databaseAccess.getLocationData(ALL, false).size());
    }

    /**
     * In edit mode an info-window click opens a bottom sheet instead of the detail panel. Edit
     * opens the dialog filled with Yi's Thai name and type 1. The new English name is saved, and
     * the marker is re-keyed to match while staying at 31.2, 105.0. Delete on Ji removes its row
     * and its marker, leaving two markers.
     */
    @Test
    public void bottomSheetInEditModeEditsOrDeletesThePlace() throws Exception {
        start();
        option(12);
        loc().onInfoWindowClick(markers().get(YI));
        Dialog sheet = dialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        click(sheet, R.id.btn_sheet_edit);
        Dialog edit = dialog();
        assertEquals("เอ๊กจิ๋ว", ((EditText) edit.findViewById(R.id.edt_name_th)).getText().toString());
        assertTrue(((RadioButton) edit.findViewById(R.id.rd_1)).isChecked());
        ((EditText) edit.findViewById(R.id.edt_name_eng)).setText("Yizhou");
        click(edit, R.id.btn_submit);
        assertFalse(edit.isShowing());
        assertTrue(markers().containsKey("เอ๊กจิ๋ว (Yizhou)"));
        assertAt(31.2, 105.0, markers().get("เอ๊กจิ๋ว (Yizhou)").getPosition());

        loc().onInfoWindowClick(markers().get(JI));
        click(dialog(), R.id.btn_sheet_delete);
        assertFalse(dialog().isShowing());
        assertNull(place("Ji Province"));
        assertEquals(Set.of(JING, "เอ๊กจิ๋ว (Yizhou)"), markers().keySet());
    }
}
