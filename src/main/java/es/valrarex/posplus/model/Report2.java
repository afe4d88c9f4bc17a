/*
 * Holds a report as fourteen text fields, converted to and from a fourteen-entry String array.
 * toArray sends the five amounts through MoneyFormat.formatFiveDecimals and observations through
 * escapeComma; the array constructor unescapes only observations and keeps amounts as they arrive.
 * The copy constructor duplicates another report field by field. The numeric getters parse their
 * text on every call, so a bad value only fails when one of them is used.
 */
package es.valrarex.posplus.model;

import es.valrarex.posplus.utils.MoneyFormat;

public class Report2 {
    private String id;
    private String idReportType;
    private String idCustomer;
    private String idPaymentMethod;
    private String number;
    private String currentDate;
    private String taxBase;
    private String tax;
    private String total;
    private String observations;
    private String amountReceived;
    private String amountGiven;
    private String idUser;
    /**
     * Written and read at index 13 as raw text, with no escaping in either direction, unlike
     * observations.
     */
    private String firma;

    public Report2() {
        id = "-1";
        idReportType = "-1";
        idCustomer = "-1";
        idPaymentMethod = "-1";
        number = "0";
        currentDate = "";
        taxBase = "0.00"; // base imponible total
        tax = "0.00"; // total de impuestos
        total = "0.00";
        observations = "";
        amountReceived = "0.00";
        amountGiven = "0.00";
        // Unlike the other ids, idUser starts at "1" rather than "-1".
        idUser = "1";
        firma = "";
    }

    /**
     * Copies all fourteen fields through the getters, sharing the String instances; a null other
     * throws NullPointerException.
     */
    public Report2(Report2 other) {
        id = other.getId();
        idReportType = other.getIdReportType();
        idCustomer = other.getIdCustomer();
        idPaymentMethod = other.getIdPaymentMethod();
        number = other.getNumber();
        currentDate = other.getCurrentDate();
        taxBase = other.getTaxBase();
        tax = other.getTax();
        total = other.getTotal();
        observations = other.getObservations();
        amountReceived = other.getAmountReceived();
        amountGiven = other.getAmountGiven();
        idUser = other.getIdUser();
        firma = other.getFirma();
    }

    /**
     * Needs at least fourteen entries in toArray order, or ArrayIndexOutOfBoundsException is
     * thrown.
     */
    public Report2(String[] data) {
        id = data[0]; // getId
        idReportType = data[1]; // getIdReportType
        idCustomer = data[2]; // getIdCustomer
        idPaymentMethod = data[3]; // getIdPaymentMethod
        number = data[4]; // getNumber
        currentDate = data[5]; // getCurrentDate
        taxBase = data[6]; // getTaxBase
        tax = data[7]; // getTax
        total = data[8]; // getTotal
        observations = MoneyFormat.unescapeComma(data[9]); // getObservations
        amountReceived = data[10]; // getAmountReceived
        amountGiven = data[11]; // getAmountGiven
        idUser = data[12]; // getIdUser
        firma = data[13];
    }

    public String getAmountGiven() {
        return amountGiven;
    }

    public void setAmountGiven(String amountGiven) {
        this.amountGiven = amountGiven;
    }

    public String getAmountReceived() {
        return amountReceived;
    }

    public void setAmountReceived(String amountReceived) {
        this.amountReceived = amountReceived;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public void setFirma(String firma) {
        this.firma = firma;
    }

    public String[] toArray() {
        // Amounts sit at indexes 6, 7, 8, 10 and 11; ids, number, date, idUser and firma go out
        // unchanged.
        return new String[]{
                id,
                idReportType,
                idCustomer,
                idPaymentMethod,
                number,
                currentDate,
                MoneyFormat.formatFiveDecimals(taxBase),
                MoneyFormat.formatFiveDecimals(tax),
                MoneyFormat.formatFiveDecimals(total),
                MoneyFormat.escapeComma(observations),
                MoneyFormat.formatFiveDecimals(amountReceived),
                MoneyFormat.formatFiveDecimals(amountGiven),
                idUser,
                firma
        };
    }

    public String getFirma() {
        return firma;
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

    /**
     * Parses id on each call; the default "-1" gives -1 and empty text throws
     * NumberFormatException.
     */
    public long getIdAsLong() {
        return Long.parseLong(id);
    }

    public void setIdPaymentMethod(String idPaymentMethod) {
        this.idPaymentMethod = idPaymentMethod;
    }

    /**
     * Integer.parseInt accepts only int range, so an id above 2147483647 throws
     * NumberFormatException here even though getIdAsLong would parse it.
     */
    public int getIdPaymentMethodAsInt() {
        return Integer.parseInt(idPaymentMethod);
    }

    public void setIdReportType(String idReportType) {
        this.idReportType = idReportType;
    }

    public int getIdReportTypeAsInt() {
        return Integer.parseInt(idReportType);
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public String getIdCustomer() {
        return idCustomer;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getIdPaymentMethod() {
        return idPaymentMethod;
    }

    public String getIdReportType() {
        return idReportType;
    }

    public void setObservations(String s) {
        this.observations = s;
    }

    public void setTax(String d) {
        this.tax = d;
    }

    public void setTaxBase(String taxBase) {
        this.taxBase = taxBase;
    }

    public String getIdUser() {
        return idUser;
    }

    public String getNumber() {
        return number;
    }

    public void setTotal(String s) {
        this.total = s;
    }

    public String getObservations() {
        return observations;
    }

    public String getTax() {
        return tax;
    }

    /**
     * Double.parseDouble needs a dot decimal mark: "12,50" throws NumberFormatException, while the
     * default "0.00" gives 0.0.
     */
    public double getTaxBaseAsDouble() {
        return Double.parseDouble(taxBase);
    }

    public double getTaxAsDouble() {
        return Double.parseDouble(tax);
    }

    public String getTaxBase() {
        return taxBase;
    }

    public String getTotal() {
        return total;
    }

    /**
     * Same parsing rule as the other double getters; the default "0.00" gives 0.0.
     */
    public double getTotalAsDouble() {
        return Double.parseDouble(total);
    }

    public String toString() {
        // Prints all fourteen fields raw in constructor order, with the amounts as stored rather
        // than formatted.
        StringBuilder buf = new StringBuilder("Report");
        buf.append("{id='").append(id).append("', ");
        buf.append("id_report_type='").append(idReportType).append("', ");
        buf.append("id_customer='").append(idCustomer).append("', ");
        buf.append("id_payment_method='").append(idPaymentMethod).append("', ");
        buf.append("number='").append(number).append("', ");
        buf.append("current_date='").append(currentDate).append("', ");
        buf.append("tax_base='").append(taxBase).append("', ");
        buf.append("tax='").append(tax).append("', ");
        buf.append("total='").append(total).append("', ");
        buf.append("observations='").append(observations).append("', ");
        buf.append("amount_received='").append(amountReceived).append("', ");
        buf.append("amount_given='").append(amountGiven).append("', ");
        buf.append("id_user='").append(idUser).append("', ");
        buf.append("firma='").append(firma).append("'}");
        return buf.toString();
    }
}
