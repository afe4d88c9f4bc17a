/*
 * Stand-in for the obfuscated PDF library the app was built with (an Android port of PDFBox, not served
 * under these names). It keeps the names the callers use and hands the work on to Apache PDFBox 3
 * (org.apache.pdfbox:pdfbox). This one is the lossless image factory (LosslessFactory).
 */
package c.b.c.g.e.b;

import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;

import java.io.IOException;

public class b_2 {

    /** A lossless (Flate) image of the bitmap, for the document. */
    public static d_2 a(c.b.c.g.b_2 document, android.graphics.Bitmap bitmap) throws IOException {
        return new d_2(LosslessFactory.createFromImage(document.doc, d_2.toImage(bitmap)));
    }
}
