/*
 * Holds a payment method as four text fields and round-trips it through a four-entry String array,
 * escaping name and comment with MoneyFormat on the way out and unescaping them on the way in. The
 * four-argument constructor and copyFrom store values without any escaping, and isDefault turns
 * the flag text into a boolean.
 */
package es.valrarex.posplus.model;

import es.valrarex.posplus.utils.MoneyFormat;

import java.io.Serializable;

public class PaymentMethod implements Serializable {
    private String id;
    private String name;
    private String comment;
    /**
     * Flag text read by isDefault(); the no-argument constructor sets "0", which reads as false.
     */
    private String isDefault;

    public PaymentMethod() {
        id = "-1";
        name = "";
        comment = "";
        isDefault = "0";
    }

    public PaymentMethod(String id, String name, String comment, String isDefault) {

        this.id = id;
        this.name = name;
        this.comment = comment;
        this.isDefault = isDefault;
    }

    /**
     * Needs at least four entries in toArray order, or ArrayIndexOutOfBoundsException is thrown.
     */
    public PaymentMethod(String[] data) {

        id = data[0]; // getId
        name = MoneyFormat.unescapeComma(data[1]); // getName
        comment = MoneyFormat.unescapeComma(data[2]); // getComment
        isDefault = data[3]; // getIsDefault
    }

    public void copyFrom(PaymentMethod other) {
        id = other.getId();
        name = other.getName();
        comment = other.getComment();
        isDefault = other.getIsDefault();
    }

    public void setName(String value) {
        this.name = value;
    }

    public String[] toArray() {
        return new String[]{
                id,
                MoneyFormat.escapeComma(name),
                MoneyFormat.escapeComma(comment),
                isDefault
        };
    }

    public String getName() {
        return name;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getId() {
        return id;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * Parses id on every call; the default "-1" gives -1 and empty text throws
     * NumberFormatException.
     */
    public long getIdAsLong() {
        return Long.parseLong(id);
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Only an isDefault value that parses to 1 counts as default. Empty text and other numbers
     * give false, and non-numeric text throws NumberFormatException.
     */
    public boolean isDefault() {
        boolean bReturn = false;
        int pos = 0;

        // Skipping the parse for empty text leaves pos at 0; a null isDefault throws
        // NullPointerException here.
        if (!this.isDefault.isEmpty()) {
            pos = Integer.parseInt(this.isDefault);
        }

        if (pos == 1) {
            bReturn = true;
        }

        return bReturn;
    }

}
