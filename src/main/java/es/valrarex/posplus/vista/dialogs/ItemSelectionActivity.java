/*
 * Hosts one item-selection fragment at a time in adis_fl_container and lets the user cycle through
 * five layouts. The chosen layout is an int stored under "KFIV" in the "POS_PREFS" preferences,
 * read in onCreate and advanced in onClick. Each fragment gets a "KEY_HIDE" argument of 1. The
 * cycle button always shows the stored mode plus one.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import es.valrarex.posplus.R;
import es.valrarex.posplus.vista.fragments.GridItemSelectionFragment;
import es.valrarex.posplus.vista.fragments.ItemGridFragment;
import es.valrarex.posplus.vista.fragments.ItemGridFragment2;
import es.valrarex.posplus.vista.fragments.ListItemSelectionFragment;
import es.valrarex.posplus.vista.fragments.ProductListItemSelectionFragment;

public class ItemSelectionActivity extends Activity implements View.OnClickListener {

    private FrameLayout fragmentContainer;
    private ImageButton backButton;
    private Button cycleButton;
    /**
     * Holds "POS_PREFS"; it is set in onCreate before the click listeners are attached, so onClick
     * can rely on it.
     */
    private SharedPreferences prefs;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        } else if (view == cycleButton) {
            // With no saved value the mode starts at 2, matching the default used in onCreate.
            int mode = prefs.getInt("KFIV", 2);
            Fragment fragment;
            // Wraps through 0..4, for example 4 becomes 0 and the button then reads "1", while 2
            // becomes 3 and it reads "4".
            mode = (mode + 1) % 5;
            cycleButton.setText(String.valueOf(mode + 1));
            SharedPreferences.Editor e = prefs.edit();
            e.putInt("KFIV", mode);
            // commit writes synchronously, so the new mode is stored before the fragment is
            // swapped.
            e.commit();

            // This switch must map modes to fragments exactly as the one in onCreate does, or the
            // layout shown after a restart would differ from the one cycled to.
            switch (mode) {
                // Covers mode 0 and any stored value outside 1..4.
                default:
                    fragment = new ItemGridFragment();
                    break;
                case 1:
                    fragment = new ItemGridFragment2();
                    break;
                case 2:
                    fragment = new GridItemSelectionFragment();
                    break;
                case 3:
                    fragment = new ListItemSelectionFragment();
                    break;
                case 4:
                    fragment = new ProductListItemSelectionFragment();
                    break;
            }

            Bundle fragmentArguments = new Bundle();
            fragmentArguments.putInt("KEY_HIDE", 1);
            fragment.setArguments(fragmentArguments);
            // replace removes the current fragment, so the container never holds two lists at
            // once.
            getFragmentManager().beginTransaction().replace(R.id.adis_fl_container, fragment).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_item_selection);

        // Mode 0 is MODE_PRIVATE.
        prefs = getSharedPreferences("POS_PREFS", 0);

        // Referencias a los views
        cycleButton = (Button) findViewById(R.id.adis_btn_view);
        backButton = (ImageButton) findViewById(R.id.adis_ibtn_back);
        fragmentContainer = (FrameLayout) findViewById(R.id.adis_fl_container);

        // Instanciamos el fragmento inicial
        Fragment fragment;
        // A fresh install has no "KFIV", so it opens on GridItemSelectionFragment with the button
        // showing "3".
        int mode = prefs.getInt("KFIV", 2);
        switch (mode) {
            default:
                fragment = new ItemGridFragment();
                break;
            case 1:
                fragment = new ItemGridFragment2();
                break;
            case 2:
                fragment = new GridItemSelectionFragment();
                break;
            case 3:
                fragment = new ListItemSelectionFragment();
                break;
            case 4:
                fragment = new ProductListItemSelectionFragment();
                break;
        }

        Bundle fragmentArguments = new Bundle();
        // Every layout gets the same argument, so switching modes does not change that setting.
        fragmentArguments.putInt("KEY_HIDE", 1);
        fragment.setArguments(fragmentArguments);
        getFragmentManager().beginTransaction().replace(R.id.adis_fl_container, fragment).commit();

        backButton.setOnClickListener(this);
        cycleButton.setOnClickListener(this);
        // Keeps the label in step with the stored mode; onClick updates it the same way.
        cycleButton.setText(String.valueOf(mode + 1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
