/*
 * Runs the app's only activity, which swaps screens (fragments) inside one content frame in answer
 * to a navigation drawer. onCreate stores the activity in a static field so other classes can
 * reach it through instance(). It then asks for location and storage permissions and creates the
 * notification channel on Android O and later. Next it refreshes the bundled database while
 * keeping the user's edits, starts or stops the background sound, and shows the location screen.
 * One loading dialog is built here and shared by showLoading and hideLoading.
 */
package rotk.max.proj.rotk;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;

import rotk.max.proj.rotk.database.DatabaseAccess;
import rotk.max.proj.rotk.database.DatabaseOpenHelper;
import rotk.max.proj.rotk.fragment.AboutAppFragment;
import rotk.max.proj.rotk.fragment.CharacterFragment;
import rotk.max.proj.rotk.fragment.LibraryFragment;
import rotk.max.proj.rotk.fragment.LocationFragment;
import rotk.max.proj.rotk.fragment.SettingFragment;
import rotk.max.proj.rotk.fragment.TimelineFragment;
import rotk.max.proj.rotk.services.PlayAudioMedia;
import rotk.max.proj.rotk.util.Config;
import rotk.max.proj.rotk.util.CustomDialog;
import rotk.max.proj.rotk.util.UserData;
import rotk.max.proj.rotk.util.Utility;

/**
 * The one activity: a drawer around a content frame that shows one fragment at a time.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set in onCreate and replaced by each new activity, so it stays null until the first onCreate
     * has run.
     */
    public static MainActivity context;
    public static MainActivity instance() {
        return context;
    }

    private DrawerLayout drawerLayout;
    private AlertDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any other setup so that code run from the rest of onCreate, including the
        // fragments shown below, can reach the activity through instance().
        context = this;
        setContentView(R.layout.activity_main);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        // The dialog is built once here; showLoading and hideLoading show and cancel this same
        // object.
        loading = CustomDialog.initialLoadingPopup(this);

        // Uses request code 1. The result handler ignores the code and reads only grantResults[0],
        // which is the fine-location answer because that permission is listed first.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(Config.NOTIFICATION_CHANNEL_ID,
                    Config.NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(Config.NOTIFICATION_CHANNEL_DESC);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        // Runs before the first fragment is shown, so that screen starts on the refreshed data.
        updateDatabase();
        initAudio();
        showFragment(LocationFragment.instance());
    }

    /**
     * Replaces the bundled database when a newer one ships, and puts the user's edits back.
     */
    private void updateDatabase() {
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.open();
        // With no stored value the version reads 0. For example, a fresh install with
        // Config.DATABASE_VERSION 1 gives 0 < 1 and takes the update path.
        int version = PreferenceManager.getDefaultSharedPreferences(this).getInt(Config.DEFAULT_DATABASE_VERSION, 0);
        if (version < Config.DATABASE_VERSION) {
            // The user's edited characters and places are read from the old database first;
            // reading them after updateData would read the new data instead.
            ArrayList<HashMap<String, String>> characters = databaseAccess.getCharacterUpdateFromUser();
            ArrayList<HashMap<String, String>> locations = databaseAccess.getLocationUpdateFromUser();
            // Closed so the helper can replace the database, then reopened so the saved edits can
            // be merged into the new copy.
            databaseAccess.close();
            new DatabaseOpenHelper(this).updateData();
            databaseAccess.open();
            databaseAccess.mergeData(characters, locations);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The map drew nothing while the permission was missing.
        LocationFragment location = LocationFragment.instance();
        // onMapReady is run again only when the permission was granted, the location screen is
        // resumed and its map has already arrived. An empty result, as from an interrupted
        // request, does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && location.isResumed() && location.googleMap != null) {
            location.onMapReady(location.googleMap);
        }
    }

    /**
     * Opens the drawer from the start edge; AppTestBase.open calls this before it picks a menu
     * item.
     */
    public void showMenu() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_character:
                showFragment(CharacterFragment.instance());
                break;
            case R.id.nav_timeline:
                showFragment(TimelineFragment.instance());
                break;
            case R.id.nav_library:
                showFragment(LibraryFragment.instance());
                break;
            case R.id.nav_setting:
                showFragment(SettingFragment.instance());
                break;
            case R.id.nav_about:
                showFragment(AboutAppFragment.instance());
                break;
            // Covers the location item and any id not listed above.
            default:
                showFragment(LocationFragment.instance());
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        // Returning true marks the chosen item as selected in the drawer.
        return true;
    }

    private void showFragment(Fragment fragment) {
        // replace drops whatever fragment the frame held. commit is asynchronous, so the new
        // screen's views exist only after the main looper runs, which is why the tests idle after
        // opening a screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    /**
     * Plays the background sound while its setting is on.
     */
    public void initAudio() {
        Intent intent = new Intent(this, PlayAudioMedia.class);
        // With the sound setting off, stopService is sent even if nothing is running. With it on,
        // the service is started only if it is not already running, so a second call sends no
        // extra start.
        if (!UserData.Companion.loadDefaultSoundInBackground(this)) {
            stopService(intent);
        } else if (!Utility.isMyServiceRunning(PlayAudioMedia.class)) {
            startService(intent);
        }
    }

    public void showLoading() {
        loading.show();
    }

    public void hideLoading() {
        // cancel dismisses the dialog and also runs its cancel listener, if one is set.
        loading.cancel();
    }
}
