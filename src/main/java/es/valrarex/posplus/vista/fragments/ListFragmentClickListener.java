/*
 * Click listener for ListItemSelectionFragment's view button. It stores 4 under "KFIV" in the
 * private "POS_PREFS" preferences and then sends the empty message 808 to
 * MainActivity.mainHandler. The fragment must still be attached, since the activity supplies the
 * preferences.
 */
package es.valrarex.posplus.vista.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import es.valrarex.posplus.vista.MainActivity;

class ListFragmentClickListener implements View.OnClickListener {

    private final ListItemSelectionFragment fragment;

    ListFragmentClickListener(ListItemSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        SharedPreferences prefs = fragment.getActivity().getSharedPreferences("POS_PREFS",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("KFIV", 4);
        // commit writes the value synchronously, so it has been stored before message 808 is sent.
        editor.commit();
        MainActivity.mainHandler.sendEmptyMessage(808);

    }
}
