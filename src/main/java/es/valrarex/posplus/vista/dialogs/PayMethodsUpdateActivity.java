/*
 * Edits the payment method at the list position passed as POS_PMETHOD, which refers to the object
 * in the shared payment method table. onCreate fills the fields from that object. save writes an
 * edited copy through the DAO and copies it into the shared object only if a row was updated. On
 * success the caller gets result 0 with DB_PMETHOD_ID, while close and back return 61937.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.PaymentMethod;
import es.valrarex.posplus.vista.MainActivity;

public class PayMethodsUpdateActivity extends Activity implements
		View.OnClickListener {
	private Button closeButton;
	private Button registerButton;
	private EditText nameEdit;
	private EditText commentEdit;
	private CheckBox defaultCheck;
	private TextView headView;
	private PaymentMethod payMethod;
	
	private void cancel() {
		setResult(61937);
		finish();
	}
	
	private void fillFields(PaymentMethod payMethod)
	{
		nameEdit.setText(payMethod.getName());
		commentEdit.setText(payMethod.getComment());
		// Only the string "1" checks the box; any other stored value leaves it unchecked.
		defaultCheck.setChecked(payMethod.getIsDefault().equals("1")? true: false);
	}
    

	private void save()
	{
		// A fresh object collects the edits, so the shared one stays unchanged when the DAO update
		// affects no rows.
		PaymentMethod _payMethod = new PaymentMethod();
		_payMethod.setId(payMethod.getId());
		_payMethod.setName(nameEdit.getText().toString());

		_payMethod.setComment(commentEdit.getText().toString());
		
		if(defaultCheck.isChecked())
			_payMethod.setIsDefault("1");
		else
			_payMethod.setIsDefault("0");
			
		if(MainActivity.posApp.getDataManager().getPaymentMethodDao().update(_payMethod.toArray()) > 0)
		{
			payMethod.copyFrom(_payMethod);
			
			if(defaultCheck.isChecked())
			{
				// Only one payment method can be the default one
				for(PaymentMethod item : MainActivity.posApp.getDataManager().getPaymentMethodTable().getItems())
				{
					// The loop includes the edited method itself, since it was taken from this
					// same table. It is cleared here and set back to "1" after the loop, so that
					// order matters, and every method in the table is written to the database.
					item.setIsDefault("0");
					MainActivity.posApp.getDataManager().getPaymentMethodDao().update(item.toArray());
				}
				payMethod.setIsDefault("1");
				MainActivity.posApp.getDataManager().getPaymentMethodDao().update(payMethod.toArray());
			}
			
		Intent returnIntent = new Intent();
		// The id is stored as a string and is parsed here so the caller can read it with
		// getLongExtra.
		returnIntent.putExtra("DB_PMETHOD_ID",Long.parseLong(_payMethod.getId()));
		setResult(0,returnIntent);
		
		Toast.makeText(this,
				this.getResources().getString(R.string.data_registered_right),
				Toast.LENGTH_LONG).show();
		finish();
		}
		else
		{
		Toast.makeText(this,
				this.getResources().getString(R.string.error_saving_data),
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
			cancel();
		} else if (v == registerButton) {
			save();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_add_pmethod);
		setFinishOnTouchOutside(false);
		closeButton = (Button) findViewById(R.id.dialog_addpmethod_btn_close);
		registerButton = (Button) findViewById(R.id.dialog_addpmethod_btn_register);
		nameEdit = (EditText) findViewById(R.id.dialog_addpmethod_et_nombre);
		commentEdit = (EditText) findViewById(R.id.dialog_addpmethod_et_comment);
		defaultCheck = (CheckBox)findViewById(R.id.dialog_addpmethod_cb_default);
		
		closeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		
		this.headView = (TextView)findViewById(R.id.dialog_addpmethod_tv_head);
		
		
		payMethod = null;
		
		if(this.getIntent().hasExtra("POS_PMETHOD"))
		{
			// A missing or negative position leaves payMethod null and the fields empty.
			int position = this.getIntent().getExtras().getInt("POS_PMETHOD", -1);
			if(position >= 0)
			{
				payMethod = MainActivity.posApp.getDataManager().getPaymentMethodTable().getItems().get(position);
				fillFields(payMethod);
			}	
		}
		
		this.headView.setText(this.getResources().getString(R.string.dialog_addcoupon_head_update_provider));
	}

}
