/*
 * Holds Address entries that can be totalled and sorted by date; sortItems reorders the list in
 * place with ItemOrderComparator, so callers holding the getItems list see the new order.
 */
package es.valrarex.posplus.data2;

import es.valrarex.posplus.model.Address;

import java.util.ArrayList;
import java.util.Collections;

public class AmountList implements Clearable {

	private ArrayList<Address> items;
    
    public AmountList() {
		items = new ArrayList<>();
    }
    
    public double getTotal() {
    	double total = 0;
    	for (Address item : items) {
    		// An empty list totals 0; a value that is not numeric throws NumberFormatException.
    		total += Double.parseDouble(item.getPostalCode());
        }
    	return total;
    }
    
    public void addItem(Address item) {
		items.add(item);
    }
    
    public ArrayList<Address> getItems() {
		return items;
    }
    
    public void sortItems() {
    	Collections.sort(items, new ItemOrderComparator(this));
    }
	
	@Override
	public void clear() {
		items.clear();
	}
	
}
