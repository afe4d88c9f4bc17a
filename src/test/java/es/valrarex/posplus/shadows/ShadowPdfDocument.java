/*
 * Stand-in for a host part: Robolectric has no native PDF writer behind android.graphics.pdf.PdfDocument
 * (the framework class throws "document is closed" there). This shadow gives each page a bitmap canvas
 * and writes the finished pages through Apache PDFBox: each page becomes an image, with the text drawn
 * on it kept as an invisible text layer at the same place, as the framework's writer keeps text.
 * Registered in src/test/resources/robolectric.properties.
 */
package es.valrarex.posplus.shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.state.RenderingMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric shadow for PdfDocument that renders pages to bitmaps and writes them out through
 * PDFBox. startPage hands out a Page whose canvas paints a white ARGB bitmap and records each
 * drawText call at its page position, and finishPage moves that page into the list. writeTo then
 * turns each finished page into a PDF page holding the bitmap as a lossless image, with the
 * recorded strings laid over it as invisible text. Pages must be started and finished one at a
 * time, and after close both startPage and writeTo throw.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    /**
     * Only finished pages, in order, reach getPages and writeTo; a page still open is left out of
     * both.
     */
    private final List<PageData> pages = new ArrayList<>();
    /**
     * The page between startPage and finishPage, or null; it allows one open page at a time.
     */
    private PageData current;
    private boolean closed;

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        if (closed) {
            throw new IllegalStateException("document is closed!");
        }
        if (current != null) {
            throw new IllegalStateException("Previous page not finished!");
        }
        // The white fill matters because writeTo copies pixels into an RGB image that drops alpha,
        // so untouched transparent pixels would come out black.
        Bitmap bitmap = Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        current = new PageData(pageInfo, bitmap);
        // The Page constructor is not public, so it is called reflectively with the recording
        // canvas so that the app's drawing lands in this page's bitmap.
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, current.canvas),
                ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        if (current == null) {
            throw new IllegalStateException("No page started");
        }
        // The page argument is not checked; whatever page is current gets filed.
        pages.add(current);
        current = null;
    }

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        List<PdfDocument.PageInfo> infos = new ArrayList<>();
        for (PageData p : pages) {
            infos.add(p.info);
        }
        return infos;
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        if (closed) {
            throw new IllegalStateException("document is closed!");
        }
        try (PDDocument doc = new PDDocument()) {
            // The font is loaded at most once per writeTo, and only once a page with recorded text
            // is reached.
            PDFont font = null;
            for (PageData p : pages) {
                int w = p.bitmap.getWidth();
                int h = p.bitmap.getHeight();
                // One bitmap pixel maps to one PDF unit, so a 595 by 842 page gives a 595 by 842
                // point PDF page.
                PDPage page = new PDPage(new PDRectangle(w, h));
                doc.addPage(page);
                int[] pixels = new int[w * h];
                p.bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                img.setRGB(0, 0, w, h, pixels, 0, w);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.drawImage(LosslessFactory.createFromImage(doc, img), 0, 0, w, h);
                    if (!p.texts.isEmpty() && font == null) {
                        font = loadFont(doc);
                    }
                    for (DrawnText t : p.texts) {
                        try {
                            // Encoding is tried before beginText, so a failing string is skipped
                            // without leaving a text block open.
                            font.encode(t.text);
                        } catch (IllegalArgumentException | IOException e) {
                            continue; // a glyph the font lacks: the text stays in the image only
                        }
                        cs.beginText();
                        // NEITHER neither fills nor strokes the glyphs, so the text stays
                        // invisible over the image but can still be extracted.
                        cs.setRenderingMode(RenderingMode.NEITHER);
                        // The size is clamped to at least 1, so a paint with text size 0 still
                        // yields a usable font size.
                        cs.setFont(font, Math.max(1f, t.size));
                        // Canvas y grows downward from the top while PDF y grows upward, so y 100
                        // on an 842-high page becomes 742.
                        cs.newLineAtOffset(t.x, h - t.y);
                        cs.showText(t.text);
                        cs.endText();
                    }
                }
            }
            doc.save(out);
        }
    }

    @Implementation
    protected void close() {
        closed = true;
        // Clearing current drops any page that was started but never finished.
        current = null;
    }

    private static PDFont loadFont(PDDocument doc) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("fonts/noto.ttf")) {
            return PDType0Font.load(doc, in, true);
        } catch (IOException e) {
            // If the asset cannot be opened, the font is read from the source tree, relative to
            // the working directory.
            return PDType0Font.load(doc, new java.io.File("src/main/assets/fonts/noto.ttf"));
        }
    }

    private static final class DrawnText {
        final String text;
        final float x, y, size;

        DrawnText(String text, float x, float y, float size) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.size = size;
        }
    }

    private static final class PageData {
        final PdfDocument.PageInfo info;
        final Bitmap bitmap;
        final List<DrawnText> texts = new ArrayList<>();
        final Canvas canvas;

        PageData(PdfDocument.PageInfo info, Bitmap bitmap) {
            this.info = info;
            this.bitmap = bitmap;
            this.canvas = new Canvas(bitmap) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    super.drawText(text, x, y, paint);
                    float[] point = {x, y};
                    // mapPoints applies the canvas transform, so after translate(10, 20) text
                    // drawn at (5, 5) is recorded at (15, 25); the text size is recorded unscaled.
                    getMatrix().mapPoints(point);
                    texts.add(new DrawnText(text, point[0], point[1], paint.getTextSize()));
                }
            };
        }
    }
}
