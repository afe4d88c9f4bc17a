package es.valrarex.posplus.model;

import es.valrarex.posplus.utils.MoneyFormat;

/**
 * A category stored as four fields. id "-1" marks an unsaved one.
 */
public class Category2 {

	private String id, name, code, description;
	
	public Category2(){
		id = "-1";
		
		name = ""; code = ""; description = "";
	}
	
	/**
	 * The description is the text after the last dot in code, so "a.b.c" gives "c". A code with no
	 * dot gives the whole code.
	 */
	public Category2(String name, String code){
		id = "-1";
		this.name = name;
		this.code = code;
		description = code.substring(code.lastIndexOf(".") + 1);
	}
	
	public Category2(String id, String name, String code, String descrip){
		this.id = id;
		this.name = name;
		this.code = code;
		this.description = descrip;
	}
	
	/**
	 * Only name is unescaped; code and description are taken as they are.
	 */
	public Category2(String[] fields){
		id = fields[0];
		name = MoneyFormat.unescapeComma(fields[1]);
		code = fields[2];
		description = fields[3];
	}
	
	public long getIdNumber(){ return Long.parseLong(id); }
	public void setName(String name){ this.name = name; }
	public String getName(){ return name; }
	public void setId(String id){ this.id = id; }
	public String getId(){ return id; }
	
	public void setCode(String code){ this.code = code; }
	
	public String[] toArray(){		
		return new String[]{ id, MoneyFormat.escapeComma( name ), code, description };
	}
	
	public String getCode(){ return code; }
	
	/**
	 * True only for the state the no-argument constructor leaves.
	 */
	public boolean isEmpty(){ 
		return id.equals("-1") && name.isEmpty() 
			&& code.isEmpty() && description.isEmpty(); 
	}
}
