package es.valrarex.posplus.vista.dialogs.simple;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Stamps the name and ID footer into the drawing, then returns it to the caller as a Base64 PNG
 * under the "signature" extra with result 0.
 */
class SignatureSaveListener implements View.OnClickListener {
	final DialSignature activity;

	SignatureSaveListener(DialSignature activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.drawingView.redrawFooter();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		activity.drawingView.getmBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
		Intent intent = new Intent();
		intent.putExtra("signature", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
		activity.setResult(0, intent);
		activity.finish();
	}
}
