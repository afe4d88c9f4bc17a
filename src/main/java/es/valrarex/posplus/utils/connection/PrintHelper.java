/*
 * Groups printer helpers: resolving the paper width, checking that the printer app and a PDF
 * viewer are installed (showing a download dialog when either is missing), reading boolean print
 * options from POS_PREFS, and sending a drawer-open order.
 */
package es.valrarex.posplus.utils.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import es.valrarex.posplus.utils.AppInstaller;
import es.valrarex.posplus.utils.receipt.ReceiptBuilder2;
import es.valrarex.posplus.vista.dialogs.simple.PdfReaderDownloadDialog;
import es.valrarex.posplus.vista.dialogs.simple.PrinterAppDownloadDialog;
import es.valrarex.printerplus.printcom.models.PrintTool;
import es.valrarex.printerplus.printcom.models.StructReport;

public class PrintHelper {

    /**
     * A positive value from readWidth wins: 2 gives 58, and any other positive value keeps 80.
     * With no readable settings (-1), KEYSETTROWI decides: 1 keeps 80, anything else gives 58. For
     * example, readWidth -1 with the default setting 0 returns 58.
     */
    public static int getPaperWidth(Context context) {
        int pResult = 80;
		SharedPreferences prefs = context.getSharedPreferences("POS_PREFS", Context.MODE_PRIVATE);
        int pSetting = prefs.getInt("KEYSETTROWI", 0);
        int pInstalledSetting = PrinterWidthReader.readWidth(context);
        if (pInstalledSetting > 0) {
            if (pInstalledSetting == 2) pResult = 58;
        } else {
            if (pSetting != 1) pResult = 58;
        }
        return pResult;
    }

    // Esta función comprueba si la aplicación printerplus está instalada, y en caso negativo, pondrá una pantalla para que el usuario lo aplique
    public static boolean ensurePrinterApp(final Context context, Handler handler, boolean pExitOnAction) {
        // Returns the installed state as is, so callers proceed only on true. The dialog is
        // created on the calling thread.
        boolean pResult = AppInstaller.isPackageInstalled(context, "es.valrarex.printerplus");
        if (!pResult) {
            PrinterAppDownloadDialog paadd = new PrinterAppDownloadDialog(context, handler, pExitOnAction);
            paadd.show();
        }
        return pResult;
    }

    // Comprueba si hay instalado algún visor de archivos pdf
    public static boolean ensurePdfReader(final Context context, Handler handler, boolean pExitOnAction) {
        // Same pattern for any app that handles application/pdf. The PDF tasks prepare a Looper on
        // their worker thread before calling this, since it may build and show a dialog there.
        boolean pResult = AppInstaller.hasAppForMimeType(context, "application/pdf");
        if (!pResult) {
            PdfReaderDownloadDialog paadd = new PdfReaderDownloadDialog(context, handler, pExitOnAction);
            paadd.show();
        }
        return pResult;
    }

    /**
     * Each option reads one POS_PREFS boolean. Barcode, logo, attended and tax default to true
     * when unset, and customer defaults to false.
     */
    public static boolean isPrintBarcode(Context context) {
        return context.getSharedPreferences("POS_PREFS", Context.MODE_PRIVATE).getBoolean("PREFPRINTBCODE", true);
    }

    public static boolean isPrintLogo(Context context) {
        return context.getSharedPreferences("POS_PREFS", Context.MODE_PRIVATE).getBoolean("PREFPRINTLOGO", true);
    }

    public static boolean isPrintAttended(Context context) {
        return context.getSharedPreferences("POS_PREFS", Context.MODE_PRIVATE).getBoolean("PREFPRINTATTENDED", true);
    }

    public static boolean isPrintCustomer(Context context) {
        return context.getSharedPreferences("POS_PREFS", Context.MODE_PRIVATE).getBoolean("PREFPRINTCUSTOMER", false);
    }

    public static boolean isPrintTx(Context context) {
        return context.getSharedPreferences("POS_PREFS", Context.MODE_PRIVATE).getBoolean("PREFPRINTTX", true);
    }

	public static void openDrawer(Context context) {
		// Builds the drawer order with ReceiptBuilder2 and sends it without checking that the
		// printer app is installed.
		StructReport order = ReceiptBuilder2.openDrawerReport(context);
		PrintTool.sendOrder(context, order);
	}

}
