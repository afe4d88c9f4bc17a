/*
 * Keeps a company record as fourteen strings that the array constructor reads and toArray writes
 * at the same positions, with free-text values passed through unescapeComma on the way in and
 * escapeComma on the way out. copyFrom overwrites every field from another instance.
 * startLastOrderLoad hands a LastOrderLoader to a new thread, and its result comes back through
 * the given Handler rather than as a return value.
 */
package es.valrarex.posplus.model;

import android.content.Context;
import android.os.Handler;

import es.valrarex.posplus.utils.MoneyFormat;

/**
 * Company record stored as a 14-field string array, in the column order of table entprise.
 */
public class CompanyInfo {

	private String code, description, vatTypeId, vatId;
	private String address, city;
	private String province, country, zip, phones,
	emails, website, logoId, tradeReg;
	
	/**
	 * Starts unsaved with code "-1" and vatTypeId "1"; every other field is an empty string rather
	 * than null, so a fresh record holds no nulls.
	 */
	public CompanyInfo(){
		code = "-1";
		
		description = ""; vatTypeId = "1"; vatId = "";
		address = ""; city = ""; province = ""; country = ""; zip = "";
		phones = ""; emails = ""; website = ""; logoId = ""; tradeReg = "";
	}
	
	/**
	 * Needs at least 14 entries. Only code, vatTypeId and logoId are taken without unescaping.
	 */
	public CompanyInfo(String[] fields){
		code = fields[0];
		description = MoneyFormat.unescapeComma(fields[1]);
		vatTypeId = fields[2];
		vatId = MoneyFormat.unescapeComma(fields[3]);
		address = MoneyFormat.unescapeComma(fields[4]);
		city = MoneyFormat.unescapeComma(fields[5]);
		
		province = MoneyFormat.unescapeComma(fields[6]);
		country = MoneyFormat.unescapeComma(fields[7]);
		zip = MoneyFormat.unescapeComma(fields[8]);
		phones = MoneyFormat.unescapeComma(fields[9]);
		emails = MoneyFormat.unescapeComma(fields[10]);
		website = MoneyFormat.unescapeComma(fields[11]);
		logoId = fields[12];
		tradeReg = MoneyFormat.unescapeComma(fields[13]);
	}
	
	/**
	 * Returns at once. The image name arrives later on the handler's thread as a message with what
	 * 277 and the string under key "DATA", or "none" when the stored file id is not above zero.
	 */
	public static void startLastOrderLoad(Context context, Handler handler){
		new Thread(new LastOrderLoader(context, handler)).start();
	}
	
	public String getAddress() { return address; }

	/**
	 * Copies all fourteen fields through the getters, code included, so this object takes the
	 * other's identity; the String values are shared, which is harmless because strings are
	 * immutable.
	 */
	public void copyFrom(CompanyInfo copy){
		this.code = copy.getCode();
		this.description = copy.getDescription();
		this.vatTypeId = copy.getVatTypeId();
		this.vatId = copy.getVatId();
		this.address = copy.getAddress();
		this.city = copy.getCity();
		this.province = copy.getProvince();
		this.country = copy.getCountry();
		this.zip = copy.getZip();
		this.phones = copy.getPhones();
		this.emails = copy.getEmails();
		this.website = copy.getWebsite();
		this.logoId = copy.getLogoId();
		this.tradeReg = copy.getTradeReg();
	}

	public void setAddress(String address) { this.address = address; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getCountry() { return country; }
	public void setCountry(String country) { this.country = country; }
	public void setEmails(String emails){ this.emails = emails; }
	
	/**
	 * Positions must stay in step with the array constructor: the eleven fields it unescapes are
	 * the eleven escaped here, while code, vatTypeId and logoId pass as they are.
	 */
	public String[] toArray(){
		return new String[]{
			code,
			MoneyFormat.escapeComma(description),
			vatTypeId,
			MoneyFormat.escapeComma(vatId),
			MoneyFormat.escapeComma(address),
			MoneyFormat.escapeComma(city),
			MoneyFormat.escapeComma(province),
			MoneyFormat.escapeComma(country),
			MoneyFormat.escapeComma(zip),
			MoneyFormat.escapeComma(phones),
			MoneyFormat.escapeComma(emails),
			MoneyFormat.escapeComma(website),
			logoId,
			MoneyFormat.escapeComma(tradeReg)
		};
	}
	public String getEmails(){ return emails; }
	/**
	 * The parameter named key is stored as code, the value at position 0 of toArray.
	 */
	public void setCode(String key){ this.code = key; }
	public String getCode(){ return code; }
	public void setLogoId(String logoId){ this.logoId = logoId; }
	public String getLogoId(){ return logoId; }
	public void setVatTypeId(String vatTypeId){ this.vatTypeId = vatTypeId; }
	public String getVatTypeId(){ return vatTypeId; }
	public void setDescription(String descr){ this.description = descr; }
	public String getDescription(){ return description; }
	public void setPhones(String phones){ this.phones = phones; }
	public String getPhones(){ return phones; }
	
	public void setZip(String zip){ this.zip = zip; }
	public String getZip(){ return zip; }
	public void setProvince(String province){ this.province = province; }
	public String getProvince(){ return province; }
	public void setTradeReg(String tradeReg){ this.tradeReg = tradeReg; }
	public String getTradeReg(){ return tradeReg; }
	public void setVatId(String vatId){ this.vatId = vatId; }
	public String getVatId(){ return vatId; }
	public void setWebsite(String web){ this.website = web; }
	public String getWebsite(){ return website; }
}
