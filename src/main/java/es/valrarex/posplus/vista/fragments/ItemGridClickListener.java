/*
 * Navigates the grid on a short tap. A category tile opens that category, and a back tile returns
 * to its parent, keeping the breadcrumb path in step; other tiles are ignored.
 */
package es.valrarex.posplus.vista.fragments;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.model.Category;
import es.valrarex.posplus.model.TaggedValue;

class ItemGridClickListener implements AdapterView.OnItemClickListener {
	private final ItemsFragment owner;

	ItemGridClickListener(ItemsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		TaggedValue taggedAsset = (TaggedValue) owner.gridAdapter.getItem(position);
		Category category;
		switch (taggedAsset.getTag()) {
			case 30577: // Categoria
				category = (Category) taggedAsset.getValue();
				owner.gridAdapter.showCategory(category);
				owner.breadcrumbAdapter.setPath(category);
				break;
			case 30576: // Volver a la categoria padre
				category = owner.gridAdapter.getCurrentCategory();
				// Nothing happens when no category is shown or the current one has no parent, so
				// the back tile is inert at the top level.
				if (category != null && category.getParent() != null) {
					owner.gridAdapter.showCategory(category.getParent());
					owner.breadcrumbAdapter.setPath(category.getParent());
				}
				break;
			default:
				break;
		}
	}
}
