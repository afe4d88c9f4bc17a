package es.valrarex.posplus.vista;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.model.FileEntry;
import es.valrarex.posplus.model.LabeledEntry;

import java.io.File;

// Selecciona una carpeta raíz cuando se pulsa uno de los elementos
// del menú lateral.
class FileItemClickListener implements AdapterView.OnItemClickListener
{
	
	final FileSearchActivity activity;
	
	
	FileItemClickListener(FileSearchActivity activity)
	{
		this.activity = activity;
	}
	 
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Limpiar el listado de ítems.
		activity.folderList.clear();
		
		// Seleccionar el ítem seleccionado.
		activity.drawerAdapter.setSelectedPosition(position);
		
		// Mostrar la carpeta seleccionada.
		File folder = new File(((LabeledEntry) activity.drawerItems.get(position)).getLabel());
		// The drawer entry's label is used as a folder path, and the list is reset to that single
		// folder.
		activity.folderList.add(new FileEntry(folder.getPath(),folder.getName(),13105));
		activity.fileAdapter.notifyDataSetChanged();
		// The grid is reloaded from the new root folder.
		activity.fileAdapter.loadDirectory();

		// The breadcrumb restarts at the new root folder.
		activity.breadcrumbAdapter.notifyDataSetChanged();
		
		// Close the drawer
		activity.drawerLayout.closeDrawer(Gravity.LEFT);
		// Actualizar el Drawer.
	    activity.drawerAdapter.notifyDataSetChanged();	
	}
	
}
