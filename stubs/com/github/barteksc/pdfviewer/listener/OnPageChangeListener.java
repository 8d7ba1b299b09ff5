// Stand-in for the PDF viewer's page-change listener type; the stand-in viewer calls nothing on it.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
}
