/*
 * Dialog confirm handler that stores a new VAT type named from the text field. On success it adds
 * the type to the in-memory VAT type table and shows and selects it in the update screen.
 */
package es.valrarex.posplus.vista.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Option;
import es.valrarex.posplus.vista.MainActivity;

class CustomerInsertDialogListener implements DialogInterface.OnClickListener {
	final CustomerUpdateActivity activity; 
	final EditText nameField;
	CustomerInsertDialogListener(CustomerUpdateActivity act, EditText name){
		this.activity = act;
		this.nameField = name;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Option data = new Option();
		data.setName(nameField.getText().toString());
		long innerId = MainActivity.posApp.getDataManager().getTypeVatDao()
				.insert(data.toArray());				
		// Only a positive id from insert counts as success; otherwise no toast is shown and
		// nothing else changes.
		if(innerId > 0){
			Toast.makeText(activity,					
					activity.getResources().getString(R.string.dialog_message_inserted_succesfully),
					Toast.LENGTH_LONG).show();
			// The new id is copied onto the option before it joins the table, so findPosition
			// below can match it by id.
			data.setId(String.valueOf(innerId));		
			MainActivity.posApp.getDataManager()
				.getTypeVatTable().addItem(data);
			activity.vatTypeView.setText(data.toString());
			activity.vatTypeAdapter.refresh();
			activity.vatTypeAdapter.findPosition(data.getIdValue());				
		}								
	} 
}
