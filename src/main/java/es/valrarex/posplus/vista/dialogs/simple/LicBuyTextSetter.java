/*
 * Runnable that later writes a string captured at construction into the activity's emailView.
 */
package es.valrarex.posplus.vista.dialogs.simple;

class LicBuyTextSetter implements Runnable {
    final LicBuyActivity activity;
    final String text;

    LicBuyTextSetter(LicBuyActivity licBuyActivity, String str) {
        this.activity = licBuyActivity;
        this.text = str;
    }

    @Override
    public void run() {
        activity.emailView.setText(text);
    }
}
