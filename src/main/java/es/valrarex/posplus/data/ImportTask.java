package es.valrarex.posplus.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import es.valrarex.posplus.datasync.BackupTable;
import es.valrarex.posplus.utils.StoragePaths;
import es.valrarex.posplus.utils.ZipUtils;


/**
 * Restores a backup zip on a worker thread: it clears every syncJobs table, unzips the file into
 * the base directory, then runs the daos' import threads at most four at a time, sending
 * percentage progress through the handler. The thread gets its own Looper at the start and runs it
 * at the end.
 */
class ImportTask implements Runnable {

    final DataManager dataManager;
    final Handler handler;
    final String path;
    final Context context;

    ImportTask(DataManager dataManager, Handler handler, String path, Context context) {
        this.dataManager = dataManager;
        this.handler = handler;
        this.path = path;
        this.context = context;
    }

    @Override
    public void run() {
        // Pairs with Looper.loop at the end, which keeps this thread processing its message queue
        // until that looper is quit.
        Looper.prepare();

        // Abrir dialog con barra de progreso indefinida
        handler.sendEmptyMessage(10011);

        // Truncar las tablas de datos POS+
        for(BackupTable syncDao : dataManager.syncJobs) {
            syncDao.clear();
        }

        // Descomprimir zip en la ruta base
        try { ZipUtils.unzip(path, StoragePaths.getBaseDir(context)); } catch (Exception e) { e.printStackTrace(); }

        int actual, total, sent = 0;
        // Four slots; a slot is reused once its thread is null or no longer alive, and jobs are
        // taken in syncJobs order.
        Thread[] threadPool = new Thread[4];

        total = dataManager.syncJobs.size();

        actual = 0;
        boolean finished = false;
        while(!finished) {
            // Indica si algun thread se ha lanzado o sigue activo en esta pasada
            boolean busy = false;

            for (int nextPos = 0; actual<total && nextPos<threadPool.length; nextPos++) {
                if (actual < total && (threadPool[nextPos] == null || !threadPool[nextPos].isAlive())) {
                    BackupTable nextDao = dataManager.syncJobs.get(actual);
                    threadPool[nextPos] = nextDao.createImportThread(handler, context);
                    threadPool[nextPos].start();
                    busy = true;
                    actual++;
                } else {
                    busy = busy || (threadPool[nextPos] != null && threadPool[nextPos].isAlive());
                }
            }

            // The loop ends only when every job has started and no slot holds a live thread.
            if(actual==total) {
                finished = true;
                for(int j=0 ; finished && j<threadPool.length ; j++) {
                    finished = finished && (threadPool[j] == null || !threadPool[j].isAlive());
                }
            }

            // Enviamos el nuevo progreso del Thread Main, si es
            // necesario
            int percent = actual * 100 / total;
            if(percent != sent) {
                Message msg = handler.obtainMessage();
                msg.what = 10012;
                msg.arg1 = 0;
                msg.arg2 = percent;
                handler.sendMessage(msg);
                sent = percent;
            }

            try {
                Thread.sleep(10);
            } catch (Exception e) {}
        }

        StoragePaths.cleanupTempFiles(context);

        // Cerrar dialog con barra de progreso indefinida
        handler.sendEmptyMessage(10013);

        Looper.loop();
    }
}
