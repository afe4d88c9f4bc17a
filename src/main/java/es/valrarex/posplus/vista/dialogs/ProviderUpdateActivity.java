/*
 * Edits an existing provider chosen by its position in the shared business table, which is passed
 * as POS_BUS. onCreate builds and refreshes the VAT type adapter before fillFields, because
 * filling the form looks up the provider's VAT type in that adapter. save writes an edited copy
 * through the business DAO and records new cities and states. Only on success does it copy the
 * edit into the shared provider and return result 0 with DB_BUS_ID. The VAT type popup and input
 * dialog work as on the add screen, through the ProviderUpdate listeners.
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
import es.valrarex.posplus.model.Option;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.adapters.SelectableListAdapter;
import es.valrarex.posplus.vista.adapters.TypeAdapter;

public class ProviderUpdateActivity extends Activity implements View.OnClickListener {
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
	private TextView headView;
	private CheckBox enabledCheck;
	/**
	 * This field points at the object inside the shared business table, so copyFrom in save
	 * updates that table entry in place.
	 */
	private Customer provider;
	TypeAdapter vatTypeAdapter; 
	TextView vatTypeView;
	
	private int position;
	private void cancel() {
		setResult(61937);
		finish();
	}
	
	/**
	 * Builds a fresh popup each time and shows it below the given view with no offset.
	 */
	final void showPopup(View v) {
		PopupWindow p = buildVatTypePopup();
		p.showAsDropDown(v, 0, 0);
	}

	private void save()
	{
		// A new Customer carrying the provider's id collects the form, so the shared provider
		// stays unchanged if the update fails.
		Customer customer = new Customer();
		customer.setId(provider.getId());
		customer.setPhones(phonesEdit.getText().toString().toUpperCase());
		// The phone, note, name, VAT id and address fields are upper-cased, while the email and
		// website fields are lower-cased.
		customer.setEmails(emailsEdit.getText().toString().toLowerCase());
		customer.setWebsite(websiteEdit.getText().toString().toLowerCase());
		customer.setNotes(notesEdit.getText().toString().toUpperCase());
		customer.setName(nameEdit.getText().toString().toUpperCase());
		long vatTypeId = vatTypeAdapter.getSelectedId();
		customer.setVatTypeId(String.valueOf(vatTypeId));
		customer.setVatId(vatinEdit.getText().toString().toUpperCase());
		customer.setAddress(this.addressEdit.getText().toString().toUpperCase());
		customer.setPostalCode(postalCodeEdit.getText().toString().toUpperCase());
		customer.setCity(cityText.getText().toString().toUpperCase());
		customer.setProvince(stateText.getText().toString().toUpperCase());
		customer.setEnabled(String.valueOf(enabledCheck.isChecked()?1:0));
		
		int stringId = R.string.error_saving_data;
		// With no VAT type selected (an id of 0 or less), nothing is written and
		// error_need_vattypeid is shown.
		if(vatTypeId > 0)
		{
			// The DAO returns the number of updated rows. A count of 0 leaves the form open and
			// shows error_saving_data.
			if(MainActivity.posApp.getDataManager().getBusinessDao().update(customer.toArray()) > 0)
			{
				// Remember new cities and states for autocompletion
				if(!MainActivity.posApp.getDataManager().getCityTable().containsCode(customer.getCity()) && !customer.getCity().isEmpty())
				{
					// A new city name is stored with the placeholder code "-1", which is replaced
					// by the inserted row id before the item joins the in-memory table; empty
					// names are skipped.
					Item item = new Item("-1", customer.getCity());
					item.setCode(String.valueOf(MainActivity.posApp.getDataManager().getCityDao().insertRow(item.toArray())));
					MainActivity.posApp.getDataManager().getCityTable().addItem(item);
				}
				// A province is added when setCost returns false for it and it is not empty, and
				// the state DAO's insert result becomes its code.
				if(!MainActivity.posApp.getDataManager().getStateTable().setCost(customer.getProvince()) && !customer.getProvince().isEmpty())
				{
					Item item = new Item("-1", customer.getProvince());
					item.setCode(String.valueOf(MainActivity.posApp.getDataManager().getStateDao().insert(item.toArray())));
					MainActivity.posApp.getDataManager().getStateTable().addItem(item);
				}
				// The shared provider is updated only after the database write has succeeded.
				provider.copyFrom(customer);
				
				Intent returnIntent = new Intent();
				// The string id is parsed so the caller can read it as a long.
				returnIntent.putExtra("DB_BUS_ID", Long.parseLong(customer.getId()));
				setResult(0, returnIntent);
				
				Toast.makeText(this,
						this.getResources().getString(R.string.dialog_message_updated_succesfully),
						Toast.LENGTH_LONG).show();
				finish();
				return;
			}
		}
		else
		{
			stringId = R.string.error_need_vattypeid;
		}
		Toast.makeText(this,
				this.getResources().getString(stringId),
				Toast.LENGTH_LONG).show();
	}
    
	private void fillFields()
	{
		phonesEdit.setText(provider.getPhones());
		emailsEdit.setText(provider.getEmails());
		websiteEdit.setText(provider.getWebsite());
		notesEdit.setText(provider.getNotes());
		nameEdit.setText(provider.getName());
		// The VAT type id is stored as a numeric string. A value of 0 or less leaves the VAT label
		// untouched.
		long idVatType = Long.parseLong(provider.getVatTypeId());
		if(idVatType >0)
		{
			// The adapter position is mapped to the VAT type table by subtracting one, so adapter
			// position 3 reads table item 2.
			int rowNumber = vatTypeAdapter.findPosition(idVatType);
			if(rowNumber >=0)
			{
				Option option = MainActivity.posApp.getDataManager().getTypeVatTable().getItems().get(rowNumber-1);
				this.vatTypeView.setText(option.getName());
			}
		}
		vatinEdit.setText(provider.getVatId());
		addressEdit.setText(provider.getAddress());
		postalCodeEdit.setText(provider.getPostalCode());
		cityText.setText(provider.getCity());
		stateText.setText(provider.getProvince());
		// Any enabled value above 0 checks the box, for example "1", while "0" leaves it clear.
		enabledCheck.setChecked(Integer.parseInt(provider.getEnabled()) > 0?true:false);
	}
	
	private PopupWindow buildVatTypePopup()
	{
		// The list shares vatTypeAdapter, and the click listener receives both this activity and
		// the popup. The width is 300 dp in pixels, and the height wraps the list.
		PopupWindow popupWindow = new PopupWindow(this);
		ListView listView = new ListView(this);
		listView.setAdapter(vatTypeAdapter);
		listView.setOnItemClickListener(
				new ProviderUpdateItemClickListener(this, popupWindow));
		
		popupWindow.setFocusable(true);
		
		popupWindow.setWidth(CommonUtils.dpToPx(300, this));
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(listView);
				
		return popupWindow;
	}
	
	/**
	 * OK passes the input field to ProviderUpdateInputListener, and Cancel goes to
	 * ProviderUpdateCancelListener.
	 */
	final void showVatTypeInputDialog()
	{
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Title");
		final EditText input = new EditText(this);
		
		input.setHint(this.getResources().getString(R.string.hint_typevat));
		input.setInputType(InputType.TYPE_CLASS_TEXT );
		builder.setView(input);
		
		builder.setPositiveButton("OK", 
				new ProviderUpdateInputListener(this,input));
		builder.setNegativeButton("Cancel",
				new ProviderUpdateCancelListener(this));
		builder.show();
	}
	
	@Override
	public void onBackPressed() {
		// 61937 is the same code that cancel sets, so both ways out look alike to the caller.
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
		headView = (TextView)findViewById(R.id.dialog_addprovider_tv_head);
		
		// The adapter must be built and refreshed before fillFields runs below, because fillFields
		// calls findPosition on it.
		vatTypeAdapter = new TypeAdapter(this,MainActivity.posApp.
				getDataManager().getTypeVatTable().getItems(), null);
		vatTypeAdapter.refresh();
		
		closeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		
		if(this.getIntent().hasExtra("POS_BUS"))
		{
			// A missing or negative position leaves provider null and the form empty, but the
			// title is set either way.
			int position = this.getIntent().getExtras().getInt("POS_BUS", -1);
			if(position >= 0)
			{
				provider = MainActivity.posApp.getDataManager().getBusinessTable().getItems().get(position);
				this.position = position; 
				fillFields();
			}	
		}
		headView.setText(this.getResources().getString(R.string.dialog_addprovicer_head_update_provider));
		vatTypeView.setOnClickListener(new ProviderUpdateClickListener(this));
		
		SelectableListAdapter customerCityAdapter = new SelectableListAdapter(this,
				MainActivity.posApp.getDataManager().getCityTable().getItems(), null);
		SelectableListAdapter customerStateAdapter = new SelectableListAdapter(this,
				MainActivity.posApp.getDataManager().getStateTable().toArray(), null);
		customerCityAdapter.refresh();
		customerStateAdapter.refresh();
		// Suggestions appear after one typed character. Cities come from the city table's items,
		// and states come from the state table's array.
		cityText.setThreshold(1);
		stateText.setThreshold(1);
		cityText.setAdapter(customerCityAdapter);
		stateText.setAdapter(customerStateAdapter);
	}

}
