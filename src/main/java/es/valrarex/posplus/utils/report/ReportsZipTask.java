/*
 * Exports a list of orders as PDFs into the PDF directory and shares them as one zip, reporting
 * progress to a handler. It first checks free space against a per-item estimate. If there is
 * enough, it posts 10011, clears the PDF directory and runs one export thread at a time over the
 * items while posting 10012 progress. It then zips the directory, posts 10013 and shares the
 * archive. When space is short, only a toast is shown.
 */
package es.valrarex.posplus.utils.report;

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

final class ReportsZipTask implements Runnable {
    final Context context;
    final ArrayList items;
    final Handler handler;

    ReportsZipTask(Context context, ArrayList items, Handler handler) {
        this.context = context;
        this.items = items;
        this.handler = handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        // Estimated size of one exported document, in bytes
        long docsSize = 307200;
        File files = new File(StoragePaths.getPosDir(context));
        // The estimated need is the item count times 307200 bytes; for example, 10 items need
        // 3,072,000. A negative result means the free space falls short of that estimate.
        long freeSpace = files.getFreeSpace() - ((long) items.size() * docsSize);
        if (freeSpace >= 0) {
            Message message = this.handler.obtainMessage();
            message.what = 10011;
            this.handler.sendMessage(message);
            StoragePaths.clearPdfDir(context);
            int size = this.items.size();
            // With one slot, exports run strictly one after another; next is the index of the next
            // item to start.
            Thread[] threads = new Thread[1];
            boolean done = false;
            int next = 0;
            int lastProgress = 0;
            // Start an export thread whenever a slot is free, until all items are exported and no thread is running
            while (!done) {
                boolean busy = false;
                for (int slot = 0; slot < threads.length; slot++) {
                    // Each pass starts at most one export per free slot. busy stays false only
                    // when nothing was started and every slot is idle, so the loop ends after the
                    // last export has finished.
                    if (next < size && (threads[slot] == null || !threads[slot].isAlive())) {
                        threads[slot] = ReportExporter.createExportThread(context, (Report2) this.items.get(next));
                        threads[slot].start();
                        next++;
                        busy = true;
                    } else if (!busy && (threads[slot] == null || !threads[slot].isAlive())) {
                        busy = false;
                    } else {
                        busy = true;
                    }
                }
                if (!busy) {
                    done = true;
                }
                // Progress counts started exports, not finished ones: with 3 items, starting the
                // first gives 33 and starting the third gives 100. An empty list reports 100 at
                // once.
                int progress = size == 0 ? 100 : (next * 100) / size;
                if (progress != lastProgress) {
                    Message progressMessage = this.handler.obtainMessage();
                    progressMessage.what = 10012;
                    progressMessage.arg1 = 0;
                    progressMessage.arg2 = progress;
                    this.handler.sendMessage(progressMessage);
                    lastProgress = progress;
                }
                try {
                    Thread.sleep(300);
                } catch (Exception ignored) {
                }
            }
            // The two extra seconds come after the last export thread is seen idle and before the
            // directory is zipped.
            try {
                Thread.sleep(2000);
            } catch (Exception ignored) {
            }
            String zipPath = StoragePaths.getPosDir(context) + "/reports.zip";
            ZipUtils.zipFile(StoragePaths.getPdfDir(context), zipPath);
            this.handler.sendEmptyMessage(10013);
            CommonUtils.shareFile(context, zipPath, "application/zip");
            Looper.myLooper().quitSafely();
        } else {
            // freeSpace is negative here, so negating it gives the shortfall. Integer division
            // truncates, so a shortfall of 1,572,864 bytes is reported as 1 MB.
            long missingMegabytes = -freeSpace / 1048576;
            String text = context.getResources().getString(R.string.message_not_enough_space) + "\n" + context.getResources().getString(R.string.message_not_free_atleast) + ": " + String.valueOf(missingMegabytes) + " MB.";
            CommonUtils.showToastMessage(context, text);
        }
        Looper.loop();
    }
}
