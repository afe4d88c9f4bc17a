/*
 * Scrolls the category breadcrumb of the ItemGridFragment that owns the given CategoryHandler to a
 * stored position, when the task is run after being posted to that list.
 */
package es.valrarex.posplus.vista.fragments;

class ScrollCategoryTask implements Runnable {
    final ItemGridFragment.CategoryHandler owner;
    final int position;

    ScrollCategoryTask(final ItemGridFragment.CategoryHandler categoryHandler, final int i1) {
        owner = categoryHandler;
        position = i1;
    }

    @Override
    public void run() {
        owner.fragment.breadcrumbList.scrollToPosition(position);
    }
}
