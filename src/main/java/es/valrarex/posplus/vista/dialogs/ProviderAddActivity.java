/*
 * Registers a new provider, stores it as a Customer through the business DAO and adds it to the
 * shared business table. onCreate binds the form, builds the VAT type adapter from the shared VAT
 * type table, and attaches autocomplete adapters to the city and state fields. Tapping the VAT
 * type label opens a popup list of types, and a separate input dialog accepts a typed VAT type.
 * save requires a selected VAT type, inserts the provider, adds unseen cities and states to their
 * tables, and returns result 0 with DB_BUS_ID; close and back return 61937.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Customer;
import es.valrarex.posplus.model.Item;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.adapters.SelectableListAdapter;
import es.valrarex.posplus.vista.adapters.TypeAdapter;

public class ProviderAddActivity extends Activity implements View.OnClickListener {
	private Button closeButton;
	private Button registerButton;
	private EditText nameEdit;
	private EditText phonesEdit;
	private EditText emailsEdit;
	private EditText websiteEdit;
	private EditText notesEdit;
	private EditText vatinEdit;
	private EditText addressEdit;
	private EditText postalCodeEdit;
	private AutoCompleteTextView cityText;
	private AutoCompleteTextView stateText;
	private CheckBox enabledCheck;
	
	/**
	 * This adapter also backs the popup list built in buildVatTypePopup, and its getSelectedId
	 * value is what save stores as the VAT type id.
	 */
	TypeAdapter vatTypeAdapter;
	TextView vatTypeView;
	
	private void cancel() {
		setResult(61937);
		finish();
	}
	
	/**
	 * A new popup is built for every show, so each one lists the adapter's current items.
	 */
	final void showPopup(View v) {
		PopupWindow p = buildVatTypePopup();
		p.showAsDropDown(v, 0, 0);
	}

	private void save()
	{
		// Values are upper-cased, except emails and website, which are lower-cased.
		Customer customer = new Customer();
		customer.setPhones(phonesEdit.getText().toString().toUpperCase());
		customer.setEmails(emailsEdit.getText().toString().toLowerCase());
		customer.setWebsite(websiteEdit.getText().toString().toLowerCase());
		customer.setNotes(notesEdit.getText().toString().toUpperCase());
		customer.setName(nameEdit.getText().toString().toUpperCase());
		
		// A selected id of 0 or less skips the insert and shows error_need_vattypeid instead.
		long vatTypeId = vatTypeAdapter.getSelectedId();
		customer.setVatTypeId(String.valueOf(vatTypeId));
		
		customer.setVatId(vatinEdit.getText().toString().toUpperCase());

		customer.setAddress(this.addressEdit.getText().toString().toUpperCase());
		customer.setPostalCode(postalCodeEdit.getText().toString().toUpperCase());
		customer.setCity(cityText.getText().toString().toUpperCase());
		customer.setProvince(stateText.getText().toString().toUpperCase());
		customer.setEnabled(String.valueOf(enabledCheck.isChecked()?1:0));
		
		int stringId = R.string.error_saving_data;
		if(vatTypeId > 0)
		{
			// The insert returns the new row id. A value of 0 or less falls through to the
			// error_saving_data toast below, and the screen stays open.
			long customerId = MainActivity.posApp.getDataManager().getBusinessDao().insert(customer.toArray());
			if(customerId > 0)
			{
				// Remember new cities and states for autocompletion
				if(!MainActivity.posApp.getDataManager().getCityTable().containsCode(customer.getCity()) && !customer.getCity().isEmpty())
				{
					// The item starts with code "-1", which is replaced by the row id from the
					// city DAO insert before the item joins the in-memory city table.
					Item item = new Item("-1", customer.getCity());
					item.setCode(String.valueOf(MainActivity.posApp.getDataManager().getCityDao().insertRow(item.toArray())));
					MainActivity.posApp.getDataManager().getCityTable().addItem(item);
				}
				// States follow the same pattern, keyed on setCost returning false for the
				// province; an empty province is never added.
				if(!MainActivity.posApp.getDataManager().getStateTable().setCost(customer.getProvince()) && !customer.getProvince().isEmpty())
				{
					Item item = new Item("-1", customer.getProvince());
					item.setCode(String.valueOf(MainActivity.posApp.getDataManager().getStateDao().insert(item.toArray())));
					MainActivity.posApp.getDataManager().getStateTable().addItem(item);
				}
				// The id is set only after the insert, from the returned row id, and then the
				// provider joins the shared business table.
				customer.setId(String.valueOf(customerId));
				MainActivity.posApp.getDataManager().getBusinessTable().addItem(customer);
				
				Intent returnIntent = new Intent();
				returnIntent.putExtra("DB_BUS_ID", customerId);
				setResult(0, returnIntent);
				Toast.makeText(this, this.getResources().getString(R.string.data_registered_right),Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			
		}
		else
		{
			stringId = R.string.error_need_vattypeid;
		}
		// This line is reached only on failure and shows whichever message stringId holds.
		Toast.makeText(this,
				this.getResources().getString(stringId),
				Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Each popup gets a ListView over vatTypeAdapter, and its item click listener receives both
	 * this activity and the popup. The width is 300 dp converted to pixels, and the height wraps
	 * the list.
	 */
	private PopupWindow buildVatTypePopup()
	{
		PopupWindow popupWindow = new PopupWindow(this);
		ListView listView = new ListView(this);
		listView.setAdapter(vatTypeAdapter);
		listView.setOnItemClickListener(new ProviderAddItemClickListener(this,popupWindow));
		
		popupWindow.setFocusable(true);
		popupWindow.setWidth(CommonUtils.dpToPx(300, this));
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(listView);
				
		return popupWindow;
	}
	
	/**
	 * OK hands the text field to ProviderAddInputListener to read, and Cancel goes to
	 * ProviderAddCancelListener.
	 */
	final void showVatTypeInputDialog()
	{
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getResources().getString(R.string.vattype_title));
		final EditText input = new EditText(this);
		
		input.setHint(this.getResources().getString(R.string.hint_typevat));
		input.setInputType(InputType.TYPE_CLASS_TEXT );
		builder.setView(input);
		
		builder.setPositiveButton(this.getResources().getString(R.string.button_ok), 
				new ProviderAddInputListener(this,input));
		builder.setNegativeButton(this.getResources().getString(R.string.button_cancel),
				new ProviderAddCancelListener(this));
		builder.show();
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
		setContentView(R.layout.dialog_add_provider);
		setFinishOnTouchOutside(false);
		closeButton = (Button) findViewById(R.id.dialog_addprovider_btn_close);
		registerButton = (Button) findViewById(R.id.dialog_addprovider_btn_register);
		nameEdit = (EditText) findViewById(R.id.dialog_addprovider_et_nombre);
		phonesEdit = (EditText) findViewById(R.id.dialog_addprovider_et_phones);
		emailsEdit = (EditText) findViewById(R.id.dialog_addprovider_et_emails);
		websiteEdit = (EditText) findViewById(R.id.dialog_addprovider_et_website);
		notesEdit = (EditText) findViewById(R.id.dialog_addprovider_et_observaciones);
		vatinEdit = (EditText) findViewById(R.id.dialog_addprovider_et_vatin);
		addressEdit = (EditText)findViewById(R.id.dialog_addprovider_et_address);
		postalCodeEdit = (EditText) findViewById(R.id.dialog_addprovider_et_pcode);
		cityText = (AutoCompleteTextView)findViewById(R.id.dialog_addprovider_et_city);
		stateText = (AutoCompleteTextView)findViewById(R.id.dialog_addprovider_et_state);
		enabledCheck = (CheckBox)findViewById(R.id.dialog_addprovider_chk_enabled);
		vatTypeView = (TextView) findViewById(R.id.dialog_addprovider_tv_vatintype);

		// The enabled box is hidden here, yet save still reads its checked state, so the stored
		// enabled flag comes from the box's state as set by the layout.
		enabledCheck.setVisibility(View.GONE);
		
		closeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		
		// The adapter is refreshed here, before any popup or save reads it.
		vatTypeAdapter = new TypeAdapter(this,MainActivity.posApp.
				getDataManager().getTypeVatTable().getItems(), null);
		vatTypeAdapter.refresh();
		
		vatTypeView.setOnClickListener(new ProviderAddClickListener(this));
		
		// City suggestions come from the city table's item list, and state suggestions come from
		// the state table's array form.
		SelectableListAdapter customerCityAdapter = new SelectableListAdapter(this,
				MainActivity.posApp.getDataManager().getCityTable().getItems(), null);
		SelectableListAdapter customerStateAdapter = new SelectableListAdapter(this,
				MainActivity.posApp.getDataManager().getStateTable().toArray(), null);
		customerCityAdapter.refresh();
		customerStateAdapter.refresh();
		// A threshold of 1 shows suggestions after the first typed character.
		cityText.setThreshold(1);
		stateText.setThreshold(1);
		cityText.setAdapter(customerCityAdapter);
		stateText.setAdapter(customerStateAdapter);
	}

}
