package es.valrarex.posplus.vista.dialogs;

class ItemUpdateTextSetter implements Runnable {
	final ItemUpdateActivity activity;
	final String text;

	ItemUpdateTextSetter(ItemUpdateActivity itemUpdateListener, String string) {
		activity = itemUpdateListener;
		text = string;
	}

	@Override
	public void run() {
		// The watcher is detached so this programmatic change does not trigger it and re-enter the
		// price update.
		activity.salePriceField.removeTextChangedListener(activity.priceWatcher);
		activity.salePriceField.setText(text);
		activity.salePriceField.addTextChangedListener(activity.priceWatcher);
	}
}
