package es.valrarex.posplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.content.FileProvider;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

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
import es.valrarex.printerplus.printcom.models.util.SReportItem;

@RunWith(RobolectricTestRunner.class)
public class PrintingTest {

    private static final String DOC_NUMBER = "0001000000001";

    private Application app;
    private Activity activity;
    private SharedPreferences prefs;
    private final List<Integer> messages = Collections.synchronizedList(new ArrayList<Integer>());
    private Handler handler;
    private DataManager dm;
    private Report2 sale;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        prefs = app.getSharedPreferences("POS_PREFS", 0);
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        // FileProvider caches its roots statically; each test has its own storage folder.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new java.util.HashMap<>());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
    }

    @After
    public void tearDown() {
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
        MainActivity.posApp = new AppCore(app);
        dm = MainActivity.posApp.getDataManager();
        dm.initDefaultData(handler, app);
        waitFor(274, 1);
        dm.loadDatabase(handler);
        waitFor(274, 2);

        // Entered the way EnterpriseEditActivity / CustomerAddActivity store them.
        CompanyInfo company = dm.getCompanyTable().getItems().get(0);
        company.setDescription("ACME SHOP");
        company.setAddress("B12345678");   // VAT id
        company.setPhone("CALLE MAYOR 1"); // address
        company.setEmail("MADRID");        // city
        company.setZip("28001");
        company.setTaxId("shop@acme.test"); // e-mails
        dm.getCompanyDao().update(company.toArray());
        ShopInfo customer = dm.getSeriesTable().getItems().get(0);
        customer.setName("JOHN DOE");
        customer.setAddress("X1234567Z");   // VAT id
        customer.setPhone("AVENIDA 2");     // address
        customer.setTaxId("BILBAO");        // city
        customer.setRegion("john@doe.test"); // e-mails
        dm.getSeriesDao().update(customer.toArray());

        Order order = new Order(dm);
        order.addLine(line("COFFEE", "2.00", "2"));
        order.addLine(line("CAKE", "3.50", "1"));
        order.setTendered("10.00");
        assertTrue(order.save(app, 1, 0) > 0);
        order.setStatus(1);
        sale = dm.getCurrencyTable().getItems().get(0);
        lastOrder = order;
    }

    private Order lastOrder;

    private static ReportItem line(String description, String price, String qty) {
        ReportItem item = new ReportItem();
        item.setIdItem("0");
        item.setDescription(description);
        item.setImpValue(price);
        item.setQuantity(qty);
        item.setTax("21");
        return item;
    }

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

    private void addPdfViewer() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.pdfviewer";
        info.activityInfo.name = "Viewer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).setType("application/pdf"), info);
    }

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

    private static String pdfText(String path) throws Exception {
        try (PDDocument doc = Loader.loadPDF(new File(path))) {
            return new PDFTextStripper().getText(doc);
        }
    }

    private StructReport sentReport() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals("es.valrarex.printerplus", intent.getPackage());
        return intent.getParcelableExtra("es.valrarex.printerplus.extra.REPORT");
    }

    @Test
    public void saleTicket58mmGoesToPrinterApp() {
        startWithSale();
        assertEquals(58, MainActivity.posApp.getDpi());

        lastOrder.dispatchPrint(handler, app);

        StructReport report = sentReport();
        String text = texts(report);
        assertTrue(text, text.contains("ACME SHOP"));
        assertTrue(text, text.contains("CIF: B12345678"));
        assertTrue(text, text.contains(DOC_NUMBER));
        assertTrue(text, text.contains(String.format("%-32.32s", "COFFEE") + "|"));
        assertTrue(text, text.contains("CAKE"));
        assertTrue(text, text.contains(MoneyFormat.formatWithCurrency(app, sale.getTotal()).substring(0, 4)));
        // barcode of the document number; the demo-mode watermark is an image
        assertEquals(1, count(report, 30317));
        assertEquals(1, count(report, 30311));
        assertFalse(text, text.contains("JOHN DOE"));
    }

    @Test
    public void saleTicket80mmUsesWideLayoutWithCustomer() {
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
        prefs.edit().putInt("PRINTERTYPE", 1).commit();
        startWithSale();
        addPdfViewer();

        lastOrder.dispatchPrint(handler, activity);
        waitFor(274, 3);

        String path = ReportPaths.getPdfPath(app, DOC_NUMBER + ".pdf");
        String text = pdfText(path);
        assertTrue(text, text.contains(DOC_NUMBER));
        assertTrue(text, text.contains("COFFEE"));
        assertTrue(text, text.contains("ACME SHOP"));
        try (PDDocument doc = Loader.loadPDF(new File(path))) {
            assertEquals(164.4f, doc.getPage(0).getMediaBox().getWidth(), 0.1f);
        }
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void bitmapPdfOfSaleIsMailedToCustomer() throws Exception {
        startWithSale();

        ReportExporter.exportDocumentAsync(activity, handler, sale);
        waitFor(274, 3);

        try (PDDocument doc = Loader.loadPDF(new File(ReportPaths.getPdfPath(app, DOC_NUMBER + ".pdf")))) {
            assertEquals(1, doc.getNumberOfPages());
            assertEquals(424f, doc.getPage(0).getMediaBox().getWidth(), 0.1f);
        }
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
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
        assertTrue(text, text.contains("MADRID: CALLE MAYOR 1"));
        assertTrue(text, text.contains("JOHN DOE"));
        assertTrue(text, text.contains("BILBAO: X1234567Z - AVENIDA 2"));
        assertTrue(text, text.contains(DOC_NUMBER));
        assertTrue(text, text.contains("COFFEE"));
        assertTrue(text, text.contains(MoneyFormat.formatWithCurrency(app, sale.getTotal())));

        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("john@doe.test", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("shop@acme.test", mail.getStringArrayExtra(Intent.EXTRA_CC)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("ACME SHOP: "));
    }

    @Test
    public void networkPrinterReceivesTicketPdf() throws Exception {
        try (NetworkPrinterStandIn printer = new NetworkPrinterStandIn()) {
            prefs.edit().putInt("PRINTERTYPE", 2).putString("PRNTADDRESS", "127.0.0.1")
                    .putString("PRNTPORT", String.valueOf(printer.getPort()))
                    .putString("PRNTRCPTNME", "prn").commit();
            startWithSale();
            addPdfViewer();
            MainActivity.cashboxSession = new PrinterClient(app, handler);
            MainActivity.cashboxSession.connect();
            sleep(1000);
            assertTrue(MainActivity.cashboxSession.isConnected());

            lastOrder.dispatchPrint(handler, activity);
            waitFor(274, 3);

            String header = DOC_NUMBER + ".pdf.prn;;";
            byte[] got = new byte[0];
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                got = printer.received();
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
            assertTrue(s.startsWith("%PDF", nl + 1));
        }
    }

    @Test
    public void missingPrinterAppAsksForDownloadThenPrints() {
        startWithSale();

        PrintDispatcher.printSaleByType(activity, handler, sale);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrinterAppDownloadDialog);
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo printerApp = new PackageInfo();
        printerApp.packageName = "es.valrarex.printerplus";
        printerApp.applicationInfo = new ApplicationInfo();
        printerApp.applicationInfo.packageName = printerApp.packageName;
        shadowOf(app.getPackageManager()).installPackage(printerApp);
        PrintDispatcher.printSaleWithCopy(activity, handler, sale);

        // Robolectric hands back the most recently started intent first.
        Intent copy = shadowOf(activity).getNextStartedActivity();
        Intent first = shadowOf(activity).getNextStartedActivity();
        StructReport original = first.getParcelableExtra("es.valrarex.printerplus.extra.REPORT");
        StructReport second = copy.getParcelableExtra("es.valrarex.printerplus.extra.REPORT");
        assertFalse(texts(original).contains(app.getString(R.string.label_copy)));
        assertTrue(texts(original).contains(app.getString(R.string.label_customer_signature)));
        assertTrue(texts(second).contains(app.getString(R.string.label_copy)));
    }
}
