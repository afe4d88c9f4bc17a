/*
 * Stand-in for the obfuscated PDF library the app was built with (an Android port of PDFBox, not served
 * under these names). It keeps the names the callers use and hands the work on to Apache PDFBox 3
 * (org.apache.pdfbox:pdfbox). This one is the document (PDDocument).
 */
package c.b.c.g;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class b_2 implements Closeable {
    public final PDDocument doc = new PDDocument();

    /** Adds a page. */
    public void a(d_2 page) {
        doc.addPage(page.page);
    }

    /** Saves the document to a file path. */
    public void a(String path) throws IOException {
        doc.save(new File(path));
    }

    @Override
    public void close() throws IOException {
        doc.close();
    }
}
