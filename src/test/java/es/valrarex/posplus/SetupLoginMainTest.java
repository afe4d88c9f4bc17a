/*
 * Drives the app's first-run wizard (new and import), login screen, main screen and file picker
 * under Robolectric, then checks what each one leaves in shared preferences, the database and the
 * started intents. Before each test, reset rebuilds the database and wizard state and grants
 * storage and camera permissions. Work done off the main thread is awaited with waitFor, which
 * polls a condition. Dialog and popup clicks are flushed by idling the main looper. Tests that
 * need an existing admin call seed, while the setup tests let SetupActivity write its own default
 * data.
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
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import es.valrarex.posplus.data.DataManager;
import es.valrarex.posplus.model.User;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.vista.FileSearchActivity;
import es.valrarex.posplus.vista.LoginUserActivity;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.SetupActivity;
import es.valrarex.posplus.vista.fragments.CustomerListFragment;
import es.valrarex.posplus.vista.fragments.PosMainFragment;
import es.valrarex.posplus.vista.setup.AdminSetupFragment;
import es.valrarex.posplus.vista.setup.AdminUserFragment;
import es.valrarex.posplus.vista.setup.BusinessInfoFragment;
import es.valrarex.posplus.vista.setup.CurrencyFragment;
import es.valrarex.posplus.vista.setup.LicenseFragment;
import es.valrarex.posplus.vista.setup.ModeSelectFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static es.valrarex.posplus.TestSupport.click;
import static es.valrarex.posplus.TestSupport.row;
import static es.valrarex.posplus.TestSupport.type;
import static org.robolectric.Shadows.shadowOf;

/** Setup wizard ("new" and "import"), login, main screen and file picker, as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class SetupLoginMainTest {

    /**
     * The Robolectric application, used for the "POS_PREFS" preferences, string resources and the
     * latest popup window.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() throws Exception {
        // static state of the app that outlives one test in the same class loader
        TestSupport.freshDatabase();
        // The wizard's page state is reset as well, so startSetup can expect ModeSelectFragment as
        // the first page.
        TestSupport.resetSetupPages();
        TestSupport.grantStorageAndCamera();
    }

    /**
     * Shares one poll count and interval across every wait in this class; the label names the
     * unmet condition when the wait times out.
     */
    static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
        TestSupport.waitFor(what, cond, 600, 50);   // up to 30 s: the export alone pauses 0.5 s per table
    }

    /**
     * Returns the fragment now in the container, or null; instanceof on null is false, so a wait
     * on a page keeps polling until that page is attached.
     */
    static Fragment page(Activity a, int container) {
        return a.getFragmentManager().findFragmentById(container);
    }

    /**
     * Creates, starts and resumes SetupActivity, which writes its default data in the background,
     * so the first page appears only after that work is done.
     */
    SetupActivity startSetup() throws InterruptedException {
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        waitFor("the default data and the first page",
                () -> page(setup, R.id.setup_container) instanceof ModeSelectFragment);
        return setup;
    }

    /** Default data (as the setup writes it) plus the admin user 1 with the given role. */
    void seed(String email, String password, int role) throws InterruptedException {
        // Writes the default rows with the same poll limits, then overwrites user 1 with the given
        // email, an md5 hex of the password and the role as a string, matching how the tests later
        // read usrpassw.
        DataManager dm = TestSupport.defaultData(600, 50);
        dm.getUserDao().updateUser(new User("1", "Ann Admin", "Ann", email,
                MoneyFormat.md5Hex(password), String.valueOf(role), "").toArray());
    }

    /** Picks a file that is not an image in the file picker the view opens; the page keeps no image. */
    void pickNotAnImage(SetupActivity setup, int view) {
        // The click opens a picker for result; the result is fed back by hand with result code 0
        // and a FILES array naming a text file, so no real picker runs.
        click(setup, view);
        shadowOf(setup).receiveResult(shadowOf(setup).getNextStartedActivityForResult().intent, 0,
                new Intent().putExtra("FILES", new String[]{"/sdcard/notes.txt"}));
    }

    @Test
    public void newSetupWritesUserCompanyAndSettingsThenOpensLogin() throws Exception {
        SetupActivity setup = startSetup();
        // The new-setup choice on the first page leads to the admin user page.
        click(setup, R.id.setup_view_newmode);
        waitFor("admin page", () -> page(setup, R.id.setup_container) instanceof AdminUserFragment);

        type(setup, R.id.frag_admin_et_fullname, "Ann Admin");
        type(setup, R.id.frag_admin_et_alias, "Ann");
        type(setup, R.id.frag_admin_et_email, "ann@shop.example");
        type(setup, R.id.frag_admin_et_password, "abc123");
        type(setup, R.id.frag_admin_et_repassword, "abc123");
        // A non-image pick must store nothing; the last assertion of this test checks that imgfile
        // stays empty.
        pickNotAnImage(setup, R.id.frag_admin_rl_image);
        click(setup, R.id.frag_admin_btn_next);
        waitFor("business page", () -> page(setup, R.id.setup_container) instanceof BusinessInfoFragment);
        // the VAT-id types load before the form is filled
        waitFor("VAT types", () -> !((android.widget.TextView) setup.findViewById(R.id.frag_busi_tv_vattype))
                .getText().toString().isEmpty());

        // a VAT-id type added from the popup's first row is the one the business is saved with
        setup.findViewById(R.id.frag_busi_tv_vattype).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        // The first popup row opens a dialog whose view is an EditText; the type name typed there
        // is saved with the positive button.
        AlertDialog vatType = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(vatType).getView()).setText("EORI");
        vatType.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog posted to the main looper, so the new type is in place before
        // the form is filled.
        shadowOf(Looper.getMainLooper()).idle();
        type(setup, R.id.frag_busi_et_name, "My Shop");
        type(setup, R.id.frag_busi_et_vatin, "B12345678");
        type(setup, R.id.frag_busi_et_tradereg, "Reg 7");
        type(setup, R.id.frag_busi_et_address, "Main St 1");
        type(setup, R.id.frag_busi_et_pcode, "08001");
        type(setup, R.id.frag_busi_et_city, "Town");
        type(setup, R.id.frag_busi_et_state, "Region");
        type(setup, R.id.frag_busi_et_country, "Land");
        type(setup, R.id.frag_busi_et_phone, "555 100");
        type(setup, R.id.frag_busi_et_email, "shop@shop.example");
        type(setup, R.id.frag_busi_et_website, "www.shop.example");
        pickNotAnImage(setup, R.id.frag_busi_rl_image);
        // Next keeps the id frag_admin_btn_next on every wizard page, so the same click drives the
        // whole wizard.
        click(setup, R.id.frag_admin_btn_next);
        waitFor("currency page", () -> page(setup, R.id.setup_container) instanceof CurrencyFragment);

        ((RadioGroup) setup.findViewById(R.id.ads_rgroup_paperwidth)).check(R.id.ads_rbtn_80);
        type(setup, R.id.ads_et_footer, "Thanks!");
        click(setup, R.id.frag_admin_btn_next);
        waitFor("licence page", () -> page(setup, R.id.setup_container) instanceof LicenseFragment);

        // back to the currency page: the 80 mm choice must still be checked
        click(setup, R.id.frag_admin_btn_prev);
        waitFor("currency page again", () -> page(setup, R.id.setup_container) instanceof CurrencyFragment);
        assertEquals(R.id.ads_rbtn_80,
                ((RadioGroup) setup.findViewById(R.id.ads_rgroup_paperwidth)).getCheckedRadioButtonId());
        click(setup, R.id.frag_admin_btn_next);
        waitFor("licence page", () -> page(setup, R.id.setup_container) instanceof LicenseFragment);
        click(setup, R.id.frag_admin_btn_next);
        waitFor("last page", () -> page(setup, R.id.setup_container) instanceof AdminSetupFragment);
        // No wait follows this last Next: the assertions below expect the preferences and the
        // login intent to be in place as soon as the click returns.
        click(setup, R.id.frag_admin_btn_next);

        // KEY_FIRSTTIME true marks a finished setup; the clear-setup test expects it to turn false
        // and the import test waits for it to become true.
        SharedPreferences p = app.getSharedPreferences("POS_PREFS", 0);
        assertTrue(p.getBoolean("KEY_FIRSTTIME", false));
        assertEquals("ann@shop.example", p.getString("KEYEMAIL", ""));
        assertEquals(1, p.getInt("KEYSETTROWI", -1));
        assertEquals("Thanks!", p.getString("KEYSETTFOOTER", ""));
        // Only the presence of the currency and separator keys is checked, not their values.
        assertTrue(p.contains("KEYSETTCURSYMPOS") && p.contains("KEYSETTSEPDEC") && p.contains("KEYSETTSEPTHO"));
        assertEquals(LoginUserActivity.class.getName(),
                shadowOf(setup).getNextStartedActivity().getComponent().getClassName());

        // The full name is stored upper-cased ("Ann Admin" becomes "ANN ADMIN") while the alias
        // keeps its case; a wizard-made admin gets privilege "240".
        assertArrayEquals(new String[]{"ANN ADMIN", "Ann", "ann@shop.example", MoneyFormat.md5Hex("abc123"), "240"},
                row("SELECT usrfname, usrshname, usremail, usrpassw, usrpriv FROM user WHERE _id=1"));
        // the columns EnterpriseEditActivity and the receipts read
        assertArrayEquals(new String[]{"MY SHOP", "B12345678", "Main St 1", "Town", "Region", "Land", "08001",
                        "555 100", "shop@shop.example", "www.shop.example", "Reg 7", "-1"},
                row("SELECT entname, entvatin, entaddress, entcity, entstate, entcountry, entpcode, entphone,"
                        + " entemail, entweb, enttradereg, entidfile FROM entprise WHERE _id=1"));
        // The business row links to the typevat row created from the dialog, so both ids must
        // match.
        assertEquals(row("SELECT _id FROM typevat WHERE name='EORI'")[0], row("SELECT entidvatin FROM entprise WHERE _id=1")[0]);
        // No image rows exist, which fits entidfile being "-1" above.
        assertEquals(0, TestSupport.count("imgfile"));
    }

    @Test
    public void clearSetupStartsANewWizardFromItsFirstPage() throws Exception {
        // The second run proves that, after setup is cleared, startSetup again finds the first
        // page instead of a later one.
        for (int run = 0; run < 2; run++) {
            SetupActivity setup = startSetup();
            click(setup, R.id.setup_view_newmode);
            waitFor("admin page", () -> page(setup, R.id.setup_container) instanceof AdminUserFragment);
            type(setup, R.id.frag_admin_et_email, "ann@shop.example");
            type(setup, R.id.frag_admin_et_password, "abc123");
            type(setup, R.id.frag_admin_et_repassword, "abc123");
            // Walks the remaining pages, clicking Next and waiting for the expected page class
            // each time.
            for (Class<?> next : new Class<?>[]{BusinessInfoFragment.class, CurrencyFragment.class,
                    LicenseFragment.class, AdminSetupFragment.class}) {
                // When the next page is the currency page, the current one is the business page:
                // its VAT types must load and a name must be filled in before Next moves on.
                if (next == CurrencyFragment.class) {
                    waitFor("VAT types", () -> !((android.widget.TextView) setup.findViewById(R.id.frag_busi_tv_vattype))
                            .getText().toString().isEmpty());
                    type(setup, R.id.frag_busi_et_name, "My Shop");
                }
                click(setup, R.id.frag_admin_btn_next);
                waitFor(next.getSimpleName(), () -> next.isInstance(page(setup, R.id.setup_container)));
            }
            click(setup, R.id.frag_admin_btn_next);
            assertEquals(LoginUserActivity.class.getName(),
                    shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
            // The second run ends at the login intent; only the first run clears setup.
            if (run == 1) break;
            // Settings, clear setup, Yes: the app starts over into the wizard
            MainActivity main = startMain();
            ((ListView) main.findViewById(R.id.activity_first_lv)).performItemClick(null, 8, 8);
            waitFor("settings", () -> page(main, R.id.content_frame) instanceof es.valrarex.posplus.vista.fragments.SettingsFragment);
            ((GridView) main.findViewById(R.id.frag_settigns_gv_options)).performItemClick(null, 9, 0);
            // The confirmation dialog is shown through the looper, so the looper is idled before
            // the latest alert dialog is taken.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The default is true, so a missing key would fail just like a key still set to true.
            assertEquals(false, app.getSharedPreferences("POS_PREFS", 0).getBoolean("KEY_FIRSTTIME", true));
        }
    }

    @Test
    public void passwordsThatDifferStopTheAdminPage() throws Exception {
        SetupActivity setup = startSetup();
        click(setup, R.id.setup_view_newmode);
        waitFor("admin page", () -> page(setup, R.id.setup_container) instanceof AdminUserFragment);
        type(setup, R.id.frag_admin_et_email, "ann@shop.example");
        type(setup, R.id.frag_admin_et_password, "abc123");
        type(setup, R.id.frag_admin_et_repassword, "abc124");
        click(setup, R.id.frag_admin_btn_next);
        // The pause plus idle gives any posted or background step a chance to run, so staying on
        // AdminUserFragment is a real refusal and not a page change that has not happened yet.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(setup, R.id.setup_container) instanceof AdminUserFragment);
        assertEquals(app.getString(R.string.message_fields_error), ShadowToast.getTextOfLatestToast());
        // Default data leaves user 1's email empty, so an empty value shows that nothing was
        // saved.
        assertEquals("", row("SELECT usremail FROM user WHERE _id=1")[0]);
    }

    @Test
    public void importSetupRestoresTheBackupAndOpensLogin() throws Exception {
        // a backup in the app's own format, made by the app's export
        seed("ann@shop.example", "abc123", 240);
        File zip = new File(Environment.getExternalStorageDirectory(), "backup_test.zip");
        final int[] done = {0};
        // The handler runs on the main looper and counts the export's messages with what 10013.
        new DataManager(app).exportBackup(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 10013) done[0]++;   // the second one comes once the zip is written
            }
        }, app, zip.getAbsolutePath());
        // Both the message count and the file must be seen, since the count alone could arrive
        // before the zip is on disk.
        waitFor("export", () -> done[0] == 2 && zip.exists());

        SetupActivity setup = startSetup();   // writes the default data again: user 1 is empty now
        assertEquals("", row("SELECT usremail FROM user WHERE _id=1")[0]);
        click(setup, R.id.setup_view_importmode);
        // Import mode asks FileSearchActivity for a file, but that activity is not run here.
        Intent pick = shadowOf(setup).getNextStartedActivityForResult().intent;
        assertEquals(FileSearchActivity.class.getName(), pick.getComponent().getClassName());

        // The chosen zip goes straight to the current page fragment through onActivityResult, with
        // request code 0x20E and result code 0.
        page(setup, R.id.setup_container).onActivityResult(0x20E, 0,
                new Intent().putExtra("FILES", new String[]{zip.getAbsolutePath()}));
        // The flag is set only at the end of the import, so it serves as the signal that the
        // restore and the move to login are done.
        waitFor("import and login", () -> app.getSharedPreferences("POS_PREFS", 0).getBoolean("KEY_FIRSTTIME", false));
        assertEquals(LoginUserActivity.class.getName(),
                shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        // User 1 was emptied by startSetup, so the email comes back only from the backup.
        assertEquals("ann@shop.example", row("SELECT usremail FROM user WHERE _id=1")[0]);
    }

    /**
     * Builds and resumes a login screen and types the credentials without pressing login.
     */
    LoginUserActivity login(String email, String password) {
        LoginUserActivity a = Robolectric.buildActivity(LoginUserActivity.class).setup().get();
        type(a, R.id.login_et_user_cred, email);
        type(a, R.id.login_et_pass_cred, password);
        return a;
    }

    @Test
    public void loginChecksThePasswordAndKeepsTheSession() throws Exception {
        seed("ann@shop.example", "abc123", 240);

        LoginUserActivity wrong = login("ann@shop.example", "abc999");
        click(wrong, R.id.login_btn_login);
        // The wrong password gives the login-error toast and starts no activity.
        waitFor("refusal", () -> app.getString(R.string.message_user_login_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(wrong).getNextStartedActivity());

        LoginUserActivity empty = login("", "");
        click(empty, R.id.login_btn_login);
        // Empty fields give a second toast, counted but not matched to a text.
        waitFor("refusal", () -> ShadowToast.shownToastCount() >= 2);
        assertNull(shadowOf(empty).getNextStartedActivity());

        LoginUserActivity right = login("ann@shop.example", "abc123");
        ((android.widget.CheckBox) right.findViewById(R.id.login_chk_keepsession)).setChecked(true);
        click(right, R.id.login_btn_login);
        // A successful login finishes the login activity, which is the signal to wait on.
        waitFor("entry", () -> right.isFinishing());
        Intent main = shadowOf(right).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The user id travels to MainActivity as the "USERID" string extra.
        assertEquals("1", main.getStringExtra("USERID"));

        // "keep session": the next login screen comes filled in and lets the user in
        LoginUserActivity again = Robolectric.buildActivity(LoginUserActivity.class).setup().get();
        assertEquals("ann@shop.example", ((EditText) again.findViewById(R.id.login_et_user_cred)).getText().toString());
        // The password field is left untouched here, so the kept session alone must let the login
        // through.
        click(again, R.id.login_btn_login);
        waitFor("entry", () -> again.isFinishing());
    }

    MainActivity startMain() throws InterruptedException {
        // Uses the same 600 tries at 50 ms as the other waits.
        return TestSupport.startMain(600, 50);
    }

    @Test
    public void mainScreenLoadsAndOpensDrawerEntries() throws Exception {
        seed("ann@shop.example", "abc123", 240);
        MainActivity main = startMain();
        // The drawer header shows the alias, a newline and the email of the seeded user.
        assertEquals("Ann\nann@shop.example",
                ((android.widget.TextView) main.findViewById(R.id.activity_first_tv)).getText().toString());
        ListView drawer = main.findViewById(R.id.activity_first_lv);
        assertEquals(9, drawer.getAdapter().getCount());
        // Position 2 opens the customer list for a role 240 user.
        drawer.performItemClick(null, 2, 2);
        waitFor("customers", () -> page(main, R.id.content_frame) instanceof CustomerListFragment);

        main.onBackPressed();
        // Back does not finish at once: it shows an exit dialog whose positive button reads the
        // close-session text.
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.msg_close_session), exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // the dialog hands the click on through its handler
        assertTrue(main.isFinishing());
    }

    @Test
    public void userBelowTheRoleIsRefusedDrawerEntries() throws Exception {
        // Role 238 is below what the customer entry allows, while 240 passes in the test above.
        seed("bob@shop.example", "abc123", 238);
        MainActivity main = startMain();
        ((ListView) main.findViewById(R.id.activity_first_lv)).performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.message_role_manager_or_higher), ShadowToast.getTextOfLatestToast());
        // The refused entry leaves the default PosMainFragment in place.
        assertTrue(page(main, R.id.content_frame) instanceof PosMainFragment);
    }

    @Test
    public void clockSetBackSinceLastSessionIsReported() throws Exception {
        seed("ann@shop.example", "abc123", 240);
        // LASTSESSION is set 86400000 ms (one day) after now, so the current clock looks earlier
        // than the last session.
        app.getSharedPreferences("POS_PREFS", 0).edit()
                .putLong("LASTSESSION", System.currentTimeMillis() + 86400000L).commit();
        startMain();
        boolean warned = false;
        // Every shown dialog is searched, since others may be shown after the warning; the
        // instanceof check runs before the cast.
        for (android.app.Dialog d : ShadowAlertDialog.getShownDialogs()) {
            warned |= d instanceof AlertDialog && app.getString(R.string.dialog_tiempo_modificado)
                    .equals(shadowOf((AlertDialog) d).getMessage().toString());
        }
        assertTrue(warned);
    }

    @Test
    public void filePickerWalksIntoAFolderAndReturnsTheSelectedFile() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "backups");
        dir.mkdirs();
        File zip = new File(dir, "data.zip");
        zip.createNewFile();
        // A non-matching file sits beside the zip; clicking it below shows that files outside
        // SEARCHFOR "zip" are still listed.
        new File(dir, "notes.txt").createNewFile();

        FileSearchActivity picker = Robolectric.buildActivity(FileSearchActivity.class,
                new Intent(app, FileSearchActivity.class).putExtra("MULTIPLE", false)
                        .putExtra("SEARCHFOR", "zip")).setup().get();
        GridView grid = picker.findViewById(R.id.afs_grid);
        // the grid and Done are in the main content; the closed side panel holds the storage roots
        androidx.drawerlayout.widget.DrawerLayout drawer = picker.findViewById(R.id.fs_drawer_layout);
        // Child 0 of the DrawerLayout is the main content and child 1 is the side panel.
        assertEquals(grid.getParent(), drawer.getChildAt(0));
        assertEquals(picker.findViewById(R.id.afs_btn_done).getParent(), drawer.getChildAt(0));
        assertEquals(picker.findViewById(R.id.fs_lv_options).getParent(), drawer.getChildAt(1));
        clickEntry(grid, "backups");
        // After entering "backups" the breadcrumb holds two entries.
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) picker.findViewById(R.id.afs_rv_breadcrum))
                .getAdapter().getItemCount());
        clickEntry(grid, "notes.txt");
        // With MULTIPLE false, a second pick replaces the first, so the count stays "1".
        clickEntry(grid, "data.zip");   // single selection: replaces notes.txt
        assertEquals("1", ((android.widget.TextView) picker.findViewById(R.id.fs_tv_count)).getText().toString());
        click(picker, R.id.afs_btn_done);
        assertTrue(picker.isFinishing());
        // Done finishes the picker with the chosen path in the FILES string array.
        assertArrayEquals(new String[]{zip.getPath()},
                shadowOf(picker).getResultIntent().getStringArrayExtra("FILES"));
    }

    /**
     * Finds the entry by FileEntry name, builds its view through the adapter and clicks that view,
     * so the item view's own click listener runs rather than the grid's item-click path.
     */
    static void clickEntry(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((es.valrarex.posplus.model.FileEntry) grid.getAdapter().getItem(i)).getName())) {
                grid.getAdapter().getView(i, null, grid).performClick();
                // Idles so the click's posted effects are done before the caller checks anything.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A missing name fails the test at once instead of silently clicking nothing.
        throw new AssertionError(name + " not shown");
    }

    @Test
    public void passwordRecoveryNeedsTheCodeAndSetsANewPassword() throws Exception {
        seed("ann@shop.example", "abc123", 240);
        LoginUserActivity a = login("ann@shop.example", "");
        click(a, R.id.login_tv_passrecovery);
        // With the password field empty, recovery shows the label_hint_enter_user toast and goes
        // no further.
        assertEquals(app.getString(R.string.label_hint_enter_user), ShadowToast.getTextOfLatestToast());
        // The recovery code is typed into the password field itself.
        type(a, R.id.login_et_pass_cred, "9102");
        click(a, R.id.login_tv_passrecovery);
        // ProgressDialog is a subclass of AlertDialog, so a progress dialog shown during the work
        // is excluded from the wait.
        waitFor("new password", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The new password is the second line of the dialog message; the stored hash must be its
        // md5 hex.
        String pass = shown.split("\n")[1];
        assertEquals(MoneyFormat.md5Hex(pass), row("SELECT usrpassw FROM user WHERE _id=1")[0]);
    }
}
