package es.valrarex.posplus.model;

import es.valrarex.posplus.utils.MoneyFormat;

/**
 * A money adjustment row of seven fields. save() uses reference for the document id and secondary
 * for the user id.
 */
public class Adjustment {

	private String id, typeId, reference, secondary, note, description, amount;

	/**
	 * "-1" ids mark an unsaved adjustment.
	 */
	public Adjustment(){
		id = "-1"; typeId = "-1"; reference = "-1"; secondary = "-1";
		note = ""; description = ""; amount = "0.00";
	}

	/**
	 * Needs at least seven entries; only description is unescaped.
	 */
	public Adjustment(String[] fields){
		id = fields[0];
		typeId = fields[1];
		reference = fields[2];
		secondary = fields[3];
		note = fields[4];
		description = MoneyFormat.unescapeComma(fields[5]);
		amount = fields[6];
	}

	public void setDescription(String description){ this.description = description; }

	/**
	 * Written with description escaped and amount passed through formatFiveDecimals.
	 */
	public String[] toArray(){
		return new String[]{ id, typeId, reference, secondary, note, MoneyFormat.escapeComma(description), MoneyFormat.formatFiveDecimals(amount) };
	}

	public String getDescription(){ return description; }
	public void setNote(String note){ this.note = note; }
	public String getNote(){ return note; }
	public void setReference(String reference){ this.reference = reference; }
	public String getAmount(){ return amount; }
	public void setSecondary(String secondary){ this.secondary = secondary; }
	public void setAmount(String amount){ this.amount = amount; }
}
