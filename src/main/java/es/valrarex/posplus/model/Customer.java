/*
 * Holds a customer record as thirteen text fields and turns it into and back from a positional
 * String array. toArray writes the fields in a fixed order and passes six of them through
 * MoneyFormat.escapeComma; the String[] constructor reads the same positions back, so the two must
 * change together. Ids stay as text and only getIdAsLong reads one as a number. copyFrom
 * overwrites every field from another instance, and toDisplayString builds a one-line label from
 * the VAT id and name.
 */
package es.valrarex.posplus.model;

import es.valrarex.posplus.utils.MoneyFormat;

import java.io.Serializable;

public class Customer implements Serializable {
    private String id;
    private String phones;
    private String emails;
    private String website;
    private String notes;
    private String name;
    private String vatTypeId;
    private String vatId;
    private String address;
    private String postalCode;
    private String city;
    private String province;
    /**
     * Kept as text; the no-argument constructor stores "true" and the array constructor stores
     * whatever index 12 holds, with no parsing or check.
     */
    private String enabled;

    /**
     * enabled defaults to the text "true", not "1". id and vatTypeId start at "-1", so getIdAsLong on
     * a fresh customer returns -1.
     */
    public Customer() {
        id = "-1";
        phones = "";
        emails = "";
        website = "";
        notes = "";
        name = "";
        vatTypeId = "-1";
        vatId = "";
        address = "";
        postalCode = "";
        city = "";
        province = "";
        enabled = "true";
    }

    /**
     * Order must match toArray, and at least 13 entries are needed. Indexes 4, 5 and 8 to 11 are
     * unescaped. phones, emails, website and vatId are neither escaped on the way out nor
     * unescaped here.
     */
    public Customer(String[] data) {
        id = data[0]; // getId
        phones = data[1]; // getPhones
        emails = data[2]; // getEmails
        website = data[3]; // getWebsite
        notes = MoneyFormat.unescapeComma(data[4]); // getNotes
        name = MoneyFormat.unescapeComma(data[5]); // getName
        vatTypeId = data[6]; // getVatTypeId
        vatId = data[7]; // getVatId
        address = MoneyFormat.unescapeComma(data[8]); // getAddress
        postalCode = MoneyFormat.unescapeComma(data[9]); // getPostalCode
        city = MoneyFormat.unescapeComma(data[10]); // getCity
        province = MoneyFormat.unescapeComma(data[11]); // getProvince
        enabled = data[12]; // getEnabled
    }

    public String getAddress() {
        return address;
    }

    /**
     * Overwrites all thirteen fields through the other customer's getters, sharing the same String
     * instances; a null argument throws NullPointerException. No escaping or unescaping happens
     * here, unlike the array path.
     */
    public void copyFrom(Customer other) {
        id = other.getId();
        emails = other.getEmails();
        phones = other.getPhones();
        website = other.getWebsite();
        notes = other.getNotes();
        name = other.getName();
        vatTypeId = other.getVatTypeId();
        vatId = other.getVatId();
        address = other.getAddress();
        postalCode = other.getPostalCode();
        city = other.getCity();
        province = other.getProvince();
        enabled = other.getEnabled();
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns a new thirteen-entry array in the order the String[] constructor reads. Notes, name,
     * address, postal code, city and province go through MoneyFormat.escapeComma; id, phones,
     * emails, website, vatTypeId, vatId and enabled are written exactly as stored.
     */
    public String[] toArray() {
        return new String[]{
                id,
                phones,
                emails,
                website,
                MoneyFormat.escapeComma(notes),
                MoneyFormat.escapeComma(name),
                vatTypeId,
                vatId,
                MoneyFormat.escapeComma(address),
                MoneyFormat.escapeComma(postalCode),
                MoneyFormat.escapeComma(city),
                MoneyFormat.escapeComma(province),
                enabled
        };
    }

    public String getName() {
        return name;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Parses id on every call, so "42" gives 42, while empty, null or non-numeric text throws
     * NumberFormatException.
     */
    public long getIdAsLong() {
        return Long.parseLong(id);
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getCity() {
        return city;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getNotes() {
        return notes;
    }

    public void setEmails(String emails) {
        this.emails = emails;
    }

    public String getPostalCode() {
        return postalCode;
    }

    /**
     * Stores the text as given; nothing here limits it to "true" or "false".
     */
    public void setEnabled(String b) {
        this.enabled = b;
    }

    public String getEmails() {
        return emails;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getId() {
        return id;
    }

    public void setPhones(String phones) {
        this.phones = phones;
    }

    public String getProvince() {
        return province;
    }

    public void setVatTypeId(String vatTypeId) {
        this.vatTypeId = vatTypeId;
    }

    public String getPhones() {
        return phones;
    }

    public void setVatId(String vatId) {
        this.vatId = vatId;
    }

    public String getVatTypeId() {
        return vatTypeId;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getVatId() {
        return vatId;
    }

    public String getWebsite() {
        return website;
    }

    /**
     * %10s right-aligns vatId in at least 10 columns and never cuts longer values. vatId
     * "ab" with name "cd" gives "        ab :: cd". A null vatId prints as "null".
     */
    public String toDisplayString() {
        return String.format("%10s :: %s", vatId, name);
    }
}
