/*
 * Keeps Report2 entries in insertion order with an active flag that starts false; getItems exposes
 * the live list, so callers' edits and clear() act on the same storage.
 */
package es.valrarex.posplus.data2;

import es.valrarex.posplus.model.Report2;

import java.util.ArrayList;

public class PromotionList implements Clearable {

	private ArrayList<Report2> items;
    private boolean active;
    
    public PromotionList() {
		this.items = new ArrayList<>();
		this.active = false;
    }
    
    public ArrayList<Report2> getItems() {
		return items;
    }
    
    public void addItem(Report2 item) {
		items.add(item);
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
