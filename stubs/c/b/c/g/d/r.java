/*
 * Stand-in for the obfuscated PDF library the app was built with (an Android port of PDFBox, not served
 * under these names). It keeps the names the callers use and hands the work on to Apache PDFBox 3
 * (org.apache.pdfbox:pdfbox). This one is a font (PDFont).
 */
package c.b.c.g.d;

import org.apache.pdfbox.pdmodel.font.PDFont;

import java.io.IOException;

public class r {
    public final PDFont font;

    public r(PDFont font) {
        this.font = font;
    }

    /** Width of a string in thousandths of the font size. */
    public float b(String text) throws IOException {
        return font.getStringWidth(text);
    }
}
