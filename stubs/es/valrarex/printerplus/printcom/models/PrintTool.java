/*
 * Stand-in for the printer app's SDK (es.valrarex.printerplus.printcom.models.PrintTool), which is not
 * published anywhere. The printer app is another app: a job is handed to it by an intent addressed to its
 * package, carrying the StructReport (or the PDF's Uri); that started intent is the result here.
 */
package es.valrarex.printerplus.printcom.models;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PrintTool {

    public static final String PRINTER_PACKAGE = "es.valrarex.printerplus";
    public static final String ACTION_PRINT = "es.valrarex.printerplus.action.PRINT";
    public static final String EXTRA_REPORT = "es.valrarex.printerplus.extra.REPORT";

    public static void sendOrder(Context context, StructReport report) {
        Intent intent = new Intent(ACTION_PRINT);
        intent.setPackage(PRINTER_PACKAGE);
        intent.putExtra(EXTRA_REPORT, report);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void sendPDF(Context context, Uri pdf) {
        Intent intent = new Intent(ACTION_PRINT);
        intent.setPackage(PRINTER_PACKAGE);
        intent.setDataAndType(pdf, "application/pdf");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
