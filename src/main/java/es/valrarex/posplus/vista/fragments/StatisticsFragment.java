/*
 * Hosts a statistics screen with a radio group that swaps a child fragment into
 * frag_statistics_container, and a menu button that sends message 1 to MainActivity.mainHandler.
 * onCreateView shows Last90DaysFragment straight away, and each change in the checked radio button
 * replaces it with the matching fragment.
 */
package es.valrarex.posplus.vista.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import es.valrarex.posplus.R;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.statistics.Last12MonthsFragment;
import es.valrarex.posplus.vista.statistics.Last90DaysFragment;

public class StatisticsFragment extends Fragment implements
  View.OnClickListener,
  RadioGroup.OnCheckedChangeListener {

  private RadioGroup tabGroup;
  private ImageButton menuButton;
  private Fragment currentFragment;
  private View rootView;

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {

    // Only rb1 selects the 90-day view; any other checked id, including none, selects the 12-month
    // view.
    if (group.getCheckedRadioButtonId() == R.id.rb1) {

      // When a child fragment is already tracked, the back stack is popped before the replacement
      // is committed.
      if (currentFragment != null) {
        getFragmentManager().popBackStack();
      }

      currentFragment = new Last90DaysFragment();

    } else {

      if (currentFragment != null) {
        getFragmentManager().popBackStack();
      }

      currentFragment = new Last12MonthsFragment();
    }

    getFragmentManager().beginTransaction().replace(R.id.frag_statistics_container, currentFragment).commit();

  }

  @Override
  public void onClick(View v) {
    if (v == menuButton) {

      // Code 1 is the same message the settings screen sends from its menu button.
      MainActivity.mainHandler.sendEmptyMessage(1);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    rootView = inflater.inflate(R.layout.fragment_statistics, container, false);
    // Reset on each creation so that the first tab change does not see a child from an earlier
    // view.
    currentFragment = null;

    tabGroup = (RadioGroup) rootView.findViewById(R.id.rg);
    menuButton = (ImageButton) rootView.findViewById(R.id.frag_statistics_ibtn_drawer);

    tabGroup.setOnCheckedChangeListener(this);

    // The 90-day view is shown on creation without waiting for a radio change.
    currentFragment = new Last90DaysFragment();
    getFragmentManager().beginTransaction().replace(R.id.frag_statistics_container, currentFragment).commit();

    menuButton.setOnClickListener(this);

    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

}
