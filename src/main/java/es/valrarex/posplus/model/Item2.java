/*
 * Holds a catalogue item as twenty text fields and turns it into and back from a positional String
 * array. toArray writes the fields in the order the String[] constructor reads them, sends buy
 * price, sale price and stock through MoneyFormat formatting calls and four text fields through
 * MoneyFormat.escapeComma. The constructor undoes only the escaping, so price and stock come back
 * in their formatted text. copyFrom and the setters replace fields directly with no checks, and
 * toString prints a labelled view of the fields.
 */
package es.valrarex.posplus.model;

import es.valrarex.posplus.utils.MoneyFormat;

/**
 * Item record kept entirely as text.
 */
public class Item2 {
    private String id;
    private String idCategoryItem;
    private String idTax;
    private String barcode;
    private String buyPrice;
    private String salePrice;
    /**
     * Flag text; the default constructor uses "1" and nothing in this class parses or checks it.
     */
    private String isDiscountable;
    private String stock;
    private String briefDescription;
    private String comments;
    private String isEnabled;
    private String dateExpires;
    private String dateRegister;
    private String dateUpdated;
    /**
     * Flag text like isDiscountable, defaulting to "0"; written raw at toArray index 12.
     */
    private String isExpirable;
    private String idProvider;
    private String codeItemProvider;
    /**
     * Escaped in toArray and unescaped by the array constructor, the same as briefDescription,
     * comments and detailedDescription.
     */
    private String idsFile;
    private String detailedDescription;
    /**
     * Last toArray entry, at index 19; toString does not print it.
     */
    private String idTaxBuy;

    /**
     * The id, category, tax, buy tax and provider start at "-1", so getIdCategoryItemAsLong on a
     * fresh item returns -1 rather than throwing.
     */
    public Item2() {
        id = "-1";
        idCategoryItem = "-1";
        idTax = "-1";
        idTaxBuy = "-1";
        barcode = "";
        // Prices start as two-decimal text and stock as "0"; toArray reformats all three through
        // MoneyFormat, so the stored text and what toArray emits need not be the same.
        buyPrice = "0.00";
        salePrice = "0.00";
        isDiscountable = "1";
        stock = "0";
        briefDescription = "";
        comments = "";
        isEnabled = "1"; // SI
        // Dates start empty and are copied as raw text in both directions, with no parsing or
        // escaping.
        dateExpires = "";
        dateRegister = "";
        dateUpdated = "";
        isExpirable = "0"; // NO
        idProvider = "-1";
        codeItemProvider = "";
        idsFile = "";
        detailedDescription = "";
    }

    /**
     * Positions must match toArray: index 0 is the id, index 3 the barcode, 17 dateUpdated and 19
     * idTaxBuy. The array needs at least 20 entries or ArrayIndexOutOfBoundsException is thrown.
     * Only indexes 8, 9, 15 and 16 are unescaped, the same ones toArray escapes. Price and stock
     * text is stored as given, with no parsing.
     */
    public Item2(String[] data) {
        id = data[0];// getId
        idCategoryItem = data[1];//getIdCategoryItem
        idTax = data[2];// getIdTax
        barcode = data[3];//getBarcode
        buyPrice = data[4]; //getBuyPrice
        salePrice = data[5];//getSalePrice
        isDiscountable = data[6]; //getIsDiscountable
        stock = data[7];//getStock
        briefDescription = MoneyFormat.unescapeComma(data[8]); //getBriefDescription
        comments = MoneyFormat.unescapeComma(data[9]);//getComments
        dateExpires = data[10];//getDateExpires
        dateRegister = data[11];//getDateRegister
        isExpirable = data[12]; //getIsExpirable
        idProvider = data[13];//getIdProvider
        codeItemProvider = data[14];//getCodeItemProvider
        idsFile = MoneyFormat.unescapeComma(data[15]);//getIdsFile
        detailedDescription = MoneyFormat.unescapeComma(data[16]);//getDetailedDescription
        dateUpdated = data[17];//getDateUpdated
        isEnabled = data[18];//getIsEnabled
        idTaxBuy = data[19];//getIdTaxBuy
    }

    public String getBarcode() {
        return barcode;
    }

    /**
     * Copies all twenty fields through the getters. A null other throws NullPointerException. The
     * strings are shared, which later setter calls on either object do not affect.
     */
    public void copyFrom(Item2 other) {
        id = other.getId();
        idCategoryItem = other.getIdCategoryItem();
        idTax = other.getIdTax();
        barcode = other.getBarcode();
        buyPrice = other.getBuyPrice();
        salePrice = other.getSalePrice();
        isDiscountable = other.getIsDiscountable();
        stock = other.getStock();
        briefDescription = other.getBriefDescription();
        comments = other.getComments();
        dateExpires = other.getDateExpires();
        dateRegister = other.getDateRegister();
        isExpirable = other.getIsExpirable();
        idProvider = other.getIdProvider();
        codeItemProvider = other.getCodeItemProvider();
        idsFile = other.getIdsFile();
        detailedDescription = other.getDetailedDescription();
        dateUpdated = other.getDateUpdated();
        isEnabled = other.getIsEnabled();
        idTaxBuy = other.getIdTaxBuy();
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getBriefDescription() {
        return briefDescription;
    }

    public void setBriefDescription(String briefDescription) {
        this.briefDescription = briefDescription;
    }

    public String getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(String buyPrice) {
        this.buyPrice = buyPrice;
    }

    /**
     * Parses on every call; the default "-1" gives -1, while empty or non-numeric text throws
     * NumberFormatException. The category id is the only one with a numeric getter in this class.
     */
    public long getIdCategoryItemAsLong() {
        return Long.parseLong(idCategoryItem);
    }

    public void setCodeItemProvider(String codeItemProvider) {
        this.codeItemProvider = codeItemProvider;
    }

    public String getCodeItemProvider() {
        return codeItemProvider;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getComments() {
        return comments;
    }

    public void setDateExpires(String dateExpires) {
        this.dateExpires = dateExpires;
    }

    public String getDateExpires() {
        return dateExpires;
    }

    public void setDateRegister(String dateRegister) {
        this.dateRegister = dateRegister;
    }

    public String getDateRegister() {
        return dateRegister;
    }

    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public void setDetailedDescription(String detailedDescription) {
        this.detailedDescription = detailedDescription;
    }

    public String getDetailedDescription() {
        return detailedDescription;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setIdCategoryItem(String idCategoryItem) {
        this.idCategoryItem = idCategoryItem;
    }

    public String getIdCategoryItem() {
        return idCategoryItem;
    }

    public void setIdProvider(String idProvider) {
        this.idProvider = idProvider;
    }

    public String getIdProvider() {
        return idProvider;
    }

    public void setIdTax(String idTax) {
        this.idTax = idTax;
    }

    public String getIdTax() {
        return idTax;
    }

    public void setIdTaxBuy(String idTaxBuy) {
        this.idTaxBuy = idTaxBuy;
    }

    public String getIdTaxBuy() {
        return idTaxBuy;
    }

    public void setIdsFile(String idsFile) {
        this.idsFile = idsFile;
    }

    public String getIdsFile() {
        return idsFile;
    }

    /**
     * Stores the flag text unchecked, so any value is accepted.
     */
    public void setIsDiscountable(String b) {
        this.isDiscountable = b;
    }

    public String getIsDiscountable() {
        return isDiscountable;
    }

    public void setIsEnabled(String b) {
        this.isEnabled = b;
    }

    public String getIsEnabled() {
        return isEnabled;
    }

    public void setIsExpirable(String isExpirable) {
        this.isExpirable = isExpirable;
    }

    public String getIsExpirable() {
        return isExpirable;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    // devuelve los campos del item formateados y con las comas escapadas
    public String[] toArray() {
        // Entries 4 and 5 go through formatFiveDecimals and entry 7 through formatThreeDecimals;
        // the array constructor stores those entries back as written, without reversing the
        // formatting. Ids, dates, flags, barcode and codeItemProvider are written unchanged, and a
        // null among them stays null.
        return new String[]{
                id,
                idCategoryItem,
                idTax,
                barcode,
                MoneyFormat.formatFiveDecimals(buyPrice),
                MoneyFormat.formatFiveDecimals(salePrice),
                isDiscountable,
                MoneyFormat.formatThreeDecimals(stock),
                MoneyFormat.escapeComma(briefDescription),
                MoneyFormat.escapeComma(comments),
                dateExpires,
                dateRegister,
                isExpirable,
                idProvider,
                codeItemProvider,
                MoneyFormat.escapeComma(idsFile),
                MoneyFormat.escapeComma(detailedDescription),
                dateUpdated,
                isEnabled,
                idTaxBuy
        };
    }

    @Override
    public String toString() {
        // Keys use column-style names.
        StringBuilder buf = new StringBuilder("Item");
        // Keys come in a different order from toArray: date_updated is printed before
        // date_register, and idTaxBuy is left out. Values are appended raw, without escaping or
        // formatting, so the stored text appears exactly as held.
        buf.append("{id='").append(id).append("', ");
        buf.append("id_category_item='").append(idCategoryItem).append("', ");
        buf.append("id_tax='").append(idTax).append("', ");
        buf.append("barcode='").append(barcode).append("', ");
        buf.append("buy_price='").append(buyPrice).append("', ");
        buf.append("sale_price='").append(salePrice).append("', ");
        buf.append("is_discountable='").append(isDiscountable).append("', ");
        buf.append("stock='").append(stock).append("', ");
        buf.append("brief_description='").append(briefDescription).append("', ");
        buf.append("comments='").append(comments).append("', ");
        buf.append("date_expires='").append(dateExpires).append("', ");
        buf.append("date_updated='").append(dateUpdated).append("', ");
        buf.append("date_register='").append(dateRegister).append("', ");
        buf.append("is_expirable='").append(isExpirable).append("', ");
        buf.append("id_provider='").append(idProvider).append("', ");
        buf.append("code_item_provider='").append(codeItemProvider).append("', ");
        buf.append("ids_file='").append(idsFile).append("', ");
        buf.append("detailed_description='").append(detailedDescription).append("', ");
        // The closing brace is appended together with the last printed field.
        buf.append("is_enabled='").append(isEnabled).append("'}");
        return buf.toString();
    }

    public String getSalePrice() {
        return salePrice;
    }

    public String getStock() {
        return stock;
    }
}
