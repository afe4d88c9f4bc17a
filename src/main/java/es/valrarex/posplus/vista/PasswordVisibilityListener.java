/*
 * Checkbox listener that controls whether LoginUserActivity's password field shows its characters,
 * by swapping the field's transformation method.
 */
package es.valrarex.posplus.vista;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    final LoginUserActivity activity;

    PasswordVisibilityListener(LoginUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // HideReturnsTransformationMethod shows the text as typed, while
        // PasswordTransformationMethod masks each character; the field keeps its text in both
        // cases.
        if (isChecked) {
            // Show password if checked
            activity.passField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            // Hide password if not checked
            activity.passField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
