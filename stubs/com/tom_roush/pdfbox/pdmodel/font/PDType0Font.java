/*
 * Stand-in for pdfbox-android (com.tom_roush:pdfbox-android), the Android port of PDFBox the app writes
 * its PDFs with; no registry here serves it. It keeps the members the app calls and hands the work on
 * to Apache PDFBox 3 (org.apache.pdfbox:pdfbox).
 */
package com.tom_roush.pdfbox.pdmodel.font;

import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.IOException;
import java.io.InputStream;

public class PDType0Font extends PDFont {
    private PDType0Font(org.apache.pdfbox.pdmodel.font.PDType0Font font) {
        super(font);
    }

    /** Loads a TrueType font into the document, embedding a subset when asked. */
    public static PDType0Font load(PDDocument document, InputStream in, boolean embedSubset) throws IOException {
        return new PDType0Font(org.apache.pdfbox.pdmodel.font.PDType0Font.load(document.wrapped(), in, embedSubset));
    }
}
