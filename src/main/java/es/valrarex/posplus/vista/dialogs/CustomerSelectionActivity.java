/*
 * Shows the customer table as a filterable list and wires search, item clicks, add, done and close
 * to separate listener classes that each receive this activity. When an activity launched with
 * request code 513 returns result 0 and a positive DB_CUST_ID, the list picks up that customer: it
 * is selected and its VAT id is put in the search box. Back press, and teardown while resultSet is
 * false, report result 61937.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.ShopInfo;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.adapters.FilterableCustomerAdapter;

public class CustomerSelectionActivity extends Activity
{
	Context                   context;
	FilterableCustomerAdapter customerAdapter;
	private ListView          customerList;
	private EditText          searchInput;
	private Button            doneButton;
	private ImageButton       closeButton;
	private ImageButton       addCustomerButton;
	private boolean           resultSet;
	
	/**
	 * Only request code 513 is handled. A missing DB_CUST_ID reads as -1 and is ignored, as is any
	 * result other than 0.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode)
		{
			case 513:
				if(resultCode == 0)
				{
					long id = data.getLongExtra("DB_CUST_ID", -1);
					
					if(id > 0)
					{
						// Notified before the lookup so the adapter reflects the customer just
						// added to the customer table.
						customerAdapter.notifyDataSetChanged();
						
						ShopInfo shInf = customerAdapter.findCustomerById(id);
						
						// getVatId holds the DNI field's text (see
						// CustomerAddActivity.saveCustomer), so the search filters down to the new
						// customer.
						searchInput.setText(shInf.getVatId());
						customerAdapter.selectCustomerById(id);
						customerAdapter.notifyDataSetChanged();
					}
				}
			break;
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// Reports 61937 before the default handling finishes the activity.
		setResult(61937);
		
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(false);
		setContentView(R.layout.dialog_customer_search);
		
		context = this;
		resultSet = false;
		
		addCustomerButton = (ImageButton) this.findViewById(R.id.dcs_ibtn_addcust);
		searchInput = (EditText) this.findViewById(R.id.dcs_et_search);
		customerList = (ListView) this.findViewById(R.id.dcs_lv_elems);
		doneButton = (Button) this.findViewById(R.id.dcs_btn_done);
		closeButton = (ImageButton) this.findViewById(R.id.dcs_ibtn_close);
		
		customerAdapter = new FilterableCustomerAdapter(context, MainActivity.posApp.getDataManager().getCustomerTable().getItems(), null);
		customerList.setAdapter(customerAdapter);
		// The adapter shows only filtered rows, so an empty filter fills the list.
		customerAdapter.getFilter().filter("");
		
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		customerList.setOnItemClickListener(new CustomerSelectionItemClickListener(this));
		addCustomerButton.setOnClickListener(new CustomerSelectionAddClickListener(this));
		doneButton.setOnClickListener(new CustomerPickClickListener(this));
		closeButton.setOnClickListener(new CustomerCancelClickListener(this));
	}
	
	@Override
	protected void onDestroy()
	{
		// resultSet is set to false in onCreate, and while it stays false, leaving reports 61937.
		if(!resultSet)
			this.setResult(61937);
		
		super.onDestroy();
	}
}
