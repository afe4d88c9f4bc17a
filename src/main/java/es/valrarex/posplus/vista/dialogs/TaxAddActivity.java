/*
 * Form that registers a new tax: a name, a rate, a surcharge and a default flag. On register, the
 * values become a Discount and are inserted through the tax DAO. On a positive id, the tax is also
 * added to the shared tax table. If it is marked default, every tax in the table loses the flag
 * and the new one gets it back. The new id returns as DB_TAX_ID with result 0, while close and
 * back return 61937.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Discount;
import es.valrarex.posplus.utils.NumericInputFilter;
import es.valrarex.posplus.vista.MainActivity;

public class TaxAddActivity extends Activity implements View.OnClickListener {

    // Vistas
        private Button btnClose;
        private Button btnRegister;

        private EditText nameEdit;
        private EditText rateEdit;
        private EditText surchargeEdit;
        private CheckBox defaultCheckBox;

// Logica de activity
//+++++++++++++++++++

    @Override   // METODO QUE SE DISPARA AL PULSAR TECLA ATRAS
    public void onBackPressed() {
        // Any result other than 0 makes TaxManActivity skip its refresh, so nothing is reselected.
        setResult(61937);
        super.onBackPressed();
    }   // END onBackPressed

    @Override   //MANEJADOR DE EVENTOS PARA LOS BOTONES
    public void onClick(View view) {
        // Views are compared by identity. Only the two buttons are given this listener, in
        // onCreate.
        if(view == btnClose)
            close();
        else if(view == btnRegister)
            save();
    }   // END onClick
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.dialog_add_tax);
        // Touches outside the window don't close it, so typed data is dropped only by the close
        // button or back.
        setFinishOnTouchOutside(false);
    	//RECUPERAMOS LAS REFERENCIAS DE LAS VISTAS
        this.btnClose = (Button) this.findViewById(R.id.dialog_addtax_btn_close);
        this.btnRegister = (Button) this.findViewById(R.id.dialog_addtax_btn_register);
        this.nameEdit = (EditText) this.findViewById(R.id.dialog_addtax_et_nombre);
        this.rateEdit = (EditText) this.findViewById(R.id.dialog_addtax_et_rvalue);
        this.surchargeEdit = (EditText) this.findViewById(R.id.dialog_addtax_et_vatsurcharge);
        this.defaultCheckBox = (CheckBox) this.findViewById(R.id.dialog_addtax_cb_default);
        //ASIGNAMOS LOS MANEJADORES DE EVENTOS A LOS BOTONES
        this.btnClose.setOnClickListener(this);
        this.btnRegister.setOnClickListener(this);
        // SOLO NUMEROS CON 2 DECIMALES
            rateEdit.setFilters(new InputFilter[] { new NumericInputFilter(2, 2) });
            surchargeEdit.setFilters(new InputFilter[] { new NumericInputFilter(2, 2) });
    }   // END onCreate

// Logica privada
//+++++++++++++++

    private void close() {
        setResult(61937);
        finish();
    }   // END CLOSE

    private void save() {
        Discount data = new Discount();
        data.setName(nameEdit.getText().toString());
        String rate = rateEdit.getText().toString();
        // Empty numeric fields are stored as "0.0" rather than an empty string. The name is stored
        // as typed, even when empty.
        data.setPercent(rate.isEmpty() ? "0.0" : rate);
        String surcharge = surchargeEdit.getText().toString();
        data.setSurcharge(surcharge.isEmpty() ? "0.0" : surcharge);
        if(defaultCheckBox.isChecked()) {
        	data.setIsDefault("1");
        } else {
        	data.setIsDefault("0");
        }
        // insert returns the new row id, and only a value above 0 counts as success. On failure
        // the activity stays open with the typed data.
        long id = MainActivity.posApp.getDataManager().getTaxDao().insert(data.toArray());
        if(id > 0l) {
        	data.setId(String.valueOf(id));
        	// The new tax joins the in-memory table before the default loop, so that loop clears
        	// it too.
        	MainActivity.posApp.getDataManager().getTaxTable().addItem(data);
        	if(defaultCheckBox.isChecked()) {
        		//SI EL IVA ES POR DEFECTO, QUE TODOS DEJEN DE SERLO
        		for(Discount item : MainActivity.posApp.getDataManager().getTaxTable().getItems()) {
        			item.setIsDefault("0");
        			MainActivity.posApp.getDataManager().getTaxDao().update(item.toArray());
        		}
        		// Restores the flag on the new tax, which the loop had set to "0", and saves it
        		// again.
        		data.setIsDefault("1");
        		MainActivity.posApp.getDataManager().getTaxDao().update(data.toArray());
        	}
        	Intent result = new Intent();
        	// The id is put as a long, which matches getLongExtra("DB_TAX_ID", -1) in
        	// TaxManActivity. That activity uses it to find and select the row.
        	result.putExtra("DB_TAX_ID", id);
        	setResult(0, result);
        	Toast.makeText(this, getResources().getString(R.string.data_registered_right), Toast.LENGTH_LONG).show();
        	finish();
        } else {
        	Toast.makeText(this, getResources().getString(R.string.error_saving_data), Toast.LENGTH_LONG).show();
        }
        
    }   // END save
}   // END CLASS
