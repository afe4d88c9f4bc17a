/*
 * Collects the business details for a setup step: an optional logo image, the name, the VAT type
 * and contact fields. It writes them to the company record before moving to the next page. All
 * state passes through the values array. onCreateView restores values from the bundle and starts
 * an async VAT type load, and the load's completion message refreshes the adapter and copies
 * values into the views. readFieldsIntoValues copies the views back before validation, saving or
 * state saving, and saveBusinessInfo either reuses the stored image row or copies the file and
 * inserts a new one.
 */
package es.valrarex.posplus.vista.setup;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Category2;
import es.valrarex.posplus.model.CompanyInfo;
import es.valrarex.posplus.model.Option;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.utils.ImageUtils2;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;
import es.valrarex.posplus.vista.FileSearchActivity;
import es.valrarex.posplus.vista.SetupActivity;
import es.valrarex.posplus.vista.adapters.TypeAdapter;

import java.io.File;
import java.util.ArrayList;

public class BusinessInfoFragment extends Fragment implements View.OnClickListener {

    private View rootView = null;
	private Context context;
	/**
	 * Spinner shown while VAT types load; it is null when none is showing, and the handler checks
	 * that before dismissing it.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * Index 0 holds the logo file path, 1 the upper-cased business name, and 2 the selected VAT
	 * type id as a decimal string. Indexes 3 to 12 hold the remaining text fields, from VAT number
	 * to website. The constructor fills every entry with a string, so the isEmpty checks in
	 * populateViews and isNameFilled always have something to test.
	 */
	private String[] values = new String[13];
	/**
	 * Image row already stored. At save time its description is compared with values[0] to decide
	 * whether to reuse its id or insert a new row.
	 */
	private Category2 image = null;
	
	private Button nextButton, prevButton;	
	private EditText nameField, vatInField, tradeRegField, addressField, postcodeField, cityField, stateField,
	countryField, phoneField, emailField, websiteField;
	TextView vatTypeView;
	private RelativeLayout imageLayout;
	private ImageView imageView;
	private ImageButton deleteImageButton;
	
	private Handler handler;
	/**
	 * Filled by the asynchronous VAT type load in onCreateView and shown through recordAdapter,
	 * which wraps this same list.
	 */
	ArrayList<Option> vatTypes = new ArrayList<Option>();
	TypeAdapter recordAdapter;

	/**
	 * Receives the VAT type loader's messages; because dispatchMessage is overridden, every
	 * message comes straight here, and codes other than the two below are ignored.
	 */
	private class UiMessageHandler extends Handler {
    	@Override
    	public void dispatchMessage(Message msg) {
    		switch (msg.what) {
    		case 10011: // Inicio de la carga de datos
    			// Si ya se estaba mostrando, lo cerramos para volver a mostrarlo.
    			if (progressDialog != null)
    				progressDialog.dismiss();
    			progressDialog = DialogFactory.createProgressSpinner(context, getString(R.string.dialog_message_loading_data));
    			break;
    			
    		case 10013: // Fin de la carga de datos
    			if (progressDialog != null)
    				progressDialog.dismiss();
    			progressDialog = null;
    			
    			// The adapter is refreshed before populateViews because populateViews looks up the
    			// VAT type id in it to show the label.
    			recordAdapter.refresh();
    			populateViews();
    			break;	
    		}
    	}
    };
    	
	/**
	 * Every entry starts empty except the VAT type id, which defaults to 1, the same default
	 * onCreateView uses when the bundle lacks VAL2.
	 */
	public BusinessInfoFragment() {
		for (int i = 0; i < 13; i++)
			values[i] = "";
		values[1] = "";
		values[2] = "1";

	}
	
    private void showVatTypePopup(View anchor) {
    	PopupWindow popupWindow = createVatTypeMenu();
    	popupWindow.showAsDropDown(anchor, 0, 0);
    }
    
    /**
     * Reads values[1], so readFieldsIntoValues must run first for the check to reflect what the
     * user typed; a name of only spaces counts as filled.
     */
    private boolean isNameFilled() {
    	return !values[1].isEmpty();
    }
    
    /**
     * Copies every view except the image into values; values[0] changes only through the picker
     * result and the delete button. The name is upper-cased here, so "Bar Sol" is stored as "BAR
     * SOL".
     */
    private void readFieldsIntoValues() {
    	values[1] = nameField.getText().toString().toUpperCase();
    	values[2] = String.valueOf(recordAdapter.getSelectedId());
    	values[3] = vatInField.getText().toString();
    	values[4] = tradeRegField.getText().toString();
    	values[5] = addressField.getText().toString();
    	values[6] = postcodeField.getText().toString();
    	values[7] = cityField.getText().toString();
    	values[8] = stateField.getText().toString();
    	values[9] = countryField.getText().toString();
    	values[10] = phoneField.getText().toString();
    	values[11] = emailField.getText().toString();
    	values[12] = websiteField.getText().toString();
    }
    
    /**
     * Builds a new popup on each call, listing the shared recordAdapter at 300 dp wide; the item
     * click listener receives both this fragment and the popup.
     */
    private PopupWindow createVatTypeMenu() {

		PopupWindow popupWindow = new PopupWindow(getActivity());

		ListView listView = new ListView(getActivity());
		listView.setAdapter(recordAdapter);
		listView.setOnItemClickListener(new PopupItemClickListener(this, popupWindow));

		popupWindow.setFocusable(true);
		popupWindow.setWidth(CommonUtils.dpToPx(300, getActivity()));
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(listView);

		return popupWindow;
	}
	
	/**
	 * Fills views only from non-empty entries, so an empty value leaves the field as it is rather
	 * than clearing it. It runs after the VAT types load, because the VAT label comes from
	 * recordAdapter.
	 */
	private void populateViews() {
		if (!values[0].isEmpty())
			Glide.with(getActivity()).load(new File(values[0])).fitCenter().diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);

		if (!values[1].isEmpty())
    		nameField.setText(values[1]);
		if (!values[2].isEmpty()) {
			// values[2] must parse as a long; the position found for that id is passed straight to
			// getItemAt to fetch the label item.
			int pos = recordAdapter.findPosition(Long.parseLong(values[2]));
    		vatTypeView.setText(recordAdapter.getItemAt(pos).toString());
		}
		if (!values[3].isEmpty())
			vatInField.setText(values[3]);
		if (!values[4].isEmpty())
			tradeRegField.setText(values[4]);
		if (!values[5].isEmpty())
			addressField.setText(values[5]);
		if (!values[6].isEmpty())
			postcodeField.setText(values[6]);
		if (!values[7].isEmpty())
			cityField.setText(values[7]);
		if (!values[8].isEmpty())
			stateField.setText(values[8]);							
		if (!values[9].isEmpty())
			countryField.setText(values[9]);
		if (!values[10].isEmpty())
			phoneField.setText(values[10]);
		if (!values[11].isEmpty())
			emailField.setText(values[11]);
		if (!values[12].isEmpty())
			websiteField.setText(values[12]);
	}
	
	/**
	 * Writes the company row with code "1" through an update. The logo id is -1 when there is no
	 * path, the stored row's id when its description equals the path, and otherwise the id of a
	 * newly inserted row.
	 */
	private void saveBusinessInfo() {
		
		long imgId = -1;
		
		if (values[0] != null && !values[0].isEmpty()) {
			
			if (image != null && image.getDescription().equals(values[0]))
				imgId = image.getIdNumber();
			else {
	    		/* Copiamos la imagen a la carpeta de imágenes */
	    		final String imgFrom = values[0];

	    		// Nombre del fichero original
	    		final String iName = MoneyFormat.getFileName(imgFrom);
	    		
	    		// Generamos el nuevo nombre para la foto
	    		final String iTo = StoragePaths.getImgDir(getActivity()) + "/" + ImageUtils2.buildPhotoFileName(iName);

	    		// The copy runs on its own thread and is not joined, so the row insert and company
	    		// update below go ahead without waiting for the file to be written.
	    		Thread copier = new Thread(new ImageSaveTask(this, imgFrom, iTo));
	    		copier.start();
	    		
	    		// The new row records only the destination file name; image then holds the new id
	    		// together with the source and destination paths.
	    		Category2 newCat = new Category2("", MoneyFormat.getFileName(iTo));
	    		imgId = SetupActivity.dataController.getImgFileDao().insert(newCat.toArray());
	    		
	    		image = new Category2(String.valueOf(imgId), imgFrom, iTo, "");	    		
			}
		}
			
		// Datos del negocio, pasados a array para guardarlos
		CompanyInfo cPo = new CompanyInfo();
		cPo.setCode("1");
		cPo.setDescription(values[1]);
		cPo.setVatTypeId(values[2]);
		cPo.setVatId(values[3]);
		cPo.setTradeReg(values[4]);
		cPo.setAddress(values[5]);
		cPo.setZip(values[6]);
		cPo.setCity(values[7]);
		cPo.setProvince(values[8]);
		cPo.setCountry(values[9]);
		cPo.setPhones(values[10]);
		cPo.setEmails(values[11]);
		cPo.setWebsite(values[12]);
		// -1 here means no logo, the same convention used for IMGID in saved state.
		cPo.setLogoId(String.valueOf(imgId));
		
		SetupActivity.dataController.getEnterpriseDao().update(cPo.toArray());
	}	
	
    /**
     * Asks for a new VAT type name in a text dialog; the OK listener receives this fragment and
     * the input field, and Cancel goes to CancelDialogListener.
     */
    final void showVatTypeDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		// Establecemos la información de la ventana
		alert.setTitle(getResources().getString(R.string.vattype_title));

		final EditText input = new EditText(getActivity());
		input.setHint(getResources().getString(R.string.hint_typevat));
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		alert.setView(input);

		alert.setPositiveButton(getResources().getString(R.string.button_ok), new InsertItemListener(this, input));

		alert.setNegativeButton(getResources().getString(R.string.button_cancel), new CancelDialogListener(this));
		alert.show();	
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 262: // Selección de imagen
			// Only result code 0 from the picker is handled; any other code leaves the current
			// image untouched.
			if (resultCode == 0) {
				String[] files = data.getStringArrayExtra("FILES");
				// Case-insensitive substring test on the whole path. For example, "/sd/Logo.png"
				// contains ".PNG" and is kept and shown.
				String name = files[0].toUpperCase();
	    		if (name.contains(".JPG") || name.contains(".JPEG") || name.contains(".PNG")) {
					values[0] = files[0];
					// Unlike populateViews, which turns off Glide's disk cache, this load caches
					// with DiskCacheStrategy.ALL.
					Glide.with(getActivity()).load(new File(values[0])).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
	    		} else
					CommonUtils.showToast(getActivity(), R.string.message_image_not_valid);
			}
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Deleting clears both the stored row and the path, so the next save writes logo id -1.
		if (v == deleteImageButton) {
			image = null;
			values[0] = "";
			imageView.setImageResource(R.drawable.ic_add_photo_80dp_white);
		}
		else if (v == vatTypeView)
			showVatTypePopup(vatTypeView);
		else if (v == nextButton) {
			// Fields are read before the name check so validation sees the current input; if the
			// check fails, nothing is saved and the page stays.
			readFieldsIntoValues();
    		if (!isNameFilled())
    			CommonUtils.showToastMessage(getActivity(), getString(R.string.message_fields_error));
    		else {
    			saveBusinessInfo();
    			// Página siguiente
    			SetupActivity.handler.sendEmptyMessage(30578);
    	    }
	    }
		else if (v == prevButton)
			// Página anterior
			SetupActivity.handler.sendEmptyMessage(30577);
		else if (v == imageLayout) {
	    	// Opens the file picker for a single file; request code 262 is the one
	    	// onActivityResult checks.
	    	Intent i = new Intent(getActivity(), FileSearchActivity.class);
	 		i.putExtra("MULTIPLE", false);
	 		i.putExtra("SEARCHFOR", getResources().getString(R.string.req_admin_pick_image));
	 		startActivityForResult(i, 262);
		}
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout is kept in rootView and reused if the view is created again, but
		// view references, the handler and the adapter are rebuilt on every call.
		if (rootView == null)
			rootView = inflater.inflate(R.layout.aa_setup_frag_page_step_two, container, false);
		
		context = getActivity();
		
		handler = new UiMessageHandler();
		
		nextButton = (Button) rootView.findViewById(R.id.frag_admin_btn_next);
		prevButton = (Button) rootView.findViewById(R.id.frag_admin_btn_prev);	
		nameField = (EditText) rootView.findViewById(R.id.frag_busi_et_name);
		vatTypeView = (TextView) rootView.findViewById(R.id.frag_busi_tv_vattype);	
		vatInField = (EditText) rootView.findViewById(R.id.frag_busi_et_vatin);				
		tradeRegField = (EditText) rootView.findViewById(R.id.frag_busi_et_tradereg);		
		addressField = (EditText) rootView.findViewById(R.id.frag_busi_et_address);
		postcodeField = (EditText) rootView.findViewById(R.id.frag_busi_et_pcode);				
		cityField = (EditText) rootView.findViewById(R.id.frag_busi_et_city);				
		stateField = (EditText) rootView.findViewById(R.id.frag_busi_et_state);
		countryField = (EditText) rootView.findViewById(R.id.frag_busi_et_country);
		phoneField = (EditText) rootView.findViewById(R.id.frag_busi_et_phone);
		emailField = (EditText) rootView.findViewById(R.id.frag_busi_et_email);
		websiteField = (EditText) rootView.findViewById(R.id.frag_busi_et_website);
		imageView = (ImageView) rootView.findViewById(R.id.frag_busi_iv_image);
		imageLayout = (RelativeLayout) rootView.findViewById(R.id.frag_busi_rl_image);
		deleteImageButton = (ImageButton) rootView.findViewById(R.id.frag_busi_ibtn_delimage);
		
		// The adapter wraps vatTypes and must exist before the load below finishes, since the
		// completion message refreshes it.
		recordAdapter = new TypeAdapter(getActivity(), vatTypes, null);
		
		// Restored entries fall back to the constructor's defaults when a key is missing.
		if (savedInstanceState != null) {			
			values[0] = savedInstanceState.getString("VAL0", "");
			values[1] = savedInstanceState.getString("VAL1", "");
			values[2] = savedInstanceState.getString("VAL2", "1");
			values[3] = savedInstanceState.getString("VAL3", "");
			values[4] = savedInstanceState.getString("VAL4", "");
			values[5] = savedInstanceState.getString("VAL5", "");
			values[6] = savedInstanceState.getString("VAL6", "");
			values[7] = savedInstanceState.getString("VAL7", "");
			values[8] = savedInstanceState.getString("VAL8", "");
			values[9] = savedInstanceState.getString("VAL9", "");
			values[10] = savedInstanceState.getString("VAL10", "");
			values[11] = savedInstanceState.getString("VAL11", "");
			values[12] = savedInstanceState.getString("VAL12", "");
			// "-1" indica que no hay imagen guardada
			String imgId = savedInstanceState.getString("IMGID", "-1");
			// A restored image carries only its id and description, which is all saveBusinessInfo
			// compares and reuses.
			if (imgId.equals("-1"))
				image = null;
			else {
				image = new Category2();
				image.setId(imgId);
				image.setDescription(savedInstanceState.getString("IMGDE", ""));
			}
		}

		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);		
		vatTypeView.setOnClickListener(this);
		imageLayout.setOnClickListener(this);
		deleteImageButton.setOnClickListener(this);
		
		// The load reports through handler, and its completion message is what fills the views, so
		// until then they stay as inflated.
		SetupActivity.dataController.getTypeVatDao().loadListAsync(handler, vatTypes);
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	/**
	 * Relies on the views bound in onCreateView, because readFieldsIntoValues reads them.
	 */
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
		// Volcamos el contenido de los campos en values antes de guardarlo
		readFieldsIntoValues();
		
		savedInstanceState.putString("VAL0", values[0]);
		savedInstanceState.putString("VAL1", values[1]);
		savedInstanceState.putString("VAL2", values[2]);
		savedInstanceState.putString("VAL3", values[3]);
		savedInstanceState.putString("VAL4", values[4]);
		savedInstanceState.putString("VAL5", values[5]);
		savedInstanceState.putString("VAL6", values[6]);
		savedInstanceState.putString("VAL7", values[7]);
		savedInstanceState.putString("VAL8", values[8]);
		savedInstanceState.putString("VAL9", values[9]);
		savedInstanceState.putString("VAL10", values[10]);
		savedInstanceState.putString("VAL11", values[11]);
		savedInstanceState.putString("VAL12", values[12]);
		
		// Id "-1" and an empty description mean no stored image. onCreateView reads them back
		// the same way.
		savedInstanceState.putString("IMGID", image != null ? image.getId() : "-1");
		savedInstanceState.putString("IMGDE", image != null ? image.getDescription() : "");

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

	}
}
