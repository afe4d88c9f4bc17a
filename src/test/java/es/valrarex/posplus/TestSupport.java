package es.valrarex.posplus;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;

import es.valrarex.posplus.core.AppCore;
import es.valrarex.posplus.data.DataManager;
import es.valrarex.posplus.data.DatabaseHelper;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.SetupActivity;
import es.valrarex.posplus.vista.fragments.PosMainFragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Setup pieces the test classes share: static state of the app, permissions, default data, waiting, rows. */
final class TestSupport {

    private TestSupport() {}

    // ------------------------------------------------------------ static state that outlives one test

    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The helper is a process-wide singleton: drop (and close) the one left by an earlier user, so the next opens it anew. */
    static void freshDatabase() throws Exception {
        Field f = DatabaseHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        if (f.get(null) != null) ((DatabaseHelper) f.get(null)).close();
        f.set(null, null);
    }

    /** FileProvider keeps the roots of the first test's storage dir: drop them. */
    static void clearFileProviderCache() throws Exception {
        Field fp = FileProvider.class.getDeclaredField("sCache");
        fp.setAccessible(true);
        ((Map<?, ?>) fp.get(null)).clear();
    }

    /** The setup wizard's pages are static: they outlive a test. */
    static void resetSetupPages() throws Exception {
        setStatic(SetupActivity.class, "pages", null);
    }

    // ------------------------------------------------------------ device

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void grantStorageAndCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** A PDF viewer on the device. */
    static void addPdfViewer() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.pdfviewer";
        info.activityInfo.name = "Viewer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).setType("application/pdf"), info);
    }

    /** The printer app on the device. */
    static void installPrinterApp() {
        PackageInfo printerApp = new PackageInfo();
        printerApp.packageName = "es.valrarex.printerplus";
        printerApp.applicationInfo = new ApplicationInfo();
        printerApp.applicationInfo.packageName = printerApp.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(printerApp);
    }

    // ------------------------------------------------------------ waiting (real time) and the main looper

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** `rounds` times: sleep `ms`, then run the main looper. */
    static void settle(int rounds, long ms) throws InterruptedException {
        for (int i = 0; i < rounds; i++) { Thread.sleep(ms); idle(); }
    }

    /** Runs the main looper until the condition holds, up to `tries` rounds of `ms`. */
    static void waitFor(String what, BooleanSupplier cond, int tries, long ms) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            idle();
            if (cond.getAsBoolean()) return;
            Thread.sleep(ms);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Sleeps `ms` and runs the main looper while the condition fails, up to `tries` rounds; then asserts it. */
    static void waitUntil(String message, BooleanSupplier cond, int tries, long ms) throws InterruptedException {
        for (int i = 0; i < tries && !cond.getAsBoolean(); i++) { Thread.sleep(ms); idle(); }
        assertTrue(message, cond.getAsBoolean());
    }

    /** The next activity the app started, waited for in `rounds` rounds of settle(settles, ms). */
    static Intent nextStarted(String message, int rounds, int settles, long ms) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent i = null;
        for (int k = 0; k < rounds && i == null; k++) { settle(settles, ms); i = shadowOf(app).getNextStartedActivity(); }
        assertNotNull(message, i);
        return i;
    }

    // ------------------------------------------------------------ the app's data and screens

    /** Handler that counts the 274 (load ended) messages the data jobs send. */
    static Handler countLoads(int[] loads) {
        return new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message m) { if (m.what == 274) loads[0]++; }
        };
    }

    /** Default data as the setup writes it, through a DataManager of its own. */
    static DataManager defaultData(int tries, long ms) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        final boolean[] done = {false};
        DataManager dm = new DataManager(app);
        dm.initDefaultData(new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message m) { if (m.what == 274) done[0] = true; }
        }, app);
        waitFor("default data", () -> done[0], tries, ms);
        return dm;
    }

    /**
     * AppCore on the host as MainActivity builds it, the default data as the setup wizard makes it, then the load
     * MainActivity starts; loaded.test(n) tells whether the handler has seen the n-th end of a job.
     */
    static void startAppCore(Activity host, Handler handler, IntPredicate loaded, String message, int tries)
            throws InterruptedException {
        MainActivity.posApp = new AppCore(host);
        MainActivity.posApp.getDataManager().initDefaultData(handler, host);
        waitUntil(message, () -> loaded.test(1), tries, 25);
        MainActivity.posApp.getStore().setCurrentId(1);
        MainActivity.posApp.startLoading(handler);
        waitUntil(message, () -> loaded.test(2), tries, 25);
    }

    /** The main screen as the login starts it (user 1), once the data load shows the main page. */
    static MainActivity startMain(int tries, long ms) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("USERID", "1")).setup().get();
        waitFor("data load", () -> main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof PosMainFragment,
                tries, ms);
        return main;
    }

    // ------------------------------------------------------------ views and rows

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** The app's own open database (shared: never close it). */
    static SQLiteDatabase db() {
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
    }

    static String[] row(String sql, String... args) {
        Cursor c = db().rawQuery(sql, args);
        try {
            if (!c.moveToFirst()) return null;
            String[] r = new String[c.getColumnCount()];
            for (int i = 0; i < r.length; i++) r[i] = c.getString(i);
            return r;
        } finally {
            c.close();
        }
    }

    static String one(String sql) {
        Cursor c = db().rawQuery(sql, null);
        try { return c.moveToFirst() ? c.getString(0) : null; } finally { c.close(); }
    }

    static int count(String table) {
        return Integer.parseInt(row("SELECT COUNT(*) FROM " + table)[0]);
    }
}
