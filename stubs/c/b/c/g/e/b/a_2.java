/*
 * Stand-in for the obfuscated PDF library the app was built with (an Android port of PDFBox, not served
 * under these names). It keeps the names the callers use and hands the work on to Apache PDFBox 3
 * (org.apache.pdfbox:pdfbox). This one is the JPEG image factory (JPEGFactory).
 */
package c.b.c.g.e.b;

import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;

import java.io.IOException;

public class a_2 {

    /** A JPEG image of the bitmap, for the document. */
    public static d_2 a(c.b.c.g.b_2 document, android.graphics.Bitmap bitmap) throws IOException {
        java.awt.image.BufferedImage img = d_2.toImage(bitmap);
        if (img.getType() != java.awt.image.BufferedImage.TYPE_INT_RGB) {
            // JPEG holds no alpha: flatten onto the RGB pixels.
            java.awt.image.BufferedImage rgb = new java.awt.image.BufferedImage(img.getWidth(), img.getHeight(),
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            rgb.getGraphics().drawImage(img, 0, 0, java.awt.Color.WHITE, null);
            img = rgb;
        }
        return new d_2(JPEGFactory.createFromImage(document.doc, img));
    }
}
