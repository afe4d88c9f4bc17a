package es.valrarex.posplus.model;

import es.valrarex.posplus.utils.MoneyFormat;

import java.io.Serializable;

/**
 * Field name holds the id and field id holds the name: getId and setId use name, and getName and
 * setName use id.
 */
public class PaymentMethod implements Serializable {
    private String name;// id
    private String id;
    private String description;
    private String active;

    public PaymentMethod() {
        name = "-1";
        id = "";
        description = "";
        active = "0";
    }

    /**
     * Arguments go straight into the same-named fields, so the first argument is what getId later
     * returns.
     */
    public PaymentMethod(String name, String id, String description, String active) {

        this.name = name;
        this.id = id;
        this.description = description;
        this.active = active;
    }

    /**
     * data[0] becomes the id and data[1] the name. At least 4 entries are needed.
     */
    public PaymentMethod(String[] data) {

        name = data[0]; // getId
        id = MoneyFormat.unescapeComma(data[1]); // getName
        description = MoneyFormat.unescapeComma(data[2]); // getDescription
        active = data[3]; // getActive
    }

    public void copyFrom(PaymentMethod other) {
        name = other.getId();
        id = other.getName();
        description = other.getDescription();
        active = other.getActive();
    }

    public void setName(String value) {
        this.id = value;
    }

    public String[] toArray() {
        return new String[]{
                name,
                MoneyFormat.escapeComma(id),
                MoneyFormat.escapeComma(description),
                active
        };
    }

    public String getName() {
        return id;
    }

    public void setId(String value) {
        this.name = value;
    }

    public String getId() {
        return name;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public long getIdAsLong() {
        return Long.parseLong(name);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getActive() {
        return active;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Only an active value that parses to 1 counts as active. Empty text and other numbers give
     * false, and non-numeric text throws NumberFormatException.
     */
    public boolean isActive() {
        boolean bReturn = false;
        int pos = 0;

        if (!this.active.isEmpty()) {
            pos = Integer.parseInt(this.active);
        }

        if (pos == 1) {
            bReturn = true;
        }

        return bReturn;
    }

}
