/*
 * Shows items and categories in a grid with a breadcrumb path, built on the data manager's
 * category, item and image tables. Tap and long-press listeners navigate the grid or open option
 * dialogs, and those listeners call back into refreshSelection. refreshSelection redraws the
 * current category, or the root category when none is set. A handler receives database-load
 * progress and category saves, and onActivityResult reacts to the add, update and file-pick
 * activities. Typing in the search field starts a SearchThread, which fills searchResults and
 * posts them to the grid.
 */
package es.valrarex.posplus.vista.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Category;
import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.vista.FileSearchActivity;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.adapters.BreadcrumbAdapter;
import es.valrarex.posplus.vista.adapters.GridAdapter;
import es.valrarex.posplus.vista.dialogs.ItemAddActivity;
import es.valrarex.posplus.vista.dialogs.simple.CategoryEditDialog;

import java.util.ArrayList;

public class ItemsFragment extends Fragment implements View.OnClickListener {

	/**
	 * Both storage permissions are requested together when the import button finds either one
	 * missing.
	 */
	private static String[] PERMISSIONS = {
		Manifest.permission.READ_EXTERNAL_STORAGE,
		Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	private GridView gridView;
	private RecyclerView breadcrumbView;
	private RecyclerView.LayoutManager layoutManager;
	private ImageButton btnAddItem;
	private ImageButton btnImport;
	private ImageButton btnDrawer;
	private ImageButton btnAddCategory;
	EditText searchField;
	private View rootView;
	private ViewGroup container;
	/* name: ItemsHandler
	 * description: Handler que recibe los resultados de la carga de datos desde la bd en un thread */
	Handler handler;
	private ProgressDialog progressDialog;
	Context context;
	/**
	 * Package-visible so the listener classes of this package can drive the grid and breadcrumb
	 * directly.
	 */
	GridAdapter gridAdapter;
	BreadcrumbAdapter breadcrumbAdapter;
	/* Hilo que filtra los articulos por codigo de barras o descripcion segun el texto buscado */
	class SearchThread extends Thread {
		private boolean running;    // Bandera para iniciar o detener el thread pedido por el usuario
		private ArrayList<Item2> items;
		final ItemsFragment owner = ItemsFragment.this;
		/**
		 * Scans the list it is given on its own thread; running starts as true, and only cancel
		 * clears it.
		 */
		public SearchThread(ArrayList<Item2> items) {
			this.items = items;
			running = true;
		}

		public void cancel() {
			running = false;
		}

		@Override
		public void run() {
			Looper.prepare();
			int i;
			int cnt = items.size();
			String b;
			String d;
			int equalBarcode = -1;
			// The search text is read once at the start and upper-cased, so matching ignores case.
			String ss = searchField.getText().toString().toUpperCase();
			// searchResults is one list shared by every search, and each new search clears it
			// before refilling it.
			searchResults.clear();
			for (i = 0; running && i < cnt; i++) {
				b = (items.get(i).getBarcode()).toUpperCase();
				d = (items.get(i).getBriefDescription()).toUpperCase();
				if (b.contains(ss) || d.contains(ss)) {
					// A match whose barcode length equals the search length is remembered for the
					// top slot, and with several such matches the last one wins. The match may
					// come from the description, so an item with barcode XY and description ABC
					// also qualifies for the search ab.
					if (b.length() == ss.length()) {
						/* Se utiliza esta variable para almacenar posicion que se debe mostrar al
						 * principio */
						equalBarcode = i;
					}
					searchResults.add(items.get(i));
				}
			}
			// Index 0 needs no move, because that item, if it matched, was added first. For
			// example, results [ABC, AB] for the search AB become [AB, ABC].
			if (equalBarcode > 0) {
				/* Se fuerza a que se muestre al principio el resultado que coincide exactametne por
				 * barcode */
				Item2 item = items.get(equalBarcode);
				searchResults.remove(item);
				searchResults.add(0, item);
			}
			// A search cancelled before this point posts nothing; the post hands the update to the
			// grid's UI thread.
			if (running) {
				gridView.post(new SearchResultsUpdater(this));
			}
			// The Looper is quit before loop is entered, so loop returns at once and the thread
			// ends.
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
	/**
	 * Written by SearchThread and read on the UI thread by SearchResultsUpdater.
	 */
	ArrayList<Item2> searchResults;
	/**
	 * Holds the latest search thread so SearchTextWatcher can cancel it when the text changes
	 * again.
	 */
	SearchThread searchThread;
	private class ItemsHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			String categoryId;
			String parentId;
			String description;
			Category newCategory;
			long categoryId2;
			switch (msg.what) {
			// Any open spinner is dismissed before a new one is created, so at most one stays
			// referenced.
			case 273: // Inicio de carga des base de datos
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				progressDialog = DialogFactory.createProgressSpinner(getActivity(),
					getActivity().getResources().getString(R.string.dialog_message_loading_from_database));
				break;
			// When loading finishes, the spinner is closed and the current category is redrawn
			// with its breadcrumb.
			case 274: // LoadingDBItems
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				gridAdapter.showCategory(gridAdapter.getCurrentCategory());
				breadcrumbAdapter.setPath(gridAdapter.getCurrentCategory());
				break;
			case 518: // Salvar Categoria (Crear/Actualiza)
				// Missing keys default to id -1, parent -1 and an empty description; the
				// description is stored upper-cased.
				categoryId = msg.getData().getString("CAT_ID", "-1");
				parentId = msg.getData().getString("POS_CAT_PAR", "-1");
				description = msg.getData().getString("CAT_DESC", "");
				newCategory = new Category(
					categoryId, parentId, description.toUpperCase());
				// A positive id updates the stored row. Otherwise the category is inserted, and it
				// is added to the in-memory category table only when insert returns a positive id.
				if (newCategory.getIdValue() > 0) {
					MainActivity.posApp.getDataManager().getCategoryDao().update(newCategory.toArray());
				} else {
					categoryId2 = MainActivity.posApp.getDataManager().getCategoryDao().
						insert(newCategory.toArray());
					if (categoryId2 > 0) {
						newCategory.setId(String.valueOf(categoryId2));
						MainActivity.posApp.getDataManager().getCategoryTable().addNode(newCategory);
					}
				}
				// The grid is redrawn after either path; execution then falls into default, which
				// only breaks.
				refreshSelection();
			default:
				break;
			}
		}
	}
	/**
	 * Option order must match the indexes in CategoryOptionListener: 0 is update and 1 is delete.
	 * position is not used here.
	 */
	void showCategoryOptions(int position, Category category) {
		AlertDialog.Builder builder;
		String[] options = new String[2];
		options[0] = getActivity().getResources().getString(R.string.option_update);
		options[1] = getActivity().getResources().getString(R.string.option_delete);
		ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
			R.layout.dialog_item, options);
		builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(true);
		builder.setTitle(getActivity().getResources().getString(
			R.string.dialog_title_select_an_option));
		builder.setAdapter(adapter, new CategoryOptionListener(this, category));
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	void showItemOptions(int pos, Item2 itm) {
		// pos is not used
		AlertDialog.Builder builder;
		String[] options = new String[5];
		options[0] = getActivity().getResources().getString(R.string.option_update);
		options[1] = getActivity().getResources().getString(R.string.option_copy);
		options[2] = getActivity().getResources().getString(R.string.option_delete);
		// The empty entry at index 3 is a separator that ItemOptionListener ignores; keep this
		// order in step with its switch.
		options[3] = "";
		options[4] = getActivity().getResources().getString(R.string.option_print_barcode);
		ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
			R.layout.dialog_item, options);
		builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(true);
		builder.setTitle(getActivity().getResources().getString(R.string.
			dialog_title_select_an_option));
		builder.setAdapter(adapter, new ItemOptionListener(this, itm));
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	/**
	 * With no current category, the root category is shown and set as the breadcrumb path.
	 * Otherwise the current category is redrawn, which picks up table changes.
	 */
	final void refreshSelection() {
		if (gridAdapter.getCurrentCategory() == null) {
			Category currentCategory = gridAdapter.findRootCategory();
			gridAdapter.showCategory(currentCategory);
			breadcrumbAdapter.setPath(currentCategory);
		} else {
			gridAdapter.showCategory(gridAdapter.getCurrentCategory());
			breadcrumbAdapter.setPath(gridAdapter.getCurrentCategory());
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 516 comes from the add and update activities, 520 always redraws, and 532 is the
		// file picker.
		switch (requestCode) {
		case 516: // ItemAddActivity, ItemUpdateActivity
			if (resultCode == 0) {
				refreshSelection();
			}
			break;
		case 520:
			refreshSelection();
			break;
		case 532:
			if (resultCode == 0) {
				// Only the first picked path is used, since the picker is opened with MULTIPLE
				// false. A path such as /sdcard/stock.csv passes, because the check upper-cases it
				// and looks for .CSV anywhere in it.
				String[] paths = data.getStringArrayExtra("FILES");
				if (paths[0].toUpperCase().contains(".CSV")) {
					// The import runs on its own thread and is given this fragment's handler and
					// context.
					Thread importThread = MainActivity.posApp.getDataManager().
						getItemDao().createFileImportThread(handler, context, paths[0]);
					importThread.start();
				} else {
					CommonUtils.showToast(getActivity(), R.string.message_not_valid_file);
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		Message message;
		if (v == this.btnDrawer) {
			message = MainActivity.mainHandler.obtainMessage();
			message.what = 1;
			MainActivity.mainHandler.sendMessage(message);
		} else if (v == this.btnImport) {
			int permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.
				permission.WRITE_EXTERNAL_STORAGE);
			int permission2 = ContextCompat.checkSelfPermission(getActivity(), Manifest.
				permission.READ_EXTERNAL_STORAGE);
			// If either permission is missing on SDK 21 or newer, the user is told, both
			// permissions are requested and the picker is not opened, so the button must be tapped
			// again after granting. On older SDKs the picker opens regardless.
			if (permission != PackageManager.PERMISSION_GRANTED
				|| permission2 != PackageManager.PERMISSION_GRANTED) {
				if (Build.VERSION.SDK_INT >= 21) {
					CommonUtils.showToast(getActivity(), R.string.message_grant_storage);
					ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, 1);
					return;
				}
			}
			intent = new Intent(getActivity(), FileSearchActivity.class);
			intent.putExtra("MULTIPLE", false);
			intent.putExtra("SEARCHFOR", context.getResources().
				getString(R.string.pick_inventory_file));
			startActivityForResult(intent, 532);
		} else if (v == this.btnAddItem) {
			intent = new Intent(getActivity(), ItemAddActivity.class);
			// The new item's category is the one currently shown in the grid.
			intent.putExtra("CAT_ID", gridAdapter.getCurrentCategory().getIdValue());
			startActivityForResult(intent, 516);
		} else if (v == this.btnAddCategory) {
			// The dialog gets this fragment's handler, whose message 518 saves a category.
			CategoryEditDialog categoryEditDialog = new CategoryEditDialog(getActivity(), handler);
			categoryEditDialog.setCategory(gridAdapter.getCurrentCategory());
			categoryEditDialog.show();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.fragment_manitems, container, false);
		this.container = container;
		this.handler = new ItemsHandler();
		progressDialog = null;
		context = getActivity();
		searchThread = null;
		searchResults = new ArrayList<>();
		this.gridView = (GridView)this.rootView.findViewById(R.id.frag_mainitems_gv_items);
		this.breadcrumbView = (RecyclerView)this.rootView.findViewById(R.id.frag_mainitems_rv_breadcrum);
		btnAddItem = (ImageButton)this.rootView.findViewById(R.id.frag_manitems_ibtn_additem);
		btnDrawer = (ImageButton)this.rootView.findViewById(R.id.frag_manitems_ibtn_drawer);
		btnAddCategory =
			(ImageButton)this.rootView.findViewById(R.id.frag_manitems_ibtn_addcat);
		btnImport = (ImageButton)this.rootView.findViewById(R.id.frag_manitems_ibtn_import);
		searchField = (EditText)this.rootView.findViewById(R.id.frag_manitems_et_item_search);

		// The grid adapter is built over the data manager's category, item and image lists, and
		// the breadcrumb adapter below also receives it.
		gridAdapter = new GridAdapter(getActivity(),
			MainActivity.posApp.getDataManager().getCategoryTable().getItems(),
			MainActivity.posApp.getDataManager().getItemTable().getItems(),
			MainActivity.posApp.getDataManager().getImgFileTable().getItems());
		breadcrumbView.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(getActivity(),
			LinearLayoutManager.HORIZONTAL, false);
		breadcrumbView.setLayoutManager(layoutManager);
		breadcrumbAdapter = new BreadcrumbAdapter(getActivity(), gridAdapter);
		breadcrumbView.setAdapter(breadcrumbAdapter);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new ItemGridClickListener(this));
		gridView.setOnItemLongClickListener(new ItemGridLongClickListener(this));
		searchField.addTextChangedListener(new SearchTextWatcher(this));
		searchField.setOnKeyListener(new SearchKeyListener(this));

		// On restore, refreshSelection runs here and again below; on first creation only the call
		// below runs.
		if (savedInstanceState != null) {
			// Reconstruccion de la rotacion de pantalla
			refreshSelection();
		}
		btnAddCategory.setOnClickListener(this);
		btnDrawer.setOnClickListener(this);
		btnAddItem.setOnClickListener(this);
		btnImport.setOnClickListener(this);
		// Shows a category even on first creation, falling back to the root when none is current.
		refreshSelection();
		return this.rootView;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
