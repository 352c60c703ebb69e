/*
 * Shows an audio screen with a list of ten placeholder names and play, pause and stop buttons tied
 * to a seek bar. Playback is started by StartPlayer, which launches the PlayAudioMedia service,
 * and is stopped through stopPlayerService. When the mediaPlayer field is set, the play button,
 * the pause button and seek touches act on that player directly. The seek bar runs from 0 to 99.
 * primarySeekBarProgressUpdater refreshes the bar and the time label once a second through handler
 * and the shared runnable.
 */
package rotk.max.proj.rotk.fragment.library_subview

import android.content.Intent
import android.media.MediaPlayer
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import kotlinx.android.synthetic.main.fragment_media_audio.view.*

import rotk.max.proj.rotk.MainActivity
import rotk.max.proj.rotk.R
import rotk.max.proj.rotk.adapter.ListViewAdapter
import rotk.max.proj.rotk.adapter.ListViewUtility
import rotk.max.proj.rotk.adapter.RecycleViewAdapter
import rotk.max.proj.rotk.services.PlayAudioMedia
import rotk.max.proj.rotk.util.Utility

class MediaAudioFragment: Fragment(),  View.OnTouchListener {
    companion object {
        /**
         * Holds the single fragment that instance() creates on its first call and returns on every
         * later call.
         */
        var context: MediaAudioFragment? = null

        @JvmStatic
        fun instance(): MediaAudioFragment {
            if (context == null) {
                context = MediaAudioFragment()
            }
            return context as MediaAudioFragment
        }
    }

    lateinit var rootView: View
    lateinit var audioData: ArrayList<HashMap<String, Any>>
    var adapter: RecycleViewAdapter? = null
    var mediaPlayer: MediaPlayer? = null
    /**
     * Track length used to turn positions into seek bar percentages and back again, shared by
     * primarySeekBarProgressUpdater and onTouch.
     */
    var mediaFileLengthInMilliseconds:Int=0
    var runnable:Runnable? = null
    var handler = Handler()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_media_audio, container, false)

        audiosView()

        return rootView
    }

    private fun audiosView() {


        //audio seek bar
        rootView.player_seek.setMax(99)
        rootView.player_seek.setOnTouchListener(this)

        //list of audios
        audioData = ArrayList<HashMap<String,Any>>()

        for (idx in 0..9){
            val map = HashMap<String,Any>()
            map.put("name","name "+idx)
            audioData.add(map)
        }

        Log.e("DEBUG","0 "+audioData.size)
        rootView.media_list.adapter = ListViewAdapter(MainActivity.instance(), audioData, "MEDIA_LIST")
        registerForContextMenu(rootView.media_list)
        ListViewUtility(rootView.media_list)
        rootView.media_list.setOnItemClickListener { adapterView, view, idx, l ->
            Log.e("DEBUG",idx.toString())
        }

        rootView.btn_play.setOnClickListener {

            // With no local player, a press stops the service if it is already running and starts
            // it otherwise, so the button toggles service playback; with a player set, the press
            // resumes that player.
            if(mediaPlayer == null) {

                if (Utility.isMyServiceRunning(PlayAudioMedia::class.java)) {

                    stopPlayerService()


                } else {
                    StartPlayer().execute("")
                }



            }else{
                mediaPlayer!!.start()
            }

        }

        rootView.btn_pause.setOnClickListener {
                mediaPlayer?.pause()
        }

        rootView.btn_stop.setOnClickListener {
            // Removing the pending runnable ends the once-a-second update loop before the service
            // is stopped.
            handler.removeCallbacks(runnable)
            stopPlayerService()
        }
    }

    private fun stopPlayerService() {
        rootView.player_seek.progress = 0
        val intent = Intent(MainActivity.instance(), PlayAudioMedia::class.java)
        MainActivity.instance().stopService(intent)
        // Clearing the player makes the next play press take the service branch and makes the
        // updater and onTouch do nothing.
        mediaPlayer = null
    }

    fun primarySeekBarProgressUpdater() {
        if (mediaPlayer != null) {
            // For example, 30000 ms played of a 120000 ms track gives 0.25 × 100 = 25.
            val progress = (((mediaPlayer!!.currentPosition).toFloat() / mediaFileLengthInMilliseconds) * 100).toInt() // This math construction give a percentage of "was playing"/"song length"
            rootView.player_seek.progress = progress
            Log.e("PROGRESS",progress.toString())
            // The runnable captures this progress value. It refreshes the time label and calls the
            // updater again, which posts a new runnable, until the captured progress reaches 99;
            // it then stops the service.
            runnable = Runnable{
                if (mediaPlayer != null) {
                    setTimeLabel(mediaPlayer!!.currentPosition)
                }
                if (progress < 99){
                    primarySeekBarProgressUpdater()
                }else{
                    stopPlayerService()
                    handler.removeCallbacks(runnable)
                }
            }

            handler.postDelayed(runnable, 1000)
        }
    }

    fun secondSeekBarProgressUpdater(percent:Int) {
        rootView.player_seek.setSecondaryProgress(percent)
    }

    private fun prepareReplay() {
        mediaPlayer!!.seekTo(0)
        mediaPlayer!!.pause()
        rootView.player_seek.setProgress(0)
    }

    private fun setTimeLabel(currentPositionTime:Int) {
        var toTimer = Utility.getTimeFromMilliSec(currentPositionTime)

        rootView.txt_time.text = toTimer
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (mediaPlayer != null) {
            if (v.getId() == R.id.player_seek) {
                if (mediaPlayer!!.isPlaying()) {
                    var playPositionInMillisecconds =
                            (mediaFileLengthInMilliseconds / 100) * rootView.player_seek.getProgress()
                    mediaPlayer!!.seekTo(playPositionInMillisecconds)
                }
            }
        }
        // Returning false lets the seek bar still handle the touch itself and move its thumb.
        return false
    }

    class StartPlayer : AsyncTask<String, Void, String>() {
        override fun onPreExecute() {
            super.onPreExecute()
            // Runs on the main thread, so the loading indicator shows before the service start is
            // requested.
            MainActivity.instance().showLoading()
        }

        override fun doInBackground(vararg args: String): String {
            val intent = Intent(MainActivity.instance(), PlayAudioMedia::class.java)
            intent.putExtra("isPlayByUser", true)
            // Requests the service start with isPlayByUser set to true.
            MainActivity.instance().startService(intent)

            return ""
        }

        override fun onPostExecute(s: String?) {
            super.onPostExecute(s)

            // Hides the indicator once the start request has been made, not when playback begins.
            MainActivity.instance().hideLoading()
        }


    }
}
