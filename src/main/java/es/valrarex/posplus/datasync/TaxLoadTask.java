package es.valrarex.posplus.datasync;

import android.database.Cursor;

import es.valrarex.posplus.model.Discount;

/**
 * Replaces the content of table.model with one Discount per tax row, with fields in table.columns
 * order.
 */
class TaxLoadTask implements Runnable {
    final TaxDao table;

    TaxLoadTask(TaxDao table) {
        this.table = table;
    }

    @Override
    public void run() {
        Cursor cursor;
        int i;

        cursor = table.db.query("tax", table.columns, null,
                null, null, null, null);

        // Borramos contenido de modelo.

        table.model.clear();

        // With no rows the model is left empty but is still marked active below.
        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            while(!cursor.isAfterLast())
            {

                String[] fields = new String[table.columns.length];

                // Capturamos valores para cada campo.

                for(i = 0; i < table.columns.length; i++)
                {
                    // The query selected exactly table.columns, so each getColumnIndex finds its
                    // column.
                    fields[i] = cursor.getString
                            (cursor.getColumnIndex(table.columns[i]));
                }

                // Añadimos el elemento al modelo.

                table.model.addItem(new Discount(fields));

                // Procedemos con el siguiente registro.

                cursor.moveToNext();
            }
        }

        // Marcamos el modelo como cargado.

        table.model.setActive(true);

        cursor.close();
    }
}
