/*
 * Serves as the base of Robolectric tests and resets the app's static state before each test.
 * start launches MainActivity through its whole lifecycle and runs pending work; open picks a
 * drawer item the way a user would. Reflection helpers set static fields and read private instance
 * fields.
 */
package rotk.max.proj.rotk;

import android.Manifest;
import android.support.design.widget.NavigationView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import rotk.max.proj.rotk.database.DatabaseAccess;
import rotk.max.proj.rotk.fragment.AboutAppFragment;
import rotk.max.proj.rotk.fragment.CharacterFragment;
import rotk.max.proj.rotk.fragment.LibraryFragment;
import rotk.max.proj.rotk.fragment.LocationFragment;
import rotk.max.proj.rotk.fragment.SettingFragment;
import rotk.max.proj.rotk.fragment.TimelineFragment;
import rotk.max.proj.rotk.fragment.library_subview.MediaAudioFragment;
import rotk.max.proj.rotk.fragment.library_subview.MediaBooksFragment;
import rotk.max.proj.rotk.fragment.library_subview.MediaBooksReaderFragment;
import rotk.max.proj.rotk.fragment.library_subview.MediaVideoFragment;
import rotk.max.proj.rotk.util.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app afresh for each test: the app keeps its screens and its database in static
 * fields, which outlive one test in Robolectric's sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MainActivity activity;
    protected ActivityController<MainActivity> app;

    @Before
    public void resetApp() throws Exception {
        // Clears the static field named context in the activity and in each screen class, so a
        // test never sees a screen object left over from the previous test.
        for (Class<?> c : new Class<?>[]{MainActivity.class, LocationFragment.class, CharacterFragment.class,
                TimelineFragment.class, SettingFragment.class, AboutAppFragment.class, LibraryFragment.class,
                MediaBooksFragment.class, MediaBooksReaderFragment.class, MediaAudioFragment.class, MediaVideoFragment.class})
            setStatic(c, "context", null);
        // The shared database access object is dropped as well, so it is not reused across tests.
        setStatic(DatabaseAccess.class, "instance", null);
        // The stored version starts at 0 in each test, so 0 < 1 and every start runs the
        // replace-and-merge path in updateDatabase.
        Config.DATABASE_VERSION = 1;
        // Location permission is granted up front, so code that checks it finds it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Every media source reports a 90000 ms duration and no preparation delay, so audio can be
        // prepared in tests.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(90000, 0));
    }

    /** Launches MainActivity as the launcher does and lets its queued work run. */
    protected MainActivity start() {
        // setup runs create, start, resume and makes the activity visible.
        app = Robolectric.buildActivity(MainActivity.class).setup();
        activity = app.get();
        // Runs posted work, such as the commit of the first fragment.
        idle();
        return activity;
    }

    /** Opens the drawer from a screen's menu button and picks one of its items. */
    protected void open(int navItem) {
        activity.showMenu();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navItem, 0);
        // The fragment replace takes effect only once the looper runs.
        idle();
    }

    protected static void idle() {
        // Runs only tasks that are due now; delayed posts need the clock moved forward, as
        // CharacterTest does.
        ShadowLooper.idleMainLooper();
    }

    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not its superclasses, and
        // throws if the field is declared anywhere else.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
