/*
 * Writes a whole number into the profit-margin field without triggering the price watcher.
 */
package es.valrarex.posplus.vista.dialogs;

class QuantityTextUpdater implements Runnable{

	final ItemUpdateActivity activity;
	final int value;

	QuantityTextUpdater(final ItemUpdateActivity activity, final int value){
		this.activity = activity;
		this.value=value;
	}

	@Override
	public void run() {
		// The watcher is detached so this programmatic setText isn't handled as user input, and it
		// is reattached right after.
		activity.profitMarginField.removeTextChangedListener(activity.priceWatcher);
		activity.profitMarginField.setText(String.valueOf(value));
		activity.profitMarginField.addTextChangedListener(activity.priceWatcher);
	}

}
