/*
 * Keeps Category nodes in a flat list and wires parent and subcategory links between them, where a
 * node's getPositionValue names the getIdValue of its parent. addNode links a new node against
 * those already held, relinkAll rebuilds every link, and the removeSubtree methods delete a node
 * and its direct children through CategoryTable, dropping each from the list only when the delete
 * reports rows.
 */
package es.valrarex.posplus.data2;

import es.valrarex.posplus.model.Category;
import es.valrarex.posplus.datasync.CategoryTable;

import java.util.ArrayList;

public class HierarchyList implements Clearable {
    
	private ArrayList<Category> items;
    private boolean active;
    
    public HierarchyList() {
		this.items = new ArrayList<>();
		this.active = false;
    }
    
    /**
     * Links family with each held node in both directions: with A id 1 and B position 1, adding B
     * makes A its parent and puts B in A's subcategories. It runs before family joins items, so
     * family is never compared with itself.
     */
    private void linkNode(Category family) {
    	for (int i = 0; i < items.size(); i++) {
    		Category other = items.get(i);
    		if(family.getPositionValue() == other.getIdValue()) {
    			family.setParent(other);
				other.getSubcategories().add(family);
    		}
    		else if(other.getPositionValue() == family.getIdValue()) {
    			other.setParent(family);
    			family.getSubcategories().add(other);
    		}
    	}
    }
    
    private void unlinkAll() {
    	for (Category item : items) {
    		item.setParent((Category) null);
    		item.getSubcategories().clear();
        }
    }
    
    public Category findByKey(long idValue) {
    	Category family = null;
    	boolean found = false;
    	for (int i = 0; !found && i < items.size(); i++) {
    		if(Long.parseLong(items.get(i).getId()) == idValue) {
    			family = items.get(i);
    			found = true;
    		}
    	}
    	return family;
    }
    
    public ArrayList<Category> getItems() {
		return items;
    }
    
    /**
     * Out-of-range positions do nothing; only direct children are deleted, so grandchildren stay
     * in items.
     */
    public void removeSubtreeAt(int position, CategoryTable dao) {
    	Category family = position >= 0 && position < items.size()? items.get(position): null;
    	if(family != null) {
    		for (Category child : family.getSubcategories()) {
    			if(dao.deleteById(child.getIdValue()) > 0)
    				items.remove(child);
            }
			if(family.getParent() != null)
				family.getParent().getSubcategories().remove(family);
    		if(dao.deleteById(family.getIdValue()) > 0)
    			items.remove(family);
    	}
    }
    
    public void addNode(Category family) {
    	linkNode(family);
		items.add(family);
    }
    
    public void removeSubtree(Category family, CategoryTable dao) {
    	if(family != null) {
    		for (Category child : family.getSubcategories()) {
    			if(dao.deleteById(child.getIdValue()) > 0)
    				items.remove(child);
            }
			if(family.getParent() != null)
				family.getParent().getSubcategories().remove(family);
    		if(dao.deleteById(family.getIdValue()) > 0)
    			items.remove(family);
    	}
    }
    
    public void setActive(boolean enable) {
		active = enable;
    }
    
    public boolean getActive() {
		return active;
    }
    
    public void relinkAll() {
		unlinkAll();
		// Copies the nodes, empties items and re-adds them in the old order, so each pair is
		// compared once, when the later of the two is added.
		ArrayList<Category> all = new ArrayList<>(items);
		items.clear();
	    for (Category item : all) {
			addNode(item);
	    }
    }

	@Override
	public void clear() {
		items.clear();
	}
    
}
