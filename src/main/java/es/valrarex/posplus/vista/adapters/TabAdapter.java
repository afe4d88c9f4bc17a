/*
 * Renders one tab per open sale in a RecyclerView. Each tab's select, close and add controls get
 * listeners that change the store and then call sendRefresh. The adapter does not redraw itself;
 * it posts a message to the main screen's handler, which does the refresh. The focused tab follows
 * the store's current index, not the selectedIndex passed in.
 */
package es.valrarex.posplus.vista.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Order;
import es.valrarex.posplus.vista.MainActivity;

import java.util.ArrayList;

public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {

	private Context context;
	
	private int selectedIndex;
	
	private ArrayList<Order> sales;
	
	private Handler handler;
	
	public TabAdapter(Context context,int selectedIndex,ArrayList<Order> sales,Handler handler){
		this.context = context;
		this.selectedIndex = selectedIndex;
		this.sales = sales;
		this.handler = handler;
	}
	
	@Override
	public int getItemCount() {
		return this.sales.size();
	}

	@Override
	public void onBindViewHolder(TabViewHolder viewHolder, int position) {
		// Titles number the sales from 1, so position 0 shows the sale title followed by " - 1".
		viewHolder.titleView.setText(context.getResources().getString(R.string.title_sale)+" - "+(position+1));
		// Only the last tab has the add button.
		if (position==this.sales.size()-1) viewHolder.addButton.setVisibility(View.VISIBLE);
		else viewHolder.addButton.setVisibility(View.GONE);
		
		// The focused tab gets 30 of right padding and the others 10.
		if (position==MainActivity.posApp.getStore().getCurrentIndex()){
			viewHolder.tabLayout.setBackgroundResource(R.drawable.ic_tab_focus);
			viewHolder.tabLayout.setPadding(0, 0, 30, 0);
		}
		else{
			viewHolder.tabLayout.setBackgroundResource(R.drawable.ic_tab_nofocus);
			viewHolder.tabLayout.setPadding(0, 0, 10, 0);
		}
		// The listeners capture the position at bind time, so when clicked they act on whatever
		// sale is at that index.
		viewHolder.root.setOnClickListener(new TabSelectListener(this,position));
		viewHolder.addButton.setOnClickListener(new TabAddListener(this));
		viewHolder.closeView.setOnClickListener(new TabCloseListener(this,position));
	}

	@Override
	public TabViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemViewType) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tab_item
	                        , viewGroup, false);
		return new TabViewHolder(v);
	}

	protected void sendRefresh(){
		// ask the main screen to refresh the order selector
		Message message = MainActivity.mainHandler.obtainMessage();
		message.what = 707;
	    MainActivity.mainHandler.sendMessage(message);
	}
	
	/**
	 * Non-static inner class that holds the views of one tab; root is the whole tab view, and it
	 * takes the select click.
	 */
	public class TabViewHolder extends RecyclerView.ViewHolder{
		public TextView titleView;
		
		public ImageView closeView;
		
		public ImageButton addButton;
		
		public LinearLayout tabLayout;
		
		public View root;
		
		public TabViewHolder(View v){
			super(v);
			this.titleView = (TextView) v.findViewById(R.id.tab_item_tv_centro);
			this.closeView = (ImageView) v.findViewById(R.id.tab_item_iv_close);
			this.addButton = (ImageButton) v.findViewById(R.id.tab_item_tv_ibtn_add);
			this.tabLayout = (LinearLayout) v.findViewById(R.id.tab_item_ll_button);
			root = v;
		}
		
	}	
}
