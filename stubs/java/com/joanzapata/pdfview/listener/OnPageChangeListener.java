// Stand-in for com.joanzapata.pdfview.listener.OnPageChangeListener: told the shown page (1-based)
// and the document's page count by the stand-in PDFView.
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
