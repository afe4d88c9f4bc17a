package es.valrarex.posplus.utils.receipt;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Report2;

/**
 * Posts 273, generates the PDF and hands it to SalesReport.shareReport, then posts 274. No Looper
 * is prepared here, unlike the tasks that may show dialogs.
 */
final class PdfSaveTask implements Runnable {
    final Context context ;
    final Handler handler;
    final Report2 order;

    PdfSaveTask(Handler handler, Context context, Report2 order) {
        this.handler =  handler;
        this.context = context;
        this.order = order;
    }

    public void run() {
        Message loadingMessage = handler.obtainMessage();
        loadingMessage.what = 273;
        loadingMessage.getData().putString("TEXT", context.getResources().getString(R.string.message_loading_pdf));
        handler.sendMessage(loadingMessage);

        String outputFile = SalesReport.generatePdf(context, order);

        SalesReport.shareReport(context,  outputFile, order);

        Message finishMessage = handler.obtainMessage();
        finishMessage.what = 274;
        handler.sendMessage(finishMessage);
    }

}
