/*
 * Handles taps on the navigation drawer list. When the current invoice's privilege value is at
 * least 239, it maps the tapped position to a section fragment and swaps that fragment into the
 * content frame; otherwise it only shows a toast. The swap reads and writes MainActivity's
 * selectedPosition, currentFragment, fragmentManager, drawerAdapter and drawerLayout, so the
 * activity and this listener share that state.
 */
package es.valrarex.posplus.vista;

import android.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.vista.fragments.CouponsFragment;
import es.valrarex.posplus.vista.fragments.CustomerListFragment;
import es.valrarex.posplus.vista.fragments.HistoryFragment;
import es.valrarex.posplus.vista.fragments.ItemsFragment;
import es.valrarex.posplus.vista.fragments.PosMainFragment;
import es.valrarex.posplus.vista.fragments.ProvidersFragment;
import es.valrarex.posplus.vista.fragments.RemindersFragment;
import es.valrarex.posplus.vista.fragments.SettingsFragment;
import es.valrarex.posplus.vista.fragments.StatisticsFragment;

/**
 * Drawer item click listener
 **/
class DrawerItemClickListener implements AdapterView.OnItemClickListener {

    final MainActivity activity;

    DrawerItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A value below 239 skips everything in this branch, so the drawer highlight, the content
        // and selectedPosition all stay as they were.
        if (MainActivity.posApp.getStore().getCurrentInvoice().getPrivilegesValue() >= 239) {
            // Drawer adapter
            activity.drawerAdapter.setSelectedPosition(position);

            // A fresh fragment is built on every tap, even for the section already shown. It is
            // only committed, and only becomes the current fragment, when the position differs.
            Fragment fragment;

            // Positions 1 to 8 each pick a section; 0, negative positions and anything past 8 fall
            // to default and show PosMainFragment, so a tap on position 9 shows the POS screen.
            switch (position) {
                case 1:
                    fragment = new RemindersFragment();
                    break;
                case 2:
                    fragment = new CustomerListFragment();
                    break;
                case 3:
                    fragment = new ItemsFragment();
                    break;
                case 4:
                    fragment = new ProvidersFragment();
                    break;
                case 5:
                    fragment = new CouponsFragment();
                    break;
                case 6:
                    fragment = new HistoryFragment();
                    break;
                case 7:
                    fragment = new StatisticsFragment();
                    break;
                case 8:
                    fragment = new SettingsFragment();
                    break;
                default:
                    fragment = new PosMainFragment();
                    break;
            }

            // Tapping the section already shown still moves the adapter's highlight, but it
            // commits nothing and leaves the drawer open.
            if (activity.selectedPosition != position) {
                activity.currentFragment = fragment;
                // replace removes whatever fragment is in content_frame, so only one section is
                // attached at a time.
                activity.fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, activity.currentFragment)
                        .commit();

                // Update drawer list
                activity.drawerAdapter.notifyDataSetChanged();

                // Hide drawer
                activity.drawerLayout.closeDrawer(3);
                // Written only after a commit, so the next tap compares against the section that
                // is actually shown.
                activity.selectedPosition = position;
            }
        } else {
            CommonUtils.showToast(activity, R.string.message_role_manager_or_higher);
        }
    }
}
