/*
 * Category node in a tree, holding an id, a position and a name as strings, plus a mutable list of
 * child categories and an optional parent link. Categories are stored as three-string arrays: the
 * array constructor reads id, position and escaped name, and toArray writes them back in the same
 * order. Whether a category counts as a subcategory depends on both a positive position and a
 * parent set through setParent. Adding to the list from getSubcategories does not set the child's
 * parent.
 */
package es.valrarex.posplus.model;

import es.valrarex.posplus.utils.MoneyFormat;

import java.io.Serializable;
import java.util.ArrayList;

public class Category implements Serializable {

    private String id;
    private String position;
    private String name;
    private ArrayList<Category> subcategories;
    private Category parent;

    /**
     * Default placeholder entry with id "-1", position "0" and a prompt text as its name.
     */
    public Category(){
        this.id = "-1";
        this.position = "0";
        this.name = "Seleccione una subcategoría";
        this.subcategories = new ArrayList<Category>();
        this.parent = null;
    }

    public Category(String id, String position, String name){
        this.id = id;
        this.position = position;
        this.name = name;
        this.subcategories = new ArrayList<Category>();
        this.parent = null;
    }

    /**
     * Expects at least three elements in the order id, position, name; the name is passed through
     * unescapeComma to match the escapeComma step in toArray.
     */
    public Category(String[] vector){
        this.id = vector[0];
        this.position = vector[1];
        this.name = MoneyFormat.unescapeComma(vector[2]);
        this.subcategories = new ArrayList<Category>();
        this.parent = null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Long.parseLong throws NumberFormatException when the id is not a whole number, for example
     * an empty string.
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

    public String getPosition() {
        return this.position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public long getPositionValue(){
        return Long.parseLong(this.position);
    }

    public ArrayList<Category> getSubcategories() {
        return subcategories;
    }

    public Category getParent() {return this.parent;}

    public void setParent(Category parent) { this.parent = parent; }

    /**
     * Both conditions must hold: position "2" with no parent gives false, and position "0" with a
     * parent also gives false; a non-numeric position throws before the parent is checked.
     */
    public boolean isSubcategory(){
        return Long.parseLong(this.position) > 0 && this.parent != null;
    }

    @Override
    public String toString(){
        return "[" +this.id + "] " + this.name;
    }

    /**
     * Same order the array constructor reads, so a category survives a toArray and constructor
     * round trip.
     */
    public String[] toArray(){

        return new String[]{
                this.id,
                this.position,
                MoneyFormat.escapeComma(this.name)
        };
    }
}
