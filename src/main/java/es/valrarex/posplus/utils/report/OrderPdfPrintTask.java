/*
 * Turns one order's sale report into a PDF on a worker thread and routes it to the configured
 * output, reporting to a handler. The work only starts after PrintHelper.ensurePdfReader succeeds.
 * It then posts message 273 with the loading text under TEXT, writes the PDF, chooses an output
 * from the viaShare flag and the PRINTERTYPE preference, and posts 274. The Looper prepared at the
 * start is quit before Looper.loop is entered, so the final loop drains what is queued and
 * returns.
 */
package es.valrarex.posplus.utils.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.printer.PrinterClient;
import es.valrarex.posplus.utils.AppInstaller;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.connection.PrintHelper;
import es.valrarex.posplus.utils.receipt.ReceiptBuilder;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.printerplus.printcom.models.PrintTool;

import java.io.File;

final class OrderPdfPrintTask implements Runnable {
    final Context context;
    final Handler handler;
    final Report2 order;
    final boolean viaShare;

    OrderPdfPrintTask(Context context, Handler handler, Report2 order, boolean viaShare) {
        this.context = context;
        this.handler = handler;
        this.order = order;
        this.viaShare = viaShare;
    }

    @Override
    public void run() {
        // A thread may call Looper.prepare only once. When ensurePdfReader returns false,
        // quitSafely is never reached and the thread stays in the closing Looper.loop.
        Looper.prepare();
        if (PrintHelper.ensurePdfReader(this.context, this.handler, false)) {
            Message message = this.handler.obtainMessage();
            message.what = 273;
            message.getData().putString("TEXT", this.context.getResources().getString(R.string.message_loading_pdf));
            this.handler.sendMessage(message);
            String fileName = MoneyFormat.padLeftWithZeros(4, MainActivity.posApp.getDataManager().getReptypeTable().findByKey(this.order.getIdReportTypeAsInt()).getId()) + MoneyFormat.padLeftWithZeros(9, this.order.getNumber());
            String pdfPath = ReportExporter.writeTextPdf(this.context, ReceiptBuilder.buildSaleReport(this.context, this.order), fileName);
            String mimeType = "application/pdf";
            if (!this.viaShare) {
                SharedPreferences sharedPreferences = this.context.getSharedPreferences("POS_PREFS", 0);
                int printerType = sharedPreferences.getInt("PRINTERTYPE", 0);
                // PRINTERTYPE defaults to 0, which matches neither branch, so apart from the two
                // handler messages nothing is output.
                if (printerType == 2) {
                    PrinterClient session = MainActivity.cashboxSession;
                    if (session != null && session.isConnected()) {
                        // The file is renamed to its path plus a dot and the PRNTRCPTNME suffix,
                        // and that new path is what the cashbox session receives. For example, the
                        // suffix rcpt turns report.pdf into report.pdf.rcpt. If no session is
                        // connected, nothing is sent.
                        String receiptSuffix = sharedPreferences.getString("PRNTRCPTNME", "");
                        File file = new File(pdfPath);
                        File renamedFile = new File(pdfPath + "." + receiptSuffix);
                        file.renameTo(renamedFile);
                        MainActivity.cashboxSession.send(pdfPath + "." + receiptSuffix);
                    }
                } else if (printerType == 1) {
                    if (AppInstaller.isPackageInstalled(this.context, "es.valrarex.printerplus")) {
                        Context context = this.context;
                        PrintTool.sendPDF(context, CommonUtils.getFileUri(context, pdfPath));
                    } else {
                        // Without the package installed, the PDF is opened as on the share path.
                        CommonUtils.openFile(this.context, pdfPath, mimeType);
                    }
                }
            } else {
                CommonUtils.openFile(this.context, pdfPath, mimeType);
            }
            Message doneMessage = this.handler.obtainMessage();
            doneMessage.what = 274;
            this.handler.sendMessage(doneMessage);
            // The pause keeps this thread and its looper alive for three seconds after the done
            // message before the looper is quit.
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Looper.myLooper().quitSafely();
        }
        Looper.loop();
    }
}
