/*
 * Edits an existing report type chosen by its index in the in-memory report-type table, which
 * arrives as the POS_RTYPE extra. onCreate fills the form from that entry. The register button
 * builds a new Report with the same id from the form, writes it through the report-type DAO and,
 * on success, copies it back into the table entry. Checking "default" clears the default flag on
 * every table entry before setting it on this one. A successful save returns result code 0 with
 * DB_RTYPE_ID, while close and back return 61937.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Report;
import es.valrarex.posplus.vista.MainActivity;

public class ReportTypeUpdateActivity extends Activity
implements
View.OnClickListener{

	private Button 		closeButton;
	private Button		registerButton;

	private EditText	nameEdit;

	private CheckBox	ticketCheck,
	cmoneyCheck,
	stockCheck,
	defaultCheck;

	private EditText	repCountEdit;

	/**
	 * The table entry being edited and its index, which stay null and -1 when POS_RTYPE is absent
	 * or negative.
	 */
	private Report reportType;
	private int position;

	private TextView    headText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_add_report);
		this.setFinishOnTouchOutside(false);

		closeButton 	= (Button) 	findViewById(R.id.dialog_addreport_btn_close);
		registerButton  = (Button)  findViewById(R.id.dialog_addreport_btn_register);

		nameEdit        = (EditText)findViewById(R.id.dialog_addreport_et_nombre);

		ticketCheck 	= (CheckBox)findViewById(R.id.dialog_addreport_cb_isticket);
		cmoneyCheck		= (CheckBox)findViewById(R.id.dialog_addreport_cb_cmoney);
		stockCheck 		= (CheckBox)findViewById(R.id.dialog_addreport_cb_stock);
		defaultCheck	= (CheckBox)findViewById(R.id.dialog_addreport_cb_default);

		repCountEdit	= (EditText)findViewById(R.id.dialog_addreport_et_repcount);

		closeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);

		headText = (TextView)findViewById(R.id.dialog_addreport_tv_head);

		reportType = null;
		position = -1;

		//Check if we have data to display
		if(getIntent().hasExtra("POS_RTYPE")){
			// An index below zero leaves the form empty.
			final int pos = getIntent().getExtras().getInt("POS_RTYPE", -1);
			if(pos >=0){
				reportType = MainActivity.posApp.getDataManager().getReptypeTable().getItems().get(pos);
				position = pos;
				populateFields(reportType);
			}
		}

		// The title is always the update one, whether or not fields were filled.
		headText.setText(getResources().getString(R.string.dialog_reptype_title_update));
	}

	private void populateFields(final Report report){
		nameEdit.setText(report.getName());


		// Flags are stored as the strings "1" and "0", and any value other than "1" shows
		// unchecked.
		if(report.getReceipt().equals("1")){
			ticketCheck.setChecked(true);
		}else{
			ticketCheck.setChecked(false);
		}

		if(report.getChargeMoney().equals("1")){
			cmoneyCheck.setChecked(true);
		}else{
			cmoneyCheck.setChecked(false);
		}

		if(report.getStockEdit().equals("1")){
			stockCheck.setChecked(true);
		}else{
			stockCheck.setChecked(false);
		}
		if(report.getIsDefault().equals("1")){
			defaultCheck.setChecked(true);
		}else{
			defaultCheck.setChecked(false);
		}

		repCountEdit.setText(report.getCount());

	}

	@Override
	public void onBackPressed() {
		setResult(61937);
		super.onBackPressed();
	}

	private void cancelAndClose(){
		setResult(61937);
		this.finish();
	}

	@Override
	public void onClick(final View v) {
		if(v == closeButton){
			cancelAndClose();
		} else if(v == registerButton){
			registerReportType();
		}
	}

	private void registerReportType(){
		final Report reptype = new Report();
		// The new object reuses the edited entry's id so the DAO update targets the same record.
		reptype.setId(reportType.getId());

		// The name is saved in upper case, so "sale" becomes "SALE".
		final String reportTypeName = nameEdit.getText().toString().toUpperCase();

		reptype.setName(reportTypeName);

		if(ticketCheck.isChecked()){
			reptype.setReceipt("1");
		}else{
			reptype.setReceipt("0");
		}

		if(cmoneyCheck.isChecked()){
			reptype.setChargeMoney("1");
		}else{
			reptype.setChargeMoney("0");
		}

		if(stockCheck.isChecked()){
			reptype.setStockEdit("1");
		}else{
			reptype.setStockEdit("0");
		}

		if(defaultCheck.isChecked()){
			reptype.setIsDefault("1");
		}else{
			reptype.setIsDefault("0");
		}
		String rpCount = repCountEdit.getText().toString();
		// Empty or negative counts become "0", so "" and "-3" give "0". Other text is kept as
		// typed, so "5" stays "5" and "07" stays "07".
		if(rpCount.isEmpty() || Integer.parseInt(rpCount)<0){
			rpCount="0";
		}
		reptype.setCount(rpCount);


		final long result = MainActivity.posApp.getDataManager().getReptypeDao().update(reptype.toArray());


		// A result above zero from the DAO counts as success. Otherwise the screen stays open with
		// an error toast.
		if(result > 0l){
			//Record was saved right, send id to parent activity
			//in order to manage it

			reportType.copyFrom(reptype);

			//Actualizamos si es necesario el campo de informe por defecto

			if(defaultCheck.isChecked()){
				//Obtenemos todos los informes y ponemos a false el resto de informe
				for(Report rp:MainActivity.posApp.getDataManager().getReptypeTable().getItems()){
					// The edited entry is in this list too, so it is also reset here and then set
					// back to "1" below. Each entry costs one DAO update.
					rp.setIsDefault("0");
					MainActivity.posApp.getDataManager().getReptypeDao().update(rp.toArray());
				}
				//Marcamos a este informe como default;
				reportType.setIsDefault("1");

				MainActivity.posApp.getDataManager().getReptypeDao().update(reportType.toArray());
			}



			final Intent result2 = new Intent();
			// The id is parsed to a long because ReportTypeManActivity reads DB_RTYPE_ID with
			// getLongExtra and ignores values of zero or below.
			result2.putExtra("DB_RTYPE_ID", Long.parseLong(reptype.getId()));
			setResult(0, result2);
			Toast.makeText(this, this.getResources().getString(R.string.data_registered_right), Toast.LENGTH_LONG).show();
			finish();

		}else{
			//Something went wrong and resource could not be updated
			//notify it to the user
			Toast.makeText(this, this.getResources().getString(R.string.error_saving_data), Toast.LENGTH_LONG).show();
		}
	}


}
