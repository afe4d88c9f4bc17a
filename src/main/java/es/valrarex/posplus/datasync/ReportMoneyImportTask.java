/*
 * Restores reportmoney rows from section "#21" of the backup file tmp_data.db. It scans from the
 * top until that header, inserts each following line as a row that keeps its original _id, and
 * stops at the next header or at the end of the file. Unlike the coupons import, an error here
 * ends the import with no log entry, and the rows inserted up to that point stay.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

class ReportMoneyImportTask implements Runnable
{
    final Context context;
    final ReportMoneyDao reportMoneyDao;

    ReportMoneyImportTask(ReportMoneyDao reportMoneyDao, Context context)
    {
        this.reportMoneyDao = reportMoneyDao;
        this.context = context;
    }

    @Override
    public void run()
    {
        try
        {
            BufferedReader br = new BufferedReader(new FileReader(new File(StoragePaths.getPosDataDir(context), "tmp_data.db")));
            String lin = "";
            boolean eof = false;
            // 0 means searching, 1 means inside section 21, and 2 means past it, which stops the
            // loop; the exporters' sections can be in any order because the search starts from the
            // top.
            int secc = 0;
            int codsecc = Integer.parseInt("#21".replace("#", ""));
            // Rows of the "#21" section are read until the next section header
            while (!eof && secc != 2)
            {
                lin = br.readLine();
                if (lin == null)
                {
                    eof = true;
                }
                else
                {
                    String[] vlin = lin.split(",");
                    // While searching, a header with another number leaves secc at 0; once inside
                    // the section, any header moves it to 2. A header that is not an integer
                    // throws and silently ends the import.
                    if (vlin[0].contains("#"))
                    {
                        if (secc == 0)
                        {
                            int tocodsecc = Integer.parseInt(vlin[0].replace("#", ""));
                            if (tocodsecc == codsecc)
                            {
                                secc += 1;
                            }
                        }
                        else if (secc >= 1)
                        {
                            secc += 1;
                        }

                    }
                    else if (secc == 1)
                    {
                        String x = "||--";
                        // The markers keep empty fields that split would otherwise drop. For
                        // example, "4,10,1," would split into three fields without them, and with
                        // them it splits into four, so the length check passes.
                        lin = lin.replace(",", x + "," + x);
                        String[] vcli = lin.split(",");
                        // Lines that do not have exactly four fields are skipped.
                        if (vcli.length == reportMoneyDao.columns.length)
                        {
                            ContentValues vals = new ContentValues();
                            for (int i = 0; i < reportMoneyDao.columns.length; i++)
                            {
                                vals.put(reportMoneyDao.columns[i], MoneyFormat.decodeField(vcli[i].replace(x, "")));
                            }
                            // A row whose _id already exists makes insert return -1 without
                            // throwing, so clear() is needed first for all rows to be restored.
                            reportMoneyDao.database.insert("reportmoney", null, vals);
                        }
                    }
                }
            }

            br.close();
        }
        catch (Exception e)
        {
        }
    }
}
