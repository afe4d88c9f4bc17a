/*
 * Turns a StructReport, an ordered list of numbered SReportItem commands, into bitmaps and PDFs
 * for sharing, printing or mailing. renderBitmap walks the items once and keeps alignment, size
 * factors and style flags as running state that later text inherits. It stacks one bitmap per
 * line, and writeBitmapPdf embeds that bitmap as a single page image. writeTextPdf sizes a 58 mm
 * page with measureReportHeight, then draws real text with drawReportToPdf, which reads the static
 * fonts writeTextPdf loads first. The two must therefore share the same wrapping and line-height
 * arithmetic. The async helpers hand orders or reports to task objects on new threads, and
 * sendDocumentByEmail attaches a written file to a mail chooser.
 */
package es.valrarex.posplus.utils.report;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDFont;
import com.tom_roush.pdfbox.pdmodel.font.PDType0Font;
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.CompanyInfo;
import es.valrarex.posplus.model.Report;
import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.model.ShopInfo;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.ImageUtils2;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.PosPrefs;
import es.valrarex.posplus.utils.ReportPaths;
import es.valrarex.posplus.utils.receipt.ReceiptBuilder;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.printerplus.printcom.models.StructReport;
import es.valrarex.printerplus.printcom.models.util.SReportItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class ReportExporter {

    /**
     * Fonts shared across calls: writeTextPdf replaces both arrays with one-element arrays loaded
     * into its document, and drawReportToPdf reads index 0 of the one it needs, so drawReportToPdf
     * must run after that loading.
     */
    public static PDFont[] regularFonts;
    public static PDFont[] boldFonts;

    /**
     * Characters per wrapped line, indexed by the height factor minus one: factor 1 gives 32
     * columns, 2 gives 16, 3 gives 10, 4 gives 8, and factors 5 to 8 give 32 again. PDF drawing,
     * height measurement and the PDF font size all read the same entry, so valid factors run from
     * 1 to 8.
     */
    private static final int[] charsPerLine = new int[]{32, 16, 10, 8, 32, 32, 32, 32};

    // =========================================================================
    // Core rendering: builds a Bitmap from StructReport items
    // =========================================================================
    public static Bitmap renderBitmap(StructReport structReport, int widthPx) {
        // Assumes 12 pixels per character: at 384 px each wrapped line holds 32 characters,
        // whatever the width or height factor.
        int charsInLine = widthPx / 12;
        // Style starts at alignment -1, both factors 1 and every flag off; each setting item
        // changes it for all later text until another item with the same key changes it again.
        int alignment = -1;
        int heightFactor = 1;
        int widthFactor = 1;
        boolean underline = false;
        boolean bold = false;
        boolean inverse = false;

        ArrayList<Bitmap> bitmapList = new ArrayList<>();
        int totalHeight = 0;

        for (SReportItem item : structReport.getItems()) {
            switch (item.getIdKey()) {
                case 30301: { // text alignment
                    // Only three codes change alignment, and any other number keeps the previous
                    // one. A non-numeric parameter throws NumberFormatException out of the whole
                    // render.
                    int align = Integer.parseInt(item.getParams()[0]);
                    if (align == 90001) {
                        alignment = -1;
                    } else if (align == 90002) {
                        alignment = 0;
                    } else if (align == 90003) {
                        alignment = 1;
                    }
                    break;
                }
                case 30302: {
                    widthFactor = Integer.parseInt(item.getParams()[0]);
                    break;
                }
                case 30303: {
                    heightFactor = Integer.parseInt(item.getParams()[0]);
                    break;
                }
                case 30305: {
                    underline = Boolean.parseBoolean(item.getParams()[0]);
                    break;
                }
                case 30306: {
                    bold = Boolean.parseBoolean(item.getParams()[0]);
                    break;
                }
                case 30308: {
                    inverse = Boolean.parseBoolean(item.getParams()[0]);
                    break;
                }
                case 30307: { // text
                    String text = item.getParams()[0];
                    // Newlines are counted and stripped rather than honoured in place: "AB\nCD"
                    // becomes one line "ABCD" followed by one blank line, so every break moves to
                    // the end of the item.
                    int emptyLines = 0;
                    for (int i = 0; i < text.length(); i++) {
                        if (text.charAt(i) == '\n') {
                            emptyLines++;
                        }
                    }
                    text = text.replace("\n", "");
                    // Split off full lines while the text is longer than one line
                    while (text.length() > charsInLine) {
                        // With 70 characters at 32 per line this emits characters 0 to 32, then 32
                        // to 64, leaving 6 for the last line below.
                        String segment = text.substring(0, charsInLine);
                        Bitmap line = BitmapRenderer.renderText(segment, widthFactor, heightFactor, widthPx,
                                alignment, inverse, bold, underline);
                        bitmapList.add(line);
                        totalHeight += line.getHeight();
                        text = text.substring(charsInLine);
                    }
                    // The remainder is always rendered, even when empty, so an item made only of
                    // newlines still adds one line before its blank ones.
                    Bitmap lastLine = BitmapRenderer.renderText(text, widthFactor, heightFactor, widthPx,
                            alignment, inverse, bold, underline);
                    bitmapList.add(lastLine);
                    totalHeight += lastLine.getHeight();
                    for (int i = 0; i < emptyLines; i++) {
                        // Blank lines are two spaces rendered with the current factors and flags,
                        // exactly like real text.
                        Bitmap empty = BitmapRenderer.renderText("  ", widthFactor, heightFactor, widthPx,
                                alignment, inverse, bold, underline);
                        bitmapList.add(empty);
                        totalHeight += empty.getHeight();
                    }
                    break;
                }
                case 30311: { // image
                    // The decoded image is cropped from its top-left corner to the width and
                    // height in parameters 1 and 2, then passed to fitToWidth with the output
                    // width before its height is counted.
                    Bitmap img = BitmapFactory.decodeByteArray(item.getLbytes(), 0, item.getLbytes().length);
                    img = Bitmap.createBitmap(img, 0, 0, Integer.parseInt(item.getParams()[1]),
                            Integer.parseInt(item.getParams()[2]));
                    if (img != null) {
                        img = BitmapRenderer.fitToWidth(img, widthPx);
                        bitmapList.add(img);
                        totalHeight += img.getHeight();
                    }
                    break;
                }
                case 30317: {
                    String qrValue = item.getParams()[0];
                    // The barcode strip is a fixed 30 px white band. The barcode is rendered at
                    // that height, doubled in width without filtering and centred: a 150 px
                    // barcode becomes 300 px and starts at x 42 on a 384 px strip.
                    int qrHeight = 30;
                    Bitmap out = Bitmap.createBitmap(widthPx, qrHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(out);
                    canvas.drawColor(Color.WHITE);
                    Bitmap qr = BitmapRenderer.renderBarcode(qrValue, qrHeight);
                    qr = Bitmap.createScaledBitmap(qr, qr.getWidth() * 2, qr.getHeight(), false);
                    canvas.drawBitmap(qr, (widthPx - qr.getWidth()) / 2, 0, null);
                    // The value's text is rendered at factor 1 with alignment 0 and laid over the
                    // strip, and the height counted is that of the bitmap overlay returns.
                    Bitmap textRight = BitmapRenderer.renderText(qrValue, 1, 1, widthPx, 0, false, false, false);
                    out = BitmapRenderer.overlay(out, textRight);
                    bitmapList.add(out);
                    totalHeight += out.getHeight();
                    break;
                }
            }
        }

        // Compose the final bitmap
        Bitmap finalBitmap = Bitmap.createBitmap(widthPx, totalHeight, Bitmap.Config.ARGB_8888);
        // The canvas above is exactly the sum of all part heights, so the parts are stacked top to
        // bottom in item order with no gaps. A report with nothing drawable gives height 0, which
        // Bitmap.createBitmap rejects with an exception.
        Canvas canvas = new Canvas(finalBitmap);
        int offsetY = 0;
        for (int i = 0; i < bitmapList.size(); i++) {
            canvas.drawBitmap(bitmapList.get(i), 0, offsetY, null);
            offsetY += bitmapList.get(i).getHeight();
        }
        return finalBitmap;
    }

    /**
     * Each async export starts its own thread at once and returns immediately; the caller hears
     * back only through whatever the task sends to the handler.
     */
    public static void exportDocumentAsync(final Context context, Handler handler, Report2 order) {
        Thread t = new Thread(new OrderPdfShareTask(handler, context, order));
        t.start();
    }

    /**
     * Runs a different task from exportDocumentAsync on its own thread, passing forPrint through
     * unchanged.
     */
    public static void exportDocumentAsyncFlagged(Context context, Handler handler, Report2 order, boolean forPrint) {
        Thread t = new Thread(new OrderPdfPrintTask(context, handler, order, forPrint));
        t.start();
    }

    /**
     * Takes an already built StructReport rather than an order, so no receipt building happens
     * here.
     */
    public static void exportReportAsync(final Context context, Handler handler, StructReport report, boolean forPrint) {
        Thread t = new Thread(new ReportPdfTask(context, handler, report, forPrint));
        t.start();
    }

    /**
     * Unlike the other helpers this returns the thread unstarted, so the caller decides when to
     * start or join it.
     */
    public static Thread createExportThread(final Context context, Report2 order) {
        return new Thread(new OrderPdfMailTask(order, context));
    }

    /**
     * One thread handles the whole list inside a single ReportsZipTask.
     */
    public static void exportDocumentsAsync(final Context context, Handler handler, ArrayList<Report2> orders) {
        Thread t = new Thread(new ReportsZipTask(context, orders, handler));
        t.start();
    }

    public static String exportDocumentPdf(final Context context, Report2 order) {
        // The file name joins the report type id padded to 4 and the order number padded to 9, so
        // the same type and number always give the same PDF name.
        Report rep = MainActivity.posApp.getDataManager().getReptypeTable().findByKey(order.getIdReportTypeAsInt());
        String fileName = MoneyFormat.padLeftWithZeros(4, rep.getId()) +
                MoneyFormat.padLeftWithZeros(9, order.getNumber());

        // The sale receipt is rebuilt as a StructReport and sent through the bitmap path; the
        // result is the file path, or an empty string on failure.
        StructReport receipt = ReceiptBuilder.buildSaleReport(context, order);
        return writeBitmapPdf(context, receipt, fileName);
    }

    /**
     * Write a PDF from a StructReport by rendering bitmap then embedding in PDF.
     */
    public static String writeBitmapPdf(Context context, StructReport structReport, String fileName) {
        PDDocument doc = new PDDocument();
        String mPath;

        // Always rendered at 384 px, so the PDF width is fixed: 384 plus 20 on each side gives a
        // 424-wide image.
        Bitmap rendered = renderBitmap(structReport, 384);
        // Add horizontal padding (20px each side)
        int padPx = 20;
        Bitmap padded = Bitmap.createBitmap(rendered.getWidth() + padPx * 2, rendered.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(padded);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(rendered, padPx, 0, null);

        // The page is one point per pixel, so a 424 × 900 bitmap makes a 424 × 900 pt page, and
        // the image is drawn to fill the media box exactly.
        PDRectangle pageSize = new PDRectangle(padded.getWidth(), padded.getHeight());

        try {
            PDPage writer = new PDPage(pageSize);
            doc.addPage(writer);
            PDRectangle pageSize2 = writer.getMediaBox();

            PDPageContentStream contentStream = new PDPageContentStream(doc, writer);
            // LosslessFactory keeps the rendered text pixels exact instead of JPEG-compressing
            // them.
            PDImageXObject imgXobj = LosslessFactory.createFromImage(doc, padded);
            contentStream.drawImage(imgXobj, 0, 0, pageSize2.getWidth(), pageSize2.getHeight());
            contentStream.close();

            mPath = ReportPaths.getPdfPath(context, fileName + ".pdf");
            doc.save(mPath);
        } catch (IOException e) {
            // On any write failure the document is closed and an empty string is returned, which
            // callers must treat as no file.
            mPath = "";
            try {
                doc.close();
            } catch (IOException e2) {
            }
            return mPath;
        }

        try {
            doc.save(mPath);
            doc.close();
            return mPath;
        } catch (IOException e) {
        }
        try {
            doc.close();
        } catch (IOException e) {
        }

        return mPath;
    }

    /**
     * Writes the report as a text PDF on a 58 mm wide page, using the embedded Noto font.
     */
    public static String writeTextPdf(Context context, StructReport structReport, String fileName) {
        PDDocument doc = new PDDocument();
        String mPath;

        try {
            // Both font arrays are replaced on every call with fonts loaded into this document;
            // the true argument embeds only the glyph subset used. A load failure is only logged,
            // which leaves the slot null.
            regularFonts = new PDFont[1];
            InputStream is3 = context.getAssets().open("fonts/noto.ttf");
            regularFonts[0] = PDType0Font.load(doc, is3, true);
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }

        try {
            boldFonts = new PDFont[1];
            // The bold slot is loaded from the same asset file, so bold text uses the same face as
            // regular text.
            InputStream is3 = context.getAssets().open("fonts/noto.ttf");
            boldFonts[0] = PDType0Font.load(doc, is3, true);
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }

        // Height is measured in the same 384-wide units drawReportToPdf uses, then times 0.125 to
        // get millimetres. Two single-size text lines give 2 × 19.8 = 39.6 units, that is 4.95 mm,
        // and a page of 4.95 × 2.8346 + 28.35 ≈ 42.4 pt.
        float rsHeighPost = measureReportHeight(structReport, 384);
        float margenMilimetros = (rsHeighPost * (0.125f));
        // 58 mm wide, content height plus 10 mm; 2.8346457 points per millimetre
        PDRectangle pageSize = new PDRectangle(164.40945f, 2.8346457f * margenMilimetros + 28.346458f);

        try {
            PDPage writer = new PDPage(pageSize);
            doc.addPage(writer);
            writer.getMediaBox();
            PDPageContentStream contentStream = new PDPageContentStream(doc, writer);
            // Gets 48 mm of text width and a 5 mm margin, which on the 58 mm page leaves 5 mm on
            // each side; the content height in millimetres is the last argument.
            drawReportToPdf(structReport, 384, 48, 5, doc, contentStream, margenMilimetros);
            contentStream.close();

            // The path is fetched only after drawing succeeds; an IOException anywhere in this
            // block yields the empty path below.
            mPath = ReportPaths.getPdfPath(context, fileName + ".pdf");
            doc.save(mPath);
        } catch (IOException e) {
            mPath = "";
            try {
                doc.close();
            } catch (IOException e2) {
            }
            return mPath;
        }

        try {
            doc.save(mPath);
            doc.close();
            return mPath;
        } catch (IOException e) {
        }
        try {
            doc.close();
        } catch (IOException e) {
        }

        return mPath;
    }

    // Draws the report items onto the page from the top down
    public static void drawReportToPdf(StructReport report, int widthDisp, float widthPaper, float marginMilimetros, PDDocument pdfDocument, PDPageContentStream contentStream, float rsHeighPost) throws IOException {
        // columnSize selects the charsPerLine entry for both wrapping and font size; 0 means
        // single height.
        int columnSize = 0;
        int rowSize = 0;
        int columns = widthDisp / 12;
        boolean bold = false;
        boolean reverse = false;
        // Millimetres become points at 2.8346457 per mm (72 / 25.4), so a 5 mm margin is about
        // 14.17 pt.
        float margin = marginMilimetros * 2.8346457f;
        int alignText = -1;
        // PDF y grows upward, so drawing starts at the top: content height plus both margins,
        // minus one margin, which is the page height less 5 mm when called from writeTextPdf. y2
        // then moves down before each line or image is drawn.
        float y = ((rsHeighPost * 2.8346457f) + ((marginMilimetros * 2.0f) * 2.8346457f)) - margin;
        int startIndex = 0;
        // Converts one layout unit to points, 0.125 mm ≈ 0.3543 pt, the same scale writeTextPdf
        // used to size the page.
        float widthFont = 0.125f * 2.8346457f;
        float y2 = y;

        // Items are consumed in order with running style state as in renderBitmap; the method
        // returns once the iterator is empty.
        Iterator<SReportItem> it = report.getItems().iterator();
        while (true) {
            float this_line_width;
            PDFont font;
            String[] lines;

            String textToPrint;
            if (!it.hasNext()) {
                return;
            }
            SReportItem data = it.next();
            switch (data.getIdKey()) {
                case 30301: // text alignment
                    int valor = Integer.parseInt(data.getParams()[0]);
                    if (valor == 90001) {
                        alignText = -1;
                    } else if (valor == 90002) {
                        alignText = 0;
                    } else if (valor == 90003) {
                        alignText = 1;
                    }
                    // startIndex is reset after every item so each text item slices from character
                    // 0.
                    startIndex = 0;
                    break;
                case 30302:
                    // The width factor (30302) sets rowSize and the height factor (30303) sets
                    // columnSize, both zero-based. Below, the wrap count, segment length and font
                    // size all read columnSize.
                    rowSize = Integer.parseInt(data.getParams()[0]) - 1;
                    startIndex = 0;
                    break;
                case 30303:
                    columnSize = Integer.parseInt(data.getParams()[0]) - 1;
                    startIndex = 0;
                    break;
                case 30305:
                    Boolean.parseBoolean(data.getParams()[0]);
                    startIndex = 0;
                    break;
                case 30306:
                    bold = Boolean.parseBoolean(data.getParams()[0]);
                    startIndex = 0;
                    break;
                case 30308:
                    if (Boolean.parseBoolean(data.getParams()[0])) {
                        reverse = true;
                    } else {
                        reverse = false;
                    }
                    startIndex = 0;
                    break;
                case 30307: // text
                    textToPrint = data.getParams()[0];
                    String text = textToPrint.replace("\r", "");
                    // Existing \r are dropped and each \n becomes \r\n before splitting on \n.
                    // Every line but the last keeps a trailing \r, and a blank line is exactly
                    // "\r": "A\n\nB" gives "A\r", "\r", "B".
                    String textToPrint2 = text.replace("\n", "\r\n");
                    if (bold) {
                        font = boldFonts[0];
                    } else {
                        font = regularFonts[0];
                    }
                    lines = textToPrint2.split("\\n");
                    // Font size follows the wrap width: at 384 and 32 columns, 384 / 32 × 1.65 =
                    // 19.8 units × 0.3543 ≈ 7.02 pt, and at 16 columns about 14.03 pt.
                    // heightUnderline is always the single-size height and is used for blank
                    // lines.
                    float bold2 = (float) widthDisp / charsPerLine[columnSize] * 1.65f;
                    float fontSize = bold2 * widthFont;
                    float heightUnderline = (float) widthDisp / charsPerLine[0] * 1.65f * widthFont;
                    contentStream.setFont(font, fontSize);
                    int l = 0;
                    while (l < lines.length) {
                        // A failing line is skipped and drawing goes on with the next one
                        try {
                            // A line of just "\r" is a blank line; it only lowers y2 by one
                            // single-size line and draws nothing.
                            if (lines[l].equals("\r")) {
                                y2 = y2 - heightUnderline;
                            } else {
                                lines[l] = lines[l].replace("\r", "");
                                // Full segments come from integer division. A 70-character line at
                                // 32 per line gives 2 segments, 0–32 and 32–64, and the tail block
                                // draws 64–70. At exactly 64 characters startIndex ends at 64, so
                                // no tail is drawn.
                                int linesCount = lines[l].length() / charsPerLine[columnSize];
                                int i = 0;
                                while (i < linesCount) {
                                    // y2 drops by the font size before drawing, so each baseline
                                    // sits one font height below the previous line.
                                    y2 -= fontSize;
                                    textToPrint = lines[l];
                                    i++;
                                    // PDFBox gives glyph widths in thousandths of the font size,
                                    // so the sum is scaled by fontSize / 1000 to get points.
                                    this_line_width = font.getStringWidth(textToPrint.substring(startIndex, charsPerLine[columnSize] * i)) * fontSize / 1000.0f;
                                    float startx = margin;
                                    // Alignment 0 centres within the 48 mm text width and 1
                                    // right-aligns, both shifted by the left margin; any other
                                    // value stays at the margin.
                                    if (alignText == 0) {
                                        startx = ((widthPaper * 2.8346457f) - this_line_width) / 2.0f + margin;
                                    } else if (alignText == 1) {
                                        startx = ((widthPaper * 2.8346457f) - this_line_width) + margin;
                                    }
                                    // Reverse draws a black box from the baseline up one font
                                    // size, then sets the fill to white for the text; otherwise
                                    // text is filled black.
                                    if (reverse) {
                                        contentStream.addRect(startx, y2, this_line_width, fontSize);
                                        contentStream.setNonStrokingColor(0, 0, 0);
                                        contentStream.fill();
                                        contentStream.setNonStrokingColor(255, 255, 255);
                                    } else {
                                        contentStream.setNonStrokingColor(0, 0, 0);
                                    }
                                    contentStream.beginText();
                                    contentStream.newLineAtOffset(startx, y2);
                                    contentStream.showText(lines[l].substring(startIndex, charsPerLine[columnSize] * i));
                                    contentStream.endText();
                                    // Carries this segment's end into the next iteration and into
                                    // the tail check.
                                    startIndex = charsPerLine[columnSize] * i;
                                }
                                // The leftover characters, fewer than a full line, are drawn the
                                // same way as the segments above.
                                if (startIndex < lines[l].length()) {
                                    y2 -= fontSize;
                                    contentStream.setFont(font, fontSize);
                                    this_line_width = font.getStringWidth(lines[l].substring(startIndex, lines[l].length())) * fontSize / 1000.0f;
                                    float startx2 = margin;
                                    if (alignText == 0) {
                                        startx2 = ((widthPaper * 2.8346457f) - this_line_width) / 2.0f + margin;
                                    } else if (alignText == 1) {
                                        startx2 = margin + ((widthPaper * 2.8346457f) - this_line_width);
                                    }
                                    if (reverse) {
                                        contentStream.addRect(startx2, y2, this_line_width, fontSize);
                                        contentStream.setNonStrokingColor(0, 0, 0);
                                        contentStream.fill();
                                        contentStream.setNonStrokingColor(255, 255, 255);
                                    } else {
                                        contentStream.setNonStrokingColor(0, 0, 0);
                                    }
                                    contentStream.beginText();
                                    contentStream.newLineAtOffset(startx2, y2);
                                    contentStream.showText(lines[l].substring(startIndex, lines[l].length()));
                                    contentStream.endText();
                                }
                            }
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                        l++;
                        // Reset per source line so each line's slicing restarts at 0.
                        startIndex = 0;
                    }
                    startIndex = 0;
                    break;
                case 30311: // image
                    // The image is drawn onto a filled canvas sized by parameters 1 and 2, which
                    // crops or pads it from the top-left. It is then scaled to the display width
                    // and recompressed as JPEG at quality 100 before embedding.
                    Bitmap img = BitmapFactory.decodeByteArray(data.getLbytes(), 0, data.getLbytes().length);
                    Bitmap bitmap = Bitmap.createBitmap(Integer.parseInt(data.getParams()[1]), Integer.parseInt(data.getParams()[2]), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(-1);
                    canvas.drawBitmap(img, 0.0f, 0.0f, null);
                    Bitmap binarized = BitmapRenderer.fitToWidth(bitmap, widthDisp);
                    binarized = ImageUtils2.recompressBitmap(binarized, Bitmap.CompressFormat.JPEG, 100);
                    try {
                        PDImageXObject imgXobj = JPEGFactory.createFromImage(pdfDocument, binarized);
                        // Height in points uses the unscaled canvas height, e.g. 200 px × 0.3543 ≈
                        // 70.9 pt, while the width is stretched across the full 48 mm.
                        float imgHeightPt = ((float) bitmap.getHeight()) * widthFont;
                        y2 -= imgHeightPt;
                        contentStream.drawImage(imgXobj, margin, y2, widthPaper * 2.8346457f, imgHeightPt);
                    } catch (IOException e4) {
                        e4.printStackTrace();
                    }
                    startIndex = 0;
                    break;
                case 30317:
                    String qreaded = data.getParams()[0];
                    // Rendered a quarter of the display width tall, 96 at 384, stretched to the
                    // full width without filtering, and drawn about 96 × 0.3543 ≈ 34 pt high
                    // across 48 mm.
                    int qrSize = widthDisp / 4;
                    Bitmap qr = BitmapRenderer.renderBarcode(qreaded, qrSize);
                    qr = Bitmap.createScaledBitmap(qr, widthDisp, qrSize, false);
                    Bitmap qrJpeg = ImageUtils2.recompressBitmap(qr, Bitmap.CompressFormat.JPEG, 100);
                    try {
                        PDImageXObject qrXobj = JPEGFactory.createFromImage(pdfDocument, qrJpeg);
                        float qrHeightPt = ((float) qr.getHeight()) * widthFont;
                        y2 -= qrHeightPt;
                        contentStream.drawImage(qrXobj, margin, y2, widthPaper * 2.8346457f, qrHeightPt);
                    } catch (IOException e6) {
                        e6.printStackTrace();
                    }
                    startIndex = 0;
                    break;
                default:
                    // Unrecognised keys are skipped and only reset startIndex.
                    startIndex = 0;
                    break;
            }
        }
    }

    /**
     * Totals the layout units the drawing code moves down, before conversion to points, so
     * writeTextPdf can size the page. Its text branch must stay in step with drawReportToPdf,
     * since drawing starts from the top of a page this tall.
     */
    public static float measureReportHeight(StructReport report, int widthDisp) {
        int rowFontSize = 0;
        int columnFontSize = 0;
        float y = 0.0f;

        // Only size factors, text, images and barcodes count; alignment and style items add no
        // height.
        for (SReportItem data : report.getItems()) {
            switch (data.getIdKey()) {
                case 30302:
                    rowFontSize = Integer.parseInt(data.getParams()[0]) - 1;
                    break;
                case 30303:
                    columnFontSize = Integer.parseInt(data.getParams()[0]) - 1;
                    break;
                case 30307:
                    String textToPrint = data.getParams()[0].replace("\r", "");
                    String[] lines = textToPrint.replace("\n", "\r\n").split("\\n");
                    // Per-line height matches the unconverted font size: 19.8 units at single
                    // height, 39.6 at double. Blank lines always cost the single-size 19.8.
                    float heightPost = (((float) widthDisp) / ((float) charsPerLine[columnFontSize])) * 1.65f;
                    float bold = (((float) widthDisp) / ((float) charsPerLine[0])) * 1.65f;
                    for (int l = 0; l < lines.length; l++) {
                        if (lines[l].equals("\r")) {
                            y += bold;
                        } else {
                            lines[l] = lines[l].replace("\r", "");
                            // Counting mirrors the drawing loop: 70 characters at 32 per line add
                            // two full lines plus one for the 6-character remainder, 3 × 19.8 =
                            // 59.4 units.
                            int linesCount = lines[l].length() / charsPerLine[columnFontSize];
                            int lastEnd = 0;
                            int i = 0;
                            while (i < linesCount) {
                                y += heightPost;
                                i++;
                                lastEnd = charsPerLine[columnFontSize] * i;
                            }
                            if (lastEnd < lines[l].length()) {
                                y += heightPost;
                            }
                        }
                    }
                    break;
                case 30311: {
                    Bitmap img = BitmapFactory.decodeByteArray(data.getLbytes(), 0, data.getLbytes().length);
                    // Counts the cropped height in pixels, the same parameter-2 height the drawing
                    // code converts to points.
                    img = Bitmap.createBitmap(img, 0, 0, Integer.parseInt(data.getParams()[1]), Integer.parseInt(data.getParams()[2]));
                    y += (float) img.getHeight();
                    break;
                }
                case 30317: {
                    String qreaded = data.getParams()[0];
                    // Adds the scaled barcode height, half the display width, which is 192 at 384.
                    Bitmap qr = BitmapRenderer.renderBarcode(qreaded, widthDisp / 2);
                    qr = Bitmap.createScaledBitmap(qr, widthDisp, widthDisp / 2, false);
                    y += (float) qr.getHeight();
                    break;
                }
            }
        }
        return y;
    }

    public static void sendDocumentByEmail(final Context context, String filePath, Report2 order) {
        final String[] TO = new String[1];
        final String[] CC = new String[1];
        // The first company row supplies the CC address and subject prefix. The customer is found
        // by the order's customer id parsed as a long, so a non-numeric id throws
        // NumberFormatException.
        CompanyInfo shop = MainActivity.posApp.getDataManager().getEnterpriseTable().getItems().get(0);
        ShopInfo receipt = MainActivity.posApp.getDataManager().getCustomerTable().findByKey(Long.parseLong(order.getIdCustomer()));
        Report rep = MainActivity.posApp.getDataManager().getReptypeTable().findByKey(order.getIdReportTypeAsInt());
        MainActivity.posApp.getDataManager().getPaymentMethodTable().findByKey(order.getIdPaymentMethodAsInt());
        // Uses the same padded type-and-number string as exportDocumentPdf, so the subject matches
        // the attached file's name when the file came from there.
        String aux = MoneyFormat.padLeftWithZeros(4, rep.getId()) + MoneyFormat.padLeftWithZeros(9, order.getNumber());
        final File file = new File(filePath);
        // Each address extra is a one-element array holding the whole stored email string.
        TO[0] = receipt.getEmails();
        CC[0] = shop.getEmails();
        Intent emailIntent = new Intent("android.intent.action.SEND");
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra("android.intent.extra.EMAIL", TO);
        emailIntent.putExtra("android.intent.extra.CC", CC);
        emailIntent.putExtra("android.intent.extra.SUBJECT", shop.getDescription() + ": " + rep.getName() + "# " + aux);
        emailIntent.putExtra("android.intent.extra.TEXT", PosPrefs.getTembodyKey(context));
        emailIntent.putExtra("android.intent.extra.STREAM", Build.VERSION.SDK_INT >= 24 ? androidx.core.content.FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".vista.GenFileProvider", file) : Uri.fromFile(file));
        try {
            // The chooser lets the user pick a mail app; if no activity can take the intent, a
            // toast is shown instead.
            context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.message_email_sending)));
        } catch (ActivityNotFoundException e) {
            CommonUtils.showToast(context, R.string.message_email_not_send);
        }
    }
}
