package es.valrarex.posplus.model;

import es.valrarex.posplus.utils.MoneyFormat;

/**
 * An image file record (table imgfile) stored as four fields. id "-1" marks an unsaved one.
 */
public class Category2 {

	private String id, description, fileName, extension;
	
	public Category2(){
		id = "-1";
		
		description = ""; fileName = ""; extension = "";
	}
	
	/**
	 * The extension is the text after the last dot in fileName, so "a.b.c" gives "c". A fileName
	 * with no dot gives the whole fileName.
	 */
	public Category2(String description, String fileName){
		id = "-1";
		this.description = description;
		this.fileName = fileName;
		extension = fileName.substring(fileName.lastIndexOf(".") + 1);
	}
	
	public Category2(String id, String description, String fileName, String extension){
		this.id = id;
		this.description = description;
		this.fileName = fileName;
		this.extension = extension;
	}
	
	/**
	 * Only description is unescaped; fileName and extension are taken as they are.
	 */
	public Category2(String[] fields){
		id = fields[0];
		description = MoneyFormat.unescapeComma(fields[1]);
		fileName = fields[2];
		extension = fields[3];
	}
	
	public long getIdNumber(){ return Long.parseLong(id); }
	public void setDescription(String description){ this.description = description; }
	public String getDescription(){ return description; }
	public void setId(String id){ this.id = id; }
	public String getId(){ return id; }
	
	public void setFileName(String fileName){ this.fileName = fileName; }
	
	public String[] toArray(){		
		return new String[]{ id, MoneyFormat.escapeComma( description ), fileName, extension };
	}
	
	public String getFileName(){ return fileName; }
	
	/**
	 * True only for the state the no-argument constructor leaves.
	 */
	public boolean isEmpty(){ 
		return id.equals("-1") && description.isEmpty() 
			&& fileName.isEmpty() && extension.isEmpty(); 
	}
}
