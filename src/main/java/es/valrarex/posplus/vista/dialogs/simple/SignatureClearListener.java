/*
 * Clears the owning signature screen's drawing view when its clear button is clicked.
 */
package es.valrarex.posplus.vista.dialogs.simple;

import android.view.View;

/**
 * Wipes the strokes drawn so far.
 */
class SignatureClearListener implements View.OnClickListener {
	final DialSignature activity;

	SignatureClearListener(DialSignature activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.drawingView.clear();
	}
}
