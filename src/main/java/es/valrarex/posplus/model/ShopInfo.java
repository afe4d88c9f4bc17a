package es.valrarex.posplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import es.valrarex.posplus.utils.MoneyFormat;

import java.io.Serializable;

/**
 * A shop record stored as a 16-field string array. It is also Parcelable and Serializable.
 */
public class ShopInfo implements Parcelable, Serializable{

	private String id, name, address, phone, email;
	private String taxId, city, postalCode, region, priceLevel, active;
	private String extraInfo, logoPath, website, copies, enabled;

	
	/**
	 * The read order must match writeToParcel field for field.
	 */
	private ShopInfo(Parcel in){
		
		id = in.readString();
		name = in.readString();
		address = in.readString();
		phone = in.readString();
		email = in.readString();
		taxId = in.readString();
		city = in.readString();
		postalCode = in.readString();
		region = in.readString();
		priceLevel = in.readString();
		active = in.readString();
		
		this.extraInfo = in.readString();
		this.logoPath = in.readString();
		this.website = in.readString();
		this.copies = in.readString();
		this.enabled = in.readString();
	}
	
	/**
	 * id "-1" marks an unsaved shop. active "1" and enabled "0" give isActive() true and
	 * isEnabled() false.
	 */
	public ShopInfo(){
		id = "-1";
		
		name = ""; address = ""; phone = ""; email = ""; taxId = "";
		city = ""; postalCode = "";
		
		region = ""; priceLevel = "0"; active = "1";
		extraInfo = ""; logoPath = ""; website = ""; copies = "1"; enabled = "0";
	}
	
	/**
	 * Needs at least 16 entries in toArray order. Free-text fields are unescaped; priceLevel,
	 * active, logoPath, copies and enabled are taken as they are.
	 */
	public ShopInfo(String[] fields){
		id = fields[0];
		name = MoneyFormat.unescapeComma(fields[1]);
		address = MoneyFormat.unescapeComma(fields[2]);
		phone = MoneyFormat.unescapeComma(fields[3]);
		email = MoneyFormat.unescapeComma(fields[4]);
		
		taxId = MoneyFormat.unescapeComma(fields[5]);
		city = MoneyFormat.unescapeComma(fields[6]);
		postalCode = MoneyFormat.unescapeComma(fields[7]);
		
		region = MoneyFormat.unescapeComma(fields[8]);
		priceLevel = fields[9];
		active = fields[10];
		extraInfo = MoneyFormat.unescapeComma(fields[11]);
		
		logoPath = fields[12];
		website = MoneyFormat.unescapeComma(fields[13]);
		copies = fields[14];
		enabled = fields[15];
	}
	
	/**
	 * Copies every field, id included.
	 */
	public void copyFrom(ShopInfo copy){
		this.id = copy.getId();
		this.name = copy.getName();
		this.address = copy.getAddress();
		this.phone = copy.getPhone();
		this.email = copy.getEmail();
		this.taxId = copy.getTaxId();
		this.city = copy.getCity();
		
		this.postalCode = copy.getPostalCode();
		this.region = copy.getRegion();
		this.priceLevel = copy.getPriceLevel();
		this.active = copy.getActive();
		this.extraInfo = copy.getExtraInfo();
		this.logoPath = copy.getLogoPath();
		this.website = copy.getWebsite();
		this.copies = copy.getCopies();
		this.enabled = copy.getEnabled();
	}
	
	public void setWebsite(String w){ this.website = w; }
	public String getWebsite(){ return website; }
	
	public void setEmail(String email){ this.email = email; }
	public String getEmail(){ return email; }
	
	public void setPriceLevel(String price){ this.priceLevel = price; }
	
	public void setPhone(String phone){ this.phone = phone; }
	
	/**
	 * The column order must stay in step with the String[] constructor.
	 */
	public String[] toArray(){
		String[] line = new String[16];
		
		line[0] = id;
		line[1] = MoneyFormat.escapeComma(name);
		line[2] = MoneyFormat.escapeComma(address);
		line[3] = MoneyFormat.escapeComma(phone);
		line[4] = MoneyFormat.escapeComma(email);
		
		line[5] = MoneyFormat.escapeComma(taxId);
		line[6] = MoneyFormat.escapeComma(city);
		line[7] = MoneyFormat.escapeComma(postalCode);
		
		line[8] = MoneyFormat.escapeComma(region);
		line[9] = priceLevel;
		line[10] = active;
		line[11] = MoneyFormat.escapeComma(extraInfo);
		
		line[12] = logoPath;
		line[13] = MoneyFormat.escapeComma(website);
		line[14] = copies;
		line[15] = enabled;
		
		return line;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(address);
		dest.writeString(phone);
		dest.writeString(email);
		dest.writeString(taxId);
		dest.writeString(city);
		dest.writeString(postalCode);
		dest.writeString(region);
		dest.writeString(priceLevel);
		dest.writeString(active);
		dest.writeString(extraInfo);
		dest.writeString(logoPath);
		dest.writeString(website);
		dest.writeString(copies);
		dest.writeString(enabled);
	}

	public static final Parcelable.Creator<ShopInfo> CREATOR = new Parcelable.Creator<ShopInfo>() {

		@Override
		public ShopInfo createFromParcel(Parcel source) {
			return new ShopInfo(source);
		}

		@Override
		public ShopInfo[] newArray(int size) {
			return new ShopInfo[size];
		}
		
	};
	public String getPriceLevel(){ return priceLevel; }
	public void setRegion(String region){ this.region = region; }
	public String getPhone(){ return phone; }
	public void setActive(String active){ this.active = active; }
	public String getRegion(){ return region; }
	public void setEnabled(String enabled){ this.enabled = enabled; }
	public String getActive(){ return active; }
	public void setId(String id){ this.id = id; }
	/**
	 * Any value other than "0" counts as active. A null value throws.
	 */
	public boolean isActive(){ return !active.equals("0"); }
	public void setCopies(String copies){ this.copies = copies; }
	
	public String getEnabled(){ return enabled; }	
	public void setName(String name){ this.name = name; }
	public String getId(){ return id; }
	public void setExtraInfo(String extraInfo){ this.extraInfo = extraInfo; }
	
	/**
	 * Throws NumberFormatException on a non-numeric id. The default shop gives -1.
	 */
	public long getIdNumber(){ return Long.parseLong(id); }
	public void setTaxId(String taxId){ this.taxId = taxId; }
	public String getCopies(){ return copies; }
	public void setCity(String city){ this.city = city; }
	public String getName(){ return name; }
	public void setLogoPath(String logoPath){ this.logoPath = logoPath; }
	public String getExtraInfo(){ return extraInfo; }
	public void setPostalCode(String postalCode){ this.postalCode = postalCode; }
	
	public String getTaxId(){ return taxId; }
	public void setAddress(String address){ this.address = address; }
	public String getCity(){ return city; }
	public String getLogoPath(){ return logoPath; }
	public String getPostalCode(){ return postalCode; }
	public String getAddress(){ return address; }

	/**
	 * Any value other than "0" counts as enabled.
	 */
	public boolean isEnabled(){ return !enabled.equals("0"); }

}
