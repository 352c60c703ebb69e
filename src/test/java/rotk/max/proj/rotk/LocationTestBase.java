/*
 * Helpers shared by the location-screen tests: they reach the fragment through
 * LocationFragment.instance(), read its private fields with field(), and drive its option popup
 * and views with synthetic clicks and touches. They also read back the latest Robolectric dialog.
 * Helpers that act on the UI end with idle(), so work queued on the main looper runs before the
 * test asserts.
 */
package rotk.max.proj.rotk;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rotk.max.proj.rotk.fragment.LocationFragment;
import rotk.max.proj.rotk.menus.CustomPopupMenus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What the location screen's tests share. */
public abstract class LocationTestBase extends AppTestBase {
    /**
     * Passed as the type list to getLocationData, so place() searches the rows of every listed
     * type.
     */
    static final String[] ALL = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};

    static LocationFragment loc() {
        return LocationFragment.instance();
    }

    /** Opens the option menu and clicks the checkbox of an option value. */
    void option(int value) throws Exception {
        activity.findViewById(R.id.option_menu).performClick();
        CustomPopupMenus menu = field(loc(), "optionsMenu");
        // Fails early if the click did not open the popup; getViewByPosition then takes the row at
        // that position, so value is a row index.
        assertTrue(((ListPopupWindow) field(menu, "popupWindow")).isShowing());
        menu.getViewByPosition(value).findViewById(R.id.menu_checkbox).performClick();
        idle();
    }

    Map<String, Marker> markers() throws Exception {
        return field(loc(), "markerList");
    }

    /** The stored place with this English name, or null. */
    static HashMap<String, String> place(String nameEng) {
        // A linear scan in which the first row whose name_eng matches wins, so a later row with
        // the same name is never returned.
        for (HashMap<String, String> row : loc().databaseAccess.getLocationData(ALL, false))
            if (nameEng.equals(row.get("name_eng"))) return row;
        return null;
    }

    /** A tap, or a press held past the long-press timeout. */
    static void touch(View view, float x, float y, boolean hold) {
        // Past the double-tap timeout of an earlier touch.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share down time t, and a tap lifts 50 ms later; a hold sends no ACTION_UP,
        // so the press stays down while the looper runs past the long-press timeout.
        if (hold)
            ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        else
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Within the 6 digits the database gives back. */
    static void assertAt(double lat, double lng, LatLng at) {
        // A tolerance of 0.001 degrees, so a value stored as 31.2345678 and read back as 31.234568
        // still passes.
        assertEquals(lat, at.latitude, 1e-3);
        assertEquals(lng, at.longitude, 1e-3);
    }
}
