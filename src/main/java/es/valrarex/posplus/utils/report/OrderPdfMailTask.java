/*
 * Builds the sale report for one order and writes it to a PDF named after the order's report type
 * and number. No handler is told of progress, and any failure in the lookup or the write is
 * printed and swallowed.
 */
package es.valrarex.posplus.utils.report;

import android.content.Context;

import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.receipt.ReceiptBuilder;
import es.valrarex.posplus.vista.MainActivity;

final class OrderPdfMailTask implements Runnable {
    final Report2 order;
    final Context context;

    OrderPdfMailTask(Report2 order, Context context) {
        this.order = order;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // getIdReportType is parsed with Long.parseLong, so a non-numeric id throws
            // NumberFormatException, which the catch below absorbs.
            String fileName = MoneyFormat.padLeftWithZeros(4, MainActivity.posApp.getDataManager().getReptypeTable().findByKey(Long.parseLong(this.order.getIdReportType())).getId()) + MoneyFormat.padLeftWithZeros(9, this.order.getNumber());
            ReportExporter.writeTextPdf(this.context, ReceiptBuilder.buildSaleReport(this.context, this.order), fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
