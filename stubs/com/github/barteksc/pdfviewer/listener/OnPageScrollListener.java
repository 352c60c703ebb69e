// Stand-in for the PDF viewer (com.github.barteksc.pdfviewer) OnPageScrollListener, written for this project.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageScrollListener {
    void onPageScrolled(int page, float positionOffset);
}
