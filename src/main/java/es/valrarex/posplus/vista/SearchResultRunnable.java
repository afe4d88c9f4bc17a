/*
 * Runnable that smoothly scrolls the activity's breadcrumb list to a fixed position, reaching the
 * activity through the FileSearchHandler it was built with.
 */
package es.valrarex.posplus.vista;

class SearchResultRunnable implements Runnable {

    final FileSearchActivity.FileSearchHandler handler;
    final int position;

    SearchResultRunnable(FileSearchActivity.FileSearchHandler handler, int position) {
        this.handler = handler;
        this.position = position;
    }

    @Override
    public void run() {
        handler.activity.breadcrumbList.smoothScrollToPosition(position);
    }
}
