// Stand-in for the PDF viewer (com.github.barteksc.pdfviewer) OnPageChangeListener, written for this project.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
