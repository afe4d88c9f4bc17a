/*
 * Click listener for ProductListItemSelectionFragment's view button. It stores 0 under "KFIV" in
 * the private "POS_PREFS" preferences and then sends the empty message 808 to
 * MainActivity.mainHandler. The fragment must still be attached, because getActivity provides the
 * preferences.
 */
package es.valrarex.posplus.vista.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import es.valrarex.posplus.vista.MainActivity;

class ListItemOptionClickListener implements View.OnClickListener {

    private final ProductListItemSelectionFragment fragment;

    ListItemOptionClickListener(ProductListItemSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {


        SharedPreferences prefs = fragment.getActivity()
                .getSharedPreferences("POS_PREFS",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("KFIV", 0);
        // Synchronous commit, so the new value is in place before the main handler receives 808.
        editor.commit();
        MainActivity.mainHandler.sendEmptyMessage(808);

    }
}
