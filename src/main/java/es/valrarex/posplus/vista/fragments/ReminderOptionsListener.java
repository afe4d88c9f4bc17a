/*
 * Acts on the reminder option chosen in RemindersFragment.showItemOptions, where index 0 is
 * update. It opens ReminderCreateActivity with the row's adapter id under IDREM, using the same
 * request 271 as adding a reminder.
 */
package es.valrarex.posplus.vista.fragments;

import android.content.DialogInterface;
import android.content.Intent;

import es.valrarex.posplus.vista.dialogs.ReminderCreateActivity;

class ReminderOptionsListener implements DialogInterface.OnClickListener {
    final RemindersFragment fragment;
    final int position;

    ReminderOptionsListener(RemindersFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch(which) {
            case 0:
                Intent intent = new Intent(this.fragment.getActivity(), ReminderCreateActivity.class);
                intent.putExtra("IDREM", this.fragment.adapter.getItemId(this.position));
                this.fragment.startActivityForResult(intent, 271);
            default:
        }
    }
}
