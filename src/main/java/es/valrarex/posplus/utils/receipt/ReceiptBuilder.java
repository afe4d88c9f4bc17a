/*
 * Builds printer-ready receipts as StructReport command lists: a discount coupon, a single-item
 * barcode label, a sale receipt, and a sale copy that can carry a signature line. Each static
 * method reads what it needs from MainActivity.posApp's data manager: the first enterprise row,
 * the customer, the report items, payments and the user. It then appends formatting commands and
 * content in print order. Alignment, font size, bold and underline are appended as separate
 * commands before the text they affect, so moving a line can change how the lines after it print.
 * The sale builders send each item line through a TaxEntryList while printing it, and later print
 * that list's entries as the tax summary. No state is shared between calls, and each call returns
 * a new StructReport.
 */
package es.valrarex.posplus.utils.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import es.valrarex.posplus.R;
import es.valrarex.posplus.data2.ArticleGroupList;
import es.valrarex.posplus.model.Category2;
import es.valrarex.posplus.model.CompanyInfo;
import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.model.PriceRecord;
import es.valrarex.posplus.model.ProductDetail;
import es.valrarex.posplus.model.Report;
import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.model.ReportItem;
import es.valrarex.posplus.model.ShopInfo;
import es.valrarex.posplus.model.User;
import es.valrarex.posplus.utils.DateUtils;
import es.valrarex.posplus.utils.ImageUtils2;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;
import es.valrarex.posplus.utils.TaxEntry;
import es.valrarex.posplus.utils.TaxEntryList;
import es.valrarex.posplus.utils.connection.PrintHelper;
import es.valrarex.posplus.utils.report.BitmapRenderer;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.printerplus.printcom.models.StructReport;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds only static builders and has no fields, so the methods can be called in any order and do
 * not affect one another.
 */
public class ReceiptBuilder {

    /**
     * Lays out the company header, a coupon reference and timestamp, a bordered name and price
     * box, a barcode, and the validity lines, then ends with a cut.
     */
    public static StructReport buildCouponReport(Context context, ProductDetail couponDetail) {
        // The first enterprise row is used as the company, and an empty table makes get(0) throw
        // IndexOutOfBoundsException.
        CompanyInfo company = MainActivity.posApp.getDataManager().getEnterpriseTable().getItems().get(0);
        // Two pad widths give a 13-character code if padLeftWithZeros pads to its width. For
        // example, id 42 gives "05" followed by "00000000042".
        String barcode = MoneyFormat.padLeftWithZeros(2, String.valueOf(5))
                + MoneyFormat.padLeftWithZeros(11, couponDetail.getId());

        // Stays null when the company has no positive logo id, and then the logo block below is
        // skipped.
        Category2 companyImage = null;
        // The logoId field holds the logo image id as text. The isEmpty test must run before
        // parsing, and a non-numeric value throws NumberFormatException.
        if (!company.getLogoId().isEmpty() && Long.parseLong(company.getLogoId()) > 0L) {
            // The id is parsed again here rather than reused from the test above, so both calls
            // must see the same text.
            companyImage = MainActivity.posApp.getDataManager().getImgFileTable().findByKey(Long.parseLong(company.getLogoId()));
        }

        // Each add call appends one command in order, and the printer applies a font or alignment
        // command to everything appended after it.
        StructReport report = new StructReport();
        report.addItemAlignment(90002);

        if (companyImage != null) {
            // Image file names are stored with .jpg, but the printable file is looked up as
            // .png. A missing file leaves the receipt without a logo instead of failing.
            String imgDir = StoragePaths.getImgDir(context) + "/" + companyImage.getFileName().replace(".jpg", ".png");
            if (new File(imgDir).exists()) {
                report.addImagePath(imgDir);
            }
        }

        // The company name prints bold at font size 2, and bold is switched off right after it so
        // the contact lines below print plain.
        report.addTextBold(true);
        report.addItemSizeFont(2);
        report.addText(company.getDescription() + "\n");
        report.addTextBold(false);

        report.addItemSizeFont((byte)1);
        // Unlike the sale receipt, these contact lines print even when empty, which leaves blank
        // lines on the coupon.
        report.addText(company.getAddress());
        report.addText(company.getZip() + " - " + company.getCity());
        report.addText(company.getPhones());
        report.addText(company.getEmails());
        report.addText(company.getWebsite() + "\n\n");

        // The alignment switches to code 90001 for the reference and date, then goes back to 90002
        // for the coupon box.
        report.addItemAlignment(90001);
        report.addText(context.getResources().getString(R.string.label_coupon_ref) + " #: " + couponDetail.getId());
        report.addText(DateUtils.getNowDateTime() + "\n\n");

        report.addItemAlignment(90002);
        report.addTextBold(true);

        // The 32-character border fills the "%32.32s" width exactly, so it prints unchanged. A
        // longer border would be cut to 32 characters.
        report.addText(String.format(Locale.US, "%32.32s", "+------------------------------+"));
        // "%-32.32s" pads short names with spaces and cuts long names to 32 characters, so the box
        // stays as wide as its border.
        report.addText(String.format(Locale.US, "%-32.32s", couponDetail.getName()));
        report.addItemSizeFont(2);
        // Only the price is printed at font size 2, and the size goes back to 1 before the closing
        // border.
        report.addText(MoneyFormat.formatWithCurrency(context, couponDetail.getPrice()));
        report.addItemSizeFont((byte)1);
        report.addText(String.format(Locale.US, "%32.32s", "+------------------------------+"));

        report.addTextBold(false);
        report.addText("\n\n");
        // The barcode is fed the 13-character code built at the top of the method.
        report.addBarcodeHRI(0);
        report.addBarcodeData(barcode);
        report.addText("\n\n");

        String from = context.getResources().getString(R.string.label_from);
        String to = context.getResources().getString(R.string.label_to);
        String threshold = context.getResources().getString(R.string.label_threshold_purchasing);

        report.addItemAlignment(90002);
        report.addText(context.getResources().getString(R.string.label_valid));
        // The validity range comes from the notes and key fields of the detail, and the threshold
        // amount comes from its discount field.
        report.addText(from + ": " + couponDetail.getNotes());
        report.addText(to + ": " + couponDetail.getKey());
        report.addText(threshold + ": " + MoneyFormat.formatWithCurrency(context, couponDetail.getDiscount()));

        report.addText("\n\n");
        // The cut is appended before the final alignment reset, so the reset applies to whatever
        // prints after this coupon.
        report.addCut();
        report.addItemAlignment(90001);
        return report;
    }

    /**
     * Prints only the item's brief description and its barcode at font size 3, with no company
     * header and no cut command.
     */
    public static StructReport buildBarcodeReport(Context context, Item2 item) {
        StructReport report = new StructReport();
        report.addItemSizeFont(3);
        report.addItemAlignment(90002);
        report.addText(item.getBriefDescription());
        report.addBarcodeHRI(2);
        // The height command is appended before the barcode data so that it applies to that
        // barcode.
        report.addBarcodeHeight(30);
        report.addBarcodeData(item.getBarcode());
        report.addText("\n\n");
        return report;
    }

    /**
     * Builds the customer receipt for a stored sale. Each optional block (logo, customer,
     * payments, attendant, barcode) is shown or hidden by its PrintHelper setting, and a signature
     * image is printed when one is stored.
     */
    public static StructReport buildSaleReport(Context context, Report2 report2) {
        CompanyInfo companyInfo = MainActivity.posApp.getDataManager().getEnterpriseTable().getItems().get(0);
        Category2 companyImage;

        // getIdCustomer must be numeric, or parseLong throws NumberFormatException before any
        // printing starts.
        ShopInfo consumer = MainActivity.posApp.getDataManager().getCustomerTable().findByKey(Long.parseLong(report2.getIdCustomer()));

        // A customer missing from the table is replaced by an empty ShopInfo named "DELETED
        // CUSTOMER", so the customer block below still has values to print.
        if (consumer == null) {
            consumer = new ShopInfo();
            consumer.setName("DELETED CUSTOMER");
        }

        ArticleGroupList reportItemList = new ArticleGroupList();
        // loadItems fills reportItemList with the sale's lines, which are printed in the order
        // they are loaded.
        MainActivity.posApp.getDataManager().getRepItemDao().loadItems(report2.getId(), reportItemList);

        Report invoice = MainActivity.posApp.getDataManager().getReptypeTable().findByKey(report2.getIdReportTypeAsInt());
        MainActivity.posApp.getDataManager().getPaymentMethodTable().findByKey(report2.getIdPaymentMethodAsInt());
        // Document type (4 digits) followed by the sale number (9 digits)
        String barcode = MoneyFormat.padLeftWithZeros(4, invoice.getId())
                + MoneyFormat.padLeftWithZeros(9, report2.getNumber());

        StructReport report = new StructReport();
        report.addItemAlignment(90002);

        // The logo is looked up only while the logo setting is on, and a missing id, a zero id or
        // a missing file all leave the receipt without a logo.
        if (PrintHelper.isPrintLogo(context)) {
            if (!companyInfo.getLogoId().isEmpty() && Long.parseLong(companyInfo.getLogoId()) > 0L) {
                companyImage = MainActivity.posApp.getDataManager().getImgFileTable().findByKey(Long.parseLong(companyInfo.getLogoId()));
            } else {
                companyImage = null;
            }
        } else {
            companyImage = null;
        }

        if (PrintHelper.isPrintLogo(context)) {
            if (companyImage != null) {
                String imgDir = StoragePaths.getImgDir(context) + "/" + companyImage.getFileName().replace(".jpg", ".png");
                if (new File(imgDir).exists()) {
                    report.addImagePath(imgDir);
                }
            }
        }

        // The name of the VAT type record labels the company's tax id on the next lines.
        String fiscalAddress = MainActivity.posApp.getDataManager().getTypeVatTable().findByKey(Long.parseLong(companyInfo.getVatTypeId())).getName();

        report.addTextBold(true);
        report.addItemSizeFont(2);
        report.addText(companyInfo.getDescription() + "\n\n");
        report.addTextBold(false);

        report.addItemSizeFont((byte)1);
        report.addText(fiscalAddress + ": " + companyInfo.getVatId());
        report.addText(companyInfo.getAddress());
        report.addText(companyInfo.getZip() + " - " + companyInfo.getCity());
        // Phone, email and website lines are skipped when empty, so the receipt has no blank
        // contact lines.
        if (!companyInfo.getPhones().isEmpty()) {
            report.addText(companyInfo.getPhones());
        }
        if (!companyInfo.getEmails().isEmpty()) {
            report.addText(companyInfo.getEmails());
        }
        if (!companyInfo.getWebsite().isEmpty()) {
            report.addText(companyInfo.getWebsite());
        }

        report.addText("\n");

        report.addItemAlignment(90001);
        report.addTextBold(true);
        // The document label is followed by the 13-character code, not the raw sale number.
        report.addText(invoice.getName() + " #: " + barcode);
        report.addText(report2.getCurrentDate());
        report.addTextBold(false);

        if (PrintHelper.isPrintCustomer(context)) {
            report.addText("\n");
            report.addItemAlignment(90001);
            report.addText(context.getString(R.string.label_customer) + " #: " + consumer.getId());
            report.addText(consumer.getName());
            // The customer's tax id line prints only when the id is set. If the VAT type id is
            // empty or zero, the label stays empty and the line starts with ": ".
            if (!consumer.getVatId().isEmpty()) {
                String address = "";
                if (!consumer.getVatTypeId().isEmpty() && Long.parseLong(consumer.getVatTypeId()) > 0L) {
                    address = MainActivity.posApp.getDataManager().getTypeVatTable().findByKey(Long.parseLong(consumer.getVatTypeId())).getName();
                }
                report.addText(address + ": " + consumer.getVatId());
            }

            if (!consumer.getAddress().isEmpty()) {
                report.addText(context.getString(R.string.dialog_addclient_label_customer_address) + ": " + consumer.getAddress());
            }

            // Postal code and city print only when both are non-empty.
            if (!consumer.getPostalCode().isEmpty() && !consumer.getCity().isEmpty()) {
                report.addText(consumer.getPostalCode() + " - " + consumer.getCity());
            }

            if (!consumer.getProvince().isEmpty()) {
                report.addText(consumer.getProvince());
            }
        }

        report.addText("\n");
        report.addItemAlignment(90002);

        report.addTextBold(true);
        // The column header uses two lines to match each item's two lines: the description at 32
        // characters, then 5+1+8+1+8+1+8 = 32 characters of tax, price, quantity and amount
        // headings.
        report.addText(String.format(Locale.US, "%-32.32s", context.getResources().getString(R.string.label_description)));
        report.addText(String.format(Locale.US, "%-5.5s %-8.8s %8.8s %8.8s",
                context.getResources().getString(R.string.label_tax_type).toUpperCase(),
                context.getResources().getString(R.string.label_priceu).toUpperCase(),
                context.getResources().getString(R.string.label_qty).toUpperCase(),
                context.getResources().getString(R.string.label_amount).toUpperCase()));
        report.addTextBold(false);

        String taxType;

        TaxEntryList taxEntryList = new TaxEntryList();
        for (int i = 0; i < reportItemList.getItems().size(); i++) {
            ReportItem detail = reportItemList.getItems().get(i);
            // Adds the line to taxEntryList, which later supplies the tax summary rows, and
            // returns the tax code printed in the line's first column.
            taxType = taxEntryList.addOrMergeLine(detail);
            report.addText(String.format(Locale.US, "%-32.32s", detail.getDescription()));
            report.addTextUnderlined(true);
            // The widths add up to 3+1+6+3+8+1+10 = 32 characters. Values longer than their width
            // are cut from the right, so a formatted net value "1234.567" would print as "1234.5".
            // Unlike the copy receipt, this line uses formatAmountTruncated for the total.
            report.addText(String.format(Locale.US, "%-3.3s %6.6s x %8.8s %10.10s",
                    taxType,
                    MoneyFormat.formatAmount(context, detail.getNetValue()),
                    MoneyFormat.formatQuantityWithSeparators(context, detail.getQuantity()),
                    MoneyFormat.formatAmountTruncated(context, detail.getTotalWithTax())));
            report.addTextUnderlined(false);
        }

        report.addTextBold(true);
        report.addItemSizeFont(2);
        // The label is cut to 6 characters and the amount is padded to at least 7 at font size 2.
        report.addText(String.format(Locale.US, "%-6.6s %7s",
                context.getResources().getString(R.string.cash_close_total),
                MoneyFormat.formatWithCurrency(context, report2.getTotal())));

        // Font size 1 is restored before the tax table. Without it, the summary would print at the
        // larger total size.
        report.addItemAlignment(90002);
        report.addItemSizeFont((byte)1);
        report.addText("\n");

        // The headings are cut to 8, 7, 7 and 7 characters, which makes a 32-character header
        // line.
        report.addText(String.format(Locale.US, "%-8.8s %-7.7s %-7.7s %7.7s",
                context.getResources().getString(R.string.label_tax_type).toUpperCase(),
                context.getResources().getString(R.string.label_taxable).toUpperCase(),
                context.getResources().getString(R.string.label_tax_2).toUpperCase(),
                context.getResources().getString(R.string.dialog_item_report_sum).toUpperCase()));

        report.addTextBold(false);

        for (TaxEntry taxEntry : taxEntryList.getEntries()) {
            // These fields have minimum widths but no precision, so a long code and rate label or
            // a large amount makes the row wider than the header instead of being cut.
            report.addText(String.format(Locale.US, "%-8s %7s %7s %7s",
                    taxEntry.getCode() + " " + MoneyFormat.formatAmount(context, String.valueOf(taxEntry.getRate())) + "%",
                    MoneyFormat.formatAmount(context, String.valueOf(taxEntry.getNetAmount())),
                    MoneyFormat.formatAmount(context, String.valueOf(taxEntry.getTax())),
                    MoneyFormat.formatAmount(context, String.valueOf(taxEntry.getGrossAmount()))));
        }

        report.addText("\n");

        PriceRecord priceRecord;
        // The payments block lists each payment record and then the received and change amounts,
        // all at alignment code 90003.
        if (PrintHelper.isPrintTx(context)) {
            report.addItemAlignment(90003);
            report.addItemSizeFont((byte)1);
            report.addText("--------");
            report.addText(context.getResources().getString(R.string.dialog_registersale_label_payment_method).toUpperCase());
            ArrayList<PriceRecord> priceRecordList = new ArrayList<>();
            MainActivity.posApp.getDataManager().getReportMoneyDao().loadByReport(priceRecordList, report2.getId());
            for (int i = 0; i < priceRecordList.size(); i++) {
                priceRecord = priceRecordList.get(i);
                // A failure while resolving or formatting one payment skips only that line. For
                // example, a non-numeric name makes parseLong throw, and the remaining payments
                // still print.
                try {
                    String name = MainActivity.posApp.getDataManager().getPaymentMethodTable().findByKey(Long.parseLong(priceRecord.getName())).getName();
                    String amount = MoneyFormat.formatWithCurrency(context, priceRecord.getAmount());
                    // "%9.9s" keeps only the first 9 characters of the formatted amount, so a
                    // longer amount string loses its last characters.
                    report.addText(String.format(Locale.US, "%s: %9.9s", name, amount));
                } catch (Exception event) {
                    // Ignore this payment method
                }
            }

            report.addText("--------");
            String cashGiven = context.getResources().getString(R.string.cash_given) + ":";
            // The received line uses getAmountReceived and the change line uses getAmountGiven.
            String received = MoneyFormat.formatWithCurrency(context, report2.getAmountReceived());
            String changeDue = context.getResources().getString(R.string.cash_change) + ":";
            String change = MoneyFormat.formatWithCurrency(context, report2.getAmountGiven());
            report.addText(String.format(Locale.US, "%s %9.9s", cashGiven, received));
            report.addText(String.format(Locale.US, "%s %9.9s", changeDue, change));
            report.addText("\n");
        }

        report.addTextBold(false);

        if (PrintHelper.isPrintAttended(context)) {
            // The attendant block needs a numeric user id, and it prints only when that user
            // exists and has a non-empty short name.
            long idUser = Long.parseLong(report2.getIdUser());
            User user = MainActivity.posApp.getDataManager().getUserTable().findByKey(idUser);
            if (user != null && !user.getShortName().isEmpty()) {
                report.addText(context.getResources().getString(R.string.label_attendedby));
                report.addText(user.getShortName());
            }
        }

        if (!report2.getFirma().isEmpty()) {
            report.addItemAlignment(90001);
            report.addText("\n");
            report.addText(context.getResources().getString(R.string.message_customer_signature));
            String firma = report2.getFirma();
            // Everything up to and including the first comma is dropped, as with a data URI
            // prefix. When there is no comma, indexOf returns -1, the substring starts at 0, and
            // the whole string is decoded.
            String encodedImg = firma.substring(firma.indexOf(",") + 1);
            // Flag 0 is Base64.DEFAULT, and the decoded bytes are turned into a bitmap by
            // BitmapFactory.
            byte[] decodedString = Base64.decode(encodedImg, 0);
            report.addImageBitmap(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
        }


        report.addItemAlignment(90002);
        if (PrintHelper.isPrintBarcode(context)) {
            report.addText("\n");
            // Here the printer draws the barcode from the code string, while the copy receipt
            // sends a pre-rendered bitmap instead.
            report.addBarcodeData(barcode);
        }

        // The footer is added only when its text is non-empty, after a blank line.
        String footerText = ReceiptFooter.footerText(context);
        if (!footerText.isEmpty()) {
            report.addText("\n");
            report.addText(footerText);
        }

        // The watermark bitmap is appended whenever posApp.isReady returns true for this context.
        if (MainActivity.posApp.isReady(context)) {
            report.addItemAlignment(90002);
            Bitmap b = ImageUtils2.loadResourceBitmap(context, R.drawable.watermark_posplus);
            report.addImageBitmap(b);
        }

        // No cut command is appended to this receipt, while the coupon and the copy both end with
        // one.
        return report;
    }

    /**
     * When copy is true, a copy label is printed at the top and the signature line is omitted.
     * When it is false, room for a signature is added. As in buildSaleReport, a missing customer is
     * replaced with a placeholder.
     */
    public static StructReport buildSaleCopyReport(Context context, Report2 report2, boolean copy) {
        // The variable named consumer holds the company row here, and customer holds the buyer.
        CompanyInfo consumer = MainActivity.posApp.getDataManager().getEnterpriseTable().getItems().get(0);
        ShopInfo customer = MainActivity.posApp.getDataManager().getCustomerTable().findByKey(Long.parseLong(report2.getIdCustomer()));
        if (customer == null) {
            customer = new ShopInfo();
            customer.setName("DELETED CUSTOMER");
        }

        ArticleGroupList reportItemList = new ArticleGroupList();
        MainActivity.posApp.getDataManager().getRepItemDao().loadItems(report2.getId(), reportItemList);

        Report invoice = MainActivity.posApp.getDataManager().getReptypeTable().findByKey(report2.getIdReportTypeAsInt());
        // The copy repeats the sale receipt's lookups and barcode, so both documents show the same
        // 13-character number.
        MainActivity.posApp.getDataManager().getPaymentMethodTable().findByKey(report2.getIdPaymentMethodAsInt());
        // Document type (4 digits) followed by the sale number (9 digits)
        String barcode = MoneyFormat.padLeftWithZeros(4, invoice.getId())
                + MoneyFormat.padLeftWithZeros(9, report2.getNumber());

        StructReport report = new StructReport();
        report.addItemAlignment(90002);

        Category2 consumerImage;
        if (PrintHelper.isPrintLogo(context)) {
            if (!consumer.getLogoId().isEmpty() && Long.parseLong(consumer.getLogoId()) > 0L) {
                consumerImage = MainActivity.posApp.getDataManager().getImgFileTable().findByKey(Long.parseLong(consumer.getLogoId()));
            } else {
                consumerImage = null;
            }
        } else {
            consumerImage = null;
        }

        // The copy label is printed before the logo, so it appears at the very top of the
        // document.
        if (copy) {
            report.addTextBold(true);
            report.addItemSizeFont((byte)1);
            report.addText(context.getString(R.string.label_copy) + "\n");
        }

        if (PrintHelper.isPrintLogo(context)) {
            if (consumerImage != null) {
                String imgDir = StoragePaths.getImgDir(context) + "/" + consumerImage.getFileName().replace(".jpg", ".png");
                if (new File(imgDir).exists()) {
                    report.addImagePath(imgDir);
                }
            }
        }

        // As in the sale receipt, the VAT type id must be numeric, and its record name labels the
        // company tax id.
        String fiscalAddress = MainActivity.posApp.getDataManager().getTypeVatTable().findByKey(Long.parseLong(consumer.getVatTypeId())).getName();

        report.addTextBold(true);
        report.addItemSizeFont(2);
        report.addText(consumer.getDescription() + "\n");
        report.addTextBold(false);

        report.addItemSizeFont((byte)1);
        report.addText(fiscalAddress + ": " + consumer.getVatId());
        // Unlike the sale receipt, the contact lines print even when empty.
        report.addText(consumer.getAddress());
        report.addText(consumer.getZip() + " - " + consumer.getCity());
        report.addText(consumer.getPhones());
        report.addText(consumer.getEmails());
        report.addText(consumer.getWebsite() + "\n");

        report.addItemAlignment(90001);
        report.addText(invoice.getName() + " #: " + barcode);
        report.addText(report2.getCurrentDate() + "\n\n");
        // The customer name and address always print, and the address is printed even when empty.
        report.addText(context.getString(R.string.label_customer) + ": " + customer.getName() + "\n");
        report.addText(context.getString(R.string.dialog_addclient_label_customer_address) + ": " + customer.getAddress() + "\n");

        report.addItemAlignment(90002);

        report.addTextBold(true);
        report.addText(String.format(Locale.US, "%-32.32s", context.getResources().getString(R.string.label_description)));
        report.addText(String.format(Locale.US, "%-5.5s %-8.8s %8.8s %8.8s",
                context.getResources().getString(R.string.label_tax_type).toUpperCase(),
                context.getResources().getString(R.string.label_priceu).toUpperCase(),
                context.getResources().getString(R.string.label_qty).toUpperCase(),
                context.getResources().getString(R.string.label_amount).toUpperCase()));
        report.addTextBold(false);

        String taxType;

        TaxEntryList taxEntryList = new TaxEntryList();
        for (int i = 0; i < reportItemList.getItems().size(); i++) {
            ReportItem reportItem = reportItemList.getItems().get(i);
            taxType = taxEntryList.addOrMergeLine(reportItem);
            report.addText(String.format(Locale.US, "%-32.32s", reportItem.getDescription()));
            report.addTextUnderlined(true);
            // This uses the same 32-character layout as the sale receipt, but the total goes
            // through formatAmount rather than formatAmountTruncated.
            report.addText(String.format(Locale.US, "%-3.3s %6.6s x %8.8s %10.10s",
                    taxType,
                    MoneyFormat.formatAmount(context, reportItem.getNetValue()),
                    MoneyFormat.formatQuantityWithSeparators(context, reportItem.getQuantity()),
                    MoneyFormat.formatAmount(context, reportItem.getTotalWithTax())));
            report.addTextUnderlined(false);
        }

        report.addTextBold(true);
        report.addItemSizeFont(2);
        report.addText(String.format(Locale.US, "%-6.6s %7s",
                context.getResources().getString(R.string.cash_close_total),
                MoneyFormat.formatWithCurrency(context, report2.getTotal())));

        report.addItemAlignment(90002);
        report.addItemSizeFont((byte)1);
        report.addText("\n");
        report.addText(String.format(Locale.US, "%-8.8s %-7.7s %-7.7s %7.7s",
                context.getResources().getString(R.string.label_tax_type).toUpperCase(),
                context.getResources().getString(R.string.label_taxable).toUpperCase(),
                context.getResources().getString(R.string.label_tax_2).toUpperCase(),
                context.getResources().getString(R.string.dialog_item_report_sum).toUpperCase()));
        report.addTextBold(false);
        for (TaxEntry taxEntry : taxEntryList.getEntries()) {
            report.addText(String.format(Locale.US, "%-8s %7s %7s %7s",
                    taxEntry.getCode() + " " + MoneyFormat.formatAmount(context, String.valueOf(taxEntry.getRate())) + "%",
                    MoneyFormat.formatAmount(context, String.valueOf(taxEntry.getNetAmount())),
                    MoneyFormat.formatAmount(context, String.valueOf(taxEntry.getTax())),
                    MoneyFormat.formatAmount(context, String.valueOf(taxEntry.getGrossAmount()))));
        }

        report.addText("\n");

        // Only the received and change amounts print here. The per-method payment lines of the
        // sale receipt are not included.
        if (PrintHelper.isPrintTx(context)) {
            report.addItemAlignment(90003);
            report.addItemSizeFont((byte)1);
            String cashGiven = context.getResources().getString(R.string.cash_given) + ":";
            String received = MoneyFormat.formatWithCurrency(context, report2.getAmountReceived());
            String changeDue = context.getResources().getString(R.string.cash_change) + ":";
            String change = MoneyFormat.formatWithCurrency(context, report2.getAmountGiven());
            report.addText(String.format(Locale.US, "%s %9.9s", cashGiven, received));
            report.addText(String.format(Locale.US, "%s %9.9s", changeDue, change));
            report.addText("\n");
        }

        report.addTextBold(false);
        // The attended-by label prints whenever the setting is on, even when the user is missing.
        // Only the name depends on finding the user.
        if (PrintHelper.isPrintAttended(context)) {
            report.addText(context.getResources().getString(R.string.label_attendedby));
            long idUser = Long.parseLong(report2.getIdUser());
            User user = MainActivity.posApp.getDataManager().getUserTable().findByKey(idUser);
            if (user != null) report.addText(user.getShortName());
            report.addText("\n");
        }

        report.addItemAlignment(90002);
        if (PrintHelper.isPrintBarcode(context)) {
            // The barcode is rendered locally with height 50, then stretched to twice its width.
            // Passing false to createScaledBitmap turns off bilinear filtering, so the bar edges
            // are not blurred.
            Bitmap barcodeBitmap = BitmapRenderer.renderBarcode(barcode, 50);
            Bitmap newBarcode = Bitmap.createScaledBitmap(barcodeBitmap, barcodeBitmap.getWidth()*2, barcodeBitmap.getHeight(), false);
            report.addImageBitmap(newBarcode);
        }

        report.addText("\n");

        // Without the copy flag, five blank lines leave room to sign above the rule and the
        // signature caption.
        if (!copy) {
            for (int i = 0; i < 5; i++) {
                report.addText("\n");
            }
            report.addTextBold(true);
            report.addText("--------------------------\n");
            report.addText(context.getString(R.string.label_customer_signature) + "\n");
            report.addTextBold(false);
        }

        // The footer is appended even when empty, and the cut closes the document.
        report.addText(ReceiptFooter.footerText(context));
        report.addCut();

        return report;
    }
}
