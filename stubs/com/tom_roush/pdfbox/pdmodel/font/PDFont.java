/*
 * Stand-in for pdfbox-android (com.tom_roush:pdfbox-android), the Android port of PDFBox the app writes
 * its PDFs with; no registry here serves it. It keeps the members the app calls and hands the work on
 * to Apache PDFBox 3 (org.apache.pdfbox:pdfbox).
 */
package com.tom_roush.pdfbox.pdmodel.font;

import java.io.IOException;

public class PDFont {
    private final org.apache.pdfbox.pdmodel.font.PDFont font;

    PDFont(org.apache.pdfbox.pdmodel.font.PDFont font) {
        this.font = font;
    }

    public org.apache.pdfbox.pdmodel.font.PDFont wrapped() {
        return font;
    }

    /** Width of a string in thousandths of the font size. */
    public float getStringWidth(String text) throws IOException {
        return font.getStringWidth(text);
    }
}
