package es.valrarex.posplus.utils.receipt;

import android.content.Context;
import android.os.Handler;

import es.valrarex.posplus.model.Report;
import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.vista.MainActivity;

/**
 * Starts background jobs that delete, convert or refund sales.
 * */

public class ReceiptJobs {

    /**
     * Each job runs on its own new thread and reports progress through the handler.
     */
    public static void startDeleteJob(Context context, Handler handler, Report2 sale) {
        new Thread(new DeleteSaleTask(handler, context, sale)).start();
    }

    public static void startConvertJob(Context context, Handler handler, Report2 sale, long targetId) {
        new Thread(new ConvertSaleTask(handler, context, sale, targetId)).start();
    }

    public static void startRefundJob(Context context, Handler handler, Report2 sale) {
        new Thread(new RefundTask(handler, context, sale)).start();
    }

    /**
     * Only receipt types that neither charge money nor edit stock can be converted. An id that
     * fails to parse, or a failed lookup, gives false.
     */
    public static boolean canConvert(Report2 sale) {
        Report report = null;

        try {
            String idReport = sale.getIdReportType();
            long id = Long.parseLong(idReport);

            report = MainActivity.posApp.getDataManager().getReptypeTable().findByKey(id);
        }
        catch (Exception e) {
            report = null;
        }

        return report != null && (report.isReceipt() && !report.isChargeMoney() && !report.isStockEdit());
    }

}
