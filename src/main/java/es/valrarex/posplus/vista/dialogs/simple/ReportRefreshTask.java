/*
 * Runnable that CashOpenLoader posts to the UI thread. It shows the precomputed total in
 * tv_totalcount and replaces cashCloseData's items with the loader's closeInfo items, then
 * notifies rowsAdapter so the list redraws.
 */
package es.valrarex.posplus.vista.dialogs.simple;

import es.valrarex.posplus.utils.MoneyFormat;

class ReportRefreshTask implements Runnable {
    final double total;
    final CashOpenLoader loader;

    ReportRefreshTask(CashOpenLoader cashOpenLoader, double total) {
        this.loader = cashOpenLoader;
        this.total = total;
    }

    @Override
    public void run() {
        this.loader.cashClose.tv_totalcount.setText(MoneyFormat.formatWithCurrency(this.loader.cashClose.context, String.valueOf(this.total)));
        this.loader.cashClose.cashCloseData.clear();
        this.loader.cashClose.cashCloseData.getItems().addAll(this.loader.cashClose.closeInfo.getItems());
        this.loader.cashClose.rowsAdapter.notifyDataSetChanged();
    }
}
