/*
 * Runnable that writes the intent's MEMAIL extra into the activity's emailView, or an empty string
 * when that key is absent.
 */
package es.valrarex.posplus.vista.dialogs.simple;

import android.content.Intent;

class LicBuyEmailSetter implements Runnable {
    final LicBuyActivity activity;
    final Intent intent;

    LicBuyEmailSetter(LicBuyActivity licBuyActivity, Intent intent) {
        this.activity = licBuyActivity;
        this.intent = intent;
    }

    @Override
    public void run() {
        activity.emailView.setText(intent.getExtras().getString("MEMAIL", ""));
    }
}
