/*
 * Shows reminders as grid cells. Each cell shows the reminder's registration and update dates and
 * a line naming its customer. The customer is looked up by id in the data manager's customer table
 * each time a cell is bound, and each getView inflates a new cell.
 */
package es.valrarex.posplus.vista.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Reminder;
import es.valrarex.posplus.model.ShopInfo;
import es.valrarex.posplus.vista.MainActivity;

import java.util.ArrayList;

public class ReminderManAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Reminder> reminders;

	public ReminderManAdapter(Context context, ArrayList<Reminder> reminders) {
		this.context = context;
		this.reminders = reminders;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void bindReminderMan(View grid, Reminder reminder) {
		TextView txdate0 = (TextView) grid.findViewById(R.id.gir_tv_dreg);
		TextView txdate1 = (TextView) grid.findViewById(R.id.gir_tv_dupd);
		TextView txtext0 = (TextView) grid.findViewById(R.id.gir_tv_desc);
		// getIdCustomer must hold a numeric string, or Long.parseLong throws
		// NumberFormatException. The shop is looked up by that id in the customers.
		long shopid = Long.parseLong(reminder.getIdCustomer());
		ShopInfo shop = MainActivity.posApp.getDataManager().getCustomerTable().findByKey(shopid);
		// Example: id "7", a customer named "Shop" and comments "Call back" give "#[7] Shop - Call
		// back".
		String info = "#[" + reminder.getId() + "] " + shop.getName() + " - " + reminder.getComments();
		txdate0.setText(reminder.getDateRegister());
		txdate1.setText(reminder.getDateUpdate());
		txtext0.setText(info);
	}

	@Override
	public int getCount() {
		return reminders.size();
	}

	@Override
	public Object getItem(int position) {
		return reminders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The reminder id must parse as a long, or this throws NumberFormatException.
		return Long.parseLong(reminders.get(position).getId());
	}

	@Override
	public View getView(int position, View oldView, ViewGroup parent) {
		// oldView is ignored, so every call inflates a new cell and repeats the customer lookup.
		View view = inflater.inflate(R.layout.grid_item_reminder_man_, parent, false);
		Reminder reminder = reminders.get(position);
		bindReminderMan(view, reminder);
		return view;
	}
}
