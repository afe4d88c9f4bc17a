/*
 * Clears the KEY_FIRSTTIME and KEYLOGKEEP flags in the POS_PREFS preferences, closes the
 * confirmation dialog and restarts the app at LogoActivity. It is reached through the settings
 * menu listener, whose fragment supplies the activity used for the preferences and for starting
 * the new activity.
 */
package es.valrarex.posplus.vista.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import es.valrarex.posplus.vista.LogoActivity;

class ResetSetupListener implements DialogInterface.OnClickListener {
    final AlertDialog dialog;
    final SettingsMenuListener listener;
    
    ResetSetupListener(SettingsMenuListener owner, AlertDialog dialog) {
        this.listener=owner;
        this.dialog=dialog;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = listener.owner.getActivity().getSharedPreferences("POS_PREFS", 
                Context.MODE_PRIVATE).edit();
        
        editor.putBoolean("KEY_FIRSTTIME", false);
        editor.putBoolean("KEYLOGKEEP", false);
        // The commit is synchronous, so both cleared flags are saved before the restart below
        // reads them.
        editor.commit();
        
        this.dialog.dismiss();
        
        // Reiniciar
        Intent intent=new Intent(listener.owner.getActivity(), LogoActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every existing activity in the task, so
        // LogoActivity starts alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        listener.owner.startActivity(intent);
    }
}
