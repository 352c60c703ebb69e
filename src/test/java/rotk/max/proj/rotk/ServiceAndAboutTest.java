/*
 * Tests background music, the about screen and push notifications under Robolectric. Music is
 * checked through PlayAudioMedia being started and stopped as a service and through its private
 * player fields. The about screen's buttons are checked through the chooser intents they start and
 * the JSON files written for export. FCMService is checked through the notifications it posts.
 * ShadowApplication keeps queues of started and stopped services and activities, and each getNext
 * call takes one entry off, so the assertions must follow the order of the events.
 */
package rotk.max.proj.rotk;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rotk.max.proj.rotk.database.DatabaseAccess;
import rotk.max.proj.rotk.services.FCMService;
import rotk.max.proj.rotk.services.PlayAudioMedia;
import rotk.max.proj.rotk.util.Config;
import rotk.max.proj.rotk.util.UserData;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ServiceAndAboutTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the test application, whose queues collect intents from every step of a test, so
     * each test reads them in order.
     */
    private final ShadowApplication shadowApp = shadowOf(app);

    @Test
    public void soundSettingStartsAndStopsTheMusicAndASavedOnStartsItAtLaunch() {
        // Saved before start() so the launch reads the setting as on and starts the service.
        UserData.Companion.saveDefaultSoundInBackground(app, true);
        start();
        assertEquals(PlayAudioMedia.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        open(R.id.nav_setting);
        CheckBox sound = activity.findViewById(R.id.check_sound_bg);
        assertTrue(sound.isChecked());
        sound.performClick();
        assertFalse(UserData.Companion.loadDefaultSoundInBackground(app));
        assertEquals(PlayAudioMedia.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        // Unchecking only stops the service; nothing new was queued as started.
        assertNull(shadowApp.getNextStartedService());
        sound.performClick();
        assertEquals(PlayAudioMedia.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void musicServicePlaysABundledTrackAndTheNextNearItsEnd() throws Exception {
        // The service is built directly, outside the app, with start flags 0 and start id 1.
        ServiceController<PlayAudioMedia> controller = Robolectric.buildService(PlayAudioMedia.class).create().startCommand(0, 1);
        PlayAudioMedia service = controller.get();
        MediaPlayer first = field(service, "mediaPlayer");
        assertTrue(first.isPlaying());
        assertTrue(Arrays.asList(Config.AUDIO_PATH).contains(field(service, "audioPath")));
        // 85 s of looper time keeps the first player, and 5 s more swaps in a new one, so the
        // handover falls between 85 s and 90 s after start.
        ShadowLooper.idleMainLooper(85, TimeUnit.SECONDS);
        assertSame(first, field(service, "mediaPlayer"));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        MediaPlayer next = field(service, "mediaPlayer");
        assertNotSame(first, next);
        assertTrue(next.isPlaying());
        // A second start command releases the playing player, which leaves its shadow in END.
        controller.startCommand(0, 2);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(next).getState());
        controller.destroy();
        // A zero next-task time means destroy left no task scheduled on the main looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void contactDeveloperOpensAnEmailChooser() {
        start();
        open(R.id.nav_about);
        activity.findViewById(R.id.btn_contract_dev).performClick();
        Intent mail = chosen(Intent.ACTION_SEND);
        assertArrayEquals(new String[]{Config.DEVELOPER_EMAIL}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void sendDataWritesExactlyTheEditedRowsAndAttachesThem() throws Exception {
        start();
        // One edited character and one inserted place are the only changes, so the export must
        // hold exactly one row of each.
        DatabaseAccess db = DatabaseAccess.getInstance(activity);
        HashMap<String, String> character = db.getCharacter().get(3);
        character.put("note", "edited");
        db.updateCharacter(character);
        db.insertLocation(new String[]{"n", "New", "8", "3", "4", "x"});
        open(R.id.nav_about);
        activity.findViewById(R.id.btn_send_data).performClick();

        // The export files land in a ROTKWiki folder on external storage, one file for places and
        // one for characters.
        File dir = new File(Environment.getExternalStorageDirectory(), "ROTKWiki");
        JSONArray places = new JSONArray(new String(Files.readAllBytes(new File(dir, Config.LOCATION_FILE).toPath()), "UTF-8"));
        JSONArray characters = new JSONArray(new String(Files.readAllBytes(new File(dir, Config.CHARACTER_FILE).toPath()), "UTF-8"));
        assertEquals(1, places.length());
        assertEquals("New", places.getJSONObject(0).getString("name_eng"));
        assertEquals(1, characters.length());
        assertEquals(character.get("id"), characters.getJSONObject(0).getString("id"));
        assertEquals("edited", characters.getJSONObject(0).getString("note"));

        Intent mail = chosen(Intent.ACTION_SEND_MULTIPLE);
        assertArrayEquals(new String[]{Config.DEVELOPER_EMAIL}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        List<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Both attachments must be content URIs under the app's provider authority, with the place
        // file first.
        assertEquals(2, files.size());
        for (Uri uri : files) {
            assertEquals("content", uri.getScheme());
            assertEquals("rotk.max.proj.rotk.provider", uri.getAuthority());
        }
        assertTrue(files.get(0).getPath().endsWith(Config.LOCATION_FILE));
    }

    @Test
    public void pushMessageNotifiesAndOpensTheAppButAnEmptyBodyPostsNothing() {
        // The message extra carries a JSON object whose body becomes the notification text.
        Intent push = new Intent(app, FCMService.class).putExtra("message", "{\"body\":\"Hello\"}");
        Robolectric.buildService(FCMService.class, push).create().startCommand(0, 1);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(app.getString(R.string.app_name), shadowOf(posted.get(0)).getContentTitle());
        assertEquals("Hello", shadowOf(posted.get(0)).getContentText());
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        // Cleared so that the final check sees only what the next three messages post.
        manager.cancelAll();
        FCMService service = Robolectric.setupService(FCMService.class);
        // An empty body, a missing body and text that is not JSON must each post nothing.
        for (String message : new String[]{"{\"body\":\"\"}", "{}", "not json"}) {
            Bundle data = new Bundle();
            data.putString("message", message);
            service.onMessageReceived(new RemoteMessage(data));
        }
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    /**
     * Takes the next started activity, checks that it is a chooser, and returns the wrapped intent
     * after checking its action.
     */
    private Intent chosen(String action) {
        Intent chooser = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, inner.getAction());
        return inner;
    }
}
