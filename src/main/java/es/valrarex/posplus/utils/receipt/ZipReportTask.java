/*
 * Generates one PDF per order into the PDF directory, zips that directory to reports.zip and
 * shares it. The handler gets 10011 before generation, 10012 with a percent in arg2 as it changes,
 * and 10013 after zipping. Generation uses a small pool of threads from
 * SalesReport.createInvoiceThread, polled every 300 ms. When free space is below the estimate,
 * only a toast is shown.
 */
package es.valrarex.posplus.utils.receipt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.StoragePaths;
import es.valrarex.posplus.utils.ZipUtils;

import java.io.File;
import java.util.ArrayList;

final class ZipReportTask implements Runnable {
    final Context context;
    final ArrayList orders;
    final Handler handler;

    ZipReportTask(Context context, ArrayList orders, Handler handler) {
        this.context = context;
        this.orders = orders;
        this.handler = handler;
    }

    @Override
    public void run() {
        Looper.prepare();

        File filesDir = new File(StoragePaths.getPosDir(context));
        long freeBytes = filesDir.getFreeSpace();
        // Allows 614,400 bytes per order, so 10 orders need 6,144,000. The product is computed in
        // int, so counts above 3,495 overflow before it is widened to long.
        long estBytes = 600 * 1024 * orders.size();
        // Whole MiB of headroom after the estimate. It is used only in the not-enough-space
        // message, where it is zero or negative.
        long freeMBytes = (freeBytes - estBytes) / (1024 * 1024);
        if (freeBytes >= estBytes) {
            Message hMsg = handler.obtainMessage();
            hMsg.what = 10011;
            handler.sendMessage(hMsg);

            // Called before any PDF is generated, so whatever clearPdfDir removes cannot include
            // this run's files.
            StoragePaths.clearPdfDir(context);

            // Generación de archivos:
            int totalOrders = orders.size();
            int prevPercent = 0;
            int currentPos = 0;
            boolean isFinished = false;
            // The pool size; with 1, orders are generated one at a time in list order.
            int parallelCount = 1;
            Thread[] workers = new Thread[parallelCount];
            while (!isFinished) {
                isFinished = true;
                for (int i=0;i<workers.length;i++) {
                    // A slot takes the next order when it is empty or its thread has ended, and a
                    // still-running thread keeps the loop going. The loop stops only after a pass
                    // that starts nothing and finds no live thread.
                    if (currentPos < totalOrders && (workers[i] == null || !workers[i].isAlive())) {
                        workers[i] = SalesReport.createInvoiceThread(context, (Report2) orders.get(currentPos));
                        workers[i].start();
                        currentPos++;
                        isFinished = false;
                    } else if (isFinished && (workers[i] != null && workers[i].isAlive())) {
                        isFinished = false;
                    }
                }
                // Counts started, not finished, orders: 3 of 4 started reports 75; no orders report 100.
                int percentValue = totalOrders == 0 ? 100 : currentPos * 100 / totalOrders;
                // Only changed values are sent. With no orders, 100 is sent on the first pass and
                // the loop ends.
                if (percentValue != prevPercent) {
                    Message reportMsg = handler.obtainMessage();
                    reportMsg.what = 10012;
                    reportMsg.arg1 = 0;
                    reportMsg.arg2 = percentValue;
                    handler.sendMessage(reportMsg);
                    prevPercent = percentValue;
                }
                try {
                    Thread.sleep(300);
                } catch (Exception e) { }
            }
            try {
                Thread.sleep(2000);
            } catch (Exception e) { }

            // Comprimiendo:
            String outputFile = StoragePaths.getPosDir(context) + "/reports.zip";
            // Zips the whole PDF directory, not only the files made for these orders.
            ZipUtils.zipFile(StoragePaths.getPdfDir(context), outputFile);

            handler.sendEmptyMessage(10013);

            CommonUtils.shareFile(context, outputFile, "application/zip");
            Looper.myLooper().quitSafely();
        } else {
            // NOT ENOUGH SPACE:
            String msg2show = context.getResources().getString(R.string.message_not_enough_space) + "\n" +
                context.getResources().getString(R.string.message_not_free_atleast) + ": " + String.valueOf(freeMBytes) + " MB.";
            // Example: a 500 MiB estimate against 300 MiB free shows -200 MB.
            CommonUtils.showToastMessage(context, msg2show);
        }

        // Keeps the thread serving its queue after the toast; after a share it returns at once.
        Looper.loop();
    }

}
