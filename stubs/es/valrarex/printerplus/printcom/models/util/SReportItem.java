/*
 * Stand-in for the printer app's SDK (es.valrarex.printerplus.printcom.models.util.SReportItem), which is
 * not published anywhere. One command of a StructReport: a key, its text parameters and, for images, the
 * encoded picture bytes.
 */
package es.valrarex.printerplus.printcom.models.util;

import java.io.Serializable;

public class SReportItem implements Serializable {
    private final int idKey;
    private final String[] params;
    private final byte[] lbytes;

    public SReportItem(int idKey, String[] params, byte[] lbytes) {
        this.idKey = idKey;
        this.params = params;
        this.lbytes = lbytes;
    }

    public int getIdKey() {
        return idKey;
    }

    public String[] getParams() {
        return params;
    }

    public byte[] getLbytes() {
        return lbytes;
    }
}
