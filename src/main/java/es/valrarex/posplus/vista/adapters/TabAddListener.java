/*
 * Adds a new ticket to the store on click, then has the adapter post its refresh message so the
 * main screen refreshes.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;

import es.valrarex.posplus.vista.MainActivity;

class TabAddListener implements View.OnClickListener {
	
	final TabAdapter adapter;

	TabAddListener(TabAdapter adapter) {
		super();
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View arg0) {
		MainActivity.posApp.getStore().addTicket();
		adapter.sendRefresh();
	}
	
	
	
}
