// Stand-in for the PDF viewer library. Its renderer needs native code that cannot load here, so
// no page is drawn: the configurator's load() reads the asset with PDFBox, counts its pages, opens
// at the configured page (kept within the document), shows it on the scroll handle and applies
// night mode.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.source.AssetSource;

import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PDFView extends RelativeLayout {
    private int currentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setNightMode(boolean nightMode) {
        setBackgroundColor(nightMode ? Color.BLACK : Color.WHITE);
    }

    // The configurator: the caller sets its fields, then load() loads the document.
    public class Configurator {
        private final AssetSource source;
        public int defaultPage;
        public boolean nightMode;
        public OnPageChangeListener onPageChangeListener;
        public boolean b, i; // display options; kept, as no page is drawn here
        public DefaultScrollHandle scrollHandle;

        public Configurator(AssetSource source, Object unused) {
            this.source = source;
        }

        public void load() {
            int pageCount;
            try (InputStream in = source.open(getContext()); PDDocument document = PDDocument.load(in)) {
                pageCount = document.getNumberOfPages();
            } catch (IOException ex) {
                Log.e("PDFView", "load pdf error", ex);
                return;
            }
            currentPage = Math.max(0, Math.min(defaultPage, pageCount - 1));
            setNightMode(nightMode);
            if (scrollHandle != null) {
                addView(scrollHandle);
                scrollHandle.setText((currentPage + 1) + " / " + pageCount);
            }
        }
    }
}
