/*
 * Makes the ticket at the tab's bound position the store's current ticket on click, then has the
 * adapter post its refresh message to the main screen.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;

import es.valrarex.posplus.vista.MainActivity;

class TabSelectListener implements View.OnClickListener {

	final int position;

	final TabAdapter adapter;

	TabSelectListener(TabAdapter adapter,int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View arg0) {
		MainActivity.posApp.getStore().setCurrentIndex(position);
		this.adapter.sendRefresh();
	}
	
}
