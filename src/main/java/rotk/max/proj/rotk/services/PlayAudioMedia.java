/*
 * Plays randomly picked audio assets from Config.AUDIO_PATH in a started service. Each start
 * replaces the player through startPlayer, and a Handler poll checks progress every second,
 * switching to another random track near the end. With the "isPlayByUser" extra, each new player
 * is handed to MediaAudioFragment for its seek bars; onDestroy clears queued polls, then stops the
 * player.
 */
package rotk.max.proj.rotk.services;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

import rotk.max.proj.rotk.fragment.library_subview.MediaAudioFragment;
import rotk.max.proj.rotk.util.Config;
import rotk.max.proj.rotk.util.Utility;

public class PlayAudioMedia extends Service
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {

    private static final String TAG = "PlayAudioMedia";

    MediaPlayer mediaPlayer;
    String audioPath = "";
    /**
     * Assigned on every start before startPlayer reads it; false unless the intent sets it.
     */
    Boolean isPlayByUser;
    // Polls the playback progress; onDestroy removes what it still has queued.
    final Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLowMemory() {}

    @Override
    public void onCreate() {
        super.onCreate();
        // Released by onStartCommand, then startPlayer makes a new MediaPlayer with the same listeners.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent
        isPlayByUser = intent != null && intent.getBooleanExtra("isPlayByUser", false);
        // Frees the player of onCreate, or stops the one of an earlier start, before a new one is made.
        mediaPlayer.release();
        startPlayer();
        // Asks the system to recreate the service after it is killed, which is the case the
        // null-intent check covers.
        return START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {}

    public IBinder onUnBind(Intent arg0) {
        return null;
    }


    private void startPlayer() {
        Log.e(TAG, "START");
        audioPath = Config.AUDIO_PATH[Utility.getRandomNumber(0,Config.AUDIO_PATH.length-1)];
        try {
            // Offset and length are passed on because the asset is a region inside the packed APK.
            AssetFileDescriptor descriptor = getAssets().openFd(audioPath);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // The descriptor can be closed once setDataSource returns; the player no longer needs
            // it.
            descriptor.close();
            // Synchronous prepare blocks the calling thread, the main thread for a Service, until
            // the track is ready.
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            // Poll the playback progress each second and start another track near the end
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The float cast keeps integer division from yielding 0. Example: 179,400
                        // ms of 180,000 gives about 99.67, which switches track; 170,000 gives
                        // about 94.4, which keeps playing.
                        float percentahe = (mediaPlayer.getCurrentPosition() / (float)mediaPlayer.getDuration()) * 100;
                        Log.e(TAG, mediaPlayer.getCurrentPosition() + "/" + mediaPlayer.getDuration() + " = " + percentahe);
                        if (percentahe >= 99.5) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            startPlayer();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reposts itself after every run, including a failed one, so polling goes on
                    // until onDestroy clears the handler.
                    handler.postDelayed(this, 1000);
                }
            }, 1000);
            Log.e(TAG, "PLAYING");
            if (isPlayByUser) {
                MediaAudioFragment audioFragment = MediaAudioFragment.instance();
                audioFragment.setMediaPlayer(mediaPlayer);
                audioFragment.setMediaFileLengthInMilliseconds(mediaPlayer.getDuration());
                audioFragment.primarySeekBarProgressUpdater();
            }
        } else {
            Log.e(TAG, "NOT PLAYING");
        }
    }

    @Override
    public void onDestroy() {
        // Removing all queued runnables first keeps a poll from touching the player after it is
        // released.
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.stop();
        mediaPlayer.release();
        Log.e(TAG, "STOP PLAYER");
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.e(TAG, "onBufferingUpdate");
        // Buffering percent reaches the fragment only for user-started playback.
        if (isPlayByUser) {
            MediaAudioFragment.instance().secondSeekBarProgressUpdater(percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e(TAG, "onCompletion");
    }

}
