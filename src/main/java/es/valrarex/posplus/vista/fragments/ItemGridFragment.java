/*
 * Shows products in a grid with a horizontal breadcrumb of categories above it, both driven by the
 * current ticket's header category. The product adapter and the breadcrumb adapter share one
 * CategoryHandler, whose messages either move the breadcrumb to a new category or reload from the
 * ticket through loadSession. The ticket's header is the shared state: loadSession fills it with
 * the root category when unset and then points both adapters at it, so a category stored in the
 * ticket elsewhere is reopened on reload.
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
import es.valrarex.posplus.vista.adapters.SaleGridAdapter3;

public class ItemGridFragment extends HandlerFragment {

    private View view;
    private ViewGroup container;
    private GridView gridView;
    RecyclerView breadcrumbList;
    private SaleGridAdapter3 productAdapter;
    private Handler handler;
    private ProductBreadcrumbAdapter categoryAdapter;
    private Button registerButton, viewButton;
    private Order session;
    private RecyclerView.LayoutManager layoutManager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view kept from an earlier creation is detached from the container before a new one is
        // inflated.
        if (view != null) {
            container.removeView(view);
        }

        view = inflater.inflate(R.layout.activity_grid_item_selection, container, false);
        this.container = container;
        session = MainActivity.posApp.getStore().getCurrentTicket();

        gridView = (GridView) view.findViewById(R.id.activity_grid_item_selection_gv);
        breadcrumbList = (RecyclerView) view.findViewById(R.id.activity_grid_item_selection_rv_breadcrum);
        registerButton = (Button) view.findViewById(R.id.activity_grid_item_selection_btn_registra);
        viewButton = (Button) view.findViewById(R.id.activity_grid_item_selection_btn_view);

        // Argument KEY_HIDE equal to 1 hides the view button; any other value or a missing key
        // keeps it shown.
        if (getArguments().containsKey("KEY_HIDE") && getArguments().getInt("KEY_HIDE", 0) == 1) {
            viewButton.setVisibility(View.GONE);
        }

        handler = new CategoryHandler();

        productAdapter = new SaleGridAdapter3(getActivity(),
                MainActivity.posApp.getDataManager().getCategoryTable().getItems(),
                MainActivity.posApp.getDataManager().getItemTable().getItems(),
                MainActivity.posApp.getDataManager().getImgFileTable().getItems(),
                handler);

        // The breadcrumb adapter is built on the product adapter and on the same handler.
        categoryAdapter = new ProductBreadcrumbAdapter(getActivity(), productAdapter, handler);

        breadcrumbList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        breadcrumbList.setLayoutManager(layoutManager);
        breadcrumbList.setAdapter(categoryAdapter);

        gridView.setAdapter(productAdapter);

        viewButton.setText("1");
        viewButton.setOnClickListener(new KfivOneClickListener(this));


        // Runs last, after both adapters exist, because loadSession calls into each of them.
        loadSession();

        return view;
    }


    private void loadSession() {

        session = MainActivity.posApp.getStore().getCurrentTicket();

        // A ticket with no header starts at the root category, so the grid opens at the top level.
        if (session.getHeader() == null) {
            session.setHeader(productAdapter.findRootCategory());
        }

        productAdapter.setCategory(session.getHeader());
        categoryAdapter.setPath(session.getHeader());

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

    @Override
    public void onStop() {
        productAdapter.releaseMediaPlayer();
        super.onStop();
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public class CategoryHandler extends Handler {

        // Acceso al fragmento contenedor desde las tareas de scroll
        final ItemGridFragment fragment = ItemGridFragment.this;

        @Override
        public void dispatchMessage(Message msg) {
            long id;
            Bundle bundle;
            switch (msg.what) {
                // Actualización de la ruta de categorías
                case 61441:
                    bundle = msg.getData();
                    id = bundle.getLong("CAT_ID", -1);
                    // CAT_ID defaults to -1 when absent, and only positive ids move the
                    // breadcrumb, so a message without an id changes nothing.
                    if (id > 0) {
                        categoryAdapter.setPath(MainActivity.posApp.getDataManager().getCategoryTable().findByKey(id));
                        categoryAdapter.notifyDataSetChanged();
                        int i = categoryAdapter.getItemCount() - 1;
                        // The scroll to the last crumb is posted to the list rather than done now,
                        // so it runs after the notified change; for a path of three crumbs it
                        // scrolls to position 2.
                        breadcrumbList.post(new ScrollCategoryTask(this, i));
                    }
                    break;

                // Recarga de la vista
                case 12304:
                    loadSession();
                    break;

            }
        }
    }

}
