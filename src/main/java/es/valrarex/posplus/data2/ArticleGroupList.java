/*
 * Collects ReportItem entries in insertion order; getItems hands out the live list, so changes
 * made through it are seen here and are emptied by clear().
 */
package es.valrarex.posplus.data2;

import es.valrarex.posplus.model.ReportItem;

import java.util.ArrayList;

public class ArticleGroupList implements Clearable {

	private ArrayList<ReportItem> items;
    private boolean active;
    
    public ArticleGroupList() {
		this.items = new ArrayList<>();
		this.active = false;
    }
    
    public ArrayList<ReportItem> getItems() {
		return items;
    }
    
    public void addItem(ReportItem item) {
		items.add(item);
    }
	
	@Override
	public void clear() {
		items.clear();
	}
	
}
