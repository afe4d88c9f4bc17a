/*
 * Splash-screen message handler that turns incoming message codes into LogoActivity.splashState.
 */
package es.valrarex.posplus.vista;

import android.os.Handler;
import android.os.Message;

class LogoHandler extends Handler {

    final LogoActivity activity;

    LogoHandler(LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {

        // 0 means no change. Codes 5000 and 10011 are copied straight into splashState, while
        // 10013 counts in activity.tick and only sets the state on its second arrival: the first
        // 10013 makes tick 1 and changes nothing, the second makes tick 2 and sets it, and a third
        // makes tick 3 and is ignored.
        int nextState = 0;
        switch (msg.what) {
            case 5000:
                nextState = 5000;
                break;
            case 10011:
                nextState = 10011;
                break;
            case 10013:
                activity.tick++;
                if (activity.tick==2) {
                    nextState = 10013;
                }
                break;
        }

        if (nextState != 0) {
            activity.splashState = nextState;
        }
    }
}
