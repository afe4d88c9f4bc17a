/*
 * Shows a login form with user and password fields, a keep-session box, a password visibility
 * toggle and a recovery link, and reacts to message codes handled by LoginHandler. On start, it
 * asks CompanyInfo.startLastOrderLoad to report through that handler and, when keep-session was
 * saved, restores the credentials from POS_PREFS, showing a placeholder instead of the real
 * password. saveCredentials writes the form to preferences and then calls User.startLogin with the
 * resolved password; a successful result opens MainActivity with the user id and closes this
 * screen.
 */
package es.valrarex.posplus.vista;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.CompanyInfo;
import es.valrarex.posplus.model.User;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.utils.StoragePaths;

import java.io.File;

public class LoginUserActivity extends Activity {
    Context context;
    Handler handler;

    private ProgressDialog progressDialog = null;
    /**
     * Holds the stored email and password; while the field still shows the placeholder, this
     * password is the one saved and used for login.
     */
    private User credentials;
    private CompanyInfo sessionConnector;
    private SharedPreferences prefs;
    /**
     * Cleared in onCreate and by message 274.
     */
    boolean loginInProgress;

    /**
     * User and Password Input
     */
    private Button loginButton;
    EditText userField, passField;
    private CheckBox keepSessionBox;
    private ToggleButton passVisibleToggle;
    private ImageView logoView;
    private TextView recoveryLink;

    /**
     * Handles background thread processing
     */
    public class LoginHandler extends Handler {
        // processes update messages
        @Override
        public void dispatchMessage(Message msg) {
            // The handler is created in onCreate, so these view updates run on the main thread.
            switch (msg.what) {
                // 273 opens a spinner and keeps it in progressDialog so that 274 can dismiss it.
                case 273:
                    // start progress spinner
                    progressDialog = DialogFactory.createProgressSpinner(context, getString(R.string.message_loging_check));
                    break;

                case 276:
                    // error and userid
                    int error = msg.getData().getInt("ERROR", 1);
                    // ERROR defaults to 1, so a message without that key counts as a failed login.
                    if (error == 0) {
                        // disable button so no more clicks are possible
                        loginButton.setEnabled(false);
                        // create user object from login data
                        User user = new User(msg.getData().getStringArray("DATA"));
                        CommonUtils.showToast(context, R.string.message_user_login_succesfull);
                        Intent startMain = new Intent(LoginUserActivity.this, MainActivity.class);
                        startMain.putExtra("USERID", user.getId());
                        context.startActivity(startMain);
                        // Finishing removes the login screen, so going back from MainActivity does
                        // not return here.
                        finish();
                    } else {
                        CommonUtils.showToast(context, R.string.message_user_login_error);
                        // re-enable login button
                        loginButton.setEnabled(true);
                    }
                    break;

                case 277:
                    String logoName = msg.getData().getString("DATA");
                    // The literal none means no logo; otherwise, for example, logo.png is looked
                    // up as the image directory plus /logo.png and shown only if that file exists.
                    if (!logoName.equals("none")) {
                        File imgFile = new File(StoragePaths.getImgDir(context) + "/" + logoName);
                        if (imgFile.exists()) {
                            Glide.with(context)
                                    .load(imgFile)
                                    .fitCenter()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(logoView);
                        }
                    }
                    break;
                case 291:
                    // 291 applies the same ERROR rule: 0 shows an alert with the TEXTPASS text,
                    // and anything else shows a short toast.
                    error = msg.getData().getInt("ERROR", 1);
                    if (error == 0) {
                        String rText = msg.getData().getString("TEXTPASS", "");
                        DialogFactory.createAlertDialog(context, "Cambio de contraseña",
                                "Su nueva contraseña es;\n" + rText + "\n\n** CAMBIE SU CONTRASEÑA DESPUES DE ACCEDER **").show();
                    } else {
                        // no password change
                        CommonUtils.showToastMessage(context, "NO HUBO CAMBIOS");
                    }
                    break;

                case 274:
                    // end process
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Cleared even when no spinner was open, so a later 273 starts fresh; the
                    // in-progress flag ends here too.
                    progressDialog = null;
                    loginInProgress = false;
                    break;
            }
        }
    }

    InputFilter userFilter = new NoWhitespaceFilter(this);
    InputFilter passFilter = new NoWhitespaceFilter2(this);

    /**
     * Saves the keep-session flag, user and password, then starts the login. If the field still
     * holds the [USER_PASS] placeholder, the password already in credentials is used for both
     * storage and login; otherwise the typed text is stored and replaces it.
     */
    final void saveCredentials() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("KEYLOGKEEP", keepSessionBox.isChecked());
        editor.putString("KEYLOGUSR", userField.getText().toString());
        if (passField.getText().toString().equals("[USER_PASS]")) {
            editor.putString("KEYLOGPSW", credentials.getPassword());
        } else {
            editor.putString("KEYLOGPSW", passField.getText().toString());
            credentials.setPassword(passField.getText().toString());
        }
        if (!keepSessionBox.isChecked()) {
            editor.remove("KEYLOGPSW");
        }
        // commit writes synchronously, so the preferences are on disk before the login starts.
        editor.commit();
        // start the login check
        User.startLogin(context, handler, userField.getText().toString(),
                passField.getText().toString().equals("[USER_PASS]") ? credentials.getPassword() : passField.getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inflate current layout and store references to views
        setContentView(R.layout.activity_login);

        // setup global objects and variables
        prefs = getSharedPreferences("POS_PREFS", MODE_PRIVATE);
        credentials = new User();
        sessionConnector = new CompanyInfo();
        loginInProgress = false;
        context = this;
        handler = new LoginHandler();

        // The handler is created just before because this call receives it.
        CompanyInfo.startLastOrderLoad(this.context, this.handler);

        // initialize ui components
        this.loginButton = findViewById(R.id.login_btn_login);
        this.userField = findViewById(R.id.login_et_user_cred);
        this.passField = findViewById(R.id.login_et_pass_cred);
        this.keepSessionBox = findViewById(R.id.login_chk_keepsession);
        this.passVisibleToggle = findViewById(R.id.login_tb_pass_visible);
        this.logoView = findViewById(R.id.login_iv_logo);
        this.recoveryLink = findViewById(R.id.login_tv_passrecovery);
        // Forces the recovery link visible whatever the layout sets.
        this.recoveryLink.setVisibility(View.VISIBLE);
        this.recoveryLink.setOnClickListener(new LoginClickListener(this));

        this.loginButton.setEnabled(true);

        // listeners
        this.loginButton.setOnClickListener(new LoginOnceClickListener(this));
        this.passVisibleToggle.setOnCheckedChangeListener(new PasswordVisibilityListener(this));

        // With keep-session saved, the email is filled in and the password field shows the
        // [USER_PASS] placeholder, which saveCredentials recognises and swaps for the stored
        // password.
        boolean keepLog = prefs.getBoolean("KEYLOGKEEP", false);
        if (keepLog) {
            credentials.setEmail(prefs.getString("KEYLOGUSR", ""));
            credentials.setPassword(prefs.getString("KEYLOGPSW", ""));
            this.userField.setText(credentials.getEmail());
            this.passField.setText("[USER_PASS]");
        }
        // The box mirrors the saved flag, which is false when it was never set.
        this.keepSessionBox.setChecked(keepLog);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
