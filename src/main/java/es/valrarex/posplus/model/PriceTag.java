package es.valrarex.posplus.model;

import es.valrarex.posplus.utils.MoneyFormat;

public class PriceTag {

    private String id;
    private String code;
    private String category;
    private String price;

    public PriceTag(){
        id = "-1";
        code = "-1";
        category = "-1";
        price = "0.00";
    }

    public double getPriceValue() {
        return Double.parseDouble(this.price);
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String[] toArray(){
        return new String[]{
                this.id,
                this.code,
                this.category,
                MoneyFormat.commaToDot(this.price),
        };
    }
}
