/*
 * Works on a thread with its own Looper. It checks for a PDF viewer, then generates the order's
 * PDF. With sendByEmail set, it opens the PDF; otherwise, for printer type 2 with a connected
 * cashbox session, it renames the PDF with the configured suffix and sends it. Messages 273 and
 * 274 mark the start and end of the work.
 */
package es.valrarex.posplus.utils.receipt;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.printer.PrinterClient;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.connection.PrintHelper;
import es.valrarex.posplus.vista.MainActivity;

import java.io.File;

final class PdfPrintTask implements Runnable {
    final Context context;
    final Handler handler;
    final Report2 order;
    final boolean sendByEmail;

    PdfPrintTask(Context context, Handler handler, Report2 order, boolean sendByEmail) {
        this.context = context;
        this.handler = handler;
        this.order = order;
        this.sendByEmail = sendByEmail;
    }

    public void run() {
        // Prepared because ensurePdfReader may build and show a dialog from this thread.
        Looper.prepare();

        // Without a viewer, the dialog is shown, neither 273 nor 274 is sent, and the thread stays
        // in Looper.loop() below.
        if (PrintHelper.ensurePdfReader(context, handler, false)) {
            Message loadingMessage = handler.obtainMessage();
            loadingMessage.what = 273;
            loadingMessage.getData().putString("TEXT",
                    context.getResources().getString(R.string.message_loading_pdf));
            handler.sendMessage(loadingMessage);

            String outputFile = SalesReport.generatePdf(context, order);

            if (sendByEmail) {
                CommonUtils.openFile(context, outputFile, "application/pdf");
            } else {

                SharedPreferences prefs = context.getSharedPreferences("POS_PREFS", Context.MODE_PRIVATE);
                int printerType = prefs.getInt("PRINTERTYPE", 0);

                // Printer types other than 2 do nothing further once the PDF exists.
                if (printerType == 2) {
                    PrinterClient session = MainActivity.cashboxSession;
                    if (session != null && session.isConnected()) {

                        // Se envía con la extensión configurada añadida al nombre:
                        String suffix = prefs.getString("PRNTINVNME", "");
                        File srcFile = new File(outputFile);
                        // With PRNTINVNME set to inv, a path P becomes P.inv. The session is sent
                        // that new path, so the rename comes first.
                        File dstFile = new File( outputFile + "." + suffix );
                        srcFile.renameTo(dstFile);

                        MainActivity.cashboxSession.send(outputFile + "." + suffix);
                    }
                }

            }

            Message finishMessage = handler.obtainMessage();
            finishMessage.what = 274;
            handler.sendMessage(finishMessage);
            // quitSafely lets messages already queued run, then loop() below returns.
            Looper.myLooper().quitSafely();
        }

        Looper.loop();
    }

}
