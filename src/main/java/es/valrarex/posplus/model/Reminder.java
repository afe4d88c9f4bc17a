/*
 * Holds a reminder linked to a customer id as nine text fields and converts it to and from a
 * nine-entry String array, passing location and comments through MoneyFormat.escapeComma going out
 * and unescapeComma coming in. The three dates are plain text, never parsed here. hasNoId and
 * hasNoIdCustomer are the only methods that read an id as a number, treating empty or non-positive
 * values as absent.
 */
package es.valrarex.posplus.model;

import es.valrarex.posplus.utils.MoneyFormat;

public class Reminder {
    private String id;
    private String idCustomer;
    private String dateRegister;
    private String dateUpdate;
    private String dateRemind;
    private String location;
    private String comments;
    private String disabled;
    private String period;

    public Reminder() {
        id = "-1";
        idCustomer = "-1";
        // Dates default to the literal all-zero timestamp text rather than to empty text.
        dateRegister = "0000-00-00 00:00:00";
        dateUpdate = "0000-00-00 00:00:00";
        dateRemind = "0000-00-00 00:00:00";
        location = "";
        comments = "";
        disabled = "0";
        period = "0";
    }

    /**
     * Reads positions 0 to 8 in toArray order; a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public Reminder(String[] data) {
        id = data[0]; // getId
        idCustomer = data[1]; // getIdCustomer
        dateRegister = data[2]; // getDateRegister
        dateUpdate = data[3]; // getDateUpdate
        dateRemind = data[4]; // getDateRemind
        location = MoneyFormat.unescapeComma(data[5]); // getLocation
        comments = MoneyFormat.unescapeComma(data[6]); // getComments
        disabled = data[7]; // getDisabled
        period = data[8]; // getPeriod
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setDateRegister(String dateRegister) {
        this.dateRegister = dateRegister;
    }

    public String[] toArray() {
        return new String[]{
                id,
                idCustomer,
                dateRegister,
                dateUpdate,
                dateRemind,
                MoneyFormat.escapeComma(location),
                MoneyFormat.escapeComma(comments),
                disabled,
                period
        };
    }

    public String getDateRegister() {
        return dateRegister;
    }

    public void setDateRemind(String dateRemind) {
        this.dateRemind = dateRemind;
    }

    public String getDateRemind() {
        return dateRemind;
    }

    public void setDateUpdate(String dateUpdate) {
        this.dateUpdate = dateUpdate;
    }

    public String getDateUpdate() {
        return dateUpdate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setIdCustomer(String idCustomer) {
        this.idCustomer = idCustomer;
    }

    public String getIdCustomer() {
        return idCustomer;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public void setPeriod(String s) {
        this.period = s;
    }

    public String getPeriod() {
        return period;
    }

    /**
     * True for empty text or a value of zero or less, so the default "-1" counts as no id while
     * "5" does not. Empty text is checked first and never reaches Long.parseLong; other
     * non-numeric text throws NumberFormatException and a null id throws NullPointerException.
     */
    public boolean hasNoId() {
        return (this.id.isEmpty() || Long.parseLong(this.id) <= 0);
    }

    /**
     * Same rule for idCustomer: "" and "-1" give true, "12" gives false.
     */
    public boolean hasNoIdCustomer() {
        return (this.idCustomer.isEmpty() || Long.parseLong(this.idCustomer) <= 0);
    }

    public String toString() {
        // Prints eight of the nine fields; period is not included.
        StringBuilder buf = new StringBuilder("Reminder");
        buf.append("{id='").append(id).append("', ");
        buf.append("id_cliente='").append(idCustomer).append("', ");
        buf.append("dtregister='").append(dateRegister).append("', ");
        buf.append("dtupdate='").append(dateUpdate).append("', ");
        buf.append("dtremind='").append(dateRemind).append("', ");
        buf.append("location='").append(location).append("', ");
        buf.append("comments='").append(comments).append("', ");
        buf.append("isdisabled='").append(disabled).append("'}");
        return buf.toString();
    }
}
