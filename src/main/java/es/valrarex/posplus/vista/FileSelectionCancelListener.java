package es.valrarex.posplus.vista;

import android.view.View;

/**
 * Al pulsar cancelar, se cierra la actividad con su código de resultado.
 */
class FileSelectionCancelListener implements View.OnClickListener{
	
	final FileSearchActivity activity;
	
	
	FileSelectionCancelListener(FileSearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// 61937 marks a cancel; a confirmation returns 0 with a FILES extra instead.
		activity.setResult(61937);
		activity.finish();
	}
	
	
}
