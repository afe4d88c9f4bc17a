package es.valrarex.posplus.datasync;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

/**
 * Appends the enterprise section to tmp_data.db: a "#8" header, then one comma-joined line per
 * entprise row in table.columns order. Any exception ends the task with a logged error and closes
 * the writer, and lines already flushed stay in the file.
 */
class EnterpriseExportTask implements Runnable {
    final EnterpriseTable table;
    final Context context;

    EnterpriseExportTask(EnterpriseTable table, Context context) {
        this.table = table;
        this.context = context;
    }

    @Override
    public void run() {
        File                tempData;
        FileWriter          tempDataFW = null;
        BufferedWriter      tempDataBW = null;
        String              csvRow;
        String              field;
        int                 i;
        Cursor cursor;

        try
        {
            tempData = new File(StoragePaths.getPosDataDir(context), "tmp_data.db");

            if(!tempData.exists())
                tempData.createNewFile();

            // Append mode, so the file collects the sections of several export tasks in turn.
            tempDataFW = new FileWriter(tempData, true);
            tempDataBW = new BufferedWriter(tempDataFW);

            // Exportamos cabecera sección en curso.

            tempDataBW.write("#8");
            tempDataBW.newLine();
            tempDataBW.flush();

            // The header is flushed before the query, so even an empty table leaves a "#8" section
            // for EnterpriseImportTask.
            cursor = table.db.query("entprise", table.columns, null,
                    null, null, null, null);

            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                while(!cursor.isAfterLast())
                {
                    csvRow = new String();

                    // Añadimos los campos de la fila actual al CSV.

                    for(i = 0; i < table.columns.length; i++)
                    {
                        field = cursor.getString(cursor.getColumnIndex(table.columns[i]));
                        
                        // Encodamos campo

                        field = MoneyFormat.encodeField(field);

                        if(i < table.columns.length - 1) // Si NO es la última columna
                            csvRow += field + ","; // Añadimos columna y separador.
                        else
                            csvRow += field; // En otro caso, añadimos solo el valor de la columna.
                    }

                    // Exportamos la línea al archivo.

                    tempDataBW.write(csvRow);
                    tempDataBW.newLine();
                    // Flushing after each line keeps the rows written so far in the file if a
                    // later row throws.
                    tempDataBW.flush();

                    cursor.moveToNext();
                }
            }

            tempDataBW.close();
            tempDataFW.close();
        }
        catch (Exception e)
        {
            Log.e("EnterpriseExportTask", "Enterprise export failed", e);

            try
            {
                if(tempDataBW != null)
                    tempDataBW.close();
                else if(tempDataFW != null)
                    tempDataFW.close();
            }
            catch (Exception closeError)
            {
                Log.e("EnterpriseExportTask", "Could not close tmp_data.db writer", closeError);
            }
        }
    }
}
