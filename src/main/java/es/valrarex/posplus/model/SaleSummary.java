/*
 * Holds eleven text fields with zero amounts and "-1" ids by default; there are no getters or
 * setters, so only toString reads them.
 */
package es.valrarex.posplus.model;

public class SaleSummary {
    private String id;
    private String idRegister;
    private String openedAt;
    private String closedAt;
    private String description;
    private String currency;
    private String openingAmount;
    private String cashIn;
    private String cashOut;
    private String balance;
    private String total;

    public SaleSummary() {
        id = "-1";
        idRegister = "-1";
        openedAt = "";
        closedAt = "";
        description = "";
        currency = "";
        openingAmount = "0.00";
        cashIn = "0.00";
        cashOut = "0.00";
        balance = "0.00";
        total = "0.00";
    }

    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(id);
        buf.append(" - ").append(description);
        // Total comes before balance; the defaults give "-1 -  - 0.00/0.00".
        buf.append(" - ").append(total).append("/").append(balance);
        return buf.toString();
    }
}
