/*
 * Edits an existing customer in the add-customer layout, loaded from the customer table at the
 * position given by the POS_CUST intent extra. The form is filled from that ShopInfo, the
 * registration date row is shown, the enabled checkbox stays visible, and the heading is switched
 * to the update text. Lookup loading, the spinner handler, VAT type popup and unknown city,
 * province or country inserts behave as in CustomerAddActivity. Save updates the row by the
 * customer's id, applies the edits to the loaded object and returns result 0 with DB_CUST_ID;
 * close and back return 61937.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Item;
import es.valrarex.posplus.model.Option;
import es.valrarex.posplus.model.ShopInfo;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.adapters.SelectableListAdapter;
import es.valrarex.posplus.vista.adapters.TypeAdapter;

import java.util.ArrayList;

public class CustomerUpdateActivity extends Activity implements OnClickListener
{
	private EditText                nameInput;
	private EditText                dniInput;
	private EditText                addressInput;
	private EditText                postalCodeInput;
	private EditText                discountInput;
	private EditText                notesInput;
	private EditText                emailsInput;
	private EditText                phonesInput;

    TypeAdapter                     vatTypeAdapter;
	private SelectableListAdapter   cityAdapter;
	private SelectableListAdapter   provinceAdapter;
	private SelectableListAdapter   countryAdapter;
	
	private AutoCompleteTextView    cityInput;
	private AutoCompleteTextView    provinceInput;
	private AutoCompleteTextView    countryInput;
	
	TextView                        vatTypeView;
	private TextView                regDateView;
	private TextView                headerView;
	
	private Button                  registerButton;
	private Button                  closeButton;
	
	private LinearLayout            regDateLayout;
	
	private CheckBox                enabledCheck;
	private CheckBox                vatSurchargeCheck;
	
	private Handler                 handler;
	
	private ProgressDialog progressDialog = null;
	private int loadsStarted = 0;
	private int loadsFinished = 0;
	private int loadsExpected = 3;
	
	/**
	 * Holds the ShopInfo taken from the customer table at POS_CUST. It stays null when no valid
	 * position was passed, and saveCustomer reads its id and registration date.
	 */
	private ShopInfo customer;
	private int customerPosition;
	
	private void cancel()
	{
		setResult(61937);
		finish();
	}
	
	private void showPopup(View view)
	{
		PopupWindow popup = buildVatTypePopup();
		
		popup.showAsDropDown(view, 0, 0);
	}
	
	/**
	 * Copies each stored field of shopInfo into the form, including the two checkboxes and the
	 * registration date, then shows the name of its VAT type.
	 */
	private void fillForm(final ShopInfo shopInfo)
	{
		nameInput.setText(shopInfo.getName());
		dniInput.setText(shopInfo.getVatId());
		addressInput.setText(shopInfo.getAddress());
		postalCodeInput.setText(shopInfo.getPostalCode());
		discountInput.setText(shopInfo.getDiscount());
		notesInput.setText(shopInfo.getNotes());
		emailsInput.setText(shopInfo.getEmails());
		phonesInput.setText(shopInfo.getPhones());
		
		enabledCheck.setChecked(shopInfo.isActive());
		vatSurchargeCheck.setChecked(shopInfo.hasVatSurcharge());
		
		regDateView.setText(shopInfo.getRegDate());
		
		cityInput.setText(shopInfo.getCity());
		provinceInput.setText(shopInfo.getProvince());
		countryInput.setText(shopInfo.getCountry());
		
		// getVatTypeId must hold a numeric VAT type id, or parseLong throws NumberFormatException.
		// Values of 0 or below leave the VAT label untouched.
		long pos = Long.parseLong(shopInfo.getVatTypeId());
		
		if(pos > 0)
		{
			int index = vatTypeAdapter.findPosition(pos);
			
			if(index >= 0)
			{
				ArrayList<Option> opts = MainActivity.posApp.getDataManager().getTypeVatTable().getItems();
				// findPosition's result is used one lower as the list index, so position 3 reads
				// the option at list index 2 of the type VAT table.
				Option            opt  = opts.get(index - 1);
				
				vatTypeView.setText(opt.getName());
			}
		}
	}
	
	/**
	 * Builds a new ShopInfo from the form that keeps the loaded customer's id and original
	 * registration date. It adds unknown lookup values as on insert, then updates the customer
	 * row. Only an update count above 0 finishes the activity; otherwise an error toast is shown
	 * and the form stays open.
	 */
	private void saveCustomer()
	{
		ShopInfo store = new ShopInfo();
		
		store.setId(customer.getId());
		store.setName(nameInput.getText().toString().toUpperCase());
		store.setVatId(dniInput.getText().toString().toUpperCase());
		store.setAddress(addressInput.getText().toString().toUpperCase());
		store.setPostalCode(postalCodeInput.getText().toString().toUpperCase());
		store.setCity(cityInput.getText().toString().toUpperCase());
		store.setProvince(provinceInput.getText().toString().toUpperCase());
		store.setCountry(countryInput.getText().toString().toUpperCase());
		
		store.setRegDate(customer.getRegDate());
		
		long pos = vatTypeAdapter.getSelectedId();
		// When no VAT type is selected (id 0 or below), 1 is saved.
		store.setVatTypeId(String.valueOf(pos > 0 ? pos : 1));
		
		String discount = discountInput.getText().toString();
		
		store.setDiscount(discount.isEmpty() ? "0" : discount);
		store.setNotes(notesInput.getText().toString());
		// Emails are only lower-cased here, and spaces are kept, unlike the add form.
		store.setEmails(emailsInput.getText().toString().toLowerCase());
		store.setPhones(phonesInput.getText().toString());
		
		// Checkbox states are stored as "1" when checked and "0" otherwise.
		store.setActive(enabledCheck.isChecked() ? "1" : "0");
		store.setVatSurcharge(vatSurchargeCheck.isChecked() ? "1" : "0");
		
		if(!store.getCity().isEmpty() && !MainActivity.posApp.getDataManager().getCityTable().containsCode(store.getCity()))
		{
			Item it = new Item("-1", store.getCity());
			it.setCode(String.valueOf(MainActivity.posApp.getDataManager().getCityDao().insertRow(it.toArray())));
			MainActivity.posApp.getDataManager().getCityTable().addItem(it);
		}
		
		// The province is looked up with setCost and written with the state DAO's insert.
		if(!store.getProvince().isEmpty() && !MainActivity.posApp.getDataManager().getStateTable().setCost(store.getProvince()))
		{
			Item it = new Item("-1", store.getProvince());
			it.setCode(String.valueOf(MainActivity.posApp.getDataManager().getStateDao().insert(it.toArray())));
			MainActivity.posApp.getDataManager().getStateTable().addItem(it);
		}
		
		if(!store.getCountry().isEmpty() && !MainActivity.posApp.getDataManager().getCountryTable().containsCode(store.getCountry()))
		{
			Item it = new Item("-1", store.getCountry());
			it.setCode(String.valueOf(MainActivity.posApp.getDataManager().getCountryDao().insertRow(it.toArray())));
			MainActivity.posApp.getDataManager().getCountryTable().addItem(it);
		}
		
		if(MainActivity.posApp.getDataManager().getCustomerDao().update(store.toArray()) > 0)
		{
			Toast.makeText(this, getResources().getString(R.string.customer_registered_right), Toast.LENGTH_LONG).show();
			
			// customer is the element held by the customer table's item list, so copyFrom is
			// called on that same entry and not on a separate object.
			this.customer.copyFrom(store);
			
			Intent data = new Intent();
			
			// The id comes from the loaded customer and must parse as a long to fill DB_CUST_ID.
			data.putExtra("DB_CUST_ID", Long.parseLong(store.getId()));
			
			setResult(0, data);
			finish();
		}
		else
			Toast.makeText(this, getResources().getString(R.string.error_saving_data), Toast.LENGTH_LONG).show();
	}
	
	private PopupWindow buildVatTypePopup()
	{
		PopupWindow popup = new PopupWindow(this);
		ListView    list  = new ListView(this);
		list.setAdapter(vatTypeAdapter);
		// The click listener receives both this activity and the popup that holds the list.
		list.setOnItemClickListener(new CustomerItemClickListener(this, popup));
		
		popup.setFocusable(true);
		
		// The width is fixed at 300 dp converted to pixels, and the height follows the list's
		// content.
		popup.setWidth(CommonUtils.dpToPx(300, this));
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setContentView(list);
		
		return popup;
	}
	
	/**
	 * Asks for a VAT type name in a one-line text dialog. OK passes the text field to
	 * CustomerInsertDialogListener, and Cancel goes to CustomerCancelDialogListener.
	 */
	final void showVatTypeDialog()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(this.getResources().getString(R.string.vattype_title));
	
		EditText input = new EditText(this);
		input.setHint(this.getResources().getString(R.string.hint_typevat));
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		alert.setView(input);
	
		alert.setPositiveButton(this.getResources().getString(R.string.button_ok), new CustomerInsertDialogListener(this, input));
		alert.setNegativeButton(this.getResources().getString(R.string.button_cancel), new CustomerCancelDialogListener(this));
	
		alert.show();
	}
	
	@Override
	public void onBackPressed()
	{
		this.setResult(61937);
		
		super.onBackPressed();
	}
	
	/**
	 * The buttons and the VAT type label share this listener, and the sender is matched by
	 * identity.
	 */
	@Override
	public void onClick(View sender)
	{
		if(sender == closeButton)
			this.cancel();
		else if(sender == registerButton)
			this.saveCustomer();
		else if(sender == vatTypeView)
			showPopup(vatTypeView);
	}
	
	/**
	 * Shows a loading dialog when the first table starts loading and hides it
	 * once all expected tables have finished.
	 */
	private class LoadHandler extends Handler
	{
		/**
		 * The spinner is created on the first 0x111 only, and every 0x111 is counted. A 0x112
		 * counts only while a spinner exists, and the third one hides the spinner and refreshes
		 * the city, province and country adapters.
		 */
		@Override
		public void dispatchMessage(Message msg)
		{
			switch(msg.what)
			{
				case 0x111:
					if(loadsStarted == 0)
					{
						if(progressDialog != null)
						{
							progressDialog.dismiss();
							progressDialog = null;
						}
						
						progressDialog = DialogFactory.createProgressSpinner(CustomerUpdateActivity.this, getResources().getString(R.string.dialog_message_loading_from_database));
					}
					
					loadsStarted++;
				break;
					
				case 0x112:
					if(progressDialog != null)
					{
						loadsFinished++;
						
						if(loadsFinished == loadsExpected)
						{
							progressDialog.dismiss();
							progressDialog = null;
							
							cityAdapter.refresh();
							provinceAdapter.refresh();
							countryAdapter.refresh();
						}
					}
				break;
			}
		}
	}
	
	/**
	 * The VAT type adapter is built before fillForm because fillForm looks up the stored VAT type
	 * in it. The heading text is set last, replacing the layout's add heading.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_add_client);
		setFinishOnTouchOutside(false);
		
		// Reset first so a missing or negative POS_CUST leaves an empty form with no customer.
		customer = null;
		customerPosition = -1;
		
		headerView = (TextView) this.findViewById(R.id.dialog_addclient_tv_head);
		
		handler = new LoadHandler();
		
		MainActivity.posApp.getDataManager().getCityDao().loadAsync(handler);
		MainActivity.posApp.getDataManager().getStateDao().loadStates(handler);
		MainActivity.posApp.getDataManager().getCountryDao().loadAsync(handler);
		
		cityAdapter = new SelectableListAdapter(this, MainActivity.posApp.getDataManager().getCityTable().getItems(), null);
		provinceAdapter = new SelectableListAdapter(this, MainActivity.posApp.getDataManager().getStateTable().toArray(), null);
		countryAdapter = new SelectableListAdapter(this, MainActivity.posApp.getDataManager().getCountryTable().getItems(), null);
		
		cityInput = (AutoCompleteTextView) this.findViewById(R.id.dialog_addclient_actv_poblacion);
		provinceInput = (AutoCompleteTextView) this.findViewById(R.id.dialog_addclient_actv_provincia);
		countryInput = (AutoCompleteTextView) this.findViewById(R.id.dialog_addclient_actv_country);
		
		closeButton = (Button) this.findViewById(R.id.dialog_addclient_btn_close);
		registerButton = (Button) this.findViewById(R.id.dialog_addclient_btn_registra);
		
		nameInput = (EditText) this.findViewById(R.id.dialog_addclient_et_nombre);
		dniInput = (EditText) this.findViewById(R.id.dialog_addclient_et_dni);
		addressInput = (EditText) this.findViewById(R.id.dialog_addclient_et_direccion);
		postalCodeInput = (EditText) this.findViewById(R.id.dialog_addclient_et_pcode);
		
		discountInput = (EditText) this.findViewById(R.id.dialog_addclient_et_descuento);
		notesInput = (EditText) this.findViewById(R.id.dialog_addclient_et_observaciones);
		emailsInput = (EditText) this.findViewById(R.id.dialog_addclient_et_emails);
		phonesInput = (EditText) this.findViewById(R.id.dialog_addclient_et_phones);
		
		enabledCheck = (CheckBox) this.findViewById(R.id.dialog_addclient_chk_enabled);
		vatSurchargeCheck = (CheckBox) this.findViewById(R.id.dialog_addclient_chk_vatsurcharge);
		
		vatTypeView = (TextView) this.findViewById(R.id.dialog_addclient_tv_vatintype);
		regDateView = (TextView) this.findViewById(R.id.dialog_addclient_tv_regdate);
		
		regDateLayout = (LinearLayout)  this.findViewById(R.id.dialog_addclient_ll_regdate);
		regDateLayout.setVisibility(View.VISIBLE);
		
		vatTypeAdapter = new TypeAdapter(this, MainActivity.posApp.getDataManager().getTypeVatTable().getItems(), null);
		vatTypeAdapter.refresh();
		
		if(this.getIntent().hasExtra("POS_CUST"))
		{
			// POS_CUST is a position in the customer table's item list, so it must be below the
			// list size; a missing value reads as -1 and skips filling.
			int pos = this.getIntent().getExtras().getInt("POS_CUST", -1);
			
			if(pos >= 0)
			{
				customer = MainActivity.posApp.getDataManager().getCustomerTable().getItems().get(pos);
				customerPosition = pos;
				
				fillForm(customer);
			}
		}
		
		closeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		vatTypeView.setOnClickListener(this);
		
		cityAdapter.refresh();
		provinceAdapter.refresh();
		countryAdapter.refresh();
		
		cityInput.setThreshold(1);
		provinceInput.setThreshold(1);
		countryInput.setThreshold(1);
		
		cityInput.setAdapter(cityAdapter);
		provinceInput.setAdapter(provinceAdapter);
		countryInput.setAdapter(countryAdapter);
		
		headerView.setText(getResources().getString(R.string.dialog_addclient_head_update_customer));
	}
	
	/**
	 * On teardown, the city and country DAOs get refresh and the state DAO gets resetModel,
	 * matching the loads started in onCreate.
	 */
	@Override
	public void onDestroy()
	{
		MainActivity.posApp.getDataManager().getCityDao().refresh();
		MainActivity.posApp.getDataManager().getStateDao().resetModel();
		MainActivity.posApp.getDataManager().getCountryDao().refresh();
		
		super.onDestroy();
	}
}
