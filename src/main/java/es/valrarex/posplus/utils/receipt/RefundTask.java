/*
 * On a worker thread, returns the quantities of a sale's items to product stock when the sale's
 * report type edits stock. It then records an adjustment for the negated sale total and shows a
 * toast, whatever the type; the sale row and its items are not changed. The Handler gets a 273
 * status message first, then 274 and 288 once done. Stock is written product by product, so an
 * exception partway leaves the earlier products already updated.
 */
package es.valrarex.posplus.utils.receipt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import es.valrarex.posplus.R;
import es.valrarex.posplus.data2.ArticleGroupList;
import es.valrarex.posplus.model.Adjustment;
import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.model.Report;
import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.model.ReportItem;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.DateUtils;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.vista.MainActivity;

/**
 * Registers a refund for a sale. If its report type edits stock,
 * returns the sold quantities to stock.
 * */

final class RefundTask implements Runnable {

    private final Handler handler;
    private final Context context;
    private final Report2 sale;

    RefundTask(Handler handler, Context context, Report2 sale) {
        this.handler = handler;
        this.context = context;
        this.sale = sale;
    }

    @Override
    public void run() {
        Looper.prepare();

        // Status text message
        Message msg = handler.obtainMessage();
        // The status text reuses the converting message.
        msg.what = 273;
        msg.getData().putString("TEXT", context.getResources().getString(R.string.message_converting));
        handler.sendMessage(msg);

        // saleId holds the parsed report-type id, not the sale's own id.
        long saleId = Long.parseLong(sale.getIdReportType());
        Report reportType = MainActivity.posApp.getDataManager().getReptypeTable().findByKey(saleId);

        // Stock is returned only for report types that edit stock. Other types leave stock
        // unchanged.
        if (reportType.isStockEdit()) {
            ArticleGroupList articleGroupList = new ArticleGroupList();
            MainActivity.posApp.getDataManager().getRepItemDao().loadItems(sale.getId(), articleGroupList);

            for (ReportItem articleGroup : articleGroupList.getItems()) {
                long groupId = Long.parseLong(articleGroup.getIdItem());

                // Lines with a non-positive item id, or whose product is not found, are skipped.
                if (groupId > 0) {
                    Item2 product = MainActivity.posApp.getDataManager().getItemTable().findByKey(groupId);

                    if (product != null) {
                        double quantity = articleGroup.getQuantityAsDouble();
                        // Example: stock "3" with quantity 2 gives 5.0, stored as "5.0"; a result
                        // that is not above zero, such as stock -4 with quantity 1, is stored as
                        // "0.0".
                        double stock = Double.parseDouble(product.getStock()) + quantity;
                        stock = (stock > 0) ? stock : 0;
                        product.setStock(String.valueOf(stock));

                        MainActivity.posApp.getDataManager().getItemDao().updateItem(product.toArray());
                    }
                }
            }

            articleGroupList.clear();
        }

        Adjustment adjustment = new Adjustment();
        adjustment.setRegDate(DateUtils.getNowDateTime());
        adjustment.setDescription(context.getResources().getString(R.string.title_refund) + ": " + reportType.getName() + "#" + sale.getNumber());
        adjustment.setReportId(sale.getId());
        // The amount is the sale total with a leading minus, formatted to five decimals, and it is
        // written whether or not stock was touched.
        adjustment.setAmount(MoneyFormat.formatFiveDecimals(String.valueOf("-" + sale.getTotal())));
        adjustment.setUserId(String.valueOf(MainActivity.posApp.getStore().getCurrentId()));

        MainActivity.posApp.getDataManager().getIncidenceDao().insert(adjustment.toArray());

        CommonUtils.showToast(context, R.string.message_refund_registered);

        Message msg2 = handler.obtainMessage();
        msg2.what = 274;
        handler.sendMessage(msg2);

        handler.sendEmptyMessage(288);

        // Looper.loop then blocks this thread on the queue prepared at the start.
        Looper.loop();
    }

}
