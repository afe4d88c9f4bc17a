/*
 * Stand-in for pdfbox-android (com.tom_roush:pdfbox-android), the Android port of PDFBox the app writes
 * its PDFs with; no registry here serves it. It keeps the members the app calls and hands the work on
 * to Apache PDFBox 3 (org.apache.pdfbox:pdfbox).
 */
package com.tom_roush.pdfbox.pdmodel;

import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

public class PDPage {
    final org.apache.pdfbox.pdmodel.PDPage page;

    public PDPage(PDRectangle size) {
        page = new org.apache.pdfbox.pdmodel.PDPage(size.wrapped());
    }

    public PDRectangle getMediaBox() {
        return new PDRectangle(page.getMediaBox().getWidth(), page.getMediaBox().getHeight());
    }
}
