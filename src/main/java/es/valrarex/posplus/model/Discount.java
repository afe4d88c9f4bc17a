/*
 * Discount record with id, name, percent, default flag and surcharge, all kept as strings. The
 * array form carries five values in a fixed order. On the way in and on the way out, percent and
 * surcharge pass through formatFiveDecimals and the name passes through the comma escaping pair.
 * isDefault turns the string flag into a boolean, and copyFrom overwrites one discount with
 * another's fields.
 */
package es.valrarex.posplus.model;

import es.valrarex.posplus.utils.MoneyFormat;

public class Discount {

    private String id;
    private String name;
    private String percent;
    private String isDefault;
    private String surcharge;

    /**
     * Unsaved defaults: id "-1", zero percent and surcharge, not the default discount.
     */
    public Discount(){
        id = "-1";
        name = "";
        percent = "0.00";
        isDefault = "0";
        surcharge = "0.00";
    }

    /**
     * The id stays "-1" and the flag stays "0", so a discount built this way is neither identified
     * nor the default.
     */
    public Discount(String name, String percent, String surcharge){
        id = "-1";
        this.name = name;
        this.percent = percent;
        this.isDefault = "0";
        this.surcharge = surcharge;
    }

    public Discount(String id, String name, String percent, String isDefault, String surcharge){
        this.id = id;
        this.name = name;
        this.percent = percent;
        this.isDefault = isDefault;
        this.surcharge = surcharge;
    }

    /**
     * Expects five elements: id, escaped name, percent, default flag, surcharge; the two amounts
     * are reformatted on read, so values kept here can differ in text from the raw array.
     */
    public Discount(String[] vector){
        id = vector[0];
        name = MoneyFormat.unescapeComma(vector[1]);
        percent = MoneyFormat.formatFiveDecimals(vector[2]);
        isDefault = vector[3];
        surcharge = MoneyFormat.formatFiveDecimals(vector[4]);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getIdValue(){
        return Long.parseLong(this.id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * An empty flag counts as 0, so it gives false instead of throwing; only a value that parses
     * to 1 gives true, so "2" gives false, and non-numeric text throws NumberFormatException.
     */
    public boolean isDefault(){
        int defaultValue = this.isDefault.isEmpty() ? 0 : Integer.parseInt(this.isDefault);
        return defaultValue == 1;
    }

    public String getSurcharge() {
        return surcharge;
    }

    public void setSurcharge(String surcharge) {
        this.surcharge = surcharge;
    }

    /**
     * Copies all five fields from the other discount, id included, so afterwards this object
     * carries that discount's identity.
     */
    public void copyFrom(Discount discount){
        this.id = discount.getId();
        this.name = discount.getName();
        this.percent = discount.getPercent();
        this.isDefault = discount.getIsDefault();
        this.surcharge = discount.getSurcharge();
    }

    /**
     * Writes the same five-element order the array constructor reads, with the amounts formatted
     * again.
     */
    public String[] toArray(){
        return new String[]{
                this.id,
                MoneyFormat.escapeComma(this.name),
                MoneyFormat.formatFiveDecimals(this.percent),
                this.isDefault,
                MoneyFormat.formatFiveDecimals(this.surcharge)
        };
    }

    /**
     * The percent string is used as stored: name "Staff" with percent "10.00" gives "Staff ->
     * 10.00%".
     */
    public String describe(){
        return this.name + " -> " + this.percent + "%";
    }
}
