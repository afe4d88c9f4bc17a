/*
 * Follows the same flow as PdfPrintTask but without the viewer check or a Looper, so it runs
 * straight through. It posts 273, generates the order's PDF, then opens it or sends it to the
 * cashbox session, and posts 274.
 */
package es.valrarex.posplus.utils.receipt;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.printer.PrinterClient;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.vista.MainActivity;

import java.io.File;

final class PdfTask implements Runnable {
    final Report2 order ;
    final Context context;
    final Handler handler;
    final boolean sendByEmail;

    PdfTask(Handler handler, Context context, Report2 order, boolean sendByEmail) {
        this.handler = handler;
        this.context = context;
        this.order = order;
        this.sendByEmail = sendByEmail;
    }

    public void run() {
        Message loadingMessage = handler.obtainMessage();
        loadingMessage.what = 273;
        loadingMessage.getData().putString("TEXT", context.getResources().getString(R.string.message_loading_pdf));
        handler.sendMessage(loadingMessage);

        String outputFile = SalesReport.generatePdf(context, order);

        // True opens the PDF in a viewer; false acts only when PRINTERTYPE is 2.
        if (sendByEmail) {
            CommonUtils.openFile(context, outputFile, "application/pdf");
        } else {

            SharedPreferences prefs = context.getSharedPreferences("POS_PREFS", Context.MODE_PRIVATE);
            int printerType = prefs.getInt("PRINTERTYPE", 0);

            if (printerType == 2) {
                PrinterClient session = MainActivity.cashboxSession;
                // A missing or disconnected session leaves the PDF under its generated name and
                // sends nothing.
                if (session != null && session.isConnected()) {

                    // Se envía con la extensión configurada añadida al nombre:
                    String suffix = prefs.getString("PRNTINVNME", "");
                    File srcFile = new File(outputFile);
                    File dstFile = new File( outputFile + "." + suffix );
                    srcFile.renameTo(dstFile);

                    // The session receives the renamed path, so the rename must happen first. With
                    // the default empty suffix, the name just gains a trailing dot.
                    MainActivity.cashboxSession.send(outputFile + "." + suffix);
                }
            }

        }

        // 274 follows in every branch, including when nothing was opened or sent.
        Message finishMessage = handler.obtainMessage();
        finishMessage.what = 274;
        handler.sendMessage(finishMessage);
    }

}
