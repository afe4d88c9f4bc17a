package es.valrarex.posplus;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Handler;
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

import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.dialogs.simple.CashEgressDialog;
import es.valrarex.posplus.vista.dialogs.simple.CashIncomingDialog;
import es.valrarex.posplus.vista.dialogs.simple.CashStartDialog;
import es.valrarex.posplus.vista.dialogs.simple.DialCashClose;
import es.valrarex.posplus.vista.dialogs.simple.DialReportManCWD;

import static org.junit.Assert.*;

/** Shared setup for CashBoxTest and HistoryTest: default data and the load, as the app makes them. */
public abstract class CashBoxBaseTest {

    Application app;
    Activity host;
    final int[] done = new int[1];

    /** Handler that counts the 274 (load ended) messages the data jobs send. */
    Handler handler() {
        return TestSupport.countLoads(done);
    }

    void waitFor(int n) throws Exception {
        TestSupport.waitUntil("job did not end", () -> done[0] >= n, 200, 25);
    }

    static void settle() throws Exception {
        TestSupport.settle(8, 40);
    }

    /** Default data as the setup wizard makes it, then the load MainActivity starts. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the helper is a static singleton: drop the one left by an earlier test (its files dir is gone)
        TestSupport.freshDatabase();
        TestSupport.clearFileProviderCache();
        TestSupport.grantStorage();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.startAppCore(host, handler(), n -> done[0] >= n, "job did not end", 200);
        settle();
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
        return MainActivity.posApp.getDataManager().getReportDao().insertRow(r.toArray());
    }

    /** A PDF viewer and the printer app on the device. */
    void installApps() {
        TestSupport.addPdfViewer();
        TestSupport.installPrinterApp();
    }

    /** The next activity the app started (waits for the background job that starts it). */
    android.content.Intent started() throws Exception {
        return TestSupport.nextStarted("nothing started", 200, 8, 40);
    }
}
