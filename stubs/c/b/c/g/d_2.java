/*
 * Stand-in for the obfuscated PDF library the app was built with (an Android port of PDFBox, not served
 * under these names). It keeps the names the callers use and hands the work on to Apache PDFBox 3
 * (org.apache.pdfbox:pdfbox). This one is a page (PDPage).
 */
package c.b.c.g;

import org.apache.pdfbox.pdmodel.PDPage;

public class d_2 {
    public final PDPage page;

    public d_2(c.b.c.g.a.c_2 size) {
        page = new PDPage(size.rect);
    }

    /** The page's media box. */
    public c.b.c.g.a.c_2 a() {
        return new c.b.c.g.a.c_2(page.getMediaBox());
    }
}
