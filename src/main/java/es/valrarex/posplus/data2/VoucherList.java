/*
 * Keeps Customer entries in insertion order with an active flag starting false; getItems hands out
 * the live list, and clear() empties it.
 */
package es.valrarex.posplus.data2;

import es.valrarex.posplus.model.Customer;

import java.util.ArrayList;

public class VoucherList implements Clearable {

	private ArrayList<Customer> items;
    private boolean active;
    
    public VoucherList() {
		this.items = new ArrayList<>();
		this.active = false;
    }
    
    public ArrayList<Customer> getItems() {
		return items;
    }
    
    public void addItem(Customer client) {
		items.add(client);
    }
    
    public void setActive(boolean enable) {
		active = enable;
    }
	
	@Override
	public void clear() {
		items.clear();
	}
	
}
