/*
 * Removes the ticket at the tab's bound position from the store on click, then has the adapter
 * post its refresh message to the main screen.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;

import es.valrarex.posplus.vista.MainActivity;

class TabCloseListener implements View.OnClickListener {

	final int position;

	final TabAdapter adapter;

	TabCloseListener(TabAdapter adapter,int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View arg0) {
		MainActivity.posApp.getStore().removeTicket(position);
		adapter.sendRefresh();
	}
	
}
