/*
 * Owns a PriceTag list that starts empty beside an active flag set to false; clear() removes every
 * entry.
 */
package es.valrarex.posplus.data2;

import es.valrarex.posplus.model.PriceTag;

import java.util.ArrayList;

public class ReceiptList implements Clearable {

	private ArrayList<PriceTag> items;
    private boolean active;
    
    public ReceiptList() {
		this.items = new ArrayList<>();
		this.active = false;
    }
	
	@Override
	public void clear() {
		items.clear();
	}
	
}
