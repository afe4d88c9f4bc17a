package es.valrarex.posplus.model;

import es.valrarex.posplus.utils.MoneyFormat;

public class Product {

    private String id;
    private String code;
    private String reference;
    private String cost;
    private String name;
    private String description;
    private String price;
    private String quantity;
    private String notes;

    public Product(){
        this.id = "-1";
        this.code = "-1";
        this.reference = "-1";
        this.cost = "0.00";
        this.name = "";
        this.description = "";
        this.price = "0.00";
        this.quantity = "-1";
        this.notes = "-1";
    }

    public Product(String[] vector){
        this.id = vector[0];
        this.code = vector[1];
        this.reference = vector[2];
        this.cost = vector[3];
        this.name = vector[4];
        this.description = vector[5];
        this.price = vector[6];
        this.quantity = vector[7];
        this.notes = vector[8];
    }

    public String[] toArray(){
        return new String[]{
                this.id,
                this.code,
                this.reference,
                this.cost,
                this.name,
                this.description,
                MoneyFormat.commaToDot(this.price),
                this.quantity,
                this.notes
        };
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getCostValue(){
        return Double.parseDouble(this.cost);
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString(){
        return this.id + " - " + this.name + " - " + this.price;
    }


}
