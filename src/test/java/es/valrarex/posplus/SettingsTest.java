/*
 * Drives the settings grid through Robolectric and checks what each tile's screen writes to the
 * database or to the "POS_PREFS" preferences. Each test follows the same path: seed writes the
 * default rows plus the admin, company, country and state. openGrid then starts the main activity,
 * keeps it in the main field and opens the grid. The tests then click tiles. tile and next take
 * the intent the previous screen started and build the activity it names. back hands a finished
 * child's result code and data to its parent, because the child was built on its own and not
 * launched by that parent. option and confirm act on the most recent alert dialog, so each must
 * run straight after the action that opens it.
 */
package es.valrarex.posplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import es.valrarex.posplus.core.AppCore;
import es.valrarex.posplus.data.DataManager;
import es.valrarex.posplus.model.CompanyInfo;
import es.valrarex.posplus.model.Item;
import es.valrarex.posplus.model.User;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;
import es.valrarex.posplus.vista.LogoActivity;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.dialogs.EnterpriseEditActivity;
import es.valrarex.posplus.vista.dialogs.LocManActivity;
import es.valrarex.posplus.vista.dialogs.LocManUpdateActivity;
import es.valrarex.posplus.vista.dialogs.PayMethodsAddActivity;
import es.valrarex.posplus.vista.dialogs.PayMethodsManActivity;
import es.valrarex.posplus.vista.dialogs.PayMethodsUpdateActivity;
import es.valrarex.posplus.vista.dialogs.ReportTypeAddActivity;
import es.valrarex.posplus.vista.dialogs.ReportTypeManActivity;
import es.valrarex.posplus.vista.dialogs.ReportTypeUpdateActivity;
import es.valrarex.posplus.vista.dialogs.SettingsManActivity;
import es.valrarex.posplus.vista.dialogs.TaxAddActivity;
import es.valrarex.posplus.vista.dialogs.TaxManActivity;
import es.valrarex.posplus.vista.dialogs.TaxUpdateActivity;
import es.valrarex.posplus.vista.dialogs.UserAddActivity;
import es.valrarex.posplus.vista.dialogs.UserManActivity;
import es.valrarex.posplus.vista.dialogs.UserUpdateActivity;
import es.valrarex.posplus.vista.dialogs.simple.LicBuyActivity;
import es.valrarex.posplus.vista.dialogs.locmanager.LocManagerStatesFragment;
import es.valrarex.posplus.vista.fragments.SettingsFragment;

import static org.junit.Assert.*;
import static es.valrarex.posplus.TestSupport.click;
import static es.valrarex.posplus.TestSupport.count;
import static es.valrarex.posplus.TestSupport.idle;
import static es.valrarex.posplus.TestSupport.row;
import static es.valrarex.posplus.TestSupport.type;
import static org.robolectric.Shadows.shadowOf;

/** Settings grid (drawer entry 8), tile by tile, as the app opens each screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Robolectric's application, used for string resources, the preferences file and the backup
     * directory.
     */
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openGrid and null before it, so page, tile, dm and any next(main, ...) call must come
     * after openGrid.
     */
    MainActivity main;

    /**
     * Runs before each test: the database is reset first and permissions are granted after, so no
     * test sees rows another test wrote.
     */
    @Before
    public void reset() throws Exception {
        TestSupport.freshDatabase();
        TestSupport.grantStorageAndCamera();
    }

    /**
     * Default of 200 tries for the waits the tests make; the backup test passes its own, larger
     * count.
     */
    static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
        waitFor(what, cond, 200);
    }

    /**
     * Every caller shares the fixed 25 passed on here, so only the try count changes how long a
     * wait can last.
     */
    static void waitFor(String what, BooleanSupplier cond, int tries) throws InterruptedException {
        TestSupport.waitFor(what, cond, tries, 25);
    }

    /** Default data as setup makes it, the admin (id 1) with the given role, company and one country. */
    void seed(int role, boolean secondUser) throws InterruptedException {
        // The default data must exist first: the updates below overwrite the admin row with id 1
        // and the company row, and updating them needs those rows in place.
        DataManager dm = TestSupport.defaultData(200, 25);
        // Rewrites the admin's role to the one under test. The grid checks this role: 240 passes,
        // and 239 is refused unless it is the only user. The password is stored as md5Hex of the
        // plain text, the form the users test also expects.
        dm.getUserDao().updateUser(new User("1", "ANN ADMIN", "Ann", "ann@shop.example",
                MoneyFormat.md5Hex("abc123"), String.valueOf(role), "").toArray());
        // A second user means the admin is no longer the only user. That is the case in which the
        // grid applies its role check.
        if (secondUser) {
            dm.getUserDao().insertUser(new User("-1", "BOB", "Bob", "bob@shop.example",
                    MoneyFormat.md5Hex("abc123"), "238", "").toArray());
        }
        // A company row with every field filled, so the company form test can read back name, VAT
        // id, address and country.
        CompanyInfo c = new CompanyInfo();
        c.setCode("1");           // the fields as BusinessInfoFragment stores them
        c.setDescription("ACME SHOP");
        // VAT type id 1, which the company form shows as "CIF". The popup test later picks NIF,
        // whose id it asserts as 2.
        c.setVatTypeId("1");
        c.setVatId("B12345678");
        c.setTradeReg("Reg. 42");
        c.setAddress("MAIN STREET 1");
        c.setZip("28001");
        c.setCity("MADRID");
        c.setProvince("MADRID");
        c.setCountry("SPAIN");
        c.setPhones("555 123");
        c.setEmails("shop@acme.example");
        c.setWebsite("acme.example");
        // The logo test expects the company's entidfile to end up as the id of the newest imgfile
        // row once a file is picked.
        c.setLogoId("-1");
        dm.getEnterpriseDao().update(c.toArray());
        // One country and one state, which the locations test expects as the single rows of its
        // two lists.
        dm.getCountryDao().insertRow(new Item("-1", "SPAIN").toArray());
        dm.getStateDao().insert(new Item("-1", "CASTILLA").toArray());
    }

    /** Main screen, drawer entry 8 → the settings grid. */
    GridView openGrid(int role, boolean secondUser) throws Exception {
        // seed runs before startMain, so the main activity comes up with the seeded rows already
        // stored.
        seed(role, secondUser);
        main = TestSupport.startMain(200, 25);
        ((ListView) main.findViewById(R.id.activity_first_lv)).performItemClick(null, 8, 8);
        // The drawer click does not swap the fragment at once, so the test polls until the content
        // frame holds a SettingsFragment before reading its view.
        waitFor("settings", () -> page() instanceof SettingsFragment);
        return (GridView) page().getView().findViewById(R.id.frag_settigns_gv_options);
    }

    /**
     * Returns whatever fragment sits in the main content frame; it is null until one has been
     * attached.
     */
    Fragment page() {
        return main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Clicks a tile and builds the screen it starts. */
    <T extends Activity> T tile(GridView grid, int pos, Class<T> cls) throws Exception {
        // idle lets queued work run, so the intent started by the click is recorded before next
        // reads it.
        grid.performItemClick(null, pos, 0);
        idle();
        return next(main, cls);
    }

    <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        // Robolectric removes the intent from its queue on this call, so a second call for the
        // same start returns null. Tests use a null result to mean that a click started nothing.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // The activity is built from the captured intent, so it sees the same extras; setup takes
        // it through create, start and resume.
        T a = Robolectric.buildActivity(cls, i).setup().get();
        idle();
        return a;
    }

    /** Feeds the finished child's result back to the screen that started it. */
    void back(Activity parent, Activity child) {
        // Result code and data are the ones the child set before finishing. After back, the tests
        // check the parent's list count to see that the result was acted on.
        Intent req = new Intent(parent, child.getClass());
        shadowOf(parent).receiveResult(req, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Long press on a row, then an option of the options dialog. */
    static void option(ListView lv, int row, int which) {
        // Calls the long-press listener directly, with a null view and the row passed as both
        // position and id.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, row, row);
        idle();
        // Picks an option by index from the newest dialog. In these tests 0 edits, 1 copies (for
        // users it disables) and 2 deletes.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        idle();
    }

    /**
     * Presses the positive button of the newest dialog; used after a delete option and after the
     * clear-setup tile.
     */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    DataManager dm() {
        // Reads through the static posApp, which is only reachable once the main activity has
        // started, so this works only after openGrid.
        return MainActivity.posApp.getDataManager();
    }


    // ---------------------------------------------------------------- grid

    @Test
    public void gridTilesOpenTheirScreensForAnAdmin() throws Exception {
        // Role 240 with a second user, so the tiles open through the role check itself rather than
        // through the sole-user rule.
        GridView grid = openGrid(240, true);
        // The grid has ten tiles, but the array below has nine entries, so position 9 (clear
        // setup) is never clicked in this test.
        assertEquals(10, grid.getAdapter().getCount());
        // The null at position 4 marks the backup tile, which starts no screen and so is skipped.
        Class<?>[] screens = {SettingsManActivity.class, EnterpriseEditActivity.class, TaxManActivity.class,
                PayMethodsManActivity.class, null, ReportTypeManActivity.class, LocManActivity.class,
                LicBuyActivity.class, UserManActivity.class};
        for (int pos = 0; pos < screens.length; pos++) {
            if (screens[pos] == null) continue;
            grid.performItemClick(null, pos, 0);
            idle();
            // Each click's intent is taken off the queue here, so the next pass of the loop sees
            // only the start made by its own tile.
            Intent i = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[pos].getName(), i.getComponent().getClassName());
        }
    }

    @Test
    public void nonAdminIsRefusedUnlessOnlyUser() throws Exception {
        GridView grid = openGrid(239, true);   // a manager: the drawer lets him in, the grid does not
        // Tile 2 (taxes) is used as a sample of a tile guarded by the role check.
        grid.performItemClick(null, 2, 0);
        idle();
        // A null intent means no screen started; the refusal is shown only as a toast.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(app.getString(R.string.message_role_admin_or_higher), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void soleUserPassesWhateverTheRole() throws Exception {
        // The same role 239, but as the only user, so the sole-user rule lets the taxes tile
        // through.
        GridView grid = openGrid(239, false);
        grid.performItemClick(null, 2, 0);
        idle();
        assertEquals(TaxManActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backupTileWritesTheZipWithoutOpeningAScreen() throws Exception {
        GridView grid = openGrid(240, false);
        // The backup is looked for in the app's base storage directory, matched by a name starting
        // "POS" and ending ".zip".
        File dir = new File(StoragePaths.getBaseDir(app));
        grid.performItemClick(null, 4, 0);
        // The export runs in the background, so the test polls. Exactly one non-empty zip shows
        // that a single backup finished writing.
        waitFor("backup zip", () -> {
            File[] zips = dir.listFiles((d, n) -> n.startsWith("POS") && n.endsWith(".zip"));
            return zips != null && zips.length == 1 && zips[0].length() > 0;
        }, 2400);   // the export pauses 0.5 s after each of its 25 tables
        // Besides writing the zip, the tile must not open a screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void clearSetupAsksThenRestartsIntoTheWizard() throws Exception {
        GridView grid = openGrid(240, false);
        SharedPreferences p = app.getSharedPreferences("POS_PREFS", 0);
        // Both flags are set true first, so that clearing them can be seen. commit writes
        // synchronously, so the values are in place before the click.
        p.edit().putBoolean("KEY_FIRSTTIME", true).putBoolean("KEYLOGKEEP", true).commit();
        grid.performItemClick(null, 9, 0);
        idle();
        // The negative button comes first: cancelling must leave KEY_FIRSTTIME as it was.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(p.getBoolean("KEY_FIRSTTIME", false));
        grid.performItemClick(null, 9, 0);
        idle();
        // A second click, and this time the test confirms; both flags must then read false.
        confirm();
        assertFalse(p.getBoolean("KEY_FIRSTTIME", true));
        assertFalse(p.getBoolean("KEYLOGKEEP", true));
        // The restart goes to LogoActivity with FLAG_ACTIVITY_CLEAR_TASK set, so the screens of
        // the old task do not stay behind it.
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(LogoActivity.class.getName(), i.getComponent().getClassName());
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    // ---------------------------------------------------------------- general configuration

    @Test
    public void generalConfigurationSavesThePrefsTheAppReads() throws Exception {
        SettingsManActivity s = tile(openGrid(240, false), 0, SettingsManActivity.class);
        // stored defaults come back: 58 mm, printer app, network fields hidden
        assertEquals(R.id.ads_rbtn_58, ((RadioGroup) s.findViewById(R.id.ads_rgroup_paperwidth)).getCheckedRadioButtonId());
        assertEquals(android.view.View.GONE, s.findViewById(R.id.ads_ll_printaddress).getVisibility());
        ((RadioGroup) s.findViewById(R.id.ads_rgroup_paperwidth)).check(R.id.ads_rbtn_80);
        ((RadioGroup) s.findViewById(R.id.ads_rgroup_printtype)).check(R.id.ads_rbtn_ptype_directprint);
        // Choosing direct print reveals the address block that was hidden under the printer-app
        // choice.
        assertEquals(android.view.View.VISIBLE, s.findViewById(R.id.ads_ll_printaddress).getVisibility());
        type(s, R.id.ads_et_prnt_address, "127.0.0.1");
        type(s, R.id.ads_et_prnt_port, "9100");
        type(s, R.id.ads_et_footer, "Thanks");
        // The empty margin and the empty weight decimals test the fallbacks asserted below, 100
        // and 3.
        type(s, R.id.ads_et_profitmargin, "");
        // 7 money decimals lies above the allowed range, so the saved value is clamped down to 4.
        type(s, R.id.ads_et_moneydec, "7");
        type(s, R.id.ads_et_weightdec, "");
        ((CheckBox) s.findViewById(R.id.ads_chk_printcust)).setChecked(true);
        ((android.widget.Spinner) s.findViewById(R.id.ads_sp_currencymode)).setSelection(1);
        // Saving finishes the screen, which shows the values were accepted.
        click(s, R.id.ads_btn_save);
        assertTrue(s.isFinishing());

        SharedPreferences p = app.getSharedPreferences("POS_PREFS", 0);
        // The 80 mm choice is stored as 1 under KEYSETTROWI.
        assertEquals(1, p.getInt("KEYSETTROWI", -1));
        // The direct-print choice is stored as 2 under PRINTERTYPE.
        assertEquals(2, p.getInt("PRINTERTYPE", -1));
        assertEquals("127.0.0.1", p.getString("PRNTADDRESS", null));
        assertEquals("9100", p.getString("PRNTPORT", null));
        assertEquals("Thanks", p.getString("KEYSETTFOOTER", null));
        assertEquals("100", p.getString("PREFPROFMARGIN", null));   // empty margin → 100
        assertEquals(4, p.getInt("PREFNUMBDEC", -1));               // clamped to 0..4
        assertEquals(3, p.getInt("PREFNUMBDECW", -1));              // empty → 3
        assertTrue(p.getBoolean("PREFPRINTCUSTOMER", false));
        // Spinner position 1 is stored as it stands, as KEYSETTCURSYMPOS 1.
        assertEquals(1, p.getInt("KEYSETTCURSYMPOS", -1));
        // the receipts' paper width follows
        assertEquals(80, new AppCore(app).getDpi());
    }

    // ---------------------------------------------------------------- company

    @Test
    public void companyFormShowsWhatSetupStoredAndSavesEdits() throws Exception {
        EnterpriseEditActivity e = tile(openGrid(240, false), 1, EnterpriseEditActivity.class);
        // The form fills after the screen is built, so the test waits for a non-empty name before
        // reading the fields.
        waitFor("the form", () -> !((EditText) e.findViewById(R.id.dialog_settings_enterprise_et_nombre)).getText().toString().isEmpty());
        assertEquals("ACME SHOP", ((EditText) e.findViewById(R.id.dialog_settings_enterprise_et_nombre)).getText().toString());
        assertEquals("B12345678", ((EditText) e.findViewById(R.id.dialog_settings_enterprise_et_vatin)).getText().toString());
        assertEquals("MAIN STREET 1", ((EditText) e.findViewById(R.id.dialog_settings_enterprise_et_address)).getText().toString());
        assertEquals("SPAIN", ((EditText) e.findViewById(R.id.dialog_settings_enterprise_actv_country)).getText().toString());
        // The stored VAT type id 1 shows as "CIF".
        assertEquals("CIF", ((android.widget.TextView) e.findViewById(R.id.dialog_settings_enterprise_tv_vatintype)).getText().toString());

        // Mixed-case input; the asserts below expect it stored upper-cased.
        type(e, R.id.dialog_settings_enterprise_et_nombre, "Acme Two");
        type(e, R.id.dialog_settings_enterprise_actv_city, "Toledo");
        click(e, R.id.dialog_settings_enterprise_btn_save);
        assertTrue(e.isFinishing());
        // "Acme Two" is saved as "ACME TWO".
        assertEquals("ACME TWO", dm().getEnterpriseTable().getItems().get(0).getDescription());
        // A city typed into the form that is not yet stored is added to the city table, also
        // upper-cased.
        assertNotNull(row("SELECT _id FROM city WHERE name = ?", "TOLEDO"));
        // The same new city must also be visible through the data manager's city table.
        assertTrue(dm().getCityTable().containsCode("TOLEDO"));
    }

    @Test
    public void companyVatTypeFromThePopupAndLogoFromTheFilePicker() throws Exception {
        EnterpriseEditActivity e = tile(openGrid(240, false), 1, EnterpriseEditActivity.class);
        waitFor("the form", () -> !((EditText) e.findViewById(R.id.dialog_settings_enterprise_et_nombre)).getText().toString().isEmpty());
        click(e, R.id.dialog_settings_enterprise_tv_vatintype);
        // The popup's content view is the ListView of VAT types.
        ListView types = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        types.performItemClick(null, 2, 2);           // row 0 adds a type; row 2 is NIF
        idle();
        assertEquals("NIF", ((android.widget.TextView) e.findViewById(R.id.dialog_settings_enterprise_tv_vatintype)).getText().toString());

        // A 40×40 red PNG is written to external storage, so the picker result can point at a real
        // image file.
        File png = new File(Environment.getExternalStorageDirectory(), "logo.png");
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        bmp.eraseColor(android.graphics.Color.RED);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Tapping the logo area starts the file picker, FileSearchActivity.
        click(e, R.id.dialog_settings_enterprise_rl_img);
        Intent pick = shadowOf(e).getNextStartedActivity();
        assertEquals(es.valrarex.posplus.vista.FileSearchActivity.class.getName(), pick.getComponent().getClassName());
        // The picker's result is fed back with result code 0 and a "FILES" array holding the one
        // path.
        shadowOf(e).receiveResult(pick, 0, new Intent().putExtra("FILES", new String[]{png.getPath()}));
        click(e, R.id.dialog_settings_enterprise_btn_save);
        assertTrue(e.isFinishing());
        // row returns the first matching row, with columns in SELECT order.
        String[] company = row("SELECT entidvatin, entidfile FROM entprise WHERE _id = 1");
        // The newest imgfile row by id is the one the save created for the picked logo.
        String[] img = row("SELECT _id, name FROM imgfile ORDER BY _id DESC");
        assertEquals("2", company[0]);                 // NIF's id
        // The company's entidfile holds the new image's id, and its stored name keeps the .png
        // ending.
        assertEquals(img[0], company[1]);
        assertTrue(img[1].endsWith(".png"));
    }

    // ---------------------------------------------------------------- taxes

    @Test
    public void taxAddedAsDefaultIsTheOnlyDefaultAndIsOfferedOnItems() throws Exception {
        // The default data has three taxes.
        TaxManActivity man = tile(openGrid(240, false), 2, TaxManActivity.class);
        ListView lv = man.findViewById(R.id.activity_taxmanager_lv);
        assertEquals(3, lv.getAdapter().getCount());
        click(man, R.id.activity_taxmanager_ibtn_add);
        TaxAddActivity add = next(man, TaxAddActivity.class);
        type(add, R.id.dialog_addtax_et_nombre, "VAT 7");
        type(add, R.id.dialog_addtax_et_rvalue, "7");
        type(add, R.id.dialog_addtax_et_vatsurcharge, "1");
        ((CheckBox) add.findViewById(R.id.dialog_addtax_cb_default)).setChecked(true);
        click(add, R.id.dialog_addtax_btn_register);
        // After back, the list shows 4 rows.
        back(man, add);
        assertEquals(4, lv.getAdapter().getCount());
        // Only one default remains after adding a new default, so the previous default lost its
        // flag.
        assertEquals("1", row("SELECT COUNT(*) FROM tax WHERE isdefault = '1'")[0]);
        assertNotNull(row("SELECT _id FROM tax WHERE description = 'VAT 7' AND isdefault = '1'"));
        // count("typevat") - 7 being 0 means seven VAT-id types are still there, so adding a tax
        // wrote nothing to that table.
        assertEquals(0, count("typevat") - 7);   // nothing went to the VAT-id types
        boolean offered = false;
        // The tax table's items are Discount objects. The new tax must appear among them by name
        // for item screens to offer it.
        for (es.valrarex.posplus.model.Discount d : dm().getTaxTable().getItems()) offered |= d.getName().equals("VAT 7");
        assertTrue(offered);

        // edit the old default's rate
        option(lv, 0, 0);
        // Option 0 on row 0 opens the update screen for tax id 1, as the final query shows.
        TaxUpdateActivity up = next(man, TaxUpdateActivity.class);
        EditText rate = up.findViewById(R.id.dialog_addtax_et_rvalue);
        // After typing "123" the field is empty rather than holding "12", so the whole entry was
        // rejected.
        type(up, R.id.dialog_addtax_et_rvalue, "123");    // two integer digits at most
        assertEquals("", rate.getText().toString());
        type(up, R.id.dialog_addtax_et_rvalue, "22.25");  // and two decimals
        assertEquals("22.25", rate.getText().toString());
        type(up, R.id.dialog_addtax_et_rvalue, "22");
        click(up, R.id.dialog_addtax_btn_register);
        // The edited rate is stored as "22".
        assertEquals("22", row("SELECT value FROM tax WHERE _id = 1")[0]);
    }

    @Test
    public void taxRulesDemoLimitDefaultNotDeletedCopy() throws Exception {
        TaxManActivity man = tile(openGrid(240, false), 2, TaxManActivity.class);
        ListView lv = man.findViewById(R.id.activity_taxmanager_lv);
        option(lv, 0, 2);      // the default
        confirm();
        // Deleting the default is refused with a warning toast, and all three rows remain.
        assertEquals(app.getString(R.string.message_warning_defaultvalues), ShadowToast.getTextOfLatestToast());
        assertEquals(3, count("tax"));
        option(lv, 0, 1);      // copy the default: the copy is not a default
        assertEquals(4, count("tax"));
        // The copy added a fourth row, yet only one default exists.
        assertEquals("1", row("SELECT COUNT(*) FROM tax WHERE isdefault = '1'")[0]);
        assertEquals(4, lv.getAdapter().getCount());
        click(man, R.id.activity_taxmanager_ibtn_add);     // demo: 4 is the most
        // With four taxes the add button starts nothing and shows the premium toast.
        assertNull(shadowOf(man).getNextStartedActivity());
        assertEquals(app.getString(R.string.message_premium_required), ShadowToast.getTextOfLatestToast());
        // Row 3 is the copy, since it was appended last.
        option(lv, 3, 2);      // delete the copy
        confirm();
        // The delete shrinks both the table and the list back to three.
        assertEquals(3, count("tax"));
        assertEquals(3, lv.getAdapter().getCount());
    }

    // ---------------------------------------------------------------- payment methods

    @Test
    public void paymentMethodAddedIsOfferedAndDemoLimitAndDefaultKept() throws Exception {
        PayMethodsManActivity man = tile(openGrid(240, false), 3, PayMethodsManActivity.class);
        ListView lv = man.findViewById(R.id.activity_pmethods_pmethods_lv);
        // The default data has three payment methods.
        assertEquals(3, lv.getAdapter().getCount());
        click(man, R.id.activity_pmethods_ibtn_addpmethod);
        PayMethodsAddActivity add = next(man, PayMethodsAddActivity.class);
        type(add, R.id.dialog_addpmethod_et_nombre, "Voucher");
        ((CheckBox) add.findViewById(R.id.dialog_addpmethod_cb_default)).setChecked(true);
        click(add, R.id.dialog_addpmethod_btn_register);
        // After back, the list shows 4 rows.
        back(man, add);
        assertEquals(4, lv.getAdapter().getCount());
        // The new default leaves exactly one pmisdef row.
        assertEquals("1", row("SELECT COUNT(*) FROM paymeth WHERE pmisdef = '1'")[0]);
        int def = dm().getPaymentMethodTable().indexOfDefault();   // what checkout preselects
        assertEquals("Voucher", dm().getPaymentMethodTable().getItems().get(def).getName());

        // Row 1 is the method whose id the query below shows to be 2.
        option(lv, 1, 0);                                  // edit the card's name
        PayMethodsUpdateActivity up = next(man, PayMethodsUpdateActivity.class);
        type(up, R.id.dialog_addpmethod_et_nombre, "Card");
        click(up, R.id.dialog_addpmethod_btn_register);
        assertEquals("Card", row("SELECT pmdesc FROM paymeth WHERE _id = 2")[0]);

        click(man, R.id.activity_pmethods_ibtn_addpmethod);  // demo: 4 is the most
        // At four methods the add button starts nothing.
        assertNull(shadowOf(man).getNextStartedActivity());
        option(lv, 3, 2);                                  // the new default
        confirm();
        // Deleting the new default, Voucher, is refused with the warning toast.
        assertEquals(app.getString(R.string.message_warning_defaultvalues), ShadowToast.getTextOfLatestToast());
        // Row 0 can now be deleted because it is no longer the default.
        option(lv, 0, 2);                                  // cash, no longer default
        confirm();
        // After that delete, three methods remain.
        assertEquals(3, count("paymeth"));
        // After the delete, row 2 is the Voucher default; its copy adds a row but not a default.
        option(lv, 2, 1);                                  // copy the default: the copy is not a default
        assertEquals(4, count("paymeth"));
        assertEquals("1", row("SELECT COUNT(*) FROM paymeth WHERE pmisdef = '1'")[0]);
    }

    // ---------------------------------------------------------------- document types

    @Test
    public void documentTypeAddEditCopyDelete() throws Exception {
        // The default data has four document types.
        ReportTypeManActivity man = tile(openGrid(240, false), 5, ReportTypeManActivity.class);
        ListView lv = man.findViewById(R.id.activity_rmanager_lv);
        assertEquals(4, lv.getAdapter().getCount());
        click(man, R.id.activity_rmanager_ibtn_addreport);
        ReportTypeAddActivity add = next(man, ReportTypeAddActivity.class);
        type(add, R.id.dialog_addreport_et_nombre, "delivery note");
        // A negative count, which the stored row below shows as "0".
        type(add, R.id.dialog_addreport_et_repcount, "-3");
        ((CheckBox) add.findViewById(R.id.dialog_addreport_cb_stock)).setChecked(true);
        click(add, R.id.dialog_addreport_btn_register);
        back(man, add);
        // The new row has id 5, an upper-cased name and count "0" from the "-3" typed. Only the
        // stock flag is set, and it is not a default.
        assertArrayEquals(new String[]{"DELIVERY NOTE", "0", "0", "0", "1", "0"},
                row("SELECT name, rtcount, isreceipt, ischargemoney, isstockedit, isdefault FROM reptype WHERE _id = 5"));
        // The list refreshes to five rows after back.
        assertEquals(5, lv.getAdapter().getCount());

        // Row 4 is the new type, id 5.
        option(lv, 4, 0);
        ReportTypeUpdateActivity up = next(man, ReportTypeUpdateActivity.class);
        assertEquals("DELIVERY NOTE", ((EditText) up.findViewById(R.id.dialog_addreport_et_nombre)).getText().toString());
        type(up, R.id.dialog_addreport_et_repcount, "12");
        ((CheckBox) up.findViewById(R.id.dialog_addreport_cb_default)).setChecked(true);
        click(up, R.id.dialog_addreport_btn_register);
        assertEquals("12", row("SELECT rtcount FROM reptype WHERE _id = 5")[0]);
        // After the edit, the first default row is id 5; the count check after the copy shows it
        // is the only one.
        assertEquals("5", row("SELECT _id FROM reptype WHERE isdefault = '1'")[0]);

        option(lv, 4, 1);                       // copy the default: the copy is not a default
        assertEquals(6, count("reptype"));
        assertEquals("1", row("SELECT COUNT(*) FROM reptype WHERE isdefault = '1'")[0]);
        option(lv, 4, 2);                       // the default stays
        confirm();
        // The refused delete leaves six rows.
        assertEquals(6, count("reptype"));
        option(lv, 0, 2);                       // the receipt, no longer default, goes
        confirm();
        // Deleting the old receipt type drops the count to five.
        assertEquals(5, count("reptype"));
    }

    // ---------------------------------------------------------------- locations

    @Test
    public void locationsListUpdateCopyDelete() throws Exception {
        // Tile 6 opens the locations screen.
        LocManActivity loc = tile(openGrid(240, false), 6, LocManActivity.class);
        RadioGroup rg = loc.findViewById(R.id.activity_locmanager_rg);
        // The state radio button swaps the states fragment into the frame.
        rg.check(R.id.activity_locmanager_rb_state);
        idle();
        Fragment f = loc.getFragmentManager().findFragmentById(R.id.activity_locmanager_frame);
        assertTrue(f instanceof LocManagerStatesFragment);
        ListView lv = f.getView().findViewById(R.id.frag_locmanager_states_lv);
        // One state is seeded, so the list shows one row.
        assertEquals(1, lv.getAdapter().getCount());

        // The test reads the started intent itself rather than through next, so it can check the
        // extra before building the screen.
        option(lv, 0, 0);
        Intent i = shadowOf(loc).getNextStartedActivity();
        // For the states list the "CSC_LOCMANAGER" extra carries 1.
        assertEquals(1, i.getIntExtra("CSC_LOCMANAGER", -1));
        LocManUpdateActivity up = Robolectric.buildActivity(LocManUpdateActivity.class, i).setup().get();
        type(up, R.id.dialog_locmanager_update_et_nombre, "LEON");
        click(up, R.id.dialog_locmanger_update_btn_register);
        // The edit renames state id 1 to "LEON".
        assertEquals("LEON", row("SELECT name FROM state WHERE _id = 1")[0]);

        option(lv, 0, 1);                       // copy
        assertEquals(2, count("state"));
        // The list refreshes after the copy without any back call.
        assertEquals(2, lv.getAdapter().getCount());
        option(lv, 0, 2);                       // delete
        confirm();
        // The delete drops the count to one and refreshes the list.
        assertEquals(1, count("state"));
        assertEquals(1, lv.getAdapter().getCount());

        rg.check(R.id.activity_locmanager_rb_countries);
        idle();
        // The countries fragment replaces the states one in the same frame, so the test looks it
        // up again.
        ListView countries = loc.getFragmentManager().findFragmentById(R.id.activity_locmanager_frame)
                .getView().findViewById(R.id.frag_locmanager_countries_lv);
        assertEquals(1, countries.getAdapter().getCount());
        option(countries, 0, 2);
        confirm();
        // Deleting the single seeded country leaves none.
        assertEquals(0, count("country"));
    }

    // ---------------------------------------------------------------- users

    @Test
    public void usersAddEditKeepsPasswordDisableDeleteAndDemoLimit() throws Exception {
        // Tile 8 opens the user manager.
        UserManActivity man = tile(openGrid(240, false), 8, UserManActivity.class);
        ListView lv = man.findViewById(R.id.activity_umanager_lv);
        click(man, R.id.activity_umanager_ibtn_adduser);
        UserAddActivity add = next(man, UserAddActivity.class);
        type(add, R.id.frag_admin_et_fullname, "Carl Seller");
        type(add, R.id.frag_admin_et_alias, "Carl");
        type(add, R.id.frag_admin_et_email, "carl@shop.example");
        type(add, R.id.frag_admin_et_password, "pw1");
        // The repeated password differs from the first.
        type(add, R.id.frag_admin_et_repassword, "pw2");
        click(add, R.id.dialog_adduser_btn_register);             // passwords differ: nothing stored
        // The mismatch stores nothing, so the seeded admin is the only user.
        assertEquals(1, count("user"));
        type(add, R.id.frag_admin_et_repassword, "pw1");
        ((android.widget.Spinner) add.findViewById(R.id.frag_admin_sp_typeuser)).setSelection(2);
        // With matching passwords and spinner position 2, the register goes through.
        click(add, R.id.dialog_adduser_btn_register);
        back(man, add);
        // After back, the list shows two users.
        assertEquals(2, lv.getAdapter().getCount());
        // The new row is fetched by e-mail, since its id is not known in advance.
        String[] carl = row("SELECT _id, usrfname, usrpassw, usrpriv FROM user WHERE usremail = 'carl@shop.example'");
        // The full name is stored upper-cased, while the alias checked below keeps its case.
        assertEquals("CARL SELLER", carl[1]);
        // The password is stored as md5Hex of "pw1".
        assertEquals(MoneyFormat.md5Hex("pw1"), carl[2]);
        // Spinner position 2 is stored as privilege "238".
        assertEquals("238", carl[3]);

        click(man, R.id.activity_umanager_ibtn_adduser);          // demo: 2 is the most
        // With two users the add button starts nothing.
        assertNull(shadowOf(man).getNextStartedActivity());

        // Row 1 is the new user; option 0 opens its update screen.
        option(lv, 1, 0);
        UserUpdateActivity up = next(man, UserUpdateActivity.class);
        type(up, R.id.frag_admin_et_alias, "Carlos");
        // Only the alias is changed; no password is typed.
        click(up, R.id.dialog_adduser_btn_register);
        String[] after = row("SELECT usrshname, usrpassw FROM user WHERE _id = ?", carl[0]);
        assertEquals("Carlos", after[0]);
        // The stored password hash is unchanged after an edit that typed no password.
        assertEquals(MoneyFormat.md5Hex("pw1"), after[1]);

        option(lv, 1, 1);                                          // disable
        // Disabling leaves the user's password column empty.
        assertEquals("", row("SELECT usrpassw FROM user WHERE _id = ?", carl[0])[0]);
        option(lv, 1, 2);                                          // delete
        confirm();
        // The delete leaves only the admin, both in the table and in the list.
        assertEquals(1, count("user"));
        assertEquals(1, lv.getAdapter().getCount());
    }
}
