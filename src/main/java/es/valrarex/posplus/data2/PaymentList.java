/*
 * Holds ShopInfo entries with an active flag and finds one, or its position, by getIdNumber.
 */
package es.valrarex.posplus.data2;

import es.valrarex.posplus.model.ShopInfo;

import java.util.ArrayList;

public class PaymentList implements Clearable {

	private ArrayList<ShopInfo> items;
    private boolean active;
    
    public PaymentList() {
		this.items = new ArrayList<>();
		this.active = false;
    }
    
    /**
     * Returns the first entry with a matching getIdNumber, or null if none matches.
     */
    public ShopInfo findByKey(long idNumber) {
    	ShopInfo branch = null;
    	boolean found = false;
    	for (int i = 0; !found && i < items.size(); i++) {
    		if(items.get(i).getIdNumber() == idNumber) {
    			branch = items.get(i);
    			found = true;
    		}
    	}
    	return branch;
    }
    
    public ArrayList<ShopInfo> getItems() {
		return items;
    }
    
    public void addItem(ShopInfo branch) {
		items.add(branch);
    }
    
    public void setActive(boolean enable) {
		active = enable;
    }
    
    /**
     * Returns 0 when no entry matches, the same result as a match at the front, so callers cannot
     * tell the two apart without checking findByKey.
     */
    public int indexOfKey(long idNumber) {
    	int index = 0; boolean found = false;
    	for (int i = 0; !found && i < items.size(); i++) {
    		if(items.get(i).getIdNumber() == idNumber) {
    			index = i; found = true;
    		}
    	}
    	return index;
    }
    
    public boolean getActive() {
		return active;
    }
	
	@Override
	public void clear() {
		items.clear();
	}
	
}
