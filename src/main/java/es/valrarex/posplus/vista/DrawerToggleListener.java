package es.valrarex.posplus.vista;

import android.view.Gravity;
import android.view.View;

// Driver to close or open the navigation drawer when the button is tapped
class DrawerToggleListener implements View.OnClickListener
{
	
	final FileSearchActivity activity;
	
	
	DrawerToggleListener(FileSearchActivity activity)
	{
		this.activity = activity;
	}


	@Override
	public void onClick(View v)
	{
		// drawerPending changes only when the drawer finishes opening or closing, as set by
		// FileDrawerListener.
		if(activity.drawerPending)
        {
        	activity.drawerLayout.closeDrawer(Gravity.LEFT);
        }
        else
        {
        	activity.drawerLayout.openDrawer(Gravity.LEFT);
        }
	}
	
}
