/*
 * Sets the owner's header text to the drawer sale title, " :: " and the current date and time.
 * PrinterStatusPollRunnable posts it to headerText on each pass of its loop, so the text is
 * changed on the UI thread.
 */
package es.valrarex.posplus.vista.fragments;

import es.valrarex.posplus.R;
import es.valrarex.posplus.utils.DateUtils;

class TitleUpdateRunnable implements Runnable {

    private final PrinterStatusPollRunnable parent;

    TitleUpdateRunnable(PrinterStatusPollRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.owner.headerText.setText(parent.owner.context.getString(R.string.title_drawer_sale) + " :: " + DateUtils.getNowDateTime());
    }
}
