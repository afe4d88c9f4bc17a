/*
 * Stand-in for pdfbox-android (com.tom_roush:pdfbox-android), the Android port of PDFBox the app writes
 * its PDFs with; no registry here serves it. It keeps the members the app calls and hands the work on
 * to Apache PDFBox 3 (org.apache.pdfbox:pdfbox).
 */
package com.tom_roush.pdfbox.pdmodel.common;

public class PDRectangle {
    private final org.apache.pdfbox.pdmodel.common.PDRectangle rect;

    public PDRectangle(float width, float height) {
        rect = new org.apache.pdfbox.pdmodel.common.PDRectangle(width, height);
    }

    public org.apache.pdfbox.pdmodel.common.PDRectangle wrapped() {
        return rect;
    }

    public float getWidth() {
        return rect.getWidth();
    }

    public float getHeight() {
        return rect.getHeight();
    }
}
