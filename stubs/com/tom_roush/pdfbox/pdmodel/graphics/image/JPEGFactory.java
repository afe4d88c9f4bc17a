/*
 * Stand-in for pdfbox-android (com.tom_roush:pdfbox-android), the Android port of PDFBox the app writes
 * its PDFs with; no registry here serves it. It keeps the members the app calls and hands the work on
 * to Apache PDFBox 3 (org.apache.pdfbox:pdfbox).
 */
package com.tom_roush.pdfbox.pdmodel.graphics.image;

import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.IOException;

public class JPEGFactory {
    /** A JPEG image of the bitmap, for the document. */
    public static PDImageXObject createFromImage(PDDocument document, android.graphics.Bitmap bitmap) throws IOException {
        java.awt.image.BufferedImage img = PDImageXObject.toImage(bitmap);
        if (img.getType() != java.awt.image.BufferedImage.TYPE_INT_RGB) {
            // JPEG holds no alpha: flatten onto the RGB pixels.
            java.awt.image.BufferedImage rgb = new java.awt.image.BufferedImage(img.getWidth(), img.getHeight(),
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            rgb.getGraphics().drawImage(img, 0, 0, java.awt.Color.WHITE, null);
            img = rgb;
        }
        return new PDImageXObject(org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory.createFromImage(document.wrapped(), img));
    }
}
