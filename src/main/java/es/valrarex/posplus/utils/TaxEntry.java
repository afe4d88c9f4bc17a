/*
 * Holds a tax rate, a tax-inclusive amount and a code; the tax and net parts are recomputed from
 * the amount on each call.
 */
package es.valrarex.posplus.utils;

public class TaxEntry {
    private double rate,amount;
    private String code;

    public TaxEntry(double rate, double amount, String code) {
        this.rate = rate;
        this.amount = amount;
        this.code = code;
    }
    public double getNetAmount() {
        return amount-getTax();
    }
    public void setAmount(double value) { this.amount=value; }
    public String getCode() {return code;};
    public double getAmount() { return amount;}
    /**
     * Extracts the tax inside a gross amount: rate 21 and amount 121 give 121/1.21 = 100, so tax
     * 21 and net 100.
     */
    public double getTax() { return amount-(amount/((rate+100)/100f));}
    public double getGrossAmount() {return amount;};
    public double getRate() {return rate;}
}
