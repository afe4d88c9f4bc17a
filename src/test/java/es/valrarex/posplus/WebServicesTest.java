/*
 * Runs the app's network features against MakerWebServices, which setUp creates on port 443 with a
 * new temporary downloads folder and tearDown closes after every test. services.trust() is called
 * before any request is made. Demo tests first build an archive with the app's own default data,
 * item import and backup export, then copy the zip into that downloads folder and drive the setup
 * wizard's demo page to fetch it. Closing the server partway through a test sends later requests
 * down the branch where nothing answers. The local waitFor allows long real-time waits because the
 * background jobs run on their own threads.
 */
package es.valrarex.posplus;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import es.valrarex.posplus.core.AppCore;
import es.valrarex.posplus.data.DataManager;
import es.valrarex.posplus.data.DatabaseHelper;
import es.valrarex.posplus.devices.MakerWebServices;
import es.valrarex.posplus.utils.StoragePaths;
import es.valrarex.posplus.utils.changelog.ChangelogNotifier;
import es.valrarex.posplus.vista.LoginUserActivity;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.SetupActivity;
import es.valrarex.posplus.vista.dialogs.NewVersionDialog;
import es.valrarex.posplus.vista.dialogs.simple.LicBuyActivity;
import es.valrarex.posplus.vista.setup.DemoSetupFragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The maker's web services (changelog, demo download, licence service) through the stand-in server
 * MakerWebServices; needs the JVM flag -Djdk.net.hosts.file=src/test/resources/es/valrarex/posplus/devices/maker-hosts.
 * The JDK's https client (which the app's HttpURLConnection is here) fails to start while Robolectric's Conscrypt
 * provider stands first, so these tests run with Conscrypt off.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WebServicesTest {

    Application app = RuntimeEnvironment.getApplication();
    File downloads;
    MakerWebServices services;

    @Before
    public void setUp() throws Exception {
        // Every test starts with no cached database helper, so the app opens its database anew
        // instead of reusing one from an earlier test.
        TestSupport.freshDatabase();
        TestSupport.grantStorageAndCamera();
        downloads = Files.createTempDirectory("downloads").toFile();
        // 443 is the default https port, so app URLs that name no port use this port.
        services = new MakerWebServices(443, downloads);
        services.trust();
    }

    @After
    public void tearDown() {
        // This also runs for tests that have already closed the server partway through.
        services.close();
    }

    static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
        TestSupport.waitFor(what, cond, 900, 50);   // up to 45 s: the export alone pauses 0.5 s per table
    }

    static void settle(int ms) throws InterruptedException {
        // Turns a duration into 50 ms rounds. For example, settle(1500) runs 30 rounds, and
        // anything under 50 runs none.
        TestSupport.settle(ms / 50, 50);
    }

    @Test
    public void newVersionDialogShowsTheEntriesOfTheRunningVersion() throws Exception {
        // A plain Activity hosts the notifier's dialog and the store intent it starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ChangelogNotifier(host).checkForUpdates();
        waitFor("the dialog", () -> ShadowDialog.getLatestDialog() instanceof NewVersionDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives anything posted after the dialog appears 100 ms to land before the text is read.
        settle(100);
        String text = ((TextView) dialog.findViewById(R.id.dnv_tv_content)).getText().toString();
        // The first check needs all the 1.0 entries; the second checks that text from other
        // entries is absent.
        assertTrue(text, text.contains("VERSION: 1.0") && text.contains("Receipts can be shared as PDF.")
                && text.contains("Demo data can be downloaded from the setup wizard."));
        assertFalse(text, text.contains("First test version") || text.contains("tiques"));
        // the button opens the store page of the app
        dialog.findViewById(R.id.dnv_btn_syncapp).performClick();
        Intent store = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().contains(app.getPackageName()));
    }

    @Test
    public void aVersionWithNoEntriesShowsNoDialog() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Changes the installed versionName so the running version has no entries. Then 1.5 s
        // passes and no dialog may appear.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
        new ChangelogNotifier(host).checkForUpdates();
        settle(1500);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Builds a backup with the app's own export: default data plus one item, as a demo archive. */
    void demoArchive(String name) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DataManager dm = new DataManager(app);
        // msgs[0] counts the 274 messages and msgs[1] counts messages whose what is 10013. One
        // handler serves all three jobs, so each wait checks a running total.
        final int[] msgs = new int[2];
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message m) {
                if (m.what == 274) msgs[0]++;
                if (m.what == 10013) msgs[1]++;
            }
        };
        dm.initDefaultData(h, host);
        waitFor("default data", () -> msgs[0] == 1);
        File csv = new File(StoragePaths.getBaseDir(host), "stock.csv");
        // One CSV line for a single item with barcode 8400000000017. items() counts that barcode
        // to tell whether an archive import happened.
        try (FileWriter w = new FileWriter(csv)) { w.write("1,1,1,8400000000017,1.5,2.95,1,10\n"); }
        dm.getItemDao().createFileImportThread(h, host, csv.getPath()).start();
        // The import's end is the second 274 message, after the default data's.
        waitFor("item import", () -> msgs[0] == 2);
        String zip = StoragePaths.getBaseDir(host) + "/backup.zip";
        dm.exportBackup(h, host, zip);
        // The export counts as done at the second 10013 message. The settle then lets its share
        // intent start.
        waitFor("export", () -> msgs[1] == 2);
        settle(300);
        assertEquals(Intent.ACTION_SEND, shadowOf(host).getNextStartedActivity().getAction());   // the export shares it
        // Stored under the given name in the server's downloads folder, replacing any copy left by
        // an earlier call.
        Files.copy(new File(zip).toPath(), new File(downloads, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        dm.close();
        TestSupport.freshDatabase();   // the setup opens the database anew, as on a fresh start
    }

    int items() {
        // Reads through the helper singleton, so it sees whichever database the setup opened: 0
        // before the demo import and 1 after it.
        Cursor c = DatabaseHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM item WHERE barcode = '8400000000017'", null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    SetupActivity demoPage() throws Exception {
        // Clears the static page list, so the wizard builds its pages for this activity instead of
        // reusing an earlier test's.
        TestSupport.resetSetupPages();
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        // Waits for the demo button to exist before clicking it.
        waitFor("first page", () -> setup.findViewById(R.id.setup_view_demomode) != null);
        setup.findViewById(R.id.setup_view_demomode).performClick();
        // Both the demo fragment and its English button must be present before a language is
        // picked.
        waitFor("demo page", () -> setup.getFragmentManager().findFragmentById(R.id.setup_container) instanceof DemoSetupFragment
                && setup.findViewById(R.id.setup_view_demo_en) != null);
        return setup;
    }

    @Test
    public void demoDownloadImportsTheArchiveAndOpensLoginWithTheDemoUser() throws Exception {
        demoArchive("demo_posplus_en.zip");
        SetupActivity setup = demoPage();
        assertEquals(0, items());   // the setup wrote the default data again
        // The English button's download matches the demo_posplus_en.zip name given to demoArchive.
        setup.findViewById(R.id.setup_view_demo_en).performClick();
        // peek leaves the intent in the queue, so the next line can take it.
        waitFor("login screen", () -> shadowOf(setup).peekNextStartedActivity() != null);
        Intent login = shadowOf(setup).getNextStartedActivity();
        assertEquals(LoginUserActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, items());
        SharedPreferences p = app.getSharedPreferences("POS_PREFS", 0);
        // After the import KEY_FIRSTTIME is true, the state in which the splash goes to login.
        assertTrue(p.getBoolean("KEY_FIRSTTIME", false));
        LoginUserActivity screen = Robolectric.buildActivity(LoginUserActivity.class, login).setup().get();
        // The login screen built from that intent arrives with the demo user's address already
        // filled in.
        assertEquals("demo.user@shop.example", ((EditText) screen.findViewById(R.id.login_et_user_cred)).getText().toString());
    }

    @Test
    public void aMissingArchiveOrNoServerEndsWithItsMessageAndNoImport() throws Exception {
        SetupActivity setup = demoPage();
        setup.findViewById(R.id.setup_view_demo_es).performClick();   // not on the server: HTTP 404
        waitFor("unavailable", () -> app.getString(R.string.downloading_from_server_content_unavailable)
                .equals(ShadowToast.getTextOfLatestToast()));
        // From here on nothing is listening, so the next download should end with the no-internet
        // message.
        services.close();
        setup.findViewById(R.id.setup_view_demo_esca).performClick(); // nothing answers
        waitFor("no internet", () -> app.getString(R.string.downloading_from_server_no_internet)
                .equals(ShadowToast.getTextOfLatestToast()));
        // After a further 500 ms, no screen has started and no KEYLOGUSR pref exists, so neither
        // failure imported anything.
        settle(500);
        assertNull(shadowOf(setup).getNextStartedActivity());
        assertFalse(app.getSharedPreferences("POS_PREFS", 0).contains("KEYLOGUSR"));
    }

    @Test
    public void anActivationRequestIsRefusedAndDemoModeStays() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The static posApp outlives this test, hence the close in finally.
        MainActivity.posApp = new AppCore(host);
        final int[] loaded = {0};
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message m) { if (m.what == 274) loaded[0]++; }
        };
        MainActivity.posApp.getDataManager().initDefaultData(h, host);
        // The default data must end (the first 274) before the store id is set and the load
        // starts. The load's end is the second 274.
        waitFor("default data", () -> loaded[0] == 1);
        MainActivity.posApp.getStore().setCurrentId(1);
        MainActivity.posApp.startLoading(h);
        waitFor("load", () -> loaded[0] == 2);
        // Gives the device a fixed ANDROID_ID before the licence screen is built.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5f3a9c0d12e4b678");
        SharedPreferences prefs = app.getSharedPreferences("POS_PREFS", 0);
        try {
            LicBuyActivity a = Robolectric.buildActivity(LicBuyActivity.class).setup().get();
            ((EditText) a.findViewById(R.id.frag_lic_et_validation)).setText("abcdefg-hijklmn-opqrstu");
            a.findViewById(R.id.frag_lic_btn_valid).performClick();
            waitFor("refusal", () -> app.getString(R.string.license_novalid).equals(ShadowToast.getTextOfLatestToast()));
            // A refused code keeps demo mode on, stores no certificate and leaves the core ready.
            assertTrue(prefs.getBoolean("K_MODEMO", false));
            assertNull(prefs.getString("K_CERT", null));
            assertTrue(MainActivity.posApp.isReady(app));

            services.close();   // no service at all: the "unable to communicate" branch
            a.findViewById(R.id.frag_lic_btn_valid).performClick();
            waitFor("no answer", () -> app.getString(R.string.license_unable_communicate).equals(ShadowToast.getTextOfLatestToast()));
            assertNull(prefs.getString("K_CERT", null));
            assertTrue(MainActivity.posApp.isReady(app));
        } finally {
            // Closing in finally releases the static core even when a wait times out.
            MainActivity.posApp.close();
        }
    }
}
