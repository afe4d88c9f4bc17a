/*
 * Creates a payment method from the name, comment and default checkbox. It inserts the method
 * through the DAO and, on success, adds it to the in-memory table with the returned id. Success
 * returns result code 0 with the new id under "DB_PMETHOD_ID". Close or back returns 61937, and a
 * failed insert keeps the dialog open with an error toast.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.PaymentMethod;
import es.valrarex.posplus.vista.MainActivity;

/**
 * Adds a payment method. When the default box is checked, the new method becomes the only default
 * one.
 */
public class PayMethodsAddActivity extends Activity implements View.OnClickListener {
	private Button closeButton;
	private Button registerButton;
	private EditText nameField;
	private EditText commentField;
	private CheckBox defaultCheck;

	private void cancelAndClose() {
		// 61937 signals that nothing was saved.
		setResult(61937);
		finish();
	}

	private void savePayMethod() {
		PaymentMethod smethod = new PaymentMethod();
		smethod.setName(nameField.getText().toString());
		smethod.setComment(commentField.getText().toString());
		// The isDefault flag is stored as the string "1" or "0".
		if (defaultCheck.isChecked()) {
			smethod.setIsDefault("1");
		}else{
			smethod.setIsDefault("0");
		}

		/* Guardamos el metodo de pago */
			long result = MainActivity.posApp.getDataManager().getPaymentMethodDao().insert(smethod.toArray());
		// A positive insert result is taken as the new row id.
		if (result > 0) {
			smethod.setId(String.valueOf(result));
			// The new method is added before the default loop below, so that loop also resets it
			// to "0". This is why it is set back to "1" afterwards.
			MainActivity.posApp.getDataManager().getPaymentMethodTable().addItem(smethod);
									
			if (defaultCheck.isChecked()){
				// Each method in the table is written to the database. For example, with A, B and
				// C already present and D added as default, this loop makes four updates and the
				// next line a fifth, leaving only D set to "1".
				for (PaymentMethod cpm :MainActivity.posApp.getDataManager().getPaymentMethodTable().getItems()){
					cpm.setIsDefault("0");
					MainActivity.posApp.getDataManager().getPaymentMethodDao().update(cpm.toArray());
				}
				smethod.setIsDefault("1");
				MainActivity.posApp.getDataManager().getPaymentMethodDao().update(smethod.toArray());
				
			}
			Intent i = new Intent();
			// Stored as a long, so readers must fetch it as a long extra.
			i.putExtra("DB_PMETHOD_ID", result); // casteado de long
			setResult(0, i);
			Toast.makeText(PayMethodsAddActivity.this, getResources().getString(R.string.data_registered_right),
					Toast.LENGTH_LONG).show();
			finish();
		} else {
			Toast.makeText(PayMethodsAddActivity.this, getResources().getString(R.string.error_saving_data),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onBackPressed() {
		setResult(61937);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			cancelAndClose();
		} else if (v == registerButton) {
			savePayMethod();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_add_pmethod);
		// Touching outside does not dismiss the dialog.
		setFinishOnTouchOutside(false);

		/* Referenciar controles */
		closeButton = (Button) findViewById(R.id.dialog_addpmethod_btn_close);
		registerButton = (Button) findViewById(R.id.dialog_addpmethod_btn_register);
		nameField = (EditText) findViewById(R.id.dialog_addpmethod_et_nombre);
		commentField = (EditText) findViewById(R.id.dialog_addpmethod_et_comment);
		defaultCheck = (CheckBox) findViewById(R.id.dialog_addpmethod_cb_default);
		closeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
	}  
}
