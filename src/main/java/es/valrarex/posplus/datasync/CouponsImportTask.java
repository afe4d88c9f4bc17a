/*
 * Restores coupons rows from the backup text file tmp_data.db in the POS data directory. The file
 * is split into sections, each opened by a "#n" header line. The task skips ahead to the "#6"
 * header, inserts each following comma-separated line as a row that keeps its original _id, and
 * stops at the next header or at the end of the file. An error is logged and ends the import, and
 * the rows inserted up to that point stay.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

class CouponsImportTask implements Runnable
{
    final Context context;
    final CouponsDao coupons;

    CouponsImportTask(CouponsDao coupons, Context context)
    {
        this.coupons = coupons;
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
            // Tracks the section state: 0 means still searching, 1 means inside the coupons
            // section, and 2 means past it, which ends the loop.
            int secc = 0;
            int codsecc = Integer.parseInt("#6".replace("#",""));
            // Rows of the "#6" section are read until the next section header
            while(!eof && secc != 2){
                lin = br.readLine();
                if(lin==null){
                    eof = true;
                } else {
                    String[] vlin = lin.split(",");
                    // A line is a header when its first field contains '#'. While searching,
                    // another header such as "#5" leaves secc at 0. A header that does not parse
                    // as an integer throws and ends the import.
                    if(vlin[0].contains("#")){
                        if(secc==0){
                            int tocodsecc = Integer.parseInt(vlin[0].replace("#",""));
                            if(tocodsecc==codsecc){
                                secc += 1;
                            }
                        } else if(secc>=1){
                            secc += 1;
                        }

                    } else if(secc==1) {
                        String x = "||--";
                        // String.split drops trailing empty fields, so each comma is wrapped in
                        // markers first. For example, "7,abc," becomes "7||--,||--abc||--,||--",
                        // which splits into three pieces instead of two, and removing the markers
                        // gives "7", "abc" and "".
                        lin = lin.replace(",", x+"," + x);
                        String[] vcli = lin.split(",");
                        // Lines with the wrong number of fields are skipped without notice.
                        if(vcli.length==coupons.columns.length){
                            ContentValues vals = new ContentValues();
                            for(int i=0;i<coupons.columns.length;i++){
                                vals.put(coupons.columns[i], MoneyFormat.decodeField(vcli[i].replace(x,"")));
                            }
                            // Because _id is included, insert returns -1 for an id that already
                            // exists rather than throwing, so clear() must run first for those
                            // rows to be restored.
                            coupons.database.insert("coupons", null, vals);
                        }
                    }
                }
            }

            br.close();
        } catch (Exception e) {
            Log.e("CouponsImportTask", "Coupons import did not complete", e);
        }
    }
}
