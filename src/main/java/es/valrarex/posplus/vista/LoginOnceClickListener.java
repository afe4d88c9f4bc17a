/*
 * Button handler that saves the login credentials only while activity.loginInProgress is false,
 * setting the flag first so repeated taps do nothing until the flag is reset.
 */
package es.valrarex.posplus.vista;

import android.view.View;

class LoginOnceClickListener implements View.OnClickListener {

    final LoginUserActivity activity;

    LoginOnceClickListener(LoginUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.loginInProgress) {
            activity.loginInProgress = true;
            activity.saveCredentials();
        }
    }
}
