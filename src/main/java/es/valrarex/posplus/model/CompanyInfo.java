package es.valrarex.posplus.model;

import android.content.Context;
import android.os.Handler;

import es.valrarex.posplus.utils.MoneyFormat;

/**
 * Company record stored as a 14-field string array. The logo and website accessors are crossed
 * over.
 */
public class CompanyInfo {

	private String code, description, type, address;
	private String phone, email;
	private String city, region, zip, country,
	taxId, logo, note, website;
	
	public CompanyInfo(){
		code = "-1";
		
		description = ""; type = "1"; address = "";
		phone = ""; email = ""; city = ""; region = ""; zip = "";
		country = ""; taxId = ""; logo = ""; note = ""; website = "";
	}
	
	/**
	 * Needs at least 14 entries. Only code, type and note are taken without unescaping.
	 */
	public CompanyInfo(String[] fields){
		code = fields[0];
		description = MoneyFormat.unescapeComma(fields[1]);
		type = fields[2];
		address = MoneyFormat.unescapeComma(fields[3]);
		phone = MoneyFormat.unescapeComma(fields[4]);
		email = MoneyFormat.unescapeComma(fields[5]);
		
		city = MoneyFormat.unescapeComma(fields[6]);
		region = MoneyFormat.unescapeComma(fields[7]);
		zip = MoneyFormat.unescapeComma(fields[8]);
		country = MoneyFormat.unescapeComma(fields[9]);
		taxId = MoneyFormat.unescapeComma(fields[10]);
		logo = MoneyFormat.unescapeComma(fields[11]);
		note = fields[12];
		website = MoneyFormat.unescapeComma(fields[13]);
	}
	
	/**
	 * Each call starts a new thread, and the result arrives through the handler.
	 */
	public static void startLastOrderLoad(Context context, Handler handler){
		new Thread(new LastOrderLoader(context, handler)).start();
	}
	
	public String getPhone() { return phone; }

	/**
	 * The getters and setters for logo and website are crossed, so these two lines still copy each
	 * field into the same field.
	 */
	public void copyFrom(CompanyInfo copy){
		this.code = copy.getCode();
		this.description = copy.getDescription();
		this.type = copy.getType();
		this.address = copy.getAddress();
		this.phone = copy.getPhone();
		this.email = copy.getEmail();
		this.city = copy.getCity();
		this.region = copy.getRegion();
		this.zip = copy.getZip();
		this.country = copy.getCountry();
		this.taxId = copy.getTaxId();
		this.logo = copy.getWebsite();
		this.note = copy.getNote();
		this.website = copy.getLogo();
	}

	public void setPhone(String p) { this.phone = p; }
	public String getEmail() { return email; }
	public void setEmail(String e) { this.email = e; }
	public String getRegion() { return region; }
	public void setRegion(String r) { this.region = r; }
	public void setTaxId(String taxId){ this.taxId = taxId; }
	
	/**
	 * Position 11 holds the logo field, which getWebsite() returns. Position 13 holds the website
	 * field, which getLogo() returns.
	 */
	public String[] toArray(){
		return new String[]{
			code,
			MoneyFormat.escapeComma(description),
			type,
			MoneyFormat.escapeComma(address),
			MoneyFormat.escapeComma(phone),
			MoneyFormat.escapeComma(email),
			MoneyFormat.escapeComma(city),
			MoneyFormat.escapeComma(region),
			MoneyFormat.escapeComma(zip),
			MoneyFormat.escapeComma(country),
			MoneyFormat.escapeComma(taxId),
			MoneyFormat.escapeComma(logo),
			note,
			MoneyFormat.escapeComma(website)
		};
	}
	public String getTaxId(){ return taxId; }
	public void setCode(String key){ this.code = key; }
	public String getCode(){ return code; }
	public void setNote(String note){ this.note = note; }
	public String getNote(){ return note; }
	public void setType(String type){ this.type = type; }
	public String getType(){ return type; }
	public void setDescription(String descr){ this.description = descr; }
	public String getDescription(){ return description; }
	public void setCountry(String country){ this.country = country; }
	public String getCountry(){ return country; }
	
	public void setZip(String zip){ this.zip = zip; }
	public String getZip(){ return zip; }
	public void setCity(String city){ this.city = city; }
	public String getCity(){ return city; }
	/**
	 * Writes the website field.
	 */
	public void setLogo(String logo){ this.website = logo; }
	public String getLogo(){ return website; }
	public void setAddress(String address){ this.address = address; }
	public String getAddress(){ return address; }
	/**
	 * Writes the logo field.
	 */
	public void setWebsite(String web){ this.logo = web; }
	public String getWebsite(){ return logo; }
}
