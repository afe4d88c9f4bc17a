/*
 * Shows the customer list from the data manager's customer table in a ListView, with an
 * autocomplete search field over the same list. The adapters, the options dialog and the
 * add-customer activity report back through a private Handler or through onActivityResult. Most of
 * these paths end by redrawing the adapter and scrolling the list to the affected customer. The
 * drawer button is forwarded to MainActivity's handler as message 1.
 */
package es.valrarex.posplus.vista.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.ShopInfo;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.adapters.CustomerAdapter2;
import es.valrarex.posplus.vista.adapters.FilterableCustomerAdapter;
import es.valrarex.posplus.vista.dialogs.CustomerAddActivity;

import java.util.ArrayList;

// Manejo de la pantalla de clientes
public class CustomerListFragment extends Fragment implements android.view.View.OnClickListener {
	/**
	 * Taken from the data manager's customer table and passed to both the list adapter and the
	 * suggestion adapter.
	 */
	ArrayList<ShopInfo> customers;
	CustomerAdapter2 adapter;
	private FilterableCustomerAdapter suggestionAdapter;
	private AutoCompleteTextView searchField;
	Handler handler;
	private View rootView;
	private ViewGroup container;
	private Context context;
	private ImageButton btnDrawer;
	private ImageButton btnAddCustomer;
	ListView listView;
	/**
	 * Passed to both adapters; dispatchMessage is overridden, so messages are processed there
	 * rather than through handleMessage.
	 */
	private class CustomerHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 513: // POS_CUST
				int pos;
				pos = msg.getData().getInt("POS_CUST", -1);
				// A missing key yields -1, so no options dialog opens without a valid position.
				if (pos >= 0) {
					showOptions(pos);
				}
				break;
			case 514: // DB_CUST_ID
				long id;
				id = msg.getData().getLong("DB_CUST_ID", -1);
				// Only positive ids are looked up: the row is found first, then the list is
				// redrawn and scrolled to it.
				if (id > 0) {
					int position = adapter.findPositionById(id);
					adapter.notifyDataSetChanged();
					listView.setSelection(position);
				}
				break;
			case 515: // TXT_MSG
				String infoMessage = msg.getData().getString("TXT_MSG");
				(Toast.makeText(getActivity(), infoMessage, Toast.LENGTH_LONG)).show();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Options are in a fixed order, and CustomerOptionsListener receives the chosen index together
	 * with pos, so the two must stay in step.
	 */
	private void showOptions(int pos) {
		AlertDialog.Builder builder;
		String[] options = new String[5];
		options[0] = getActivity().getResources().getString(R.string.option_viewreports);
		options[1] = getActivity().getResources().getString(R.string.option_printsendlabel);
		options[2] = getActivity().getResources().getString(R.string.option_update);
		options[3] = getActivity().getResources().getString(R.string.option_copy);
		options[4] = getActivity().getResources().getString(R.string.option_delete);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
		R.layout.dialog_item, options);
		builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(true);
		builder.setTitle(getActivity().getResources().getString(R.string.
		dialog_title_select_an_option));
		builder.setAdapter(adapter, new CustomerOptionsListener(this, pos));
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	private void startAddCustomer() {
		Intent intent;
		intent = new Intent(getActivity(), CustomerAddActivity.class);
		// Request code 513 is matched in onActivityResult to handle the newly added customer.
		startActivityForResult(intent, 513);
	}
	/**
	 * Redraws the list and restores the scroll position the adapter reports; a negative position
	 * leaves the scroll untouched.
	 */
	private void refreshList() {
		adapter.notifyDataSetChanged();
		int pos = adapter.getSelectedPosition();
		if (pos >= 0) {
			listView.setSelection(pos);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		long id;
		if (requestCode == 513) {
			// Only result code 0 is acted on, and a missing or non-positive DB_CUST_ID is ignored.
			if (resultCode == 0) {
				// Nuevo Cliente
				id = data.getLongExtra("DB_CUST_ID", -1);
				if (id > 0) {
					int pos;
					pos = adapter.findPositionById(id);
					adapter.notifyDataSetChanged();
					listView.setSelection(pos);
				}
			}
		} else if (requestCode == 258) {
			// An updated customer only triggers a redraw; the scroll position is kept.
			if (resultCode == 0) {
				// Cliente actualizado
				id = data.getLongExtra("DB_CUST_ID", -1);
				if (id > 0)
					adapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	public void onClick(View v) {
		Message msg;
		// Buttons are told apart by identity because this fragment is the click listener for both.
		if (v == btnAddCustomer) {
			startAddCustomer();
		} else if (v == btnDrawer) {
			msg = MainActivity.mainHandler.obtainMessage();
			msg.what = 1;
			MainActivity.mainHandler.sendMessage(msg);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.fragment_mancustomers, container, false);
		this.container = container;
		this.handler = new CustomerHandler();
		this.context = getActivity();
		this.btnAddCustomer = (ImageButton)rootView.
												findViewById(R.id.frag_mancust_ibtn_addclient);
		this.btnDrawer = (ImageButton)rootView.findViewById(R.id.frag_mancust_ibtn_drawer);
		this.listView = (ListView)this.rootView.findViewById(R.id.frag_mancust_lv);
		this.searchField = (AutoCompleteTextView)rootView.findViewById(R.id.frag_mancust_ac);
		this.customers = MainActivity.posApp.getDataManager().getCustomerTable().getItems();
		this.adapter = new CustomerAdapter2(
			getActivity().getBaseContext(), customers, this.handler);
		this.suggestionAdapter = new FilterableCustomerAdapter(
			getActivity().getBaseContext(), customers, this.handler);
		// CONFIGURACION DE LISTVIEW
		listView.setAdapter(this.adapter);
		// CONFIGURACION DE AUTOCOMPLETETEXTVIEW
		this.searchField.setThreshold(1);
		// Suggestions come from the same customer list, and the threshold of 1 makes them appear
		// after the first typed character.
		this.searchField.setAdapter(suggestionAdapter);
		// A non-null saved state means the view is being rebuilt, for example after rotation, so
		// the previous selection is redrawn and scrolled to. On first creation findPositionById is
		// called with -1 and its result is discarded.
		if (savedInstanceState != null) {
			refreshList();
		} else { // Primera vez (No reconstruccion de UI)
			adapter.findPositionById(-1L);
		}
		btnAddCustomer.setOnClickListener(this);
		btnDrawer.setOnClickListener(this);
		// Picking a suggestion is handled by CustomerItemClickListener.
		searchField.setOnItemClickListener(new CustomerItemClickListener(this));
		return this.rootView;
	}
}
