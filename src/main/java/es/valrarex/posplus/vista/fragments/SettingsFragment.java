/*
 * Shows a grid of settings options whose titles and icons come from the SettingsMenu arrays by
 * position, plus a menu button that sends message 1 to MainActivity.mainHandler. Grid taps go to a
 * SettingsMenuListener that receives this fragment. ExportDialogHandler shows a progress spinner
 * on message 10011 and removes it on 10013, keeping at most one spinner in progressDialog.
 */
package es.valrarex.posplus.vista.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.utils.SettingsMenu;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.view.SquareImageView;

import java.util.ArrayList;

public class SettingsFragment extends Fragment implements
  View.OnClickListener {

  // Views
  private ImageButton menuButton;
  private GridView optionsGrid;

  private View rootView;
  private ViewGroup container;

  private SettingsAdapter optionsAdapter;
  /**
   * Set to an ExportDialogHandler in onCreateView; it is null until then.
   */
  Handler handler;
  Context context;
  /**
   * Holds the spinner currently shown, or null when none is shown.
   */
  private ProgressDialog progressDialog = null;

  @Override
  public void onClick(View v) {

    // Clicks from any other view do nothing.
    if (v == menuButton) {

      Message msg = MainActivity.mainHandler.obtainMessage();
      // Sends the same code 1 that StatisticsFragment's menu button sends.
      msg.what = 1;
      MainActivity.mainHandler.sendMessage(msg);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_settings, container, false);
    this.container = container;
    context = getActivity();
    handler = new ExportDialogHandler();

    // Init Views
    menuButton = (ImageButton) rootView.findViewById(R.id.frag_settigns_ibtn_drawer);
    optionsGrid = (GridView) rootView.findViewById(R.id.frag_settigns_gv_options);

    // One placeholder entry is added per settings icon, so only the list's size matters; getView
    // reads titles and icons from SettingsMenu and never reads these strings.
    ArrayList<String> settingsList = new ArrayList<String>();
    for (int i = 0; i < SettingsMenu.settingsIcons.length; i++) {
      settingsList.add("rofl");
    }



    // Add listeners to buttons
    menuButton.setOnClickListener(this);

    optionsAdapter = new SettingsAdapter(getActivity(), R.layout.grid_item_settings, settingsList);
    optionsGrid.setAdapter(optionsAdapter);
    // The grid's tap handling is handed to SettingsMenuListener together with this fragment.
    optionsGrid.setOnItemClickListener(new SettingsMenuListener(this));


    return rootView;
  }

  private class SettingsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> items;
    private int layoutResId;
    private LayoutInflater inflater;

    SettingsAdapter(Context context, int layout_id, ArrayList<String> items) {
      this.context = context;
      this.layoutResId = layout_id;
      this.items = items;
      inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
      return items.size();
    }

    public Object getItem(int position) {
      return items.get(position);
    }

    public long getItemId(int position) {
      return 0;
    }

    /**
     * A fresh row is inflated on every call, so the red background given to the CLEAR_SETUP row
     * cannot carry over to other rows.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

      View gridView;


      gridView = inflater.inflate(R.layout.grid_item_settings, parent, false);

      if (position == SettingsMenu.SettingsSection.CLEAR_SETUP.index) {
        gridView.setBackgroundResource(R.drawable.red_button);
      }


      TextView txt = (TextView) gridView.findViewById(R.id.setting_txt);
      // The cast requires the setting_img view in the row layout to be a SquareImageView.
      ImageView img = (SquareImageView) gridView.findViewById(R.id.setting_img);


      // The row count comes from settingsIcons, so settingsTitles must have at least as many
      // entries as settingsIcons.
      txt.setText(getString(SettingsMenu.settingsTitles[position]));
      img.setImageResource(SettingsMenu.settingsIcons[position]);

      return gridView;
    }

  }

  /**
   * Messages are handled in dispatchMessage, and any code other than 10011 and 10013 is ignored.
   */
  private class ExportDialogHandler extends Handler {
    @Override
    public void dispatchMessage(Message msg) {
      switch (msg.what) {
        // export started: show the progress spinner
        case 10011:
          // A spinner still showing is dismissed before it is replaced, so two 10011 messages in a
          // row leave only one open.
          if (progressDialog != null) {
            progressDialog.dismiss();
          }
          progressDialog = DialogFactory.createProgressSpinner(context, context.getString(R.string.dialog_message_loading_to_export));
          break;

        // export finished: hide the progress spinner
        case 10013:
          if (progressDialog != null) {
            progressDialog.dismiss();
          }
          // Cleared so that a later 10011 or 10013 does not dismiss a dialog that has already been
          // closed.
          progressDialog = null;
          break;
      }
    }
  }

}
