/*
 * Builds one order's sale report as a PDF through writeBitmapPdf and hands it, with the order, to
 * ReportExporter.sendDocumentByEmail. The work is bracketed by handler messages 273, which carries
 * the loading text under TEXT, and 274. Unlike the print tasks, it prepares no Looper and catches
 * nothing, so an exception from the lookup or the export ends the run before 274 is sent.
 */
package es.valrarex.posplus.utils.report;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.receipt.ReceiptBuilder;
import es.valrarex.posplus.vista.MainActivity;

final class OrderPdfShareTask implements Runnable {
    final Handler handler;
    final Context context;
    final Report2 order;

    OrderPdfShareTask(Handler handler, Context context, Report2 order) {
        this.handler = handler;
        this.context = context;
        this.order = order;
    }

    @Override
    public void run() {
        Message message = this.handler.obtainMessage();
        message.what = 273;
        message.getData().putString("TEXT", this.context.getResources().getString(R.string.message_loading_pdf));
        this.handler.sendMessage(message);
        String fileName = MoneyFormat.padLeftWithZeros(4, MainActivity.posApp.getDataManager().getReptypeTable().findByKey(this.order.getIdReportTypeAsInt()).getId()) + MoneyFormat.padLeftWithZeros(9, this.order.getNumber());
        Context context = this.context;
        // writeBitmapPdf is used here rather than writeTextPdf, and its returned path is what the
        // mail step receives.
        String pdfPath = ReportExporter.writeBitmapPdf(context, ReceiptBuilder.buildSaleReport(context, this.order), fileName);
        ReportExporter.sendDocumentByEmail(this.context, pdfPath, this.order);
        Message doneMessage = this.handler.obtainMessage();
        doneMessage.what = 274;
        this.handler.sendMessage(doneMessage);
    }
}
