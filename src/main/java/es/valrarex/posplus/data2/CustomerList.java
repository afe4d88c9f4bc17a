/*
 * Holds Category2 entries with an active flag and finds one by its numeric id.
 */
package es.valrarex.posplus.data2;

import es.valrarex.posplus.model.Category2;

import java.util.ArrayList;

public class CustomerList implements Clearable {

	private ArrayList<Category2> items;
    private boolean active;
    
    public CustomerList() {
		this.items = new ArrayList<>();
		this.active = false;
    }
    
    /**
     * Scans from the front and returns the first entry whose getIdNumber equals idNumber, so with
     * duplicate ids the earlier one wins; returns null when none matches.
     */
    public Category2 findByKey(long idNumber) {
    	Category2 branch = null;
    	boolean found = false;
    	for (int i = 0; !found && i < items.size(); i++) {
    		if(items.get(i).getIdNumber() == idNumber) {
    			branch = items.get(i);
    			found = true;
    		}
    	}
    	return branch;
    }
    
    public ArrayList<Category2> getItems() {
		return items;
    }
    
    public void addItem(Category2 branch) {
		this.items.add(branch);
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
