/*
 * Holds one line of a report as eight text fields and derives money values from them on demand.
 * getNetValue applies the percentage discount and then the tax rate to the unit value;
 * getTotalWithTax multiplies that by the quantity. getDiscountAmount and getLineSubtotal work
 * before tax, and getTaxAmount applies the rate to that subtotal. setImpValueFromTotal runs the
 * same arithmetic backwards to recover the unit value from a taxed total. toArray and the array
 * constructor round-trip the fields, and fillArray writes a seven-slot row.
 */
package es.valrarex.posplus.model;

import es.valrarex.posplus.utils.MoneyFormat;

import java.io.Serializable;
import java.util.Locale;

public class ReportItem implements Serializable {
    private String id;
    private String idReport;
    private String description;
    private String impValue; // precio unitario sin impuestos
    private String quantity;
    /**
     * Whole-number percentage text; getNetValue, getDiscountAmount and setImpValueFromTotal parse
     * it with Integer.parseInt, so "12.5" throws NumberFormatException.
     */
    private String discount;
    private String tax;
    private String idItem;

    public ReportItem() {
        id = "-1";
        idReport = "-1"; //aún no asignado
        description = "New Temporary Item";
        impValue = "0.00";
        quantity = "1.000";
        discount = "0";
        tax = "0.0";
        idItem = "-1";
    }

    public ReportItem(String[] data) {
        id = data[0]; // getId
        idReport = data[1]; // getIdReport
        description = MoneyFormat.unescapeComma(data[2]); // getDescription
        impValue = data[3]; // getImpValue
        quantity = data[4]; // getQuantity
        discount = data[5]; // getDiscount
        tax = data[6]; // getTax
        idItem = data[7]; // getIdItem
    }

    private boolean matches(ReportItem m, ReportItem s) {
        // Lines match when idItem parses to the same long, descriptions are equal and getNetValue
        // parses to the same double; id and quantity are ignored. A null description throws
        // NullPointerException.
        return Long.parseLong(m.getIdItem()) == Long.parseLong(s.getIdItem())
                && m.getDescription().equals(s.getDescription())
                && Double.parseDouble(m.getNetValue()) == Double.parseDouble(s.getNetValue());
    }

    public String getLineSubtotal() {
        //Precio x Cantidad menos porcentaje descuento si existe
        double f1 = Double.parseDouble(impValue.replace(",", ".")) * Double.parseDouble(quantity.replace(",", "."));
        return MoneyFormat.formatDecimal(f1 - Double.parseDouble(getDiscountAmount().replace(",", ".")));
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void fillArray(String[] arr) {
        // arr needs at least seven slots; slot 0 is cleared and description is written unescaped,
        // unlike toArray.
        arr[0] = "";
        arr[1] = description;
        arr[2] = MoneyFormat.formatThreeDecimals(quantity);
        arr[3] = MoneyFormat.formatFiveDecimals(impValue);
        arr[4] = discount;
        // Tax becomes two-decimal US-locale text, so "21" gives "21.00" and "7,5" gives "7.50".
        arr[5] = String.format(Locale.US, "%.2f", Float.parseFloat(tax.replace(",", ".")));
        arr[6] = MoneyFormat.formatFiveDecimals(getTotalWithTax());
    }

    public boolean isSameItem(ReportItem other) {
        return matches(this, other);
    }

    public void copyFrom(ReportItem other) {
        id = other.getId();
        idReport = other.getIdReport();
        description = other.getDescription();
        impValue = other.getImpValue();
        quantity = other.getQuantity();
        discount = other.getDiscount();
        tax = other.getTax();
        idItem = other.getIdItem();
    }

    public void setIdItem(String idItem) {
        this.idItem = idItem;
    }

    public String[] toArray() {
        // impValue and tax go through MoneyFormat.commaToDot while quantity and discount are
        // written as stored; the array constructor stores all of them back without conversion.
        return new String[]{
                id,
                idReport,
                MoneyFormat.escapeComma(description),
                MoneyFormat.commaToDot(impValue),
                quantity,
                discount,
                MoneyFormat.commaToDot(tax),
                idItem
        };
    }

    public String getDescription() {
        return description;
    }

    public void setIdReport(String idReport) {
        this.idReport = idReport;
    }

    public String getDiscountAmount() {
        //Precio x descuento x Cantidad
        double precio = Double.parseDouble(impValue.replace(",", "."));
        double cantidad = Double.parseDouble(quantity.replace(",", "."));
        double desc = Integer.parseInt(discount);
        return MoneyFormat.formatDecimal(precio * (desc / 100) * cantidad);
    }

    public void setImpValueFromTotal(String total) {
        double pt = Double.parseDouble(total.replace(",", "."));
        int descuento = Integer.parseInt(discount.replace(",", "."));
        double impuesto = Double.parseDouble(tax.replace(",", "."));
        double cantidad = Double.parseDouble(quantity.replace(",", "."));

        // Undoes getTotalWithTax: total 19.36 with quantity 2 and tax 21 gives 19.36 / 2 / 1.21 =
        // 8, then 8 / 0.80 for discount 20 gives 10. Quantity 0 or discount 100 divides by zero
        // and makes pt infinite before formatting.
        pt = pt / cantidad / (((impuesto + 100) / 100));
        pt = pt / ((100d - descuento) / 100);

        this.setImpValue(MoneyFormat.formatDecimal(pt));
    }

    public String getId() {
        return id;
    }

    public void setImpValue(String value) {
        this.impValue = value;
    }

    public String getIdItem() {
        return idItem;
    }

    public void setDiscount(String s) {
        this.discount = s;
    }

    public String getIdReport() {
        return idReport;
    }

    public void setTax(String s) {
        this.tax = s;
    }

    public String getTotalWithTax() {
        // Net value 9.68 times quantity 2 gives 19.36 before formatting.
        return MoneyFormat.formatFiveDecimals(String.valueOf(
                Double.parseDouble(getNetValue().replace(",", ".")) *
                        Double.parseDouble(quantity.replace(",", "."))));
    }

    public void setQuantity(String qty) {
        this.quantity = qty;
    }

    public String getNetValue() {
        //precio - porcentaje descuento y el impuesto a aplicar
        double pvp = Double.parseDouble(impValue.replace(",", "."));
        int descuento = Integer.parseInt(discount);
        double impuesto = Double.parseDouble(tax);
        // With impValue 10, discount 20 and tax 21: (10 − 0.20 × 10) × 1.21 = 9.68. Dividing by
        // 100d keeps the percentage fractional; tax is parsed with no comma swap, so it must use a
        // dot here.
        return MoneyFormat.formatFiveDecimals(String.valueOf((pvp - ((descuento / 100d) * pvp)) * ((impuesto + 100) / 100)));
    }

    public String getTaxAmount() {
        double i = Double.parseDouble(tax);
        // Applies the rate to the pre-tax subtotal: 16 × 0.21 = 3.36.
        return MoneyFormat.formatDecimal(Double.parseDouble(getLineSubtotal().replace(",", ".")) * (i / 100));
    }

    public String getImpValue() {
        return impValue;
    }

    public double getTaxRate() {
        return Double.parseDouble(tax);
    }

    public String getDiscount() {
        return discount;
    }

    public String getTax() {
        return tax;
    }

    public String getQuantity() {
        return quantity;
    }

    public double getQuantityAsDouble() {
        return Double.parseDouble(quantity);
    }

    public String toString() {
        StringBuilder buf = new StringBuilder("ReportItem");
        buf.append("{id='").append(id).append("', ");
        buf.append("id_report='").append(idReport).append("', ");
        buf.append("description='").append(description).append("', ");
        buf.append("impvalue='").append(impValue).append("', ");
        buf.append("quantity='").append(quantity).append("', ");
        buf.append("pdisccount='").append(discount).append("', ");
        buf.append("ptax='").append(tax).append("', ");
        buf.append("id_item='").append(idItem).append("'}");
        return buf.toString();
    }

}
