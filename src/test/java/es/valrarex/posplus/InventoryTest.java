/*
 * Tests the inventory screen end to end on a Robolectric device: the category tree, item add,
 * edit, copy and delete, search, CSV import and the item form's price rules. Each test starts from
 * a fresh database filled by setUp with the default data and one provider, and most then call
 * openInventory to reach the screen through MainActivity and its drawer. Results are checked two
 * ways: in the database through TestSupport.one queries, and on screen through the grid's adapter.
 * Background jobs are awaited by polling: the done counter for the data load, and repeated settle
 * calls for the UI.
 */
package es.valrarex.posplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import es.valrarex.posplus.data.DataManager;
import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.model.TaggedValue;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.dialogs.ItemAddActivity;
import es.valrarex.posplus.vista.dialogs.ItemUpdateActivity;
import es.valrarex.posplus.vista.fragments.ItemsFragment;
import es.valrarex.posplus.vista.fragments.PosMainFragment;

import static org.junit.Assert.*;
import static es.valrarex.posplus.TestSupport.one;
import static es.valrarex.posplus.TestSupport.type;
import static org.robolectric.Shadows.shadowOf;

/** Inventory: category tree, item add/edit/copy/delete, search, CSV import, form rules. */
@RunWith(RobolectricTestRunner.class)
public class InventoryTest {

    Application app;
    Activity host;
    ItemsFragment fragment;
    DataManager dm;
    /**
     * Single-slot counter bumped through the handler from handler(); an array so the lambda in
     * waitFor can read the latest count.
     */
    final int[] done = new int[1];

    Handler handler() {
        return TestSupport.countLoads(done);
    }

    void waitFor(int n) throws Exception {
        // Polls until done[0] reaches n, so waitFor(1) returns once one counted job has ended.
        TestSupport.waitUntil("job did not end", () -> done[0] >= n, 200, 25);
    }

    static void settle() throws Exception {
        // Lets queued UI work and background posts run; callers repeat it in loops where one pass
        // may not be enough.
        TestSupport.settle(8, 40);
    }

    /** Default data (root category, three taxes) as the setup wizard makes it, one provider, the load. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test gets a new database, so rows stored by one test never reach the next.
        TestSupport.freshDatabase();  // one per test's files
        TestSupport.grantStorage();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        dm = new DataManager(app);
        // The default data is written off the calling thread, so setUp blocks in waitFor(1) until
        // the handler reports it.
        dm.initDefaultData(handler(), app);
        waitFor(1);
        // This business row is the only provider, so row 1 of the provider popup in
        // addItemWithFieldsTaxesAndProvider selects it.
        dm.getBusinessDao().insert(new String[]{"-1", "555", "a@b.c", "", "", "ACME", "1", "B1", "", "", "", "", "1"});
    }

    /** Logs in as the app does (user 1), waits for the load, then picks the drawer's inventory entry. */
    void openInventory() throws Exception {
        host = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("USERID", "1")).setup().get();
        // Waits up to 200 settle rounds for the main POS screen, because the drawer click below
        // only works once the login load has finished.
        for (int i = 0; i < 200 && !(content() instanceof PosMainFragment); i++) settle();
        ((ListView) host.findViewById(R.id.activity_first_lv)).performItemClick(null, 3, 3);
        // The fragment swap is asynchronous, so this loops again until ItemsFragment fills the
        // content frame.
        for (int i = 0; i < 50 && !(content() instanceof ItemsFragment); i++) settle();
        fragment = (ItemsFragment) content();
        // One more settle so the grid adapter holds the loaded categories and items before a test
        // reads it.
        settle();
    }

    Object content() { return host.getFragmentManager().findFragmentById(R.id.content_frame); }

    GridView grid() { return fragment.getView().findViewById(R.id.frag_mainitems_gv_items); }

    /**
     * Grid entries are TaggedValue wrappers; this returns the wrapped Item2 or category so tests
     * can read its fields.
     */
    Object tile(int pos) { return ((TaggedValue) grid().getAdapter().getItem(pos)).getValue(); }

    void longClick(int pos) throws Exception {
        // Calls the grid's long-click listener directly, with a null view, since Robolectric does
        // not turn a long press into this call.
        grid().getOnItemLongClickListener().onItemLongClick(grid(), null, pos, 0);
        settle();
    }

    /** Long press on a grid tile, then option `which` of the option list. */
    void option(int pos, int which) throws Exception {
        longClick(pos);
        // The option list is the latest alert dialog; for an item tile 0 is edit, 1 copy and 2
        // delete, and for a category tile 0 is rename and 1 delete.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        settle();
    }

    String rootId() { return one("SELECT _id FROM category WHERE parent = 0"); }

    String taxId(String value) { return one("SELECT _id FROM tax WHERE value = " + value); }

    /**
     * Accepts a decimal comma as well as a dot, since the form may format numbers with a comma.
     */
    static double num(TextView v) { return Double.parseDouble(v.getText().toString().replace(",", ".")); }

    /** Clicks a form's list-popup field and then row `row` of the popup it opened. */
    static void pick(Activity a, String popupField, int viewId, int row) throws Exception {
        a.findViewById(viewId).performClick();
        // The popup is read by reflection because each form keeps it in a private field, named
        // popup in ItemAddActivity and popupWindow in ItemUpdateActivity.
        Field f = a.getClass().getDeclaredField(popupField);
        f.setAccessible(true);
        ListView list = (ListView) ((PopupWindow) f.get(a)).getContentView();
        list.performItemClick(null, row, 0);
        settle();
    }

    /** The add button of the inventory screen: the form for the open category. */
    ItemAddActivity startAdd() throws Exception {
        fragment.getView().findViewById(R.id.frag_manitems_ibtn_additem).performClick();
        // Robolectric only records the started activity, so the test takes its intent and builds
        // the form from that same intent below.
        Intent i = shadowOf(host).getNextStartedActivityForResult().intent;
        // The form is opened for the category on screen, which right after openInventory is the
        // root.
        assertEquals(Long.parseLong(rootId()), i.getLongExtra("CAT_ID", -1));
        ItemAddActivity a = Robolectric.buildActivity(ItemAddActivity.class, i).setup().get();
        settle();
        return a;
    }

    Item2 storeItem(String desc, String barcode, String sale, String buy) {
        Item2 it = newItem(desc, barcode, sale, buy);
        // Written straight through the DAO, so it must run before openInventory for the grid's
        // load to include the item.
        dm.getItemDao().insertItem(it.toArray());
        return it;
    }

    Item2 newItem(String desc, String barcode, String sale, String buy) {
        Item2 it = new Item2();
        it.setIdCategoryItem(rootId());
        // Sale tax 21 % and purchase tax 10 %, which the edit test reads back as a 3.025 price
        // with tax and an unchanged purchase tax.
        it.setIdTax(taxId("21"));
        it.setIdTaxBuy(taxId("10"));
        it.setBriefDescription(desc);
        it.setBarcode(barcode);
        it.setSalePrice(sale);
        it.setBuyPrice(buy);
        it.setStock("7");
        return it;
    }

    @Test
    public void categoryAddRenameDeleteSubtree() throws Exception {
        openInventory();
        fragment.getView().findViewById(R.id.frag_manitems_ibtn_addcat).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        settle();
        ((EditText) d.findViewById(R.id.dialog_category_et)).setText("drinks");
        d.findViewById(R.id.dialog_category_btn_register).performClick();
        settle();
        // The name typed as "drinks" is stored upper-cased, which is why every lookup uses the
        // upper-case form.
        String id = one("SELECT _id FROM category WHERE description = 'DRINKS'");
        assertEquals(rootId(), one("SELECT parent FROM category WHERE _id = " + id));
        // The root shows only the new category, since setUp stores no item.
        assertEquals(1, grid().getAdapter().getCount());

        option(0, 0);  // rename
        d = ShadowDialog.getLatestDialog();
        assertEquals("DRINKS", ((EditText) d.findViewById(R.id.dialog_category_et)).getText().toString());
        ((EditText) d.findViewById(R.id.dialog_category_et)).setText("BEVERAGES");
        d.findViewById(R.id.dialog_category_btn_register).performClick();
        settle();
        assertEquals("BEVERAGES", one("SELECT description FROM category WHERE _id = " + id));
        assertEquals(rootId(), one("SELECT parent FROM category WHERE _id = " + id));

        // into the new category (the breadcrumb follows), add a child there, back to the root
        grid().performItemClick(null, 0, 0);
        settle();
        androidx.recyclerview.widget.RecyclerView crumbs = fragment.getView().findViewById(R.id.frag_mainitems_rv_breadcrum);
        // Inside the category the breadcrumb has two entries, the root and the opened category.
        assertEquals(2, crumbs.getAdapter().getItemCount());
        fragment.getView().findViewById(R.id.frag_manitems_ibtn_addcat).performClick();
        d = ShadowDialog.getLatestDialog();
        settle();
        ((EditText) d.findViewById(R.id.dialog_category_et)).setText("cola");
        d.findViewById(R.id.dialog_category_btn_register).performClick();
        settle();
        assertEquals(id, one("SELECT parent FROM category WHERE description = 'COLA'"));
        // Inside a subcategory, position 0 is identified by its tag and not by its value; the
        // click below uses this tile to go back.
        assertTrue(((TaggedValue) grid().getAdapter().getItem(0)).getTag() == 30576);
        grid().performItemClick(null, 0, 0);  // back tile
        settle();

        option(0, 1);  // delete, then confirm
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Deleting BEVERAGES also removes its child COLA, so the whole subtree is gone and not
        // only the clicked category.
        assertEquals("0", one("SELECT COUNT(*) FROM category WHERE description IN ('BEVERAGES','COLA')"));
        assertEquals(0, grid().getAdapter().getCount());
    }

    @Test
    public void addItemWithFieldsTaxesAndProvider() throws Exception {
        openInventory();
        ItemAddActivity a = startAdd();
        String barcode = ((EditText) a.findViewById(R.id.dialog_additem_et_barcode)).getText().toString();
        // The add form fills in a barcode by itself; the test keeps it to find the saved row
        // later.
        assertTrue(barcode.trim().startsWith("9"));
        // The profit margin starts at 100 %, so sale price = net purchase price × 2.
        assertEquals("100", ((EditText) a.findViewById(R.id.dialog_additem_et_profitmargin)).getText().toString());
        type(a, R.id.dialog_additem_et_briefdescription, "Milk");
        type(a, R.id.dialog_additem_et_stock, "5");
        pick(a, "popup", R.id.dialog_additem_tv_taxbuy, 2);           // purchase tax 10 %
        type(a, R.id.dialog_additem_et_purchaseprice, "10");
        // Row 0 of the tax popup opens the new-tax dialog rather than choosing an existing rate.
        pick(a, "popup", R.id.dialog_additem_tv_tax, 0);              // first row: a new tax
        Dialog t = ShadowDialog.getLatestDialog();
        ((EditText) t.findViewById(R.id.dialog_item_tax_et_name)).setText("Reduced");
        ((EditText) t.findViewById(R.id.dialog_item_tax_et_rate)).setText("7.5");
        ((EditText) t.findViewById(R.id.dialog_item_tax_et_surcharge)).setText("1");
        t.findViewById(R.id.dialog_item_tax_btn_register).performClick();
        settle();
        pick(a, "popup", R.id.dialog_additem_tv_provider, 1);         // the stored provider
        type(a, R.id.dialog_additem_et_description, "Whole milk");
        type(a, R.id.dialog_additem_et_comments, "fridge");
        type(a, R.id.dialog_additem_et_provbarcode, "P-1");
        // Purchase 10 plus the 10 % purchase tax gives 11.
        assertEquals(11.0, num(a.findViewById(R.id.dialog_additem_et_totalbuy)), 1e-6);
        // Margin 100 % on the net purchase price 10 gives 20; the purchase tax does not enter the
        // sale price.
        assertEquals(20.0, num(a.findViewById(R.id.dialog_additem_et_saleprice)), 1e-6);
        // 20 × 1.075 = 21.5, so only the 7.5 rate of the new tax counts here and its surcharge of
        // 1 does not.
        assertEquals(21.5, num(a.findViewById(R.id.dialog_additem_et_saleplustax)), 1e-6);

        a.findViewById(R.id.dialog_additem_btn_register).performClick();
        settle();
        assertTrue(a.isFinishing());
        // The form ends with result code 0; the same code is later handed to the host to trigger
        // the reload.
        assertEquals(0, shadowOf(a).getResultCode());
        String where = " FROM item WHERE barcode = '" + barcode + "'";
        String newTax = one("SELECT _id FROM tax WHERE description = 'Reduced'");
        assertEquals(1.0, Double.parseDouble(one("SELECT valuecharge FROM tax WHERE _id = " + newTax)), 1e-9);
        assertEquals(7.5, Double.parseDouble(one("SELECT value FROM tax WHERE _id = " + newTax)), 1e-9);
        assertEquals("Milk", one("SELECT bdescription" + where));
        assertEquals(rootId(), one("SELECT idcat" + where));
        assertEquals(newTax, one("SELECT idtax" + where));
        assertEquals(taxId("10"), one("SELECT idtaxbuy" + where));
        assertEquals(one("SELECT _id FROM business WHERE bname = 'ACME'"), one("SELECT idprovider" + where));
        assertEquals(20.0, Double.parseDouble(one("SELECT saleprice" + where)), 1e-6);
        assertEquals(10.0, Double.parseDouble(one("SELECT buyprice" + where)), 1e-6);
        assertEquals("Whole milk|fridge|P-1", one("SELECT ddescription || '|' || comments || '|' || codprovider" + where));

        // Gives the host the form's result by hand, because Robolectric never returns it, so the
        // fragment reloads and shows the new item.
        shadowOf(host).receiveResult(new Intent(host, ItemAddActivity.class), 0, new Intent());
        settle();
        assertEquals(1, grid().getAdapter().getCount());
        assertEquals("Milk", ((Item2) tile(0)).getBriefDescription());
    }

    @Test
    public void editItem_formFilledAndChangeSaved() throws Exception {
        storeItem("Bread", "4001", "2.5", "1.25");
        openInventory();
        option(0, 0);
        Intent i = shadowOf(host).getNextStartedActivityForResult().intent;
        ItemUpdateActivity a = Robolectric.buildActivity(ItemUpdateActivity.class, i).setup().get();
        settle();
        EditText desc = a.findViewById(R.id.dialog_additem_et_briefdescription);
        assertEquals("Bread", desc.getText().toString());
        assertEquals("4001", ((EditText) a.findViewById(R.id.dialog_additem_et_barcode)).getText().toString());
        assertEquals(2.5, num(a.findViewById(R.id.dialog_additem_et_saleprice)), 1e-6);
        // 2.5 × 1.21 = 3.025; the 0.006 tolerance accepts the value shown rounded to 3.02 or 3.03.
        assertEquals(3.025, num(a.findViewById(R.id.dialog_additem_et_saleplustax)), 0.006);
        // Margin (2.5 − 1.25) / 1.25 = 100 %.
        assertEquals("100", ((EditText) a.findViewById(R.id.dialog_additem_et_profitmargin)).getText().toString());
        assertFalse(((TextView) a.findViewById(R.id.dialog_additem_tv_category)).getText().toString().isEmpty());

        desc.setText("Rye bread");
        // The edit form keeps its popup in a field named popupWindow, not popup; row 3 is the 4 %
        // rate.
        pick(a, "popupWindow", R.id.dialog_additem_tv_tax, 3);        // 4 %
        a.findViewById(R.id.dialog_additem_btn_register).performClick();
        settle();
        assertTrue(a.isFinishing());
        assertEquals("Rye bread", one("SELECT bdescription FROM item WHERE barcode = '4001'"));
        assertEquals(taxId("4"), one("SELECT idtax FROM item WHERE barcode = '4001'"));
        // Only the sale tax was changed, so the purchase tax stays at the 10 % that newItem set.
        assertEquals(taxId("10"), one("SELECT idtaxbuy FROM item WHERE barcode = '4001'"));
    }

    @Test
    public void itemWithOnlyASalePriceSaves() throws Exception {
        openInventory();
        ItemAddActivity a = startAdd();
        type(a, R.id.dialog_additem_et_briefdescription, "Gum");
        type(a, R.id.dialog_additem_et_saleprice, "1.5");
        a.findViewById(R.id.dialog_additem_btn_register).performClick();
        settle();
        assertTrue(a.isFinishing());
        // With no purchase price or stock typed, the row is stored with buyprice 0.0 and stock 0
        // and the typed sale price of 1.5.
        assertEquals("0.0|1.5|0", one("SELECT buyprice || '|' || saleprice || '|' || stock FROM item WHERE bdescription = 'Gum'"));
    }

    @Test
    public void editFormShowsTheStoredExpiryAndTheRoundedMargin() throws Exception {
        Item2 candy = newItem("Candy", "6001", "1.20", "0.80");
        candy.setDateExpires("2031-03-15");
        candy.setIsExpirable("1");
        dm.getItemDao().insertItem(candy.toArray());
        openInventory();
        option(0, 0);
        ItemUpdateActivity a = Robolectric.buildActivity(ItemUpdateActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        settle();
        assertTrue(((android.widget.CheckBox) a.findViewById(R.id.dialog_additem_chk_isexpirable)).isChecked());
        // Margin (1.20 − 0.80) / 0.80 = 50 %, shown rounded to a whole number.
        assertEquals("50", ((EditText) a.findViewById(R.id.dialog_additem_et_profitmargin)).getText().toString());
        type(a, R.id.dialog_additem_et_profitmargin, ".");
        // A lone dot counts as a zero margin, so the sale price falls back to the net purchase
        // price 0.80.
        assertEquals(0.8, num(a.findViewById(R.id.dialog_additem_et_saleprice)), 1e-6);
        a.findViewById(R.id.dialog_additem_btn_register).performClick();
        settle();
        assertTrue(a.isFinishing());
        // Saving again keeps the stored expiry date and expirable flag, which the form loaded and
        // did not change.
        assertEquals("2031-03-15|1", one("SELECT dateexpires || '|' || isexpirable FROM item WHERE barcode = '6001'"));
    }

    @Test
    public void copyThenDeleteItem() throws Exception {
        storeItem("Soap", "5001", "3", "1");
        openInventory();
        option(0, 1);  // copy
        // Copying makes a second row at once, with no form to fill in.
        assertEquals("2", one("SELECT COUNT(*) FROM item"));
        String copyWhere = " FROM item WHERE barcode <> '5001'";
        // The copy starts with stock 0, not the original's 7, and gets a barcode other than 5001.
        assertEquals(0.0, Double.parseDouble(one("SELECT stock" + copyWhere)), 1e-9);
        assertTrue(one("SELECT bdescription" + copyWhere).endsWith(" - Soap"));
        assertEquals(2, grid().getAdapter().getCount());

        // Position 0 is still the original after the copy, as the barcode check below shows.
        option(0, 2);  // delete the original
        assertEquals("0", one("SELECT COUNT(*) FROM item WHERE barcode = '5001'"));
        assertEquals(1, grid().getAdapter().getCount());
    }

    @Test
    public void searchFindsByBarcodeAndText() throws Exception {
        storeItem("Milk", "111222", "1", "1");
        storeItem("Bread", "333444", "1", "1");
        openInventory();
        EditText search = fragment.getView().findViewById(R.id.frag_manitems_et_item_search);
        // Matches part of the short description, not case-sensitively ("brea" finds "Bread").
        search.setText("brea");
        settle();
        assertEquals(1, grid().getAdapter().getCount());
        assertEquals("Bread", ((Item2) tile(0)).getBriefDescription());
        // Digits also match part of the barcode, so "1112" finds only the item with barcode
        // 111222.
        search.setText("1112");
        settle();
        assertEquals(1, grid().getAdapter().getCount());
        assertEquals("Milk", ((Item2) tile(0)).getBriefDescription());
    }

    @Test
    public void csvImportFromFilePicker() throws Exception {
        openInventory();
        File csv = new File(app.getExternalFilesDir(null), "stock.csv");
        try (FileWriter w = new FileWriter(csv)) {
            // Each line holds an id of -1, category, tax, barcode and four numbers; the same
            // columns are used in both good lines.
            w.write("-1," + rootId() + "," + taxId("21") + ",9001,1.5,3,1,10\n");
            w.write("-1," + rootId() + "," + taxId("10") + ",9002,2,4,0,5\n");
            // A malformed line among good ones: the check below expects the two good lines to be
            // imported anyway.
            w.write("broken,line\n");
        }
        fragment.getView().findViewById(R.id.frag_manitems_ibtn_import).performClick();
        Intent picker = shadowOf(host).getNextStartedActivityForResult().intent;
        // The picker is asked for a single file.
        assertEquals(false, picker.getBooleanExtra("MULTIPLE", true));
        shadowOf(host).receiveResult(picker, 0, new Intent().putExtra("FILES", new String[]{csv.getAbsolutePath()}));
        settle();
        // A second settle because the import and the grid reload finish in separate rounds.
        settle();
        assertEquals("2", one("SELECT COUNT(*) FROM item WHERE barcode IN ('9001','9002')"));
        assertEquals(2, grid().getAdapter().getCount());

        fragment.getView().findViewById(R.id.frag_manitems_ibtn_import).performClick();
        picker = shadowOf(host).getNextStartedActivityForResult().intent;
        // A path that is no CSV file written by the test; the count below shows it adds no item.
        shadowOf(host).receiveResult(picker, 0, new Intent().putExtra("FILES", new String[]{"/sdcard/notes.txt"}));
        settle();
        assertEquals("2", one("SELECT COUNT(*) FROM item"));
    }

    @Test
    public void requiredFieldsRefuseIncompleteItem_thenSavedInNewCategory() throws Exception {
        openInventory();
        ItemAddActivity a = startAdd();
        type(a, R.id.dialog_additem_et_stock, "1");
        type(a, R.id.dialog_additem_et_purchaseprice, "1");
        a.findViewById(R.id.dialog_additem_btn_register).performClick();  // no short description
        settle();
        // Without a short description the form stays open, shows the required-fields toast and
        // writes no item.
        assertFalse(a.isFinishing());
        assertEquals(app.getString(R.string.message_item_fields_required), ShadowToast.getTextOfLatestToast());
        assertEquals("0", one("SELECT COUNT(*) FROM item"));

        // completed, in a new category made from the category list's first row (under the open one)
        type(a, R.id.dialog_additem_et_briefdescription, "Tea");
        // Row 0 of the category popup opens the new-category dialog; the category it creates goes
        // under the category the form was opened for.
        pick(a, "popup", R.id.dialog_additem_tv_category, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_category_et)).setText("infusions");
        d.findViewById(R.id.dialog_category_btn_register).performClick();
        settle();
        a.findViewById(R.id.dialog_additem_btn_register).performClick();
        settle();
        assertTrue(a.isFinishing());
        String cat = one("SELECT _id FROM category WHERE description = 'INFUSIONS'");
        assertEquals(rootId(), one("SELECT parent FROM category WHERE _id = " + cat));
        assertEquals(cat, one("SELECT idcat FROM item WHERE bdescription = 'Tea'"));
    }

    @Test
    public void priceWithTaxFollowsRate_marginFromPurchasePrice() throws Exception {
        openInventory();
        ItemAddActivity a = startAdd();
        EditText sale = a.findViewById(R.id.dialog_additem_et_saleprice);
        EditText salePlusTax = a.findViewById(R.id.dialog_additem_et_saleplustax);
        sale.setText("100");
        // 100 × 1.21 = 121 with the default sale tax.
        assertEquals(121.0, num(salePlusTax), 1e-6);               // default tax 21 %
        pick(a, "popup", R.id.dialog_additem_tv_tax, 2);          // 10 %
        // Changing the tax recalculates at once: 100 × 1.10 = 110.
        assertEquals(110.0, num(salePlusTax), 1e-6);
        salePlusTax.setText("55");
        // Typing the price with tax works backwards: 55 / 1.10 = 50.
        assertEquals(50.0, num(sale), 1e-6);

        type(a, R.id.dialog_additem_et_profitmargin, ".");          // a lone dot is no margin
        // Margin zero and no purchase price give sale price 0.
        assertEquals(0.0, num(sale), 1e-6);
        type(a, R.id.dialog_additem_et_profitmargin, "50");
        type(a, R.id.dialog_additem_et_purchaseprice, "10");      // purchase tax: default 21 %
        // 10 × 1.21 = 12.1 with the default purchase tax.
        assertEquals(12.1, num(a.findViewById(R.id.dialog_additem_et_totalbuy)), 1e-6);
        // The margin applies to the net purchase price: 10 × 1.5 = 15, not 12.1 × 1.5.
        assertEquals(15.0, num(sale), 1e-6);
        // The sale tax is still the 10 % picked above, so 15 × 1.10 = 16.5.
        assertEquals(16.5, num(salePlusTax), 1e-6);
        type(a, R.id.dialog_additem_et_totalbuy, "24.2");         // back to the net purchase price
        // 24.2 / 1.21 = 20, and the sale price follows: 20 × 1.5 = 30.
        assertEquals(20.0, num(a.findViewById(R.id.dialog_additem_et_purchaseprice)), 1e-6);
        assertEquals(30.0, num(sale), 1e-6);
    }
}
