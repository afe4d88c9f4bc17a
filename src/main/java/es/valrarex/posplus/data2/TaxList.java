/*
 * Keeps ProductDetail entries in insertion order with an active flag that starts false; getItems
 * returns the live list, which clear() empties while leaving the flag unchanged.
 */
package es.valrarex.posplus.data2;

import es.valrarex.posplus.model.ProductDetail;

import java.util.ArrayList;

public class TaxList implements Clearable {

	private ArrayList<ProductDetail> items;
    private boolean active;
    
    public TaxList() {
		this.items = new ArrayList<>();
		this.active = false;
    }
    
    public ArrayList<ProductDetail> getItems() {
		return items;
    }
    
    public void addItem(ProductDetail taxGroup) {
		items.add(taxGroup);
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
