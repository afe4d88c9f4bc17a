/*
 * Robolectric tests that open the customers, providers, coupons and reminders screens from the
 * main drawer and run each add, edit, copy, delete, print and disable path through the real forms.
 * Each form is started by a screen for a result. form() checks its class and request code and
 * rebuilds it from the same intent, and saveAndReturn() clicks save and hands the form's result
 * back to the main activity, as the system would on return. Seed rows go in through the data
 * manager or raw SQL, and every outcome is checked with SQL queries and the screens' list
 * adapters.
 */
package es.valrarex.posplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import es.valrarex.posplus.data.DataManager;
import es.valrarex.posplus.model.ShopInfo;
import es.valrarex.posplus.model.User;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.dialogs.CouponAddActivity;
import es.valrarex.posplus.vista.dialogs.CouponUpdateActivity;
import es.valrarex.posplus.vista.dialogs.CustomerAddActivity;
import es.valrarex.posplus.vista.dialogs.CustomerUpdateActivity;
import es.valrarex.posplus.vista.dialogs.ProviderAddActivity;
import es.valrarex.posplus.vista.dialogs.ProviderUpdateActivity;
import es.valrarex.posplus.vista.dialogs.ReminderCreateActivity;
import es.valrarex.posplus.vista.dialogs.ReportSummaryDialog;
import es.valrarex.posplus.vista.fragments.CouponsFragment;
import es.valrarex.posplus.vista.fragments.CustomerListFragment;
import es.valrarex.posplus.vista.fragments.ProvidersFragment;
import es.valrarex.posplus.vista.fragments.RemindersFragment;

import static org.junit.Assert.*;
import static es.valrarex.posplus.TestSupport.count;
import static es.valrarex.posplus.TestSupport.row;
import static es.valrarex.posplus.TestSupport.type;
import static org.robolectric.Shadows.shadowOf;

/** Customers, providers, coupons and reminders from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class CustomersProvidersCouponsTest {

    Application app = RuntimeEnvironment.getApplication();
    /**
     * Data manager from the default data, used to seed rows directly without going through the
     * screens.
     */
    DataManager seedDm;
    MainActivity main;
    /**
     * Intent of the form last built by form(); saveAndReturn() needs it to deliver the result for
     * the right request.
     */
    Intent lastStarted;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh database with the storage and camera permissions granted.
        TestSupport.freshDatabase();
        TestSupport.grantStorageAndCamera();
        seedDm = TestSupport.defaultData(200, 30);
        // User 1 is rewritten with fixed names, mail and an MD5 hash of a known password, so the
        // login done by open() finds a known account.
        seedDm.getUserDao().updateUser(new User("1", "Ann Admin", "Ann", "ann@shop.example",
                MoneyFormat.md5Hex("abc123"), "240", "").toArray());
    }

    static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
        TestSupport.waitFor(what, cond, 200, 30);
    }

    static void settle() throws InterruptedException {
        TestSupport.settle(8, 30);
    }

    /** Logs in as the app does, then picks the drawer entry. */
    @SuppressWarnings("unchecked")
    <T extends Fragment> T open(int drawerPos, Class<T> type) throws Exception {
        // Starts MainActivity through the login, then clicks the drawer row at drawerPos.
        main = TestSupport.startMain(200, 30);
        ((ListView) main.findViewById(R.id.activity_first_lv)).performItemClick(null, drawerPos, drawerPos);
        // The fragment is swapped in later, so this waits for the requested type to occupy the
        // content frame before settling its loads.
        waitFor("screen", () -> type.isInstance(main.getFragmentManager().findFragmentById(R.id.content_frame)));
        settle();
        // The cast matches the type the wait has just checked.
        return (T) main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The form the screen started, built from the started intent. */
    <A extends Activity> A form(Class<A> type, int request) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // A null here means the screen started nothing for a result, as when an add is refused.
        assertNotNull("no form started", started);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(request, started.requestCode);
        lastStarted = started.intent;
        // Building from the started intent means any extras the screen put in it reach the form.
        A a = Robolectric.buildActivity(type, started.intent).setup().get();
        settle();
        return a;
    }

    /** Saves the form and hands its result back to the screen, as the system does. */
    void saveAndReturn(Activity form, int button) throws Exception {
        form.findViewById(button).performClick();
        settle();
        // Checked before handing back, so a refused save fails here with the toast text instead of
        // failing later on a missing row.
        assertTrue("form stayed open: " + ShadowToast.getTextOfLatestToast(), form.isFinishing());
        // The form's result code and intent go to the main activity under the original intent, as
        // the system would deliver them when the form closes.
        shadowOf(main).receiveResult(lastStarted, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        settle();
    }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /** Picks a row of the popup list the VAT-id type label opens. */
    static void pickVatType(Activity a, int labelId, int position) {
        a.findViewById(labelId).performClick();
        // The label opens a PopupWindow rather than a dialog, so it is taken from the application
        // shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, position, position);
        // Idling the main looper runs whatever the click posted before the caller checks the
        // label.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void chooseOption(int index) {
        // Long-press menus are AlertDialogs with item lists, and index picks the entry.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(d).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void longPress(ListView list, int position) {
        AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
        // Lists with a long-click listener have it called directly; other lists get a long click
        // on the row view their adapter builds.
        if (l != null) {
            l.onItemLongClick(list, null, position, list.getAdapter().getItemId(position));
        } else {
            list.getAdapter().getView(position, null, list).performLongClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    long seedCustomer(String name, String notes, String phones) {
        // City OLDTOWN, VAT type 1 and a fixed registration date are set so the edit test can
        // check that they are shown and kept.
        ShopInfo s = new ShopInfo();
        s.setName(name); s.setVatId("X123"); s.setCity("OLDTOWN"); s.setVatTypeId("1");
        s.setNotes(notes); s.setPhones(phones); s.setRegDate("2024-01-01 10:00:00");
        return seedDm.getCustomerDao().insert(s.toArray());
    }

    // ---------------------------------------------------------------- customers

    @Test
    public void customersListAndSearch() throws Exception {
        seedCustomer("ZELDA SHOP", "", "");
        CustomerListFragment f = open(2, CustomerListFragment.class);
        ListView list = main.findViewById(R.id.frag_mancust_lv);
        // There are two rows: the seeded customer and one the default data already holds.
        assertEquals(2, list.getAdapter().getCount());
        android.widget.AutoCompleteTextView search = main.findViewById(R.id.frag_mancust_ac);
        ((android.widget.Filterable) search.getAdapter()).getFilter().filter("zel");
        // Filtering runs asynchronously, so the wait ends when 'zel' leaves one suggestion, ZELDA
        // SHOP.
        waitFor("suggestions", () -> search.getAdapter().getCount() == 1);
        // A throwaway ListView over the suggestions adapter stands in as the parent the click
        // listener expects.
        ListView suggestions = new ListView(main);
        suggestions.setAdapter(search.getAdapter());
        search.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        // Choosing the suggestion selects its row, 1, in the main list.
        assertEquals(1, ((es.valrarex.posplus.vista.adapters.CustomerAdapter2) list.getAdapter()).getSelectedPosition());
    }

    @Test
    public void addCustomerStoresFormAndAddsNewCity() throws Exception {
        open(2, CustomerListFragment.class);
        main.findViewById(R.id.frag_mancust_ibtn_addclient).performClick();
        // Add forms for customers are started for request 513.
        CustomerAddActivity a = form(CustomerAddActivity.class, 513);
        type(a, R.id.dialog_addclient_et_nombre, "Bob Market");
        type(a, R.id.dialog_addclient_et_dni, "12345678Z");
        type(a, R.id.dialog_addclient_actv_poblacion, "Springfield");
        type(a, R.id.dialog_addclient_et_observaciones, "pays late");
        type(a, R.id.dialog_addclient_et_phones, "555 1234");
        // The mail is typed with a space and capitals, and the stored value has neither.
        type(a, R.id.dialog_addclient_et_emails, "Bob @Shop.example");
        pickVatType(a, R.id.dialog_addclient_tv_vatintype, 2);
        // Popup row 2 is shown as NIF and saved as idvattype 2.
        assertEquals("NIF", text(a, R.id.dialog_addclient_tv_vatintype));
        saveAndReturn(a, R.id.dialog_addclient_btn_registra);

        String[] c = row("SELECT nombre, dni, poblacion, observaciones, telefono, email, idvattype FROM customer WHERE nombre='BOB MARKET'");
        // Name and city are stored in capitals, while notes and phones keep their case.
        assertArrayEquals(new String[]{"BOB MARKET", "12345678Z", "SPRINGFIELD", "pays late", "555 1234", "bob@shop.example", "2"}, c);
        // A city not yet known is added to the city table on save.
        assertNotNull("new city stored", row("SELECT _id FROM city WHERE name='SPRINGFIELD'"));
        assertEquals(2, ((ListView) main.findViewById(R.id.frag_mancust_lv)).getAdapter().getCount());
    }

    @Test
    public void vatTypePopupFirstRowAddsAType() throws Exception {
        open(2, CustomerListFragment.class);
        main.findViewById(R.id.frag_mancust_ibtn_addclient).performClick();
        CustomerAddActivity a = form(CustomerAddActivity.class, 513);
        // Row 0 is not a type; it opens an input dialog for a new one, and the typed name is
        // stored in typevat and selected in the form.
        pickVatType(a, R.id.dialog_addclient_tv_vatintype, 0);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText input = (EditText) shadowOf(d).getView();
        input.setText("EORI");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(row("SELECT _id FROM typevat WHERE name='EORI'"));
        assertEquals("EORI", text(a, R.id.dialog_addclient_tv_vatintype));
    }

    @Test
    public void editCustomerShowsSavedValuesAndUpdates() throws Exception {
        long id = seedCustomer("ZELDA SHOP", "call first", "555 9999");
        open(2, CustomerListFragment.class);
        // Row 1 is the seeded customer, and menu entry 2 edits it with request 258.
        longPress(main.findViewById(R.id.frag_mancust_lv), 1);
        chooseOption(2);
        CustomerUpdateActivity u = form(CustomerUpdateActivity.class, 258);
        assertEquals("ZELDA SHOP", text(u, R.id.dialog_addclient_et_nombre));
        assertEquals("call first", text(u, R.id.dialog_addclient_et_observaciones));
        assertEquals("555 9999", text(u, R.id.dialog_addclient_et_phones));
        assertEquals("OLDTOWN", text(u, R.id.dialog_addclient_actv_poblacion));
        assertEquals("2024-01-01 10:00:00", text(u, R.id.dialog_addclient_tv_regdate));
        type(u, R.id.dialog_addclient_et_nombre, "Zelda Store");
        saveAndReturn(u, R.id.dialog_addclient_btn_registra);
        // Only the name changes: notes, phones and the registration date survive the update.
        assertArrayEquals(new String[]{"ZELDA STORE", "call first", "555 9999", "2024-01-01 10:00:00"},
                row("SELECT nombre, observaciones, telefono, regdate FROM customer WHERE _id=?", String.valueOf(id)));
    }

    @Test
    public void copyAndDeleteCustomer() throws Exception {
        long id = seedCustomer("ZELDA SHOP", "", "");
        open(2, CustomerListFragment.class);
        ListView list = main.findViewById(R.id.frag_mancust_lv);
        longPress(list, 1);
        chooseOption(3);
        // Entry 3 copies the row under a name made of the copy label, ' - ' and the original name,
        // giving three customers.
        assertNotNull("copy named as a copy", row("SELECT _id FROM customer WHERE nombre=?",
                app.getString(R.string.option_copy) + " - ZELDA SHOP"));
        assertEquals(3, count("customer"));
        longPress(list, 1);
        chooseOption(4);
        // Row 1 is still the original after the copy, and entry 4 removes it.
        assertNull(row("SELECT _id FROM customer WHERE _id=?", String.valueOf(id)));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void customerDocumentsAndLabel() throws Exception {
        long id = seedCustomer("ZELDA SHOP", "", "");
        open(2, CustomerListFragment.class);
        ListView list = main.findViewById(R.id.frag_mancust_lv);
        longPress(list, 1);
        chooseOption(0);
        Intent docs = shadowOf(main).getNextStartedActivity();
        assertEquals(ReportSummaryDialog.class.getName(), docs.getComponent().getClassName());
        // Entry 0 opens the document summary with option 3 and the customer's id.
        assertEquals(3, docs.getIntExtra("KSUMMOPT", -1));
        assertEquals(id, docs.getLongExtra("KSUMMCUSTOMER", -1));
        longPress(list, 1);
        chooseOption(1);
        Intent print = shadowOf(app).getNextStartedService();
        assertNotNull("label sent to the printer app", print);
        // Entry 1 sends a label as a started service carrying S2PRINT and a STRUCTREPORT parcel.
        assertTrue(print.getBooleanExtra("S2PRINT", false));
        assertNotNull(print.getParcelableExtra("STRUCTREPORT"));
    }

    // ---------------------------------------------------------------- providers

    void fillProvider(Activity a, String name) {
        type(a, R.id.dialog_addprovider_et_nombre, name);
        type(a, R.id.dialog_addprovider_et_vatin, "B999");
        type(a, R.id.dialog_addprovider_et_city, "Shelbyville");
    }

    @Test
    public void providersAddEditCopyDisable() throws Exception {
        open(4, ProvidersFragment.class);
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The loading dialog may be gone or only hidden, but it must not still be showing.
        assertTrue("progress closes", progress == null || !progress.isShowing());
        main.findViewById(R.id.frag_manprov_ibtn_addprovider).performClick();
        ProviderAddActivity a = form(ProviderAddActivity.class, 515);
        fillProvider(a, "Acme Supplies");
        // Popup row 1 is saved as vatype 1.
        pickVatType(a, R.id.dialog_addprovider_tv_vatintype, 1);
        saveAndReturn(a, R.id.dialog_addprovider_btn_register);
        // New providers are stored in capitals and enabled.
        assertArrayEquals(new String[]{"ACME SUPPLIES", "1", "B999", "SHELBYVILLE", "1"},
                row("SELECT bname, vatype, vatin, city, enabled FROM business"));
        assertNotNull(row("SELECT _id FROM city WHERE name='SHELBYVILLE'"));
        ListView list = main.findViewById(R.id.frag_manprov_lv);
        assertEquals(1, list.getAdapter().getCount());

        longPress(list, 0);
        chooseOption(0);
        // Entry 0 edits a provider, with request 259.
        ProviderUpdateActivity u = form(ProviderUpdateActivity.class, 259);
        assertEquals("ACME SUPPLIES", text(u, R.id.dialog_addprovider_et_nombre));
        assertEquals("SHELBYVILLE", text(u, R.id.dialog_addprovider_et_city));
        type(u, R.id.dialog_addprovider_et_nombre, "Acme Ltd");
        saveAndReturn(u, R.id.dialog_addprovider_btn_register);
        assertEquals("ACME LTD", row("SELECT bname FROM business")[0]);
        // Saving the same city again reuses the stored row.
        assertEquals("city not stored twice", 1, Integer.parseInt(row("SELECT COUNT(*) FROM city WHERE name='SHELBYVILLE'")[0]));

        longPress(list, 0);
        chooseOption(1);
        // Entry 1 copies the provider, giving two.
        assertEquals(2, count("business"));
        longPress(list, 0);
        chooseOption(2);
        // Entry 2 disables: the row stays, with enabled set to 0.
        assertEquals("0", row("SELECT enabled FROM business WHERE _id=1")[0]);
    }

    /** Row 0 of the VAT-id type popup, then a new type named in the input dialog. */
    static void addVatType(Activity a, int labelId, String name) {
        pickVatType(a, labelId, 0);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(d).getView()).setText(name);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void vatTypeAddedFromThePopupIsTheOneAProviderSaves() throws Exception {
        open(4, ProvidersFragment.class);
        main.findViewById(R.id.frag_manprov_ibtn_addprovider).performClick();
        ProviderAddActivity a = form(ProviderAddActivity.class, 515);
        fillProvider(a, "Acme Supplies");
        addVatType(a, R.id.dialog_addprovider_tv_vatintype, "EORI");
        saveAndReturn(a, R.id.dialog_addprovider_btn_register);
        // The new type's id, not a popup position, is what the provider keeps; the update below
        // checks the same for a type added while editing.
        assertEquals(row("SELECT _id FROM typevat WHERE name='EORI'")[0], row("SELECT vatype FROM business")[0]);

        longPress(main.findViewById(R.id.frag_manprov_lv), 0);
        chooseOption(0);
        ProviderUpdateActivity u = form(ProviderUpdateActivity.class, 259);
        addVatType(u, R.id.dialog_addprovider_tv_vatintype, "LOCAL ID");
        saveAndReturn(u, R.id.dialog_addprovider_btn_register);
        assertEquals(row("SELECT _id FROM typevat WHERE name='LOCAL ID'")[0], row("SELECT vatype FROM business")[0]);
    }

    @Test
    public void providerWithoutVatTypeIsRefused() throws Exception {
        open(4, ProvidersFragment.class);
        main.findViewById(R.id.frag_manprov_ibtn_addprovider).performClick();
        ProviderAddActivity a = form(ProviderAddActivity.class, 515);
        fillProvider(a, "Nameless");
        a.findViewById(R.id.dialog_addprovider_btn_register).performClick();
        // Without a VAT type the form stays open with an error toast and writes nothing.
        assertFalse(a.isFinishing());
        assertEquals(app.getString(R.string.error_need_vattypeid), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("business"));
    }

    // ---------------------------------------------------------------- coupons

    @Test
    public void couponsAddEditCopyDeleteAndDemoLimit() throws Exception {
        CouponsFragment f = open(5, CouponsFragment.class);
        main.findViewById(R.id.frag_mancoupon_ibtn_addcoupon).performClick();
        // Coupon add forms use request 0x205, which is 517.
        CouponAddActivity a = form(CouponAddActivity.class, 0x205);
        type(a, R.id.dialog_addcoupon_et_nombre, "Spring");
        type(a, R.id.dialog_addcoupon_et_value, "5");
        type(a, R.id.dialog_addcoupon_et_threshold, "20");
        type(a, R.id.dialog_addcoupon_et_quantity, "10");
        // The begin date label is filled on open. It is stored with the time 00:00:00, and so is
        // the print start date.
        String begin = text(a, R.id.dialog_addcoupon_tv_begindate);
        saveAndReturn(a, R.id.dialog_addcoupon_btn_register);
        String[] c = row("SELECT description, value, quantity, indeterminate, vthres, begindate, printstartdate, enabled, printable FROM coupons");
        assertEquals("SPRING", c[0]);
        assertEquals(5.0, Double.parseDouble(c[1]), 0.001);
        assertEquals("10", c[2]);
        // An unchecked indeterminate box is stored as 0.
        assertEquals("0", c[3]);
        assertEquals(20.0, Double.parseDouble(c[4]), 0.001);
        assertEquals(begin + " 00:00:00", c[5]);
        assertEquals(begin + " 00:00:00", c[6]);
        ListView list = main.findViewById(R.id.frag_mancoupons_lv);
        assertEquals(1, list.getAdapter().getCount());

        // demo mode: one coupon only
        main.findViewById(R.id.frag_mancoupon_ibtn_addcoupon).performClick();
        // In demo mode a second add starts no form and only shows the premium toast.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(app.getString(R.string.message_premium_required), ShadowToast.getTextOfLatestToast());

        longPress(list, 0);
        chooseOption(0);
        // Entry 0 edits a coupon with request 263, showing the stored begin date with its time.
        CouponUpdateActivity u = form(CouponUpdateActivity.class, 263);
        assertEquals("SPRING", text(u, R.id.dialog_addcoupon_et_nombre));
        assertEquals(begin + " 00:00:00", text(u, R.id.dialog_addcoupon_tv_begindate));
        assertEquals("10", text(u, R.id.dialog_addcoupon_et_quantity));
        type(u, R.id.dialog_addcoupon_et_nombre, "Summer");
        ((CheckBox) u.findViewById(R.id.dialog_addcoupon_cb_indet)).setChecked(true);
        saveAndReturn(u, R.id.dialog_addcoupon_btn_register);
        // Checking the box saves indeterminate as 1.
        assertArrayEquals(new String[]{"SUMMER", "1"}, row("SELECT description, indeterminate FROM coupons"));

        longPress(list, 0);
        chooseOption(2);
        assertEquals(2, count("coupons"));
        longPress(list, 1);
        // Entry 2 copied the coupon; entry 3 on row 1 deletes one of the two, leaving one.
        chooseOption(3);
        assertEquals(1, count("coupons"));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void unlimitedCouponPrints() throws Exception {
        open(5, CouponsFragment.class);
        main.findViewById(R.id.frag_mancoupon_ibtn_addcoupon).performClick();
        CouponAddActivity a = form(CouponAddActivity.class, 0x205);
        type(a, R.id.dialog_addcoupon_et_nombre, "Forever");
        type(a, R.id.dialog_addcoupon_et_value, "5");
        type(a, R.id.dialog_addcoupon_et_threshold, "20");
        ((CheckBox) a.findViewById(R.id.dialog_addcoupon_cb_indet)).setChecked(true);
        saveAndReturn(a, R.id.dialog_addcoupon_btn_register);
        longPress(main.findViewById(R.id.frag_mancoupons_lv), 0);
        chooseOption(1);
        Intent started, job = null;
        // Every started activity is drained, keeping the one addressed to the printer app package.
        while ((started = shadowOf(app).getNextStartedActivity()) != null)
            if ("es.valrarex.printerplus".equals(started.getPackage())) job = started;
        assertNotNull("coupon sent to the printer app", job);
        // No quantity was typed, so it stays 0, and printeds counts the single print.
        assertArrayEquals(new String[]{"0", "1"}, row("SELECT quantity, printeds FROM coupons"));
    }

    @Test
    public void couponLifeAcrossASummerTimeChangeReopensAsSaved() throws Exception {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // The coupon spans March 2027, when Madrid moves to summer time. The default zone is
        // restored in finally so later tests keep their own.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/Madrid"));
        try {
            android.content.ContentValues cv = new android.content.ContentValues();
            cv.put("description", "MARCH"); cv.put("value", 5.0); cv.put("startdate", "2027-02-20 10:00:00");
            cv.put("begindate", "2027-03-01 00:00:00"); cv.put("enddate", "2027-03-31 23:59:59");
            cv.put("printstartdate", "2027-03-01 00:00:00"); cv.put("quantity", 10); cv.put("indeterminate", 0);
            cv.put("vthres", 0.0); cv.put("printeds", 0); cv.put("printable", 1); cv.put("enabled", 1);
            cv.put("countusages", 0);
            // Inserted with raw ContentValues so the stored dates are exactly these strings.
            TestSupport.db().insert("coupons", null, cv);
            open(5, CouponsFragment.class);
            longPress(main.findViewById(R.id.frag_mancoupons_lv), 0);
            chooseOption(0);
            CouponUpdateActivity u = form(CouponUpdateActivity.class, 263);
            // Despite the clock change the life spinner reopens at position 0, and saving keeps
            // the end date in 2027.
            assertEquals(0, ((android.widget.Spinner) u.findViewById(R.id.dialog_addcoupon_sp_life)).getSelectedItemPosition());
            saveAndReturn(u, R.id.dialog_addcoupon_btn_register);
            assertEquals("2027", row("SELECT enddate FROM coupons")[0].substring(0, 4));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void couponPrintBeginDateDoesNotOverwriteBeginDate() throws Exception {
        open(5, CouponsFragment.class);
        main.findViewById(R.id.frag_mancoupon_ibtn_addcoupon).performClick();
        CouponAddActivity a = form(CouponAddActivity.class, 0x205);
        String begin = text(a, R.id.dialog_addcoupon_tv_begindate);
        a.findViewById(R.id.dialog_addcoupon_tv_beginprintdate).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowAlertDialog.getLatestDialog();
        picker.updateDate(2031, 5, 15);
        // Month 5 is June, so the print begin date must change while the begin date keeps its
        // opening value.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertNotEquals(begin, text(a, R.id.dialog_addcoupon_tv_beginprintdate));
        assertEquals(begin, text(a, R.id.dialog_addcoupon_tv_begindate));
    }

    // ---------------------------------------------------------------- reminders

    @Test
    public void remindersAddAndEditWithoutSecondRow() throws Exception {
        long cust = seedCustomer("ZELDA SHOP", "", "");
        // Reminders are drawer row 1, and their form uses request 271 for both add and edit.
        open(1, RemindersFragment.class);
        main.findViewById(R.id.fmr_ibtn_additem).performClick();
        ReminderCreateActivity r = form(ReminderCreateActivity.class, 271);
        r.findViewById(R.id.drc_tv_customer).performClick();
        ShadowActivity.IntentForResult sel = shadowOf(r).getNextStartedActivityForResult();
        assertEquals(513, sel.requestCode);
        // The customer pick comes back as RESULT_CANCELED, yet the next check expects the name to
        // be shown, so the form reads DB_CUST_ID whatever the result code.
        shadowOf(r).receiveResult(sel.intent, Activity.RESULT_CANCELED, new Intent().putExtra("DB_CUST_ID", cust));
        settle();
        assertEquals("ZELDA SHOP", text(r, R.id.drc_tv_customer));
        ((TextView) r.findViewById(R.id.drc_tv_date)).setText("2030-05-01");
        // The date label is set directly, while the time goes through the picker, which shows 9:05
        // as 09:05.
        r.findViewById(R.id.drc_tv_time).performClick();
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) ShadowAlertDialog.getLatestDialog();
        picker.updateTime(9, 5);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("09:05", text(r, R.id.drc_tv_time));
        type(r, R.id.drc_et_location, "Shop floor");
        type(r, R.id.drc_et_reason, "Restock");
        saveAndReturn(r, R.id.drc_btn_save);
        assertEquals(1, count("reminder"));
        android.widget.GridView grid = main.findViewById(R.id.fmr_gv_items);
        assertEquals(1, grid.getAdapter().getCount());

        // The grid has its own long-click listener, called directly with the row's id.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, grid.getAdapter().getItemId(0));
        chooseOption(0);
        ReminderCreateActivity e = form(ReminderCreateActivity.class, 271);
        assertEquals("Shop floor", text(e, R.id.drc_et_location));
        assertEquals("09:05", text(e, R.id.drc_tv_time));
        assertEquals("ZELDA SHOP", text(e, R.id.drc_tv_customer));
        type(e, R.id.drc_et_reason, "Restock shelves");
        saveAndReturn(e, R.id.drc_btn_save);
        // Editing rewrites the existing row, so there is still one reminder.
        assertEquals("edit updates the row", 1, count("reminder"));
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(((es.valrarex.posplus.model.Reminder) grid.getAdapter().getItem(0)).getComments().equals("Restock shelves"));
        // The stored date joins the date label and the picked time, with seconds 00.
        assertEquals("2030-05-01 09:05:00", ((es.valrarex.posplus.model.Reminder) grid.getAdapter().getItem(0)).getDateRemind());
    }
}
