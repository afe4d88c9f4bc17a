/*
 * Posted by SearchThread to the grid, it runs on the UI thread and shows the fragment's current
 * searchResults list in the grid.
 */
package es.valrarex.posplus.vista.fragments;

class SearchResultsUpdater implements Runnable {
	private final ItemsFragment.SearchThread searchThread;

	SearchResultsUpdater(ItemsFragment.SearchThread searchThread) {
		this.searchThread = searchThread;
	}

	@Override
	public void run() {
		searchThread.owner.gridAdapter.showProducts(searchThread.owner.searchResults);
	}
}
