/*
 * Holds Discount entries, finds the position of one by id and reads the percent of the entry
 * flagged as default; both scans stop at the first match.
 */
package es.valrarex.posplus.data2;

import es.valrarex.posplus.model.Discount;

import java.util.ArrayList;

public class EntryList implements Clearable {

	private ArrayList<Discount> items;
    private boolean active;
    
    public EntryList() {
		this.items = new ArrayList<>();
		this.active = false;
    }
    
    /**
     * Parses each getId with Long.parseLong, so a non-numeric id throws NumberFormatException, and
     * returns the first matching index; returns 0 when nothing matches, which looks the same as a
     * match at position 0.
     */
    public int indexOfCode(long idValue) {
    	int index = 0; boolean found = false;
    	for (int i = 0; !found && i < items.size(); i++) {
    		if(Long.parseLong(items.get(i).getId()) == idValue) {
    			index = i; found = true;
    		}
    	}
    	return index;
    }
    
    /**
     * Returns the percent of the first entry whose isDefault field parses to 1, or "0" when no
     * entry qualifies.
     */
    public String getPrimaryName() {
    	String name = "0";
    	boolean found = false;
    	for (int i = 0; !found && i < items.size(); i++) {
    		if(Integer.parseInt(items.get(i).getIsDefault()) == 1) {
    			name = items.get(i).getPercent();
    			found = true;
    		}
    	}
    	return name;
    }
    
    public void addItem(Discount discount) {
		items.add(discount);
    }
    
    public void setActive(boolean enable) {
		active = enable;
    }

    public ArrayList<Discount> getItems() {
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
