package rotk.max.proj.rotk.fragment

import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import rotk.max.proj.rotk.MainActivity
import rotk.max.proj.rotk.R
import rotk.max.proj.rotk.database.DatabaseAccess
import rotk.max.proj.rotk.fragment.library_subview.MediaAudioFragment
import rotk.max.proj.rotk.fragment.library_subview.MediaBooksFragment
import rotk.max.proj.rotk.fragment.library_subview.MediaBooksReaderFragment
import rotk.max.proj.rotk.fragment.library_subview.MediaVideoFragment

/**
 * A simple [Fragment] subclass.
 * Use the [LibraryFragment.Companion.instance] factory method to
 * get the instance of this fragment.
 *
 */
class LibraryFragment : Fragment() {

    lateinit var rootView: View
    lateinit var bottomNavigation: BottomNavigationView
    lateinit var databaseAccess: DatabaseAccess
    /**
     * This is the index of the library last shown. It stays -1 until the listener runs and is 0
     * for books, 1 for audio and 2 for video. onDestroy removes a fragment only when this value matches one.
     */
    var lastLibrary = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_media_library, container, false)

        initDatabase()

        bottomNavigation = rootView.findViewById(R.id.bottom_navigation)

        bottomNavigation.setOnNavigationItemSelectedListener { item ->
            // set item as selected to persist highlight
            item.isChecked = true
            var fragement: Fragment? = null
            when (item.itemId) {
                R.id.nav_media_library_books -> {
                    fragement = MediaBooksFragment.instance()
                    lastLibrary = 0
                }
                R.id.nav_media_library_audio -> {
                    fragement = MediaAudioFragment.instance()
                    lastLibrary = 1
                }
                R.id.nav_media_library_video -> {
                    fragement = MediaVideoFragment.instance()
                    lastLibrary = 2
                }
            }

            if (fragement != null) {
                MainActivity.instance().supportFragmentManager.beginTransaction()
                        .replace(R.id.library_frame_layout, fragement)
                        .commit()
            }
            // Returning false tells BottomNavigationView not to select the item itself, so the
            // highlight relies on setting isChecked above.
            false
        }
        // Select default item
        bottomNavigation.selectedItemId = R.id.nav_media_library_books

        return rootView
    }

    private fun initDatabase() {
        // initialize database
        databaseAccess = DatabaseAccess.getInstance(MainActivity.instance())
        databaseAccess.open()
    }

    fun booksReader(title: String, author: String) {
        // The reader takes over the same frame as the list, so the bottom navigation is hidden
        // while the reader shows.
        bottomNavigation.visibility = View.GONE
        val mediaBooksReaderFragment = MediaBooksReaderFragment.instance()
        mediaBooksReaderFragment.title = title
        mediaBooksReaderFragment.author = author
        MainActivity.instance().supportFragmentManager.beginTransaction()
                .replace(R.id.library_frame_layout, mediaBooksReaderFragment)
                .commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // get fragement by last viewed libray
        var fragement: Fragment? = null
        // The books fragment was added through the activity's fragment manager, not a child
        // manager, so it must be removed there explicitly or it stays attached.
        when (this.lastLibrary) {
            0 -> {
                fragement = MediaBooksFragment.instance()
                this.lastLibrary = 0
            }
            1 -> fragement = MediaAudioFragment.instance()
            2 -> fragement = MediaVideoFragment.instance()
        }

        if (fragement != null) {
            MainActivity.instance().supportFragmentManager.beginTransaction()
                    .remove(fragement)
                    .commitAllowingStateLoss()
        }
    }

    companion object {

        var context: LibraryFragment? = null

        /**
         * Returns the shared instance, creating it on first use
         *
         * @return The instance of [LibraryFragment]
         */
        @JvmStatic
        fun instance(): LibraryFragment {

            if (context == null) {
                context = LibraryFragment()
            }

            return context as LibraryFragment
        }
    }
}
