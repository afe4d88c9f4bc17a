/*
 * Holds Report entries and answers lookups against them: by getIdValue for the entry or its
 * position, by default flag for a position, and by chargeMoney flag for a quoted id list. Each
 * scan runs from the front and, except in buildQuotedList, stops at the first hit.
 */
package es.valrarex.posplus.data2;

import es.valrarex.posplus.model.Report;

import java.util.ArrayList;

public class ProductLineList implements Clearable {

	private ArrayList<Report> items;
    private boolean active;
    
    public ProductLineList() {
		this.items = new ArrayList<>();
		this.active = false;
    }
    
    /**
     * Joins the ids of entries whose chargeMoney parses to 1 as quoted, comma-separated values, so
     * ids 3 and 7 give "'3','7'". Returns "" when no entry qualifies.
     */
    public String buildQuotedList() {
    	boolean first = true;
    	String query = "";
    	for (int i = 0; i < items.size(); i++) {
    		// A getChargeMoney value that is not an integer string throws NumberFormatException
    		// and no string is returned.
    		if(Integer.parseInt(items.get(i).getChargeMoney()) == 1) {
    			query = first? query + "'" + items.get(i).getId() + "'": query + ",'" + items.get(i).getId() + "'";
    			first = false;
    		}
    	}
    	return query;
    }
    
    public void addItem(Report item) {
		items.add(item);
    }
    
    public void setActive(boolean enable) {
		active = enable;
    }
    
    /**
     * Returns null when no entry has this getIdValue.
     */
    public Report findByKey(long idValue) {
    	Report line = null;
    	boolean found = false;
    	for (int i = 0; !found && i < items.size(); i++) {
    		if(items.get(i).getIdValue() == idValue) {
    			line = items.get(i);
    			found = true;
    		}
    	}
    	return line;
    }
    
    /**
     * Returns the index of the first entry whose isDefault parses to 1, or 0 if none does.
     */
    public int indexOfDefault() {
    	int index = 0; boolean found = false;
    	for (int i = 0; !found && i < items.size(); i++) {
    		if(Integer.parseInt(items.get(i).getIsDefault()) == 1) {
    			index = i; found = true;
    		}
    	}
    	return index;
    }
    
    /**
     * Returns 0 when idValue is absent, so a miss and a match at position 0 give the same result;
     * with ids 5 and 9 and key 9 the result is 1.
     */
    public int indexOfKey(long idValue) {
    	int index = 0; boolean found = false;
    	for (int i = 0; !found && i < items.size(); i++) {
    		if(items.get(i).getIdValue() == idValue) {
    			index = i; found = true;
    		}
    	}
    	return index;
    }

    public ArrayList<Report> getItems() {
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
