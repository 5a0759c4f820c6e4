// Plain stand-in for the native cx.hell PDF viewer library, written for this project.
package cx.hell.android.pdfviewpro;

import android.content.Context;

import cx.hell.android.lib.pdf.PDF;

/** Holds the PDF shown by a PagesView. Nothing is rendered, so gray, omitImages and renderAhead are ignored. */
public class PDFPagesProvider {
    private final PDF pdf;

    public PDFPagesProvider(Context context, PDF pdf, boolean gray, boolean omitImages,
            boolean renderAhead) {
        this.pdf = pdf;
    }

    public int getPageCount() {
        return pdf == null ? 0 : pdf.getPageCount();
    }
}
