/*
 * Creates a coupon and stores it as a ProductDetail. onCreate loads the validity ranges from a
 * string array into the spinner and sets both date fields to today. The two date fields open
 * pickers whose chosen date comes back through DateHandler under the request code that was passed
 * to the picker. saveCoupon maps the form onto ProductDetail fields, sets the end date to the
 * begin date plus the selected range's days, inserts the coupon through the coupon DAO and adds it
 * to the in-memory coupon table. It returns the new id to the caller before finishing.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.ProductDetail;
import es.valrarex.posplus.utils.DateUtils;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.vista.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class CouponAddActivity extends Activity implements View.OnClickListener {

	private Button closeButton, registerButton;
	private EditText nameEditText, valueEditText, thresholdEditText, quantityEditText;
	private CheckBox indetCheckBox;
	private TextView beginDateText, beginPrintDateText;
	/**
	 * One map per validity range, with keys DESC and DAYS; the list index equals the spinner
	 * position, which saveCoupon relies on.
	 */
	private ArrayList<HashMap<String, String>> dateRanges;
	private Handler dateHandler;
	private Spinner lifeSpinner;

	/**
	 * Writes the picked date into the field that matches the message code; any other code is
	 * ignored.
	 */
	private class DateHandler extends Handler {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			// Print begin date picked
			case 12289:
				beginPrintDateText.setText(msg.getData().getString("DATE_VALUE"));
				break;
			// Begin date picked
			case 12290:
				beginDateText.setText(msg.getData().getString("DATE_VALUE"));
				break;
			}
		}
	}

	/**
	 * Sets result code 61937, the same code the back button sets, so the caller gets one code
	 * however the form is left without saving.
	 */
	private void cancel() {
		this.setResult(61937);
		this.finish();
	}

	@Override
	public void onBackPressed() {
		this.setResult(61937);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if(v == closeButton) {
			this.cancel();
		} else if(v == registerButton) {
			this.saveCoupon();
		} else if(v == beginPrintDateText) {
			// The request code comes back as msg.what in DateHandler.
			DialogFactory.createDatePicker(this, dateHandler, 12289).show();
		} else if(v == beginDateText) {
			DialogFactory.createDatePicker(this, dateHandler, 12290).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_add_coupon);
		// Touching outside does not close the form, so only the buttons or back end it.
		this.setFinishOnTouchOutside(false);

		this.dateHandler = new DateHandler();

		this.closeButton = (Button) findViewById(R.id.dialog_addcoupon_btn_close);
		this.registerButton = (Button) findViewById(R.id.dialog_addcoupon_btn_register);
		this.nameEditText = (EditText) findViewById(R.id.dialog_addcoupon_et_nombre);
		this.valueEditText = (EditText) findViewById(R.id.dialog_addcoupon_et_value);
		this.lifeSpinner = (Spinner) findViewById(R.id.dialog_addcoupon_sp_life);
		this.quantityEditText = (EditText) findViewById(R.id.dialog_addcoupon_et_quantity);
		this.indetCheckBox = (CheckBox) findViewById(R.id.dialog_addcoupon_cb_indet);
		this.beginPrintDateText = (TextView) findViewById(R.id.dialog_addcoupon_tv_beginprintdate);
		this.beginDateText = (TextView) findViewById(R.id.dialog_addcoupon_tv_begindate);
		this.thresholdEditText = (EditText) findViewById(R.id.dialog_addcoupon_et_threshold);

		// Rellenamos los rangos de días de vigencia desde res/values/arrays
		dateRanges = new ArrayList<HashMap<String, String>>();

		// Each entry must hold a description and a day count separated by a comma; for example
		// "Week,7" gives DESC "Week" and DAYS "7". An entry without a comma makes index 1 throw.
		for (String temp : getResources().getStringArray(R.array.rang_dates)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("DESC", temp.split(",")[0]);
			map.put("DAYS", temp.split(",")[1]);
			dateRanges.add(map);
		}

		// SimpleAdapter para mapear los días con la descripción de la duración del cupón
		SimpleAdapter dateAdapter = new SimpleAdapter(
				this, 
				dateRanges, 
				R.layout.list_item_string,
				new String[]{"DESC"},
				new int[]{android.R.id.text1});

		// Agregamos el adapter al Spinner
		lifeSpinner.setAdapter(dateAdapter);

		// Listeners
		closeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		beginPrintDateText.setOnClickListener(this);
		beginDateText.setOnClickListener(this);

		// Both dates start as today and are stored later with a time appended.
		String aux = DateUtils.getToday();
		beginPrintDateText.setText(aux);
		beginDateText.setText(aux);
	}

	/**
	 * Stores the creation time as the barcode, the begin date in notes, the print begin date in
	 * license, the threshold in discount and the end date in key.
	 */
	private void saveCoupon() {
		ProductDetail coupon = new ProductDetail();

		coupon.setName(nameEditText.getText().toString().toUpperCase());
		coupon.setPrice(valueEditText.getText().toString().toLowerCase());
		coupon.setBarcode(DateUtils.getNowDateTime());
		coupon.setNotes(beginDateText.getText().toString() + " 00:00:00");
		coupon.setDiscount(thresholdEditText.getText().toString());
		coupon.setLicense(beginPrintDateText.getText().toString() + " 00:00:00");

		// The selected range's DAYS string is parsed and added to the begin date; for DAYS "30"
		// the end date is 30 days after the begin date.
		String aux = 
				DateUtils.addDays(
						beginDateText.getText().toString(), 
						Integer.parseInt(dateRanges.get(lifeSpinner.getSelectedItemPosition()).get("DAYS")));

		// Begin dates are stored at 00:00:00 and the end date at 23:59:59, so the end day counts
		// in full.
		coupon.setKey(aux + " 23:59:59");

		// Cantidad
		if(indetCheckBox.isChecked()) {
			// Unlimited quantity is recorded as min stock "1" with stock "0"; otherwise min stock
			// is "0" and stock is the typed quantity.
			coupon.setMinStock("1");
			coupon.setStock("0");
		} else {
			coupon.setMinStock("0");
			coupon.setStock(quantityEditText.getText().toString());
		}

		// Registro del cupón en la base de datos
		long couponId = MainActivity.posApp.getDataManager().getCouponDao().insert(coupon.toArray());
		// The DAO returns the new row id; only a positive id counts as saved, and only then is the
		// coupon added to the table.
		if(couponId > 0) { // Guardado del cupón existoso
			coupon.setId(String.valueOf(couponId));

			// Agregamos el cupón a la lista de cupones
			MainActivity.posApp.getDataManager().getCouponTable().addItem(coupon);

			Intent result = new Intent();
			result.putExtra("DB_COUP_ID", couponId);
			// Result code 0 carries the new id as a long extra; on failure the form stays open
			// with no result set.
			this.setResult(0, result);

			Toast.makeText(this, this.getResources().getString(R.string.data_registered_right), Toast.LENGTH_LONG).show();

			this.finish();
		} else { // Error durante el registro del cupón en la base de datos
			Toast.makeText(this, this.getResources().getString(R.string.error_saving_data), Toast.LENGTH_LONG).show();
		}
	}
}
