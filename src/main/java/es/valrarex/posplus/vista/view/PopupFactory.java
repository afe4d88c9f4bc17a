package es.valrarex.posplus.vista.view;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import es.valrarex.posplus.utils.CommonUtils;

/**
 * Drop-down list popups under a view, built the way the setup and customer screens build theirs:
 * a focusable PopupWindow holding a ListView, widthDp wide and as tall as the list.
 */
public class PopupFactory {

	/**
	 * Builds the popup over the adapter and shows it under anchor. The listener gets the list
	 * clicks; it is expected to dismiss the returned popup.
	 */
	public static PopupWindow createPopup(Context context, View anchor, ListAdapter adapter,
			int widthDp, AdapterView.OnItemClickListener listener) {
		PopupWindow popupWindow = new PopupWindow(context);
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);

		popupWindow.setFocusable(true);
		popupWindow.setWidth(CommonUtils.dpToPx(widthDp, context));
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(listView);

		popupWindow.showAsDropDown(anchor, 0, 0);
		return popupWindow;
	}

	public static PopupWindow showListPopup(Context context, View anchor, ListAdapter adapter,
			int widthDp, AdapterView.OnItemClickListener listener) {
		return createPopup(context, anchor, adapter, widthDp, listener);
	}
}
