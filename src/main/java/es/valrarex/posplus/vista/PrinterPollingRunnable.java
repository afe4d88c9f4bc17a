/*
 * Background loop that, when the PRINTERTYPE preference is 2, opens a PrinterClient connection
 * held in MainActivity.cashboxSession. Every 20 seconds it then replaces that client with a
 * freshly connected one if the session is null or reports it is not connected. The loop checks
 * activity.closing only at the top of each pass, so a last reconnect can still happen up to 20
 * seconds after closing is set.
 */
package es.valrarex.posplus.vista;

import es.valrarex.posplus.printer.PrinterClient;

class PrinterPollingRunnable implements Runnable {

    final MainActivity activity;

    PrinterPollingRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        /* Print polling thread initialization - Initialize printer */
        MainActivity.cashboxSession = null;
        // cashboxSession was cleared just above, so for any printer type other than 2 it stays
        // null and the thread ends at once.
        if (activity.prefs.getInt("PRINTERTYPE", 0) == 2) {
            MainActivity.cashboxSession = new PrinterClient(activity, MainActivity.mainHandler);
            MainActivity.cashboxSession.connect();
            while (!activity.closing) {
                // Wait before checking the connection again
                try {
                    // An interrupt only cuts the wait short; the exception is ignored and the loop
                    // continues.
                    Thread.sleep(20000);
                } catch (Exception ignored) {
                }

                // Check before nullpointer
                if (MainActivity.cashboxSession == null) {
                    MainActivity.cashboxSession = new PrinterClient(activity, MainActivity.mainHandler);
                    MainActivity.cashboxSession.connect();
                } else {
                    if (MainActivity.cashboxSession != null && !MainActivity.cashboxSession.isConnected()) {
                        // The dead client is disconnected before the new one replaces it in the
                        // shared field.
                        MainActivity.cashboxSession.disconnect();
                        MainActivity.cashboxSession = new PrinterClient(activity, MainActivity.mainHandler);
                        MainActivity.cashboxSession.connect();
                    }
                }
            }
        }
    }
}
