/*
 * Drives one scripted run through a chain of real activities, each built by Robolectric from the
 * intent the screen before it started. Screens change only through next(), which polls the
 * application shadow's queue of started intents, and through waitFor(), which alternates running
 * the main looper with real sleeps because the app does work on other threads. The field shot
 * numbers the screenshots in call order across the run, so the file names sort in the order the
 * screens were visited. Each screen must be reached and waited for before its views are typed into
 * or clicked.
 */
package es.valrarex.posplus;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import es.valrarex.posplus.vista.LogoActivity;
import es.valrarex.posplus.vista.fragments.PosMainFragment;
import es.valrarex.posplus.vista.setup.AdminSetupFragment;
import es.valrarex.posplus.vista.setup.AdminUserFragment;
import es.valrarex.posplus.vista.setup.BusinessInfoFragment;
import es.valrarex.posplus.vista.setup.CurrencyFragment;
import es.valrarex.posplus.vista.setup.LicenseFragment;
import es.valrarex.posplus.vista.setup.ModeSelectFragment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the manifest's launcher activity with its Application class in
 * Robolectric and does the user's part of a fresh install: grants the permissions the splash asks for,
 * agrees to the EULA, goes through the setup wizard ("new": admin user, business name, defaults, demo
 * licence), logs in and waits for the main screen. Saves a screenshot of each screen as target/start-NN-name.png.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * This is the object whose shadow takes the permission grants and records every activity the
     * app starts, which next() reads.
     */
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Pre-incremented in screenshot, so the first file gets 01.
     */
    int shot;

    @Test
    public void start() throws Exception {
        // Granting before the splash is built keeps it from requesting these permissions, so it
        // goes straight on to the next screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity splash = Robolectric.buildActivity(LogoActivity.class).setup().get();
        screenshot(splash, "splash");

        Activity eula = next();
        screenshot(eula, "eula");
        click(eula, R.id.dialog_eula_btn_agree);

        Activity setup = next();
        // The setup activity shows its pages as fragments in setup_container. Each step waits for
        // the expected fragment class, because a page change can land after background work
        // finishes.
        waitFor("setup mode page", () -> page(setup) instanceof ModeSelectFragment);
        screenshot(setup, "setup-mode");
        click(setup, R.id.setup_view_newmode);
        waitFor("admin page", () -> page(setup) instanceof AdminUserFragment);
        type(setup, R.id.frag_admin_et_fullname, "Ann Admin");
        type(setup, R.id.frag_admin_et_alias, "Ann");
        type(setup, R.id.frag_admin_et_email, "ann@shop.example");
        type(setup, R.id.frag_admin_et_password, "abc123");
        type(setup, R.id.frag_admin_et_repassword, "abc123");
        screenshot(setup, "setup-admin");
        click(setup, R.id.frag_admin_btn_next);
        waitFor("business page", () -> page(setup) instanceof BusinessInfoFragment);
        // The VAT type label fills in later. Typing the business name or pressing next before it
        // has text would race with that fill.
        waitFor("VAT types", () -> !((android.widget.TextView) setup.findViewById(R.id.frag_busi_tv_vattype))
                .getText().toString().isEmpty());
        type(setup, R.id.frag_busi_et_name, "My Shop");
        screenshot(setup, "setup-business");
        // The business, currency, licence and finish pages all use the admin page's next button
        // id, so the same id advances each step.
        click(setup, R.id.frag_admin_btn_next);
        waitFor("currency page", () -> page(setup) instanceof CurrencyFragment);
        screenshot(setup, "setup-currency");
        click(setup, R.id.frag_admin_btn_next);
        waitFor("licence page", () -> page(setup) instanceof LicenseFragment);
        screenshot(setup, "setup-licence");
        click(setup, R.id.frag_admin_btn_next);
        waitFor("last page", () -> page(setup) instanceof AdminSetupFragment);
        screenshot(setup, "setup-finish");
        click(setup, R.id.frag_admin_btn_next);

        Activity login = next();
        type(login, R.id.login_et_user_cred, "ann@shop.example");
        type(login, R.id.login_et_pass_cred, "abc123");
        screenshot(login, "login");
        click(login, R.id.login_btn_login);

        Activity main = next();
        // PosMainFragment in content_frame is the sign that the main screen's data load has ended.
        waitFor("main screen data", () -> main.getFragmentManager().findFragmentById(R.id.content_frame)
                instanceof PosMainFragment);
        screenshot(main, "main");
    }

    /** Waits (real time: the splash and the setup work on their own threads) for the next screen and starts it. */
    Activity next() throws Exception {
        // The one-element array lets the lambda keep the intent it finds; each poll also consumes
        // that intent from the queue.
        Intent[] next = {null};
        waitFor("the next screen", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The class comes from the intent's component name, and the same intent is passed in, so
        // its extras reach the new activity.
        return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
                .asSubclass(Activity.class), next[0]).setup().get();
    }

    /**
     * Returns null while no fragment is attached, and the instanceof checks treat that as "not
     * yet".
     */
    static android.app.Fragment page(Activity setup) {
        return setup.getFragmentManager().findFragmentById(R.id.setup_container);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the main-thread work the click posted, so its effects are visible when click
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
        // At most 600 checks with 50 ms between them, about 30 s. The looper runs before each
        // check so that posted results count.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    void screenshot(Activity activity, String name) throws Exception {
        // The counter is padded to two digits. For example, the third shot, named "setup-mode", is
        // written to target/start-03-setup-mode.png.
        String path = String.format("target/start-%02d-%s.png", ++shot, name);
        View root = activity.getWindow().getDecorView();
        int w = 720, h = 1280;
        // Measuring and laying out the decor view at exactly 720 by 1280 fixes its size to the
        // bitmap's, whatever size it had before.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(path);
        // The path is relative, so target is created under the working directory if it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + activity.getClass().getSimpleName() + " (" + name + "): " + path);
    }
}
