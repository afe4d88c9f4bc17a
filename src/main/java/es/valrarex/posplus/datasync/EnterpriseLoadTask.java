/*
 * Reloads the enterprises model from the entprise table on the caller's thread. It clears the
 * model, adds one CompanyInfo per row built from values in table.columns order, then marks the
 * model active. setActive(true) runs even when the table is empty, so it can serve as the signal
 * that loading finished.
 */
package es.valrarex.posplus.datasync;

import android.database.Cursor;

import es.valrarex.posplus.model.CompanyInfo;

class EnterpriseLoadTask implements Runnable {
    final EnterpriseTable table;

    EnterpriseLoadTask(EnterpriseTable table) {
        this.table = table;
    }

    @Override
    public void run() {
        Cursor cursor;
        int i;

        cursor = table.db.query("entprise", table.columns, null,
                null, null, null, null);

        // Borramos contenido de modelo.

        table.enterprises.clear();

        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            while(!cursor.isAfterLast())
            {

                // fields[i] holds the value of columns[i], so CompanyInfo receives values in the
                // table's column order. Null columns stay null.
                String[] fields = new String[table.columns.length];

                // Capturamos valores para cada campo.

                for(i = 0; i < table.columns.length; i++)
                {
                    fields[i] = cursor.getString
                            (cursor.getColumnIndex(table.columns[i]));
                }

                // Añadimos el elemento al modelo.
                table.enterprises.addItem(new CompanyInfo(fields));

                cursor.moveToNext();
            }
        }

        // Marcamos el modelo como cargado.

        table.enterprises.setActive(true);

        cursor.close();
    }
}
