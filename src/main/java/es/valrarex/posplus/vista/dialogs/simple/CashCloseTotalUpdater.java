/*
 * Runnable that writes the current getTotal of a DialCashClose into its tv_total view, turned into
 * a string and formatted with the currency through MoneyFormat.
 */
package es.valrarex.posplus.vista.dialogs.simple;

import es.valrarex.posplus.utils.MoneyFormat;

class CashCloseTotalUpdater implements Runnable {
    final DialCashClose cashClose;

    CashCloseTotalUpdater(DialCashClose cashClose) {
        this.cashClose = cashClose;
    }

    @Override
    public void run() {
        this.cashClose.tv_total.setText(MoneyFormat.formatWithCurrency(
                this.cashClose.context, String.valueOf(this.cashClose.getTotal())));
    }
}
