// Stand-in for com.joanzapata.pdfview.PDFView, a PDF renderer: a plain view (usable from XML
// layouts) that reads the given PDF file, counts its pages, keeps the current page and tells the
// page-change listener. It renders no page; it only paints a plain placeholder.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private static final String TAG = "PDFView";

    // A page object's dictionary entry "/Type /Page" (not "/Type /Pages", the page tree nodes).
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private int currentPage;
    private int pageCount;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** The shown page, 1-based; 0 before a document is loaded. */
    public int getCurrentPage() {
        return currentPage;
    }

    /** The loaded document's page count; 0 before a document is loaded. */
    public int getPageCount() {
        return pageCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
    }

    static int countPages(byte[] pdf) {
        Matcher matcher = PAGE_OBJECT.matcher(new String(pdf, StandardCharsets.ISO_8859_1));
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    public class Configurator {

        private final File file;
        private int defaultPage = 1;
        private OnPageChangeListener onPageChangeListener;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        /** No minimap in this stand-in. */
        public Configurator showMinimap(boolean show) {
            return this;
        }

        /** No swiping in this stand-in. */
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        /**
         * Reads and counts synchronously, so pageCount and the listener call are done when load()
         * returns; the real view decodes in the background.
         */
        public void load() {
            byte[] pdf;
            try {
                pdf = Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                Log.e(TAG, "cannot read " + file, e);
                return;
            }
            pageCount = countPages(pdf);
            currentPage = defaultPage;
            invalidate();
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChanged(currentPage, pageCount);
            }
        }
    }
}
