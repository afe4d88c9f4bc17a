/*
 * Mutable postal address held as three strings; the no-argument constructor starts street, city
 * and postal code as empty strings, so the getters return non-null values until a setter is given
 * null.
 */
package es.valrarex.posplus.model;

public class Address {

    private String street;
    private String city;
    private String postalCode;

    public Address(){
        this.street = "";
        this.city = "";
        this.postalCode = "";
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
