/*
 * Generates one order's PDF with SalesReport.generatePdf and prints the stack trace of any
 * exception instead of letting it escape the thread.
 */
package es.valrarex.posplus.utils.receipt;

import android.content.Context;

import es.valrarex.posplus.model.Report2;

final class InvoicePdfTask implements Runnable {
    final Report2 order;
    final Context context;

    InvoicePdfTask(Context context, Report2 order) {
        this.context = context;
        this.order = order;
    }

    public void run() {
        try {
            SalesReport.generatePdf(context, order);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
