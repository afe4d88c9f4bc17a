/*
 * Click handler that opens CustomerAddActivity from the customer selection screen and asks for a
 * result.
 */
package es.valrarex.posplus.vista.dialogs;

import android.content.Intent;
import android.view.View;

class CustomerSelectionAddClickListener implements View.OnClickListener {
    final CustomerSelectionActivity activity;

    CustomerSelectionAddClickListener(CustomerSelectionActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent;

        intent = new Intent(activity.context, CustomerAddActivity.class);

        // Request code 513 lets onActivityResult tell this launch apart from others.
        activity.startActivityForResult(intent, 513);
    }
}
