/*
 * Owns a SaleSummary list that starts empty beside an active flag set to false; clear() empties
 * the list.
 */
package es.valrarex.posplus.data2;

import es.valrarex.posplus.model.SaleSummary;

import java.util.ArrayList;

public class TableList implements Clearable {

    private ArrayList<SaleSummary> items;
    private boolean active;
    
    public TableList() {
        items = new ArrayList<>();
        active = false;
    }
	
	@Override
	public void clear() {
		items.clear();
	}
	
}
