/*
 * Keeps the activity's shared drawerPending flag in step with the navigation drawer, which
 * DrawerToggleListener reads to choose between closing and opening it; slide and state-change
 * events are ignored.
 */
package es.valrarex.posplus.vista;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

// Registra si el menú lateral está abierto o cerrado.
class FileDrawerListener implements DrawerLayout.DrawerListener {
	
	final FileSearchActivity activity;
	
	
	FileDrawerListener(FileSearchActivity activity)
	{
		this.activity = activity;
	}
	

	@Override
	public void onDrawerClosed(View drawerView)
	{
		// Set only once the drawer has fully closed.
		activity.drawerPending = false;
	}

	@Override
	public void onDrawerOpened(View drawerView)
	{
		activity.drawerPending = true;
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	
	}
	
	@Override
	public void onDrawerStateChanged(int newState) {
	
	}
	
}
