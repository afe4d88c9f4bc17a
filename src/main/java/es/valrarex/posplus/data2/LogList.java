/*
 * Owns an Adjustment list that starts empty beside an active flag set to false; clear() empties
 * the list.
 */
package es.valrarex.posplus.data2;

import es.valrarex.posplus.model.Adjustment;

import java.util.ArrayList;

public class LogList implements Clearable {

    private ArrayList<Adjustment> items;
    private boolean active;
    
    public LogList() {
        items = new ArrayList<>();
        active = false;
    }
	
	@Override
	public void clear() {
		items.clear();
	}
	
}
