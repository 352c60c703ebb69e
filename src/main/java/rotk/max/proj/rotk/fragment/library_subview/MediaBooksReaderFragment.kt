/*
 * Shows one book as a PDF with the library's PDFView, loaded from the app directory under the book
 * title. booksReader must set title, author and page before the view is created, since
 * onCreateView reads them once. Each page change is saved into MediaBooksFragment.lastPage for the
 * next opening, and scrolling hides or shows the top controls by direction. The back button clears
 * the list fragment's saved book and page and shows the bottom navigation again.
 */
package rotk.max.proj.rotk.fragment.library_subview

import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle

import java.io.File

import rotk.max.proj.rotk.MainActivity
import rotk.max.proj.rotk.R
import rotk.max.proj.rotk.util.FileManager
import rotk.max.proj.rotk.fragment.LibraryFragment

class MediaBooksReaderFragment : Fragment(), OnPageChangeListener, OnLoadCompleteListener, OnPageScrollListener, OnPageErrorListener {
    companion object {
        var context: MediaBooksReaderFragment? = null

        @JvmStatic
        fun instance(): MediaBooksReaderFragment {
            if (context == null) {
                context = MediaBooksReaderFragment()
            }
            return context as MediaBooksReaderFragment
        }
    }

    private var TAG = "MediaBooksReaderFragment"
    var title: String = ""
    var author: String = ""
    var page: Int = 0
    /**
     * Offset from the previous scroll callback, kept to tell the scroll direction.
     */
    var lastPosition: Float = 0.toFloat()

    lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_media_books_reader, container, false)

        try {
            // The file name comes from the title alone, e.g. title "Atlas" reads <app
            // directory>/Atlas.pdf.
            val file = File(FileManager.getAppDirectory() + "/" + title + ".pdf")
            // The listeners are this fragment itself, and defaultPage takes the page kept by
            // MediaBooksFragment.
            rootView.findViewById<PDFView>(R.id.pdfView)
                    .fromFile(file)
                    .defaultPage(page)
                    .onPageChange(this)
                    .enableAnnotationRendering(true)
                    .onLoad(this)
                    .scrollHandle(DefaultScrollHandle(MainActivity.instance()))
                    .spacing(10)
                    .onPageError(this)
                    .enableSwipe(true)
                    .onPageScroll(this)
                    .load()
        } catch (e : Exception) {
            // A failed load is only logged; title, author and back button are still set up below.
            Log.e(TAG, e.message)
        }

        // Clearing lastPage too means the next book opened from the list starts at page 0.
        rootView.findViewById<ImageButton>(R.id.btn_back).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                MediaBooksFragment.instance().lastTitle = null
                MediaBooksFragment.instance().lastAuthor = null
                MediaBooksFragment.instance().lastPage = 0
                LibraryFragment.instance().bottomNavigation.selectedItemId = R.id.nav_media_library_books
                LibraryFragment.instance().bottomNavigation.visibility = View.VISIBLE
            }
        })

        val m_Title = rootView.findViewById<TextView>(R.id.txt_book_title)
        m_Title.text = title

        val m_Author = rootView.findViewById<TextView>(R.id.txt_book_author)
        m_Author.text = author

        return rootView
    }

    override fun loadComplete(nbPages: Int) {
    }

    override fun onPageError(page: Int, t: Throwable?) {
        Log.e("onPageError", "Error")
    }

    /**
     * Stored on the list fragment, since this reader gets its start page from there.
     */
    override fun onPageChanged(page: Int, pageCount: Int) {
        MediaBooksFragment.instance().lastPage = page
    }

    /**
     * Offset up hides the controls, down shows them, unchanged leaves them: 0.2 then 0.3 hides,
     * then 0.25 shows.
     */
    override fun onPageScrolled(page: Int, positionOffset: Float) {
        if (lastPosition < positionOffset) {
            // Scrolling forward: hide the top controls
            val layout = rootView.findViewById<LinearLayout>(R.id.top_control_layout)
            layout.visibility = View.GONE
        } else if (lastPosition > positionOffset) {
            // Scrolling back: show the top controls
            val layout = rootView.findViewById<LinearLayout>(R.id.top_control_layout)
            layout.visibility = View.VISIBLE
        }
        lastPosition = positionOffset
    }

    override fun onDestroy() {
        super.onDestroy()

        val fragmentTransaction = MainActivity.instance().supportFragmentManager.beginTransaction()
        // commitAllowingStateLoss does not throw when the activity's state is already saved, which
        // can be the case during destruction.
        fragmentTransaction.remove(this)
        fragmentTransaction.commitAllowingStateLoss()
    }
}
