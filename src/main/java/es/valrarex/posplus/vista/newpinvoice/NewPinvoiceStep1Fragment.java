/*
 * Shows a page with a next and a back button whose clicks are forwarded as empty messages to
 * PInvActivity.handler: 30578 for next and 30577 for back, the same codes the other invoice step
 * fragments send. The fragment keeps no form data of its own. onCreateView inflates
 * fragment_newpinvoice_step_1 and routes both buttons to onClick.
 */
package es.valrarex.posplus.vista.newpinvoice;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import es.valrarex.posplus.R;
import es.valrarex.posplus.vista.PInvActivity;

public class NewPinvoiceStep1Fragment extends Fragment implements View.OnClickListener {
    private Button backButton;
    private Context context;
    private ProgressDialog dialog;
    private Handler handler;
    private Button nextButton;
    private View rootView;

    /**
     * Has no cases, so every message it receives is ignored.
     */
    public class EmptyMessageHandler extends Handler {
        @Override // android.os.Handler
        public void dispatchMessage(Message message) {
            switch (message.what) {
            }
        }
    }

    @Override // android.app.Fragment
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Handler handler;
        int i;
        // Only the two buttons send a message; a click from any other view returns before
        // sendEmptyMessage is reached.
        if (view == this.nextButton) {
            handler = PInvActivity.handler;
            i = 30578;
        } else {
            if (view != this.backButton) {
                return;
            }
            handler = PInvActivity.handler;
            i = 30577;
        }
        handler.sendEmptyMessage(i);
    }

    @Override // android.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // A fresh EmptyMessageHandler and fresh button references are created every time the view
        // is built.
        this.rootView = null;
        this.handler = new NewPinvoiceStep1Fragment.EmptyMessageHandler();
        this.dialog = null;
        this.context = getActivity();
        View view = this.rootView;
        if (view != null) {
            viewGroup.removeView(view);
        }
        View inflate = layoutInflater.inflate(R.layout.fragment_newpinvoice_step_1, viewGroup, false);
        this.rootView = inflate;
        this.nextButton = (Button) inflate.findViewById(R.id.fnpi_btn_next);
        this.backButton = (Button) this.rootView.findViewById(R.id.fnpi_btn_back);
        this.nextButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        return this.rootView;
    }

}
