/*
 * Keeps CompanyInfo entries in insertion order together with an active flag that starts false;
 * getItems returns the live list, and clear() empties it without touching the flag.
 */
package es.valrarex.posplus.data2;

import es.valrarex.posplus.model.CompanyInfo;

import java.util.ArrayList;

public class CouponList implements Clearable {

	private ArrayList<CompanyInfo> items;
    private boolean active;
    
    public CouponList() {
		this.items = new ArrayList<>();
		this.active = false;
    }
    
    public ArrayList<CompanyInfo> getItems() {
		return items;
    }
    
    public void addItem(CompanyInfo card) {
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
