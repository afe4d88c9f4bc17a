package es.valrarex.posplus.vista.adapters;

import android.view.View;

/**
 * Cada vez que se pulsa sobre un cliente en la lista.
 */
class CustomerClickListener implements View.OnClickListener {

    final int position;
    final CustomerAdapter2 adapter;

    CustomerClickListener(CustomerAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Tapping the selected row again clears the selection to -1. Tapping any other row selects
        // it.
        adapter.selectedPosition = adapter.selectedPosition != position ? position : -1;
        adapter.notifyDataSetChanged(); // << ¡Refrescar vistas despues de cambiar la posición!
    }

}
