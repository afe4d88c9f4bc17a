/*
 * Stand-in for the obfuscated PDF library the app was built with (an Android port of PDFBox, not served
 * under these names). It keeps the names the callers use and hands the work on to Apache PDFBox 3
 * (org.apache.pdfbox:pdfbox). This one is a page content stream (PDPageContentStream).
 */
package c.b.c.g;

import org.apache.pdfbox.pdmodel.PDPageContentStream;

import java.io.Closeable;
import java.io.IOException;

public class e_2 implements Closeable {
    private final PDPageContentStream cs;

    public e_2(b_2 document, d_2 page) throws IOException {
        cs = new PDPageContentStream(document.doc, page.page);
    }

    /** Draws an image at x, y with the given width and height. */
    public void a(c.b.c.g.e.b.d_2 image, float x, float y, float width, float height) throws IOException {
        cs.drawImage(image.image, x, y, width, height);
    }

    /** Sets the fill colour from 0-255 components. */
    public void a(int r, int g, int b) throws IOException {
        cs.setNonStrokingColor(r / 255f, g / 255f, b / 255f);
    }

    /** Sets the font and size. */
    public void a(c.b.c.g.d.r font, float size) throws IOException {
        cs.setFont(font.font, size);
    }

    /** Shows text at the current text position. */
    public void a(String text) throws IOException {
        cs.showText(text);
    }

    /** Moves the text position. */
    public void a(float x, float y) throws IOException {
        cs.newLineAtOffset(x, y);
    }

    /** Adds a rectangle to the path. */
    public void a(float x, float y, float width, float height) throws IOException {
        cs.addRect(x, y, width, height);
    }

    /** Begins a text block. */
    public void b() throws IOException {
        cs.beginText();
    }

    /** Ends a text block. */
    public void c() throws IOException {
        cs.endText();
    }

    /** Fills the path. */
    public void d() throws IOException {
        cs.fill();
    }

    @Override
    public void close() throws IOException {
        cs.close();
    }
}
