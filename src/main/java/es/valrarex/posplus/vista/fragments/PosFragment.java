package es.valrarex.posplus.vista.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.core.AppCore;
import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.model.Order;
import es.valrarex.posplus.model.ReportItem;
import es.valrarex.posplus.utils.BarcodeActivity;
import es.valrarex.posplus.utils.CameraSupport;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.PosPrefs;
import es.valrarex.posplus.utils.ReportPaths;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.adapters.ProductAdapter;
import es.valrarex.posplus.vista.adapters.ReportAdapter2;
import es.valrarex.posplus.vista.adapters.TabAdapter;
import es.valrarex.posplus.vista.dialogs.CustomerSelectionActivity;
import es.valrarex.posplus.vista.dialogs.FastSaleActivity;
import es.valrarex.posplus.vista.dialogs.ItemSelectionActivity;
import es.valrarex.posplus.vista.dialogs.RegisterSaleActivity;
import es.valrarex.posplus.vista.dialogs.simple.CashStartDialog;

import java.util.ArrayList;

/**
 * Runs the point-of-sale screen for the current ticket: ticket tabs, customer, item search, the
 * item list and the rounded total. Items reach the ticket from four sources: search suggestions,
 * the barcode typed in the search field, camera scans returned to onActivityResult, and handler
 * messages from the adapters. Every change is followed by refreshSale, which copies the ticket's
 * items into the shared list, redraws and saves the store. Both item adapters share that list, and
 * viewMode selects which one is attached: 1 is the list layout, 2 is the grid. Child activities
 * are started with request codes that onActivityResult matches, and PosHandler is the channel
 * through which adapters and dialogs call back into the screen.
 */
public class PosFragment extends Fragment implements View.OnClickListener {
    private View rootView;   // Layout actual
    private ViewGroup container;
    /**
     * 1 shows the list adapter and 2 the grid adapter; it also chooses which adapter refreshSale
     * notifies.
     */
    private int viewMode;
    private PopupWindow popup = null;
    AppCore posApp = null;
    Context context;

    AutoCompleteTextView itemSearch;
    private ImageButton addItemButton;
    private ImageButton searchItemButton;
    private ImageButton barcodeButton;
    TextView customerView;
    ImageButton rightPanButton;
    private ListView itemsList;
    private RecyclerView tabsRecycler;
    private RecyclerView.Adapter tabAdapter;
    private RecyclerView.LayoutManager tabLayoutManager;
    private View finishSaleView;
    private TextView totalView;

    /**
     * Set to the main activity's shared handler when the view is created.
     */
    private Handler activityHandler;
    /**
     * Handed to every adapter and dialog built here, so their messages are handled by PosHandler.
     */
    private Handler handler;

    ArrayList<String> names;
    ArrayAdapter suggestionAdapter;
    /**
     * Created with the fragment instance, before any view exists.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ProductItemClickListener(this);
    private ProductAdapter searchAdapter;

    private ProgressDialog progressDialog = null;
    /**
     * At most one player is held, because playBeep releases the old one before creating the next.
     */
    private MediaPlayer beepPlayer;

    /**
     * The same list object is shared by both item adapters; it is filled in place, so neither
     * adapter needs to be recreated.
     */
    private ArrayList<ReportItem> items;
    private ReportAdapter2 listAdapter;
    private ReportAdapter2 gridAdapter;

    /**
     * Called by collaborators such as the search field's key listener. An empty code does nothing.
     * The code is upper-cased first, so "ab12" is matched as "AB12". Items are scanned in table
     * order, only the first exact barcode match is added, and a code with no match is silently
     * ignored.
     */
    final void addItemByCode(String code){
        if (code.length()>0) {
            code=code.toUpperCase();
            Item2 item = null;
            boolean found=false;
            // The found flag stops the loop right after the first match, so a later item with the
            // same barcode is never added.
            for (int i=0;!found && i<posApp.getDataManager().getItemTable().getItems().size();i++){
                item=posApp.getDataManager().getItemTable().getItems().get(i);
                if (!found && item.getBarcode().equals(code)){
                    if (item != null) {
                        posApp.getStore().getCurrentTicket().addItem(item);
                        playBeep();
                        refreshSale();
                    }
                    found=true;
                }
            }
        }
    }

    /**
     * Messages are switched on what in dispatchMessage; unlisted codes are dropped.
     */
    public class PosHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            long itemId;
            Item2 item;

            switch (msg.what) {
                // Updates only the copied items and the total, without saving the store.
                case 12297:
                    refreshTotals();
                    break;

                case 12304:
                    refreshSale();
                    break;

                // Opens the temporary report file as a PDF once it has been written.
                case 257:
                    // Archivo preparado
                    CommonUtils.openFile(getActivity(),
                            ReportPaths.getTmpReportPath(getActivity()),
                            "application/pdf");
                    break;

                // Keeps the spinner so that message 274 can close it. The spinner text comes from
                // the TEXT value in the message bundle.
                case 273:
                    progressDialog = DialogFactory.createProgressSpinner(getActivity(),
                            msg.getData().getString("TEXT"));
                    break;

                // Dismisses the spinner if one is showing and clears the reference, so a repeated
                // 274 does nothing.
                case 274:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    progressDialog = null;
                    break;

                case 258:
                    Toast.makeText(getActivity(),
                            msg.getData().getString("TEXT"),
                            Toast.LENGTH_LONG).show();
                    break;

                // Adds an item chosen through an adapter, identified by its ITM_ID key.
                case 516:
                    itemId = msg.getData().getLong("ITM_ID", -1);
                    // The id defaults to -1 when missing, so missing and non-positive ids are
                    // ignored.
                    if (itemId <= 0) {
                        break;
                    }

                    // An id that no longer exists in the item table is ignored too.
                    item = posApp.getDataManager().getItemTable().findByKey(itemId);
                    if (item == null) {
                        break;
                    }

                    // Anadirlo al documento
                    posApp.getStore().getCurrentTicket().addItem(item);
                    playBeep();

                    // Refresca los items de la venta
                    refreshSale();
                    break;

                // Puts the BCODE text from the message into the search field.
                case 12305:
                    CharSequence text = msg.getData().getString("BCODE");
                    itemSearch.setText(text);
                    break;

            }
        }
    }


    /**
     * Its result is handled as request 256 in onActivityResult.
     */
    private void openRegisterSale() {
        Intent intent = new Intent(getActivity(), RegisterSaleActivity.class);
        startActivityForResult(intent, 256);
    }

    /**
     * The views, the handler and both adapters must all exist before refreshSale runs near the
     * end, because refreshSale touches every one of them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Infla el layout del fragmento
        rootView = inflater.inflate(R.layout.fragment_pos, container, false);
        this.container = container;
        popup = null;

        // The static main handler is read here, at view creation time.
        activityHandler = MainActivity.mainHandler;
        handler = new PosHandler();
        progressDialog = null;
        context = getActivity();
        posApp = MainActivity.posApp;

        itemSearch = (AutoCompleteTextView) rootView
                .findViewById(R.id.activity_main_actv_item_search);
        addItemButton = (ImageButton) rootView
                .findViewById(R.id.activity_main_ibtn_add_new_item);
        searchItemButton = (ImageButton) rootView
                .findViewById(R.id.activity_main_ibtn_search_item);
        barcodeButton = (ImageButton) rootView
                .findViewById(R.id.activity_main_ibtn_barcode);
        customerView = (TextView) rootView
                .findViewById(R.id.activity_main_tv_customersearch);
        rightPanButton = (ImageButton) rootView
                .findViewById(R.id.activity_main_ibtn_rightpan);
        tabsRecycler = (RecyclerView) rootView.findViewById(R.id.activity_main_rv_tab);
        itemsList = (ListView) rootView.findViewById(R.id.activity_main_lv_items);
        finishSaleView = rootView.findViewById(R.id.activity_main_rl_finishsale);
        totalView = (TextView) rootView.findViewById(R.id.activity_main_tv_total);

        // Fragment arguments are required; a missing KEY_HIDE reads as 0.
        int itemsViewMode = getArguments().getInt("KEY_HIDE",0);

        // Default mode; the branch below overrides it in every case.
        viewMode = 1;
        items = new ArrayList<ReportItem>();
        // The last argument is the layout mode, matching the viewMode values 1 and 2.
        listAdapter = new ReportAdapter2(this, getActivity(), items, handler, 1);
        gridAdapter = new ReportAdapter2(this, getActivity(), items, handler, 2);

        // Mode 1 shows the right-panel toggle in place of the search button, and the saved
        // preference picks the layout: true gives the grid, false the list. Any other value always
        // uses the grid and hides the toggle.
        if (itemsViewMode == 1){
            // Con panel derecho
            searchItemButton.setVisibility(View.GONE);
            rightPanButton.setVisibility(View.VISIBLE);

            viewMode = (PosPrefs.isRightPosPanel(context)) ?
                    2 : 1;
            itemsList.setAdapter((viewMode != 2) ?
                    listAdapter : gridAdapter);
        } else {
            // Sin panel
            rightPanButton.setVisibility(View.GONE);

            viewMode = 2;
            itemsList.setAdapter(gridAdapter);

        }

        // The barcode button is hidden on devices without a camera; onClick repeats the check.
        if (!CameraSupport.hasCamera(getActivity())) {
            barcodeButton.setVisibility(View.GONE);
        }

        names = new ArrayList<String>();
        suggestionAdapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_list_item_1,names);
        searchAdapter = new ProductAdapter(getActivity(), posApp.getDataManager().getItemTable().getItems(), handler);
        // Suggestions from the item table start after the first typed character.
        itemSearch.setThreshold(1);
        itemSearch.setAdapter(searchAdapter);
        itemSearch.setOnItemClickListener(itemClickListener);
        // Lets the Enter key act on the typed text.
        itemSearch.setOnKeyListener(new EnterKeyListener(this));

        // Recycler para los tabs
        tabsRecycler.setHasFixedSize(true);
        // The tabs show every stored ticket and start from the current index; messages from the
        // tabs come back through the handler.
        tabLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        tabsRecycler.setLayoutManager(tabLayoutManager);
        tabAdapter = new TabAdapter(getActivity(), posApp.getStore().getCurrentIndex(), posApp.getStore().getTickets(), handler);
        tabsRecycler.setAdapter(tabAdapter);

        // A single onClick handles all six views, telling them apart by identity.
        finishSaleView.setOnClickListener(this);
        addItemButton.setOnClickListener(this);
        searchItemButton.setOnClickListener(this);
        rightPanButton.setOnClickListener(this);
        customerView.setOnClickListener(this);
        barcodeButton.setOnClickListener(this);

        // Inicializa los datos y refresca
        refreshSale();

        // Empezar si procede
        if (!MainActivity.posApp.isFirstDocumentEmpty()) {
            // Shown unless the app reports its first document as empty. Its messages go to this
            // fragment's handler.
            new CashStartDialog(getActivity(), handler).show();
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Plays the beep sound once for each item that is added.
     */
    final void playBeep() {
        // Frees the previous player before creating a new one, so repeated beeps do not pile up
        // players.
        if (beepPlayer != null) {
            beepPlayer.release();
        }
        beepPlayer = MediaPlayer.create(getActivity(), R.raw.beep);
        beepPlayer.start();
    }

    /**
     * Holds a watcher built for this fragment.
     */
    private TextWatcher textWatcher = new BarcodeTextWatcher(this);

    /**
     * Creates a handler lazily, for callers that arrive before the view exists. onCreateView
     * always installs a fresh one, so an earlier handler is not the one its adapters use.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new PosHandler();
        }

        return handler;
    }

    /**
     * Each request code below matches one started from this fragment, and each branch acts only
     * when the result code is 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Customer selection: only ids above 0 are applied.
            case 513:
                // Shows the new name by posting the task to the view and changes the ticket's
                // customer.
                if (resultCode == 0) {
                    long customerId = data.getLongExtra("DB_CUST_ID", -1);
                    if (customerId > 0) {
                        // Actualizamos el texto
                        customerView.post(new ShowItemNameTask(this, customerId));

                        // Cambiar el cliente del documento
                        posApp.getStore().getCurrentTicket().setCustomerById(customerId);
                    }
                }
                break;

            // After registering the sale, the current ticket is removed and the screen is
            // refreshed from whatever ticket the store makes current. Message 708 is then sent to
            // the main activity.
            case 256:
                if (resultCode == 0) {
                    int cdx=posApp.getStore().getCurrentIndex();
                    // The index is read before removal, so the ticket removed is the one that was
                    // just registered.
                    posApp.getStore().removeTicket(cdx);

                    // Actualizar venta
                    refreshSale();

                    MainActivity.mainHandler.sendEmptyMessage(708);

                    // Shows the ad only if one is loaded; any exception while showing it is caught
                    // and ignored.
                    if (MainActivity.interstitialAd != null && MainActivity.interstitialAd.isLoaded()) {
                        try { MainActivity.interstitialAd.show(); } catch (Exception e) {}
                    }
                }
                break;

            // Both item selection (260) and request 268 only need the screen redrawn.
            case 260:
            case 268:
                if (resultCode == 0) {
                    // Refrescar la venta
                    refreshSale();
                }
                break;


            // Camera scan result read from the barcode extra. Unlike addItemByCode, the code is
            // compared as returned, without upper-casing.
            case 527:
                if (resultCode == 0) {
                    String code = data.getExtras().getString("barcode");
                    Item2 item = null;

                    boolean found=false;
                    // The first item, in table order, whose barcode equals the code is added; the
                    // loop stops there.
                    for (int i=0;!found && i < posApp.getDataManager().getItemTable().getItems().size(); i++) {
                        item = posApp.getDataManager().getItemTable().getItems().get(i);
                        if (!found && item != null && item.getBarcode().equals(code)) {
                            // Agregar a la venta actual
                            MainActivity.posApp.getStore().getCurrentTicket().addItem(item);
                            playBeep();

                            // Refrescar venta
                            refreshSale();
                            found=true;
                        }
                    }

                    // No match shows a toast. A match sends message 707 to the main activity, and
                    // refreshSale has already run inside the loop.
                    if (!found) {
                        CommonUtils.showToast(context, R.string.message_barcode_item_not_found);
                    } else {
                        // Notificar anadir articulo
                        MainActivity.mainHandler.sendEmptyMessage(707);
                    }
                }
            // Reached by falling through from 527; it only breaks.
            default:
                break;
        }
    }

    /**
     * Branches that need a result set an intent and a request code and reach
     * startActivityForResult at the end; every other branch returns early.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        int code = 0x0;

        if (v == customerView) {
            intent = new Intent(getActivity(), CustomerSelectionActivity.class);
            code = 513;
        } else if (v == finishSaleView) {
            // Registration opens only when the ticket has at least one item; a tap on an empty
            // ticket does nothing.
            if (MainActivity.posApp.getStore().getCurrentTicket().getItems().size() > 0) {
                openRegisterSale();
            }

            return;
        } else if (v == searchItemButton) {
            intent = new Intent(getActivity(), ItemSelectionActivity.class);
            code = 260;
        } else if (v == barcodeButton) {
            if (!CameraSupport.hasCamera(getActivity())) {
                CommonUtils.showToast(getActivity(), R.string.message_not_camera);
                return;
            } else {
                intent = new Intent(getActivity(), BarcodeActivity.class);
                code = 527;
            }
        } else if (v == addItemButton) {
            // Quick sale opens without a request code, so it has no branch in onActivityResult.
            startActivity(new Intent(context,FastSaleActivity.class));
            return;
        } else if (v == rightPanButton) {
            boolean isRightLayout = !PosPrefs.isRightPosPanel(context);
            PosPrefs.setRightPosPanel(context, isRightLayout);

            viewMode = (isRightLayout) ?
                    2 : 1;

            if (viewMode == 2) {
                listAdapter.clearItems();
                itemsList.setAdapter(gridAdapter);
            } else {
                gridAdapter.clearItems();
                itemsList.setAdapter(listAdapter);
            }

            refreshSale();
            updateScanButton();

            MainActivity.mainHandler.sendEmptyMessage(709);

            return;
        } else {
            // Any other view is ignored.
            return;
        }

        startActivityForResult(intent, code);
    }

    /**
     * Redraws the whole screen from the store's current ticket and then saves the store, so every
     * change made through this screen is saved.
     */
    final void refreshSale() {
        updateScanButton();

        ReportAdapter2 adapter = null;
        Order sale = posApp.getStore().getCurrentTicket();

        // Refresca los tabs
        tabAdapter.notifyDataSetChanged();
        // Keeps the active ticket's tab in view after tickets are added or removed.
        tabsRecycler.scrollToPosition(posApp.getStore().getCurrentIndex());

        // Refresca el cliente
        customerView.setText(sale.getCustomer().getName());

        // Refrescar items
        itemSearch.setText("");
        // Clears the search box, then replaces the shared list's contents with the ticket's items,
        // so both adapters see the same data.
        items.clear();
        items.addAll(sale.getItems());

        // Only the adapter currently attached is notified.
        adapter = (viewMode == 2) ?
                gridAdapter : listAdapter;
        adapter.notifyDataSetChanged();
        // Selecting index size - 1 moves to the newest item; for a ticket with 5 items that is
        // index 4.
        itemsList.setSelection(items.size()-1); // Scrollea al final de la lista

        // Total
        String total = MoneyFormat.formatWithCurrency(getActivity(),
                String.valueOf(sale.getRoundedTotal()));
        // Shows the rounded total, formatted with the currency.
        totalView.setText(total);

        // Guardar los tabs
        MainActivity.posApp.getStore().save(context);
    }

    /**
     * Updates only the shared item list and the total text. It leaves the tabs, customer, search
     * box and store save untouched, unlike refreshSale.
     */
    private void refreshTotals() {
        Order sale = posApp.getStore().getCurrentTicket();

        items.clear();
        items.addAll(sale.getItems());

        String total = MoneyFormat.formatWithCurrency(getActivity(),
                String.valueOf(sale.getRoundedTotal()));
        totalView.setText(total);
    }

    /**
     * Posts the arrow task that matches the saved preference: the right arrow when the right panel
     * is set, otherwise the left one.
     */
    private void updateScanButton() {
        rightPanButton.post((PosPrefs.isRightPosPanel(context)) ?
                new ShowRightArrowTask(this) :
                new ShowLeftArrowTask(this));
    }

}
