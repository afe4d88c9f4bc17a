/*
 * Appends every report whose rdate lies between two given strings to a caller-supplied list,
 * newest _id first, on the thread that runs it. ReportTable.loadByDateRange starts it on a new
 * thread. The handler gets what 273 before the query and what 274 after the cursor closes.
 */
package es.valrarex.posplus.datasync;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import es.valrarex.posplus.model.Report2;

class ReportByDateRangeTask implements Runnable {
    final ArrayList results;
    final Handler handler;
    final ReportTable dao;
    final String toDate;
    final String fromDate;

    ReportByDateRangeTask(ReportTable dao, Handler handler, String fromDate, String toDate, ArrayList results) {
        this.dao = dao;
        this.handler = handler;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.results = results;
    }

    @Override
    public void run() {
        Message msg = handler.obtainMessage();
        msg.what = 273;
        handler.sendMessage(msg);

        // Unlike ReportByTypeDateRangeTask, no time part is added to the bounds. They are compared
        // with rdate as given, and both ends are inclusive.
        Cursor cursor = dao.database.rawQuery("SELECT * FROM report WHERE rdate BETWEEN ? AND ? ORDER BY _id DESC",
                new String[] { String.valueOf(fromDate), String.valueOf(toDate) });

        if (cursor.getCount() > 0) {
            String[] values;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Fields are read by the names in ReportTable.columns, so the array order is the
                // one Report2 receives everywhere.
                values = new String[dao.columns.length];
                for (int i = 0; i < dao.columns.length; i++) {
                    values[i] = cursor.getString(cursor.getColumnIndex(dao.columns[i]));
                }
                // The list is never cleared here, so earlier entries stay ahead of the new rows.
                results.add(new Report2(values));
                cursor.moveToNext();
            }
        }
        cursor.close();

        msg = handler.obtainMessage();
        msg.what = 274;
        handler.sendMessage(msg);
    }
}
