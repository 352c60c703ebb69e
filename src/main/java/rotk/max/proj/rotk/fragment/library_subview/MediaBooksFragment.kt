/*
 * Shows the book list as a two-column grid and opens the reader for a chosen book. The list's
 * adapter is built from the books held by LibraryFragment's databaseAccess, and setBookStatus
 * passes download status changes to it. booksReader records the open title and author, then swaps
 * the shared MediaBooksReaderFragment into the library frame. The reader writes lastPage back here
 * and clears all three fields on back, so each new view either resumes that book or shows the
 * list.
 */
package rotk.max.proj.rotk.fragment.library_subview

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import rotk.max.proj.rotk.MainActivity
import rotk.max.proj.rotk.R
import rotk.max.proj.rotk.adapter.RecycleViewAdapter
import rotk.max.proj.rotk.adapter.sub.GridSpacingItemDecoration
import rotk.max.proj.rotk.fragment.LibraryFragment
import rotk.max.proj.rotk.util.Utility

class MediaBooksFragment : Fragment() {
    companion object {
        /**
         * Cached single instance: instance() creates it on the first call and then always returns
         * the same object, so lastTitle, lastAuthor and lastPage outlive each recreated view.
         */
        var context: MediaBooksFragment? = null

        @JvmStatic
        fun instance(): MediaBooksFragment {
            if (context == null) {
                context = MediaBooksFragment()
            }
            return context as MediaBooksFragment
        }
    }

    lateinit var rootView: View

    /**
     * Null until onCreateView has run booksView.
     */
    var adapter: RecycleViewAdapter? = null
    var lastTitle: String? = null
    var lastAuthor: String? = null
    /**
     * Written by the reader on every page change and reset to 0 by its back button.
     */
    var lastPage: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_media_books, container, false)

        // The grid is built before any reader reopens, so the list is ready when the reader is
        // left.
        booksView()

        val title = lastTitle
        val author = lastAuthor

        // If a book was open when this view was last shown, the reader reopens it. The reader's
        // back button clears the pair, so the list shows again.
        if(title != null && author != null) {
            booksReader(title, author)
        }

        return rootView
    }

    private fun booksView() {
        val recyclerView: RecyclerView = rootView.findViewById(R.id.recycler_view_books)

        // LibraryFragment's databaseAccess must already hold the books list when this view is
        // created.
        adapter = RecycleViewAdapter(MainActivity.instance(), LibraryFragment.instance().databaseAccess.books, "BOOKS")
        val mLayoutManager = GridLayoutManager(MainActivity.instance(), 2)

        recyclerView.layoutManager = mLayoutManager
        // The column count of 2 matches the GridLayoutManager; the 10 dp spacing is converted to
        // pixels for the current screen.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(2, Utility.dpToPx(MainActivity.instance(), 10), true))
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter
    }

    fun setBookStatus(tag: String, status: Boolean) {
        // Must be called only after onCreateView, because the !! throws while adapter is still
        // null.
        adapter!!.setDownloadStatus(tag, status)
    }

    /**
     * Stores the pair first, so a later onCreateView reopens this book, then hides the bottom
     * navigation while the reader fills the library frame.
     */
    fun booksReader(title: String, author: String) {
        lastTitle = title
        lastAuthor = author

        LibraryFragment.instance().bottomNavigation.visibility = View.GONE

        val fragment = MediaBooksReaderFragment.instance()
        fragment.title = title
        fragment.author = author
        // Resumes reading: if the reader last reported page 12, it opens at 12; after back it is
        // 0.
        fragment.page = lastPage

        val fragmentTransaction = MainActivity.instance().supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.library_frame_layout, fragment)
        fragmentTransaction.commit()
    }
}
