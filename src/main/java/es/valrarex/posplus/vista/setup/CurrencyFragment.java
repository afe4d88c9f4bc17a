/*
 * Lets the user pick the currency symbol mode, whether the symbol goes right of the amount, the
 * decimal and thousands separators, the receipt paper width and a footer. It stores them in the
 * POS_PREFS preferences when moving to the next page. Choices live as strings in values: the
 * constructor sets defaults, and onCreateView overrides them from saved state. applyValues then
 * posts one runnable per widget to push the values in, and readValues pulls them back before
 * settings or instance state are saved.
 */
package es.valrarex.posplus.vista.setup;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import es.valrarex.posplus.R;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.vista.SetupActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CurrencyFragment extends Fragment implements View.OnClickListener {

	private SharedPreferences prefs;
	
	private View rootView = null;
	private Context context;
	
	/**
	 * Index 0 is the currency mode spinner position, 1 is 1 when the symbol goes on the right and
	 * 0 otherwise, and 2 and 3 are the decimal and thousands separator positions. Index 4 is 1
	 * when ads_rbtn_80 is checked and 0 otherwise, and 5 is the footer text. Defaults are 0, 1, 0,
	 * 2, 0 and empty.
	 */
	String[] values = new String[6];
	
	private Button nextButton, prevButton;	
	private SimpleAdapter currencyModeAdapter, decimalSepAdapter, thousandsAdapter;
	CheckBox rightCurrencyCheck;
	Spinner currencyModeSpinner, decimalSepSpinner, thousandsSpinner;
	RadioGroup paperWidthGroup;
	EditText footerField;	
	
	public CurrencyFragment() {
		for (int i = 0; i < 6; i++)
			values[i] = "";
		values[0] = "0";
		values[1] = "1";
		values[2] = "0";
		values[3] = "2";
		values[4] = "0";
		values[5] = "";
	}
	
    /**
     * Spinner choices are stored as positions, so their meaning depends on the order of the
     * resource arrays. Any paper width state other than ads_rbtn_80, including none checked,
     * stores 0.
     */
    private void readValues() {
    	values[0] = String.valueOf(currencyModeSpinner.getSelectedItemPosition()); 
    	values[1] = String.valueOf(rightCurrencyCheck.isChecked() ? 1 : 0); 
    	values[2] = String.valueOf(decimalSepSpinner.getSelectedItemPosition()); 
    	values[3] = String.valueOf(thousandsSpinner.getSelectedItemPosition());
    	values[4] = String.valueOf(paperWidthGroup.getCheckedRadioButtonId() == R.id.ads_rbtn_80 ? 1 : 0);
    	values[5] = footerField.getText().toString(); 
    }
    
    /**
     * Entries 0 to 4 must be integer strings. For example, values[4] of "1" checks ads_rbtn_80,
     * and any other number checks ads_rbtn_58.
     */
    private void applyValues() {
    	
    	// Aseguramos que los valores posiblemente modificados se apliquen después de que todos los procesos previos hayan finalizado
    	final int curSymbolPos  = Integer.parseInt(values[0]); 		
    	final int decSepPos = Integer.parseInt(values[2]); 	
    	final int thouSepPos = Integer.parseInt(values[3]);  	
    	final boolean rightCheck = Integer.parseInt(values[1]) == 1;
    	final boolean whichReceiptId = Integer.parseInt(values[4]) == 1;
    	
    	currencyModeSpinner.post(new CurrencyModeSelector(this, curSymbolPos));
    	decimalSepSpinner.post(new DecimalSepSelector(this, decSepPos));
    	thousandsSpinner.post(new ThousandsSepSelector(this, thouSepPos));
    	rightCurrencyCheck.post(new RightCurrencyToggler(this, rightCheck));
    	paperWidthGroup.post(new PaperWidthSelector(this, whichReceiptId ? R.id.ads_rbtn_80 : R.id.ads_rbtn_58));
    	// FooterTextSetter reads values[5] when it runs instead of capturing it here.
    	footerField.post(new FooterTextSetter(this));
    }
    
    /**
     * commit writes synchronously, and its boolean result picks the toast. Paper width is stored
     * as an int 0 or 1, while the right-symbol flag becomes a boolean.
     */
    private void saveSettings() {
        SharedPreferences.Editor e = prefs.edit();
        e.putInt("KEYSETTCURSYMPOS", Integer.parseInt(values[0])); 
        e.putInt("KEYSETTSEPDEC", Integer.parseInt(values[2]));
        e.putInt("KEYSETTSEPTHO", Integer.parseInt(values[3]));
        e.putBoolean("KEYSETTROF", Integer.parseInt(values[1]) == 1);
        e.putString("KEYSETTFOOTER", values[5]);
        e.putInt("KEYSETTROWI", Integer.parseInt(values[4]));
        
        if (e.commit())
        	CommonUtils.showToast(context, R.string.data_registered_right);
        else
        	CommonUtils.showToast(context, R.string.error_saving_data);
     }
	
	@Override
	public void onClick(View view) {
		// Next reads the widgets, saves and advances; Back leaves the preferences unchanged.
		if (view == nextButton) {
			readValues();
			/* Al salir de la pantalla guardamos la configuración y pasamos a la página siguiente */
			saveSettings();
			SetupActivity.handler.sendEmptyMessage(30578);
		}
		else if (view == prevButton)
			// Página anterior
			SetupActivity.handler.sendEmptyMessage(30577);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null)
			rootView = inflater.inflate(R.layout.aa_setup_frag_page_step_three, container, false);
		
		// Settings are kept in the POS_PREFS file in private mode.
		prefs = getActivity().getSharedPreferences("POS_PREFS", Context.MODE_PRIVATE);
		context = getActivity();
		
		rightCurrencyCheck = (CheckBox) rootView.findViewById(R.id.ads_chk_currencyright);
		currencyModeSpinner = (Spinner) rootView.findViewById(R.id.ads_sp_currencymode);
		decimalSepSpinner = (Spinner) rootView.findViewById(R.id.ads_sp_decsep);
		thousandsSpinner = (Spinner) rootView.findViewById(R.id.ads_sp_thosep);
		paperWidthGroup = (RadioGroup) rootView.findViewById(R.id.ads_rgroup_paperwidth);
		footerField = (EditText) rootView.findViewById(R.id.ads_et_footer);
		nextButton = (Button) rootView.findViewById(R.id.frag_admin_btn_next);
		prevButton = (Button) rootView.findViewById(R.id.frag_admin_btn_prev);

		String[] sepArray;
		List<HashMap<String, String>> labels = new ArrayList<HashMap<String, String>>();
		
		// Les pasamos a los adaptadores el contenido de las listas
		sepArray = getResources().getStringArray(R.array.separators);
		// Each separators entry must contain "--", with the name before it and the symbol after;
		// an entry without it makes parts[1] throw.
		for (String str : sepArray) {
			String[] parts = str.split("--");
			HashMap<String, String> cpair = new HashMap<String, String>();
			cpair.put("name", parts[0]);
			cpair.put("symbol", parts[1]);					
			labels.add(cpair);
		}
		
		String[] from = new String[] { "name","symbol","abbr" };
		int[] to = new int[] { R.id.tv1, R.id.tv2, R.id.tv3 };
		List<HashMap<String, String>> currencyLabels = new ArrayList<HashMap<String, String>>();				
		sepArray = getResources().getStringArray(R.array.alt_currency);
		// Each alt_currency entry needs at least four comma-separated fields: field 0 is the name,
		// 2 the symbol and 3 the abbreviation, and field 1 is not shown.
		for (String str : sepArray) {
			String[] parts = str.split(",");
			HashMap<String, String> cpair = new HashMap<String, String>();
			cpair.put("name", parts[0]);
			cpair.put("symbol", parts[2]);
			cpair.put("abbr", parts[3]);					
			currencyLabels.add(cpair);
		}
		currencyModeAdapter = new SimpleAdapter(getActivity(), currencyLabels, R.layout.list_item_string_3, 
				from, to);		
		// Both separator spinners are built on the same labels list, so a position means the same
		// entry in either spinner.
		decimalSepAdapter = new SimpleAdapter(getActivity(), labels, R.layout.list_item_string_2, 
												new String[] { "name","symbol" },
												new int[] { R.id.tv1, R.id.tv2 });
		thousandsAdapter = new SimpleAdapter(getActivity(), labels, R.layout.list_item_string_2, 
												new String[] { "name","symbol" },
												new int[] { R.id.tv1, R.id.tv2 });
		
		currencyModeSpinner.setAdapter(currencyModeAdapter);
		decimalSepSpinner.setAdapter(decimalSepAdapter);
		thousandsSpinner.setAdapter(thousandsAdapter);
		// This checks the box from the stored preference, but applyValues below posts values[1] to
		// it, which then replaces it on screen.
		rightCurrencyCheck.setChecked(prefs.getBoolean("KEYSETTROF", true));
		
		// Without saved state the constructor defaults are applied, not the stored preferences.
		if (savedInstanceState != null) {								
			values[0] = savedInstanceState.getString("VAL0", "0");
			values[1] = savedInstanceState.getString("VAL1", "1");
			values[2] = savedInstanceState.getString("VAL2", "0");
			values[3] = savedInstanceState.getString("VAL3", "2");
			values[4] = savedInstanceState.getString("VAL4", "0");
			values[5] = savedInstanceState.getString("VAL5", "");
		}		

		applyValues();
		
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		return rootView;
	}

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
		// Guardamos el valor de los elementos modificables para que no se pierdan al cambiar de pantalla y se pueda volver
		readValues();
		
		savedInstanceState.putString("VAL0", values[0]);
		savedInstanceState.putString("VAL1", values[1]);
		savedInstanceState.putString("VAL2", values[2]);
		savedInstanceState.putString("VAL3", values[3]);
		savedInstanceState.putString("VAL4", values[4]);
		savedInstanceState.putString("VAL5", values[5]);

        super.onSaveInstanceState(savedInstanceState);
    }
}
