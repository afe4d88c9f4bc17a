/*
 * Appends the reportmoney table to the backup file tmp_data.db as section "#21". It writes the
 * header line, then one line per row with the four columns encoded by MoneyFormat.encodeField and
 * joined by commas. Because the file is opened for appending, this section follows whatever the
 * other exporters have already written. Any exception ends the export silently and can leave a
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

class ReportMoneyExportTask implements Runnable
{
    final Context context;
    final ReportMoneyDao reportMoneyDao;

    ReportMoneyExportTask(ReportMoneyDao reportMoneyDao, Context context)
    {
        this.reportMoneyDao = reportMoneyDao;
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

            // Opening in append mode keeps the sections that earlier exporters wrote into the same
            // file.
            FileWriter fw = new FileWriter(archivo,true);

            BufferedWriter bw = new BufferedWriter(fw);

            bw.write("#21");
            bw.newLine();
            bw.flush();

            // No sort order is given, which does not matter because the import writes each row
            // back with its own _id.
            Cursor c = reportMoneyDao.database.query("reportmoney", reportMoneyDao.columns, null, null,null,null,null);
            if(c.getCount()>0){
                c.moveToFirst();
                while(!c.isAfterLast()){
                    String datastr = new String();
                    for(int i=0;i<reportMoneyDao.columns.length;i++){
                        String ds = MoneyFormat.encodeField(c.getString(c.getColumnIndex(reportMoneyDao.columns[i])));
                        // Each line has four encoded fields separated by three commas and no
                        // trailing comma.
                        if(i < reportMoneyDao.columns.length - 1){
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
