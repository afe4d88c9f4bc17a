package es.valrarex.posplus.vista;

import android.content.Intent;
import android.view.View;

import es.valrarex.posplus.R;
import es.valrarex.posplus.utils.CommonUtils;

/**
 * Al possionar el botón de confirmar, devuelvo el intent con el
 * array de directorios seleccionado.
 */
class FileSelectionConfirmListener implements View.OnClickListener {
	
	final FileSearchActivity activity;
	
	
	FileSelectionConfirmListener(FileSearchActivity activity)
	{
		this.activity = activity;
	}

	
	@Override
	public void onClick(View v)
	{
		// Comprobar si hay algún elemento en el array.
		if(activity.fileAdapter.getSelectedPaths().length>0)
		{
			// Construir intent.
			Intent data = new Intent();
			// Reached only with at least one selected file; the array is returned under the FILES
			// extra.
			data.putExtra("FILES", activity.fileAdapter.getSelectedPaths());
			// Finalizar actividad.
			activity.setResult(0,data);
			// The result code is 0, so the caller tells a confirmation apart from a cancel by the
			// FILES extra or by the 61937 code that cancel sets.
			activity.finish();
		}
		else
		{
			// Notificar al usuario.
			CommonUtils.showToast(activity,R.string.message_selection_required);
		}
	}
	
}
