/*
 * Writes a list of Report2 orders as a CSV summary in the PDF directory and then shares the file.
 * The handler receives 273 with a loading text before work starts and 274 at the end, even when
 * writing fails. Header labels come from string resources. Each order row holds an invoice code,
 * the date, the customer name and VAT id, and a signed tax base, tax and total.
 */
package es.valrarex.posplus.utils.receipt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.model.ShopInfo;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.DateUtils;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;
import es.valrarex.posplus.vista.MainActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

final class CsvExportTask implements Runnable {
    final Handler handler;
    final Context context;
    final ArrayList orders;

    CsvExportTask(Handler handler, Context context, ArrayList orders) {
        this.handler = handler;
        this.context = context;
        this.orders = orders;
    }

    public void run() {
        // Prepares a Looper for this worker thread; it is quit before loop() is entered, so loop()
        // returns at once.
        Looper.prepare();

        Message layoutMessage = handler.obtainMessage();
        layoutMessage.what = 273;
        // getData creates the bundle when the message has none, so TEXT is attached to the message
        // itself.
        layoutMessage.getData().putString("TEXT",
                context.getResources().getString(R.string.message_loading_csv));
        handler.sendMessage(layoutMessage);

        try {
            File outputFile = new File(StoragePaths.getPdfDir(context), context.getString(R.string.label_summary) + "_" + DateUtils.getNowCompact() + ".csv");
            if (!outputFile.exists()) {
                outputFile.createNewFile();
            }
            // With append false, any existing file of the same name is truncated. The name is the
            // summary label, an underscore, the compact current time and .csv.
            FileWriter writer = new FileWriter(outputFile, false);
            BufferedWriter buffWriter = new BufferedWriter(writer);
            String[] headers = new String[] { context.getString(R.string.label_barcode).toUpperCase(), context.getString(R.string.label_date).toUpperCase(),
                    context.getString(R.string.label_customer).toUpperCase(), context.getString(R.string.label_taxable).toUpperCase(),
                    context.getString(R.string.label_tax_2).toUpperCase(), context.getString(R.string.label_total).toUpperCase()};
            String[] content = new String[] { "01003", "2018-04-04", "Business", "202.33", "33.55", "205.88"};
            String headerStr = "";
            for (int i=0;i<headers.length;i++) {
                // Every header is wrapped in double quotes and joined with commas, with no leading
                // comma.
                headerStr = (i == 0 ? headerStr + "\"" + headers[i] + "\"" : headerStr + ",\"" + headers[i] + "\"");
            }
            buffWriter.write(headerStr);
            buffWriter.newLine();
            buffWriter.flush();
            for (int i=0;i<orders.size();i++) {
                headerStr = "";
                content = new String[6];

                Report2 order = (Report2) orders.get(i);
                // Null entries are skipped and produce no line.
                if (order != null) {
                    // Joins the report type, passed to padLeftWithZeros with width 4, and the
                    // number, passed with width 9.
                    String invoiceCode = MoneyFormat.padLeftWithZeros(4, ((Report2) order).getIdReportType()) + MoneyFormat.padLeftWithZeros(9, order.getNumber());
                    // A non-numeric customer id makes Long.parseLong throw, which ends the whole
                    // export in the catch below. When findByKey returns null, the name and VAT
                    // fields are blank.
                    ShopInfo customer =  MainActivity.posApp.getDataManager().getCustomerTable().findByKey(Long.parseLong(order.getIdCustomer()));
                    double taxBaseNum = 0;
                    content[3] = MoneyFormat.formatQuantity(context, "0.0");

                    // A positive total keeps the base as stored. A negative total with a positive
                    // base is prefixed with a minus sign and negated, and a negative total with a
                    // negative base is kept as is. A zero total leaves 0.0. Example: total -12.10
                    // and base 10.00 give taxBaseNum -10.0.
                    if (order.getTotalAsDouble() > 0 ) {
                        // total positive up
                        content[3] = MoneyFormat.formatQuantity(context, ((Report2) order).getTaxBase());
                        taxBaseNum = ((Report2)order).getTaxBaseAsDouble();

                    } else if (order.getTotalAsDouble() < 0 && ((Report2) order).getTaxBaseAsDouble() > 0) {
                        // total negative but taxable positive up
                        content[3] = "-" + MoneyFormat.formatQuantity(context, ((Report2) order).getTaxBase());
                        taxBaseNum = -1 * ((Report2)order).getTaxBaseAsDouble();

                    } else if (order.getTotalAsDouble() < 0 && ((Report2) order).getTaxBaseAsDouble() < 0) {
                        // total negative and taxable negative too
                        content[3] = MoneyFormat.formatQuantity(context, ((Report2) order).getTaxBase());
                        taxBaseNum = ((Report2)order).getTaxBaseAsDouble();
                    }


                    double taxNum = 0;
                    content[4] = MoneyFormat.formatQuantity(context, "0.0");
                    // Tax follows the same sign rules as the base, each branch chosen by the total
                    // and the tax's own sign.
                    if (order.getTotalAsDouble() > 0) {
                        // total positive up
                        content[4] = MoneyFormat.formatQuantity(context, ((Report2) order).getTax());
                        taxNum = ((Report2)order).getTaxAsDouble();

                    } else if (order.getTotalAsDouble() < 0 && ((Report2) order).getTaxAsDouble() > 0) {
                        // total negative but taxable positive up
                        content[4] = "-" + MoneyFormat.formatQuantity(context, ((Report2) order).getTax());
                        taxNum = -1 * ((Report2)order).getTaxAsDouble();

                    } else if (order.getTotalAsDouble() < 0 && ((Report2) order).getTaxAsDouble() < 0) {
                        // total negative and taxable negative too
                        content[4] = MoneyFormat.formatQuantity(context, ((Report2) order).getTax());
                        taxNum = ((Report2)order).getTaxAsDouble();
                    }

                    // The total is the sum of the signed parts, replaced by the stored total when
                    // within 1.0 of it. Example: base -10 and tax -2.1 sum to -12.1, so a stored
                    // -12.10 is used. Only a gap of 1.0 or more keeps the sum.
                    double totalNum = taxBaseNum + taxNum;
                    if (Math.abs(totalNum - order.getTotalAsDouble()) < 1.0) totalNum = order.getTotalAsDouble();
                    content[5] = MoneyFormat.formatQuantity(context, String.valueOf(totalNum));
                    String customerStr = customer == null ? "" : customer.getName();
                    String customerInfo = customer == null ? "" : customer.getVatId();
                    headerStr = invoiceCode + ","+ order.getCurrentDate();
                    // Name and VAT id are quoted with inner quotes doubled; with no customer the
                    // field is " - ". Code and date stay unquoted.
                    headerStr += ",\"" + (customerStr + " - " + customerInfo).replace("\"", "\"\"") + "\"";
                    // The amounts are quoted, so any comma in the formatted text stays inside its
                    // field.
                    headerStr += ",\"" + content[3] + "\"";
                    headerStr += ",\"" + content[4] + "\"";
                    headerStr += ",\"" + content[5] + "\"";
                    buffWriter.write(headerStr);
                    buffWriter.newLine();
                    // Flushing after each row keeps completed rows in the file if a later order
                    // throws.
                    buffWriter.flush();
                    Log.d("POS", "LINE: " + headerStr);
                }
            }

            buffWriter.close();
            writer.close();

            // Sharing happens only when every row was written; an exception skips it but still
            // reaches the finish message.
            CommonUtils.shareFile(context, outputFile.getAbsolutePath(), "text/x-csv");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // 274 is sent after both success and failure, so the handler always receives it.
        Message finishMessage = handler.obtainMessage();
        finishMessage.what = 274;
        handler.sendMessage(finishMessage);

        Looper.myLooper().quitSafely();
        Looper.loop();
    }

}
