/*
 * Builds a summary PDF for many orders on a worker thread and opens it with a viewer, after
 * checking that one is installed. Messages 273 and 274 mark the start and end of the work.
 */
package es.valrarex.posplus.utils.receipt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import es.valrarex.posplus.R;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.connection.PrintHelper;

import java.util.ArrayList;

final class PdfShareTask implements Runnable {
    final Context context;
    final Handler handler;
    final ArrayList orders;
    final String title;
    final String  filUniqId;
    final int reportType;

    PdfShareTask(Context context, Handler handler, ArrayList orders, String title, String filUniqId, int reportType) {
        this.context = context;
        this.handler = handler;
        this.orders = orders;
        this.title = title;
        this.filUniqId = filUniqId;
        this.reportType = reportType;
    }

    public void run() {
        // Prepared so that ensurePdfReader can create and show its download dialog on this thread.
        Looper.prepare();

        // When no viewer exists, the dialog is shown, no messages are sent, and loop() below keeps
        // the thread running.
        if (PrintHelper.ensurePdfReader(context, handler, false)) {

            Message loadingMessage = handler.obtainMessage();
            loadingMessage.what = 273;
            loadingMessage.getData().putString("TEXT", context.getResources().getString(R.string.message_loading_pdf));
            handler.sendMessage(loadingMessage);

            // API 19 and above use buildPdfDocument; older devices use the legacy builder with
            // the same arguments.
            String outputFile = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) ?
                    SalesReport.buildPdfDocument(context, orders, title, filUniqId, reportType) :
                    SalesReport.generateSummaryLegacy(context, orders, title, filUniqId, reportType);

            // The path from either builder is opened with the PDF MIME type, which relies on the
            // viewer confirmed above.
            CommonUtils.openFile(context, outputFile, "application/pdf");

            Message finishMessage = handler.obtainMessage();
            finishMessage.what = 274;
            handler.sendMessage(finishMessage);

            // No dialog was shown, so the looper is not needed and loop() returns at once.
            Looper.myLooper().quit();
        }

        Looper.loop();
    }

}
