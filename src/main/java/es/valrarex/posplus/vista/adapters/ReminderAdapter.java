/*
 * Shows reminders as grid cells. Every cell wires its details area, phone icon and maps icon to
 * listeners that hold this adapter. The context field is package-visible so those listeners, such
 * as OpenMapsListener, can start activities with it.
 */
package es.valrarex.posplus.vista.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Reminder;

import java.util.ArrayList;

public class ReminderAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	private ArrayList<Reminder> reminders;

	public ReminderAdapter(Context context, ArrayList<Reminder> reminders) {
		this.context = context;
		this.reminders = reminders;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void bindReminder(View grid, Reminder reminder) {
		ImageView mapsIcon = (ImageView) grid.findViewById(R.id.gir_iv_maps);
		ImageView phoneIcon = (ImageView) grid.findViewById(R.id.gir_iv_phone);
		grid.findViewById(R.id.gir_details).setOnClickListener(new ReminderClickListener(this));
		phoneIcon.setOnClickListener(new PhoneClickListener(this));
		mapsIcon.setOnClickListener(new OpenMapsListener(this));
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so each call inflates a fresh cell and attaches new
		// listeners.
		View view = inflater.inflate(R.layout.grid_item_reminder, parent, false);
		Reminder reminder = reminders.get(position);
		bindReminder(view, reminder);
		return view;
	}
}
