package es.valrarex.posplus.data;

import android.content.Context;
import android.os.Handler;

import es.valrarex.posplus.datasync.BackupTable;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.FileUtils;
import es.valrarex.posplus.utils.ImageUtils2;
import es.valrarex.posplus.utils.StoragePaths;
import es.valrarex.posplus.utils.ZipUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

/**
 * Builds a backup zip on a worker thread and passes it on for sharing. It first shrinks the image
 * folder when its files average more than 200000 bytes, then writes a tmp_data.db header with a
 * marker and the database version. Next it runs each syncJobs export thread one after another,
 * zips the POS directory into zipName and hands the result to CommonUtils.shareFile as
 * application/zip.
 */
class ExportTask implements Runnable {

    final DataManager dataManager;
    final Handler handler;
    final Context context;
    final String zipName;

    ExportTask(DataManager dataManager, Handler handler, Context context, String zipName) {
        this.dataManager = dataManager;
        this.handler = handler;
        this.context = context;
        this.zipName = zipName;
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(10011);

        // Comprobar si hay que redimensionar imagenes de productos
        File fileDir = new File(StoragePaths.getImgDir(context));
        if (fileDir.exists()) {
            File[] files = fileDir.listFiles();

            if (files != null && files.length > 0) {
                // Calcular tamaño maximo del folder imagenes
                long maxSize = files.length * 200000L;

                // Calcular tamaño actual del folder imagenes
                long actualSize = 0;
                for (File file : files) {
                    actualSize += file.length();
                }

                // When triggered, images move to img2, come back into a fresh img and img2 is
                // deleted; only files over 200000 bytes are resized, so in the example above only
                // the 500000-byte file is, and the others are copied as they are.
                if (actualSize > maxSize) {
                    // Renombrar directorio img a img2
                    File fileDir2 = new File(StoragePaths.getPosDir(context)+"/img2");
                    try {
                        fileDir.renameTo(fileDir2);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Crear directorio img
                    File fileDirImg = new File(StoragePaths.getImgDir(context));
                    if (!fileDirImg.exists()) {
                        fileDirImg.mkdirs();
                    }

                    // Redimensionar imagenes de directorio img2 al directorio img
                    if (fileDir2.listFiles() != null && fileDir2.listFiles().length > 0) {
                        for(File file: fileDir2.listFiles()) {
                            if (file != null && file.exists()) {
                                // Redimensionar si el tamaño es superior a 200 kb
                                boolean doResize = false;
                                if (file.length() > 200000) {
                                    doResize = true;
                                }

                                File newFile = new File(StoragePaths.getImgDir(context) + "/" + file.getName());

                                // A failing file is logged and skipped, so the remaining files are
                                // still processed.
                                try {
                                    if (doResize) {
                                        // Redimensionar imagen
                                        ImageUtils2.resizeImageTo(context, file.getAbsolutePath(), newFile.getAbsolutePath(), 400);
                                    } else {
                                        // Copiar imagen
                                        FileUtils.copyFile(file.getAbsolutePath(), newFile.getAbsolutePath());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // Delete directorio img2
                    try {
                        File fileDir3 = new File(StoragePaths.getPosDir(context)+"/img2");
                        if (fileDir3.exists()) {
                            FileUtils.deleteFile(fileDir3);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Eliminar archivo temporal de los datos de la exportación
        File tmpDataFile = new File(StoragePaths.getPosDataDir(context), "tmp_data.db");
        // Deleting first matters because the writer below opens the file in append mode; without
        // it the new header would follow an older export's contents.
        if (tmpDataFile.exists()) {
            tmpDataFile.delete();
        }

        // Any exception in this block skips the remaining steps, including the zip and the share.
        try {
            // Crear filechero
            File file = new File(StoragePaths.getPosDataDir(context), "tmp_data.db");
            if (!file.exists()){
                file.createNewFile();
            }

            // Escribir versión en fichero datos
            FileWriter fw = new FileWriter(file, true);
            BufferedWriter bw = new BufferedWriter(fw);

            // Version 999
            bw.write("#999");
            bw.newLine();
            bw.flush();

            // Identificador version de la bases de datos local
            bw.write(String.valueOf(dataManager.dbHelper.getVersion()));
            bw.newLine();
            bw.flush();

            // Cerrar fichero
            bw.close();
            fw.close();

            // Generar todos los ficheros de datos POS+
            for(BackupTable syncDao : dataManager.syncJobs) {
                // Exports run strictly one at a time in syncJobs order: each thread is joined and
                // followed by a 500 ms pause before the next starts, and an interruption is
                // ignored so the loop goes on.
                Thread exportThread = syncDao.createExportThread(handler, context);
                exportThread.start();
                try {
                    exportThread.join();
                    Thread.sleep(500);
                } catch (Exception e) {}
            }

            String[] posDirs = new String[] { StoragePaths.getPosDir(context) };
            handler.sendEmptyMessage(10013);

            // Generar fichero Zip con los ficheros de datos POS+
            ZipUtils.zipFile(StoragePaths.getPosDir(context), zipName);

            handler.sendEmptyMessage(10013);

            // Breve pausa antes de compartir el fichero
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Compartir fichero zip generado
            CommonUtils.shareFile(context, zipName, "application/zip");
        } catch (Exception e) { e.printStackTrace(); }
    }
}
