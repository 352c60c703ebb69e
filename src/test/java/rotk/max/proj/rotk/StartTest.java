/*
 * Checks that the app opens on the map screen with its database file in place. It then checks that
 * each drawer item shows its own fragment singleton, resumed, in the content frame.
 */
package rotk.max.proj.rotk;

import android.support.v4.app.Fragment;

import org.junit.Test;

import rotk.max.proj.rotk.fragment.AboutAppFragment;
import rotk.max.proj.rotk.fragment.CharacterFragment;
import rotk.max.proj.rotk.fragment.LibraryFragment;
import rotk.max.proj.rotk.fragment.LocationFragment;
import rotk.max.proj.rotk.fragment.SettingFragment;
import rotk.max.proj.rotk.fragment.TimelineFragment;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void startsOnTheMapAndTheDrawerOpensEachScreen() {
        start();
        assertSame(LocationFragment.instance(), current());
        assertTrue(activity.getDatabasePath("rotk.db").exists());

        // Items and screens are paired by index, and the last pair returns to the map the app
        // started on.
        int[] items = {R.id.nav_character, R.id.nav_timeline, R.id.nav_library, R.id.nav_setting, R.id.nav_about, R.id.nav_location};
        Fragment[] screens = {CharacterFragment.instance(), TimelineFragment.instance(), LibraryFragment.instance(),
                SettingFragment.instance(), AboutAppFragment.instance(), LocationFragment.instance()};
        for (int i = 0; i < items.length; i++) {
            open(items[i]);
            assertSame(screens[i], current());
            assertTrue(screens[i].isResumed());
        }
    }

    private Fragment current() {
        // Whichever fragment now fills the content frame.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
