/*
 * Opens a PDF stored in the app directory and shows it in the layout's pdfView, starting at the
 * first page with swipe paging, a scroll handle, page spacing of 10 and annotation rendering. The
 * activity registers itself as the viewer's page change, load and page error listener. The page
 * change and page error callbacks only log, and load completion does nothing.
 */
package rotk.max.proj.rotk.fragment.library_subview

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle

import java.io.File

import kotlinx.android.synthetic.main.activity_books_reader.*

import rotk.max.proj.rotk.R
import rotk.max.proj.rotk.util.FileManager

class BooksReaderActivity : AppCompatActivity(), OnPageChangeListener,OnLoadCompleteListener, OnPageErrorListener{


    override fun onPageError(page: Int, t: Throwable?) {
        Log.e("onPageError","Error")
    }

    override fun onPageChanged(page: Int, pageCount: Int) {
        Log.e("onPageChanged","change")
    }

    override fun loadComplete(nbPages: Int) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_books_reader)

        // The PDF_FILE intent extra is appended as given after a slash, so "a.pdf" becomes the app
        // directory followed by "/a.pdf".
        var pdfFileName = FileManager.getAppDirectory() +"/"+  intent.getStringExtra("PDF_FILE")

        Log.e("filename",pdfFileName)
        val file = File(pdfFileName)
        try {

            pdfView.fromFile(file)
                    .defaultPage(0)
                    .onPageChange(this)
                    .enableAnnotationRendering(true)
                    .onLoad(this)
                    .scrollHandle(DefaultScrollHandle(this))
                    .spacing(10)
                    .onPageError(this)
                    .enableSwipe(true)
                    .load()


        }catch (e:Exception){
            // Exceptions thrown while building or starting the load are only logged, and the
            // activity stays open.
            Log.e("onCreate",e.message)
        }

    }



}
