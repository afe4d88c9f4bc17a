/*
 * Sends sale and coupon prints to the printer app through PrintTool. The receipt builder is chosen
 * by posApp.getDpi(): 58 picks ReceiptBuilder, and any other value picks ReceiptBuilder2.
 * printSaleByType first reads the stored printer type and may export the document instead of
 * printing.
 */
package es.valrarex.posplus.utils.connection;

import android.content.Context;
import android.os.Handler;

import es.valrarex.posplus.model.ProductDetail;
import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.utils.receipt.ReceiptBuilder;
import es.valrarex.posplus.utils.receipt.ReceiptBuilder2;
import es.valrarex.posplus.utils.report.ReportExporter;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.printerplus.printcom.models.PrintTool;
import es.valrarex.printerplus.printcom.models.StructReport;

public class PrintDispatcher {

	public static void printSaleWithCopy(Context context, Handler uiHandler, Report2 orderPrint) {
        // Nothing is sent unless the printer app is installed; otherwise ensurePrinterApp has
        // already shown its download dialog.
        if (PrintHelper.ensurePrinterApp(context, uiHandler, false)) {
            // Two reports of the same sale are sent in order, first built with false and then with
            // true. Both use ReceiptBuilder whatever the getDpi value.
            StructReport ticketText = ReceiptBuilder.buildSaleCopyReport(context, orderPrint, false);
            PrintTool.sendOrder(context, ticketText);
            ticketText = ReceiptBuilder.buildSaleCopyReport(context, orderPrint, true);
            PrintTool.sendOrder(context, ticketText);
        }
    }

	/**
	 * Unlike the sale methods, this sends the coupon without checking that the printer app is
	 * installed.
	 */
	public static void printCoupon(Context context, ProductDetail productDetail) {
        StructReport orderToPrint = MainActivity.posApp.getDpi() == 58 ?
                ReceiptBuilder.buildCouponReport(context, productDetail) :
                ReceiptBuilder2.couponReport(context, productDetail);
        PrintTool.sendOrder(context, orderToPrint);
    }

	public static void printSale(Context context, Handler uiHandler, Report2 orderPrint) {
        if (PrintHelper.ensurePrinterApp(context, uiHandler, false)) {
            StructReport ticketText = MainActivity.posApp.getDpi() == 58 ?
                    ReceiptBuilder.buildSaleReport(context, orderPrint) :
                    ReceiptBuilder2.saleReport(context, orderPrint);
            PrintTool.sendOrder(context, ticketText);
        }
    }

	public static void printSaleByType(Context context, Handler uiHandler, Report2 orderPrint) {
        // PRINTERTYPE is read from POS_PREFS with a default of 0. Values 1 and 2 export through
        // ReportExporter with the flag true and false respectively; 0, and any other value, prints
        // the ticket.
        int pPrinterType = context.getSharedPreferences("POS_PREFS", Context.MODE_PRIVATE).getInt("PRINTERTYPE", 0);

        switch (pPrinterType) {
            case 0:
                PrintDispatcher.printSale(context, uiHandler, orderPrint);
                break;
            case 1:
                ReportExporter.exportDocumentAsyncFlagged(context, uiHandler, orderPrint, true);
                break;
            case 2:
                ReportExporter.exportDocumentAsyncFlagged(context, uiHandler, orderPrint, false);
                break;
            default:
				PrintDispatcher.printSale(context, uiHandler, orderPrint);
        }
    }

}
