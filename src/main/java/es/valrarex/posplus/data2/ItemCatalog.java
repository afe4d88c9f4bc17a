package es.valrarex.posplus.data2;

import es.valrarex.posplus.model.Item;
import java.util.ArrayList;

/**
 * Holds a list of items and an enabled flag
 * */
public class ItemCatalog implements Clearable{
    private ArrayList<Item> items = new ArrayList<>();
    private boolean enabled = false;

    /**
     * get the items in an ArrayList
     * */
    public ArrayList<Item> toArray() {
        return items;
    }

    /**
     * Add a new item to the items
     * */
    public void addItem(Item item){
        items.add(item);
    }

    /**
     * Set the items as enabled or disabled
     * @param enabled true -> enabled, false -> disabled
     * */
    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }


    /**
     * Check whether an item with the given description exists
     * @param value the description, compared in upper case
     * @return true if the item was found in the items collection
     * */
    public boolean setCost(String value){
        for(Item item: this.items){
            if(item.getDescription().equals(value.toUpperCase())){
                return true;
            }
        }
        return false;
    }

    /**
     * Empty the items collection
     * */
    @Override
    public void clear() {
        items.clear();
    }
}
