/*
 * Record of four strings: two amounts, a code and a name. The public amount accessors all work on
 * the fourth field, amount2. The first field, amount, is set only by the array constructor and
 * read only by toArray.
 */
package es.valrarex.posplus.model;

import es.valrarex.posplus.utils.MoneyFormat;

public class PriceRecord {

    private String amount;
    private String name;
    private String code;
    private String amount2;

    /**
     * Sentinel "-1" for the first three fields and "0.00" for the amount that the accessors use.
     */
    public PriceRecord(){
        amount = "-1";
        code = "-1";
        name = "-1";
        amount2 = "0.00";
    }


    /**
     * Expects four elements: amount, code, name, amount2.
     */
    public PriceRecord(String[] vector){
        amount = vector[0];
        code = vector[1];
        name = vector[2];
        amount2 = vector[3];
    }

    /**
     * Returns amount2, the fourth array value, not the first field named amount.
     */
    public String getAmount() {
        return amount2;
    }

    public void setAmount(String amount) {
        this.amount2 = amount;
    }

    /**
     * An empty amount is replaced by "0.0" in the field itself, so the call also changes the
     * object's state; any other non-numeric text throws NumberFormatException.
     */
    public double getAmountValue() {
        if (amount2.isEmpty())
            amount2 = "0.0";
        return Double.parseDouble(amount2);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Only the fourth value goes through commaToDot; the first is written exactly as stored.
     */
    public String[] toArray(){
        return new String[]{
                amount,
                code,
                name,
                MoneyFormat.commaToDot(amount2),
        };
    }

    public String getName() {
        return name;
    }
}
