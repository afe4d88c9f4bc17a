/*
 * Holds Item2 entries with an active flag and retrieves one by numeric id.
 */
package es.valrarex.posplus.data2;

import es.valrarex.posplus.model.Item2;

import java.util.ArrayList;

public class ShiftList implements Clearable {

	private ArrayList<Item2> items;
    private boolean active;
    
    public ShiftList() {
		this.items = new ArrayList<>();
		this.active = false;
    }
    
    /**
     * Parses each getId with Long.parseLong, so a non-numeric id throws NumberFormatException; the
     * first match is returned, or null when none is found.
     */
    public Item2 findByKey(long idValue) {
    	Item2 shift = null;
    	boolean found = false;
    	for (int i = 0; !found && i < items.size(); i++) {
    		if(Long.parseLong(items.get(i).getId()) == idValue) {
    			shift = items.get(i);
    			found = true;
    		}
    	}
    	return shift;
    }
    
    public ArrayList<Item2> getItems() {
		return items;
    }
    
    public void addItem(Item2 card) {
		items.add(card);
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
