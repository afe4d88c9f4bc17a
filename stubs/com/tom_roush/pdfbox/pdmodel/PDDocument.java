/*
 * Stand-in for pdfbox-android (com.tom_roush:pdfbox-android), the Android port of PDFBox the app writes
 * its PDFs with; no registry here serves it. It keeps the members the app calls and hands the work on
 * to Apache PDFBox 3 (org.apache.pdfbox:pdfbox).
 */
package com.tom_roush.pdfbox.pdmodel;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class PDDocument implements Closeable {
    private final org.apache.pdfbox.pdmodel.PDDocument doc = new org.apache.pdfbox.pdmodel.PDDocument();

    public org.apache.pdfbox.pdmodel.PDDocument wrapped() {
        return doc;
    }

    public void addPage(PDPage page) {
        doc.addPage(page.page);
    }

    public void save(String path) throws IOException {
        doc.save(new File(path));
    }

    @Override
    public void close() throws IOException {
        doc.close();
    }
}
