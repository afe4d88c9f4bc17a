/*
 * Passes each selected position in the adapter view to the activity's reportAdapter; when the
 * selection is cleared, the adapter is left unchanged.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;
import android.widget.AdapterView;

class RegisterSaleSelectionListener implements AdapterView.OnItemSelectedListener
{
	final RegisterSaleActivity activity;
	
	RegisterSaleSelectionListener(RegisterSaleActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		activity.reportAdapter.setSelectedPosition(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) { }
}
