/*
 * Holds Reminder entries with an active flag and retrieves one by numeric id.
 */
package es.valrarex.posplus.data2;

import es.valrarex.posplus.model.Reminder;

import java.util.ArrayList;

public class InvoiceList implements Clearable {

	private ArrayList<Reminder> items;
    private boolean active;
    
    public InvoiceList() {
		this.items = new ArrayList<>();
		this.active = false;
    }
    
    /**
     * Each getId is parsed with Long.parseLong, so a non-numeric id throws NumberFormatException;
     * returns the first match, or null when none exists.
     */
    public Reminder findByKey(long idValue) {
    	Reminder invoice = null;
    	boolean found = false;
    	for (int i = 0; !found && i < items.size(); i++) {
    		if(Long.parseLong(items.get(i).getId()) == idValue) {
    			invoice = items.get(i);
    			found = true;
    		}
    	}
    	return invoice;
    }
    
    public ArrayList<Reminder> getItems() {
		return items;
    }
    
    public void addItem(Reminder card) {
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
