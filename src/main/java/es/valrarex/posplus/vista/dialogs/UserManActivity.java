/*
 * Lists the stored users and is the entry point for adding one or opening a user's options.
 * onCreate fills a UserAdapter from the data manager's user table and wires the add button and the
 * list listeners. Results coming back under request codes 0x20B and 0x10B refresh the adapter and
 * scroll to the returned user.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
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
import es.valrarex.posplus.vista.adapters.UserAdapter;

public class UserManActivity extends Activity implements View.OnClickListener, AdapterView.OnItemLongClickListener {

	private ListView userListView;
	private ImageButton addUserButton;
	UserAdapter userAdapter;

	private void addUser() {
		boolean freeVersion = MainActivity.posApp.isReady(this);

		// Without premium, no more users can be added once two exist
		if (freeVersion && (!freeVersion || userAdapter.getCount() >= 2)) {
			CommonUtils.showToast(this, R.string.message_premium_required);
		} else {
			Intent intent = new Intent(this, UserAddActivity.class);
			startActivityForResult(intent, 0x20B);
		}
	}

	/**
	 * Builds a three-item menu of update, disable and delete for the row at index. The item order
	 * fixes which index UserManOptionsListener receives for each choice.
	 */
	final void showItemOptions(int index) {
		String[] items = {
			getResources().getString(R.string.option_update),
			getResources().getString(R.string.option_disable),
			getResources().getString(R.string.option_delete)
		};

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
			this,
			R.layout.dialog_item,
			items
		);

		AlertDialog.Builder buider = new AlertDialog.Builder(this);
		buider.setCancelable(true);
		buider.setTitle(getResources().getString(R.string.dialog_title_select_an_option));
		buider.setAdapter(
			adapter,
			new UserManOptionsListener(
				this, index
			)
		);

		AlertDialog alert = buider.create();
		alert.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Both request codes are handled the same way, and only result code 0 counts. The Intent
		// data is read without a null check, so a caller returning code 0 must attach DB_USER_ID.
		if (requestCode == 0x20B) {
			if (resultCode == 0) {
				long id = data.getLongExtra("DB_USER_ID", -1);

				// The default of -1 means the extra was missing, and any id of zero or less is
				// ignored.
				if (id > 0) {
					// The position is looked up before refresh(), so it comes from the adapter's
					// contents as they were before reloading.
					int position = userAdapter.findPosition(id);

					userAdapter.refresh();
					userListView.setSelection(position);
					userAdapter.notifyDataSetChanged();
				}
			}
		} else if (requestCode == 0x10B && resultCode == 0) {
			long id = data.getLongExtra("DB_USER_ID", -1);

			if (id > 0) {
				int position = userAdapter.findPosition(id);

				userAdapter.refresh();
				userListView.setSelection(position);
				userAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {

		if (v == addUserButton) {
			addUser();
			return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_manager);

		addUserButton = (ImageButton) findViewById(R.id.activity_umanager_ibtn_adduser);
		userListView = (ListView) findViewById(R.id.activity_umanager_lv);

		addUserButton.setOnClickListener(this);
		// The adapter wraps the user table's item list and is refreshed once before being attached
		// to the list.
		userAdapter = new UserAdapter(this, MainActivity.posApp.getDataManager().getUserTable().getItems(), null);
		userAdapter.refresh();
		userListView.setAdapter(userAdapter);
		userListView.setOnItemClickListener(new UserItemClickListener(this));
		userListView.setOnItemLongClickListener(new UserItemLongClickListener(this));
	}

	@Override
	protected void onDestroy() {
		setResult(0);
		super.onDestroy();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int index, long id) {
		showItemOptions(index);
		// Returning false leaves the long press unconsumed.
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
