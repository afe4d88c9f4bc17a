package es.valrarex.posplus.model;

import es.valrarex.posplus.utils.MoneyFormat;

import java.io.Serializable;

public class Customer implements Serializable {
    private String id;
    private String code;
    private String taxId;
    private String fiscalId;
    private String firstName;
    private String lastName;
    private String type;
    private String shortName;
    private String address;
    private String email;
    private String phone;
    private String mobile;
    private String enabled;

    /**
     * enabled defaults to the text "true", not "1". id and type start at "-1", so getIdAsLong on a
     * fresh customer returns -1.
     */
    public Customer() {
        id = "-1";
        code = "";
        taxId = "";
        fiscalId = "";
        firstName = "";
        lastName = "";
        type = "-1";
        shortName = "";
        address = "";
        email = "";
        phone = "";
        mobile = "";
        enabled = "true";
    }

    /**
     * Order must match toArray, and at least 13 entries are needed. Indexes 4, 5 and 8 to 11 are
     * unescaped. code, taxId, fiscalId and shortName are neither escaped on the way out nor
     * unescaped here.
     */
    public Customer(String[] data) {
        id = data[0]; // getId
        code = data[1]; // getCode
        taxId = data[2]; // getTaxId
        fiscalId = data[3]; // getFiscalId
        firstName = MoneyFormat.unescapeComma(data[4]); // getFirstName
        lastName = MoneyFormat.unescapeComma(data[5]); // getLastName
        type = data[6]; // getType
        shortName = data[7]; // getShortName
        address = MoneyFormat.unescapeComma(data[8]); // getAddress
        email = MoneyFormat.unescapeComma(data[9]); // getEmail
        phone = MoneyFormat.unescapeComma(data[10]); // getPhone
        mobile = MoneyFormat.unescapeComma(data[11]); // getMobile
        enabled = data[12]; // getEnabled
    }

    public String getAddress() {
        return address;
    }

    /**
     * Copies every field through the getters. A null other throws NullPointerException.
     */
    public void copyFrom(Customer other) {
        id = other.getId();
        taxId = other.getTaxId();
        code = other.getCode();
        fiscalId = other.getFiscalId();
        firstName = other.getFirstName();
        lastName = other.getLastName();
        type = other.getType();
        shortName = other.getShortName();
        address = other.getAddress();
        email = other.getEmail();
        phone = other.getPhone();
        mobile = other.getMobile();
        enabled = other.getEnabled();
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Escapes exactly the fields the array constructor unescapes. When adding a field, update both
     * lists and both orders together.
     */
    public String[] toArray() {
        return new String[]{
                id,
                code,
                taxId,
                fiscalId,
                MoneyFormat.escapeComma(firstName),
                MoneyFormat.escapeComma(lastName),
                type,
                shortName,
                MoneyFormat.escapeComma(address),
                MoneyFormat.escapeComma(email),
                MoneyFormat.escapeComma(phone),
                MoneyFormat.escapeComma(mobile),
                enabled
        };
    }

    public String getLastName() {
        return lastName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Throws NumberFormatException for empty or non-numeric id text.
     */
    public long getIdAsLong() {
        return Long.parseLong(id);
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getPhone() {
        return phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }

    public String getEmail() {
        return email;
    }

    public void setEnabled(String b) {
        this.enabled = b;
    }

    public String getTaxId() {
        return taxId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getId() {
        return id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMobile() {
        return mobile;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getType() {
        return type;
    }

    public void setFiscalId(String fiscalId) {
        this.fiscalId = fiscalId;
    }

    public String getShortName() {
        return shortName;
    }

    public String getFiscalId() {
        return fiscalId;
    }

    /**
     * %10s right-aligns shortName in at least 10 columns and never cuts longer values. shortName
     * "ab" with lastName "cd" gives "        ab :: cd". A null shortName prints as "null".
     */
    public String toDisplayString() {
        return String.format("%10s :: %s", shortName, lastName);
    }
}
