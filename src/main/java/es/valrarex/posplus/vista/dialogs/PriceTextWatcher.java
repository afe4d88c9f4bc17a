/*
 * Keeps a payment amount in step with its price field, and makes the activity recompute change
 * after every edit.
 */
package es.valrarex.posplus.vista.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

import es.valrarex.posplus.model.ViewHolder;

class PriceTextWatcher implements TextWatcher {
	final RegisterSaleItemSelectedListener owner;
	final ViewHolder priceHolder;
	PriceTextWatcher(RegisterSaleItemSelectedListener owner, ViewHolder v){this.owner=owner; priceHolder=v;}

	@Override
	public void afterTextChanged(Editable s) {
		String aux = s.toString();
		// Empty text or a lone dot becomes "0.00"; any other text, such as "12.", is stored as
		// typed.
		if(aux.isEmpty() || aux.equals("."))
			aux = "0.00";
		priceHolder.getData().setAmount(aux);
		owner.activity.updateChange();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {} 
}
