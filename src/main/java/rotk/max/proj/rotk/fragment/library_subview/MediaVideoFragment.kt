/*
 * Shows the video section of the library, which so far only inflates its layout. Like the book
 * fragments, instance() always hands out one cached object, creating it on the first call.
 */
package rotk.max.proj.rotk.fragment.library_subview

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import rotk.max.proj.rotk.R

class MediaVideoFragment : Fragment() {
    companion object {
        var context: MediaVideoFragment? = null

        @JvmStatic
        fun instance(): MediaVideoFragment {
            if (context == null) {
                context = MediaVideoFragment()
            }
            return context as MediaVideoFragment
        }
    }

    lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_media_video, container, false)

        return rootView
    }
}
