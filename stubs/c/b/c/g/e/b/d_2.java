/*
 * Stand-in for the obfuscated PDF library the app was built with (an Android port of PDFBox, not served
 * under these names). It keeps the names the callers use and hands the work on to Apache PDFBox 3
 * (org.apache.pdfbox:pdfbox). This one is an image (PDImageXObject).
 */
package c.b.c.g.e.b;

import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

public class d_2 {
    public final PDImageXObject image;

    public d_2(PDImageXObject image) {
        this.image = image;
    }

    /** An Android bitmap as an AWT image, for PDFBox's image factories. */
    static java.awt.image.BufferedImage toImage(android.graphics.Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h,
                bitmap.hasAlpha() ? java.awt.image.BufferedImage.TYPE_INT_ARGB : java.awt.image.BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, w, h, pixels, 0, w);
        return img;
    }
}
