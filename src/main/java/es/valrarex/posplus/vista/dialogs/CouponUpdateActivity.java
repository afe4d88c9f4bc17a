/*
 * Edits a coupon in the same layout used to add coupons. onCreate builds the validity ranges, then
 * looks up the coupon at the intent's POS_COUP index in the coupon table and fills the form from
 * it, reading fields in the same mapping saveCoupon writes. saveCoupon builds a new ProductDetail
 * from the form plus the fields the form does not edit, updates the coupon through the DAO and,
 * only on success, copies the new values into the coupon held in the table. Because saveCoupon
 * reads the loaded coupon's id, it needs a valid POS_COUP to have been given.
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

public class CouponUpdateActivity extends Activity implements View.OnClickListener {

	private Button closeButton, registerButton;
	private EditText nameEditText, valueEditText, thresholdEditText, quantityEditText;
	private TextView beginDateText, beginPrintDateText, regDateText, quantityPrintText, headText;
	private CheckBox indetCheckBox, printableCheckBox, enableCheckBox;
	private ArrayList<HashMap<String, String>> dateRanges;
	private Handler dateHandler;
	Spinner lifeSpinner;

	/**
	 * The coupon taken from the coupon table list; it receives copyFrom after a successful save.
	 */
	private ProductDetail coupon;
	/**
	 * Index of the loaded coupon in the table, or -1 when none was loaded.
	 */
	private int couponPosition;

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

	private void cancel() {
		this.setResult(61937);
		this.finish();
	}

	/**
	 * Shows the printable and enable checkboxes and the registration date and printed quantity
	 * rows, then fills every field from the coupon.
	 */
	private void populateFields(ProductDetail coupon) {
		int index;
		
		printableCheckBox.setVisibility(View.VISIBLE);
		enableCheckBox.setVisibility(View.VISIBLE);

		((View)regDateText.getParent()).setVisibility(View.VISIBLE);
		((View)quantityPrintText.getParent()).setVisibility(View.VISIBLE);
		quantityPrintText.setVisibility(View.VISIBLE);

		nameEditText.setText(coupon.getName());
		regDateText.setText(coupon.getBarcode());
		beginPrintDateText.setText(coupon.getLicense());
		beginDateText.setText(coupon.getNotes());
		thresholdEditText.setText(coupon.getDiscount());
		valueEditText.setText(coupon.getPrice());
		// The tax field is shown as the printed quantity and is carried over unchanged when
		// saving.
		quantityPrintText.setText(coupon.getTax());
		quantityEditText.setText(coupon.getStock());

		// Min stock "1" marks unlimited quantity, matching what saveCoupon writes.
		if(coupon.getMinStock().equals("1")) indetCheckBox.setChecked(true);
		else indetCheckBox.setChecked(false);

		// Select the validity range matching the days between begin and end date, or the last one
		if(coupon.getKey().isEmpty()) { 
			index = dateRanges.size() - 1; 
		} else {
			// The day count between end and begin date, as a string, is compared with each range's
			// DAYS; for 30 the range "30" is selected, and with no match the last range is used.
			String aux = String.valueOf(DateUtils.daysBetween(coupon.getKey(), coupon.getNotes()));
			boolean exit = false;
			index = 0;

			while(!exit && index < dateRanges.size()) {
				if(aux.equals(dateRanges.get(index).get("DAYS"))) exit = true;
				else index++;
			}

			if(!exit) index = dateRanges.size() - 1;
		}

		// The selection is posted to the spinner's queue to run later instead of being set now.
		lifeSpinner.post(new CouponSpinnerSelector(this, index));

		// The enabled field drives the printable checkbox and the active field drives the enable
		// checkbox.
		printableCheckBox.setChecked(coupon.getEnabled().equals("1"));
		enableCheckBox.setChecked(coupon.getActive().equals("1"));
	}

	private void saveCoupon() {
		boolean b;
		ProductDetail cup = new ProductDetail();

		cup.setId(coupon.getId());
		cup.setName(nameEditText.getText().toString().toUpperCase());
		cup.setPrice(valueEditText.getText().toString().toLowerCase());
		cup.setLocked(coupon.getLocked());
		cup.setBarcode(coupon.getBarcode());
		cup.setTax(coupon.getTax());

		String aux;

		// A begin date loaded from the coupon already has a time, while a freshly picked one does
		// not; the colon check adds " 00:00:00" only in the second case.
		if(beginDateText.getText().toString().contains(":")) 
			aux = beginDateText.getText().toString();
		else
			aux = beginDateText.getText().toString() + " 00:00:00";

		cup.setNotes(aux);

		aux = DateUtils.addDays(aux, Integer.parseInt(dateRanges.get(lifeSpinner.getSelectedItemPosition()).get("DAYS")));

		cup.setKey(aux + " 23:59:59");
		// The print begin date is saved exactly as shown, with no time appended.
		cup.setLicense(beginPrintDateText.getText().toString());

		aux = thresholdEditText.getText().toString();
		// An empty threshold is saved as "0.00" and an empty quantity as "0".
		cup.setDiscount(aux.isEmpty() ? "0.00" : aux);

		aux = quantityEditText.getText().toString();
		cup.setStock(aux.isEmpty() ? "0" : aux);
		cup.setMinStock(indetCheckBox.isChecked() ? "1" : "0");		
		cup.setEnabled(printableCheckBox.isChecked() ? "1" : "0");
		cup.setActive(enableCheckBox.isChecked() ? "1" : "0");		

		// The update returns the number of rows changed; any positive count counts as saved.
		b = MainActivity.posApp.getDataManager().getCouponDao().update(cup.toArray()) > 0;
		if(b) {
			// The in-memory coupon is changed only after the database update succeeds, so both
			// hold the same values.
			coupon.copyFrom(cup);

			Intent result = new Intent();
			// The id is returned as a long under the same key the add form uses.
			result.putExtra("DB_COUP_ID", Long.parseLong(cup.getId()));
			this.setResult(0, result);

			Toast.makeText(this, this.getResources().getString(R.string.dialog_message_updated_succesfully), Toast.LENGTH_LONG).show();

			this.finish();
		} else {
			Toast.makeText(this, this.getResources().getString(R.string.error_saving_data), Toast.LENGTH_LONG).show();
		}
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
			DialogFactory.createDatePicker(this, dateHandler, 12289).show();
		} else if(v == beginDateText) {
			DialogFactory.createDatePicker(this, dateHandler, 12290).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_add_coupon);
		this.setFinishOnTouchOutside(false);

		this.dateHandler = new DateHandler();

		this.closeButton = (Button) findViewById(R.id.dialog_addcoupon_btn_close);
		this.registerButton = (Button) findViewById(R.id.dialog_addcoupon_btn_register);
		this.nameEditText = (EditText) findViewById(R.id.dialog_addcoupon_et_nombre);
		this.valueEditText = (EditText) findViewById(R.id.dialog_addcoupon_et_value);
		this.lifeSpinner = (Spinner) findViewById(R.id.dialog_addcoupon_sp_life);
		this.quantityEditText = (EditText) findViewById(R.id.dialog_addcoupon_et_quantity);
		this.indetCheckBox = (CheckBox) findViewById(R.id.dialog_addcoupon_cb_indet);
		this.printableCheckBox = (CheckBox) findViewById(R.id.dialog_addcoupon_cb_printable);
		this.enableCheckBox =(CheckBox) findViewById(R.id.dialog_addcoupon_cb_enable);
		this.beginPrintDateText = (TextView) findViewById(R.id.dialog_addcoupon_tv_beginprintdate);
		this.quantityPrintText = (TextView) findViewById(R.id.dialog_addcoupon_tv_quantityprint);
		this.beginDateText = (TextView) findViewById(R.id.dialog_addcoupon_tv_begindate);
		this.regDateText = (TextView) findViewById(R.id.dialog_addcoupon_tv_regdate);
		this.thresholdEditText = (EditText) findViewById(R.id.dialog_addcoupon_et_threshold);

		// Listeners
		closeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		beginPrintDateText.setOnClickListener(this);
		beginDateText.setOnClickListener(this);

		headText = (TextView) findViewById(R.id.dialog_addcoupon_tv_head);

		// Rellenamos los rangos de días de vigencia desde res/values/arrays
		dateRanges = new ArrayList<HashMap<String, String>>();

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

		coupon = null;
		couponPosition = -1;

		// A missing or negative POS_COUP leaves the form empty and coupon null.
		if(getIntent().hasExtra("POS_COUP")) {
			int position = getIntent().getExtras().getInt("POS_COUP", -1);

			if(position>=0) {
				coupon = MainActivity.posApp.getDataManager().getCouponTable().getItems().get(position);
				couponPosition = position;

				populateFields(coupon);
			}
		}

		// Replaces the heading with the update text.
		headText.setText(this.getResources().getString(R.string.dialog_addcoupon_head_update_provider));
	}
}
