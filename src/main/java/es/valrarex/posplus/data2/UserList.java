/*
 * Holds Item entries with an active flag and tests whether a given code is present.
 */
package es.valrarex.posplus.data2;

import es.valrarex.posplus.model.Item;

import java.util.ArrayList;

public class UserList implements Clearable {

	private ArrayList<Item> items;
    private boolean active;
    
    public UserList() {
		this.items = new ArrayList<>();
		this.active = false;
    }
    
    public ArrayList<Item> getItems() {
		return items;
    }
    
    public void addItem(Item user) {
		this.items.add(user);
    }
    
    public void setActive(boolean enable) {
		this.active = enable;
    }
    
    /**
     * Uppercases code and requires an exactly equal getDescription, stopping at the first hit, so
     * "ab" finds "AB" but not "ab"; an empty list returns false without calling code.toUpperCase.
     */
    public boolean containsCode(String code) {
    	boolean exists = false;
    	for (Item item : items) {
    		if(item.getDescription().equals(code.toUpperCase())) {
    			exists = true;
    			break;
    		}
        }
	    return exists;
    }
	
	@Override
	public void clear() {
		items.clear();
	}
	
}
