/*
 * Scrolls the breadcrumb list of the ListItemSelectionFragment that owns the given handler to a
 * stored position. CategoryHandler posts it after it resets the breadcrumb path.
 */
package es.valrarex.posplus.vista.fragments;

class ScrollToPositionRunnable implements Runnable {

    private final ListItemSelectionFragment.CategoryHandler handler;
    private final int position;

    ScrollToPositionRunnable(ListItemSelectionFragment.CategoryHandler handler, int position) {
        this.handler = handler;
        this.position = position;
    }

    @Override
    public void run() {
        handler.getFragment().breadcrumRecycler.scrollToPosition(position);
    }
}
