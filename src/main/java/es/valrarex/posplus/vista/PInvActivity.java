package es.valrarex.posplus.vista;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import es.valrarex.posplus.R;
import es.valrarex.posplus.data.DataManager;
import es.valrarex.posplus.model.StoreState;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.vista.newpinvoice.NewPinvoiceStep0Fragment;
import es.valrarex.posplus.vista.newpinvoice.NewPinvoiceStep1Fragment;
import es.valrarex.posplus.vista.newpinvoice.NewPinvoiceStep2Fragment;

/**
 * Permite recolectar los datos relativos a una factura conforme se va
 * accediendo a las ventanas de creación de facturas simplificadas.
 */
public class PInvActivity extends Activity {
	
	
	/////////////////////////////////////////////////////////////////////////////////
	// VARIABLES DE CLASE                                                          //
	/////////////////////////////////////////////////////////////////////////////////

	// Objeto con los datos de factura simplificada.
	public static StoreState invoiceData;
	
	
	
	/////////////////////////////////////////////////////////////////////////////////
	// ATRIBUTOS DE OBJETO                                                         //
	/////////////////////////////////////////////////////////////////////////////////
	
	// Controlador de mensajes.
	public  static Handler handler;
	// Controlador de datos del sistema.
	public static DataManager dataController;

	// Sistema de componentes.
	private Fragment currentFragment;
	// Gestor de estados.
	private SharedPreferences prefs;
	// Control de diálogos de progreso.
	private ProgressDialog progressDialog = null;
	// Control de navegación de los fragmentos del asistente.
    private static int pageIndex;
    // Conjunto de fragmentos de proceso.
    private static Fragment[] pages;
    // Especifica su propia instancia.
    private  Context context;

    
    
	/////////////////////////////////////////////////////////////////////////////////
	// MÉTODOS PRIVADOS                                                            //
	/////////////////////////////////////////////////////////////////////////////////
	
	
	/**
	 * Muestra el fragmento seleccionado.
	 */
	private void showCurrentFragment()
	{
		// Seleccionar el fragmento.
		currentFragment = pages[pageIndex];
		// Rellenar en la ventana el marco para el sistema de fragmentos.
		android.app.FragmentManager manager = getFragmentManager();
		// pages must be non-null and pageIndex within its bounds. After onBackPressed, pages stays
		// null until the next onCreate rebuilds it.
		manager.beginTransaction().replace(R.id.fcnpi_container, currentFragment).commit();
	}
	

	/////////////////////////////////////////////////////////////////////////////////
	// CLASE HANDLER PARA LOS MENSAJES                                             //
	/////////////////////////////////////////////////////////////////////////////////

	@SuppressLint("HandlerLeak")
	public class PInvHandler extends Handler
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			switch(msg.what)
			{
			// Cambiar el progreso de la carga de los datos.
			case 273:
				progressDialog = DialogFactory.createProgressSpinner(context,getString(R.string.dialog_message_loading_from_database));
				break;
			// Cerrar la ventana de progreso.
			case 274:
				// Cerrar el diálogo de progreso.
				if(progressDialog!=null){ progressDialog.dismiss(); }
				progressDialog = null;
				
				// Once loading ends, the page at the current index is shown again.
				showCurrentFragment();
				break;
			// Evento que permite retroceder al asistente.
			case 30577:
				pageIndex--;
				// Clamped at the first page, so going back from page 0 stays on page 0.
				if(pageIndex<0){ pageIndex = 0; }
				
				showCurrentFragment();
				break;
			// Evento que permite avanzar al asistente.
			case 30578:
				pageIndex++;
				// Clamped at 2, the last of the three pages; forward from 2 stays at 2.
				if(pageIndex>2){ pageIndex = 2; }
				
				showCurrentFragment();
				break;
			}
		}
	};

	
	/////////////////////////////////////////////////////////////////////////////////
	// MÉTODOS DE ACTIVIDAD                                                        //
	/////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Evento de postproceso de cualquier acceso a una actividad.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
        super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * Evento para cerrar con el botón back.
	 */
	@Override
	public void onBackPressed() 
	{	
		// pages and pageIndex are static and outlive the activity. Clearing them here makes the
		// next onCreate rebuild the wizard from page 0 with a new DataManager. Leaving by any
		// other path keeps the old pages and index.
		for(int i=0;i<pages.length;i++)
			pages[i] = null;
		pages = null;
			
		// Cerrar el controlador de datos.
		dataController.close();
		dataController = null;
		// Cerrar la actividad.
		super.onBackPressed();
	}

	
	/**
	 * Evento de creación de la actividad.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Configuración de ventana.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before setContentView, or Android throws.
		setContentView(R.layout.fc_new_pinvoice);
		
		
		//Obtener valor especificado al invocar la operación.
		context = this;
		prefs = getSharedPreferences("POS_PREFS",0);
		
		// Inicializar el manejador de mensajes del asistente.
		handler = new PInvHandler();
		// Crear el objeto con los datos de la factura.
		invoiceData = new StoreState();
		
		// Construir el array de fragmentos.
		if(pages==null)
		{
			// Reservar espacio para todos los fragmentos del sistema.
			pages = new Fragment[3];
			
			pages[0] = new NewPinvoiceStep0Fragment();
			pages[1] = new NewPinvoiceStep1Fragment();
			pages[2] = new NewPinvoiceStep2Fragment();
			
			// Reset only when the array is rebuilt. A new instance created while pages is still
			// set resumes at the stored index. dataController and invoiceData,
			// in contrast, are new on every onCreate.
			pageIndex = 0;
		}
		// Recoger referencia al manejador de datos.
		dataController = new DataManager(this);
		
		// Mostrar fragmento asociado a la actividad.
		showCurrentFragment();	
	}
}
