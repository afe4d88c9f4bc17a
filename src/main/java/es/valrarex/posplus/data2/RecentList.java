/*
 * Keeps Product entries newest first with an active flag starting false.
 */
package es.valrarex.posplus.data2;

import es.valrarex.posplus.model.Product;

import java.util.ArrayList;

public class RecentList implements Clearable {

	private ArrayList<Product> items;
    private boolean active;
    
    public RecentList() {
		this.items = new ArrayList<>();
		this.active = false;
    }

	public ArrayList<Product> getItems() {
		return this.items;
	}
    
    /**
     * Inserting at index 0 shifts every existing entry one place, so the product added last is
     * always getItems().get(0).
     */
    public void addFirst(Product product) {
		items.add(0, product);
    }
    
    public void setActive(boolean enable) {
		active = enable;
    }
    
    public boolean getActive() {
		return active;
    }
	
	@Override
	public void clear() {
		items.clear();
	}
	
}
