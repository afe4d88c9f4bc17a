/*
 * Stand-in for the obfuscated PDF library the app was built with (an Android port of PDFBox, not served
 * under these names). It keeps the names the callers use and hands the work on to Apache PDFBox 3
 * (org.apache.pdfbox:pdfbox). This one is a TrueType font loaded as a composite font (PDType0Font).
 */
package c.b.c.g.d;

import org.apache.pdfbox.pdmodel.font.PDType0Font;

import java.io.IOException;
import java.io.InputStream;

public class y extends r {

    private y(PDType0Font font) {
        super(font);
    }

    /** Loads a TrueType font from a stream into the document, embedding a subset when asked. */
    public static y a(c.b.c.g.b_2 document, InputStream in, boolean embedSubset) throws IOException {
        return new y(PDType0Font.load(document.doc, in, embedSubset));
    }
}
