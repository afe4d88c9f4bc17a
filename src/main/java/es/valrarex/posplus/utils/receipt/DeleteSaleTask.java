/*
 * Runs on a worker thread to delete one sale row by id. On success it writes a zero-amount
 * adjustment naming the report type and sale number, removes the sale from the in-memory report
 * cache and shows a toast; otherwise it shows only a failure toast. The Handler gets a 273 message
 * carrying the status text under "TEXT" before the work, then 274 and 288 afterwards, whatever the
 * outcome.
 */
package es.valrarex.posplus.utils.receipt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Adjustment;
import es.valrarex.posplus.model.Report;
import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.DateUtils;
import es.valrarex.posplus.vista.MainActivity;

import java.util.ArrayList;

/**
 * Deletes a sale and, if it was removed, records an adjustment for it.
 * */
final class DeleteSaleTask implements Runnable {

    private final Handler handler;
    private final Context context;
    private final Report2 sale;

    DeleteSaleTask(Handler handler, Context context, Report2 sale) {
        this.handler = handler;
        this.context = context;
        this.sale = sale;
    }

    @Override
    public void run() {
        // prepare has to run before the Looper.loop call at the end, which throws on a thread
        // without a Looper.
        Looper.prepare();

        // Status text message
        Message msg = handler.obtainMessage();
        msg.what = 273;
        msg.getData().putString("TEXT", context.getResources().getString(R.string.message_deleting));
        handler.sendMessage(msg);

        // A non-numeric sale id throws here, after the status message but before anything is
        // deleted.
        long saleId = Long.parseLong(sale.getId());
        Report reportType = MainActivity.posApp.getDataManager().getReptypeTable().findByKey(Long.parseLong(sale.getIdReportType()));
        long resultOp = MainActivity.posApp.getDataManager().getReportDao().deleteById(saleId);

        // The deleteById result is treated as a row count; zero or less leaves the adjustments
        // table and the cache untouched.
        if (resultOp > 0) {
            Adjustment adjustment = new Adjustment();
            adjustment.setRegDate(DateUtils.getNowDateTime());
            adjustment.setDescription(context.getResources().getString(R.string.title_action_delete) +": " + reportType.getName() + "#" + sale.getNumber());
            adjustment.setReportId(sale.getId());
            // The amount is fixed at "0.00"; the description and the sale id identify what was
            // deleted.
            adjustment.setAmount("0.00");
            adjustment.setUserId(String.valueOf(MainActivity.posApp.getStore().getCurrentId()));

            MainActivity.posApp.getDataManager().getIncidenceDao().insert(adjustment.toArray());

            // Keeps the in-memory sales cache in step with the table. The cache holds its own
            // instances, so the sale is found by id.
            ArrayList<Report2> cached = MainActivity.posApp.getDataManager().getReportTable().getItems();
            // Walking from the end lets remove(i) run without shifting indexes still to visit, and
            // it drops every cached entry with a matching id.
            for (int i = cached.size() - 1; i >= 0; i--)
                if (sale.getId().equals(cached.get(i).getId())) cached.remove(i);

            CommonUtils.showToast(context, R.string.message_deleting_registered);
        }
        else {
            CommonUtils.showToast(context, R.string.message_deleting_not_registered);
        }

        Message msg2 = handler.obtainMessage();
        msg2.what = 274;
        handler.sendMessage(msg2);

        handler.sendEmptyMessage(288);

        Looper.loop();
    }

}
