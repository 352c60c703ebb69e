/*
 * Checks the library's audio and video tabs and how the audio player is tied to the PlayAudioMedia
 * service. The player test makes AsyncTasks run inline and starts the service by hand from the
 * intent the play button sent. It then moves the main looper forward in whole seconds with pass()
 * to drive the seek bar and the time text. The audio fragment's MediaPlayer is read back to check
 * its playing state and reported length.
 */
package rotk.max.proj.rotk;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import rotk.max.proj.rotk.fragment.library_subview.MediaAudioFragment;
import rotk.max.proj.rotk.fragment.library_subview.MediaVideoFragment;
import rotk.max.proj.rotk.services.PlayAudioMedia;
import rotk.max.proj.rotk.util.Utility;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LibraryMediaTest extends AppTestBase {

    /**
     * The audio tab lists 10 items, the last titled "name 9", and the video tab puts a resumed
     * MediaVideoFragment in the library frame.
     */
    @Test
    public void bottomNavigationShowsTheAudioAndVideoScreens() {
        start();
        open(R.id.nav_library);
        tab(R.id.nav_media_library_audio);
        assertSame(MediaAudioFragment.instance(), library());
        ListView list = activity.findViewById(R.id.media_list);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("name 9", ((TextView) list.getAdapter().getView(9, null, list).findViewById(R.id.menu_title)).getText().toString());
        tab(R.id.nav_media_library_video);
        assertSame(MediaVideoFragment.instance(), library());
        assertTrue(MediaVideoFragment.instance().isResumed());
    }

    @Test
    public void playFollowsTheServicePlayerPauseHoldsItAndStopClearsIt() throws Exception {
        // Runs AsyncTask work on the calling thread, so background steps are finished before the
        // next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        start();
        open(R.id.nav_library);
        tab(R.id.nav_media_library_audio);
        MediaAudioFragment audio = MediaAudioFragment.instance();
        SeekBar seek = activity.findViewById(R.id.player_seek);
        // Pause is clicked before play, while there is no player yet.
        activity.findViewById(R.id.btn_pause).performClick();

        activity.findViewById(R.id.btn_play).performClick();
        idle();
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(PlayAudioMedia.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isPlayByUser", false));
        // Robolectric does not run started services itself, so the service is built from the
        // captured intent and given one start command; after that the fragment holds a playing
        // player.
        ServiceController<PlayAudioMedia> service = Robolectric.buildService(PlayAudioMedia.class, started).create().startCommand(0, 1);
        MediaPlayer player = audio.getMediaPlayer();
        assertTrue(player.isPlaying());
        assertEquals(90000, audio.getMediaFileLengthInMilliseconds());

        // After 9 of the 90 seconds the bar reads 9000 * 100 / 90000 = 10, so progress is a
        // percentage of the length, and the time text shows 9000 ms formatted.
        pass(9);
        assertEquals(10, seek.getProgress());
        assertEquals(Utility.getTimeFromMilliSec(9000), ((TextView) activity.findViewById(R.id.txt_time)).getText().toString());
        // The buffering listener is read from MediaPlayer's own field and called with 40, which
        // the bar shows as secondary progress.
        MediaPlayer.OnBufferingUpdateListener buffering = field(player, "mOnBufferingUpdateListener");
        buffering.onBufferingUpdate(player, 40);
        assertEquals(40, seek.getSecondaryProgress());

        activity.findViewById(R.id.btn_pause).performClick();
        pass(9);
        assertFalse(player.isPlaying());
        assertEquals(10, seek.getProgress());

        // Stop drops the player, zeroes the bar and stops the service; later ticks leave the bar
        // at 0.
        activity.findViewById(R.id.btn_stop).performClick();
        idle();
        assertNull(audio.getMediaPlayer());
        assertEquals(0, seek.getProgress());
        assertEquals(PlayAudioMedia.class.getName(), shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
        pass(3);
        assertEquals(0, seek.getProgress());
    }

    private void tab(int item) {
        activity.findViewById(item).performClick();
        idle();
    }

    /**
     * Advances the shadow main looper by the given span, running delayed callbacks that fall due,
     * such as the player's progress updates.
     */
    private static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private Object library() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.library_frame_layout);
    }
}
