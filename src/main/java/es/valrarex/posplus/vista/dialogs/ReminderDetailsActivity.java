/*
 * Shows the reminder details layout. onCreate only sets the layout and keeps itself as `context`;
 * it registers no click listener and assigns no close button.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import es.valrarex.posplus.R;

public class ReminderDetailsActivity extends Activity implements View.OnClickListener {

    private Context context;
    private ImageButton closeButton;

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
        setContentView(R.layout.dialog_reminder_details);

        context = this;
    }
}
