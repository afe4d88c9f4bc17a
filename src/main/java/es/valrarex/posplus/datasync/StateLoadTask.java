/*
 * Reloads the states model from the state table on the caller's thread and reports progress
 * through the given Handler. It clears the model and sends a message with what 273. It then adds
 * one Item per row in table.columns order, enables the model, closes the cursor, and sends a
 * message with what 274.
 */
package es.valrarex.posplus.datasync;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import es.valrarex.posplus.model.Item;

class StateLoadTask implements Runnable {
    final StateTable table;
    final Handler handler;

    StateLoadTask(StateTable table, Handler handler) {
        this.table = table;
        this.handler = handler;
    }

    @Override
    public void run() {
        Cursor cursor;
        int i;

        cursor = table.db.query("state", table.columns, null,
                null, null, null, null);

        // Borramos contenido de modelo.

        table.states.clear();

        // This is sent right after clearing, so the handler may see an empty model while rows are
        // still being added.
        Message message = handler.obtainMessage();
        message.what = 273;
        handler.sendMessage(message);

        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            while(!cursor.isAfterLast())
            {

                String[] fields = new String[table.columns.length];

                // Capturamos valores para cada campo.

                for(i = 0; i < table.columns.length; i++)
                {
                    // fields[i] holds the value of columns[i], so each Item gets the _id first and
                    // the name second.
                    fields[i] = cursor.getString
                            (cursor.getColumnIndex(table.columns[i]));
                }

                // Añadimos el elemento al modelo.

                table.states.addItem(new Item(fields));

                // Procedemos con el siguiente registro.

                cursor.moveToNext();
            }
        }

        // Marcamos el modelo como cargado.

        table.states.setEnabled(true);
        cursor.close();

        // A new Message is obtained, because the first one has already been handed to the queue.
        message = handler.obtainMessage();
        message.what = 274;
        handler.sendMessage(message);
    }
}
