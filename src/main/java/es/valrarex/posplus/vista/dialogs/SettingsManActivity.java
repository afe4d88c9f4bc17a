/*
 * Edits app-wide preferences stored in the "POS_PREFS" shared preferences: number formatting,
 * selling without stock, printing options, receipt texts, profit margin and decimal places.
 * onCreate binds the widgets, builds the spinner adapters from string-array resources and fills
 * the widgets from the stored values, many of them through Runnables posted to the widgets that
 * run after onCreate returns. Save writes the widgets back in one editor and commits, and on
 * success it shows two toasts and finishes, while on failure it stays open. Cancel finishes
 * without writing.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import es.valrarex.posplus.R;
import es.valrarex.posplus.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsManActivity extends Activity
implements
View.OnClickListener{

	/**
	 * Spinners store their selected position, not a value, so reordering the currency or separator
	 * string arrays changes what a saved preference means.
	 */
	Spinner decimalSepSpinner;
	Spinner thousandSepSpinner;
	Spinner currencyModeSpinner;

	private CheckBox currencyRightCheck;
	private CheckBox sellWoStockCheck;
	private CheckBox printLogoCheck;
	private CheckBox printTransactionCheck;
	private CheckBox printAttendedCheck;
	private CheckBox printBarcodeCheck;
	private CheckBox	printCustomerCheck;

	EditText portEdit;

	EditText footerEdit;
	EditText emailBodyEdit;
	EditText profitMarginEdit;

	private Button saveButton;
	private Button cancelButton;

	private SimpleAdapter currencyAdapter;
	private SimpleAdapter decimalSepAdapter;
	private SimpleAdapter thousandSepAdapter;

	RadioGroup paperWidthGroup;
	RadioGroup printTypeGroup;
	EditText receiptNameEdit;
	EditText invoiceNameEdit;
	EditText addressEdit;
	EditText moneyDecEdit;
	EditText weightDecEdit;

	/**
	 * Opened once in onCreate, and both loading and saving use this same preference file.
	 */
	SharedPreferences prefs;


	@Override
	public void onActivityResult(final int requestCode,final int resultCode, final Intent data){

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(final View v) {
		if(v == saveButton){
			final int currencyPosition = currencyModeSpinner.getSelectedItemPosition();
			final int decimalPosition = decimalSepSpinner.getSelectedItemPosition();
			final int thouPosition = thousandSepSpinner.getSelectedItemPosition();

			//Obtenemos un editor para guardar preferencias
			final SharedPreferences.Editor editor = prefs.edit();

			// Spinner positions are saved as ints so onCreate can restore the same rows through
			// the posted selectors.
			editor.putInt("KEYSETTCURSYMPOS", currencyPosition);
			editor.putInt("KEYSETTSEPDEC", decimalPosition);
			editor.putInt("KEYSETTSEPTHO", thouPosition);
			editor.putBoolean("KEYSETTROF", currencyRightCheck.isChecked());
			editor.putBoolean("KEYSETTSELLWOSTOCK", sellWoStockCheck.isChecked());
			editor.putBoolean("PREFPRINTLOGO", printLogoCheck.isChecked());
			editor.putBoolean("PREFPRINTATTENDED", printAttendedCheck.isChecked());
			editor.putBoolean("PREFPRINTTX", printTransactionCheck.isChecked());
			editor.putBoolean("PREFPRINTBCODE", printBarcodeCheck.isChecked());
			editor.putBoolean("PREFPRINTCUSTOMER", printCustomerCheck.isChecked());

			// Paper width is stored as 1 for the 80 button and 0 for anything else. onCreate maps
			// 0 back to the 58 button and any other value to 80.
			editor.putInt("KEYSETTROWI", (paperWidthGroup.getCheckedRadioButtonId() == R.id.ads_rbtn_80) ? 1 : 0);

			editor.putString("KEYSETTFOOTER", footerEdit.getText().toString());
			editor.putString("KEYSETTEMBODY", emailBodyEdit.getText().toString());
			editor.putString("PRNTRCPTNME", receiptNameEdit.getText().toString());
			editor.putString("PRNTINVNME", invoiceNameEdit.getText().toString());
			editor.putString("PRNTADDRESS", addressEdit.getText().toString());
			editor.putString("PRNTPORT", portEdit.getText().toString());

			//Margen de ganancia
			String margin = profitMarginEdit.getText().toString();
			// An empty margin is stored as "100", and any other text is stored as typed.
			if(margin.isEmpty()){
				margin = "100";
			}
			editor.putString("PREFPROFMARGIN", margin);

			int printerType;
			// msr maps to 0 and pdf to 1, while the direct-print button, or no selection at all
			// (id -1), maps to 2. onCreate reverses the mapping and sends any stored value other
			// than 0 or 1 to direct print.
			switch(printTypeGroup.getCheckedRadioButtonId()){
			case R.id.ads_rbtn_ptype_msr:
				printerType = 0;
				break;
			case R.id.ads_rbtn_ptype_pdf:
				printerType = 1;
				break;
			default:
				printerType = 2;
				break;
			}
			editor.putInt("PRINTERTYPE", printerType);
			
			//Guardamos el número de decimales
			int receivedValue = Integer.parseInt(moneyDecEdit.getText().toString().isEmpty()?"2":moneyDecEdit.getText().toString());
			int receivedWeightValue = Integer.parseInt(weightDecEdit.getText().toString().isEmpty()?"3":weightDecEdit.getText().toString());

			// Both counts are clamped to 0..4, so 7 becomes 4 and -1 becomes 0.
			final int numDecimals = Math.min(Math.max(receivedValue,0),4);
			final int weightDecimals = Math.min(Math.max(receivedWeightValue, 0), 4);

			editor.putInt("PREFNUMBDEC", numDecimals);
			editor.putInt("PREFNUMBDECW", weightDecimals);

			// commit() writes synchronously and reports success, so the screen closes only after
			// the preferences are stored. On failure it returns before finish().
			if(editor.commit()){
				CommonUtils.showToast(this, R.string.data_registered_right);
				CommonUtils.showToast(this, R.string.restart_session_required);
			}else{
				CommonUtils.showToast(this, R.string.error_saving_data);
				return;
			}
		}else if(v != cancelButton){
			return;
		}

		this.finish();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_dialog_settings);

		// MODE_PRIVATE makes the file accessible only to the calling app.
		prefs = this.getSharedPreferences("POS_PREFS", MODE_PRIVATE);

		currencyModeSpinner = (Spinner) findViewById(R.id.ads_sp_currencymode);
		decimalSepSpinner   = (Spinner)findViewById(R.id.ads_sp_decsep);
		thousandSepSpinner  = (Spinner)findViewById(R.id.ads_sp_thosep);
		currencyRightCheck	= (CheckBox)findViewById(R.id.ads_chk_currencyright);
		printTypeGroup 		= (RadioGroup)findViewById(R.id.ads_rgroup_printtype);
		printLogoCheck		= (CheckBox)findViewById(R.id.ads_chk_printlogo);
		printTransactionCheck	= (CheckBox)findViewById(R.id.ads_chk_printtransaction);
		sellWoStockCheck	= (CheckBox)findViewById(R.id.ads_chk_sellwostock);
		printAttendedCheck	= (CheckBox)findViewById(R.id.ads_chk_printattended);
		printBarcodeCheck	= (CheckBox)findViewById(R.id.ads_chk_printbarcode);
		printCustomerCheck	= (CheckBox)findViewById(R.id.ads_chk_printcust);
		saveButton			= (Button)findViewById(R.id.ads_btn_save);
		cancelButton		= (Button)findViewById(R.id.ads_btn_cancel);
		paperWidthGroup		= (RadioGroup)findViewById(R.id.ads_rgroup_paperwidth);
		footerEdit			= (EditText)findViewById(R.id.ads_et_footer);
		receiptNameEdit 	= (EditText)findViewById(R.id.ads_et_prnt_receipt);
		invoiceNameEdit		= (EditText)findViewById(R.id.ads_et_prnt_invoice);
		emailBodyEdit		= (EditText)findViewById(R.id.ads_et_emailbody);
		addressEdit			= (EditText)findViewById(R.id.ads_et_prnt_address);
		portEdit			= (EditText)findViewById(R.id.ads_et_prnt_port);
		profitMarginEdit	= (EditText)findViewById(R.id.ads_et_profitmargin);
		moneyDecEdit		= (EditText)findViewById(R.id.ads_et_moneydec);
		weightDecEdit		= (EditText)findViewById(R.id.ads_et_weightdec);

		/*
		 * Cargamos los adaptadores
		 */

		//Los adaptadores decimalSepAdapter y thousandSepAdapter comparten la misma colección de datos
		final List<Map<String, String>> separatorList = new ArrayList<Map<String,String>>();
		final String[] separatorEntries= getResources().getStringArray(R.array.separators);
		for(String entry:separatorEntries){
			// Each separator entry is split on "--" into a display name and a symbol, so every
			// entry needs at least two parts.
			final String[] data = entry.split("--");
			final Map<String, String> newItem = new HashMap<String, String>();
			newItem.put("name", data[0]);
			newItem.put("symbol", data[1]);
			separatorList.add(newItem);
		}

		// from and to pair up by index, so "abbr" fills R.id.tv3 in the three-column currency
		// rows.
		String[] from = {"name", "symbol", "abbr"};
		int[] to = {R.id.tv1, R.id.tv2, R.id.tv3};

		final List<Map<String, String>> currencyList = new ArrayList<Map<String,String>>();
		final String[] currencyEntries= getResources().getStringArray(R.array.alt_currency);
		for(String entry:currencyEntries){
			// Currency entries are split on commas. Parts 0, 2 and 3 become name, symbol and
			// abbreviation, and part 1 is not used.
			final String[] data = entry.split(",");
			final Map<String, String> newItem = new HashMap<String,String>();
			newItem.put("name", data[0]);
			newItem.put("symbol",data[2]);
			newItem.put("abbr", data[3]);
			currencyList.add(newItem);
		}

		//Creamos tres adaptadores, uno por cada spinner
		currencyAdapter = new SimpleAdapter( this, currencyList, R.layout.list_item_string_3, from, to);
		decimalSepAdapter = new SimpleAdapter( this, separatorList, R.layout.list_item_string_2, new String[]{"name","symbol"},new int[]{R.id.tv1, R.id.tv2});
		thousandSepAdapter = new SimpleAdapter(this, separatorList, R.layout.list_item_string_2, new String[]{"name","symbol"},new int[]{R.id.tv1, R.id.tv2});

		//Cargamos los adaptadores en los spinners correspondientes
		currencyModeSpinner.setAdapter(this.currencyAdapter);
		decimalSepSpinner.setAdapter(this.decimalSepAdapter);
		thousandSepSpinner.setAdapter(this.thousandSepAdapter);

		//Wiring up listeners
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		//Opciones de moneda
		//recogemos los parámetros almacenados en settings
		final int currencyPosition = prefs.getInt("KEYSETTCURSYMPOS", 0);
		// Defaults when nothing is saved yet: currency and decimal separator start at row 0, and
		// the thousands separator at row 2.
		final int decSepPosition = prefs.getInt("KEYSETTSEPDEC", 0);
		final int thousandsPosition = prefs.getInt("KEYSETTSEPTHO", 2);

		//Los spinners se posicionan mediante posts al hilo principal
		currencyModeSpinner.post(new SettingsFirstSpinnerSelector(this, currencyPosition));
		// Like the currency one above, this selection is posted, so it runs on the main thread
		// after onCreate returns.
		decimalSepSpinner.post(new SettingsSecondSpinnerSelector(this, decSepPosition));
		thousandSepSpinner.post(new SettingsThirdSpinnerSelector(this, thousandsPosition));

		// Every checkbox defaults to checked when unset, except print-customer, which defaults to
		// unchecked.
		currencyRightCheck.setChecked(prefs.getBoolean("KEYSETTROF", true));
		sellWoStockCheck.setChecked(prefs.getBoolean("KEYSETTSELLWOSTOCK", true));
		printLogoCheck.setChecked(prefs.getBoolean("PREFPRINTLOGO", true));
		printAttendedCheck.setChecked(prefs.getBoolean("PREFPRINTATTENDED", true));
		printTransactionCheck.setChecked(prefs.getBoolean("PREFPRINTTX", true));
		printBarcodeCheck.setChecked(prefs.getBoolean("PREFPRINTBCODE", true));
		printCustomerCheck.setChecked(prefs.getBoolean("PREFPRINTCUSTOMER", false));

		// Text fields are filled by posted Runnables as well, so their contents appear only after
		// onCreate has finished.
		footerEdit.post(new SettingsKeyFooterUpdater(this));
		emailBodyEdit.post(new SettingsBodyTextRunnable(this));
		profitMarginEdit.post(new SettingsMarginTextRunnable(this));

		// An unset KEYSETTROWI reads as 0, which selects the 58 button.
		final int rowi = prefs.getInt("KEYSETTROWI", 0);

		final int chosenId     = (rowi==0)?R.id.ads_rbtn_58:R.id.ads_rbtn_80;
		paperWidthGroup.post(new SettingsCheckedIdRunnable(this, chosenId));

		// An unset PRINTERTYPE reads as 0, the msr button.
		final int printerType = prefs.getInt("PRINTERTYPE",0);
		int checkedId;
		
		switch(printerType){
		case 0:
			checkedId=R.id.ads_rbtn_ptype_msr;
			break;
		case 1:
			checkedId=R.id.ads_rbtn_ptype_pdf;
			break;
		default:
			checkedId=R.id.ads_rbtn_ptype_directprint;
		}

		printTypeGroup.post(new SettingsPrintCheckRunnable(this, checkedId));
		// The four direct-print sections are shown only when direct print is the stored type. For
		// types 0 and 1 they keep their layout visibility.
		if(printerType == 2){
			//Mostramos los campos relativos a la impresión directa
			((View)findViewById(R.id.ads_ll_receipt)).setVisibility(View.VISIBLE);
			((View)findViewById(R.id.ads_ll_invoice)).setVisibility(View.VISIBLE);
			((View)findViewById(R.id.ads_ll_printaddress)).setVisibility(View.VISIBLE);
			((View)findViewById(R.id.ads_ll_printport)).setVisibility(View.VISIBLE);
		}
		// The posted check above runs only after onCreate returns, so ReceiptVisibilityListener is
		// already registered when that check is applied.
		printTypeGroup.setOnCheckedChangeListener(new ReceiptVisibilityListener(this));
		receiptNameEdit.post(new SettingsReceiptNameUpdater(this));
		invoiceNameEdit.post(new SettingsInvoiceNameUpdater(this));
		addressEdit.post(new SettingsAddressUpdater(this));
		portEdit.post(new SettingsPortUpdater(this));
		moneyDecEdit.post(new SettingsDecimalsUpdater(this));
		weightDecEdit.post(new SettingsWeightDecimalsUpdater(this));


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
