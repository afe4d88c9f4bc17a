/*
 * Shows the product category grid for the current sale, with a horizontal breadcrumb trail above
 * it. The current ticket's header holds the category being browsed: loadItems falls back to the
 * root category when the header is null, then pushes the header into both the grid and the
 * breadcrumb adapters. Both adapters are built with this fragment's GridHandler. That handler
 * reloads on message 12304, and on 61441 it moves the breadcrumb to a tapped category and scrolls
 * to its end. The handler must therefore exist before the adapters are created, and the grid
 * adapter's media player is released on stop.
 */
package es.valrarex.posplus.vista.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Order;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.adapters.ProductBreadcrumbAdapter;
import es.valrarex.posplus.vista.adapters.SaleGridAdapter;

public class ItemGridFragment2 extends HandlerFragment {

	private RecyclerView.LayoutManager layoutManager;
	private View rootView;
	private ViewGroup container;

	RecyclerView breadcrumbRecycler;
	private ProductBreadcrumbAdapter breadcrumbAdapter;

	private GridView gridView;
	private SaleGridAdapter gridAdapter;
	private Button registerButton;
	private Button viewButton;
	
	private Handler handler;
	private Order sale;

	/**
	 * Re-reads the current ticket each time, so it always follows whichever sale the store has
	 * active. Stores the root category into a header-less ticket, so later calls and other screens
	 * see the same starting level.
	 */
	private void loadItems() {
        // Pillar la venta actual
        sale=MainActivity.posApp.getStore().getCurrentTicket();

       	// Establecer el path si no existe
        if (sale.getHeader()==null){
           	// Establecer el path por defecto
        	sale.setHeader(gridAdapter.findRootCategory());
        }

    	// Actualizar lista
       	gridAdapter.setCategory(sale.getHeader());

       	// Migas de pan
       	breadcrumbAdapter.setPath(sale.getHeader());

	}

	/**
	 * Receives messages from the grid and breadcrumb adapters it is handed to. Its field exposes
	 * the enclosing fragment to tasks that only hold this handler.
	 */
	public class GridHandler extends Handler {

		// Acceso al fragmento contenedor desde las tareas de scroll
		final ItemGridFragment2 fragment = ItemGridFragment2.this;

		/**
		 * Switches on msg.what directly; any code other than the two handled here is dropped.
		 */
		@Override
		public void dispatchMessage(Message msg) {
			long id;

			switch (msg.what) {
			// Rebuilds the grid and breadcrumb from the current ticket's header.
			case 12304:
		       	loadItems();
				break;
			// Only the breadcrumb path is changed here; the grid adapter and the ticket header are
			// left as they are.
			case 61441:

				// Cargar nivel donde pulsamos
				id = msg.getData().getLong("CAT_ID", -1L);
				// A missing CAT_ID defaults to -1, so both an absent id and a non-positive id end
				// handling here.
				if (id <= 0L) {
					break;
				}

				// Notification follows setPath so the recycler redraws with the new path.
				breadcrumbAdapter.setPath(MainActivity.posApp.getDataManager().getCategoryTable().findByKey(id));
				breadcrumbAdapter.notifyDataSetChanged();

				// Llevar las migas hacia la ultima tocada
				id = breadcrumbAdapter.getItemCount() - 1;
				// Targets the last crumb, which is count - 1; a three-level path scrolls to index
				// 2. The task is posted so the scroll runs after this message finishes, once the
				// adapter change has reached the recycler.
				breadcrumbRecycler.post(new ScrollItemTask(this, (int) id));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Each call inflates a fresh layout and builds new adapters and a new handler. Adapters
	 * created earlier keep references to the old handler.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Eliminar el layout actual si existiera
		if (rootView != null) {
			// Removes the earlier layout from the container passed to this call.
			container.removeView(rootView);
		}

		// Inflated without attaching, so Android adds the returned view itself.
		rootView = inflater.inflate(R.layout.agis_v2, container, false);
		this.container = container;
		// Must be created before the adapters below, because both of them receive it.
		this.handler = new GridHandler();

		// Pillar siempre la venta actualizada
		sale = MainActivity.posApp.getStore().getCurrentTicket();

		this.gridView = (GridView) rootView.findViewById(R.id.activity_grid_item_selection_gv);
		this.breadcrumbRecycler = (RecyclerView) rootView
				.findViewById(R.id.activity_grid_item_selection_rv_breadcrum);
		this.registerButton = (Button) rootView.findViewById(R.id.activity_grid_item_selection_btn_registra);
		this.viewButton = (Button) rootView.findViewById(R.id.activity_grid_item_selection_btn_view);

        // Requires fragment arguments to be set. Only KEY_HIDE == 1 hides the view button; any
        // other value, or no key at all, leaves it visible.
        if (getArguments().containsKey("KEY_HIDE")) {
        	int value=getArguments().getInt("KEY_HIDE",0);
        	if (value==1){
        		viewButton.setVisibility(View.GONE);
        	}
        }

		// The grid is fed with the full category, item and image tables, plus the handler it uses
		// to report taps.
		gridAdapter = new SaleGridAdapter(getActivity(), MainActivity.posApp
				.getDataManager().getCategoryTable().getItems(), MainActivity.posApp.getDataManager()
				.getItemTable().getItems(), MainActivity.posApp.getDataManager().getImgFileTable().getItems(),
				handler);

		// The breadcrumb adapter receives the grid adapter and the handler, so taps on a crumb
		// come back as handler messages.
		breadcrumbAdapter = new ProductBreadcrumbAdapter(getActivity(),gridAdapter,handler);

		// Configurar el recycler para el path
        breadcrumbRecycler.setHasFixedSize(true);
        this.layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL, false);
        this.breadcrumbRecycler.setLayoutManager(this.layoutManager);
        this.breadcrumbRecycler.setAdapter(this.breadcrumbAdapter);

		this.gridView.setAdapter(this.gridAdapter);
		
		this.viewButton.setText("2");
		this.viewButton.setOnClickListener(new KfivTwoClickListener(this));

		// Runs last, after both adapters are attached, because it writes into them.
		loadItems();
		return rootView;
	}

	/**
	 * The media player is released before super.onStop so playback does not outlive the visible
	 * fragment.
	 */
	@Override
	public void onStop() {
		// Liberar los recursos antes de desvincular el fragmento
		gridAdapter.releaseMediaPlayer();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Returns null until onCreateView has run.
	 */
	@Override
	public Handler getHandler() {
		return this.handler;
	}

}
