package es.valrarex.posplus.vista.adapters;

import android.os.Message;
import android.view.View;

import es.valrarex.posplus.model.Category;
import es.valrarex.posplus.model.TaggedValue;
import es.valrarex.posplus.vista.MainActivity;

/**
 * Descends into the tapped category row. It sets the row as the current category, makes it the
 * order header and sends its id to the handler. Taps during a refresh are dropped.
 */
class ItemClickListener2 implements View.OnClickListener {
    final SaleGridAdapter2 adapter;
    final TaggedValue item;

    ItemClickListener2(SaleGridAdapter2 adapter, TaggedValue item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (adapter.refreshing == false) {
            // Se debe avanzar hacia la categoria seleccionada
            Category category = (Category) item.getValue();

            // Establecer la categoria sobre la que estamos
            adapter.setCategory(category);

            // Establecer header con la categoria
            MainActivity.posApp.getStore().getCurrentTicket().setHeader(category);

            // Informar al handler requerido
            Message msg = adapter.handler.obtainMessage();
            msg.what = 61441;
            msg.getData().putLong("CAT_ID", category.getIdValue());
            adapter.handler.sendMessage(msg);

        }
    }
}
