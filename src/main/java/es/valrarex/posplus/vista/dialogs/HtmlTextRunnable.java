/*
 * Posted by NewVersionDialog to put the parsed HTML content into the dialog's content view.
 */
package es.valrarex.posplus.vista.dialogs;

import android.text.Spanned;

class HtmlTextRunnable implements Runnable {
    final NewVersionDialog dialog;
    final Spanned spanned;
    HtmlTextRunnable(NewVersionDialog aRunCont, Spanned span){this.dialog = aRunCont;spanned=span;}


    @Override
    public void run() {
        dialog.contentView.setText(spanned);
    }
}
