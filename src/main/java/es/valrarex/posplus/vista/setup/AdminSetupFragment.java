/*
 * Shows the final setup page with a next button. Pressing it stores KEY_FIRSTTIME as true in the
 * POS_PREFS preferences, starts LoginUserActivity with three intent flags added, and finishes the
 * host activity. The root view is inflated only once per fragment instance and reused on later
 * onCreateView calls.
 */
package es.valrarex.posplus.vista.setup;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import es.valrarex.posplus.R;
import es.valrarex.posplus.vista.LoginUserActivity;

public class AdminSetupFragment extends Fragment implements View.OnClickListener {
    private Context context;
    private Handler handler;
    private Button nextButton;
    private SharedPreferences prefs;
    /**
     * Stays set after the first inflation, so later onCreateView calls return the same view
     * instead of inflating again.
     */
    private View rootView = null;

    @Override // android.app.Fragment
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view == this.nextButton) {
            // commit writes synchronously, so the flag is stored before the activity finishes.
            SharedPreferences.Editor edit = this.prefs.edit();
            edit.putBoolean("KEY_FIRSTTIME", true);
            edit.commit();
            Intent intent = new Intent(this.context, LoginUserActivity.class);
            // The three flags are added to the intent before it starts.
            intent.addFlags(67108864);
            intent.addFlags(65536);
            intent.addFlags(268435456);
            startActivity(intent);
            // Finishing the host activity removes the setup screens once login has been launched.
            getActivity().finish();
        }
    }

    @Override // android.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.handler = new IdleHandler();
        View view = this.rootView;
        // Inflation happens only while rootView is still null; the button is looked up and wired
        // again on every call.
        if (view == null) {
            this.rootView = layoutInflater.inflate(R.layout.aa_setup_frag_page_step_five, viewGroup, false);
        }
        this.context = getActivity();
        this.prefs = getActivity().getSharedPreferences("POS_PREFS", 0);
        this.nextButton = (Button) this.rootView.findViewById(R.id.frag_admin_btn_next);
        this.nextButton.setOnClickListener(this);
        return this.rootView;
    }

    /**
     * Has no cases, so every message is ignored.
     */
    private class IdleHandler extends Handler {
        @Override // android.os.Handler
        public void dispatchMessage(Message message) {
            switch (message.what) {
            }
        }
    }
}
