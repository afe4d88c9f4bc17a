/*
 * Report record with id, name, count and four string flags: receipt, charge money, stock edit and
 * default. It round-trips through a seven-element array, with the name escaped on write and
 * unescaped on read. Each is-method turns one flag into a boolean by checking whether it parses to
 * 1. The four methods differ in how they handle empty or null values, so callers must know which
 * flags are always filled.
 */
package es.valrarex.posplus.model;

import es.valrarex.posplus.utils.MoneyFormat;

import java.io.Serializable;

public class Report implements Serializable {

    private String id;
    private String name;
    private String count;
    private String receipt;
    private String chargeMoney;
    private String stockEdit;
    private String isDefault;

    /**
     * A new report starts with a fixed placeholder name, a count of zero and every flag off.
     */
    public Report(){
        id = "-1";
        name = "Report Name";
        count = "0";
        receipt = "0";
        chargeMoney = "0";
        stockEdit = "0";
        isDefault = "0";
    }

    public Report(String id, String name, String count, String receipt, String chargeMoney, String stockEdit, String isDefault){
        this.id = id;
        this.name = name;
        this.count = count;
        this.receipt = receipt;
        this.chargeMoney = chargeMoney;
        this.stockEdit = stockEdit;
        this.isDefault = isDefault;
    }

    /**
     * Expects seven elements: id, escaped name, count, receipt, charge money, stock edit, default.
     */
    public Report(String[] vector){
        id = vector[0];
        name = MoneyFormat.unescapeComma(vector[1]);
        count = vector[2];
        receipt = vector[3];
        chargeMoney = vector[4];
        stockEdit = vector[5];
        isDefault = vector[6];
    }

    /**
     * Same order the array constructor reads; only the name is transformed.
     */
    public String[] toArray(){

        return new String[]{
                this.id,
                MoneyFormat.escapeComma(this.name),
                this.count,
                this.receipt,
                this.chargeMoney,
                this.stockEdit,
                this.isDefault
        };
    }

    /**
     * Copies all seven fields, id included, from the other report through its getters.
     */
    public void copyFrom(Report report){
        this.id = report.getId();
        this.name = report.getName();
        this.count = report.getCount();
        this.receipt = report.getReceipt();
        this.chargeMoney = report.getChargeMoney();
        this.stockEdit = report.getStockEdit();
        this.isDefault = report.getIsDefault();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Throws NumberFormatException when the id is not a whole number.
     */
    public long getIdValue(){
        return Long.parseLong(this.id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Throws NumberFormatException when the count is empty or not a whole number.
     */
    public long getCountValue(){
        return Long.parseLong(this.count);
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getChargeMoney() {
        return chargeMoney;
    }

    public void setChargeMoney(String chargeMoney) {
        this.chargeMoney = chargeMoney;
    }

    public String getStockEdit() {
        return stockEdit;
    }

    public void setStockEdit(String stockEdit) {
        this.stockEdit = stockEdit;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * Has no empty-string guard, so an empty stock-edit value throws NumberFormatException instead
     * of giving false.
     */
    public boolean isStockEdit(){
        return Integer.parseInt(this.stockEdit) == 1;
    }
    /**
     * An empty flag is treated as 0 and gives false, "1" gives true, and other numbers such as "2"
     * give false.
     */
    public boolean isDefault(){
        int defaultValue = this.isDefault.isEmpty() ? 0 : Integer.parseInt(this.isDefault);
        return defaultValue == 1;
    }

    /**
     * Tolerates both null and empty, which both give false; any other text must parse as an int or
     * it throws.
     */
    public boolean isReceipt(){
        boolean receipt = false;
        if(this.receipt != null && !this.receipt.isEmpty())
            receipt = (Integer.parseInt(this.receipt) == 1 );

        return receipt;
    }

    /**
     * No guard here either: null or empty throws, "1" gives true, and any other integer gives
     * false.
     */
    public boolean isChargeMoney(){
        return Integer.parseInt(this.chargeMoney) == 1;
    }
}
