// Stand-in for the android-pdfview library (com.joanzapata.pdfview), written from this app's callers.
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

/**
 * A PDF view. There is no PDF renderer here: load() records the file and page, and the view
 * draws nothing.
 */
public class PDFView extends View {
    private File file;
    private int currentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Settings of one load, ended by {@link #load()}. */
    public class Configurator {
        private final File file;
        private int defaultPage = 1;

        private Configurator(File file) {
            this.file = file;
        }

        /** The page shown first, counting from 1. */
        public Configurator defaultPage(int page) {
            this.defaultPage = page;
            return this;
        }

        public void load() {
            PDFView.this.file = file;
            PDFView.this.currentPage = defaultPage - 1;
            invalidate();
        }
    }
}
