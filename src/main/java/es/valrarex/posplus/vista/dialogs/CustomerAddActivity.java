/*
 * Collects a new customer's details from a form, inserts them through the customer DAO and returns
 * the new database id to the caller. onCreate starts three background loads (city, state, country)
 * that report to a LoadHandler. The handler shows a spinner on the first 0x111 message, then hides
 * it and refreshes the three autocomplete adapters once three 0x112 messages have arrived. On
 * save, any city, province or country text not yet in its lookup table is inserted there before
 * the customer row. Close and back report result 61937, while a successful save reports 0 with the
 * id under DB_CUST_ID.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Item;
import es.valrarex.posplus.model.ShopInfo;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.DateUtils;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.adapters.SelectableListAdapter;
import es.valrarex.posplus.vista.adapters.TypeAdapter;

public class CustomerAddActivity extends Activity implements OnClickListener
{
	private EditText dniInput;
	private EditText nameInput;
	private EditText addressInput;
	private EditText postalCodeInput;
	private EditText discountInput;
	private EditText notesInput;
	private EditText emailsInput;
	private EditText phonesInput;

    /**
     * Built over the type VAT table's items; its selected id becomes the customer's VAT type id on
     * save.
     */
    TypeAdapter vatTypeAdapter;
	private SelectableListAdapter cityAdapter;
	private SelectableListAdapter provinceAdapter;
	private SelectableListAdapter countryAdapter;
	
	private AutoCompleteTextView cityInput;
	private AutoCompleteTextView provinceInput;
	private AutoCompleteTextView countryInput;
	
	/**
	 * Tapping this label opens the VAT type popup through onClick.
	 */
	TextView         vatTypeView;
	
	private Button registerButton;
	private Button closeButton;
	
    private CheckBox             enabledCheck;
	private CheckBox             vatSurchargeCheck;
	private Handler              handler;
	private ProgressDialog progressDialog = null;
	/**
	 * Driven by LoadHandler: loadsStarted counts 0x111 messages and decides when the spinner is
	 * created, and loadsFinished counts 0x112 messages received while a spinner is showing.
	 * loadsExpected is 3 to match the three loads started in onCreate.
	 */
	private int loadsStarted = 0;
	private int loadsFinished = 0;
	private int loadsExpected = 3;
	
	/**
	 * Closes without saving and reports result code 61937, the same code onBackPressed sets, so
	 * the caller sees both exits alike.
	 */
	private void cancel()
	{
		setResult(61937);
		finish();
	}
	
	/**
	 * Builds a fresh VAT type popup on every call and anchors it directly below the given view
	 * with no offset.
	 */
	private void showPopup(View view)
	{
		PopupWindow popup = buildVatTypePopup();
		
		popup.showAsDropDown(view, 0, 0);
	}
	
	
	/**
	 * Reads the form into a new ShopInfo, adds unknown city, province or country values to their
	 * lookup tables, then inserts the customer. The activity only finishes when the insert returns
	 * an id above 0; otherwise it stays open with an error toast so the user can try again.
	 */
	private void saveCustomer()
	{
		ShopInfo store = new ShopInfo();
		
		// Text fields are upper-cased, so "calle mayor" is stored as "CALLE MAYOR"; the city,
		// province and country lookups below compare these upper-cased values.
		store.setName(nameInput.getText().toString().toUpperCase());
		store.setVatId(dniInput.getText().toString().toUpperCase());
		store.setAddress(addressInput.getText().toString().toUpperCase());
		store.setPostalCode(postalCodeInput.getText().toString().toUpperCase());
		store.setCity(cityInput.getText().toString().toUpperCase());
		store.setProvince(provinceInput.getText().toString().toUpperCase());
		store.setCountry(countryInput.getText().toString().toUpperCase());
		
		
		// The registration date is taken at save time, not when the form opened.
		store.setRegDate(DateUtils.getNowDateTime());
		
		// Selected VAT type, 1 when none is selected
		long pos = this.vatTypeAdapter.getSelectedId();
		store.setVatTypeId(String.valueOf(pos > 0 ? pos : 1));
		
	    store.setVatSurcharge(vatSurchargeCheck.isChecked() ? "1" : "0");
		
		String level = discountInput.getText().toString();
		// An empty discount is stored as "0"; any other text is stored exactly as typed.
		store.setDiscount(level.isEmpty() ? "0" : level);
		
		store.setNotes(notesInput.getText().toString());
		store.setEmails(emailsInput.getText().toString().toLowerCase().replace(" ", ""));
		store.setPhones(phonesInput.getText().toString());
		
		// A city not yet in the city table is written as a new row. The Item starts with code
		// "-1", takes the id that insertRow returns, and is added to the in-memory table so later
		// saves find it.
		if(!store.getCity().isEmpty() && !MainActivity.posApp.getDataManager().getCityTable().containsCode(store.getCity()))
		{
			Item it = new Item("-1", store.getCity());
			it.setCode(String.valueOf(MainActivity.posApp.getDataManager().getCityDao().insertRow(it.toArray())));
			MainActivity.posApp.getDataManager().getCityTable().addItem(it);
		}
		
		// The province is looked up with the state table's setCost and written with the state
		// DAO's insert; otherwise it follows the city case.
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
		
		// The lookup rows are written before the customer row, so they remain even when this
		// insert returns 0 or less.
		long id = MainActivity.posApp.getDataManager().getCustomerDao().insert(store.toArray());
		
		if(id > 0)
		{
			Toast.makeText(this, getResources().getString(R.string.customer_registered_right), Toast.LENGTH_LONG).show();
			store.setId(String.valueOf(id));
			// On success the customer also joins the in-memory customer table with its database id
			// before the result intent is built.
			MainActivity.posApp.getDataManager().getCustomerTable().addItem(store);
			
			Intent data = new Intent();
			data.putExtra("DB_CUST_ID", id);
			
			setResult(0, data);
			finish();
		}
		else
			Toast.makeText(this, getResources().getString(R.string.error_saving_data), Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Create the pop-up window and handle its population
	 */
	private PopupWindow buildVatTypePopup()
	{
		PopupWindow popup = new PopupWindow(this);
		ListView    list  = new ListView(this);
		list.setAdapter(vatTypeAdapter);
		// The click listener receives both this activity and the popup that holds the list.
		list.setOnItemClickListener(new CustomerAddItemClickListener(this, popup));
		
		// Focusable so the popup takes input while it is shown.
		popup.setFocusable(true);
		
		// The width is fixed at 300 dp converted to pixels for this display, and the height
		// follows the list's content.
		popup.setWidth(CommonUtils.dpToPx(300, this));
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setContentView(list);
		
		return popup;
	}
	
	/**
	 * Asks for a VAT type name in a one-line text dialog. OK passes the text field to
	 * CustomerAddInputListener, and Cancel goes to CustomerAddCancelListener.
	 */
	final void showVatTypeDialog()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(this.getResources().getString(R.string.vattype_title));
	
		EditText input = new EditText(this);
		input.setHint(this.getResources().getString(R.string.hint_typevat));
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		alert.setView(input);
	
		alert.setPositiveButton(this.getResources().getString(R.string.button_ok), new CustomerAddInputListener(this, input));
		alert.setNegativeButton(this.getResources().getString(R.string.button_cancel), new CustomerAddCancelListener(this));
	
		alert.show();
	}
	
	/**
	 * Reports 61937 before the default handling finishes the activity.
	 */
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
			saveCustomer();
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
		 * A 0x111 creates the spinner only while loadsStarted is 0, first dismissing any leftover
		 * dialog, and every 0x111 is counted. A 0x112 is counted only while a spinner exists, and
		 * the count that reaches loadsExpected dismisses it and refreshes the adapters so they
		 * show the loaded rows. Example: three 0x111 then three 0x112 show one spinner, which is
		 * hidden on the third 0x112.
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
						
						progressDialog = DialogFactory.createProgressSpinner(CustomerAddActivity.this, getResources().getString(R.string.dialog_message_loading_from_database));
					}
					
					loadsStarted++;
				break;
					
				case 0x112:
					// A 0x112 that arrives before any 0x111 is dropped, because no spinner exists
					// yet to count against.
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
	 * Starts the three loads first, then builds the autocomplete adapters over the tables' current
	 * items. The adapters are refreshed here and again by LoadHandler once all loads finish.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_add_client);
		setFinishOnTouchOutside(false);
		
		handler = new LoadHandler();
		
		MainActivity.posApp.getDataManager().getCityDao().loadAsync(handler);
		MainActivity.posApp.getDataManager().getStateDao().loadStates(handler);
		MainActivity.posApp.getDataManager().getCountryDao().loadAsync(handler);
		
		cityAdapter = new SelectableListAdapter(this, MainActivity.posApp.getDataManager().getCityTable().getItems(), null);
		provinceAdapter = new SelectableListAdapter(this, MainActivity.posApp.getDataManager().getStateTable().toArray(), null);
		countryAdapter = new SelectableListAdapter(this, MainActivity.posApp.getDataManager().getCountryTable().getItems(), null);
		
		closeButton = (Button) this.findViewById(R.id.dialog_addclient_btn_close);
		registerButton = (Button) this.findViewById(R.id.dialog_addclient_btn_registra);
		
		cityInput = (AutoCompleteTextView) this.findViewById(R.id.dialog_addclient_actv_poblacion);
		provinceInput = (AutoCompleteTextView) this.findViewById(R.id.dialog_addclient_actv_provincia);
		countryInput = (AutoCompleteTextView) this.findViewById(R.id.dialog_addclient_actv_country);
		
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
		
		vatTypeAdapter = new TypeAdapter(this, MainActivity.posApp.getDataManager().getTypeVatTable().getItems(), null);
		vatTypeAdapter.refresh();
		
		// The enabled checkbox is hidden on this form, and saveCustomer never reads it.
		enabledCheck.setVisibility(View.GONE);
		
		closeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		vatTypeView.setOnClickListener(this);
		
		cityAdapter.refresh();
		provinceAdapter.refresh();
		countryAdapter.refresh();
		
		// Suggestions appear after the first typed character.
		cityInput.setThreshold(1);
		provinceInput.setThreshold(1);
		countryInput.setThreshold(1);
		
		cityInput.setAdapter(cityAdapter);
		provinceInput.setAdapter(provinceAdapter);
		countryInput.setAdapter(countryAdapter);
	}
	
	/**
	 * On teardown, the city and country DAOs get refresh and the state DAO gets resetModel; these
	 * are the same three DAOs loaded in onCreate.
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
