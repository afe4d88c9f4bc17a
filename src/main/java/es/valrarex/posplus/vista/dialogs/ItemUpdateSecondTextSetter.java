package es.valrarex.posplus.vista.dialogs;

class ItemUpdateSecondTextSetter implements Runnable {
	final ItemUpdateActivity activity;
	final String text;

	ItemUpdateSecondTextSetter(ItemUpdateActivity itemUpdateListener, String string) {
		activity = itemUpdateListener;
		text = string;
	}

	@Override
	public void run() {
		// Shares priceWatcher with the sale price field. It is detached so setting this text does
		// not trigger it.
		activity.purchasePriceField.removeTextChangedListener(activity.priceWatcher);
		activity.purchasePriceField.setText(text);
		activity.purchasePriceField.addTextChangedListener(activity.priceWatcher);
	}
}
