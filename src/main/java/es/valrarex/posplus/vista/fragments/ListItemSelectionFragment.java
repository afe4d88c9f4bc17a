/*
 * Shows the current ticket's header category in a GridView backed by SelectionAdapter, with a
 * horizontal breadcrumb RecyclerView above it. onCreateView creates the CategoryHandler before
 * both adapters, and they post category changes back to it. Message 61441 resets the breadcrumb to
 * a category found by id and scrolls to its last entry through ScrollToPositionRunnable, and
 * message 12304 reloads both views from the ticket. The arguments bundle must be present, because
 * it is read without a null check.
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
import es.valrarex.posplus.vista.adapters.SelectionAdapter;

public class ListItemSelectionFragment extends HandlerFragment {

    private View rootView;
    private ViewGroup container;
    private GridView itemGrid;
    private SelectionAdapter itemAdapter;
    /**
     * Left package-visible so that ScrollToPositionRunnable can reach it through
     * CategoryHandler.getFragment.
     */
    RecyclerView breadcrumRecycler;
    private ProductBreadcrumbAdapter categoryAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private Button viewButton;
    private Handler handler;

    /**
     * Reloaded from the store both in onCreateView and in loadCategories.
     */
    private Order session;

    public ListItemSelectionFragment() {
        super();
    }

    /**
     * If the ticket has no header, the adapter's root category is stored in it, so both adapters
     * then receive the same non-empty header. Both adapters must already have been built in
     * onCreateView.
     */
    private void loadCategories() {
        session = MainActivity.posApp.getStore().getCurrentTicket();
        if (session.getHeader() == null) {
            session.setHeader(itemAdapter.findRootCategory());
        }
        itemAdapter.setCategory(session.getHeader());
        categoryAdapter.setPath(session.getHeader());
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * Both adapters receive this handler. Only message codes 61441 and 12304 have an effect, and
     * dispatchMessage handles them directly without going through handleMessage.
     */
    public class CategoryHandler extends Handler {

        /**
         * Lets ScrollToPositionRunnable reach the enclosing fragment's breadcrumb list.
         */
        ListItemSelectionFragment getFragment() {
            return ListItemSelectionFragment.this;
        }

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // a category was picked: extend the breadcrumb and scroll to its end
                case 61441:
                    Bundle bundle = msg.getData();
                    // -1 stands in for a missing CAT_ID, and ids of zero or less are ignored by
                    // the check that follows.
                    long newCategoryId = bundle.getLong("CAT_ID", -1L);
                    if (newCategoryId > 0) {
                        categoryAdapter.setPath(MainActivity.posApp.getDataManager().getCategoryTable()
                                .findByKey(newCategoryId));
                        categoryAdapter.notifyDataSetChanged();
                        // For a path of four entries the scroll target is index 3; an empty path
                        // gives -1.
                        final int lastPos = categoryAdapter.getItemCount() - 1;
                        // Posted to the recycler so the scroll runs on a later turn of the UI
                        // thread, after the data change has been signalled.
                        breadcrumRecycler.post(new ScrollToPositionRunnable(this, lastPos));
                    }
                    break;

                // reload the current category
                case 12304:
                    loadCategories();
                    break;

            }
        }

    }

    @Override
    public void onStop() {
        // Frees the adapter's media player on every stop, before the superclass handling.
        itemAdapter.releaseMediaPlayer();
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Removes any view kept from an earlier creation from the container before a new one is
        // inflated.
        if (rootView != null) {
            container.removeView(rootView);
        }

        rootView = inflater.inflate(R.layout.frag_list_item_selection, container, false);
        this.container = container;

        // Must come before the adapters, which take this handler in their constructors.
        handler = new CategoryHandler();

        session = MainActivity.posApp.getStore().getCurrentTicket();

        itemGrid = (GridView) rootView.findViewById(R.id.frag_list_item_selection_gv);
        breadcrumRecycler = (RecyclerView) rootView.findViewById(R.id.frag_list_item_selection_rv_breadcrum);
        viewButton = (Button) rootView.findViewById(R.id.frag_list_item_selection_btn_view);

        // The button is hidden only when KEY_HIDE is exactly 1.
        if (getArguments().containsKey("KEY_HIDE")) {
            if (getArguments().getInt("KEY_HIDE", 0) == 1) {
                viewButton.setVisibility(View.GONE);
            }
        }

        // Built from the category, item and image-file tables held by the data manager.
        itemAdapter = new SelectionAdapter(getActivity(),
                MainActivity.posApp.getDataManager().getCategoryTable().getItems(),
                MainActivity.posApp.getDataManager().getItemTable()
                        .getItems(), MainActivity.posApp.getDataManager()
                .getImgFileTable().getItems(),
                handler);
        categoryAdapter = new ProductBreadcrumbAdapter(getActivity(), itemAdapter,
                handler);

        breadcrumRecycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        breadcrumRecycler.setLayoutManager(layoutManager);
        breadcrumRecycler.setAdapter(categoryAdapter);

        itemGrid.setAdapter(itemAdapter);

        // This screen labels its button "4", and the listener stores 4 under KFIV when it is
        // clicked.
        viewButton.setText("4");
        viewButton.setOnClickListener(new ListFragmentClickListener(this));

        // Called last, so the grid and breadcrumb are filled once both adapters exist.
        loadCategories();


        return rootView;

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


}
