// Stand-in for the PDF viewer (com.github.barteksc.pdfviewer) PDFView, written for this project:
// opens the file with Apache PDFBox and reports the page count; it renders no pages.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.IOException;

public class PDFView extends View {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {

        private final File file;
        private int defaultPage = 0;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) { defaultPage = page; return this; }

        public Configurator onPageChange(OnPageChangeListener l) { onPageChange = l; return this; }

        public Configurator onLoad(OnLoadCompleteListener l) { onLoad = l; return this; }

        // Drawing, scrolling and page-render options: taken but unused, as no page is drawn here.
        public Configurator enableAnnotationRendering(boolean enable) { return this; }

        public Configurator scrollHandle(DefaultScrollHandle handle) { return this; }

        public Configurator spacing(int dp) { return this; }

        public Configurator onPageError(OnPageErrorListener l) { return this; }

        public Configurator enableSwipe(boolean enable) { return this; }

        public Configurator onPageScroll(OnPageScrollListener l) { return this; }

        /**
         * Unlike the library, which opens and decodes the file in the background and then draws
         * pages, this stub counts pages on the calling thread and calls onLoad, then onPageChange,
         * before load returns. A file that fails to open is only logged, and neither listener
         * fires.
         */
        public void load() {
            int pageCount;
            try (PDDocument document = PDDocument.load(file)) {
                pageCount = document.getNumberOfPages();
            } catch (IOException e) {
                Log.e("PDFView", "load pdf error", e);
                return;
            }
            if (onLoad != null)
                onLoad.loadComplete(pageCount);
            if (onPageChange != null)
                onPageChange.onPageChanged(defaultPage, pageCount);
        }
    }
}
