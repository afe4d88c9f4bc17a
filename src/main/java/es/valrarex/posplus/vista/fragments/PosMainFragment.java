/*
 * Builds the main point-of-sale screen and routes messages between its child fragments.
 * onCreateView inflates the layout once, creates a MessageHandler and places a PosFragment menu.
 * When the layout lacks fragment_container, it also places an item-selection fragment picked from
 * the KFIV preference, and it then starts a PrinterStatusPollRunnable thread. MessageHandler
 * forwards refresh codes to menuFragment and activeFragment, toggles the pos_cont_one panel, opens
 * the popup menu and switches the print status icon through the indicator runnables. The popup
 * menu and the drawer message can also be triggered from onClick.
 */
package es.valrarex.posplus.vista.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.DrawerItem;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.PosPrefs;
import es.valrarex.posplus.vista.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PosMainFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ImageButton popupButton;
    private ImageButton drawerButton;
    /**
     * The PosFragment placed in whichever container the layout has; it is set on every
     * onCreateView.
     */
    private PosFragment menuFragment;
    /**
     * The item-selection fragment in pos_cont_one. It stays null when the layout has
     * fragment_container, and the handler checks for that.
     */
    private HandlerFragment activeFragment;
    TextView headerText;
    /**
     * Changed only through runnables posted to the icon itself.
     */
    ImageView printStatusIcon;
    Handler handler;
    Context context;
    private ViewGroup container;
    SharedPreferences prefs;
    /**
     * The popup currently shown, kept so the next showPopupMenu call can dismiss it first.
     */
    PopupWindow popupWindow;
    boolean viewCreated = false;

    /**
     * Builds one map per DrawerItem, binding its icon to pmi_iv and its title to pmi_tv. The icon
     * id is stored as a decimal string because SimpleAdapter, given a String for an ImageView,
     * parses it as a drawable resource id. Any popup passed in is dismissed, and the new one is
     * shown below dropDown and returned for the caller to keep.
     */
    private PopupWindow showPopupMenu(Context context, PopupWindow pop, View dropDown, List<DrawerItem> list,
                                      AdapterView.OnItemClickListener listner) {
        LayoutInflater mLayoutInflater;
        mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = mLayoutInflater.inflate(R.layout.pop_menu_main, null);
        ListView mylist = (ListView) popView.findViewById(R.id.pop_memu_lv);
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        Iterator<DrawerItem> iter = list.iterator();
        while (iter.hasNext()) {
            Map<String, String> m = new HashMap<String, String>();
            DrawerItem item = iter.next();
            m.put("image", "" + item.getIcon());
            m.put("text", item.getTitle());
            data.add(m);
        }
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), data, R.layout.pop_menu_item,
                new String[]{"image", "text"},
                new int[]{R.id.pmi_iv, R.id.pmi_tv});
        mylist.setAdapter(adapter);
        mylist.setOnItemClickListener(listner);
        if (pop != null)
            pop.dismiss();
        PopupWindow popWindow = new PopupWindow(popView, CommonUtils.dpToPx(getResources().getInteger(R.integer.popup_width),getActivity()),
                LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, so the popup takes input focus and reacts to touches
        // outside it.
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), ""));
        popWindow.showAsDropDown(dropDown);
        return popWindow;
    }

    private void showMainMenu() {
        // Entry order sets the positions DrawerMenuItemClickListener receives: reporting, money
        // in, provider invoice, money out, open cash drawer.
        List<DrawerItem> list = new ArrayList<>();
        list.add(new DrawerItem(R.drawable.ic_menu_reporting_40_inv,0, getResources().getString(R.string.main_menu_cws_reporting)));
        list.add(new DrawerItem(R.drawable.ic_receive_money_32,0,getResources().getString(R.string.main_menu_money_income)));
        list.add(new DrawerItem(R.drawable.ic_provider_16,0,getResources().getString(R.string.main_menu_register_provider_invoice)));
        list.add(new DrawerItem(R.drawable.ic_give_money_32,0, getResources().getString(R.string.main_menu_money_egress)));
        list.add(new DrawerItem(R.drawable.ic_cash_drawer,0, getResources().getString(R.string.main_menu_opencashdrawer)));
        popupWindow = showPopupMenu(getActivity(), popupWindow,
                popupButton, list, new DrawerMenuItemClickListener(this));
    }

    private void refreshContOneVisibility()
    {
        // Layouts without pos_cont_one skip this; otherwise the panel shows only while
        // PosPrefs.isRightPosPanel is true.
        if (rootView.findViewById(R.id.pos_cont_one) != null) {
            boolean isRightPosPanel=PosPrefs.isRightPosPanel(context);
            rootView.findViewById(R.id.pos_cont_one).setVisibility(isRightPosPanel?View.VISIBLE:View.GONE);
        }
    }

    class MessageHandler extends Handler {
        private MessageHandler() {
        }

        // Gives the indicator runnables access to the owning fragment
        PosMainFragment getFragment() {
            return PosMainFragment.this;
        }

        /**
         * Routes by what code. For 12304 with an active fragment, the menu gets 12304 once and,
         * through the fall-through, the active fragment gets 12304 twice. 12305 forwards 12304,
         * not 12305, to the active fragment, and both codes return quietly when there is none.
         * Codes 61456 to 61458 post to printStatusIcon, so the view change runs on the thread that
         * owns the view.
         */
        public void dispatchMessage(android.os.Message msg) {
            int messageWhat = msg.what;
            int targetId = 0;
            Handler targetHandler = null;
            switch (messageWhat) {
                case 12297:
                    // menuFragment is set in both branches of onCreateView, so this relies on
                    // onCreateView having run.
                    targetHandler = menuFragment.getHandler();
                    targetId = 12297;
                    targetHandler.sendEmptyMessage(targetId);
                    break;
                case 12304:
                    menuFragment.getHandler().sendEmptyMessage(12304);
                    if(activeFragment!=null)
                        activeFragment.getHandler().sendEmptyMessage(12304);
                    // falls through: the active fragment is notified once more
                case 12305:
                    if (activeFragment == null) return;
                    targetHandler = activeFragment.getHandler();
                    targetId = 12304;
                    targetHandler.sendEmptyMessage(targetId);
                    break;
                case 12306:
                    refreshContOneVisibility();
                    break;
                case 12307:
                    showMainMenu();
                    break;
                case 61456:
                    printStatusIcon.post(new HideIndicatorRunnable(this));
                    break;
                case 61457:
                    printStatusIcon.post(new ShowGreenIndicatorRunnable(this));
                    break;
                case 61458:
                    printStatusIcon.post(new ShowRedIndicatorRunnable(this));
                    break;
            }
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public void onClick(View v) {
        android.os.Message message;
        if (v == drawerButton) {
            message = MainActivity.mainHandler.obtainMessage();
            message.what = 1;
            MainActivity.mainHandler.sendMessage(message);
        } else if (v == popupButton) {
            showMainMenu();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new handler is made per view creation, and getHandler hands it to other components.
        handler = new MessageHandler();
        menuFragment = null;
        activeFragment = null;
        popupWindow = null;
        context = this.getActivity();
        // The inflated view is kept across calls and rebuilt only after onDestroy sets rootView to
        // null.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.pos, container, false);
        prefs = (SharedPreferences) getActivity().getSharedPreferences
                (("POS_PREFS"), Context.MODE_PRIVATE);
        drawerButton =(ImageButton)rootView.findViewById(R.id.fragment_ibtn_drawer);
        popupButton=(ImageButton)rootView.findViewById(R.id.fragment_ibtn_popup);
        headerText = (TextView) rootView.findViewById(R.id.fragment_tv_header);
        printStatusIcon = (ImageView)rootView.findViewById(R.id.fragment_iv_wprntstatus);
        this.container = container;

        if (rootView.findViewById(R.id.fragment_container) != null) {
            menuFragment = new PosFragment();
            Bundle args = new Bundle();
            args.putInt("KEY_HIDE", 0);
            menuFragment.setArguments(args);
            // A fresh start adds the menu; a restored state replaces what the container already
            // holds.
            FragmentTransaction transaction = savedInstanceState == null ?
                    getActivity().getFragmentManager().beginTransaction().add(R.id.fragment_container, menuFragment) :
                    getActivity().getFragmentManager().beginTransaction().replace(R.id.fragment_container, menuFragment);
            transaction.commit();

        } else {
            // In layouts without fragment_container, the menu goes into pos_cont_two with KEY_HIDE
            // 1, and the item view into pos_cont_one with KEY_HIDE 0.
            menuFragment = new PosFragment();
            Bundle args = new Bundle();
            args.putInt("KEY_HIDE", 1);
            menuFragment.setArguments(args);
            getActivity().getFragmentManager().beginTransaction().
                    replace(R.id.pos_cont_two, menuFragment).commit();
            // KFIV values 1 to 4 pick the matching view; 0 (the default) or any other value picks
            // ItemGridFragment.
            int viewToUseKey = prefs.getInt("KFIV", 0);
            switch (viewToUseKey) {
                case 1: {
                    activeFragment = new ItemGridFragment2();
                }
                break;
                case 2: {
                    activeFragment = new GridItemSelectionFragment();
                }
                break;
                case 3: {
                    activeFragment = new ListItemSelectionFragment();
                }
                break;
                case 4: {
                    activeFragment = new ProductListItemSelectionFragment();
                }
                break;
                default: {
                    activeFragment = new ItemGridFragment();
                }
                break;

            }

            Bundle bundle = new Bundle();
            bundle.putInt("KEY_HIDE", 0);
            activeFragment.setArguments(bundle);
            getActivity().getFragmentManager().beginTransaction().
                    replace(R.id.pos_cont_one, activeFragment).commit();
            // Shows or hides pos_cont_one straight away, from the current preference.
            refreshContOneVisibility();
        }
        popupButton.setOnClickListener(this);
        drawerButton.setOnClickListener(this);
        // A new polling thread starts each time the view is created.
        new Thread(new PrinterStatusPollRunnable(this)).start();
        return this.rootView;
    }

    /**
     * Detaches the kept view from the parent of the container it was created in, then drops it so
     * the next onCreateView inflates a new one.
     */
    @Override
    public void onDestroy() {
        ((ViewGroup) container.getParent()).removeView(rootView);
        rootView = null;
        viewCreated = false;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

}
