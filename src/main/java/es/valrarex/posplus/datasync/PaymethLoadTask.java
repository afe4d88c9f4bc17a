/*
 * Reloads the in-memory payment method list from the paymeth table. It clears the list and adds
 * one PaymentMethod per row, built from the column values in columns order. It then marks the list
 * active and closes the cursor.
 */
package es.valrarex.posplus.datasync;

import android.database.Cursor;

import es.valrarex.posplus.model.PaymentMethod;

class PaymethLoadTask implements Runnable {

    final PaymentMethodTable table;

    PaymethLoadTask(PaymentMethodTable table) {
        this.table = table;
    }

    @Override
    public void run() {
        Cursor cursor = table.db.query("paymeth",table.columns,null,null,
                null, null,null);

        table.paymentMethods.clear();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String [] paymeth = new String[table.columns.length];
                for (int i=0; i< table.columns.length;i++)
                    paymeth[i] = cursor.getString(cursor.getColumnIndex(table.columns[i]));

                table.paymentMethods.addItem(new PaymentMethod(paymeth));
                cursor.moveToNext();
            }
        }

        // The list is flagged active even when the table has no rows.
        table.paymentMethods.setActive(true);
        cursor.close();
    }
}
