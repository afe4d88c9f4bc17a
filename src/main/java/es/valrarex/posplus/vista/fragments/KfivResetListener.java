/*
 * Sets the stored KFIV preference to 3 and then asks the main activity's handler to react with
 * message 808. The commit is synchronous, so the new value is already saved when the message is
 * handled. The owning fragment must be attached, since the preferences are read through
 * getActivity.
 */
package es.valrarex.posplus.vista.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;

import es.valrarex.posplus.vista.MainActivity;

class KfivResetListener implements View.OnClickListener {
    final GridItemSelectionFragment owner;

    KfivResetListener(GridItemSelectionFragment owner) {
        this.owner=owner;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences.Editor editor = owner.getActivity().getSharedPreferences("POS_PREFS",
        		Context.MODE_PRIVATE).edit();
        
        editor.putInt("KFIV", 3);
        editor.commit();

       	Message message=MainActivity.mainHandler.obtainMessage();
       	message.what=808;
       	
       	MainActivity.mainHandler.sendMessage(message);
    }
}
