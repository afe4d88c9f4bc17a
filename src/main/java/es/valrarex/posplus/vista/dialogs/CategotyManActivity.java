/*
 * Shows the category list and lets the user add categories or pick an action for one. The add
 * button opens CategoryDialog with the activity's handler. The dialog's result comes back to
 * CategoryHandler as message 518, which writes the category through the category DAO, updates the
 * in-memory category table and asks the adapter to redraw. A long press on a row opens an options
 * dialog for that row's position. The adapter keeps the list it got from the category table when
 * it was created and reads every row from it.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Category;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.dialogs.simple.CategoryDialog;

import java.util.ArrayList;

public class CategotyManActivity extends Activity implements View.OnClickListener, AdapterView.OnItemLongClickListener {

	private ImageButton addButton;
	private ListView listView;	
	CategoryAdapter adapter;
	/**
	 * Given to each CategoryDialog so its result message is handled on the thread that created
	 * this handler in onCreate.
	 */
	Handler handler;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity, so only the add button opens the dialog.
		if (v == addButton) {
			(new CategoryDialog(this, handler)).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_mancats);

		// Created before the click listener is set, because onClick passes this handler to the
		// dialog.
		handler = new CategoryHandler();
		addButton = (ImageButton) findViewById(R.id.dialog_mancats_ibtn_addcat);
		listView = (ListView) findViewById(R.id.dialog_mancats_lv);
		adapter = new CategoryAdapter(this);		
		listView.setAdapter(adapter);

		addButton.setOnClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.setResult(RESULT_CANCELED);
		super.onDestroy();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {		
		showOptionsDialog(position);
		// Returning false reports the long press as not consumed.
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

	private class CategoryHandler extends Handler {

		@Override
		public void dispatchMessage(Message msg) {
			// Category saved from CategoryDialog: update it if it already has an id, insert it otherwise
			if(msg.what==518) {
				Category c;
				long catID;
				String id = msg.getData().getString("CAT_ID","-1");
				String parent = msg.getData().getString("POS_CAT_PAR","-1");
				String description = msg.getData().getString("CAT_DESC","");

				c = new Category(id, parent, description.toUpperCase());

				// A positive id means the category already exists, so it is updated and the whole
				// table is relinked; otherwise it is inserted and added as one new node.
				if(c.getIdValue()>0) {
					MainActivity.posApp.getDataManager().getCategoryDao().update(c.toArray());
					MainActivity.posApp.getDataManager().getCategoryTable().relinkAll();
				} else {
					catID = MainActivity.posApp.getDataManager().getCategoryDao().insert(c.toArray());
					// The insert returns the new row id; only a positive id is stored on the
					// category and added to the table, so a failed insert leaves the table
					// unchanged.
					if(catID>0) {
						c.setId(String.valueOf(catID));
						MainActivity.posApp.getDataManager().getCategoryTable().addNode(c);
					}
				}

				// Runs on both paths, including a failed insert, so the list always redraws from
				// the adapter's list.
				adapter.notifyDataSetChanged();
			}
		}		
	}

	class CategoryAdapter extends BaseAdapter {

		/**
		 * Fetched once when the adapter is built; every count, item and view below reads this
		 * list.
		 */
		private ArrayList<Category> categories = MainActivity.posApp.getDataManager().getCategoryTable().getItems();
		private LayoutInflater inflater;

		public CategoryAdapter(Context context) {
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Scans the list in order and returns the name of the first category whose id equals the
		 * given string parsed as a long, or an empty string if none matches; for "3" it returns
		 * the name of the category with id 3.
		 */
		private String getParentDescription(String position) {
			boolean exit = false;
			int i = 0;		
			String retValue = "";

			while(!exit && i< categories.size()) {
				if(categories.get(i).getIdValue()==Long.parseLong(position)) {
					exit = true;
					retValue = categories.get(i).getName();
				}
				i++;				
			}
			return retValue;	}
		@Override
		public int getCount() {
			return categories.size();
		}
		@Override
		public Object getItem(int position) {
			return categories.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so row actions rely on the position instead.
			return 0;
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			TextView idText, descText, parentText;
			Category category;

			// A recycled row view is reused as is; only a missing one is inflated.
			if(view==null) view = inflater.inflate(R.layout.list_item_category, parent, false);

			idText = (TextView) view.findViewById(R.id.list_item_category_tv_id);
			descText = (TextView) view.findViewById(R.id.list_item_category_tv_desc);
			parentText = (TextView) view.findViewById(R.id.list_item_category_tv_parent);

			category = categories.get(position);

			idText.setText(category.getId());
			descText.setText(category.getName());
			// The category's position value is used as its parent's id to show the parent's name.
			parentText.setText(getParentDescription(category.getPosition()));

			return view;
		}
	}

	/**
	 * Offers update and delete, in that order; CategoryOptionsListener receives the list position
	 * of the pressed row.
	 */
	private void showOptionsDialog(int position) {		
		final String items[] = {getResources().getString(R.string.option_update),
				getResources().getString(R.string.option_delete)};
		ArrayAdapter<String> fileArrayAdapter = new ArrayAdapter<String>(this, R.layout.dialog_item, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle(getResources().getString(R.string.dialog_title_select_an_option));
		builder.setAdapter(fileArrayAdapter, new CategoryOptionsListener(this, position));
		builder.create().show();
	}
}
