/*
 * Worker task that asks Google Play services for access to the device's Google accounts on behalf
 * of EmailManager, and logs the answer.
 */
package es.valrarex.posplus.vista.dialogs;

import android.os.Looper;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.IOException;

class GoogleAccountAccessTask implements Runnable {


    final EmailManager owner;
    GoogleAccountAccessTask(EmailManager own){this.owner = own;}

    @Override
    public void run() {
        Looper.prepare();
        Boolean value;
        // Auth and IO failures are only printed, and in that case no answer is logged.
        try {
            Log.d("POS", "Entra en peticion ");
            value = GoogleAuthUtil.requestGoogleAccountsAccess(owner);
            Log.d("POS", "googleAccountAccessGranted: " + value.booleanValue());
        }catch (GoogleAuthException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // loop() then keeps the thread handling messages posted to its looper until that looper is
        // quit.
        Looper.loop();
    }
}
