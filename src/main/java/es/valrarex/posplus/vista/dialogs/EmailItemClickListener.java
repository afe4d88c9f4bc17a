/*
 * On a tap in the email list, saves the chosen address in preferences under KEYEMAIL. It returns
 * the address to the caller in the MEMAIL extra with result code 0, then closes the manager.
 */
package es.valrarex.posplus.vista.dialogs;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class EmailItemClickListener implements AdapterView.OnItemClickListener {
    final EmailManager manager;
    final ArrayList emails;

    EmailItemClickListener(EmailManager manager, ArrayList emails) {
        this.manager = manager;
        this.emails = emails;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position must index into emails, or get throws IndexOutOfBoundsException.
        manager.preferencesEditor.putString("KEYEMAIL",
                emails.get(position).toString());
        // commit() writes synchronously, so the address is stored before the screen closes.
        manager.preferencesEditor.commit();

        Intent intent = new Intent();
        intent.putExtra("MEMAIL", emails.get(position).toString());
        manager.setResult(0, intent);
        manager.close();
    }
}
