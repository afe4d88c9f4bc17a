/*
 * Builds StructReport print jobs as command lists: a drawer-open command, a coupon slip, a pair of
 * address labels and a full sale receipt. Each builder appends commands in sequence, switching
 * bold, font size and underline on before a block of text and back off after it. Company,
 * customer, item, payment and user data come from the tables behind MainActivity.posApp's data
 * manager, and the receipt's optional sections follow the PrintHelper settings. Column layout
 * relies on Locale.US String.format, where %-N.Ns both pads and cuts text to exactly N characters.
 */
package es.valrarex.posplus.utils.receipt;

import android.content.Context;
import android.graphics.Bitmap;

import es.valrarex.posplus.R;
import es.valrarex.posplus.data2.ArticleGroupList;
import es.valrarex.posplus.model.Category2;
import es.valrarex.posplus.model.CompanyInfo;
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

public class ReceiptBuilder2 {

    /**
     * Returns a job holding only the drawer-open command, with no text or cut.
     */
    public static StructReport openDrawerReport(Context context)
    {
        StructReport structReport = new StructReport();
        structReport.addOpenDrawer();

        return structReport;
    }

    /**
     * Prints a coupon slip: company header with optional logo, reference and print time, a boxed
     * name and price, a barcode, then the validity lines and a cut. The company is the first row
     * of the enterprise table, so an empty table throws at get(0).
     */
    public static StructReport couponReport(Context context, ProductDetail productDetail)
    {
        CompanyInfo companyInfo = MainActivity.posApp.getDataManager().getEnterpriseTable().getItems().get(0);
        // The barcode data is the constant 5 padded by padLeftWithZeros to width 2, followed by
        // the coupon id padded to width 11.
        String barcode = MoneyFormat.padLeftWithZeros(2,String.valueOf(5)) +  MoneyFormat.padLeftWithZeros(11,productDetail.getId());
        Category2 category2 = null;

        // The logoId field is read as an image-table id for the logo. An empty or non-positive value
        // means no logo, and non-numeric text throws.
        if (companyInfo.getLogoId().isEmpty() || Long.parseLong(companyInfo.getLogoId()) <= 0)
        {
            category2 = null;
        }
        else
        {
            category2 = MainActivity.posApp.getDataManager().getImgFileTable().findByKey(Long.parseLong(companyInfo.getLogoId()));
        }

        StructReport structReport = new StructReport();

        /** Company section */
        structReport.addItemAlignment(90002);

        // category2 is non-null only when the logo id was positive and the image table held that
        // key.
        if (category2 != null) {
            // The file is the stored file name with ".jpg" replaced by ".png" inside the image
            // directory. If that file is missing, the logo is skipped.
            String imagePath = StoragePaths.getImgDir(context)+"/"+category2.getFileName().replace(".jpg",".png");
            if (new File(imagePath).exists()) {
                structReport.addImagePath(imagePath);
            }
        }

        structReport.addTextBold(true);
        structReport.addItemSizeFont(2);
        // Unlike the sale receipt, this header prints the phone, email and website lines even when
        // they are empty.
        structReport.addText(companyInfo.getDescription() + "\n");
        structReport.addTextBold(false);
        structReport.addItemSizeFont(1);
        structReport.addText(companyInfo.getAddress());
        structReport.addText(companyInfo.getZip() + " - " + companyInfo.getCity());
        structReport.addText(companyInfo.getPhones());
        structReport.addText(companyInfo.getEmails());
        structReport.addText(companyInfo.getWebsite() + "\n\n");

        // ID coupon section
        structReport.addItemAlignment(90001);

        // The date line is the current time when the slip is built, not a date stored on the
        // coupon.
        structReport.addText(context.getResources().getString(R.string.label_coupon_ref) + " #: "+productDetail.getId());
        structReport.addText(DateUtils.getNowDateTime() + "\n\n");

        // Coupon details
        structReport.addItemAlignment(90002);
        structReport.addTextBold(true);

        // %32.32s pads or cuts the border to exactly 32 characters, so the top and bottom edges
        // match.
        structReport.addText(String.format(Locale.US, "%32.32s", "+------------------------------+"));

        // Coupon name and amount
        structReport.addText(String.format(Locale.US,"%-42.42s", productDetail.getName()));
        // Only the price prints at font size 2 inside the box; size 1 is restored before the lower
        // border.
        structReport.addItemSizeFont(2);
        structReport.addText(MoneyFormat.formatWithCurrency(context,productDetail.getPrice()));
        structReport.addItemSizeFont(1);
        structReport.addText(String.format(Locale.US, "%32.32s", "+------------------------------+"));

        structReport.addTextBold(false);
        structReport.addText("\n\n");

        // Coupon barcode
        structReport.addBarcodeHRI(0);
        // The barcode carries the padded id string built at the top of the method.
        structReport.addBarcodeData(barcode);
        structReport.addText("\n\n");

        // Coupon valid date section
        String label1 = context.getResources().getString(R.string.label_from);
        String label2 = context.getResources().getString(R.string.label_to);
        String label3 = context.getResources().getString(R.string.label_threshold_purchasing);

        structReport.addItemAlignment(90002);

        structReport.addText(context.getResources().getString(R.string.label_valid));
        // The validity lines take their values from other ProductDetail fields: notes under the
        // from label, key under the to label, and discount, formatted as money, under the
        // purchase-threshold label.
        structReport.addText(label1 + ": " + productDetail.getNotes());
        structReport.addText(label2 + ": " + productDetail.getKey());
        structReport.addText(label3 + ": " + MoneyFormat.formatWithCurrency(context, productDetail.getDiscount()));

        structReport.addText("\n\n");

        structReport.addCut();

        // After the cut, the job ends by setting alignment code 90001, the code also used for the
        // reference block.
        structReport.addItemAlignment(90001);

        return structReport;
    }

    /**
     * Prints two address labels, the receiving shop first and the sending company second, each
     * ending in its own cut. Each label has an underlined title, then the name in bold at font
     * size 2, then the address, the postal code with city and province joined by " - ", and the
     * phones with the country.
     */
    public static StructReport mailReport(Context context, ShopInfo shopInfo, CompanyInfo companyInfo)
    {
        StructReport structReport = new StructReport();
        structReport.addItemAlignment(90001);

        /** Receiver details
         * ================ */
        structReport.addTextUnderlined(true);
        structReport.addText(context.getString(R.string.mail_receiver));
        structReport.addTextUnderlined(false);
        structReport.addTextBold(true);
        structReport.addItemSizeFont(2);
        structReport.addText(shopInfo.getName());
        structReport.addTextBold(false);
        structReport.addItemSizeFont(1);
        structReport.addText(shopInfo.getAddress());
        structReport.addText(shopInfo.getPostalCode() + " - " + shopInfo.getCity() + " - " + shopInfo.getProvince());
        structReport.addText(shopInfo.getPhones() + " - " + shopInfo.getCountry());

        structReport.addCut();

        /** Sender details
         * ============== */
        structReport.addTextUnderlined(true);
        structReport.addText(context.getString(R.string.mail_sendaer));
        structReport.addTextUnderlined(false);
        structReport.addTextBold(true);
        structReport.addItemSizeFont(2);
        structReport.addText(companyInfo.getDescription());
        structReport.addTextBold(false);
        structReport.addItemSizeFont(1);
        structReport.addText(companyInfo.getAddress());
        structReport.addText(companyInfo.getZip() + " - " + companyInfo.getCity() + " - " + companyInfo.getProvince());
        structReport.addText(companyInfo.getPhones() + " - " + companyInfo.getCountry());

        structReport.addCut();

        return structReport;
    }

    /**
     * Prints the sale receipt: company header, document title with number and date, optional
     * customer block, item lines, total, per-tax breakdown, optional payments and attendant,
     * optional barcode, footer text and an optional watermark. Items, payments, customer, user and
     * report type are all read from the data manager using ids stored on report2.
     */
    public static StructReport saleReport(Context context, Report2 report2)
    {
        CompanyInfo companyInfo = MainActivity.posApp.getDataManager().getEnterpriseTable().getItems().get(0);

        // A non-numeric customer id throws; a missing row is replaced by a fresh ShopInfo whose
        // only field set here is the name.
        ShopInfo customer = MainActivity.posApp.getDataManager().getCustomerTable().findByKey(Long.parseLong(report2.getIdCustomer()));

        if (customer == null)
        {
            customer = new ShopInfo();
            customer.setName("DELETED CUSTOMER");
        }

        // loadItems fills the list passed in rather than returning one.
        ArticleGroupList articleGroupList = new ArticleGroupList();
        MainActivity.posApp.getDataManager().getRepItemDao().loadItems(report2.getId(), articleGroupList);

        Report report = MainActivity.posApp.getDataManager().getReptypeTable().findByKey(report2.getIdReportTypeAsInt());
        MainActivity.posApp.getDataManager().getPaymentMethodTable().findByKey(report2.getIdPaymentMethodAsInt());
        // The same string serves as the printed document number and as the barcode content: the
        // report type id padded to width 4, followed by the sale number padded to width 9 by
        // padLeftWithZeros.
        String barcode = MoneyFormat.padLeftWithZeros(4,report.getId()) +  MoneyFormat.padLeftWithZeros(9,report2.getNumber());
        Category2 category2 = null;

        StructReport structReport = new StructReport();

        /** Company section */
        structReport.addItemAlignment(90002);

        // printImages is read once and gates both the logo lookup and the logo's printing.
        boolean printImages = PrintHelper.isPrintLogo(context);
        // The logo id is parsed only when logos are enabled. The short-circuit skips the parse
        // otherwise.
        if (printImages && !companyInfo.getLogoId().isEmpty() && Long.parseLong(companyInfo.getLogoId()) > 0)
        {
            category2 = MainActivity.posApp.getDataManager().getImgFileTable().findByKey(Long.parseLong(companyInfo.getLogoId()));
        }
        else
        {
            category2 = null;
        }

        // As with the coupon, the PNG variant must exist on disk or the header prints without a
        // logo.
        if (printImages && category2!=null){
            String imagePath = StoragePaths.getImgDir(context)+"/"+category2.getFileName().replace(".jpg",".png");
            if (new File(imagePath).exists()) {
                structReport.addImagePath(imagePath);
            }
        }

        // The vatTypeId field must be a numeric id of an existing tax-id type, or this line throws.
        String companyType = MainActivity.posApp.getDataManager().getTypeVatTable().findByKey(Long.parseLong(companyInfo.getVatTypeId())).getName();

        // The name prints bold at size 2, followed at size 1 by the tax-id type and number, the
        // address and the postal code with city; phones, emails and website follow only when they
        // are non-empty.
        structReport.addTextBold(true);
        structReport.addItemSizeFont(2);
        structReport.addText(companyInfo.getDescription() + "\n");
        structReport.addTextBold(false);
        structReport.addItemSizeFont(1);
        structReport.addText(companyType + ": " + companyInfo.getVatId());
        structReport.addText(companyInfo.getAddress());
        structReport.addText(companyInfo.getZip() + " - " + companyInfo.getCity());

        if (!companyInfo.getPhones().isEmpty()) {
            structReport.addText(companyInfo.getPhones());
        }
        if (!companyInfo.getEmails().isEmpty()) {
            structReport.addText(companyInfo.getEmails());
        }
        if (!companyInfo.getWebsite().isEmpty()) {
            structReport.addText(companyInfo.getWebsite());
        }

        /** Invoice section
         * =============== */
        structReport.addItemAlignment(90001);

        structReport.addTextBold(true);
        // The bold title pairs the report type name with the padded number, followed by the sale's
        // stored date.
        structReport.addText(report.getName() + " #: "+barcode);
        structReport.addText(report2.getCurrentDate());
        structReport.addTextBold(false);

        // The customer block prints only when the customer setting is on. It shows the id and
        // name, then only those VAT, address, postal-code-with-city and province lines that have
        // values.
        if (PrintHelper.isPrintCustomer(context)) {
            /** Customer details
             * ================ */
            structReport.addText("\n");
            structReport.addItemAlignment(90001);

            structReport.addText(context.getString(R.string.label_customer) + " #: " + customer.getId());
            structReport.addText(customer.getName());

            if (!customer.getVatId().isEmpty()) {
                String customerCompanyType = "";
                // The VAT type id names the identification type. If it is empty or not positive,
                // the prefix stays blank and the line starts with ": ".
                if (!customer.getVatTypeId().isEmpty() && Long.parseLong(customer.getVatTypeId()) > 0) {
                    customerCompanyType = MainActivity.posApp.getDataManager().getTypeVatTable().findByKey(Long.parseLong(customer.getVatTypeId())).getName();
                }

                structReport.addText(customerCompanyType + ": " + customer.getVatId());
            }

            if (!customer.getAddress().isEmpty()) {
                structReport.addText(context.getString(R.string.dialog_addclient_label_customer_address) + ": " + customer.getAddress());
            }

            // Postal code and city are printed only when both are present.
            if (!customer.getPostalCode().isEmpty() && !customer.getCity().isEmpty()) {
                structReport.addText(customer.getPostalCode() + " - " + customer.getCity());
            }

            if (!customer.getProvince().isEmpty()) {
                structReport.addText(customer.getProvince());
            }
        }

        structReport.addItemAlignment(90002);

        /** Invoice Headers
         * =============== */
        structReport.addTextBold(true);
        // Two bold header lines mirror the item layout: a 42-column description line, then tax
        // code, unit price, quantity and amount columns.
        structReport.addText(String.format(Locale.US, "%-42.42s", context.getResources().getString(R.string.label_description)));
        structReport.addText(String.format(Locale.US, "%-5.5s %-8.8s %13.13s %13.13s",   context.getResources().getString(R.string.label_tax_type).toUpperCase(), context.getResources().getString(R.string.label_priceu).toUpperCase(), context.getResources().getString(R.string.label_qty).toUpperCase(), context.getResources().getString(R.string.label_amount).toUpperCase()));
        structReport.addTextBold(false);

        /** Invoice Items
         * ============= */
        TaxEntryList taxList = new TaxEntryList();

        // Each item prints as two lines: the description cut to 42 characters, then an underlined
        // line of numbers.
        for (int i = 0; i< articleGroupList.getItems().size(); i++)
        {
            ReportItem reportItem = (ReportItem) articleGroupList.getItems().get(i);
            // addOrMergeLine returns the tax code shown on the line and also accumulates the item
            // into taxList, whose entries feed the tax table after the total.
            String taxCode = taxList.addOrMergeLine(reportItem);
            structReport.addText(String.format(Locale.US, "%-42.42s", reportItem.getDescription()));
            structReport.addTextUnderlined(true);
            // Precision cuts as well as pads: %6.6s turns a price string such as "1234.567" into
            // "1234.5", so prices longer than six characters lose their trailing characters.
            structReport.addText(String.format(Locale.US, "%-5.5s %6.6s x %13.13s %13.13s",
                                                    taxCode, MoneyFormat.formatAmount(context,reportItem.getNetValue()),
                                                    MoneyFormat.formatQuantityWithSeparators(context,reportItem.getQuantity()),
                                                    MoneyFormat.formatAmountTruncated(context,reportItem.getTotalWithTax())));
            structReport.addTextUnderlined(false);
        }

        /** Tax details
         * =========== */
        structReport.addItemAlignment(90002);
        structReport.addTextBold(true);
        structReport.addItemSizeFont(2);
        // At double size the label is cut to 6 characters and the total is padded to at least 10.
        structReport.addText(String.format(Locale.US,"%-6.6s %10s", context.getResources().getString(R.string.cash_close_total), MoneyFormat.formatWithCurrency(context,report2.getTotal())));

        structReport.addItemAlignment(90002);
        structReport.addItemSizeFont(1);

        structReport.addText("\n");
        // The tax table header cuts each label to its column: 8 characters for the tax type and 7
        // each for taxable, tax and sum.
        structReport.addText(String.format(Locale.US, "%-8.8s %7.7s %7.7s %7.7s",
                context.getResources().getString(R.string.label_tax_type).toUpperCase(),
                context.getResources().getString(R.string.label_taxable).toUpperCase(),
                context.getResources().getString(R.string.label_tax_2).toUpperCase(),
                context.getResources().getString(R.string.dialog_item_report_sum).toUpperCase()));

        structReport.addTextBold(false);

        for (TaxEntry item : taxList.getEntries())
        {
            // The rows use widths without precision, so a value longer than its header column
            // pushes the rest of the row right instead of being cut. The first column joins the
            // tax code, the formatted rate and a percent sign.
            structReport.addText(String.format(Locale.US, "%-8s %7s %7s %7s",
                    item.getCode()+" "+ MoneyFormat.formatAmount(context,String.valueOf(item.getRate()))+"%",
                    MoneyFormat.formatAmount(context,String.valueOf(item.getNetAmount())),
                    MoneyFormat.formatAmount(context,String.valueOf(item.getTax())),
                    MoneyFormat.formatAmount(context,String.valueOf(item.getGrossAmount()))));
        }
        structReport.addText("\n");

        /** Payment details
         * =============== */

        if (PrintHelper.isPrintTx(context)) {
            // The payment section prints only when the Tx setting is on. It sits between two
            // dashed rules and lists each stored payment, then the received and change amounts.
            structReport.addItemAlignment(90003);
            structReport.addItemSizeFont(1);
            structReport.addText("--------");

            structReport.addText(context.getResources().getString(R.string.dialog_registersale_label_payment_method).toUpperCase());

            ArrayList<PriceRecord> paymentList = new ArrayList<>();
            // Each PriceRecord's name holds a payment-method id, which is parsed and looked up
            // below to get the method's display name.
            MainActivity.posApp.getDataManager().getReportMoneyDao().loadByReport(paymentList, report2.getId());

            String h_mpName, h_amount;
            for (PriceRecord l : paymentList) {
                // Any exception for one record, such as a non-numeric name or a method that isn't
                // found, skips just that payment line.
                try {
                    h_mpName = MainActivity.posApp.getDataManager().getPaymentMethodTable().findByKey(Long.parseLong(l.getName())).getName();
                    h_amount = MoneyFormat.formatWithCurrency(context, l.getAmount());

                    // The amount is cut to 9 characters; the method name is not cut.
                    structReport.addText(String.format(Locale.US, "%s: %9.9s", h_mpName, h_amount));
                } catch (Exception e) {
                }
            }

            structReport.addText("--------");
            // amountReceived prints under the cash-given label and amountGiven under the change
            // label.
            String label1 = context.getResources().getString(R.string.cash_given) + ":";
            String amount1 = MoneyFormat.formatWithCurrency(context, report2.getAmountReceived());
            String label2 = context.getResources().getString(R.string.cash_change) + ":";
            String amount2 = MoneyFormat.formatWithCurrency(context, report2.getAmountGiven());

            structReport.addText(String.format(Locale.US, "%s %9.9s", label1, amount1));
            structReport.addText(String.format(Locale.US, "%s %9.9s", label2, amount2));

            structReport.addText("\n");
        }

        structReport.addTextBold(false);

        // The attendant lines need the setting on and a found user with a non-empty short name; a
        // non-numeric user id throws.
        if (PrintHelper.isPrintAttended(context)) {
            /** User details
             * ============ */

            long userId = Long.parseLong(report2.getIdUser());
            User user = MainActivity.posApp.getDataManager().getUserTable().findByKey(userId);

            if (user != null && !user.getShortName().isEmpty())
            {
                structReport.addText(context.getResources().getString(R.string.label_attendedby));
                structReport.addText(user.getShortName());
            }
        }

        /** Barcode
         * ======= */
        structReport.addItemAlignment(90002);

        if (PrintHelper.isPrintBarcode(context)) {

            // The barcode image encodes the same number string printed in the title. renderBarcode
            // gets 50 as its second argument, and the result is stretched to twice its width at
            // the same height without filtering, so pixels are duplicated rather than blended.
            Bitmap bm = BitmapRenderer.renderBarcode(barcode, 50);

            structReport.addImageBitmap(Bitmap.createScaledBitmap(bm, bm.getWidth()*2, bm.getHeight(), false));
        }

        // The footer and the blank line before it are added only when the stored footer text is
        // non-empty.
        String footer = ReceiptFooter.footerText(context);
        if (!footer.isEmpty())
        {
            structReport.addText("\n");
            structReport.addText(footer);
        }

        // The watermark image is added when posApp.isReady returns true for this context.
        if (MainActivity.posApp.isReady(context))
        {
            structReport.addItemAlignment(90002);
            structReport.addImageBitmap(ImageUtils2.loadResourceBitmap (context, R.drawable.watermark_posplus));
        }
        return structReport;
    }
}
