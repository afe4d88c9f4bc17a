/*
 * Stand-in for pdfbox-android (com.tom_roush:pdfbox-android), the Android port of PDFBox the app writes
 * its PDFs with; no registry here serves it. It keeps the members the app calls and hands the work on
 * to Apache PDFBox 3 (org.apache.pdfbox:pdfbox).
 */
package com.tom_roush.pdfbox.pdmodel;

import com.tom_roush.pdfbox.pdmodel.font.PDFont;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.Closeable;
import java.io.IOException;

public class PDPageContentStream implements Closeable {
    private final org.apache.pdfbox.pdmodel.PDPageContentStream cs;

    public PDPageContentStream(PDDocument document, PDPage page) throws IOException {
        cs = new org.apache.pdfbox.pdmodel.PDPageContentStream(document.wrapped(), page.page);
    }

    public void drawImage(PDImageXObject image, float x, float y, float width, float height) throws IOException {
        cs.drawImage(image.wrapped(), x, y, width, height);
    }

    /** Fill colour from 0-255 components. */
    public void setNonStrokingColor(int r, int g, int b) throws IOException {
        cs.setNonStrokingColor(r / 255f, g / 255f, b / 255f);
    }

    public void setFont(PDFont font, float size) throws IOException {
        cs.setFont(font.wrapped(), size);
    }

    public void showText(String text) throws IOException {
        cs.showText(text);
    }

    public void newLineAtOffset(float x, float y) throws IOException {
        cs.newLineAtOffset(x, y);
    }

    public void addRect(float x, float y, float width, float height) throws IOException {
        cs.addRect(x, y, width, height);
    }

    public void beginText() throws IOException {
        cs.beginText();
    }

    public void endText() throws IOException {
        cs.endText();
    }

    public void fill() throws IOException {
        cs.fill();
    }

    @Override
    public void close() throws IOException {
        cs.close();
    }
}
