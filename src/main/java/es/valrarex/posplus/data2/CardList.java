/*
 * Holds payment methods and locates one by numeric key or by its default flag. Lookups scan
 * linearly from the front and stop at the first match, and the active flag is a plain switch
 * stored alongside.
 */
package es.valrarex.posplus.data2;

import es.valrarex.posplus.model.PaymentMethod;

import java.util.ArrayList;

public class CardList implements Clearable {

	private ArrayList<PaymentMethod> items;
    private boolean active;
    
    public CardList() {
		items = new ArrayList<>();
		active = false;
    }
    
    /**
     * Returns the index of the first method whose isDefault field parses to 1. Returns 0 when none
     * does, so the first entry serves as the fallback.
     */
    public int indexOfDefault() {
    	int index = 0; boolean found = false;
    	for (int i = 0; !found && i < items.size(); i++) {
    		// A getIsDefault value that is not an integer string throws NumberFormatException and
    		// aborts the scan.
    		if(Integer.parseInt(items.get(i).getIsDefault()) == 1) {
    			index = i; found = true;
    		}
    	}
    	return index;
    }
    
    /**
     * Returns the first method whose getIdAsLong equals id, or null when none matches or the list
     * is empty.
     */
    public PaymentMethod findByKey(long id) {
    	PaymentMethod payment = null;
    	boolean found = false;
    	for (int i = 0; !found && i < items.size(); i++) {
    		if(items.get(i).getIdAsLong() == id) {
    			payment = items.get(i);
    			found = true;
    		}
    	}
    	return payment;
    }
    
    public void addItem(PaymentMethod card) {
		items.add(card);
    }
    
    public void setActive(boolean enable) {
		active = enable;
    }
    
    public ArrayList<PaymentMethod> getItems() {
		return items;
    }
    
    public boolean getActive() {
		return active;
    }
	
	@Override
	public void clear() {
		items.clear();
	}
	
}
