/*
 * Opens an options dialog for a long-pressed grid tile: category options for a category tile,
 * nothing for the back tile, and item options for any other tag.
 */
package es.valrarex.posplus.vista.fragments;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.model.Category;
import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.model.TaggedValue;

class ItemGridLongClickListener implements AdapterView.OnItemLongClickListener {
	private final ItemsFragment owner;

	ItemGridLongClickListener(ItemsFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		Item2 item;
		Category category;
		TaggedValue taggedAsset = (TaggedValue) owner.gridAdapter.getItem(position);
		switch (taggedAsset.getTag()) {
			case 30577: // Categoria
				category = (Category) taggedAsset.getValue();
				owner.showCategoryOptions(position, category);
				break;
			case 30576: // Volver a la categoria padre
				break;
			// Any tag other than the two above is assumed to wrap an Item2, and the cast fails
			// otherwise.
			default: // Articulo
				item = (Item2) taggedAsset.getValue();
				owner.showItemOptions(position, item);
				break;
		}
		// Returning true consumes the long press, so no short click is delivered for it.
		return true;
	}
}
