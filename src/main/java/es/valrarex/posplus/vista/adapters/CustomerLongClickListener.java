package es.valrarex.posplus.vista.adapters;

import android.os.Message;
import android.view.View;

/**
 * Cada vez que se pulsa (click largo) sobre un cliente en la lista.
 */
class CustomerLongClickListener implements View.OnLongClickListener {

    final int position;
    final CustomerAdapter2 adapter;

    CustomerLongClickListener(CustomerAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press always selects the row and never toggles it off, unlike a plain tap.
        if (adapter.selectedPosition != position) {
            adapter.selectedPosition = position;
            adapter.notifyDataSetChanged(); // << ¡Refrescar vistas despues de cambiar la posición!
        }
        Message msg = adapter.handler.obtainMessage();
        // Message 513 carries the row position under "POS_CUST" to the handler given to the
        // adapter.
        msg.what = 513;
        msg.getData().putInt("POS_CUST", position);
        adapter.handler.sendMessage(msg);
        return true;
    } // << El método consume el evento y envía mensaje.

}
