/*
 * Opens the line-editing screen for one row of a report list by recording the row as the current
 * ticket's selected index and then starting the edit activity.
 */
package es.valrarex.posplus.vista.adapters;

import android.content.Intent;
import android.view.View;

import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.dialogs.ArtRepEditActivity;

class ArtRepOpenListener implements View.OnClickListener{

	final ReportAdapter2 adapter;
	
	final int position;
	
	
	
	ArtRepOpenListener(ReportAdapter2 adapter, int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View v) {
		// The selected index is set before the launch, so the ticket already points at this row
		// when the edit screen starts. Launching through the fragment sends the result to the
		// fragment's onActivityResult under this request code.
		MainActivity.posApp.getStore()
				.getCurrentTicket().setSelectedIndex(position);
		Intent i = new Intent(this.adapter.activity,
				ArtRepEditActivity.class);
		// request code for editing the selected line
		this.adapter.fragment.startActivityForResult(
				i, 268);
	}
}
