/*
 * Signature screen: a DrawingView sits next to a name field and an ID field, and the text of both
 * fields is fed into the view as its two text lines. The save, close and clear buttons and both
 * text watchers each get a listener object built around this activity. Leaving by the back key or
 * by destruction sets result code 0xF1F1 for the caller.
 */
package es.valrarex.posplus.vista.dialogs.simple;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import es.valrarex.posplus.R;
import es.valrarex.posplus.utils.DrawingView;

public class DialSignature extends Activity
{
	DrawingView drawingView;
	private Button clearButton;
	private Button closeButton;
	private Button saveButton;
	private EditText nameEditText;
	private EditText dniEditText;
	
	/**
	 * Copies the current text of both fields into the drawing view, then calls invalidate() to
	 * force a redraw. Without that call, the new text would show only at the next unrelated
	 * redraw.
	 */
	final void updateDrawing ()
	{
		drawingView.setText1 (nameEditText.getText().toString());
		drawingView.setText2 (dniEditText.getText().toString());
		drawingView.invalidate();
	}

	@Override
	public void onBackPressed ()
	{
		this.setResult (0xF1F1);
		super.onBackPressed();
	}
	

	protected void onCreate (Bundle bundle)
	{
		super.onCreate (bundle);
		// The layout must be set before the findViewById calls below, or they find nothing and
		// return null.
		setContentView (R.layout.dial_signature);
		
		drawingView = (DrawingView) findViewById (R.id.ma_dv_firma);
		clearButton = (Button) findViewById (R.id.ma_btn_clear);
		closeButton = (Button) findViewById (R.id.ma_btn_close);
		saveButton = (Button) findViewById (R.id.ma_btn_save);
		nameEditText = (EditText) findViewById (R.id.ma_et_name);
		dniEditText = (EditText) findViewById (R.id.ma_et_dni);
		
		saveButton.setOnClickListener (new SignatureSaveListener (this));
		
		closeButton.setOnClickListener (new SignatureCloseListener (this));
		
		clearButton.setOnClickListener (new SignatureClearListener (this));
		
		nameEditText.addTextChangedListener (new SignatureNameWatcher (this));
		
		// The same watcher class serves both fields, so a change in either one reaches the
		// drawing.
		dniEditText.addTextChangedListener (new SignatureNameWatcher (this));
	}

	@Override
	protected void onDestroy()
	{
		this.setResult (0xF1F1);
		super.onDestroy ();
	}
}
