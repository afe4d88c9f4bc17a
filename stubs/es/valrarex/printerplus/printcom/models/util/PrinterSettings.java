/*
 * Stand-in for the printer app's SDK (es.valrarex.printerplus.printcom.models.util.PrinterSettings), which
 * is not published anywhere. The settings object the printer app serialises into its print-data file;
 * PrinterWidthReader reads the paper width from it.
 */
package es.valrarex.printerplus.printcom.models.util;

import java.io.Serializable;

public class PrinterSettings implements Serializable {
    private static final long serialVersionUID = 1L;

    private int mWidth;

    public PrinterSettings(int mWidth) {
        this.mWidth = mWidth;
    }

    public int getmWidth() {
        return mWidth;
    }
}
