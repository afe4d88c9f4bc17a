/*
 * Keeps a customer as sixteen strings that move three ways: as a string array in toArray order
 * with free-text values escaped, through an Android Parcel in the same field order via
 * writeToParcel and the private Parcel constructor, and through Java serialization. The
 * no-argument constructor gives the default customer that Order.getCustomer falls back to. Order
 * reads the discount for discountable lines and the numeric id when saving a sale. isActive and
 * hasVatSurcharge read flags stored as text, where only "0" counts as false.
 */
package es.valrarex.posplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import es.valrarex.posplus.utils.MoneyFormat;

import java.io.Serializable;

/**
 * A customer record stored as a 16-field string array. It is also Parcelable and Serializable.
 */
public class ShopInfo implements Parcelable, Serializable{

	/**
	 * Every field is a String, even numeric ones such as discount and the flags active and
	 * vatSurcharge, so callers parse them where needed.
	 */
	private String id, name, vatId, address, postalCode;
	private String city, province, phones, emails, discount, active;
	private String notes, regDate, country, vatTypeId, vatSurcharge;

	
	/**
	 * Reads in exactly the order writeToParcel writes. Since every field is a string, a mismatch
	 * would not fail but would shift values into the wrong fields. Reached only through CREATOR.
	 */
	private ShopInfo(Parcel in){
		
		id = in.readString();
		name = in.readString();
		vatId = in.readString();
		address = in.readString();
		postalCode = in.readString();
		city = in.readString();
		province = in.readString();
		phones = in.readString();
		emails = in.readString();
		discount = in.readString();
		active = in.readString();
		
		this.notes = in.readString();
		this.regDate = in.readString();
		this.country = in.readString();
		this.vatTypeId = in.readString();
		this.vatSurcharge = in.readString();
	}
	
	/**
	 * id "-1" marks an unsaved customer. active "1" and vatSurcharge "0" give isActive() true and
	 * hasVatSurcharge() false.
	 */
	public ShopInfo(){
		id = "-1";
		
		name = ""; vatId = ""; address = ""; postalCode = ""; city = "";
		province = ""; phones = "";
		
		emails = ""; discount = "0"; active = "1";
		notes = ""; regDate = ""; country = ""; vatTypeId = "1"; vatSurcharge = "0";
	}
	
	/**
	 * Needs at least 16 entries in toArray order. Free-text fields are unescaped; discount,
	 * active, regDate, vatTypeId and vatSurcharge are taken as they are.
	 */
	public ShopInfo(String[] fields){
		id = fields[0];
		name = MoneyFormat.unescapeComma(fields[1]);
		vatId = MoneyFormat.unescapeComma(fields[2]);
		address = MoneyFormat.unescapeComma(fields[3]);
		postalCode = MoneyFormat.unescapeComma(fields[4]);
		
		city = MoneyFormat.unescapeComma(fields[5]);
		province = MoneyFormat.unescapeComma(fields[6]);
		phones = MoneyFormat.unescapeComma(fields[7]);
		
		emails = MoneyFormat.unescapeComma(fields[8]);
		discount = fields[9];
		active = fields[10];
		notes = MoneyFormat.unescapeComma(fields[11]);
		
		regDate = fields[12];
		country = MoneyFormat.unescapeComma(fields[13]);
		vatTypeId = fields[14];
		vatSurcharge = fields[15];
	}
	
	/**
	 * Overwrites all sixteen fields, id included, so this object becomes the same customer as
	 * copy; shared String values are fine because strings are immutable.
	 */
	public void copyFrom(ShopInfo copy){
		this.id = copy.getId();
		this.name = copy.getName();
		this.vatId = copy.getVatId();
		this.address = copy.getAddress();
		this.postalCode = copy.getPostalCode();
		this.city = copy.getCity();
		this.province = copy.getProvince();
		
		this.phones = copy.getPhones();
		this.emails = copy.getEmails();
		this.discount = copy.getDiscount();
		this.active = copy.getActive();
		this.notes = copy.getNotes();
		this.regDate = copy.getRegDate();
		this.country = copy.getCountry();
		this.vatTypeId = copy.getVatTypeId();
		this.vatSurcharge = copy.getVatSurcharge();
	}
	
	public void setCountry(String country){ this.country = country; }
	public String getCountry(){ return country; }
	
	public void setPostalCode(String postalCode){ this.postalCode = postalCode; }
	public String getPostalCode(){ return postalCode; }
	
	public void setDiscount(String discount){ this.discount = discount; }
	
	public void setAddress(String address){ this.address = address; }
	
	/**
	 * Slot indexes must match the array constructor; adding a field means changing the array size
	 * here, both constructors, writeToParcel and copyFrom together.
	 */
	public String[] toArray(){
		String[] line = new String[16];
		
		line[0] = id;
		line[1] = MoneyFormat.escapeComma(name);
		line[2] = MoneyFormat.escapeComma(vatId);
		line[3] = MoneyFormat.escapeComma(address);
		line[4] = MoneyFormat.escapeComma(postalCode);
		
		line[5] = MoneyFormat.escapeComma(city);
		line[6] = MoneyFormat.escapeComma(province);
		line[7] = MoneyFormat.escapeComma(phones);
		
		line[8] = MoneyFormat.escapeComma(emails);
		line[9] = discount;
		line[10] = active;
		line[11] = MoneyFormat.escapeComma(notes);
		
		line[12] = regDate;
		line[13] = MoneyFormat.escapeComma(country);
		line[14] = vatTypeId;
		line[15] = vatSurcharge;
		
		return line;
	}

	/**
	 * Zero because the parcel carries only strings and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags is not used; Parcel.writeString accepts null, and the matching readString gives null
	 * back.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(vatId);
		dest.writeString(address);
		dest.writeString(postalCode);
		dest.writeString(city);
		dest.writeString(province);
		dest.writeString(phones);
		dest.writeString(emails);
		dest.writeString(discount);
		dest.writeString(active);
		dest.writeString(notes);
		dest.writeString(regDate);
		dest.writeString(country);
		dest.writeString(vatTypeId);
		dest.writeString(vatSurcharge);
	}

	/**
	 * Android finds this public static field by the name CREATOR to rebuild instances from a
	 * Parcel, so renaming it breaks unparceling.
	 */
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
	/**
	 * Order.addItem copies this text unchanged into a line's discount for discountable items.
	 */
	public String getDiscount(){ return discount; }
	public void setEmails(String emails){ this.emails = emails; }
	public String getAddress(){ return address; }
	public void setActive(String active){ this.active = active; }
	public String getEmails(){ return emails; }
	public void setVatSurcharge(String vatSurcharge){ this.vatSurcharge = vatSurcharge; }
	public String getActive(){ return active; }
	public void setId(String id){ this.id = id; }
	/**
	 * Any value but "0" counts as active, so "", "2" or "no" all give true; a null active throws
	 * NullPointerException.
	 */
	public boolean isActive(){ return !active.equals("0"); }
	public void setVatTypeId(String vatTypeId){ this.vatTypeId = vatTypeId; }
	
	public String getVatSurcharge(){ return vatSurcharge; }	
	public void setName(String name){ this.name = name; }
	public String getId(){ return id; }
	public void setNotes(String notes){ this.notes = notes; }
	
	/**
	 * Throws NumberFormatException on a non-numeric id. The default customer gives -1.
	 */
	public long getIdNumber(){ return Long.parseLong(id); }
	public void setCity(String city){ this.city = city; }
	public String getVatTypeId(){ return vatTypeId; }
	public void setProvince(String province){ this.province = province; }
	public String getName(){ return name; }
	public void setRegDate(String regDate){ this.regDate = regDate; }
	public String getNotes(){ return notes; }
	public void setPhones(String phones){ this.phones = phones; }
	
	public String getCity(){ return city; }
	public void setVatId(String vatId){ this.vatId = vatId; }
	public String getProvince(){ return province; }
	public String getRegDate(){ return regDate; }
	public String getPhones(){ return phones; }
	public String getVatId(){ return vatId; }

	/**
	 * Any value other than "0" means the VAT surcharge applies.
	 */
	public boolean hasVatSurcharge(){ return !vatSurcharge.equals("0"); }

}
