/*
 * Renders sales documents as PDF files and can hand a finished invoice PDF to an email app. There
 * are two kinds of output. An invoice for one Report2 takes 25 item lines per page, and a sales
 * summary for a list of Report2 records takes 36 rows per page. On KitKat and later, pages are
 * drawn straight onto android.graphics.pdf page canvases of 595x842 points. The legacy path draws
 * each page onto a 2380x3368 bitmap, four times that size, and embeds the bitmap with PdfBox. Both
 * paths share drawInvoicePage and drawSummaryPage, which multiply every size by a scale factor.
 * The summary paths pass one totals array through all pages, so each footer shows running totals.
 */
package es.valrarex.posplus.utils.receipt;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;

import es.valrarex.posplus.R;
import es.valrarex.posplus.data2.ArticleGroupList;
import es.valrarex.posplus.model.Category2;
import es.valrarex.posplus.model.CompanyInfo;
import es.valrarex.posplus.model.PaymentMethod;
import es.valrarex.posplus.model.Report;
import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.model.ReportItem;
import es.valrarex.posplus.model.ShopInfo;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.DateUtils;
import es.valrarex.posplus.utils.report.BitmapRenderer;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.PosPrefs;
import es.valrarex.posplus.utils.PrintArea;
import es.valrarex.posplus.utils.ReportPaths;
import es.valrarex.posplus.utils.StoragePaths;
import es.valrarex.posplus.vista.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Holds no fields. Every method reads company, customer, report type and payment data from
 * MainActivity.posApp's data manager at the moment it is called, so that manager must be loaded
 * first.
 */
public class SalesReport{

    /**
     * Picks the renderer by API level: android.graphics.pdf.PdfDocument exists from KitKat (API
     * 19), and older devices use the PdfBox bitmap path. Both return the saved file path, or an
     * empty string when rendering fails inside their try block.
     */
    public static String generatePdf(Context context, Report2 report2){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return SalesReport.buildPdfDocument(context, report2);
        } else {
            return SalesReport.buildPdfLegacy(context, report2);
        }
    }

    public static void generatePdf(Context context, Handler mHandler, Report2 report2, boolean share){
        // Returns at once. Each call starts a new thread running PdfPrintTask with the handler,
        // report and share flag; no pool or queue limits concurrent runs.
        new Thread(new PdfPrintTask(context, mHandler, report2, share)).start();
    }

    public static void generateSummary(Context context, Handler mHandler, ArrayList<Report2> report2, final String mFromDate, final String mToDate, final int mFilterSeriesID){
        // Only the handler, context and list reach CsvExportTask, which runs on its own new
        // thread.
        new Thread(new CsvExportTask(mHandler, context, report2)).start();
    }

    /**
     * Método que permite compartir un report2 enviado por e-mail
     * @param context : Contexto padre
     * @param reportPdf : Reporte en formato PDF
     * @param report : Report con los datos de la venta
     */
    public static void shareReport(Context context, String reportPdf, Report2 report){
        //Obtenemos la info de la empresa
        CompanyInfo companyInfo = MainActivity.posApp.getDataManager().getEnterpriseTable().getItems().get(0);
        // The customer id is stored as a string and parsed here, so a non-numeric id throws
        // NumberFormatException out of this method. The report type record supplies both the
        // subject name and the id used in the reference.
        ShopInfo shopInfo = MainActivity.posApp.getDataManager().getCustomerTable().findByKey(Long.parseLong(report.getIdCustomer()));
        Report report_booklocket = MainActivity.posApp.getDataManager().getReptypeTable().findByKey(report.getIdReportTypeAsInt());
        MainActivity.posApp.getDataManager().getPaymentMethodTable().findByKey(report.getIdPaymentMethodAsInt());
        // Builds the same reference string that the invoice renderers use as the PDF file name:
        // the report type id padded to 4 places, then the document number padded to 9.
        String reportUniqueId = MoneyFormat.padLeftWithZeros(4,report_booklocket.getId()) + MoneyFormat.padLeftWithZeros(9,report.getNumber());
        File fileToSend = new File(reportPdf);
        // The customer may have been deleted
        String adr = shopInfo != null ? shopInfo.getEmails() : "";
        // The company's own emails are put in CC, so the sender gets a copy.
        String cc = companyInfo.getEmails();


        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        // A text/plain type lets any share target that accepts text show up in the chooser, not
        // only mail clients.
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{adr});
        emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[]{cc});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, companyInfo.getDescription() + ": " + report_booklocket.getName() + "# " + reportUniqueId);
        // The body text comes from a stored preference, so it is the same for every report.
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, PosPrefs.getTembodyKey(context));

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            Uri newattach = androidx.core.content.FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".vista.GenFileProvider", fileToSend);
            emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, newattach);
        }else{
            // On older releases a plain file URI is accepted by receiving apps.
            emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(fileToSend));
        }

        // The chooser forces the picker even when a default app exists. If no activity can handle
        // the intent, a toast is shown instead of crashing.
        try {
            context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.message_email_sending)));
        } catch (ActivityNotFoundException ex) {
            CommonUtils.showToast(context, R.string.message_email_not_send);
        }
    }

    /**
     * PdfBox version of the summary. The page count is ceil(size / 36): 80 reports give 80/36 =
     * 2.22, so 3 pages. An empty list gives zero pages, so the loop is skipped and the save runs
     * on a document with no pages.
     */
    public static String generateSummaryLegacy(Context context, ArrayList<Report2> list, final String mFromDate, final String mToDate, final int mFilterSeriesID){

        //Obtenemos la info de la empresa
        CompanyInfo companyInfo = MainActivity.posApp.getDataManager().getEnterpriseTable().getItems().get(0);
        // drawSummaryPage prints this record's name in every header. A missing record therefore
        // throws inside the try block below, and the method returns "".
        Report filterseries = MainActivity.posApp.getDataManager().getReptypeTable().findByKey(mFilterSeriesID);

        PDDocument createpdf = new PDDocument();
        PDPage page_in_document_0 = null;
        PDRectangle pagesize_0 = null;
        PDPageContentStream drawpdf_0 = null;
        Bitmap imagesummary = null;

        // The bitmap is four times the PDF page in each direction: 595 x 4 = 2380 and 842 x 4 =
        // 3368. DISCREPANCY_RATIO = 4 scales all layout constants so the image matches the layout
        // drawn directly at ratio 1.
        int GENERATED_PAGE_WIDTH  = 2380;
        int GENERATED_PAGE_HEIGHT = 3368;
        int DISCREPANCY_RATIO = 4;

        int linesPerPage = 36;
        int fullpages = list.size();
        // Totals accumulate over all pages
        double[] amounts = {0.0,0.0,0.0};
        double fullpagesd = (double) fullpages;
        double linesperpaded = (double) linesPerPage;
        double nrpagesd = fullpagesd / linesperpaded;
        int pages = (int) Math.ceil(nrpagesd);

        try {
            String pdffile = "";

            for (int n = 0; n < pages; n++) {
                // 595.27563 x 841.8898 points is A4 (210 x 297 mm at 72 points per inch). Every
                // page is added to the document before it is drawn.
                page_in_document_0 = new PDPage(new PDRectangle(595.27563F, 841.8898F));
                createpdf.addPage(page_in_document_0);
                pagesize_0 = page_in_document_0.getMediaBox();

                // Initialize canvas
                drawpdf_0 = new PDPageContentStream(createpdf, page_in_document_0);
                // A new ARGB_8888 bitmap is made per page: 2380 x 3368 x 4 bytes = 32,063,360
                // bytes, about 32 MB each.
                imagesummary = Bitmap.createBitmap(GENERATED_PAGE_WIDTH, GENERATED_PAGE_HEIGHT, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(imagesummary);

                // The start row is n x 36, so page index 1 begins with list element 36.
                // drawSummaryPage advances only its own copy of the row index.
                drawSummaryPage(context, list, GENERATED_PAGE_WIDTH, GENERATED_PAGE_HEIGHT, companyInfo, filterseries, linesPerPage, n * linesPerPage, canvas, n, DISCREPANCY_RATIO, mFromDate, mToDate, amounts);

                // LosslessFactory encodes the bitmap without lossy compression. It is stretched
                // from the origin to the full media box, so 2380 pixels map onto 595 points.
                drawpdf_0.drawImage(LosslessFactory.createFromImage(createpdf, imagesummary), 0.0F, 0.0F, pagesize_0.getWidth(), pagesize_0.getHeight());

                drawpdf_0.close();

            }
            // The file name joins the localized summary label with a compact timestamp from
            // DateUtils, inside the app's PDF directory.
            pdffile = StoragePaths.getPdfDir(context) + File.separator + context.getString(R.string.label_summary) + "_" + DateUtils.getNowCompact() + ".pdf";

            String fullpath = pdffile;
            createpdf.save(fullpath);

            return fullpath;
        } catch (Exception exE) {
            // Any failure during drawing or saving is only logged. Control then falls to the final
            // return "", so callers must treat an empty string as failure.
            exE.printStackTrace();
        } finally {
            try {
                // The document is closed on success and on failure alike. An exception raised
                // while closing is ignored.
                createpdf.close();
            } catch (Exception exIO) {
            }
        }
        return "";
    }

    public static void startSummaryPdfTask(Context context, Handler mHandler, ArrayList<Report2> list, final String mFromDate, final String mToDate, final int mFilterSeriesID) {
        // Returns at once. PdfShareTask gets the full summary inputs (list, date range and series
        // id) on a new thread.
        new Thread(new PdfShareTask(context, mHandler, list, mFromDate, mToDate, mFilterSeriesID)).start();
    }

    public static void startInvoicePdfTask(Context context, Handler mHandler, Report2 list, boolean share) {
        // Starts PdfTask for a single invoice on a new thread. The share flag is passed through
        // unchanged.
        new Thread(new PdfTask(mHandler, context, list, share)).start();
    }

    public static void startInvoiceExportTask(Context context, Handler mHandler, Report2 report2) {
        // Starts PdfSaveTask for a single report on a new thread.
        new Thread(new PdfSaveTask(mHandler, context, report2)).start();
    }

    public static void startSummaryTask(Context context, Handler mHandler, ArrayList<Report2> list) {
        // Starts ZipReportTask with the list of reports on a new thread.
        new Thread(new ZipReportTask(context, list, mHandler)).start();
    }

    /* --------------------------------- SUMMARIES ---------------------------------- */

    /*
     * VISUAL Y PDF SUMMARY IMPLEMENTATION
     */
    private static void drawSummaryPage(Context pcontext,
        ArrayList<Report2> tlist,
        int width,
        int height,
        CompanyInfo pcompanyInfo,
        Report pfilterseries,
        int TICKET_NR_LINES,
        int irow,
        Canvas canvas,
        int n,
        int jdiscrepancyRatio,
        final String mFromDate,
        final String mToDate,
        double[] grandAmounts) {

        /*
         * BOUNDARY ----------------------
         */
        // Page
        int marginLeft = 28 * jdiscrepancyRatio;
        // Draws one summary page onto the canvas: a header, a table of up to TICKET_NR_LINES rows
        // starting at list index irow, the grid lines, and a footer with running totals. Every
        // size is a base value times jdiscrepancyRatio, so ratio 1 fits a 595x842 canvas and ratio
        // 4 fits the 2380x3368 bitmap. The margins are 28 units on the left and 23 units at the
        // top.
        int marginTop = 23 * jdiscrepancyRatio;
        // The top margin is reused as the right margin. At ratio 1 the width is 595 - 28 - 23 =
        // 544.
        int areaWidth = width - marginLeft - marginTop;
        // The usable height is split into eight equal sections: one for the header, six for the
        // table and one for the footer. At ratio 1 that is (842 - 46) / 8 = 99 units per section
        // (integer division), so the table is 594 units tall.
        int sectionHeight = (height - marginTop - marginTop) / 8;
        int [] colorborders = {85, 85, 221};
        int [] colorgrey = {210, 210, 250};
        int [] fontColor = {0, 0, 0};

        // numero de entradas:
        int pageSize = tlist.size();
        double pagesizedouble = (double) pageSize;
        double linesperpageued = (double) TICKET_NR_LINES;
        double pagesFltTick = pagesizedouble / linesperpageued;
        // The page total is recomputed from the whole list, the same way the callers compute it,
        // so "Page 1/3" agrees with the number of pages actually drawn.
        int numpages = (int) Math.ceil(pagesFltTick);

        PrintArea printarea0 = new PrintArea(marginLeft, marginTop, areaWidth, sectionHeight);
        // The table area starts right below the header. The footer area starts below the table.
        PrintArea printarea1 = new PrintArea(marginLeft, printarea0.getHeight() + printarea0.getY(), areaWidth, sectionHeight * 6);
        PrintArea printarea2 = new PrintArea(marginLeft, printarea0.getHeight() + printarea1.getHeight() + printarea0.getY(), areaWidth, sectionHeight);

        PrintArea LogoArea = new PrintArea(printarea0);
        LogoArea.setWidth((LogoArea.getWidth() / 2) - 100 * jdiscrepancyRatio);
        LogoArea.setHeight((LogoArea.getHeight() / 2));
        LogoArea.setY((LogoArea.getY()));
        LogoArea.setX(LogoArea.getX() + ((printarea0.getWidth() / 2) +  100 * jdiscrepancyRatio));

        int [] padding = {0, 0, 0, 0};

        //
        // HEADER SECTION
        //
        fontColor[0] = 0; fontColor[1] = 0; fontColor[2] = 0;
        padding[0] = 0; padding[1] = 0; padding[2] = 0; padding[3] = 0;
        float scale = jdiscrepancyRatio;
        // The area returned by drawTextBlock becomes the anchor for the next line. Its width is
        // reset to the full header width, so the address and then the zip stack under the company
        // name.
        PrintArea printcompanyInfoName = PrintArea.drawTextBlock(canvas, printarea0, 0, pcompanyInfo.getDescription(), scale * 20.0F, fontColor[0], fontColor[1], fontColor[2], true, -1, 1, padding);
        // padding is one shared array and every block reads it, so it is reset before each draw to
        // the values that block expects.
        padding[0] = 0; padding[1] = 0; padding[2] = 0; padding[3] = 0;
        printcompanyInfoName.setWidth(printarea0.getWidth());
        float headerTextSize = 12.0F * scale;
        PrintArea printcompanyInfoInvoice = PrintArea.drawTextBlock(canvas, printcompanyInfoName, 0, pcompanyInfo.getAddress(), headerTextSize, fontColor[0], fontColor[1], fontColor[2], false, -1, 1, padding);
        padding[0] = 0; padding[1] = 0; padding[2] = 0; padding[3] = 0;
        printcompanyInfoInvoice.setWidth(printarea0.getWidth());
        PrintArea.drawTextBlock(canvas, printcompanyInfoInvoice, 0, pcompanyInfo.getZip(), headerTextSize, fontColor[0], fontColor[1], fontColor[2], false, -1, 1, padding);
        padding[0] = 0; padding[1] = 0; padding[2] = 0; padding[3] = 0;

        // The title line joins upper-cased labels with the from and to dates exactly as the caller
        // formatted them.
        PrintArea.drawTextBlock(canvas, printarea0, 0, pcontext.getResources().getString(R.string.label_sales_summary).toUpperCase() + " " + pcontext.getResources().getString(R.string.label_from).toUpperCase()+" "+ mFromDate + " " + pcontext.getResources().getString(R.string.label_to).toUpperCase()+" "+ mToDate, headerTextSize, fontColor, false, -1, -1, padding);
        padding[0] = 0; padding[1] = 0; padding[2] = 0; padding[3] = 0;

        //Monstrar reports con filtro:
        PrintArea srenaAra = PrintArea.drawTextBlock(canvas, printarea0, 0, pcontext.getResources().getString(R.string.label_page)+" "+(n+1)+"/"+numpages, scale * 16.0F, fontColor, true, 1, 1, padding);
        padding[0] = 0; padding[1] = 0; padding[2] = 0; padding[3] = 0;
        srenaAra.setWidth(printarea0.getWidth());
        // Upper-cases the filter series name. Its record comes from the caller, which looked it up
        // by series id.
        PrintArea.drawTextBlock(canvas, srenaAra, 0, pcontext.getResources().getString(R.string.label_series).toUpperCase()+" "+pfilterseries.getName().toUpperCase() , headerTextSize, fontColor, true, 1, 1, padding);

        // The "generated" line prints mToDate, the end of the range, and not the time the file was
        // written.
        PrintArea.drawTextBlock(canvas, printarea0, 0, pcontext.getResources().getString(R.string.label_generated).toUpperCase() + " "+mToDate , headerTextSize, fontColor, true, 1, -1, padding);
        //
        // BODY SECTION
        //
        int tableCols = 6;
        // Column sizes in elevenths of the table width
        int columnUnit = printarea1.getWidth() / 11;
        int[] tableColumnSizes = new int[tableCols];
        float columnUnitF = columnUnit;
        int wideColumn = (int) (1.5f * columnUnitF);
        tableColumnSizes[0] = wideColumn;
        tableColumnSizes[1] = wideColumn;
        tableColumnSizes[2] = (int) (3.5f * columnUnitF);
        tableColumnSizes[3] = (int) (columnUnitF * 2.0f);
        tableColumnSizes[4] = wideColumn;
        tableColumnSizes[5] = columnUnit;

        // Create example texts
        String[] ltlexamples = {    "REFERENCE", "DATE", "CUSTOMER", "999.99", "999.99", "999.00" };
        // Create column texts
        String[] ltlcolumns = {
            pcontext.getResources().getString(R.string.label_reference).toUpperCase(),
            pcontext.getResources().getString(R.string.label_date).toUpperCase(),
            pcontext.getResources().getString(R.string.label_customer).toUpperCase(),
            pcontext.getResources().getString(R.string.label_taxable).toUpperCase(),
            pcontext.getResources().getString(R.string.label_tax_2).toUpperCase(),
            pcontext.getResources().getString(R.string.label_total).toUpperCase()
        };
        // Alignment codes: the three text columns share one value and the three amount columns
        // share another.
        int[] graviryType1 = {-1, -1, -1, 1, 1, 1};
        // Area para la tabla
        int tableRowHeight = 16 * jdiscrepancyRatio;
        float tableRowTextSize = scale * 8.0F;
        int tableTop = printarea1.getY();
        int gr = 1 * jdiscrepancyRatio;
        int cellMargin = 2 * jdiscrepancyRatio;
        int textMargin = 5 * jdiscrepancyRatio;
        padding[0] = cellMargin; padding[1] = textMargin; padding[2] = cellMargin; padding[3] = textMargin;
        // The first data row starts below a 1-unit gap and the header row.
        int rowsTop = tableTop + gr + tableRowHeight;

        //  AREA BODY: Header --------------------
        // Draw the header box
        PrintArea.drawRect(canvas, new PrintArea(printarea1.getX(), printarea1.getY() + gr, printarea1.getWidth(), tableRowHeight), true, colorborders[0], colorborders[1], colorborders[2]);
        int printareaCurX = printarea1.getX();
        for (int i = 0; i < ltlcolumns.length; i++) {

            PrintArea printHeaderColumn = new PrintArea(printareaCurX, printarea1.getY() + gr, tableColumnSizes[i], tableRowHeight);
            PrintArea.drawTextBlock(canvas, printHeaderColumn, 0, ltlcolumns[i], tableRowTextSize, 255, 255, 255, true, -1, 0, padding);
            printareaCurX += tableColumnSizes[i];
        }

        //ROWS
        padding[0] = cellMargin; padding[1] = cellMargin; padding[2] = cellMargin; padding[3] = cellMargin;
        int printareaCurY = rowsTop;

        // Stops after TICKET_NR_LINES rows or at the end of the list, whichever comes first. On
        // the last page of 80 reports, irow starts at 72 and only 8 rows are drawn.
        for(int i = 0; i < TICKET_NR_LINES && irow < pageSize; i++) {
            final Report2 ticklinlst = tlist.get(irow);
            irow = irow + 1;

            // Draw gray row background
            if (i % 2 == 1) {
                // Odd rows get a light blue-grey fill, giving striped rows. The fill is drawn
                // before the cell text so the text stays on top.
                PrintArea.drawRect(canvas, new PrintArea(printarea1.getX(), printareaCurY, printarea1.getWidth(), tableRowHeight), true, 210, 210, 250);
            }

            printareaCurX = printarea1.getX();

            // Draw row content
            String srefdocumento = MoneyFormat.padLeftWithZeros(4,ticklinlst.getIdReportType()) + MoneyFormat.padLeftWithZeros(9,ticklinlst.getNumber());
            ShopInfo cliente = MainActivity.posApp.getDataManager().getCustomerTable().findByKey(Long.parseLong(ticklinlst.getIdCustomer()));
            if (cliente == null) { cliente = new ShopInfo(); cliente.setName("DELETED CUSTOMER"); }

            // Rellenar info
            ltlexamples[0] = srefdocumento;
            // Keeps only the text before the first space of the stored date, so a trailing time
            // part is dropped.
            ltlexamples[1] = ticklinlst.getCurrentDate().split(" ")[0];
            // Prints "VATID::Name" when a VAT id exists, or just the name when it is empty.
            ltlexamples[2] = (cliente.getVatId().isEmpty() ? "" : (cliente.getVatId() + "::"))+cliente.getName();
            // When the total is exactly zero none of the branches below match. The column keeps
            // this formatted zero and the base counts as 0 in the totals.
            ltlexamples[3] = MoneyFormat.formatQuantity(pcontext, "0.0");
            double dImponible = 0;
            double dCuota = 0;
            double dTotal = 0;
            // The base is shown with the sign of the total. A positive total prints the base as
            // stored. A credit note stored with a positive base is printed with a leading "-" and
            // added as negative. One already stored negative is printed and added as is. Example:
            // total -121 and base 100 print "-100" and add -100.
            if(ticklinlst.getTotalAsDouble() > 0){
                //FACTURA NORMAL
                ltlexamples[3] = MoneyFormat.formatQuantity(pcontext, ticklinlst.getTaxBase());
                dImponible = ticklinlst.getTaxBaseAsDouble();
            } else if(ticklinlst.getTotalAsDouble() < 0 && ticklinlst.getTaxBaseAsDouble() > 0){
                //ABONO SIN SIGNO MENOS
                ltlexamples[3] = "-"+MoneyFormat.formatQuantity(pcontext, ticklinlst.getTaxBase());
                dImponible = ticklinlst.getTaxBaseAsDouble() * (-1);
            } else if(ticklinlst.getTotalAsDouble() < 0 && ticklinlst.getTaxBaseAsDouble() < 0){
                //ABONO CON SIGNO MENOS
                ltlexamples[3] = MoneyFormat.formatQuantity(pcontext, ticklinlst.getTaxBase());
                dImponible = ticklinlst.getTaxBaseAsDouble();
            }

            ltlexamples[4] = MoneyFormat.formatQuantity(pcontext, "0.0");
            // Same sign rule as the base column, applied to the tax amount, so a credit note with
            // a positive stored tax of 21 prints "-21" and adds -21.
            if(ticklinlst.getTotalAsDouble() > 0){
                //FACTURA NORMAL
                ltlexamples[4] = MoneyFormat.formatQuantity(pcontext, ticklinlst.getTax());
                dCuota = ticklinlst.getTaxAsDouble();
            } else if(ticklinlst.getTotalAsDouble() < 0 && ticklinlst.getTaxAsDouble() > 0){
                //ABONO SIN SIGNO MENOS
                ltlexamples[4] = "-"+MoneyFormat.formatQuantity(pcontext, ticklinlst.getTax());
                dCuota = ticklinlst.getTaxAsDouble() * (-1);
            } else if(ticklinlst.getTotalAsDouble() < 0 && ticklinlst.getTaxAsDouble() < 0){
                //ABONO CON SIGNO MENOS
                ltlexamples[4] = MoneyFormat.formatQuantity(pcontext, ticklinlst.getTax());
                dCuota = ticklinlst.getTaxAsDouble();
            }

            // The row total is base plus tax. When that sum is within 1 of the stored total, the
            // stored value is used so that rounding in the parts does not show. Example: 100 + 21
            // = 121 against a stored 121.004 prints 121.004. Against a stored 150, the difference
            // is 29 and 121 is kept.
            dTotal = dImponible + dCuota;
            if(Math.abs(dTotal - ticklinlst.getTotalAsDouble()) < 1){
                dTotal = ticklinlst.getTotalAsDouble();
            }

            ltlexamples[5] = MoneyFormat.formatQuantity(pcontext, String.valueOf(dTotal));

            //ACUMULAR:
            try{
                // Adds into the caller's array, so these sums carry over to the next page's
                // footer.
                grandAmounts[0] += dImponible;
                grandAmounts[1] += dCuota;
                grandAmounts[2] += dTotal;
            }catch(Exception e){}
            //
            for (int j = 0; j < ltlexamples.length; j++) {
                String windredit = ltlexamples[j];
                PrintArea printColumn = new PrintArea(printareaCurX, printareaCurY, tableColumnSizes[j], tableRowHeight);
                PrintArea.drawTextBlock(canvas, printColumn, 0, windredit, tableRowTextSize, 0, 0, 0, false, graviryType1[j], -1, padding);
                printareaCurX += tableColumnSizes[j];
            }
            //ir descendiendo
            printareaCurY = rowsTop + (i + 1) * tableRowHeight;
        }
        //end fill
        PrintArea printitemkey = new PrintArea(printarea1.getX(), printarea1.getY() + gr + tableRowHeight, printarea2.getWidth(), printarea1.getHeight() - gr - tableRowHeight);

        PrintArea.drawRect(canvas, printitemkey, false, colorborders[0], colorborders[1], colorborders[2]);
        printareaCurX = printarea1.getX();
        // Draws 5 vertical separators, one after each column except the last, each 1 unit wide at
        // the running column edge.
        for(int i = 0; i < ltlcolumns.length-1; i++) {
            printareaCurX += tableColumnSizes[i];
            PrintArea.drawRect(canvas, new PrintArea(printareaCurX, printarea1.getY() + gr + tableRowHeight, gr, printarea1.getHeight() - gr - tableRowHeight), true, colorborders[0], colorborders[1], colorborders[2]);
        }

        //
        // FOOTER
        //
        padding[0] = 0; padding[1] = 0; padding[2] = 0; padding[3] = 0;
        fontColor[0] = 0; fontColor[1] = 0; fontColor[2] = 0;

        String goperator;
        goperator = pcontext.getResources().getString(R.string.label_accumulated);

        DecimalFormat df = new DecimalFormat("0.00");
        df.setMaximumFractionDigits(2);
        // Running totals for base, tax and total, as accumulated up to and including this page.
        String[] graunvals = {
            MoneyFormat.formatQuantity(pcontext, String.valueOf(grandAmounts[0])),
            MoneyFormat.formatQuantity(pcontext, String.valueOf(grandAmounts[1])),
            MoneyFormat.formatQuantity(pcontext, String.valueOf(grandAmounts[2])),
        };
        int m = 0;
        int printareaCurXZZ = printarea1.getX();
        // The three totals sit under the last three columns (i = 3, 4, 5), with m counting 0 to 2.
        // The "accumulated" label sits in column 2, the customer column, so it reads just left of
        // the figures.
        for(int i = 0; i < ltlcolumns.length; i++) {
            if(i >= (ltlcolumns.length-3)){
                PrintArea printHeaderColumn = new PrintArea(printareaCurXZZ, printarea2.getY(), tableColumnSizes[i], tableRowHeight);
                PrintArea.drawTextBlock(canvas, printHeaderColumn, 0, graunvals[m], tableRowTextSize, 0, 0, 0, false, graviryType1[i], 1, padding);
                m = m + 1;
            } else if(i == (ltlcolumns.length-4)){
                PrintArea printHeaderColumn = new PrintArea(printareaCurXZZ, printarea2.getY(), tableColumnSizes[i], tableRowHeight);
                PrintArea.drawTextBlock(canvas, printHeaderColumn, 0, goperator, tableRowTextSize, 0, 0, 0, true, 1, 1, padding);
            }
            printareaCurXZZ += tableColumnSizes[i];
        }

        // A constant credit line drawn in small table text inside the footer area.
        padding[0] = 0; padding[1] = 0; padding[2] = 5; padding[3] = 0;
        PrintArea.drawTextBlock(canvas, printarea2, 0, "Empowered by www.posvendor.example", tableRowTextSize, fontColor, false, -1, -1, padding);
    }

    /**
     * KitKat version of the summary. The annotation only stops lint warnings, so callers must
     * check the API level themselves. It draws each page straight onto the page canvas at ratio 1,
     * with no bitmap in between. The page count is ceil(size / 36), as in the legacy path.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String buildPdfDocument(Context context, ArrayList<Report2> list, final String mFromDate, final String mToDate, final int mFilterSeriesID) {

        //Obtenemos la info de la empresa
        CompanyInfo companyInfo = MainActivity.posApp.getDataManager().getEnterpriseTable().getItems().get(0);
        Report filterseries = MainActivity.posApp.getDataManager().getReptypeTable().findByKey(mFilterSeriesID);

        android.graphics.pdf.PdfDocument pdffunktionshit = new android.graphics.pdf.PdfDocument();
        PdfDocument.Page page_in_document_0 = null;

        int DISCREPANCY_RATIO = 1;

        int linesPerPage = 36;
        int fullpages = list.size();
        // Totals accumulate over all pages
        double[] amounts = {0.0,0.0,0.0};
        double fullpagesd = (double) fullpages;
        double linesperpaded = (double) linesPerPage;
        double nrpagesd = fullpagesd / linesperpaded;
        int pages = (int) Math.ceil(nrpagesd);

        try {
            String pdffile = "";

            for (int n = 0; n < pages; n++) {
                // The third builder argument is the page number. Each started page must be
                // finished before the next startPage call, or PdfDocument throws
                // IllegalStateException.
                page_in_document_0 = pdffunktionshit.startPage(new android.graphics.pdf.PdfDocument.PageInfo.Builder(595, 842, n).create());

                // The page canvas measures 595x842 points, the same values passed as width and
                // height. Row offset and totals array work as in the legacy summary.
                drawSummaryPage(context, list, 595, 842, companyInfo, filterseries, linesPerPage, n * linesPerPage, page_in_document_0.getCanvas(), n, DISCREPANCY_RATIO, mFromDate, mToDate, amounts);

                pdffunktionshit.finishPage(page_in_document_0);
            }
            pdffile = StoragePaths.getPdfDir(context) + File.separator + context.getString(R.string.label_summary) + "_" + DateUtils.getNowCompact() + ".pdf";

            File pdf_file = new File(pdffile);
            // writeTo serialises every finished page into the new file in the app's PDF directory.
            pdffunktionshit.writeTo(new FileOutputStream(pdf_file));

            String fullpath = pdffile;

            pdffunktionshit.close();
            return fullpath;
        } catch (Exception exE) { exE.printStackTrace(); } finally { try { pdffunktionshit.close(); } catch (Exception exIO) { }
        }
        // Reached only after an exception, so the empty string means no file was produced.
        return "";
    }

    /**
     * KitKat version of the invoice. It loads the customer, the item lines (through the report
     * item DAO into an ArticleGroupList), the report type and the payment method. The debug logs
     * record whether the last two lookups came back empty. The reference uses the report type id,
     * so a missing report type throws at this line, before the try block, and the exception
     * reaches the caller.
     */
    public static String buildPdfDocument(Context context, Report2 invoice) {

        CompanyInfo companyInfo = MainActivity.posApp.getDataManager().getEnterpriseTable().getItems().get(0);
        ShopInfo cliente = MainActivity.posApp.getDataManager().getCustomerTable().findByKey(Long.parseLong(invoice.getIdCustomer()));
        if (cliente == null) { cliente = new ShopInfo(); cliente.setName("DELETED CUSTOMER"); }
        ArticleGroupList items = new ArticleGroupList();
        MainActivity.posApp.getDataManager().getRepItemDao().loadItems(invoice.getId(), items);
        CommonUtils.logDebug("ITEMS: " +String.valueOf(items.getItems().size()));
        Report doc = MainActivity.posApp.getDataManager().getReptypeTable().findByKey(invoice.getIdReportTypeAsInt());
        PaymentMethod metodopago = MainActivity.posApp.getDataManager().getPaymentMethodTable().findByKey(invoice.getIdPaymentMethodAsInt());
        CommonUtils.logDebug("REPTYPE: " +String.valueOf(doc == null));
        CommonUtils.logDebug("PAYMETH: " +String.valueOf(metodopago == null));
        String ref_doc = MoneyFormat.padLeftWithZeros(4,doc.getId()) + MoneyFormat.padLeftWithZeros(9, invoice.getNumber());
        // create a new document
        PdfDocument document = new PdfDocument();

        try {
            Bitmap companyLogo = null;
            final Category2 companyLogoCtg;
            // A logo is looked up only when the logo id is non-empty and greater than zero. A
            // non-numeric id throws here and falls to the outer catch, which returns "".
            if(!companyInfo.getLogoId().isEmpty() && (Long.parseLong(companyInfo.getLogoId()) > 0)){
                companyLogoCtg = MainActivity.posApp.getDataManager().getImgFileTable().findByKey(Long.parseLong(companyInfo.getLogoId()));
            }else{ companyLogoCtg = null; }

            int jdiscrepancyRatio = 1;
            // 25 item lines per page: 60 items give ceil(2.4) = 3 pages. An invoice with no items
            // gives zero pages, so nothing is drawn before the write.
            int TICKET_NR_LINES = 25;

            int counter = items.getItems().size();
            double fnumber = (double )counter;
            double adsbty = (double) TICKET_NR_LINES;
            double rp = fnumber / adsbty;
            int pages = (int) Math.ceil(rp);

            //logo company
            if(companyLogoCtg != null){
                try{
                    if(! companyLogoCtg.getFileName().isEmpty()){
                        // The logo file is read from the image directory, with ".png" in the
                        // stored name replaced by ".jpg". A missing file leaves the logo null. A
                        // decode failure is caught right here, so the invoice is still rendered
                        // without a logo.
                        final File companyLogoF = new File(StoragePaths.getImgDir(context) + "/" + companyLogoCtg.getFileName().replace(".png", ".jpg"));
                        if( companyLogoF.exists()) {
                            companyLogo = BitmapFactory.decodeStream(new FileInputStream(companyLogoF));
                        }
                    }
                }catch (Exception e) {
                    CommonUtils.logDebug("PETO EN PDF!!");
                    e.printStackTrace();
                }
            }

            for (int n = 0; n < pages; n++){
                PdfDocument.Page page_in_document_0 = document.startPage(new PdfDocument.PageInfo.Builder(595, 842, n).create());
                // Item rows start at n x 25. The logo bitmap and the other records are shared by
                // every page.
                drawInvoicePage(context, invoice, 595, 842, companyInfo, cliente, doc, metodopago, items, TICKET_NR_LINES , n * TICKET_NR_LINES, ref_doc, page_in_document_0.getCanvas(), companyLogo, n, jdiscrepancyRatio);
                document.finishPage(page_in_document_0);
            }

            // The file is named after the reference, so rendering the same invoice again writes to
            // the same path.
            String pdf_path = ReportPaths.getPdfPath(context, ref_doc+".pdf");
            File pdf_file = new File(pdf_path);

            // write the document content
            document.writeTo(new FileOutputStream(pdf_file));

            String fullpath = pdf_path;
            document.close();

            return fullpath;
        } catch (Exception exE) {
            CommonUtils.logDebug("PETO EN PDF2!!");
            CommonUtils.logDebug(exE.toString());
            exE.printStackTrace();
        } finally {
            try {
                document.close();
            } catch (Exception exIO) {
                CommonUtils.logDebug(exIO.toString());
                exIO.printStackTrace();
            }
        }
        return "";
    }

    /**
     * PdfBox version of the invoice. The data loading and logo handling match the KitKat version.
     * Each page is drawn at ratio 4 onto a 2380x3368 bitmap, which is then stretched over an A4
     * page.
     */
    public static String buildPdfLegacy(Context context, Report2 invoice) {

        CompanyInfo companyInfo = MainActivity.posApp.getDataManager().getEnterpriseTable().getItems().get(0);
        ShopInfo cliente = MainActivity.posApp.getDataManager().getCustomerTable().findByKey(Long.parseLong(invoice.getIdCustomer()));
        if (cliente == null) { cliente = new ShopInfo(); cliente.setName("DELETED CUSTOMER"); }
        ArticleGroupList items = new ArticleGroupList();
        MainActivity.posApp.getDataManager().getRepItemDao().loadItems(invoice.getId(), items);
        Report doc = MainActivity.posApp.getDataManager().getReptypeTable().findByKey(invoice.getIdReportTypeAsInt());
        PaymentMethod metodopago = MainActivity.posApp.getDataManager().getPaymentMethodTable().findByKey(invoice.getIdPaymentMethodAsInt());
        // As in the KitKat version, this runs before the try block, so a missing report type
        // throws to the caller and the method does not return "".
        String ref_doc = MoneyFormat.padLeftWithZeros(4,doc.getId()) + MoneyFormat.padLeftWithZeros(9, invoice.getNumber());
        PDDocument createpdf = new PDDocument();

        try {
            Bitmap companyLogo = null;
            final Category2 companyLogoCtg;
            if(!companyInfo.getLogoId().isEmpty() && (Long.parseLong(companyInfo.getLogoId()) > 0)){
                companyLogoCtg = MainActivity.posApp.getDataManager().getImgFileTable().findByKey(Long.parseLong(companyInfo.getLogoId()));
            }else{ companyLogoCtg = null; }

            int GENERATED_PAGE_WIDTH  = 2380;
            int GENERATED_PAGE_HEIGHT = 3368;
            int jdiscrepancyRatio = 4;
            int TICKET_NR_LINES = 25;

            int counter = items.getItems().size();
            double fnumber = (double )counter;
            double adsbty = (double) TICKET_NR_LINES;
            double rp = fnumber / adsbty;
            // Same page count as the KitKat path: ceil(items / 25).
            int pages = (int) Math.ceil(rp);

            //logo company
            if(companyLogoCtg != null){
                try{
                    if(! companyLogoCtg.getFileName().isEmpty()){
                        final File companyLogoF = new File(StoragePaths.getImgDir(context) + "/" + companyLogoCtg.getFileName().replace(".png", ".jpg"));
                        if( companyLogoF.exists()) {
                            companyLogo = BitmapFactory.decodeStream(new FileInputStream(companyLogoF));
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            for (int n = 0; n < pages; n++){
                PDPage page_in_document_0 = new PDPage(new PDRectangle(595.27563F, 841.8898F));
                createpdf.addPage(page_in_document_0);
                PDRectangle pagesize_0 = page_in_document_0.getMediaBox();
                PDPageContentStream drawpdf_0 = new PDPageContentStream(createpdf, page_in_document_0);
                // A new bitmap of about 32 MB is made for each page, as in the summary. It becomes
                // an image through LosslessFactory and is stretched over the full page.
                Bitmap imagepage = Bitmap.createBitmap(GENERATED_PAGE_WIDTH, GENERATED_PAGE_HEIGHT, Bitmap.Config.ARGB_8888);
                drawInvoicePage(context, invoice, GENERATED_PAGE_WIDTH, GENERATED_PAGE_HEIGHT, companyInfo, cliente, doc, metodopago, items, TICKET_NR_LINES, n * TICKET_NR_LINES, ref_doc, new Canvas(imagepage), companyLogo, n, jdiscrepancyRatio);
                drawpdf_0.drawImage(LosslessFactory.createFromImage(createpdf, imagepage), 0.0F, 0.0F, pagesize_0.getWidth(), pagesize_0.getHeight());
                drawpdf_0.close();
            }

            String pdf_path = ReportPaths.getPdfPath(context, ref_doc+".pdf");
            // PdfBox writes every added page to the path built from the reference. The finally
            // block then closes the document.
            createpdf.save(pdf_path);

            return pdf_path;
        } catch (Exception exE) {
            exE.printStackTrace();
        } finally {
            try {
                createpdf.close();
            } catch (Exception exIO) {
            }
        }
        return "";
    }

    //****************************************************************************
    //                          DIGITAL DESIGN METHODS
    //****************************************************************************
    /*
     * PDF INVOICE IMPLEMENTATION -------------------
     */
    private static void drawInvoicePage(
        Context pcontext,
        Report2 invoice,
        int width,
        int height,
        CompanyInfo pcompanyInfo,
        ShopInfo cliente,
        Report doc,
        PaymentMethod metodopago,
        ArticleGroupList items,
        int TICKET_NR_LINES,
        int irow,
        String reference,
        Canvas canvas,
        Bitmap slorage,
        int n,
        int jdiscrepancyRatio) {

        /*
         * BOUNDARY ----------------------
         */
        // Page
        int marginLeft = 28 * jdiscrepancyRatio;
        // Draws one invoice page. The header holds the logo, company block, document title, date,
        // barcode, page box and customer box. The table holds up to TICKET_NR_LINES item rows
        // starting at irow. The footer holds the total, payment state, payment method, taxable
        // base, tax, comments, optional signature and company lines. Sizes are base units times
        // jdiscrepancyRatio; the margins are 28 units left and 23 units top.
        int marginTop = 23 * jdiscrepancyRatio;
        int areaWidth = width - marginLeft - marginTop;
        // Split into six sections: one for the header, four for the table and one for the footer.
        // At ratio 1 that is (842 - 46) / 6 = 132 units each, so the table is 528 units tall.
        int sectionHeight = (height - marginTop - marginTop) / 6;
        int [] colorborders = {85, 85, 221};
        int [] colorgrey = {210, 210, 250};
        int [] colorblack = {0, 0, 0};

        // numero de entradas:
        int pageSize = items.getItems().size();
        double pagesizedouble = (double) pageSize;
        double linesperpageued = (double) TICKET_NR_LINES;
        double pagesFltTick = pagesizedouble / linesperpageued;
        // The page total comes from the full item list, so page n prints "n+1/total".
        int numpages = (int) Math.ceil(pagesFltTick);

        PrintArea printarea0 = new PrintArea(marginLeft, marginTop, areaWidth, sectionHeight);
        PrintArea printarea1 = new PrintArea(marginLeft, printarea0.getHeight() + printarea0.getY(), areaWidth, sectionHeight * 4);
        PrintArea printarea2 = new PrintArea(marginLeft, printarea0.getHeight() + printarea1.getHeight() + printarea0.getY(), areaWidth, sectionHeight);

        // The logo box is the upper right of the header. At ratio 1 its width is 544/2 - 100 =
        // 172, its height 66 and its x is 28 + 272 + 100 = 400, so its right edge meets the
        // content edge at 572.
        PrintArea LogoArea = new PrintArea(printarea0);
        LogoArea.setWidth((LogoArea.getWidth() / 2) - 100 * jdiscrepancyRatio);
        LogoArea.setHeight((LogoArea.getHeight() / 2));
        LogoArea.setY((LogoArea.getY()));
        LogoArea.setX(LogoArea.getX() + ((printarea0.getWidth() / 2) +  100 * jdiscrepancyRatio));

        //
        // HEADER SECTION
        //
        // LOGO COMPANY
        int [] imagePadding = {0, 0, 0, 0};
        if (slorage != null) {
            // The bitmap is scaled into the logo box. The caller decoded it once and reuses it on
            // every page.
            PrintArea.drawScaledBitmap(canvas, slorage, LogoArea, 0, 0, imagePadding, slorage.getWidth(), slorage.getHeight(), true);
        }

        int [] padding = {2, 0, 2, 5};
        float scale = jdiscrepancyRatio;
        float titleTextSize = scale * 14.0F;
        // The company name gets the upper-left box, 272 + 100 = 372 units wide at ratio 1, which
        // is exactly the space left of the logo. The returned area anchors the address block below
        // it.
        PrintArea printcompanyInfoName = PrintArea.drawTextBlock(canvas, new PrintArea(printarea0.getX(), printarea0.getY(), printarea0.getWidth() / 2 + 100 * jdiscrepancyRatio, printarea0.getHeight() / 2), 0, pcompanyInfo.getDescription(), titleTextSize, 0, 0, 0, true, -1, 1, padding);
        int textMargin = 5 * jdiscrepancyRatio;
        padding[0] = textMargin; padding[1] = 0;
        String city_cust_inf;
        // The city is stored by name; an empty one leaves the line starting with ": ".
        if (!pcompanyInfo.getCity().isEmpty()){
        	city_cust_inf = pcompanyInfo.getCity();
        } else {
        	city_cust_inf = "";
        }
        float smallTextSize = 8.0F * scale;
        // One text block with line breaks: city and address, then zip and province, then phones
        // and emails, then the website.
        PrintArea.drawTextBlock(canvas, printcompanyInfoName, 0, city_cust_inf+": "+pcompanyInfo.getAddress() + " \n"+pcompanyInfo.getZip() + " - "+
                pcompanyInfo.getProvince()+" \n"+pcompanyInfo.getPhones() + " - "+pcompanyInfo.getEmails() + " \n"+pcompanyInfo.getWebsite(), smallTextSize, 0, 0, 0, false, -1, 1, padding);
        //
        int lineWidth = 1 * jdiscrepancyRatio;
        // A 1-unit rule across the header at half its height separates the company part from the
        // document and customer parts.
        PrintArea.drawRect(canvas, new PrintArea(printarea0.getX(), printarea0.getY() + printarea0.getHeight() / 2 , printarea0.getWidth(), lineWidth), true, colorborders[0], colorborders[1], colorborders[2]);

        // Print company invoice on the left
        padding[0] = textMargin; padding[1] = 0;
        // The lower-left quarter of the header holds the document title, the date and the barcode,
        // stacked top to bottom.
        PrintArea printcompanyInvoice = new PrintArea(printarea0.getX(), printarea0.getY() + printarea0.getHeight() / 2, printarea0.getWidth()/2, printarea0.getHeight() / 2);
        float headerTextSize = 12.0F * scale;
        PrintArea.drawTextBlock(canvas, printcompanyInvoice, 0, String.format(doc.getName() + ": %s", reference), headerTextSize, 0, 0, 0, true, -1, 1, padding);
        // Moves down by the title font size in units, 12 at ratio 1 or 48 at ratio 4, so the date
        // sits right under the title.
        printcompanyInvoice.setY(printcompanyInvoice.getY() + (int) headerTextSize);
        float textSize = 10.0F * scale;
        PrintArea.drawTextBlock(canvas, printcompanyInvoice, 0, invoice.getCurrentDate(), textSize, 0, 0, 0, false, -1, 1, padding);
        //remove padding
        padding[0] = 0; padding[1] = 0; padding[2] = 0; padding[3] = 0;

        // Reference barcode below the date
        printcompanyInvoice.setY(printcompanyInvoice.getY() + jdiscrepancyRatio * 17);
        // The barcode is rendered at header/8/ratio base units tall and then enlarged by the
        // ratio. At ratio 1, 132/8 = 16. At ratio 4, 530/8/4 = 16, scaled to 64, so both paths get
        // the same proportions.
        printcompanyInvoice.setHeight(printarea0.getHeight() / 8);
        Bitmap bitmap = BitmapRenderer.renderBarcode(reference, printarea0.getHeight() / 8 / jdiscrepancyRatio);
        PrintArea.drawScaledBitmap(canvas, Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()*jdiscrepancyRatio,bitmap.getHeight()*jdiscrepancyRatio,false), printcompanyInvoice, -1, -1, padding, bitmap.getWidth(), bitmap.getHeight(), false);

        // PAGE DETAILS
        int glocal = 20 * jdiscrepancyRatio;
        int pageBoxWidth = 100 * jdiscrepancyRatio;
        // The page box is 100 x 20 units with a grey fill, placed at the bottom-left corner of the
        // header.
        PrintArea.drawRect(canvas, new PrintArea(printarea0.getX(), printarea0.getY() + printarea0.getHeight() - glocal, pageBoxWidth, glocal), true, colorgrey[0], colorgrey[1], colorgrey[2]);
        int cellMargin = 2 * jdiscrepancyRatio;
        padding[0] = cellMargin; padding[1] = textMargin;
        PrintArea.drawTextBlock(canvas, new PrintArea(printarea0.getX(), printarea0.getY() + printarea0.getHeight() - glocal, pageBoxWidth, glocal), 0, pcontext.getResources().getString(R.string.label_page)+String.format(" %d/%d", n + 1, numpages), headerTextSize, colorblack[0], colorblack[1], colorblack[2], true, -1, 0, padding);

        // RIGHT PRINT CUSTOMER
        PrintArea printuserboard = new PrintArea(printarea0.getX() + (printarea0.getWidth()/2), printarea0.getY() + printarea0.getHeight() / 2 + 1, printarea0.getWidth() / 2, printarea0.getHeight() / 2 - 1);
        PrintArea.drawRect(canvas, new PrintArea(printuserboard), true, colorgrey[0], colorgrey[1], colorgrey[2]);
        padding[0] = textMargin;
        // The customer number is padded to 6 places. The returned area anchors the detail lines
        // below.
        PrintArea printcustomerInfoName = PrintArea.drawTextBlock(canvas, printuserboard, 0, pcontext.getResources().getString(R.string.label_customer) + " " + MoneyFormat.padLeftWithZeros(6, cliente.getId()), headerTextSize, colorblack[0], colorblack[1], colorblack[2], true, -1, 1, padding);
        //Print customer info
        padding[0] = textMargin; padding[1] = 6*jdiscrepancyRatio;
        // Trims the anchor height by the text margin so the details fit inside the grey box.
        printcustomerInfoName.setHeight(printcustomerInfoName.getHeight() - textMargin);
        String city_cust_inf_cust;
        if (!cliente.getCity().isEmpty()){
        	city_cust_inf_cust = cliente.getCity();
        } else {
        	city_cust_inf_cust = "";
        }
        // When the city is empty, the second line starts with ": ", as in the company block.
        PrintArea.drawTextBlock(canvas, printcustomerInfoName, 0, cliente.getName() + " \n"+city_cust_inf_cust+": "+cliente.getVatId() + " - "+
                cliente.getAddress()+" \n"+cliente.getPostalCode() + " - "+cliente.getProvince() + " \n"+cliente.getPhones() + " - "+cliente.getEmails(), smallTextSize, colorblack[0], colorblack[1], colorblack[2], false, -1, 1, padding);

        //  Draw table header area
        PrintArea.drawRect(canvas, new PrintArea(printarea1.getX(), printarea1.getY(), printarea1.getWidth(), (int) (16.0F * scale)), true, colorborders[0], colorborders[1], colorborders[2]);
        int tableCols = 7;
        // Column sizes in elevenths of the table width
        int columnUnit = printarea1.getWidth() / 11;
        int[] tableColumnSizes = new int[tableCols];
        tableColumnSizes[0] = columnUnit;
        float columnUnitF = columnUnit;
        tableColumnSizes[1] = (int) (4.5f * columnUnitF);
        tableColumnSizes[2] = columnUnit;
        tableColumnSizes[3] = (int) (columnUnitF * 1.5f);
        tableColumnSizes[4] = columnUnit;
        tableColumnSizes[5] = columnUnit;
        tableColumnSizes[6] = columnUnit;

        // Create example texts
        String[] ltlexamples = {    "", "Item detailed description 01234567890123456789", "100", "999.99", "0", "21", "99999.00" };
        // Create column texts
        String[] ltlcolumns = {
            "#",
            pcontext.getResources().getString(R.string.label_description),
            pcontext.getResources().getString(R.string.label_qty),
            pcontext.getResources().getString(R.string.label_priceu),
            pcontext.getResources().getString(R.string.label_discount),
            pcontext.getResources().getString(R.string.label_tax),
            pcontext.getResources().getString(R.string.label_amount)
        };
        padding[0] = 0; padding[1] = 0; padding[2] = 0; padding[3] = 0;
        int[] graviryType1 = {0, -1, 1, 1, 0, 0, 1};
        // Draw column texts
        int printareaCurX = printarea1.getX();

        for (int i = 0; i < ltlcolumns.length; i++) {
            PrintArea printHeaderColumn = new PrintArea(printareaCurX, printarea1.getY(), tableColumnSizes[i], 16 * jdiscrepancyRatio);
            PrintArea.drawTextBlock(canvas, printHeaderColumn, 0, ltlcolumns[i], smallTextSize, 255, 255, 255, true, 0, 0, padding);
            printareaCurX += tableColumnSizes[i];
        }
        //
        int tableHeaderHeight = 16 * jdiscrepancyRatio;
        // The rows share whatever table height is left after the header. At ratio 1 that is (528 -
        // 16) / 25 = 20 units per row. At ratio 4 it is (2120 - 64) / 25 = 82.
        int tableRowHeight = (printarea1.getHeight() - tableHeaderHeight) / TICKET_NR_LINES;
        int rowsTop = printarea1.getY() + tableHeaderHeight;

        // Draw item rows filling while data is on
        padding[0] = cellMargin; padding[1] = cellMargin; padding[2] = cellMargin; padding[3] = cellMargin;
        int printareaCurY = rowsTop;
        // Draws at most 25 rows per page and stops early on the last page when the items run out.
        for(int i = 0; i < TICKET_NR_LINES && irow < pageSize; i++) {

            // Draw gray row background
            if (i % 2 == 1) {
                PrintArea.drawRect(canvas, new PrintArea(printarea1.getX(), printareaCurY, printarea1.getWidth(), tableRowHeight ),true, 210, 210, 250);
            }
            printareaCurX = printarea1.getX();

            // Every element of the item list must be a ReportItem, or this cast throws
            // ClassCastException.
            final ReportItem ticklinlst = (ReportItem) items.getItems().get(irow);
            irow = irow + 1;
            // PREPARAR ITEMS:
            ticklinlst.fillArray(ltlexamples);
            CommonUtils.logDebug("ITEM: >> " + ticklinlst.toString());
            //
            for (int j = 0; j < ltlexamples.length; j++) {
                String windredit = ltlexamples[j];
                if (j == 0) {
                    // Line number
                    windredit = windredit + irow;
                }
                PrintArea printColumn = new PrintArea(printareaCurX, printareaCurY, tableColumnSizes[j], tableRowHeight);
                // Formatting by column: quantity (2) uses separators, the last column (amount) is
                // truncated, columns 3 to 5 use formatAmount, and number and description are
                // printed raw.
                if(j == 2){
                	PrintArea.drawTextBlock(canvas, printColumn, 0, MoneyFormat.formatQuantityWithSeparators(pcontext, windredit), smallTextSize, 0, 0, 0,false, graviryType1[j], -1, padding);
                }else if(j == (ltlexamples.length-1)){
                	PrintArea.drawTextBlock(canvas, printColumn, 0, MoneyFormat.formatAmountTruncated(pcontext, windredit), smallTextSize, 0, 0, 0,false, graviryType1[j], -1, padding);
                }else if(j > 2){
                	PrintArea.drawTextBlock(canvas, printColumn, 0, MoneyFormat.formatAmount(pcontext, windredit), smallTextSize, 0, 0, 0,false, graviryType1[j], -1, padding);
                }else{
                	PrintArea.drawTextBlock(canvas, printColumn, 0, windredit, smallTextSize, 0, 0, 0,false, graviryType1[j], -1, padding);
                }
                printareaCurX += tableColumnSizes[j];
            }
            //ir descendiendo
            printareaCurY = rowsTop + (i + 1) * tableRowHeight;
        }
        //end fill
        PrintArea.drawRect(canvas, printarea1, false, colorborders[0], colorborders[1], colorborders[2]);
        printareaCurX = printarea1.getX();
        for(int i = 0; i < ltlcolumns.length-1; i++) {
            printareaCurX += tableColumnSizes[i];
            // Six separators, each lineWidth wide, placed at the running column edges over the
            // full table height.
            PrintArea.drawRect(canvas, new PrintArea(printareaCurX, printarea1.getY(), lineWidth, printarea1.getHeight()), true, colorborders[0], colorborders[1], colorborders[2]);
        }
        //
        // FOOTER
        //
        padding[0] = 0; padding[1] = 0; padding[2] = 0; padding[3] = 0;
        int zrecW = 200 * jdiscrepancyRatio;
        // The total box is 200 units wide at the right of the footer and 20 units tall. Its label
        // takes the first third and the amount the other two thirds: 66 and 134 at ratio 1.
        final PrintArea zreclocal = new PrintArea(printarea2.getX() + printarea2.getWidth() - zrecW, printarea2.getY(), zrecW, glocal);
        PrintArea.drawRect(canvas, zreclocal, true, colorborders[0], colorborders[1], colorborders[2]);
        PrintArea.drawTextBlock(canvas, new PrintArea(zreclocal.getX(), zreclocal.getY(), zreclocal.getWidth() / 3, glocal), 0, pcontext.getResources().getString(R.string.cash_close_total), titleTextSize,
                255, 255, 255, true, 1, 0, padding);
        padding[0] = 0; padding[1] = textMargin; padding[2] = 0; padding[3] = textMargin;
        int [] colorred = {255, 0, 0};
        String sTOTAL = MoneyFormat.formatWithCurrency(pcontext, invoice.getTotal());
        PrintArea.drawTextBlock(canvas, new PrintArea(zreclocal.getX() + (zreclocal.getWidth() / 3), zreclocal.getY(), zreclocal.getWidth() - (zreclocal.getWidth() / 3), glocal), 0, sTOTAL, titleTextSize,
                255, 255, 255, true, 1, 0, new int[]{0, 0, 0, 0});

        // Commas become dots so stored values such as "12,50" parse. A value that does not parse
        // throws NumberFormatException, which the calling renderer catches.
        Double pagodoble = Double.parseDouble(invoice.getAmountReceived().replace(",","."));
        Double totaldpago = Double.parseDouble(invoice.getTotal().replace(",",".")) - pagodoble;
        // The outstanding amount is truncated to whole cents before the test. Total 121.00 with
        // 100 received gives 2100, so "pending" is shown with 21. A gap of 0.004 truncates to 0,
        // and overpayment goes negative; both count as fully paid.
        int testpago = (int)(100.0 * totaldpago);
        if(testpago>0){
            PrintArea.drawTextBlock(canvas, new PrintArea(zreclocal.getX() + 20, zreclocal.getY() + 20, zreclocal.getWidth() / 2, glocal), 0, pcontext.getResources().getString(R.string.pending_payment), smallTextSize, 0, 0, 0, true, 1, 0, padding);
            PrintArea.drawTextBlock(canvas, new PrintArea(zreclocal.getX() + (zreclocal.getWidth() / 2), zreclocal.getY() + 20, zreclocal.getWidth() / 2, glocal), 0, MoneyFormat.formatWithCurrency(pcontext, String.valueOf(totaldpago)), textSize, 0, 0, 0, false, 1, 0, padding);
        }else{
            PrintArea.drawTextBlock(canvas, new PrintArea(zreclocal.getX() + 20, zreclocal.getY() + 20, zreclocal.getWidth() / 2, glocal), 0, pcontext.getResources().getString(R.string.fully_paid), smallTextSize, 0, 0, 0, true, 1, 0, padding);
        }
        //Area Payment
        int footerColumnWidth = (printarea2.getWidth() - zrecW) / 3;
        int footerX = printarea2.getX();
        // Starts one line width below the footer top so the fill does not cover the table's bottom
        // border.
        int footerY = printarea2.getY() + lineWidth;
        int footerBoxHeight = 28 * jdiscrepancyRatio;
        PrintArea.drawRect(canvas, new PrintArea(footerX, footerY, printarea2.getWidth() - zrecW, footerBoxHeight), true, 210, 210, 250);
        padding[0] = 0; padding[1] = textMargin; padding[2] = 0; padding[3] = textMargin;
        int footerLineHeight = 14 * jdiscrepancyRatio;
        PrintArea.drawTextBlock(canvas, new PrintArea(footerX, footerY, footerColumnWidth, footerLineHeight), 0, pcontext.getResources().getString(R.string.dialog_registersale_label_payment_method), smallTextSize, 0, 0, 0, true, 0, -1, padding);
        int footerValueY = footerY + footerLineHeight;
        PrintArea footertapeII = new PrintArea(footerX, footerValueY, footerColumnWidth, footerLineHeight);
        PrintArea.drawTextBlock(canvas, footertapeII, 0, metodopago.getName(), textSize, 0, 0, 0, false, 0, 0, padding);

        int taxableX = footerX + footerColumnWidth;
        PrintArea.drawTextBlock(canvas, new PrintArea(taxableX, footerY, footerColumnWidth, footerLineHeight), 0, pcontext.getResources().getString(R.string.label_taxable), smallTextSize, 0, 0, 0, true, 0, -1, padding);
        PrintArea.drawTextBlock(canvas, new PrintArea(taxableX, footerValueY, footerColumnWidth, footerLineHeight), 0, MoneyFormat.formatAmount(pcontext, invoice.getTaxBase()), textSize, 0, 0, 0, false, 0, 0, padding);

        int taxX = taxableX + footerColumnWidth;
        PrintArea.drawTextBlock(canvas, new PrintArea(taxX, footerY, footerColumnWidth, footerLineHeight), 0, pcontext.getResources().getString(R.string.label_tax_2), smallTextSize, 0, 0, 0, true, 0, -1, padding);
        // The tax amount gets a leading "+" to show it is added to the base.
        PrintArea.drawTextBlock(canvas, new PrintArea(taxX, footerValueY, footerColumnWidth, footerLineHeight), 0, "+"+MoneyFormat.formatAmount(pcontext, invoice.getTax()), textSize, 0, 0, 0, false, 0, 0, padding);

        int commentsX = printarea2.getX();
        PrintArea.drawTextBlock(canvas, new PrintArea(commentsX, footerBoxHeight + footerY, footerColumnWidth, footerLineHeight), 0, pcontext.getResources().getString(R.string.label_comments), smallTextSize, 0, 0, 0, true, 0, -1, padding);
        // The comments box starts 46 units below the footer top, under the 28-unit payment band
        // and the comments label, and is 42 units tall. drawWrappedText breaks long observations
        // inside it.
        PrintArea footertapecomm = new PrintArea(commentsX, footerY + 46 * jdiscrepancyRatio, printarea2.getWidth() - zrecW, 42 * jdiscrepancyRatio);
        padding[0] = textMargin; padding[1] = textMargin; padding[2] = textMargin; padding[3] = textMargin;
        PrintArea.drawRect(canvas, footertapecomm, true, 210, 210, 250);
        PrintArea.drawWrappedText(canvas, footertapecomm, invoice.getObservations(), textSize, colorblack, padding);
        // The signature is drawn only when one is stored for the invoice.
        if(!invoice.getFirma().isEmpty()) {
            PrintArea printcompanySignature = new PrintArea(printarea2.getX() + printarea2.getWidth() - 230, printarea2.getY() + printarea2.getHeight() - 90, 300, 100);

            // Print company invoice signature on the right
            String signature = pcontext.getResources().getString(R.string.message_customer_signature) + "\n";

            String sigCutted1 = invoice.getFirma();
            // Only the text after the first comma is decoded, which drops a data-URI header such
            // as "data:image/png;base64,". With no comma, indexOf gives -1, so decoding starts at
            // index 0 and uses the whole string.
            byte[] decodedString = Base64.decode(sigCutted1.substring(sigCutted1.indexOf(",") + 1), Base64.DEFAULT);
            Bitmap bmp = BitmapFactory.decodeByteArray(decodedString, 0,
                    decodedString.length);
            // The signature box is 300 x 100 pixels at a fixed pixel offset from the footer's
            // bottom-right corner. The decoded image is scaled into it and the caption is drawn
            // over it.
            PrintArea.drawScaledBitmap(canvas, bmp, printcompanySignature,0, 0, imagePadding, bmp.getWidth(), bmp.getHeight(), true);
            PrintArea.drawTextBlock(canvas, printcompanySignature, 0, signature, scale * 6.0F, 0, 0, 0, false, 0, 0, new int[]{5, 0, 0, 0});

        }
        //footer
        padding[0] = 0; padding[1] = 0; padding[2] = 0; padding[3] = 0;
        int footerLineSize = 10 * jdiscrepancyRatio;
        PrintArea lineafooter = new PrintArea(printarea2.getX(), printarea2.getY() + printarea2.getHeight() - glocal, printarea2.getWidth() - 250, footerLineSize);
        // A two-line company summary: name, address, VAT id, country, province and zip, then
        // phones, emails and website.
        String sftcompdata = (pcompanyInfo.getDescription()+" | "+pcompanyInfo.getAddress()+" | "+pcompanyInfo.getVatId()+" | "+pcompanyInfo.getCountry()+" | "+pcompanyInfo.getProvince()+" | "+pcompanyInfo.getZip()+"\n"+pcompanyInfo.getPhones()+" | "+pcompanyInfo.getEmails()+" | "+pcompanyInfo.getWebsite());
        float footerTextSize = 6.0F * scale;
        PrintArea.drawTextBlock(canvas, lineafooter, 0, sftcompdata, footerTextSize, 0, 0, 0,false, 0, 0, padding);

        // Legal notice, rotated along the left margin
        PrintArea.drawTextBlock(canvas, new PrintArea(printarea2.getX() - lineWidth, height, footerLineSize, height), 90, pcompanyInfo.getTradeReg(), smallTextSize, 0, 0, 0, false, 0, 0, padding);

        int fontsize = (int) footerTextSize;
        // The credit box is 25 font sizes wide, sized from the integer value of the footer font,
        // and sits on the last footer line.
        PrintArea.drawTextBlock(canvas, new PrintArea(printarea2.getX(), printarea2.getY() + printarea2.getHeight() - footerLineSize, 25 * fontsize, fontsize), 0, "Empowered by www.posvendor.example\n", footerTextSize, 0, 0, 0, false, -1, 0, new int[]{5, 0, 0, 0});
    }

    public static Thread createInvoiceThread(Context context, Report2 report2) {
        // The thread is returned unstarted. The caller must call start(), and may keep the
        // reference to join or check on it.
        return new Thread(new InvoicePdfTask(context, report2));
    }

}
