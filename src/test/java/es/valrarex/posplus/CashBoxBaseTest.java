package es.valrarex.posplus;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import es.valrarex.posplus.core.AppCore;
import es.valrarex.posplus.data.DatabaseHelper;
import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.dialogs.simple.CashEgressDialog;
import es.valrarex.posplus.vista.dialogs.simple.CashIncomingDialog;
import es.valrarex.posplus.vista.dialogs.simple.CashStartDialog;
import es.valrarex.posplus.vista.dialogs.simple.DialCashClose;
import es.valrarex.posplus.vista.dialogs.simple.DialReportManCWD;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Shared setup for CashBoxTest and HistoryTest: default data and the load, as the app makes them. */
public abstract class CashBoxBaseTest {

    Application app;
    Activity host;
    final int[] done = new int[1];

    /** Handler that counts the 274 (load ended) messages the data jobs send. */
    Handler handler() {
        return new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message m) { if (m.what == 274) done[0]++; }
        };
    }

    void waitFor(int n) throws Exception {
        for (int i = 0; i < 200 && done[0] < n; i++) { Thread.sleep(25); shadowOf(Looper.getMainLooper()).idle(); }
        assertTrue("job did not end", done[0] >= n);
    }

    static void settle() throws Exception {
        for (int i = 0; i < 8; i++) { Thread.sleep(40); shadowOf(Looper.getMainLooper()).idle(); }
    }

    /** Default data as the setup wizard makes it, then the load MainActivity starts. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the helper is a static singleton: drop the one left by an earlier test (its files dir is gone)
        java.lang.reflect.Field f = DatabaseHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        if (f.get(null) != null) ((DatabaseHelper) f.get(null)).close();
        f.set(null, null);
        // FileProvider keeps the roots of the first test's storage dir: drop them
        java.lang.reflect.Field fp = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        fp.setAccessible(true);
        ((java.util.Map<?, ?>) fp.get(null)).clear();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        MainActivity.posApp = new AppCore(host);
        MainActivity.posApp.getDataManager().initDefaultData(handler(), host);
        waitFor(1);
        MainActivity.posApp.getStore().setCurrentId(1);
        MainActivity.posApp.startLoading(handler());
        waitFor(2);
        settle();
    }

    /** The app's own open database (shared: never close it). */
    SQLiteDatabase db() {
        return DatabaseHelper.getInstance(app).getReadableDatabase();
    }

    String one(String sql) {
        SQLiteDatabase d = db();
        Cursor c = d.rawQuery(sql, null);
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return v;
    }

    void openBox(String amount) throws Exception {
        new CashStartDialog(host, handler()).show();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_cash_start_et_amount)).setText(amount);
        d.findViewById(R.id.dialog_cash_start_btn_save).performClick();
        settle();
    }

    void cash(Dialog dialog, String amount) throws Exception {
        dialog.show();
        ((EditText) dialog.findViewById(R.id.dce_et_amounte)).setText(amount);
        dialog.findViewById(R.id.dce_btn_registra).performClick();
        settle();
    }

    /** A sale dated one minute after the box opened. */
    long sale(int type, String number, String total) throws Exception {
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 60000));
        Report2 r = new Report2(new String[]{"-1", String.valueOf(type), "1", "1", number, date, total, "0.00", total, "", total, "0.00", "1", ""});
        return MainActivity.posApp.getDataManager().getCurrencyDao().insertRow(r.toArray());
    }

    /** A PDF viewer and the printer app on the device. */
    void installApps() {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.example.pdfviewer";
        info.activityInfo.name = "Viewer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new android.content.Intent(android.content.Intent.ACTION_VIEW).setType("application/pdf"), info);
        android.content.pm.PackageInfo printer = new android.content.pm.PackageInfo();
        printer.packageName = "es.valrarex.printerplus";
        printer.applicationInfo = new android.content.pm.ApplicationInfo();
        printer.applicationInfo.packageName = printer.packageName;
        shadowOf(app.getPackageManager()).installPackage(printer);
    }

    /** The next activity the app started (waits for the background job that starts it). */
    android.content.Intent started() throws Exception {
        android.content.Intent i = null;
        for (int k = 0; k < 200 && i == null; k++) { settle(); i = shadowOf(app).getNextStartedActivity(); }
        assertNotNull("nothing started", i);
        return i;
    }
}
