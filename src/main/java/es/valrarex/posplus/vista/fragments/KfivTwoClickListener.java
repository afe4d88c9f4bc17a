/*
 * On a click, stores 2 under KFIV in the private POS_PREFS preferences and then sends message 808
 * to MainActivity's main handler.
 */
package es.valrarex.posplus.vista.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;

import es.valrarex.posplus.vista.MainActivity;

class KfivTwoClickListener implements View.OnClickListener {
    final ItemGridFragment2 fragment;

    KfivTwoClickListener(final ItemGridFragment2 itemGridFragment2) {
        fragment = itemGridFragment2;
    }

    @Override
    public void onClick(final View v) {
        SharedPreferences prefs;
        SharedPreferences.Editor editor;
        Message msg;

        prefs = fragment.getActivity().getSharedPreferences("POS_PREFS", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt("KFIV", 2);
        // commit writes synchronously, so the value 2 is stored before message 808 is queued for
        // the handler.
        editor.commit();
        msg = MainActivity.mainHandler.obtainMessage();
        msg.what = 808;
        MainActivity.mainHandler.sendMessage(msg);
    }
}
