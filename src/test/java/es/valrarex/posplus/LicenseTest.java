/*
 * Tests licence handling on a fresh install: the app runs in demo mode with its limits, and the
 * licence screens take replies, key entry, QR scan, unlink and purchase attempts without leaving
 * demo mode. setUp starts the app core on a fresh database and waits for its load; tearDown closes
 * it. Service replies are faked by building messages and handing them straight to the handler of
 * the screen under test, so each test controls which answer arrives and when. assertDemo is the
 * shared end state: demo flag set, no certificate, no key stored and the app still ready.
 */
package es.valrarex.posplus;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.dialogs.PayMethodsManActivity;
import es.valrarex.posplus.vista.dialogs.simple.LicBuyActivity;
import es.valrarex.posplus.model.PaymentMethod;
import es.valrarex.posplus.utils.BarcodeActivity;
import es.valrarex.posplus.vista.setup.LicenseFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Licence check, demo mode and the licence screen, as the app runs them (no licence can be had). */
@RunWith(RobolectricTestRunner.class)
public class LicenseTest {

    Application app;
    SharedPreferences prefs;
    /**
     * Counts messages whose what is 274 that reach the setUp handler; startAppCore waits on it
     * through the n -> loaded == n check.
     */
    int loaded;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
        app = RuntimeEnvironment.getApplication();
        TestSupport.grantStorage();
        prefs = app.getSharedPreferences("POS_PREFS", 0);
        // A device has an id; the key requests send it.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5f3a9c0d12e4b678");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message m) { if (m.what == 274) loaded++; }
        };
        TestSupport.startAppCore(host, h, n -> loaded == n, "timed out", 400);
    }

    @After
    public void tearDown() {
        // MainActivity.posApp is static and outlives the test, so the core started in setUp is
        // closed here.
        MainActivity.posApp.close();
    }

    static void waitUntil(BooleanSupplier c) throws Exception {
        TestSupport.waitUntil("timed out", c, 400, 25);
    }

    static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void set(Object o, String name, Object v) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, v);
    }

    /** A reply of the licence service, given to the screen's own reply handler. */
    static void reply(LicBuyActivity a, int what, String status, String response) throws Exception {
        // Reads the screen's private messageHandler by reflection, so a reply can be injected
        // without any network.
        reply((Handler) get(a, "messageHandler"), what, status, response);
    }

    void assertDemo() {
        assertTrue(prefs.getBoolean("K_MODEMO", false));
        assertNull(prefs.getString("K_CERT", null));
        assertNull(prefs.getString("K_KEY", null));
        // Demo mode still counts as ready, so the app stays usable with no licence.
        assertTrue(MainActivity.posApp.isReady(app));
    }

    @Test
    public void freshInstallRunsInDemoModeWithItsLimits() throws Exception {
        assertDemo();
        // Demo mode allows four payment methods: with a fourth one the add screen is refused.
        PaymentMethod fourth = new PaymentMethod("-1", "Voucher", "", "0");
        // The new id from the insert is set on the method before it is added to the in-memory
        // table, keeping both in step.
        fourth.setId(String.valueOf(MainActivity.posApp.getDataManager().getPaymentMethodDao().insert(fourth.toArray())));
        // Also added to the loaded table, since the screen checks the count there and not in the
        // database.
        MainActivity.posApp.getDataManager().getPaymentMethodTable().addItem(fourth);
        PayMethodsManActivity pm = Robolectric.buildActivity(PayMethodsManActivity.class).setup().get();
        pm.findViewById(R.id.activity_pmethods_ibtn_addpmethod).performClick();
        assertEquals(app.getString(R.string.message_premium_required), ShadowToast.getTextOfLatestToast());
        // The refusal stops the add screen from starting at all.
        assertNull(shadowOf(pm).getNextStartedActivity());
    }

    @Test
    public void purchaseEndsUnpaidWithTheButtonsBack() throws Exception {
        LicBuyActivity a = Robolectric.buildActivity(LicBuyActivity.class).setup().get();
        // The billing helper is set up with the key the licence service hands out (28673).
        reply(a, 28673, "200", "M0I1I2B3");
        // The reply alone creates the billing helper.
        assertNotNull(get(a, "licenseBilling"));
        // The owned-items query answers from another thread; the sleep lets it post its result
        // before the looper is idled.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();   // the owned-items query: nothing owned

        ((TextView) a.findViewById(R.id.activity_buy_lic_tv_email)).setText("buyer@example.com");
        a.findViewById(R.id.activity_buy_lic_btn_1m).performClick();
        // The button stays disabled while a purchase waits for its payload reply.
        assertFalse(a.findViewById(R.id.activity_buy_lic_btn_1m).isEnabled());
        // The payload reply (28674) starts the purchase flow; the store completes no purchase.
        reply(a, 28674, "200", "buyer@example.com");
        assertTrue(a.findViewById(R.id.activity_buy_lic_btn_1m).isEnabled());
        assertTrue(a.findViewById(R.id.frag_lic_btn_valid).isEnabled());
        // No purchase screen is started and demo mode holds.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertDemo();
    }

    @Test
    public void malformedKeyIsRefusedBeforeAnyRequest() throws Exception {
        LicBuyActivity a = Robolectric.buildActivity(LicBuyActivity.class).setup().get();
        // Waits for the screen's own key request to answer, so that toast is not mixed up with the
        // one checked below.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();   // the screen's own key request (28673) has its answer
        ((EditText) a.findViewById(R.id.frag_lic_et_validation)).setText("ABCDEFG-HIJKLMN-OPQRST");
        a.findViewById(R.id.frag_lic_btn_valid).performClick();
        assertEquals(app.getString(R.string.message_not_validlickey), ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.frag_lic_btn_valid).isEnabled());
        assertTrue(a.showErrors);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Still one toast after waiting: the format check failed locally and no request was sent
        // that could show another.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void keyTheServiceRefusesLeavesDemoMode() throws Exception {
        LicBuyActivity a = Robolectric.buildActivity(LicBuyActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.frag_lic_et_validation)).setText("abcdefg-hijklmn-opqrstu");
        a.findViewById(R.id.frag_lic_btn_valid).performClick();
        assertFalse(a.findViewById(R.id.frag_lic_btn_valid).isEnabled());
        // Waits for the request to end either way, by the button coming back or by a toast.
        waitUntil(() -> a.findViewById(R.id.frag_lic_btn_valid).isEnabled() || ShadowToast.shownToastCount() > 0);
        String shown = ShadowToast.getTextOfLatestToast();
        // Any of the three failure messages passes, since how the request fails is not fixed here.
        assertTrue(shown, app.getString(R.string.license_unable_communicate).equals(shown)
                || app.getString(R.string.license_novalid).equals(shown)
                || app.getString(R.string.license_error).equals(shown));
        assertDemo();

        // A refusal code from the service (103: incorrect licence) shows its message and stores nothing.
        reply(a, 28677, "200", "103");
        assertEquals(app.getString(R.string.license_error), ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.frag_lic_btn_valid).isEnabled());
        assertDemo();
    }

    static void reply(Handler h, int what, String status, String response) {
        Message m = h.obtainMessage(what);
        // arg1 is set to 1 on every injected reply; MSG_STATUS and MSG_RESPON carry the status and
        // the response text.
        m.arg1 = 1;
        m.getData().putString("MSG_STATUS", status);
        m.getData().putString("MSG_RESPON", response);
        // dispatchMessage runs handleMessage at once on the calling thread, so its effects can be
        // asserted right after this call.
        h.dispatchMessage(m);
    }

    @Test
    public void qrScanWebsiteAndUnlinkOnTheLicenceScreen() throws Exception {
        // With a camera reported, the reader button starts the scanner instead of refusing.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        LicBuyActivity a = Robolectric.buildActivity(LicBuyActivity.class).setup().get();
        a.findViewById(R.id.frag_lic_ibtn_qrreader).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(BarcodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        BarcodeActivity scanner = Robolectric.buildActivity(BarcodeActivity.class).create().get();
        scanner.handleResult(new Result("ABCDEFG-HIJKLMN-OPQRSTU", null, null, BarcodeFormat.QR_CODE));
        // Robolectric does not pass results between activities, so the scanner's result code and
        // intent are fed back to the screen by hand.
        a.onActivityResult(scan.requestCode, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("ABCDEFG-HIJKLMN-OPQRSTU", ((EditText) a.findViewById(R.id.frag_lic_et_validation)).getText().toString());

        a.findViewById(R.id.frag_lic_btn_website).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.shop.example/services/en/android_pos_plus_buy_license", web.getDataString());

        // A device linked before (its key stored): "unlink" asks the service, which refuses; nothing changes.
        prefs.edit().putString("K_KEY", "ABCDEFGHIJKLMNOPQRSTU").commit();
        LicBuyActivity linked = Robolectric.buildActivity(LicBuyActivity.class).setup().get();
        linked.findViewById(R.id.frag_lic_btn_unlinklic).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        // The unlink request cannot reach the service, so the stored key is kept.
        assertEquals(app.getString(R.string.license_unable_communicate), ShadowToast.getTextOfLatestToast());
        assertEquals("ABCDEFGHIJKLMNOPQRSTU", prefs.getString("K_KEY", null));
        // The service's unlink answer (status 5) drops the key and the purchase panel comes back.
        MainActivity.mainHandler = new Handler(Looper.getMainLooper());
        reply(linked, 28678, "5", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.contains("K_KEY"));
        assertEquals(View.VISIBLE, linked.findViewById(R.id.frag_lic_ll_main).getVisibility());
        assertDemo();
    }

    @Test
    public void setupPageYearButtonsEndUnpaid() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LicenseFragment f = new LicenseFragment();
        // commitNow attaches the fragment at once, so its view and handler exist on the next line.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        Handler h = (Handler) get(f, "handler");
        reply(h, 28673, "200", "M0I1I2B3");
        assertNotNull(get(f, "licenseManager"));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();   // the owned-items query: nothing owned
        // The four year buttons share one flow: each click is followed by a payload reply that
        // starts a purchase the store never completes.
        for (int id : new int[]{R.id.activity_buy_lic_btn_1y, R.id.activity_buy_lic_btn_3y,
                R.id.activity_buy_lic_btn_5y, R.id.activity_buy_lic_btn_10y}) {
            f.getView().findViewById(id).performClick();
            reply(h, 28674, "200", "buyer@example.com");   // the payload reply starts the purchase flow
        }
        assertNull(shadowOf(host).getNextStartedActivity());
        // With nothing bought, the bought panel stays hidden.
        assertEquals(View.GONE, f.getView().findViewById(R.id.frag_lic_ll_bought).getVisibility());
        assertDemo();
    }
}
