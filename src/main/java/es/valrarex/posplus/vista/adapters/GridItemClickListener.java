/*
 * Opens a category chosen in the selection grid. Unless the adapter is refreshing, the tile's
 * category becomes the adapter's category and the current ticket's header, and a message carrying
 * its id value under "CAT_ID" goes to the adapter's handler.
 */
package es.valrarex.posplus.vista.adapters;

import android.os.Message;
import android.view.View;

import es.valrarex.posplus.model.Category;
import es.valrarex.posplus.model.TaggedValue;
import es.valrarex.posplus.vista.MainActivity;

class GridItemClickListener implements View.OnClickListener  {

	final SelectionAdapter adapter;

	final TaggedValue item;
	
	GridItemClickListener(SelectionAdapter adapter,TaggedValue item) {
		super();
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		if (!this.adapter.refreshing){
			// The cast throws if the tile holds anything other than a Category.
			Category category = (Category)item.getValue();
			this.adapter.setCategory(category);
			MainActivity.posApp.getStore().getCurrentTicket()
					.setHeader(category);
			
			// category selected
			Message message=this.adapter.handler.obtainMessage();
			message.what = 61441;
			message.getData().putLong("CAT_ID", category.getIdValue());
			
			this.adapter.handler.sendMessage(message);
		}
	}

}
