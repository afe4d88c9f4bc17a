/*
 * Item pairing a code with a description, built from defaults, from two values or from a
 * two-string array, and written back through toArray.
 */
package es.valrarex.posplus.model;

import es.valrarex.posplus.utils.MoneyFormat;

public class Item {

    /**
     * Package-private rather than private, so other classes in this package can reach these fields
     * directly.
     */
    String code;
    String description;

    public Item(){
        code = "-1";
        description = "";
    }

    public Item(String code, String description){
        this.code = code;
        this.description = description;
    }

    /**
     * Reads the code from index 0 and the description from index 1, unescaping the description to
     * mirror toArray.
     */
    public Item(String[] vector){
        code = vector[0];
        description = MoneyFormat.unescapeComma(vector[1]);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Unlike the array constructor, this stores the description exactly as given, without
     * unescapeComma.
     */
    public void loadFrom(String[] vector){
        this.code = vector[0];
        this.description = vector[1];
    }

    public String[] toArray(){
        return new String[]{
                code,
                MoneyFormat.escapeComma(description)
        };
    }

}
