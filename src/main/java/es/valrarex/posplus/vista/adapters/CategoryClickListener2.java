/*
 * Moves the selection grid one category up. When the adapter is not refreshing and the current
 * category has a parent, the adapter and the current ticket's header both switch to that parent,
 * and a message goes to the adapter's handler.
 */
package es.valrarex.posplus.vista.adapters;

import android.os.Message;
import android.view.View;

import es.valrarex.posplus.model.Category;
import es.valrarex.posplus.vista.MainActivity;

class CategoryClickListener2 implements View.OnClickListener {

	final SelectionAdapter adapter;
	
	CategoryClickListener2(SelectionAdapter adapter) {
		super();
		this.adapter = adapter;
	}
	
	public void onClick(View v) {
		if (!this.adapter.refreshing){
			Category category = this.adapter.getCurrentCategory();
			// With no current category, or at a category without a parent, the click does nothing.
			if (category!=null&&category.getParent()!=null){
				this.adapter.setCategory(category.getParent());
				MainActivity.posApp.getStore().getCurrentTicket()
						.setHeader(category.getParent());
				
				// category selected
				Message message=this.adapter.handler.obtainMessage();
				message.what = 61441;
				message.getData().putLong("CAT_ID", category.getPositionValue());
				this.adapter.handler.sendMessage(message);
			}
		}
	}
}
