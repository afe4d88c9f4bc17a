/*
 * Scrolls the breadcrumb list of the fragment that the given category handler exposes to the
 * stored position when it runs.
 */
package es.valrarex.posplus.vista.fragments;

class ScrollRunnable implements Runnable {
        final GridItemSelectionFragment.CategoryHandler handler;
        final int position;
        
        ScrollRunnable(GridItemSelectionFragment.CategoryHandler owner, int position) {
            this.handler=owner;
            this.position=position;
        }
        
        @Override
        public void run() {
            // The recycler is looked up when the task runs, not when it is created.
            handler.fragment.breadcrumRecycler.scrollToPosition(position);
        }
    }
