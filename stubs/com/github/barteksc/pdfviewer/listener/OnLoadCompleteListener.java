// Stand-in for the PDF viewer (com.github.barteksc.pdfviewer) OnLoadCompleteListener, written for this project.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
