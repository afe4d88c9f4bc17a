/*
 * Holds a SaleSummary and two Object lists, all created in the constructor; it declares no
 * accessors for them.
 */
package es.valrarex.posplus.model;

import java.util.ArrayList;

public class StoreState {

    private SaleSummary config;
    private ArrayList<Object> pendingEntries;
    private ArrayList<Object> cachedEntries;

    public StoreState(){
        this.config = new SaleSummary();
        this.pendingEntries = new ArrayList<>();
        this.cachedEntries = new ArrayList<>();
    }
}
