/*
 * Groups report lines by tax rate: each distinct rate has one TaxEntry whose tax-inclusive amount
 * sums the totals of the lines added at that rate.
 */
package es.valrarex.posplus.utils;

import es.valrarex.posplus.model.ReportItem;

import java.util.ArrayList;

public class TaxEntryList {
    private ArrayList<TaxEntry> entries;

    public TaxEntryList() {
        this.entries = new ArrayList<>();
    }

    /**
     * Compares rates with exact double equality and returns null when none matches.
     */
    public TaxEntry findByRate(double rate) {
        TaxEntry result=null;
        //Buscaremos la entrada usando el valor del tipo impositivo
        boolean encontrado=false;
        int i=0;
        while (!encontrado && (i<entries.size())) {
            if (rate==entries.get(i).getRate()) {
                result = entries.get(i);
                encontrado=true;
            } else {
                i++;
            }
        }
        return result;
    }
    public String addOrMergeLine(ReportItem ri) {
        // The letter comes from the list size before any add, so the first rate gets A and the
        // second B; a rate already present keeps and returns its stored code.
        char code=(char)((byte)entries.size()+65);
        double rate=ri.getTaxRate();
        TaxEntry entry=findByRate(rate);
        if (entry==null) {
            //Si no hay entrada la creamos y la añadimos a la lista
            entries.add(new TaxEntry(ri.getTaxRate(),Double.parseDouble(ri.getTotalWithTax()),""+code));
        } else {
            entry.setAmount(entry.getAmount()+Double.parseDouble(ri.getTotalWithTax()));
            code=entry.getCode().charAt(0);
        }
        return ""+code;
    }
    public ArrayList<TaxEntry> getEntries() {
        return entries;
    }
}
