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
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.vista.setup.AdminSetupFragment;
import es.valrarex.posplus.vista.setup.AdminUserFragment;
import es.valrarex.posplus.vista.setup.BusinessInfoFragment;
import es.valrarex.posplus.vista.setup.CurrencyFragment;
import es.valrarex.posplus.vista.setup.DemoSetupFragment;
import es.valrarex.posplus.vista.setup.LicenseFragment;
import es.valrarex.posplus.vista.setup.ModeSelectFragment;

/**
 * Asistente de configuración inicial de la aplicación.
 */
public class SetupActivity extends Activity {

	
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
		manager.beginTransaction().replace(R.id.setup_container, currentFragment).commit();
	}
	
	
	/////////////////////////////////////////////////////////////////////////////////
	// CLASE HANDLER PARA LOS MENSAJES                                             //
	/////////////////////////////////////////////////////////////////////////////////

	@SuppressLint("HandlerLeak")
	public class SetupHandler extends Handler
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
				
				showCurrentFragment();
				break;
			// Evento que permite retroceder al asistente.
			case 30577:
				pageIndex--;
				if(pageIndex<0){ pageIndex = 0; }
				
				showCurrentFragment();
				break;
			// Evento que permite avanzar al asistente.
			case 30578:
				pageIndex++;
				// Clamped at 5, the last of the six pages; forward from the final page stays
				// there.
				if(pageIndex>5){ pageIndex = 5; }
				
				showCurrentFragment();
				break;
			// Evento para retroceder a la primera página del asistente.
			case 30585:
				// Jumps straight back to the first page and keeps the other pages as they are.
				pageIndex = 0;
				
				showCurrentFragment();
				break;
			// Evento que permite configurar los datos de un ejemplo de configuración.
			case 30584:
				// The demo page is not in pages and leaves pageIndex untouched, so a later back or
				// forward message moves from the index that was current before it.
				currentFragment = new DemoSetupFragment();
				android.app.FragmentManager manager = getFragmentManager();
				manager.beginTransaction().replace(R.id.setup_container, currentFragment).commit();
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
        // Ver código de respuesta.
		switch(requestCode)
		{
		// Codes 1001 to 1004 go to the fragment held at pages[4]; any other code reaches the base
		// class.
		case 1001:
			((LicenseFragment)pages[4]).handleActivityResult(requestCode, resultCode, data);
			break;
        case 1002:
        	((LicenseFragment)pages[4]).handleActivityResult(requestCode, resultCode, data);
        	break;
        case 1003:
        	((LicenseFragment)pages[4]).handleActivityResult(requestCode, resultCode, data);
        	break;
        case 1004:
        	((LicenseFragment)pages[4]).handleActivityResult(requestCode, resultCode, data);
        	break;
        default:
        	super.onActivityResult(requestCode, resultCode, data);
        	break;
		}
	}

	
	/**
	 * Evento para cerrar con el botón back.
	 */
	@Override
	public void onBackPressed() 
	{
		// pages and pageIndex are static. Clearing them makes the next onCreate rebuild all six
		// pages from page 0 and create a new DataManager.
		for(int i=0;i<pages.length;i++)
			pages[i] = null;
		pages = null;
			
		// Cerrar el controlador de datos.
		dataController.close();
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
		setContentView(R.layout.aa_setup_activity);
		
		//Obtener valor especificado al invocar la operación.
		context = this;
		prefs = getSharedPreferences("POS_PREFS",0);
		
		// Inicializar el manejador de mensajes del asistente.
		handler = new SetupHandler();
		
		// Construir el array de fragmentos. A new wizard (not a recreated one) starts from its
		// first page with the default data, even when an earlier wizard left its pages set.
		if(pages==null || savedInstanceState==null)
		{
			// Reservar espacio para todos los fragmentos del sistema.
			pages = new Fragment[6];
			
			pages[0] = new ModeSelectFragment();
			pages[1] = new AdminUserFragment();
			pages[2] = new BusinessInfoFragment();
			pages[3] = new CurrencyFragment();
			pages[4] = new LicenseFragment();
			pages[5] = new AdminSetupFragment();
			
			pageIndex = 0;
			// Recoger referencia al manejador de datos.
			dataController = new DataManager(this);
			// Only a newly built DataManager is given this handler. onCreate shows no page itself;
			// one appears when the handler receives 274 or a navigation message.
			dataController.initDefaultData(handler,this);
		}
	}
}
