/*
 * Keeps Option entries with an active flag and looks one up by its getIdValue.
 */
package es.valrarex.posplus.data2;

import es.valrarex.posplus.model.Option;

import java.util.ArrayList;

public class DiscountList implements Clearable {

	private ArrayList<Option> items;
    private boolean active;
    
    public DiscountList() {
		this.items = new ArrayList<>();
		this.active = false;
    }
    
    /**
     * Returns the first Option whose getIdValue equals idValue, stopping at that match; gives null
     * for an empty list or a missing id, so callers must check before use.
     */
    public Option findByKey(long idValue) {
    	Option discount = null;
    	boolean found = false;
    	for (int i = 0; !found && i < items.size(); i++) {
    		if(items.get(i).getIdValue() == idValue) {
    			discount = items.get(i);
    			found = true;
    		}
    	}
    	return discount;
    }

	public ArrayList<Option> getItems() {
		return this.items;
	}
    
    public void addItem(Option discount) {
		items.add(discount);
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
