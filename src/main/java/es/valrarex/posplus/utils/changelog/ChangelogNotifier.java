/*
 * Starts a background changelog check for the running app and shows the text it sends back in a
 * NewVersionDialog. Starting the check goes through VersionCheck and ChangelogTask, and the result
 * comes back through the inner handler.
 */
package es.valrarex.posplus.utils.changelog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import es.valrarex.posplus.vista.dialogs.NewVersionDialog;

public class ChangelogNotifier {

    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that builds this notifier, and the dialog is shown on that thread.
     */
    public MessageHandler handler = new MessageHandler();
    private Context context;

    public ChangelogNotifier(Context c) {
        this.context = c;
    }

    public void checkForUpdates() {
        VersionCheck.check(context, handler);
    }

    public class MessageHandler extends Handler {

        @Override
        public void dispatchMessage(Message msg) {
            // Only message code 30577, which ChangelogTask sets, opens the dialog, and other
            // messages are ignored. Overriding dispatchMessage also means handleMessage and
            // message callbacks are never run.
            if (msg.what == 30577) {
                String dText = msg.getData().getString("DTEXT", "");
                NewVersionDialog nvd = new NewVersionDialog(context);
                nvd.setContent(dText);
                nvd.show();
            }
        }

    }

}
