/*
 * Shows reminders in a grid through ReminderAdapter. onCreate finds the close button and grid,
 * attaches an adapter over ten new Reminder objects, and then calls loadReminders. No click
 * listener is registered here.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Reminder;
import es.valrarex.posplus.vista.adapters.ReminderAdapter;

import java.util.ArrayList;

public class RemindersActivity extends Activity implements View.OnClickListener {

    private Context context;
    private ImageButton closeButton;
    private GridView itemsGrid;
    private ReminderAdapter remindersAdapter;

    private void loadReminders()
    {

    }

    @Override
    public void onClick(View view)
    {
        // The close button has no action
        if (view == closeButton)
        {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reminder);

        context = this;
        closeButton = (ImageButton) findViewById(R.id.dr_ibtn_close);
        itemsGrid = (GridView) findViewById(R.id.dr_gv_items);

        // Placeholder list of empty reminders
        ArrayList<Reminder> remindersList = new ArrayList<Reminder>();

        // Ten entries, so the grid shows ten items, rendered however ReminderAdapter shows a
        // Reminder built with no data.
        for (int i=0; i < 10; i++)
            remindersList.add(new Reminder());

        // The adapter gets this exact list, so the grid shows whatever it holds when the adapter
        // reads it.
        remindersAdapter = new ReminderAdapter(context, remindersList);

        itemsGrid.setAdapter(remindersAdapter);

        loadReminders();
    }
}
