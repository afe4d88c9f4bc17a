/*
 * Record of an amount tied to a cashbox and a payment method, written out as four strings in the
 * order id, cashbox id, payment method id, amount.
 */
package es.valrarex.posplus.model;

import es.valrarex.posplus.utils.MoneyFormat;

public class PriceTag {

    private String id;
    private String cashboxId;
    private String paymentMethodId;
    private String amount;

    /**
     * Every id starts at "-1" and the amount at "0.00"; no setter changes the id, so it stays "-1"
     * unless another constructor is added.
     */
    public PriceTag(){
        id = "-1";
        cashboxId = "-1";
        paymentMethodId = "-1";
        amount = "0.00";
    }

    /**
     * Parses the amount as stored; commaToDot is applied only in toArray, so text that
     * Double.parseDouble rejects throws here.
     */
    public double getAmountValue() {
        return Double.parseDouble(this.amount);
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCashboxId(String cashboxId) {
        this.cashboxId = cashboxId;
    }

    public void setPaymentMethodId(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public String[] toArray(){
        return new String[]{
                this.id,
                this.cashboxId,
                this.paymentMethodId,
                MoneyFormat.commaToDot(this.amount),
        };
    }
}
