/*
 * Shows the licence text as styled HTML with agree and cancel buttons. Agreeing stores acceptance
 * in the POS_PREFS preferences and opens SetupActivity, while cancelling only closes this screen.
 */
package es.valrarex.posplus.vista;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import es.valrarex.posplus.R;

public class EulaActivity  extends Activity implements View.OnClickListener {

    Button agreeButton;
    Button cancelButton;
    TextView eulaText;

    @Override
    public void onClick(View v) {
        // One listener serves both buttons, so the clicked view is matched by identity against the
        // stored references.
        if (v == agreeButton) {
            // save acceptance to shared preferences
            SharedPreferences.Editor editor = getSharedPreferences("POS_PREFS", MODE_PRIVATE).edit();
            editor.putBoolean("KEY_EULA", true);
            // With KEY_EULA true and KEY_FIRSTTIME false, the splash in LogoActivity routes to
            // SetupActivity on later launches instead of back here.
            editor.putBoolean("KEY_FIRSTTIME", false);
            // commit writes synchronously, so the flags are on disk before the next screen starts.
            editor.commit();
            // continue with the setup
            startActivity(new Intent(this, SetupActivity.class));

        } else if (v == cancelButton) {
            // close this screen
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, as the window feature cannot be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_eula);

        this.agreeButton = findViewById(R.id.dialog_eula_btn_agree);
        this.cancelButton = findViewById(R.id.dialog_eula_btn_cancel);
        this.eulaText = findViewById(R.id.dialog_eula_tv);

        // Turns the HTML markup of the string resource into styled text for the TextView.
        Spanned eText = Html.fromHtml(getString(R.string.eula_agreemet));

        this.eulaText.setText(eText);

        this.agreeButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);

    }
}
