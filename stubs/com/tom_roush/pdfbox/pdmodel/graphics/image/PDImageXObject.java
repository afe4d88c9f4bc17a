/*
 * Stand-in for pdfbox-android (com.tom_roush:pdfbox-android), the Android port of PDFBox the app writes
 * its PDFs with; no registry here serves it. It keeps the members the app calls and hands the work on
 * to Apache PDFBox 3 (org.apache.pdfbox:pdfbox).
 */
package com.tom_roush.pdfbox.pdmodel.graphics.image;

public class PDImageXObject {
    private final org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject image;

    PDImageXObject(org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject image) {
        this.image = image;
    }

    public org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject wrapped() {
        return image;
    }

    /** An Android bitmap as an AWT image, for Apache PDFBox's image factories. */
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
