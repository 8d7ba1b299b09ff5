// Stand-in for the PDF viewer library, at the names the app uses. Its renderer needs native code
// that cannot load here, so no page is drawn: the configurator's a() reads the asset with PDFBox,
// counts its pages, opens at the configured page (kept within the document), shows it on the
// scroll handle and applies night mode.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import c.b.a.a.j.f_2;

import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PDFView extends RelativeLayout {
    private int currentPage, pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setNightMode(boolean nightMode) {
        setBackgroundColor(nightMode ? Color.BLACK : Color.WHITE);
    }

    // The configurator: the caller sets its fields, then a() loads the document.
    public class b_2 {
        private final c.b.a.a.m.a_2 source;
        public int e; // the page to open at
        public boolean j; // night mode
        public f_2 c_4; // the page-change listener
        public boolean b, i; // display options; kept, as no page is drawn here
        public c.b.a.a.l.a_2 f; // the scroll handle

        public b_2(c.b.a.a.m.a_2 source, Object unused) {
            this.source = source;
        }

        public void a() {
            try (InputStream in = source.a(getContext()); PDDocument document = PDDocument.load(in)) {
                pageCount = document.getNumberOfPages();
            } catch (IOException ex) {
                Log.e("PDFView", "load pdf error", ex);
                return;
            }
            currentPage = Math.max(0, Math.min(e, pageCount - 1));
            setNightMode(j);
            if (f != null) {
                addView(f);
                f.setText((currentPage + 1) + " / " + pageCount);
            }
        }
    }
}
