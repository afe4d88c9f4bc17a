/*
 * Scrolls the breadcrumb recycler of the ItemGridFragment2 behind the given GridHandler to a
 * stored position when the task is run.
 */
package es.valrarex.posplus.vista.fragments;

class ScrollItemTask implements Runnable {
    final ItemGridFragment2.GridHandler owner;
    final int position;

    ScrollItemTask(final ItemGridFragment2.GridHandler gridHandler, final int i1) {
        owner = gridHandler;
        position = i1;
    }

    @Override
    public void run() {
        owner.fragment.breadcrumbRecycler.scrollToPosition(position);
    }
}
