/*
 * Click listener for reminder rows that opens ReminderDetailsActivity from the adapter's context;
 * no extras are added to the intent.
 */
package es.valrarex.posplus.vista.adapters;

import android.content.Intent;
import android.view.View;

import es.valrarex.posplus.vista.dialogs.ReminderDetailsActivity;

class ReminderClickListener implements View.OnClickListener {

    final ReminderAdapter adapter;

    ReminderClickListener(ReminderAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        // Open details activity
        Intent intent = new Intent(adapter.context, ReminderDetailsActivity.class);
        adapter.context.startActivity(intent);
    }
}
