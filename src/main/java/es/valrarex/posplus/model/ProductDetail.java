/*
 * Detailed product record with fourteen string fields, covering name, price, codes, stock levels,
 * discount, tax, notes, license and three flags. It converts to and from a fourteen-element array
 * in a fixed order. The name is escaped on write and unescaped on read, and the price passes
 * through commaToDot on write. copyFrom overwrites every field from another instance.
 * isLicenseValid hands the license and key strings, with today's date, to DateUtils. Numeric
 * fields are never parsed here, so any text is accepted and stored.
 */
package es.valrarex.posplus.model;

import es.valrarex.posplus.utils.DateUtils;
import es.valrarex.posplus.utils.MoneyFormat;

import java.io.Serializable;

public class ProductDetail implements Serializable {

    private String id;
    private String name;
    private String price;
    private String barcode;
    private String key;
    private String stock;
    private String minStock;
    private String discount;
    private String tax;
    private String notes;
    private String license;
    private String enabled;
    private String active;
    private String locked;

    /**
     * Defaults mark a new product as enabled and active but not locked, with zero price, stock,
     * minimum stock, discount and tax, and empty text fields.
     */
    public ProductDetail(){
        this.id = "-1";
        this.name = "";
        this.price = "0.00";
        this.barcode = "";
        this.key = "";
        this.stock = "0";
        this.minStock = "0";
        this.discount = "0.00";
        this.tax = "0";
        this.notes = "";
        this.license = "";
        this.enabled = "1";
        this.active = "1";
        this.locked = "0";
    }

    /**
     * Expects at least fourteen elements: id, name, price, barcode, key, stock, minimum stock,
     * discount, tax, notes, license, enabled, active, locked. Only the name is unescaped; the
     * other values are stored as given.
     */
    public ProductDetail(String[] vector){
        this.id = vector[0];
        this.name = MoneyFormat.unescapeComma(vector[1]);
        this.price = vector[2];
        this.barcode = vector[3];
        this.key = vector[4];
        this.stock = vector[5];
        this.minStock = vector[6];
        this.discount = vector[7];
        this.tax = vector[8];
        this.notes = vector[9];
        this.license = vector[10];
        this.enabled = vector[11];
        this.active = vector[12];
        this.locked = vector[13];
    }

    /**
     * Writes the same fourteen-element order the array constructor reads. The name is escaped and
     * the price goes through commaToDot. The discount is written unchanged, so a comma in it is
     * not converted.
     */
    public String[] toArray(){
        return new String[]{
                this.id,
                MoneyFormat.escapeComma(this.name),
                MoneyFormat.commaToDot(this.price),
                this.barcode,
                this.key,
                this.stock,
                this.minStock,
                this.discount,
                this.tax,
                this.notes,
                this.license,
                this.enabled,
                this.active,
                this.locked
        };
    }

    /**
     * Replaces all fourteen fields with those of the other product, id included, going through its
     * getters. This object then matches the source in every field.
     */
    public void copyFrom(ProductDetail productDetail){
        this.id = productDetail.getId();
        this.name = productDetail.getName();
        this.price = productDetail.getPrice();
        this.barcode = productDetail.getBarcode();
        this.key = productDetail.getKey();
        this.stock = productDetail.getStock();
        this.minStock = productDetail.getMinStock();
        this.discount = productDetail.getDiscount();
        this.tax = productDetail.getTax();
        this.notes = productDetail.getNotes();
        this.license = productDetail.getLicense();
        this.enabled = productDetail.getEnabled();
        this.active = productDetail.getActive();
        this.locked = productDetail.getLocked();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getMinStock() {
        return minStock;
    }

    public void setMinStock(String minStock) {
        this.minStock = minStock;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getEnabled() {
        return this.enabled;
    }

    public void setEnabled(String enabled){
        this.enabled = enabled;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getLocked() {
        return locked;
    }

    public void setLocked(String locked) {
        this.locked = locked;
    }

    /**
     * Passes license first, key second and today's date third to DateUtils.isDateInRange; the
     * outcome depends on how that helper reads the two stored strings and on the current date.
     */
    public boolean isLicenseValid(){
        return DateUtils.isDateInRange(this.license, this.key, DateUtils.getToday());
    }
}
