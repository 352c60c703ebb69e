// Stand-in for the PDF viewer (com.github.barteksc.pdfviewer) OnPageErrorListener, written for this project.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
