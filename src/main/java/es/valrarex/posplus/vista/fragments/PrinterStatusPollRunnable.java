/*
 * Runs a loop that blocks with Thread.sleep, so it has to run off the UI thread. Once a second it
 * posts a TitleUpdateRunnable to the header view and works out a printer state from the
 * preferences and MainActivity.cashboxSession. It sends one of three messages to the owner's
 * handler only when that state changes. It sets owner.viewCreated to true on entry and loops until
 * some other code clears that flag.
 */
package es.valrarex.posplus.vista.fragments;

import es.valrarex.posplus.printer.PrinterClient;
import es.valrarex.posplus.vista.MainActivity;

class PrinterStatusPollRunnable implements Runnable {

    /**
     * Package-visible so that TitleUpdateRunnable can reach the header view and context through
     * this runnable.
     */
    final PosMainFragment owner;

    PrinterStatusPollRunnable(PosMainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.viewCreated = true;
        // -2 is never produced by the checks below, which yield only -1, 0 or 1, so the first pass
        // always sends a message.
        int prevPrinterState = -2;
        while (owner.viewCreated) {
            owner.headerText.post(new TitleUpdateRunnable(this));
            int printerType = owner.prefs.getInt("PRINTERTYPE", 0);
            PrinterClient printerClient = MainActivity.cashboxSession;
            // Stays -1 when there is no client or the printer type is anything other than 2, and
            // is then reported with message 61456.
            int newPrinterState = -1;

            // the connection state is only tracked for printer type 2
            if ((printerClient != null) && (printerType == 2)) {
                if (printerClient.isConnected()) {
                    newPrinterState = 1;
                } else {
                    newPrinterState = 0;
                }
            }

            // Only changes are reported: for example, two connected passes in a row send 61457
            // once, and a later disconnect sends 61458.
            if (newPrinterState != prevPrinterState) {
                switch (newPrinterState) {
                    case 0:
                        owner.handler.sendEmptyMessage(61458);
                        break;

                    case 1:
                        owner.handler.sendEmptyMessage(61457);
                        break;

                    default:
                        owner.handler.sendEmptyMessage(61456);
                        break;
                }
                prevPrinterState = newPrinterState;
            }

            // An interrupt is swallowed; it does not end the loop, which stops only when
            // viewCreated becomes false.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignore) {}
        }
    }
}
