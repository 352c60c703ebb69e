/*
 * Starts the app once and prints its visible view tree and the names of its map markers, for
 * reading rather than asserting.
 */
package rotk.max.proj.rotk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.util.Map;

import rotk.max.proj.rotk.fragment.LocationFragment;

/**
 * The app's start: launches MainActivity in Robolectric as a device would (see AppTestBase) and
 * prints what the first screen shows. Run with:
 * mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends AppTestBase {

    @Test
    public void launch() throws Exception {
        start();
        System.out.println("== " + activity.getString(R.string.app_name) + " ==");
        print(activity.findViewById(R.id.content_frame), "");
        System.out.println("Markers on the map:");
        Map<String, ?> markers = field(LocationFragment.instance(), "markerList");
        for (String name : markers.keySet())
            System.out.println("  * " + name);
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only ids with top byte 0x7f, the app's own package, are named; all other ids, NO_ID
        // included, print no name, which keeps getResourceEntryName off ids that have no entry.
        String id = (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
