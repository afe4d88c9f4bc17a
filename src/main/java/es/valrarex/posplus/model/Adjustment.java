/*
 * Holds one adjustment row as seven strings in the order id, cashboxId, reportId, userId, regDate,
 * description, amount, which both the array constructor and toArray follow. Order.save fills one
 * per applied coupon through the setters.
 */
package es.valrarex.posplus.model;

import es.valrarex.posplus.utils.MoneyFormat;

/**
 * A money adjustment row of seven fields.
 */
public class Adjustment {

	private String id, cashboxId, reportId, userId, regDate, description, amount;

	/**
	 * Defaults leave every id at "-1", the text fields empty and amount at "0.00" until the
	 * setters fill them.
	 */
	public Adjustment(){
		id = "-1"; cashboxId = "-1"; reportId = "-1"; userId = "-1";
		regDate = ""; description = ""; amount = "0.00";
	}

	/**
	 * Needs at least seven entries; only description goes through unescapeComma.
	 */
	public Adjustment(String[] fields){
		id = fields[0];
		cashboxId = fields[1];
		reportId = fields[2];
		userId = fields[3];
		regDate = fields[4];
		description = MoneyFormat.unescapeComma(fields[5]);
		amount = fields[6];
	}

	public void setDescription(String description){ this.description = description; }

	/**
	 * Written with description escaped and amount passed through formatFiveDecimals.
	 */
	public String[] toArray(){
		return new String[]{ id, cashboxId, reportId, userId, regDate, MoneyFormat.escapeComma(description), MoneyFormat.formatFiveDecimals(amount) };
	}

	public String getDescription(){ return description; }
	public void setRegDate(String regDate){ this.regDate = regDate; }
	public String getRegDate(){ return regDate; }
	public void setReportId(String reportId){ this.reportId = reportId; }
	public String getAmount(){ return amount; }
	public void setUserId(String userId){ this.userId = userId; }
	public void setAmount(String amount){ this.amount = amount; }
}
