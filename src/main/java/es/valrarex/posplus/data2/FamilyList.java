/*
 * Owns a PriceRecord list that starts empty beside an active flag set to false; clear() removes
 * every entry.
 */
package es.valrarex.posplus.data2;

import es.valrarex.posplus.model.PriceRecord;

import java.util.ArrayList;

public class FamilyList implements Clearable {

	private ArrayList<PriceRecord> items;
    private boolean active;
    
    public FamilyList() {
		this.items = new ArrayList<>();
		this.active = false;
    }
	
	@Override
	public void clear() {
		items.clear();
	}
	
}
