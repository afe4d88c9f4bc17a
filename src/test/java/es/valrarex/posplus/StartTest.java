/*
 * Checks which screen the splash opens and what agreeing to the EULA records, reading and seeding
 * the same POS_PREFS file the app uses. splashNext() grants permissions, builds the splash and
 * waits in real time for the intent it starts, since the splash decides off the main thread. Tests
 * that seed KEY_EULA and KEY_FIRSTTIME commit them before calling it. Database, permission and
 * waiting helpers come from TestSupport.
 */
package es.valrarex.posplus;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import es.valrarex.posplus.vista.EulaActivity;
import es.valrarex.posplus.vista.LoginUserActivity;
import es.valrarex.posplus.vista.LogoActivity;
import es.valrarex.posplus.vista.SetupActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start path: splash, EULA, and the choice of the next screen from the prefs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The order matters: the refusal test compares this array element by element with the splash's
     * request and uses the same positions for its results.
     */
    static final String[] PERMS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    Application app = RuntimeEnvironment.getApplication();

    SharedPreferences prefs() {
        // Same file name as the app with mode 0, so the tests see and set the app's own stored
        // flags.
        return app.getSharedPreferences("POS_PREFS", 0);
    }

    /** Runs the splash as the app does and waits (real time) for the screen it starts. */
    Intent splashNext() throws InterruptedException {
        TestSupport.grantStorageAndCamera();
        Robolectric.buildActivity(LogoActivity.class).setup();
        // 60 rounds of one 100 ms settle, about 6 s, before the assertion fails.
        return TestSupport.nextStarted("the splash started no screen", 60, 1, 100);
    }

    @Test
    public void firstRunGoesFromSplashToEula() throws Exception {
        // With empty prefs, as on a first run, the splash picks the EULA.
        assertEquals(EulaActivity.class.getName(), splashNext().getComponent().getClassName());
    }

    @Test
    public void splashLeftAndResumedStillOpensTheNextScreen() throws Exception {
        TestSupport.grantStorageAndCamera();
        // Takes the splash through pause, state save, stop and restart before resuming it, to
        // check that the switch it started still fires after the screen was left.
        Robolectric.buildActivity(LogoActivity.class).setup().pause().saveInstanceState(new android.os.Bundle())
                .stop().restart().resume();
        Intent next = TestSupport.nextStarted("the splash started no screen", 60, 1, 100);
        assertEquals(EulaActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void agreeStoresEulaAndOpensSetup() {
        EulaActivity eula = Robolectric.buildActivity(EulaActivity.class).setup().get();
        eula.findViewById(R.id.dialog_eula_btn_agree).performClick();
        // Agreeing must write KEY_EULA as true and KEY_FIRSTTIME as present and false. That is the
        // state the next test routes to setup.
        assertTrue(prefs().getBoolean("KEY_EULA", false));
        assertTrue(prefs().contains("KEY_FIRSTTIME"));
        assertFalse(prefs().getBoolean("KEY_FIRSTTIME", true));
        assertEquals(SetupActivity.class.getName(),
                shadowOf(eula).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setupPendingGoesToSetupAndBothSetGoToLogin() throws Exception {
        // commit writes at once, so the splash's thread reads these values. With the EULA agreed
        // but KEY_FIRSTTIME false, the splash goes to setup; with both true, it goes to login.
        prefs().edit().putBoolean("KEY_EULA", true).putBoolean("KEY_FIRSTTIME", false).commit();
        assertEquals(SetupActivity.class.getName(), splashNext().getComponent().getClassName());
        prefs().edit().putBoolean("KEY_FIRSTTIME", true).commit();
        assertEquals(LoginUserActivity.class.getName(), splashNext().getComponent().getClassName());
    }

    @Test
    public void loginScreenAsksForEmailThenAMaskedPassword() throws Exception {
        // The login screen needs a database with default data. freshDatabase drops the helper
        // singleton an earlier test left, and defaultData waits up to 200 rounds of 30 ms.
        TestSupport.freshDatabase();
        TestSupport.defaultData(200, 30);
        prefs().edit().putBoolean("KEY_EULA", true).putBoolean("KEY_FIRSTTIME", true).commit();
        // Reuses the splash's own intent, so the login screen gets whatever extras the splash put
        // in it.
        LoginUserActivity login = Robolectric.buildActivity(LoginUserActivity.class, splashNext()).setup().get();
        EditText email = login.findViewById(R.id.login_et_user_cred);
        EditText password = login.findViewById(R.id.login_et_pass_cred);
        ViewGroup form = (ViewGroup) password.getParent();
        // Both fields share one parent, so comparing their child indexes checks that email comes
        // before password.
        assertTrue(form.indexOfChild(email) < form.indexOfChild(password));
        assertEquals(app.getString(R.string.login_hint_email), email.getHint().toString());
        assertEquals(app.getString(R.string.login_hint_password), password.getHint().toString());
        assertEquals(app.getString(R.string.login_password_recovery),
                ((TextView) login.findViewById(R.id.login_tv_passrecovery)).getText().toString());

        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        ToggleButton visible = login.findViewById(R.id.login_tb_pass_visible);
        // Checking the toggle removes the password mask, and unchecking it puts the mask back.
        visible.setChecked(true);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        visible.setChecked(false);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void refusedPermissionEndsTheSplash() throws Exception {
        // No permissions are granted here, so the splash has to ask for them.
        LogoActivity splash = Robolectric.buildActivity(LogoActivity.class).setup().get();
        String[] asked = null;
        // The request can come after setup returns, so this polls up to 60 times, 100 ms apart,
        // running the looper each time.
        for (int i = 0; i < 60 && asked == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            if (shadowOf(splash).getLastRequestedPermission() != null) {
                asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
            }
        }
        assertArrayEquals(PERMS, asked);
        // the system's permission dialog is the one thing started so far; the user refuses in it
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        // Only the second entry, the write permission, is denied. That is enough for the splash to
        // finish itself.
        splash.onRequestPermissionsResult(32767, PERMS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(splash.isFinishing());
        // A short wait and an idle give any delayed start the chance to run, so the null shows
        // that nothing followed.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
