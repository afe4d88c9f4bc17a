/*
 * Pairs any object with an int tag; the no-argument form gives a null value and tag 30576.
 */
package es.valrarex.posplus.model;

public class TaggedValue {
	
	private Object value;
	private int tag;
	
	public TaggedValue(){
		tag = 30576;
		value = null;
	}
	
	public TaggedValue(Object obj, int t){
		value = obj;
		tag = t;
	}
	
	public Object getValue(){ return value; }
	public int getTag(){ return tag; }
}
