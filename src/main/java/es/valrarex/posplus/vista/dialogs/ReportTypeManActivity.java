/*
 * Lists report types from the data manager's report-type table and opens the add screen or an
 * options dialog for them. Item taps and long presses go to separate listener classes, and the
 * options dialog hands the chosen row to ReportTypeOptionsListener. Results from child screens
 * come back through onActivityResult, which refreshes the adapter and scrolls to the returned
 * report type.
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
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.adapters.RTypeAdapter;

public class ReportTypeManActivity extends Activity
implements
View.OnClickListener,
AdapterView.OnItemLongClickListener{

	private ImageButton addReportButton;
	private ListView	reportTypeList;

	Context context;

	RTypeAdapter adapter;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if(v == addReportButton){
			startAddReport();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_reporttype_manager);

		context = this;

		addReportButton = (ImageButton)findViewById(R.id.activity_rmanager_ibtn_addreport);
		reportTypeList = (ListView)findViewById(R.id.activity_rmanager_lv);

		addReportButton.setOnClickListener(this);

		adapter = new RTypeAdapter(this, MainActivity.posApp.getDataManager().getReptypeTable().getItems(), null);
		adapter.refresh();
		reportTypeList.setAdapter(adapter);
		reportTypeList.setOnItemClickListener(new ReportTypeItemClickListener(this));
		reportTypeList.setOnItemLongClickListener(new ReportTypeItemLongClickListener(this));
	}

	@Override
	protected void onDestroy() {
		setResult(RESULT_CANCELED);

		super.onDestroy();
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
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

	@Override
	public void onActivityResult(final int requestCode,final int resultCode, final Intent data){
		long rTypeId;

		// Request codes 521 (from startAddReport) and 265 are handled the same way. Only result
		// code 0 with a DB_RTYPE_ID above zero goes on, and any other code, or a missing or
		// non-positive id, returns with no change.
		switch(requestCode){
		case 521:
			switch(resultCode){
			default:
				return;
			case 0:
				rTypeId = data.getLongExtra("DB_RTYPE_ID", -1);
				if(rTypeId <=0) return;
				break;
			}
			break;
		case 265:
			switch(resultCode){
			default:
				return;
			case 0:
				rTypeId = data.getLongExtra("DB_RTYPE_ID", -1);
				if(rTypeId <=0) return;
				break;
			}
			break;
		default:
			return;
		}

		final int position = adapter.findPositionById(rTypeId);
		adapter.refresh();
		reportTypeList.setSelection(position);
		adapter.notifyDataSetChanged();
	}

	private void startAddReport(){
		Intent addReportIntent = new Intent(this, ReportTypeAddActivity.class);
		// Request code 521 is what onActivityResult matches to handle the add screen's reply.
		startActivityForResult(addReportIntent, 521);
	}

	/**Muestra un diálogo con una selección de opciones
	 */
	final void showOptionsDialog(final int position){

		// The array order fixes the option indices ReportTypeOptionsListener receives: 0 update, 1
		// copy, 2 delete.
		final String[] options = new String[]{
				getResources().getString(R.string.option_update),
				getResources().getString(R.string.option_copy),
				getResources().getString(R.string.option_delete)
		};

		final ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(this, R.layout.dialog_item , options);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle(getResources().getString(R.string.dialog_title_select_an_option));
		// position is the long-pressed row, so the listener knows which report type the chosen
		// option applies to.
		builder.setAdapter(optionsAdapter,new ReportTypeOptionsListener(this, position));

		builder.create().show();
	}
}
