/*
 * Orders Address entries by the date-time read from getStreet, for use by AmountList.sortItems.
 */
package es.valrarex.posplus.data2;

import es.valrarex.posplus.model.Address;
import es.valrarex.posplus.utils.DateUtils;

import java.util.Comparator;

class ItemOrderComparator implements Comparator<Address> {
    
    final AmountList owner;
    
    ItemOrderComparator(AmountList amountlist) {
        owner = amountlist;
    }
    
    /**
     * Two empty values compare as 0, and since Collections.sort is stable they keep their prior
     * order; two non-empty values compare through the DateUtils.parseDateTime results.
     */
    @Override
    public int compare(Address address1, Address address2) {
        // Entries without a date are sorted to the end
        return address1.getStreet().isEmpty()? (address2.getStreet().isEmpty()? 0: 1): ((address2.getStreet().isEmpty()? -1: (DateUtils.parseDateTime(address1.getStreet()).compareTo(DateUtils.parseDateTime(address2.getStreet())))));
    }
    
}
