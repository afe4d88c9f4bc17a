/*
 * Stand-in for the obfuscated PDF library the app was built with (an Android port of PDFBox, not served
 * under these names). It keeps the names the callers use and hands the work on to Apache PDFBox 3
 * (org.apache.pdfbox:pdfbox). This one is a rectangle (PDRectangle).
 */
package c.b.c.g.a;

import org.apache.pdfbox.pdmodel.common.PDRectangle;

public class c_2 {
    public final PDRectangle rect;

    public c_2(float width, float height) {
        rect = new PDRectangle(width, height);
    }

    public c_2(PDRectangle rect) {
        this.rect = rect;
    }

    /** Width. */
    public float h() {
        return rect.getWidth();
    }

    /** Height. */
    public float c() {
        return rect.getHeight();
    }
}
