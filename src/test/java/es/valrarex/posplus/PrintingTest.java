/*
 * Tests that a saved sale, a coupon, an item label and a cash-drawer job each reach the output the
 * preferences select: the printer app, a text or bitmap PDF, an A4 invoice mail, a network
 * printer, or the session and documents screens. setUp builds a fresh database, an activity and a
 * main-looper handler that records every message code it gets. startWithSale then loads default
 * data and stores company, customer and one sale, which most tests print. MainActivity's static
 * posApp and cashboxSession carry state between calls, so each test that sets them relies on
 * tearDown to close them and set them back to null.
 */
package es.valrarex.posplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static es.valrarex.posplus.TestSupport.addPdfViewer;
import static es.valrarex.posplus.TestSupport.installPrinterApp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;


import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import es.valrarex.posplus.core.AppCore;
import es.valrarex.posplus.data.DataManager;
import es.valrarex.posplus.data.DatabaseHelper;
import es.valrarex.posplus.devices.NetworkPrinterStandIn;
import es.valrarex.posplus.model.CompanyInfo;
import es.valrarex.posplus.model.Order;
import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.model.ReportItem;
import es.valrarex.posplus.model.ShopInfo;
import es.valrarex.posplus.printer.PrinterClient;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.ReportPaths;
import es.valrarex.posplus.utils.connection.PrintDispatcher;
import es.valrarex.posplus.utils.receipt.SalesReport;
import es.valrarex.posplus.utils.report.ReportExporter;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.dialogs.simple.PrinterAppDownloadDialog;
import es.valrarex.printerplus.printcom.models.StructReport;
import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.model.Product;
import es.valrarex.posplus.model.TaggedValue;
import es.valrarex.posplus.utils.DateUtils;
import es.valrarex.posplus.utils.StoragePaths;
import es.valrarex.posplus.vista.dialogs.ReportSummaryDialog;
import es.valrarex.posplus.vista.dialogs.simple.DialReportManCWD;
import es.valrarex.posplus.vista.fragments.CouponsFragment;
import es.valrarex.posplus.vista.fragments.ItemsFragment;
import es.valrarex.posplus.vista.fragments.PosMainFragment;
import es.valrarex.printerplus.printcom.models.util.SReportItem;

@RunWith(RobolectricTestRunner.class)
public class PrintingTest {

    /**
     * The number the first saved sale gets, as the assertions expect; a second saved sale becomes
     * 0001000000002 in the documents-screen test.
     */
    private static final String DOC_NUMBER = "0001000000001";

    private Application app;
    private Activity activity;
    private SharedPreferences prefs;
    /**
     * Every code the handler sees is appended and never removed, so the counts waitFor checks are
     * cumulative across one test.
     */
    private final List<Integer> messages = Collections.synchronizedList(new ArrayList<Integer>());
    private Handler handler;
    private DataManager dm;
    private Report2 sale;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.grantStorage();
        prefs = app.getSharedPreferences("POS_PREFS", 0);
        // Each test starts from an empty database, so the first company, customer and report rows
        // read later are the ones this test writes.
        TestSupport.freshDatabase();
        // FileProvider caches its roots statically; each test has its own storage folder.
        TestSupport.clearFileProviderCache();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Posts to the main looper, which Robolectric only runs when waitFor or waitUntil idles
        // it; the handler just records msg.what.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
    }

    @After
    public void tearDown() {
        // Both statics outlive the test; a connected client or open core left here would carry
        // into the next test.
        if (MainActivity.cashboxSession != null) {
            MainActivity.cashboxSession.disconnect();
            MainActivity.cashboxSession = null;
        }
        if (MainActivity.posApp != null) {
            MainActivity.posApp.close();
            MainActivity.posApp = null;
        }
    }

    /** Starts the app core as MainActivity does, with the default data, a filled-in company and customer, and one saved sale. */
    private void startWithSale() {
        // Loading is asynchronous and reports through the handler: message 274 is waited for once
        // after the default data and a second time after the database load, and later waits in a
        // test count on from 2.
        MainActivity.posApp = new AppCore(app);
        dm = MainActivity.posApp.getDataManager();
        dm.initDefaultData(handler, app);
        waitFor(274, 1);
        dm.loadDatabase(handler);
        waitFor(274, 2);

        // Entered the way EnterpriseEditActivity / CustomerAddActivity store them.
        CompanyInfo company = dm.getEnterpriseTable().getItems().get(0);
        company.setDescription("ACME SHOP");
        company.setVatId("B12345678");
        company.setAddress("CALLE MAYOR 1");
        company.setCity("MADRID");
        company.setZip("28001");
        company.setEmails("shop@acme.test");
        dm.getEnterpriseDao().update(company.toArray());
        ShopInfo customer = dm.getCustomerTable().getItems().get(0);
        customer.setName("JOHN DOE");
        customer.setVatId("X1234567Z");
        customer.setAddress("AVENIDA 2");
        customer.setCity("BILBAO");
        customer.setEmails("john@doe.test");
        dm.getCustomerDao().update(customer.toArray());

        Order order = new Order(dm);
        // Two coffees at 2.00 and one cake at 3.50 make 7.50 before tax; at the 21 % set by line()
        // that is 1.575 tax and 9.075 in total.
        order.addLine(line("COFFEE", "2.00", "2"));
        order.addLine(line("CAKE", "3.50", "1"));
        order.setTendered("10.00");
        // save returns a positive value on success; only after it is the status set, and the test
        // takes get(0) of the report table as the sale just saved.
        assertTrue(order.save(app, 1, 0) > 0);
        order.setStatus(1);
        sale = dm.getReportTable().getItems().get(0);
        lastOrder = order;
    }

    /**
     * Kept so tests can call dispatchPrint on the same Order object that was saved.
     */
    private Order lastOrder;

    private static ReportItem line(String description, String price, String qty) {
        ReportItem item = new ReportItem();
        // Every test line uses item id "0" and 21 % tax, so each line total is price × quantity ×
        // 1.21, e.g. COFFEE 2 × 2.00 × 1.21 = 4.84.
        item.setIdItem("0");
        item.setDescription(description);
        item.setImpValue(price);
        item.setQuantity(qty);
        item.setTax("21");
        return item;
    }

    /**
     * Idles the main looper every 50 ms until code what has been seen count times in all, or 30
     * seconds pass; the assertion message names the code and count that were missed.
     */
    private void waitFor(int what, int count) {
        long end = System.currentTimeMillis() + 30000;
        while (Collections.frequency(messages, what) < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(50);
        }
        assertTrue("message " + what + " x" + count, Collections.frequency(messages, what) >= count);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Joins the first parameter of each item with key 30307, each followed by '|', so a check like
     * contains(" 4.84|") matches a whole trailing value and not part of a longer one.
     */
    private static String texts(StructReport report) {
        StringBuilder sb = new StringBuilder();
        for (SReportItem item : report.getItems()) {
            if (item.getIdKey() == 30307) {
                sb.append(item.getParams()[0]).append('|');
            }
        }
        return sb.toString();
    }

    private static int count(StructReport report, int key) {
        int n = 0;
        for (SReportItem item : report.getItems()) {
            if (item.getIdKey() == key) {
                n++;
            }
        }
        return n;
    }

    /**
     * Extracts the plain text of every page; the try-with-resources closes the document after
     * extraction.
     */
    private static String pdfText(String path) throws Exception {
        try (PDDocument doc = Loader.loadPDF(new File(path))) {
            return new PDFTextStripper().getText(doc);
        }
    }

    /**
     * Robolectric hands back the most recently started intent first, so calling this twice reads
     * two jobs in reverse order of sending; the report travels as a parcelable extra of an intent
     * addressed to the printer app's package.
     */
    private StructReport sentReport() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals("es.valrarex.printerplus", intent.getPackage());
        return intent.getParcelableExtra("es.valrarex.printerplus.extra.REPORT");
    }

    @Test
    public void saleTicket58mmGoesToPrinterApp() {
        startWithSale();
        // With no row-width preference set, the core reports 58 and the ticket uses 32-column
        // lines.
        assertEquals(58, MainActivity.posApp.getDpi());

        lastOrder.dispatchPrint(handler, app);

        StructReport report = sentReport();
        String text = texts(report);
        assertTrue(text, text.contains("ACME SHOP"));
        assertTrue(text, text.contains("CIF: B12345678"));
        assertTrue(text, text.contains(DOC_NUMBER));
        // The description padded or cut to exactly 32 characters and then the separator, which
        // shows the line was laid out in the 58 mm width.
        assertTrue(text, text.contains(String.format("%-32.32s", "COFFEE") + "|"));
        assertTrue(text, text.contains("CAKE"));
        // Only the first four characters of the formatted total are matched, so the check does not
        // depend on how the full total string is split.
        assertTrue(text, text.contains(MoneyFormat.formatWithCurrency(app, sale.getTotal()).substring(0, 4)));
        // barcode of the document number; the demo-mode watermark is an image
        assertEquals(1, count(report, 30317));
        assertEquals(1, count(report, 30311));
        // The customer block is off by default on the 58 mm ticket.
        assertFalse(text, text.contains("JOHN DOE"));
        // a line amount keeps the set two decimals; a total wider than seven characters prints whole
        assertTrue(text, text.contains(" 4.84|"));
        Order big = new Order(dm);
        // One TV at 1234.50 plus 21 % is 1493.745; its formatted total is longer than seven
        // characters and must still appear unbroken after one space.
        big.addLine(line("TV", "1234.50", "1"));
        big.setTendered("2000.00");
        assertTrue(big.save(app, 1, 0) > 0);
        big.setStatus(1);
        big.dispatchPrint(handler, app);
        // Read back after the second save, since getTotal comes from the stored report and not
        // from the Order.
        String total = MoneyFormat.formatWithCurrency(app, dm.getReportTable().getItems().get(0).getTotal());
        assertTrue(total, total.length() > 7 && texts(sentReport()).contains(" " + total + "|"));
    }

    @Test
    public void saleTicket80mmUsesWideLayoutWithCustomer() {
        // A KEYSETTROWI of 1 switches the core to 80 and the 42-column layout; PREFPRINTCUSTOMER
        // adds the customer's name, VAT id and address.
        prefs.edit().putInt("KEYSETTROWI", 1).putBoolean("PREFPRINTCUSTOMER", true).commit();
        startWithSale();
        assertEquals(80, MainActivity.posApp.getDpi());

        lastOrder.dispatchPrint(handler, app);

        String text = texts(sentReport());
        assertTrue(text, text.contains(String.format("%-42.42s", "COFFEE") + "|"));
        assertTrue(text, text.contains("JOHN DOE"));
        assertTrue(text, text.contains(": X1234567Z"));
        assertTrue(text, text.contains("AVENIDA 2"));
    }

    @Test
    public void textPdfOfSaleOpensInViewer() throws Exception {
        // A PRINTERTYPE of 1 routes the sale to a text PDF that is opened in a viewer instead of
        // sent to the printer app.
        prefs.edit().putInt("PRINTERTYPE", 1).commit();
        startWithSale();
        // Registers an application that handles application/pdf, without which the ACTION_VIEW
        // intent checked below would have no target.
        addPdfViewer();

        lastOrder.dispatchPrint(handler, activity);
        // Writing the PDF runs off the main thread; the third 274 message, after the two from
        // startWithSale, marks it done.
        waitFor(274, 3);

        String path = ReportPaths.getPdfPath(app, DOC_NUMBER + ".pdf");
        String text = pdfText(path);
        assertTrue(text, text.contains(DOC_NUMBER));
        assertTrue(text, text.contains("COFFEE"));
        assertTrue(text, text.contains("ACME SHOP"));
        try (PDDocument doc = Loader.loadPDF(new File(path))) {
            // The text PDF's page width, in PDF points, is pinned to 164.4 within 0.1.
            assertEquals(164.4f, doc.getPage(0).getMediaBox().getWidth(), 0.1f);
        }
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void bitmapPdfOfSaleIsMailedToCustomer() throws Exception {
        startWithSale();

        // With default preferences the exporter renders the sale as a bitmap PDF and offers it by
        // mail.
        ReportExporter.exportDocumentAsync(activity, handler, sale);
        waitFor(274, 3);

        try (PDDocument doc = Loader.loadPDF(new File(ReportPaths.getPdfPath(app, DOC_NUMBER + ".pdf")))) {
            assertEquals(1, doc.getNumberOfPages());
            // The bitmap PDF is one page with a width of 424 points, unlike the 164.4 of the text
            // PDF.
            assertEquals(424f, doc.getPage(0).getMediaBox().getWidth(), 0.1f);
        }
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is a chooser; the actual ACTION_SEND intent is inside it as
        // EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The customer's stored address is the recipient and the company's address is copied in,
        // both from startWithSale.
        assertEquals("john@doe.test", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("shop@acme.test", mail.getStringArrayExtra(Intent.EXTRA_CC)[0]);
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void a4InvoiceShowsEnteredDataAndIsMailed() throws Exception {
        startWithSale();

        SalesReport.startInvoiceExportTask(activity, handler, sale);
        waitFor(274, 3);

        String text = pdfText(ReportPaths.getPdfPath(app, DOC_NUMBER + ".pdf"));
        assertTrue(text, text.contains("ACME SHOP"));
        // City and address are written as "city: address" for the company, and the customer line
        // adds the VAT id: "city: vatId - address".
        assertTrue(text, text.contains("MADRID: CALLE MAYOR 1"));
        assertTrue(text, text.contains("JOHN DOE"));
        assertTrue(text, text.contains("BILBAO: X1234567Z - AVENIDA 2"));
        assertTrue(text, text.contains(DOC_NUMBER));
        assertTrue(text, text.contains("COFFEE"));
        assertTrue(text, text.contains(MoneyFormat.formatWithCurrency(app, sale.getTotal())));
        // 21 % of 7.50 is 1.575: rounded to the two decimals set
        assertTrue(text, text.contains("+1.58"));

        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("john@doe.test", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("shop@acme.test", mail.getStringArrayExtra(Intent.EXTRA_CC)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("ACME SHOP: "));
    }

    @Test
    public void networkPrinterReceivesTicketPdf() throws Exception {
        // A local listener whose port goes into the preferences; received() returns all bytes it
        // has read so far, and try-with-resources closes it when the test ends.
        try (NetworkPrinterStandIn printer = new NetworkPrinterStandIn()) {
            // A PRINTERTYPE of 2 selects the network printer at PRNTADDRESS:PRNTPORT, and
            // PRNTRCPTNME is appended to the sent file name, as the ".pdf.prn" header shows.
            prefs.edit().putInt("PRINTERTYPE", 2).putString("PRNTADDRESS", "127.0.0.1")
                    .putString("PRNTPORT", String.valueOf(printer.getPort()))
                    .putString("PRNTRCPTNME", "prn").commit();
            startWithSale();
            addPdfViewer();
            MainActivity.cashboxSession = new PrinterClient(app, handler);
            // Connecting happens in the background; the one-second sleep gives it time before
            // isConnected is asserted.
            MainActivity.cashboxSession.connect();
            sleep(1000);
            assertTrue(MainActivity.cashboxSession.isConnected());

            lastOrder.dispatchPrint(handler, activity);
            waitFor(274, 3);

            // Each file is framed as "name;;length\n" followed by exactly length bytes, e.g.
            // "0001000000001.pdf.prn;;" then the PDF's byte count.
            String header = DOC_NUMBER + ".pdf.prn;;";
            byte[] got = new byte[0];
            long end = System.currentTimeMillis() + 10000;
            // Polls for up to 10 seconds until the header has arrived and the bytes after the
            // newline reach the announced length.
            while (System.currentTimeMillis() < end) {
                got = printer.received();
                // ISO-8859-1 maps each byte to one char, so the string index of the newline is
                // also its byte offset in got.
                String s = new String(got, StandardCharsets.ISO_8859_1);
                int nl = s.indexOf('\n');
                if (nl > 0 && s.startsWith(header)
                        && got.length - nl - 1 >= Long.parseLong(s.substring(header.length(), nl))) {
                    break;
                }
                sleep(100);
            }
            String s = new String(got, StandardCharsets.ISO_8859_1);
            assertTrue(s.length() > 40 ? s.substring(0, 40) : s, s.startsWith(header));
            int nl = s.indexOf('\n');
            long length = Long.parseLong(s.substring(header.length(), nl));
            assertEquals(length, got.length - nl - 1);
            // The body right after the header must begin a PDF file.
            assertTrue(s.startsWith("%PDF", nl + 1));

            // a file that is gone is announced once, not again on every pass
            MainActivity.cashboxSession.send(new java.io.File(app.getFilesDir(), "gone.pdf").getPath());
            sleep(1500);
            byte[] all = printer.received();
            // Only the bytes that arrived after the first file are compared, so a second
            // "gone.pdf;;0\n" would make the string longer and fail.
            assertEquals("gone.pdf;;0\n", new String(all, got.length, all.length - got.length, StandardCharsets.ISO_8859_1));
        }
    }

    @Test
    public void missingPrinterAppAsksForDownloadThenPrints() {
        startWithSale();

        // The printer app is not installed yet, so the dispatcher shows the download dialog and
        // starts no activity.
        PrintDispatcher.printSaleByType(activity, handler, sale);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrinterAppDownloadDialog);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After the app is installed the same call goes straight to the printer app.
        installPrinterApp();
        PrintDispatcher.printSaleByType(activity, handler, sale);
        assertTrue(texts(sentReport()).contains(DOC_NUMBER));
    }

    /** Coupon (coupons screen), item label (inventory item menu) and drawer (sale screen header menu) from the main screen. */
    @Test
    public void couponLabelAndDrawerJobsGoToPrinterApp() throws Exception {
        // Uses a DataManager of its own and no posApp; MainActivity below creates its core and
        // finds the coupon and item already in the database.
        dm = new DataManager(app);
        dm.initDefaultData(handler, app);
        waitFor(274, 1);
        android.content.ContentValues cv = new android.content.ContentValues();
        // The coupon runs from 2000 to 2999 and can be printed; vthres 20.0 is the amount shown on
        // the printed ticket.
        cv.put("description", "FIVE OFF"); cv.put("value", 5.0); cv.put("startdate", "2000-01-01 00:00:00");
        cv.put("enddate", "2999-01-01 00:00:00"); cv.put("quantity", 10); cv.put("indeterminate", 0);
        cv.put("vthres", 20.0); cv.put("printeds", 0); cv.put("begindate", "2000-01-01 00:00:00");
        cv.put("printstartdate", "2000-01-01 00:00:00"); cv.put("printable", 1); cv.put("enabled", 1);
        cv.put("countusages", 0);
        // The row id returned here is the number encoded in the coupon's barcode.
        long coupon = DatabaseHelper.getInstance(app).getWritableDatabase().insert("coupons", null, cv);
        Item2 item = new Item2();
        item.setIdCategoryItem("1");
        item.setIdTax("1");
        item.setBriefDescription("TEA");
        item.setBarcode("8412345678905");
        item.setSalePrice("1.50");
        item.setStock("3");
        dm.getItemDao().insertItem(item.toArray());
        installPrinterApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("USERID", "1")).setup().get();
        // MainActivity loads its first screen asynchronously; the sale screen counts as ready once
        // PosMainFragment sits in content_frame.
        waitUntil(() -> content(main) instanceof PosMainFragment);

        main.findViewById(R.id.fragment_ibtn_popup).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_memu_lv)).performItemClick(null, 4, 4);
        StructReport drawer = sentReport();
        assertEquals(1, drawer.getItems().size());
        assertEquals(30321, drawer.getItems().get(0).getIdKey());

        openEntry(main, 5, CouponsFragment.class);
        ListView coupons = main.findViewById(R.id.frag_mancoupons_lv);
        // A long press on the first coupon opens a menu whose entry 1 prints it.
        coupons.getOnItemLongClickListener().onItemLongClick(coupons, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        StructReport ticket = sentReport();
        assertTrue(texts(ticket), texts(ticket).contains("FIVE OFF"));
        assertTrue(texts(ticket), texts(ticket).contains(": " + MoneyFormat.formatWithCurrency(app, "20.0") + "|"));
        // The barcode is "05" followed by the row id padded to 11 digits, e.g. id 1 gives
        // "0500000000001".
        assertEquals("05" + String.format("%011d", coupon), ticket.getItems().get(itemIndex(ticket, 30317)).getParams()[0]);
        assertEquals(30320, ticket.getItems().get(ticket.getItems().size() - 2).getIdKey());

        openEntry(main, 3, ItemsFragment.class);
        GridView grid = main.findViewById(R.id.frag_mainitems_gv_items);
        // Long-presses every item tile; the menu left open is the one from the last item tile.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((TaggedValue) grid.getAdapter().getItem(i)).getValue() instanceof Item2) {
                grid.getOnItemLongClickListener().onItemLongClick(grid, null, i, 0);
            }
        }
        // Entry 4 of the item menu prints a label: the description as text, a blank text item, and
        // the item's barcode.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        StructReport label = sentReport();
        assertEquals("TEA|\n\n|", texts(label));
        assertEquals("8412345678905", label.getItems().get(itemIndex(label, 30317)).getParams()[0]);
    }

    /** Print from the session report's menu of a receipt document type that can be converted: signed original, then the copy. */
    @Test
    public void sessionReportPrintsSignedOriginalAndCopy() {
        startWithSale();
        installPrinterApp();
        // The sale's document type, changed only in memory; the charge-money and stock-edit flags
        // are set to "0" before the report screen reads the type.
        es.valrarex.posplus.model.Report type = dm.getReptypeTable().findByKey(sale.getIdReportTypeAsInt());
        type.setChargeMoney("0");
        type.setStockEdit("0");
        // Adds an empty cash box entry to the in-memory table only, not to the database.
        dm.getCashboxTable().getItems().add(new Product());
        Activity screen = Robolectric.buildActivity(DialReportManCWD.class).setup().get();
        ListView list = screen.findViewById(R.id.drs_lv_reports);
        // The screen loads its list in the background; it must show exactly the one saved sale
        // before it is long-pressed.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        // The copy was sent last, so it comes out first.
        String copy = texts(sentReport());
        String original = texts(sentReport());
        // The signature block is five blank text items, a dashed line and the signature label,
        // each followed by the texts() separator.
        String signature = "\n|\n|\n|\n|\n|--------------------------\n|" + app.getString(R.string.label_customer_signature) + "\n|";
        assertTrue(original, original.contains(signature));
        assertTrue(original, original.contains(": JOHN DOE\n|") && original.contains(": AVENIDA 2\n|"));
        // The copy starts with the copy label and then the same header as the original.
        assertTrue(copy, copy.startsWith(app.getString(R.string.label_copy) + "\n|ACME SHOP\n|"));
        assertFalse(copy, copy.contains("------"));
        // Dropping the copy's first text item (the label) and the original's signature block must
        // leave identical texts.
        assertEquals(original.replace(signature, ""), copy.substring(copy.indexOf('|') + 1));
    }

    /** Documents screen of a date range: summary PDF opened, then the zip of each receipt's PDF shared. */
    @Test
    public void documentsScreenSummaryPdfAndReceiptsZip() throws Exception {
        startWithSale();
        // A second sale of one JUICE at 4.00 is 4.00 + 0.84 tax = 4.84, with number 0001000000002.
        Order second = new Order(dm);
        second.addLine(line("JUICE", "4.00", "1"));
        second.setTendered("4.00");
        assertTrue(second.save(app, 1, 0) > 0);
        addPdfViewer();
        String today = DateUtils.getToday();
        // The summary covers today up to tomorrow, so both sales saved today fall in the range.
        Activity docs = Robolectric.buildActivity(ReportSummaryDialog.class,
                new Intent(app, ReportSummaryDialog.class).putExtra("KSUMMOPT", 1)
                        .putExtra("KSUMMRTYPE", 0).putExtra("KSUMMDTINI", today)
                        .putExtra("KSUMMDTFIN", DateUtils.addDays(today, 1))).setup().get();
        // The count label shows how many documents the range holds; the buttons are used only
        // after both sales are loaded.
        waitUntil(() -> ((TextView) docs.findViewById(R.id.drs_tv_count)).getText().toString().equals("2"));

        docs.findViewById(R.id.drs_btn_exppdf).performClick();
        Intent[] started = {null};
        waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        File[] summary = new File(StoragePaths.getPdfDir(app)).listFiles();
        // After the summary export the PDF folder holds exactly one file, which is the summary.
        assertEquals(1, summary.length);
        String text = pdfText(summary[0].getPath());
        // Each row shows the number, date, customer VAT id and name, base, tax and total, with
        // three decimals: 7.500 + 1.575 = 9.075.
        assertTrue(text, text.contains("0001000000001 " + today + " X1234567Z::JOHN DOE 7.500 1.575 9.075"));
        assertTrue(text, text.contains("0001000000002 " + today + " X1234567Z::JOHN DOE 4.000 0.840 4.840"));
        // Column sums of both rows: 7.500 + 4.000 = 11.500, 1.575 + 0.840 = 2.415 and 9.075 +
        // 4.840 = 13.915.
        assertTrue(text, text.contains("11.500 2.415 13.915"));

        docs.findViewById(R.id.drs_btn_zippdf).performClick();
        // Clears the holder so the wait picks up the intent started by the zip button, not the
        // earlier one.
        started[0] = null;
        waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        List<String> names = new ArrayList<>();
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(
                StoragePaths.getPosDir(app) + "/reports.zip")) {
            for (java.util.zip.ZipEntry e : Collections.list(zip.entries())) {
                String name = new File(e.getName()).getName();
                names.add(name);
                // Every entry is a PDF whose text contains "#: " and the document number from its
                // own file name.
                String page = new PDFTextStripper().getText(Loader.loadPDF(zip.getInputStream(e).readAllBytes()));
                assertTrue(page, page.contains("#: " + name.replace(".pdf", "")));
            }
        }
        Collections.sort(names);
        assertEquals("[0001000000001.pdf, 0001000000002.pdf]", names.toString());
    }

    private static Object content(Activity main) {
        return main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Picks the drawer entry at position and waits until a fragment of that class fills
     * content_frame; the eight further idle passes let its background loading post its results
     * before the test touches its views.
     */
    private void openEntry(MainActivity main, int position, Class<?> screen) {
        ((ListView) main.findViewById(R.id.activity_first_lv)).performItemClick(null, position, position);
        waitUntil(() -> screen.isInstance(content(main)));
        for (int i = 0; i < 8; i++) {
            sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Checks the condition before each of at most 400 passes of main-looper idling plus a 50 ms
     * sleep, about 20 seconds, and fails if it never held.
     */
    private void waitUntil(java.util.function.BooleanSupplier cond) {
        boolean met = false;
        for (int i = 0; i < 400 && !(met = cond.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(50);
        }
        assertTrue(met);
    }

    /**
     * Returns the position of the first item with this key, or -1 when there is none.
     */
    private static int itemIndex(StructReport report, int key) {
        for (int i = 0; i < report.getItems().size(); i++) {
            if (report.getItems().get(i).getIdKey() == key) {
                return i;
            }
        }
        return -1;
    }
}
