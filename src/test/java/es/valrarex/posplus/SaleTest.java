/*
 * Drives the sale screen as MainActivity shows it: grid tiles, search, scans, the fast-sale
 * keypad, line edits, customer choice, tabs and panel styles, then checkout through
 * RegisterSaleActivity into the database. seed writes default data, one open cash box, four items
 * and a 10 % customer before each test, and startMain builds MainActivity and waits for its sale
 * panel. Screens that the sale screen would start are built by hand from the recorded intent, and
 * their results are handed back by calling PosFragment.onActivityResult directly. Amounts follow
 * the 21 % tax that item() gives every item.
 */
package es.valrarex.posplus;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import es.valrarex.posplus.data.DataManager;
import es.valrarex.posplus.data.DatabaseHelper;
import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.model.Order;
import es.valrarex.posplus.model.Product;
import es.valrarex.posplus.model.ReportItem;
import es.valrarex.posplus.model.ShopInfo;
import es.valrarex.posplus.model.TaggedValue;
import es.valrarex.posplus.utils.BarcodeActivity;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.adapters.TabAdapter;
import es.valrarex.posplus.vista.dialogs.CustomerSelectionActivity;
import es.valrarex.posplus.vista.dialogs.FastSaleActivity;
import es.valrarex.posplus.vista.dialogs.RegisterSaleActivity;
import es.valrarex.posplus.vista.dialogs.simple.DialSignature;
import es.valrarex.posplus.vista.fragments.ItemGridFragment;
import es.valrarex.posplus.vista.fragments.ItemGridFragment2;
import es.valrarex.posplus.vista.fragments.GridItemSelectionFragment;
import es.valrarex.posplus.vista.fragments.ListItemSelectionFragment;
import es.valrarex.posplus.vista.fragments.ProductListItemSelectionFragment;
import es.valrarex.posplus.vista.fragments.PosFragment;

import static org.junit.Assert.*;
import static es.valrarex.posplus.TestSupport.one;
import static org.robolectric.Shadows.shadowOf;

/** Sale screen: the drawer's sale entry as MainActivity shows it, tickets and checkout. */
@RunWith(RobolectricTestRunner.class)
public class SaleTest {

    /**
     * Each test starts its own MainActivity through startMain; main is replaced when a test starts
     * it again.
     */
    Application app = RuntimeEnvironment.getApplication();
    MainActivity main;

    /**
     * Both helpers share TestSupport's polling, with the numbers given here as counts and pause
     * lengths.
     */
    static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
        TestSupport.waitFor(what, cond, 200, 30);
    }

    static void settle() throws Exception {
        TestSupport.settle(6, 30);
    }

    /**
     * Every item gets category 1 and tax 1, which the totals in these tests treat as 21 %.
     */
    static Item2 item(String name, String barcode, String price, String stock) {
        Item2 i = new Item2();
        i.setIdCategoryItem("1");
        i.setIdTax("1");
        i.setBriefDescription(name);
        i.setBarcode(barcode);
        i.setSalePrice(price);
        i.setStock(stock);
        return i;
    }

    /** Default data as the setup writes it, an open cash box, four items and a customer with 10 % off. */
    @Before
    public void seed() throws Exception {
        TestSupport.freshDatabase();
        TestSupport.grantStorageAndCamera();
        // the beep's audio device: any sound plays for 100 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        DataManager dm = TestSupport.defaultData(200, 30);
        dm.getCashboxDao().insert(new Product().toArray());
        // Prices and stock: APPLE 10 with 5, BANANA 20 with 5, CHERRY 30 with 1, DATE 40 with 0;
        // the stock test relies on CHERRY and DATE.
        dm.getItemDao().insertItem(item("APPLE", "111", "10", "5").toArray());
        dm.getItemDao().insertItem(item("BANANA", "222", "20", "5").toArray());
        dm.getItemDao().insertItem(item("CHERRY", "333", "30", "1").toArray());
        dm.getItemDao().insertItem(item("DATE", "444", "40", "0").toArray());
        // With the default customer this makes two customers in the selection list.
        ShopInfo bob = new ShopInfo();
        bob.setName("BOB");
        bob.setDiscount("10");
        dm.getCustomerDao().insert(bob.toArray());
    }

    MainActivity startMain() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("USERID", "1")).setup().get();
        // The sale panel, its view and its item grid are all created asynchronously; tests act
        // only after all three exist.
        waitFor("the sale screen", () -> pos() != null && pos().getView() != null
                && main.findViewById(R.id.activity_grid_item_selection_gv) != null);
        settle();
        return main;
    }

    /** The total's tap: the payment screen the sale screen starts. */
    RegisterSaleActivity payment() throws Exception {
        // Tapping the total starts the payment screen; the recorded intent is used to build it so
        // it gets the same extras.
        main.findViewById(R.id.activity_main_rl_finishsale).performClick();
        RegisterSaleActivity reg = Robolectric.buildActivity(RegisterSaleActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        return reg;
    }

    PosFragment pos() { return (PosFragment) main.getFragmentManager().findFragmentById(R.id.pos_cont_two); }

    /**
     * The ticket of the currently selected tab in the core's store.
     */
    Order ticket() { return MainActivity.posApp.getStore().getCurrentTicket(); }

    /** Taps the grid tile of the named item (or category) the way a finger does. */
    void tap(String name) throws Exception {
        GridView grid = main.findViewById(R.id.activity_grid_item_selection_gv);
        // Builds the tile's view through the adapter and clicks it, as the grid would on a finger
        // tap; the test fails if no item tile has that name.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object v = ((TaggedValue) grid.getAdapter().getItem(i)).getValue();
            if (v instanceof Item2 && ((Item2) v).getBriefDescription().equals(name)) {
                grid.getAdapter().getView(i, null, grid).performClick();
                settle();
                return;
            }
        }
        fail("no tile " + name);
    }

    ReportItem line(String name) {
        // The first line with that description, or null when the ticket has none.
        for (ReportItem r : ticket().getItems()) if (r.getDescription().equals(name)) return r;
        return null;
    }

    @Test
    public void ticketBuiltByTapSearchBarcodeAndScanHasTheRightLinesAndTotal() throws Exception {
        startMain();
        tap("APPLE");
        tap("APPLE");
        // search by text: the suggestion list filters, a picked suggestion is added
        AutoCompleteTextView search = main.findViewById(R.id.activity_main_actv_item_search);
        // Typing "bana" leaves one suggestion, BANANA.
        search.setText("bana");
        settle();
        assertEquals(1, search.getAdapter().getCount());
        // A ListView made here only so the item click listener has a parent whose adapter is the
        // suggestion list.
        ListView popup = new ListView(main);
        popup.setAdapter(search.getAdapter());
        search.getOnItemClickListener().onItemClick(popup, null, 0, 0);
        settle();
        // typed barcode + Enter
        search.setText("333");
        // Enter on a typed barcode adds the item with that barcode, here CHERRY.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        settle();
        // a scan reaches the scanner's result handler and comes back to the sale screen
        BarcodeActivity scanner = Robolectric.buildActivity(BarcodeActivity.class).create().get();
        scanner.handleResult(new Result("222", null, null, BarcodeFormat.EAN_13));
        assertTrue(scanner.isFinishing());
        // Request code 527 is the one under which the sale screen takes the scanner's result.
        pos().onActivityResult(527, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        settle();

        assertEquals(3, ticket().getItems().size());
        assertEquals(2.0, line("APPLE").getQuantityAsDouble(), 0.001);
        assertEquals(2.0, line("BANANA").getQuantityAsDouble(), 0.001);
        assertEquals(1.0, line("CHERRY").getQuantityAsDouble(), 0.001);
        // (2*10 + 2*20 + 30) + 21 % tax
        assertEquals(108.9, ticket().getRoundedTotal(), 0.001);
        assertEquals(3, ((ListView) main.findViewById(R.id.activity_main_lv_items)).getAdapter().getCount());
    }

    @Test
    public void categoryTilesBackTileAndBreadcrumbsNavigateTheGrid() throws Exception {
        DataManager dm = new DataManager(app);
        // Parent "-1" puts FRUIT at the root, so its tile shows next to the four items.
        long fruit = dm.getCategoryDao().insert(new es.valrarex.posplus.model.Category("-1", "1", "FRUIT").toArray());
        Item2 kiwi = item("KIWI", "555", "3", "5");
        kiwi.setIdCategoryItem(String.valueOf(fruit));
        dm.getItemDao().insertItem(kiwi.toArray());
        startMain();
        GridView grid = main.findViewById(R.id.activity_grid_item_selection_gv);
        RecyclerView crumbs = main.findViewById(R.id.activity_grid_item_selection_rv_breadcrum);
        assertEquals(1, crumbs.getAdapter().getItemCount());
        // the category tile opens FRUIT: back tile first, then its item
        int tile = -1;
        // Remembers the last tile tagged 30577; FRUIT is the only category, so that is its tile.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (((TaggedValue) grid.getAdapter().getItem(i)).getTag() == 30577) tile = i;
        grid.getAdapter().getView(tile, null, grid).performClick();
        settle();
        // Inside FRUIT the grid holds the back tile at position 0 and KIWI.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("FRUIT", ticket().getHeader().getName());
        assertEquals(2, crumbs.getAdapter().getItemCount());
        tap("KIWI");
        assertNotNull(line("KIWI"));
        // the back tile returns to the root
        grid.getAdapter().getView(0, null, grid).performClick();
        settle();
        // Back at the root: four items plus the FRUIT tile.
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals(1, crumbs.getAdapter().getItemCount());
        // the first breadcrumb also leads to the root, after going down again
        grid.getAdapter().getView(tile, null, grid).performClick();
        settle();
        // The breadcrumb holder is created and bound by hand, then clicked like a finger would.
        RecyclerView.ViewHolder crumb = crumbs.getAdapter().createViewHolder(crumbs, 0);
        ((RecyclerView.Adapter) crumbs.getAdapter()).bindViewHolder(crumb, 0);
        crumb.itemView.performClick();
        settle();
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals(1, crumbs.getAdapter().getItemCount());
        assertEquals(0, ticket().getHeader().getPositionValue());
    }

    @Test
    public void tilePlusMinusAndQuantityDialogSetTheLine() throws Exception {
        startMain();
        GridView grid = main.findViewById(R.id.activity_grid_item_selection_gv);
        int apple = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object v = ((TaggedValue) grid.getAdapter().getItem(i)).getValue();
            if (v instanceof Item2 && ((Item2) v).getBriefDescription().equals("APPLE")) apple = i;
        }
        // Plus twice and minus once leave quantity 1 on the APPLE line.
        grid.getAdapter().getView(apple, null, grid).findViewById(R.id.gis_ibtn_plus).performClick();
        settle();
        grid.getAdapter().getView(apple, null, grid).findViewById(R.id.gis_ibtn_plus).performClick();
        settle();
        grid.getAdapter().getView(apple, null, grid).findViewById(R.id.gis_ibtn_minus).performClick();
        settle();
        assertEquals(1.0, line("APPLE").getQuantityAsDouble(), 0.001);
        grid.getAdapter().getView(apple, null, grid).findViewById(R.id.gis_tv_quantity).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_number_picker_et_number)).setText("3,5");
        dialog.findViewById(R.id.dialog_number_picker_btn_establece).performClick();
        settle();
        assertEquals(3.5, line("APPLE").getQuantityAsDouble(), 0.001);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fastSaleKeypadAndLineEditsChangeTheTicket() throws Exception {
        startMain();
        tap("APPLE");
        FastSaleActivity fast = Robolectric.buildActivity(FastSaleActivity.class).setup().get();
        // Keypad 2, next, 5 and done add one fast-sale line with quantity 2 and the default 21 %
        // tax after the APPLE line.
        fast.findViewById(R.id.nfsi_btn_numb2).performClick();
        fast.findViewById(R.id.nfsi_ibtn_next).performClick();
        fast.findViewById(R.id.nfsi_btn_numb5).performClick();
        fast.findViewById(R.id.nfsi_ibtn_done).performClick();
        settle();
        assertEquals(2, ticket().getItems().size());
        ReportItem fastLine = ticket().getItems().get(1);
        assertEquals(2.0, fastLine.getQuantityAsDouble(), 0.001);
        assertEquals(21.0, Double.parseDouble(fastLine.getTax()), 0.001);

        // the ticket row's minus and delete buttons
        ListView rows = main.findViewById(R.id.activity_main_lv_items);
        View row = rows.getAdapter().getView(1, null, rows);
        // Deleting row 1 removes the fast-sale line and keeps APPLE.
        row.findViewById(R.id.list_item_report_ibtn_delitem).performClick();
        settle();
        assertEquals(1, ticket().getItems().size());
        assertEquals("APPLE", ticket().getItems().get(0).getDescription());

        // the row's edit button opens the line editor; its changes reach the line on register
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.list_item_report_ibtn_edititem).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(es.valrarex.posplus.vista.dialogs.ArtRepEditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.dire_et_quantity)).setText("4");
        ((EditText) editor.findViewById(R.id.dire_et_disc)).setText("50");
        ((EditText) editor.findViewById(R.id.dire_et_unitprice)).setText("8");
        ((EditText) editor.findViewById(R.id.dire_et_ptax)).setText("10");
        editor.findViewById(R.id.dire_btn_register).performClick();
        // The editor finishes with code 0, and the sale screen applies the changes when it gets
        // that code under request 268, given here by hand.
        assertEquals(0, shadowOf(editor).getResultCode());
        pos().onActivityResult(268, 0, null);
        settle();
        // 4 x 8 = 32, half off = 16, + 10 % tax
        assertEquals(17.6, ticket().getRoundedTotal(), 0.001);
    }

    @Test
    public void checkoutWritesReportLinesPaymentsAndStockThenClearsTheTicket() throws Exception {
        startMain();
        tap("APPLE");
        tap("APPLE");
        // Two apples are 20 × 1.21 = 24.2, the amount owed.
        main.findViewById(R.id.activity_main_rl_finishsale).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(RegisterSaleActivity.class.getName(), started.getComponent().getClassName());
        RegisterSaleActivity reg = Robolectric.buildActivity(RegisterSaleActivity.class, started).setup().get();
        settle();
        // the default payment method got one row, prefilled with what is owed
        LinearLayout received = reg.findViewById(R.id.dventa_ll_received);
        // One received-payment row for the default method, filled in with the full amount owed.
        assertEquals(1, received.getChildCount());
        assertEquals(24.2, Double.parseDouble(((EditText) received.findViewById(R.id.vgitrx_et_amount))
                .getText().toString().replace(',', '.')), 0.001);
        // a signature drawn and saved comes back as a Base64 PNG
        reg.findViewById(R.id.dventa_ibtn_sign).performClick();
        Intent signIntent = shadowOf(reg).getNextStartedActivity();
        DialSignature sign = Robolectric.buildActivity(DialSignature.class, signIntent).setup().get();
        ((EditText) sign.findViewById(R.id.ma_et_name)).setText("Ann");
        sign.findViewById(R.id.ma_btn_save).performClick();
        // DialSignature returns the drawing as Base64 text; decoding it back into a bitmap shows
        // it holds a PNG.
        String png = shadowOf(sign).getResultIntent().getStringExtra("signature");
        byte[] bytes = Base64.decode(png, Base64.DEFAULT);
        assertNotNull(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        // The signature comes back with RESULT_CANCELED and is still kept; the saved report's
        // firma must equal it.
        shadowOf(reg).receiveResult(signIntent, Activity.RESULT_CANCELED,
                shadowOf(sign).getResultIntent());
        reg.findViewById(R.id.dventa_btn_save).performClick();
        settle();
        assertTrue(reg.isFinishing());

        // Saving writes one report numbered 1, raises the document type's counter to 1, stores one
        // line of quantity 2 and one payment of 24.2, and lowers APPLE's stock from 5 to 3.
        assertEquals("1", one("SELECT COUNT(*) FROM report"));
        assertEquals(24.2, Double.parseDouble(one("SELECT rtotal FROM report")), 0.001);
        assertEquals(png, one("SELECT firma FROM report"));
        assertEquals("1", one("SELECT rnum FROM report"));
        assertEquals("1", one("SELECT rtcount FROM reptype WHERE _id = 1"));
        assertEquals(2.0, Double.parseDouble(one("SELECT riquant FROM repitem")), 0.001);
        assertEquals(24.2, Double.parseDouble(one("SELECT amount FROM reportmoney")), 0.001);
        assertEquals(3.0, Double.parseDouble(one("SELECT stock FROM item WHERE barcode = '111'")), 0.001);

        // The payment screen's result under request 256 is what clears the ticket on the sale
        // screen.
        pos().onActivityResult(256, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals(0, ticket().getItems().size());
    }

    @Test
    public void couponCodeTakesItsValueOffAndIsRecordedAsAnAdjustment() throws Exception {
        android.content.ContentValues cv = new android.content.ContentValues();
        cv.put("description", "FIVE OFF"); cv.put("value", 5.0); cv.put("startdate", "2000-01-01 00:00:00");
        cv.put("enddate", "2999-01-01 00:00:00"); cv.put("quantity", 10); cv.put("indeterminate", 0);
        // vthres 1000 and a print start in 2999 keep this coupon from being printed; only its code
        // is used.
        cv.put("vthres", 1000.0); cv.put("printeds", 0); cv.put("begindate", "2000-01-01 00:00:00");
        cv.put("printstartdate", "2999-01-01 00:00:00"); cv.put("printable", 0); cv.put("enabled", 1);
        cv.put("countusages", 0);
        long id = DatabaseHelper.getInstance(app).getWritableDatabase().insert("coupons", null, cv);
        startMain();
        tap("APPLE");
        RegisterSaleActivity reg = payment();
        ((EditText) reg.findViewById(R.id.drs_et_couponbcd)).setText("05" + id);
        reg.findViewById(R.id.drs_ibtn_couponbcd_send).performClick();
        waitFor("the coupon", () -> ((LinearLayout) reg.findViewById(R.id.dventa_ll_coupons)).getChildCount() == 1);
        // 12.10 owed, 12.10 paid, 5 off: 5 back
        assertEquals(5.0, Double.parseDouble(((android.widget.TextView) reg.findViewById(R.id.dventa_tv_cambio))
                .getText().toString().replace(',', '.')), 0.001);
        reg.findViewById(R.id.dventa_btn_save).performClick();
        settle();
        // The coupon is recorded as a -5 adjustment linked to the saved report.
        assertEquals(-5.0, Double.parseDouble(one("SELECT sum FROM incidence")), 0.001);
        assertEquals(one("SELECT _id FROM report"), one("SELECT idreport FROM incidence"));
        // the use is counted, and the coupon's "printable" flag is left as it was
        assertEquals("1", one("SELECT countusages FROM coupons"));
        assertEquals("0", one("SELECT printable FROM coupons"));
    }

    @Test
    public void pdfCheckoutClosesThePaymentScreenAndClearsTheTicket() throws Exception {
        // A PREFPRINT2 of 2 makes checkout produce a PDF, opened through the viewer added next.
        app.getSharedPreferences("POS_PREFS", 0).edit().putInt("PREFPRINT2", 2).commit();
        TestSupport.addPdfViewer();
        startMain();
        tap("APPLE");
        RegisterSaleActivity reg = payment();
        reg.findViewById(R.id.dventa_btn_save).performClick();
        waitFor("the payment screen to close", reg::isFinishing);
        Intent started;
        boolean pdfShown = false;
        // Drains every started intent, since the PDF view is not necessarily the most recent one.
        while ((started = shadowOf(app).getNextStartedActivity()) != null)
            pdfShown |= "application/pdf".equals(started.getType());
        assertTrue(pdfShown);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(reg).getResultCode());
        pos().onActivityResult(256, shadowOf(reg).getResultCode(), null);
        settle();
        assertEquals(0, ticket().getItems().size());
        // The cleared ticket is empty, so tapping the total starts nothing and only one report
        // exists.
        main.findViewById(R.id.activity_main_rl_finishsale).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("1", one("SELECT COUNT(*) FROM report"));
    }

    @Test
    public void tappingTheShownDrawerEntryAgainKeepsTheSaleScreenWorking() throws Exception {
        startMain();
        ((ListView) main.findViewById(R.id.activity_first_lv)).performItemClick(null, 0, 0);
        settle();
        tap("APPLE");
        assertEquals(1.0, line("APPLE").getQuantityAsDouble(), 0.001);
    }

    @Test
    public void printModeHandsTheTicketToThePrinterAppAndOffersAReprint() throws Exception {
        // A PREFPRINT2 of 1 preselects the print option, which the spinner's position 1 shows.
        app.getSharedPreferences("POS_PREFS", 0).edit().putInt("PREFPRINT2", 1).commit();
        startMain();
        tap("APPLE");
        RegisterSaleActivity reg = payment();
        assertEquals(1, ((android.widget.Spinner) reg.findViewById(R.id.dventa_sp_imprime)).getSelectedItemPosition());
        reg.findViewById(R.id.dventa_btn_save).performClick();
        settle();
        Intent job = shadowOf(reg).getNextStartedActivity();
        assertEquals("es.valrarex.printerplus", job.getPackage());
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.msg_reprint), shadowOf(ask).getMessage().toString());
        // Yes on the reprint question sends the job again and asks once more; No then closes the
        // payment screen, with still only one report saved.
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("es.valrarex.printerplus", shadowOf(reg).getNextStartedActivity().getPackage());
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(reg.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(reg).getResultCode());
        assertEquals("1", one("SELECT COUNT(*) FROM report"));
    }

    @Test
    public void emptyTicketCannotCheckOut() throws Exception {
        startMain();
        main.findViewById(R.id.activity_main_rl_finishsale).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void stockIsCheckedUnlessSellingWithoutStock() throws Exception {
        // With selling without stock off, DATE (stock 0) is refused with the out-of-stock toast
        // and a second CHERRY (stock 1) with the not-enough-stock toast.
        app.getSharedPreferences("POS_PREFS", 0).edit().putBoolean("KEYSETTSELLWOSTOCK", false).commit();
        startMain();
        tap("DATE");
        assertNull(line("DATE"));
        assertEquals(app.getString(R.string.message_item_out_stock), ShadowToast.getTextOfLatestToast());
        tap("CHERRY");
        tap("CHERRY");
        assertEquals(1.0, line("CHERRY").getQuantityAsDouble(), 0.001);
        assertEquals(app.getString(R.string.message_item_not_enough_stock), ShadowToast.getTextOfLatestToast());

        // Switched on without restarting: the test expects the next tap to read the setting and
        // add DATE.
        app.getSharedPreferences("POS_PREFS", 0).edit().putBoolean("KEYSETTSELLWOSTOCK", true).commit();
        tap("DATE");
        assertNotNull(line("DATE"));
    }

    @Test
    public void chosenCustomerDiscountAppliesToNewLines() throws Exception {
        startMain();
        CustomerSelectionActivity pick = Robolectric.buildActivity(CustomerSelectionActivity.class).setup().get();
        settle();
        ListView list = pick.findViewById(R.id.dcs_lv_elems);
        // Two customers are listed before filtering, the default one and BOB; "bo" leaves BOB
        // alone.
        assertEquals(2, list.getAdapter().getCount());
        ((EditText) pick.findViewById(R.id.dcs_et_search)).setText("bo");
        settle();
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        pick.findViewById(R.id.dcs_btn_done).performClick();
        // Request code 513 is the one under which the sale screen takes the chosen customer.
        pos().onActivityResult(513, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        settle();
        assertEquals("BOB", ((android.widget.TextView) main.findViewById(R.id.activity_main_tv_customersearch)).getText().toString());

        tap("APPLE");
        // The customer's 10 % is copied onto each line added after choosing.
        assertEquals("10", line("APPLE").getDiscount());
        // 10 - 10 % = 9, plus 21 % tax
        assertEquals(10.89, ticket().getRoundedTotal(), 0.001);
    }

    @Test
    public void tabsKeepTheirTicketsApartAndComeBackAfterARestart() throws Exception {
        startMain();
        tap("APPLE");
        RecyclerView tabs = main.findViewById(R.id.activity_main_rv_tab);
        TabAdapter adapter = (TabAdapter) tabs.getAdapter();
        // The holder is created and bound at position 0 by hand; its add button opens a second
        // ticket and selects it at index 1.
        TabAdapter.TabViewHolder holder = adapter.onCreateViewHolder(tabs, 0);
        adapter.onBindViewHolder(holder, 0);
        holder.addButton.performClick();
        settle();
        assertEquals(2, MainActivity.posApp.getStore().getTickets().size());
        assertEquals(1, MainActivity.posApp.getStore().getCurrentIndex());
        tap("BANANA");
        assertNull(line("APPLE"));

        // Rebinding the holder to position 0 makes its root click select the first ticket again.
        adapter.onBindViewHolder(holder, 0);
        holder.root.performClick();
        settle();
        assertNotNull(line("APPLE"));
        assertNull(line("BANANA"));

        // the open tickets are saved and loaded again by a new session
        main = null;
        startMain();
        assertEquals(2, MainActivity.posApp.getStore().getTickets().size());
        assertEquals("BANANA", MainActivity.posApp.getStore().getTickets().get(1).getItems().get(0).getDescription());

        adapter = (TabAdapter) ((RecyclerView) main.findViewById(R.id.activity_main_rv_tab)).getAdapter();
        holder = adapter.onCreateViewHolder(tabs, 0);
        // Closing the ticket at position 1 leaves one ticket.
        adapter.onBindViewHolder(holder, 1);
        holder.closeView.performClick();
        settle();
        assertEquals(1, MainActivity.posApp.getStore().getTickets().size());
    }

    @Test
    public void panelStyleSwitchStepsThroughTheFiveStyles() throws Exception {
        startMain();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.pos_cont_one) instanceof ItemGridFragment);
        main.findViewById(R.id.activity_grid_item_selection_btn_view).performClick();
        settle();
        // The first click stores style index 1 in KFIV and shows ItemGridFragment2.
        assertEquals(1, app.getSharedPreferences("POS_PREFS", 0).getInt("KFIV", 0));
        // the style labelled "2" is the one shown next, then 3, 4, 5 and back to 1
        assertTrue(main.getFragmentManager().findFragmentById(R.id.pos_cont_one) instanceof ItemGridFragment2);
        Class<?>[] next = {GridItemSelectionFragment.class, ListItemSelectionFragment.class,
                ProductListItemSelectionFragment.class, ItemGridFragment.class};
        for (Class<?> c : next) {
            View one = main.findViewById(R.id.pos_cont_one);
            View button = one.findViewById(R.id.activity_grid_item_selection_btn_view);
            // The list styles use another layout, so their switch button has a different id.
            if (button == null) button = one.findViewById(R.id.frag_list_item_selection_btn_view);
            button.performClick();
            settle();
            assertEquals(c, main.getFragmentManager().findFragmentById(R.id.pos_cont_one).getClass());
        }
        // the right panel toggle hides the item panel and shows the ticket as a list
        main.findViewById(R.id.activity_main_ibtn_rightpan).performClick();
        settle();
        assertEquals(View.GONE, main.findViewById(R.id.pos_cont_one).getVisibility());
        assertFalse(app.getSharedPreferences("POS_PREFS", 0).getBoolean("PREFRIGHTPOSPANEL", true));
    }
}
