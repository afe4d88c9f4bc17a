package es.valrarex.posplus.model;

import es.valrarex.posplus.utils.MoneyFormat;

public class Discount {

    private String id;
    private String name;
    private String percent;
    private String enabled;
    private String amount;

    public Discount(){
        id = "-1";
        name = "";
        percent = "0.00";
        enabled = "0";
        amount = "0.00";
    }

    public Discount(String name, String percent, String amount){
        id = "-1";
        this.name = name;
        this.percent = percent;
        this.enabled = "0";
        this.amount = amount;
    }

    public Discount(String id, String name, String percent, String enabled, String amount){
        this.id = id;
        this.name = name;
        this.percent = percent;
        this.enabled = enabled;
        this.amount = amount;
    }

    public Discount(String[] vector){
        id = vector[0];
        name = MoneyFormat.unescapeComma(vector[1]);
        percent = MoneyFormat.formatFiveDecimals(vector[2]);
        enabled = vector[3];
        amount = MoneyFormat.formatFiveDecimals(vector[4]);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getIdValue(){
        return Long.parseLong(this.id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled(){
        int enabledValue = this.enabled.isEmpty() ? 0 : Integer.parseInt(this.enabled);
        return enabledValue == 1;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void copyFrom(Discount discount){
        this.id = discount.getId();
        this.name = discount.getName();
        this.percent = discount.getPercent();
        this.enabled = discount.getEnabled();
        this.amount = discount.getAmount();
    }

    public String[] toArray(){
        return new String[]{
                this.id,
                MoneyFormat.escapeComma(this.name),
                MoneyFormat.formatFiveDecimals(this.percent),
                this.enabled,
                MoneyFormat.formatFiveDecimals(this.amount)
        };
    }

    public String describe(){
        return this.name + " -> " + this.percent + "%";
    }
}
