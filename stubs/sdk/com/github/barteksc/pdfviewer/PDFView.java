// Stand-in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer, not on Maven Central, and its pdfium is
// native): a vertical list of pages drawn by android.graphics.pdf.PdfRenderer, with only the members this app calls.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Renders every page to a full-width bitmap in a vertical list at load, unlike the library's
 * pdfium-based paged view.
 */
public class PDFView extends ScrollView {
    private final LinearLayout pages;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    public class Configurator {
        private final byte[] bytes;
        private OnLoadCompleteListener onLoad;

        Configurator(byte[] bytes) { this.bytes = bytes; }

        /**
         * Swipe, horizontal and double-tap settings are ignored here; the library applies them.
         */
        public Configurator enableSwipe(boolean enable) { return this; }

        public Configurator swipeHorizontal(boolean horizontal) { return this; }

        public Configurator enableDoubletap(boolean enable) { return this; }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoad = listener;
            return this;
        }

        public void load() {
            pages.removeAllViews();
            int count = 0;
            try {
                File file = File.createTempFile("pdfview", ".pdf", getContext().getCacheDir());
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                }
                try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))) {
                    count = renderer.getPageCount();
                    int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
                    for (int i = 0; i < count; i++) {
                        try (PdfRenderer.Page page = renderer.openPage(i)) {
                            int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            bitmap.eraseColor(Color.WHITE);
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            ImageView image = new ImageView(getContext());
                            image.setAdjustViewBounds(true);
                            image.setImageBitmap(bitmap);
                            pages.addView(image);
                        }
                    }
                }
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Called even after a failure, with 0 or the page count, where the library reports
            // errors through an error listener.
            if (onLoad != null) onLoad.loadComplete(count);
        }
    }
}
