/*
 * Lists the stored payment methods and lets the user add one or act on one. The adapter wraps the
 * shared payment method table from MainActivity.posApp and is reloaded in onCreate before the list
 * shows it. The add button starts the add screen with request code 522. A long press opens an
 * option dialog, and the chosen option goes to PayMethodsOptionsListener together with the row
 * position. When a child screen returns result 0 with a positive DB_PMETHOD_ID, the list is
 * reloaded and scrolled to that method.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.adapters.PaymentMethodAdapter;

public class PayMethodsManActivity extends Activity implements View.OnClickListener, AdapterView.OnItemLongClickListener{
	private ImageButton addButton;
	private ListView listView;
	PaymentMethodAdapter adapter;
	Context context;
	
	private void launchAddPayMethod()
	{
		// The toast branch runs only when isReady returns true and the list already holds four or
		// more methods. For example, isReady true with 3 methods, or isReady false with any count,
		// opens the add screen.
		boolean freeVersion = MainActivity.posApp.isReady(context);
		// The free version allows at most four payment methods
		if(freeVersion &&
				(!freeVersion || adapter.getCount() >= 4))
		{
			CommonUtils.showToast(context, R.string.message_premium_required);
		}
		else
		{
			Intent iProviderManager= new Intent(this, PayMethodsAddActivity.class);
			startActivityForResult(iProviderManager, 522);
		}
	}

	/**
	 * The listener receives the clicked index in this array along with the row position, so the
	 * order update, copy, delete must match what it expects.
	 */
	final void showOptionsDialog(int position)
	{
		String[] options = new String[]{
				this.getResources().getString(R.string.option_update), this.getResources().getString(R.string.option_copy),
				this.getResources().getString(R.string.option_delete)};
    	final ArrayAdapter<String> ad = new ArrayAdapter<String>(this, R.layout.dialog_item, options);
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setCancelable(true);
    	builder.setTitle(this.getResources().getString(R.string.dialog_title_select_an_option));
    	
    	builder.setAdapter(ad, new PayMethodsOptionsListener(this,position));
    	
    	AlertDialog dialog = builder.create();
    	dialog.show();
	}
        
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result 0 carries the saved method's id in DB_PMETHOD_ID. If the extra is absent it
		// defaults to -1 and the refresh is skipped. The row position is looked up before the
		// reload, and the list is then scrolled to it.
		if(requestCode == 522 && resultCode == 0)
		{
			long payMethodId = data.getLongExtra("DB_PMETHOD_ID",-1);
			if(payMethodId > 0)
			{
				int position = adapter.findPositionById(payMethodId);
				adapter.reload();
								
				listView.setSelection(position);
				adapter.notifyDataSetChanged();
			}
		}
        else if (requestCode == 266 && resultCode == 0) 
        {
			// Request code 266 is handled the same way as request 522.
			long payMethodId = data.getLongExtra("DB_PMETHOD_ID",-1);
			if(payMethodId > 0)
			{
				int position = adapter.findPositionById(payMethodId);
				adapter.reload();
				
				listView.setSelection(position);
				adapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		if(v == addButton)
		{
			launchAddPayMethod();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_pmethods_manager);
		context = this;
		addButton = (ImageButton)findViewById(R.id.activity_pmethods_ibtn_addpmethod);
		listView = (ListView)findViewById(R.id.activity_pmethods_pmethods_lv);
		
		addButton.setOnClickListener(this);
		
		adapter = new PaymentMethodAdapter(this,
				MainActivity.posApp.getDataManager().getPaymentMethodTable().getItems(),null);
		adapter.reload();
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PayMethodsItemClickListener(this));
		listView.setOnItemLongClickListener(new PayMethodsItemLongClickListener(this));
	}
	
	@Override
	protected void onDestroy() {
		// The screen that started this one receives RESULT_CANCELED, so this screen returns no
		// selection.
		setResult(Activity.RESULT_CANCELED);
		super.onDestroy();
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		showOptionsDialog(position);		
		return false;
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);					    	
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
