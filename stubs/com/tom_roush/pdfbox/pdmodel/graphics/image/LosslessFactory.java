/*
 * Stand-in for pdfbox-android (com.tom_roush:pdfbox-android), the Android port of PDFBox the app writes
 * its PDFs with; no registry here serves it. It keeps the members the app calls and hands the work on
 * to Apache PDFBox 3 (org.apache.pdfbox:pdfbox).
 */
package com.tom_roush.pdfbox.pdmodel.graphics.image;

import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.IOException;

public class LosslessFactory {
    /** A lossless (Flate) image of the bitmap, for the document. */
    public static PDImageXObject createFromImage(PDDocument document, android.graphics.Bitmap bitmap) throws IOException {
        return new PDImageXObject(org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory.createFromImage(document.wrapped(),
                PDImageXObject.toImage(bitmap)));
    }
}
