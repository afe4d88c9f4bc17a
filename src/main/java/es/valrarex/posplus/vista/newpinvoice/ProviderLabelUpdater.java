/*
 * Copies the selected provider's display text into the fragment's provider label; onCreateView
 * posts it only when a provider is already selected.
 */
package es.valrarex.posplus.vista.newpinvoice;

class ProviderLabelUpdater implements Runnable {

    final NewPinvoiceStep0Fragment fragment;

    ProviderLabelUpdater(NewPinvoiceStep0Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.providerLabel.setText(fragment.selectedProvider.toDisplayString());
    }
}
