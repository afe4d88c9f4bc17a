/*
 * Sets the fragment's right pan button to the left-pointing rounded arrow icon when run, as a
 * Runnable that can be posted.
 */
package es.valrarex.posplus.vista.fragments;

import es.valrarex.posplus.R;

class ShowLeftArrowTask implements Runnable {
    final PosFragment fragment;

    ShowLeftArrowTask(final PosFragment itemGridFragment2) {
        fragment = itemGridFragment2;
    }

    @Override
    public void run() {
        fragment.rightPanButton.setImageResource(R.drawable.ic_arrow_rounded_left);
    }
}
