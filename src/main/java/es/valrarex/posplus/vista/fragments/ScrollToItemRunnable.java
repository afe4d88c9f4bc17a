/*
 * Scrolls the breadcrumb list of the ProductListItemSelectionFragment that owns the given handler
 * to a stored position. CategoryHandler posts it after it rebuilds the breadcrumb path.
 */
package es.valrarex.posplus.vista.fragments;

class ScrollToItemRunnable implements Runnable {

    private final ProductListItemSelectionFragment.CategoryHandler handler;
    private final int position;

    ScrollToItemRunnable(ProductListItemSelectionFragment.CategoryHandler handler, int position) {
        this.handler = handler;
        this.position = position;
    }

    @Override
    public void run() {
        handler.getFragment().breadcrumRecycler.scrollToPosition(position);
    }
}
