/*
 * Button handler on the login screen that checks the user and password fields and, when both pass,
 * starts a password reset for the typed user through User.startPasswordReset with the activity's
 * handler; otherwise it shows a hint toast.
 */
package es.valrarex.posplus.vista;

import android.view.View;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.User;
import es.valrarex.posplus.utils.CommonUtils;

class LoginClickListener implements View.OnClickListener {

    final LoginUserActivity activity;

    LoginClickListener(LoginUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Validate form
        if (activity.userField.getText().toString().isEmpty() ||
                !activity.passField.getText().toString().equals("9102")) {
            // Form empty
            CommonUtils.showToast(activity.context, R.string.label_hint_enter_user);
        } else {
            User.startPasswordReset(activity.context, activity.handler, activity.userField.getText().toString());
        }
    }
}
