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
import es.valrarex.posplus.utils.report.ReportExporter;
import es.valrarex.posplus.vista.MainActivity;

/**
 * Converts a sale to another report type: copies it as a new document of the
 * target type, moves its items to it, updates stock when needed, records an
 * adjustment and opens the PDF of the new document.
 * */

final class ConvertSaleTask implements Runnable {

    private final Handler handler;
    private final Context context;
    private final Report2 sale;
    private final long targetId;

    ConvertSaleTask(Handler handler, Context context, Report2 sale, long targetId) {
        this.handler = handler;
        this.context = context;
        this.sale = sale;
        this.targetId = targetId;
    }

    @Override
    public void run() {
        Looper.prepare();

        // Status text message
        Message msg = handler.obtainMessage();
        msg.what = 273;
        msg.getData().putString("TEXT", context.getResources().getString(R.string.message_converting));
        handler.sendMessage(msg);

        long saleId = Long.parseLong(sale.getIdReportType());
        Report reportType1 = MainActivity.posApp.getDataManager().getReptypeTable().findByKey(saleId);
        Report reportType2 = MainActivity.posApp.getDataManager().getReptypeTable().findByKey(targetId);

        // True when the target type is a charge-money type and the source type is not
        boolean toSummary = !reportType1.isChargeMoney() && reportType2.isChargeMoney();
        // Stock is only updated when going from a type that does not edit stock to one that does
        boolean updateStock = !reportType1.isStockEdit() && reportType2.isStockEdit();

        // The copy keeps the sale's data but gets the placeholder id "-1", a new date, the target
        // type, and the target counter plus one. For example, counter 41 gives number 42.
        Report2 newSale = new Report2(sale);
        newSale.setId("-1");
        newSale.setNumber(String.valueOf(reportType2.getCountValue() + 1));
        newSale.setIdReportType(reportType2.getId());
        newSale.setCurrentDate(DateUtils.getNowDateTime());

        // Converting into a charge-money type marks the whole total as received.
        if (toSummary) {
            newSale.setAmountReceived(sale.getTotal());
        }

        ArticleGroupList articleGroupList = new ArticleGroupList();
        // Items are loaded by the old sale id before the insert.
        MainActivity.posApp.getDataManager().getRepItemDao().loadItems(sale.getId(), articleGroupList);

        // Insert the new sale in the database
        long resultOp = MainActivity.posApp.getDataManager().getReportDao().insertRow(newSale.toArray());

        // If the new record was created, proceed with converting the sale
        if (resultOp > 0) {
            newSale.setId(String.valueOf(resultOp));

            // The target counter moves forward only after the insert succeeds, so a failed insert
            // uses no number.
            reportType2.setCount(newSale.getNumber());

            MainActivity.posApp.getDataManager().getReptypeDao().update(reportType2.toArray());

            // Add articles to the converted sale
            for (ReportItem articleGroup : articleGroupList.getItems()) {
                // Items are moved to the new document, not copied, so the old sale keeps none.
                articleGroup.setIdReport(String.valueOf(resultOp));
                MainActivity.posApp.getDataManager().getRepItemDao().updateRow(articleGroup.toArray());
                long groupId = Long.parseLong(articleGroup.getIdItem());

                if (groupId > 0) {
                    if (updateStock) {
                        Item2 product = MainActivity.posApp.getDataManager().getItemTable().findByKey(groupId);

                        if (product != null) {
                            double quantity = articleGroup.getQuantityAsDouble();
                            double stock = Double.parseDouble(product.getStock());

                            double difference = stock - quantity;

                            // A stock of zero is left as is. Otherwise the quantity is subtracted
                            // and the result floored at 0. For example, 5 minus 2 gives 3.0, and 1
                            // minus 4 gives 0.0.
                            if (stock != 0) {
                                product.setStock(String.valueOf((difference > 0) ? difference : 0));
                                MainActivity.posApp.getDataManager().getItemDao().updateItem(product.toArray());
                            }
                        }
                    }
                }
            }

            Adjustment adjustment = new Adjustment();
            adjustment.setRegDate(DateUtils.getNowDateTime());
            String desc = context.getResources().getString(R.string.title_conversion) + ": ";
            desc += context.getResources().getString(R.string.label_from) + " " + reportType1.getName() + "#" + sale.getNumber() + " ";
            desc += context.getResources().getString(R.string.label_to) + " " + reportType2.getName() + "#" + newSale.getNumber();
            adjustment.setDescription(desc);
            adjustment.setReportId(sale.getId());
            // The amount is 0.00 when converting into a charge-money type. Otherwise it is the
            // negated new total formatted to five decimals.
            adjustment.setAmount(MoneyFormat.formatFiveDecimals(String.valueOf(((toSummary) ? "0.00" : "-"+newSale.getTotal()))));
            adjustment.setUserId(String.valueOf(MainActivity.posApp.getStore().getCurrentId()));

            MainActivity.posApp.getDataManager().getIncidenceDao().insert(adjustment.toArray());

            String pdfPath;

            // Receipt types are exported by ReportExporter and other types by SalesReport. The
            // resulting PDF is then opened.
            if (reportType2.isReceipt()) {
                pdfPath = ReportExporter.exportDocumentPdf(context, newSale);
            }
            else {
                pdfPath = SalesReport.generatePdf(context, newSale);
            }

            CommonUtils.openFile(context, pdfPath, "application/pdf");
        }

        // The closing messages are sent even when the insert failed.
        Message msg2 = handler.obtainMessage();
        msg2.what = 274;
        handler.sendMessage(msg2);

        handler.sendEmptyMessage(288);

        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
