/*
 * Holds User entries with an active flag and finds one by getIdValue.
 */
package es.valrarex.posplus.data2;

import es.valrarex.posplus.model.User;

import java.util.ArrayList;

public class ProductList implements Clearable {

	private ArrayList<User> items;
    private boolean active;
    
    public ProductList() {
		this.items = new ArrayList<>();
		this.active = false;
    }
    
    public User findByKey(long idValue) {
    	User client = null;
    	boolean found = false;
    	// The idValue > 0 guard skips the scan, so a key of 0 or below always returns null even if
    	// an entry carries that value; otherwise the first match wins.
    	for (int i = 0; idValue > 0 && !found && i < items.size(); i++) {
    		if(items.get(i).getIdValue() == idValue) {
    			client = items.get(i);
    			found = true;
    		}
    	}
    	return client;
    }

	public ArrayList<User> getItems() {
		return this.items;
	}
    
    public void addItem(User client) {
		this.items.add(client);
    }
    
    public void setActive(boolean enable) {
		this.active = enable;
    }
    
    public boolean getActive() {
		return active;
    }
	
	@Override
	public void clear() {
		items.clear();
	}
	
}
