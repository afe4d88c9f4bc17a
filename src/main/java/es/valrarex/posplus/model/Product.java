/*
 * Record of nine strings: opening and closing report ids, amounts, dates and user ids, plus its
 * own id. It is built from defaults or from a nine-element array and written back in the same
 * order. Only some fields have getters, and only some have setters. closeDate and closeUserId are
 * the only fields with no setter, and closeUserId is set only by the array constructor.
 */
package es.valrarex.posplus.model;

import es.valrarex.posplus.utils.MoneyFormat;

public class Product {

    private String id;
    private String openReportId;
    private String closeReportId;
    private String openAmount;
    private String openDate;
    private String closeDate;
    private String closeAmount;
    private String openUserId;
    private String closeUserId;

    /**
     * Ids and user ids start at "-1", both amounts at "0.00" and both dates empty.
     */
    public Product(){
        this.id = "-1";
        this.openReportId = "-1";
        this.closeReportId = "-1";
        this.openAmount = "0.00";
        this.openDate = "";
        this.closeDate = "";
        this.closeAmount = "0.00";
        this.openUserId = "-1";
        this.closeUserId = "-1";
    }

    /**
     * Expects nine elements in the order that toArray writes them.
     */
    public Product(String[] vector){
        this.id = vector[0];
        this.openReportId = vector[1];
        this.closeReportId = vector[2];
        this.openAmount = vector[3];
        this.openDate = vector[4];
        this.closeDate = vector[5];
        this.closeAmount = vector[6];
        this.openUserId = vector[7];
        this.closeUserId = vector[8];
    }

    /**
     * Only closeAmount goes through commaToDot; openAmount is written exactly as stored.
     */
    public String[] toArray(){
        return new String[]{
                this.id,
                this.openReportId,
                this.closeReportId,
                this.openAmount,
                this.openDate,
                this.closeDate,
                MoneyFormat.commaToDot(this.closeAmount),
                this.openUserId,
                this.closeUserId
        };
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOpenDate() {
        return openDate;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public String getCloseDate() {
        return closeDate;
    }

    public void setCloseDate(String closeDate) {
        this.closeDate = closeDate;
    }

    /**
     * Parses openAmount with Double.parseDouble, which throws NumberFormatException on empty or
     * non-numeric text.
     */
    public double getOpenAmountValue(){
        return Double.parseDouble(this.openAmount);
    }

    public void setOpenAmount(String openAmount) {
        this.openAmount = openAmount;
    }

    public void setCloseReportId(String closeReportId) {
        this.closeReportId = closeReportId;
    }

    public void setCloseAmount(String closeAmount) {
        this.closeAmount = closeAmount;
    }

    public void setOpenUserId(String openUserId) {
        this.openUserId = openUserId;
    }

    public void setOpenReportId(String openReportId) {
        this.openReportId = openReportId;
    }

    /**
     * Example: id "3", open date "2" and close amount "0.00" give "3 - 2 - 0.00"; a default object
     * gives "-1 -  - 0.00".
     */
    @Override
    public String toString(){
        return this.id + " - " + this.openDate + " - " + this.closeAmount;
    }


}
