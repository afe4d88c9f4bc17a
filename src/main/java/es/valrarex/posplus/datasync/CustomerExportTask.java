/*
 * Appends the customer table to the backup file tmp_data.db as section "#7". It writes the header
 * line, then one line per row, with each column passed through MoneyFormat.encodeField and joined
 * by commas in CustomerTable.columns order. Because the file is opened for appending, several
 * export tasks can add their sections one after another, and readers locate a section by its
 * header rather than by its position. Any exception silently ends the export and can leave a
 * partial section.
 */
package es.valrarex.posplus.datasync;

import android.content.Context;
import android.database.Cursor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

class CustomerExportTask implements Runnable
{
    final Context context;
    final CustomerTable dao;

    CustomerExportTask(CustomerTable dao, Context context)
    {
        this.dao = dao;
        this.context = context;
    }

    @Override
    public void run()
    {
        try
        {
            File archivo = new File(StoragePaths.getPosDataDir(context), "tmp_data.db");
            if(!archivo.exists()){
                archivo.createNewFile();
            }

            FileWriter fw = new FileWriter(archivo,true);

            BufferedWriter bw = new BufferedWriter(fw);

            // A reader recognises this line as a header because its first field contains '#'.
            bw.write("#7");
            bw.newLine();
            bw.flush();

            Cursor c = dao.db.query("customer", dao.columns, null, null,null,null,null);
            if(c.getCount()>0){
                c.moveToFirst();
                while(!c.isAfterLast()){
                    String datastr = new String();
                    for(int i=0;i<dao.columns.length;i++){
                        String ds = MoneyFormat.encodeField(c.getString(c.getColumnIndex(dao.columns[i])));
                        // Commas go only between fields, so a row of n columns gives n fields and
                        // no trailing comma, which keeps the field count that the import check
                        // expects.
                        if(i < dao.columns.length - 1){
                            datastr = datastr + ds + ",";
                        } else {
                            datastr = datastr + ds;
                        }
                    }
                    bw.write(datastr);
                    bw.newLine();
                    bw.flush();
                    c.moveToNext();
                }
            }

            bw.close();
            fw.close();

        } catch (Exception e) {
        }

    }
}
