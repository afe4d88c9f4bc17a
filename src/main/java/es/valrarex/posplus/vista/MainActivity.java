package es.valrarex.posplus.vista;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import es.valrarex.posplus.R;
import es.valrarex.posplus.core.AppCore;
import es.valrarex.posplus.model.Category2;
import es.valrarex.posplus.model.DrawerItem;
import es.valrarex.posplus.model.User;
import es.valrarex.posplus.printer.PrinterClient;
import es.valrarex.posplus.printer.PrinterHelper;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.DateUtils;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.utils.StoragePaths;
import es.valrarex.posplus.utils.changelog.ChangelogNotifier;
import es.valrarex.posplus.vista.adapters.MenuAdapter;
import es.valrarex.posplus.vista.fragments.CouponsFragment;
import es.valrarex.posplus.vista.fragments.CustomerListFragment;
import es.valrarex.posplus.vista.fragments.HistoryFragment;
import es.valrarex.posplus.vista.fragments.ItemsFragment;
import es.valrarex.posplus.vista.fragments.PosMainFragment;
import es.valrarex.posplus.vista.fragments.ProvidersFragment;
import es.valrarex.posplus.vista.fragments.RemindersFragment;
import es.valrarex.posplus.vista.fragments.SettingsFragment;
import es.valrarex.posplus.vista.fragments.StatisticsFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * Ventana Principal de la aplicación.
 */
public class MainActivity extends Activity {

	
	/////////////////////////////////////////////////////////////////////////////////
	// VARIABLES DE OBJETO                                                         //
	/////////////////////////////////////////////////////////////////////////////////

	// Objeto de core de la aplicación.
	public static AppCore posApp = null;
	// Objeto de sesión con la caja.
	public static PrinterClient cashboxSession = null;
	// Gestor de dialogos de progreso.
	private ProgressDialog progressDialog = null;
	// Controlador de la caja.
	private PrinterHelper cashboxController = null;
	// Gestor de mensajes del padre/actividad.
	public static Handler mainHandler;
	// Elementos del menú principal.
	private String[] menuItems;
	// Layout principal.
	DrawerLayout drawerLayout;
	// Gestina las entradas del menú.
	MenuAdapter drawerAdapter;
	// Elementos del menú lateral.
	private ArrayList<DrawerItem> drawerItems;
	// Gestina los fragmentos.
	FragmentManager fragmentManager;
	// Lista del menú lateral.
    private ListView drawerList;
    // Icono del logo de la tienda.
    private ImageView headerImage;
    // Nombre del usuario y nombre del comercio.
    private TextView headerText;
    // Título de la ventana.
    private CharSequence title, originalTitle;
    // Localiza el elemento seleccionado.
    int selectedPosition;
    // Gestor de estados.
    SharedPreferences prefs;
    // Gestina los anuncios de la aplicación.
    public static InterstitialAd interstitialAd = null;
    // Fragmento mostrado actualmente.
    Fragment currentFragment;
    // Designa si ha sido inicializada.
    private boolean initialized;
    // Identifica si existe un menú abierto.
    private boolean drawerOpen;
    // Mostrar notificación de información actualizada.
    private ChangelogNotifier utilsHelper;
    // Especifica si la actividad está siendo cerrada.
    boolean closing;
    
    
    
    /////////////////////////////////////////////////////////////////////////////////
  	// CLASE HANDLER PARA LOS MENSAJES                                             //
  	/////////////////////////////////////////////////////////////////////////////////
    
	/**
	 * Clase que gestiona los mensajes recibidos por los fragmentos.
	 */
	@SuppressLint("HandlerLeak")
	private class ActivityHandler extends Handler
	{		
		/**
		 * Recibe los mensajes enviados a la actividad.
		 * @param msg Mensaje que ha de procesarse.
		 */
		@Override
		public void dispatchMessage(Message msg)
		{
			// Message codes are shared with the fragments and AppCore that post them, so changing
			// a value here means changing it at the sender too. Cases 706 to 709 cast
			// currentFragment to PosMainFragment and only work while the sale screen is showing.
			switch(msg.what)
			{
			// Mostrar un mensaje recibido.
			case 258:
				// The message must carry a TEXT string. No break follows, so after the toast the
				// drawer is toggled as well.
				Toast.makeText(MainActivity.this,msg.getData().getString("TEXT"),Toast.LENGTH_LONG).show();
				// Continúa para alternar el menú.
			// Modificación de OPEN o CLOSE del DRAWER.
			case 1:
				// Relies on drawerOpen, which DrawerStateListener updates whenever the drawer
				// finishes opening or closing, including by swipe.
				if(drawerOpen)
				{
					drawerLayout.closeDrawer(Gravity.LEFT);
				}
				else
				{
					drawerLayout.openDrawer(Gravity.LEFT);
				}
				break;
			// Cerrar aplicación.
			case 278:
			case 280:
				// Both codes end the session. closeSession tears down the current fragment, then
				// AppCore (then cleared, since it is static), then the cashbox session and
				// controller. Last it calls super.onBackPressed, which finishes the activity
				// directly instead of opening the exit dialog of the overridden onBackPressed.
				closeSession();
				break;
			// Volver a la ventana de venta.
			case 808:
				// A new PosMainFragment is built each time, so the previous screen's state is not
				// carried over.
				currentFragment = new PosMainFragment();
				fragmentManager.beginTransaction().replace(R.id.content_frame, currentFragment).commit();
				break;
			// Desbloquear POS_PLUS.
			case 28679:
				// Only arg1 equal to 1 changes the active state; any other value leaves it as it
				// is.
				if(msg.arg1==1)
				{
					// Both MSG_STATUS and MSG_RESPON must be numeric strings or parseInt throws.
					// Only status 7 with a non-zero response sets the app inactive. Status 7 with
					// response 3 gives false, while status 7 with response 0, or any other status,
					// gives true.
					posApp.setActive(MainActivity.this,((Integer.parseInt(msg.getData().getString("MSG_STATUS"))==7) &&
							(Integer.parseInt(msg.getData().getString("MSG_RESPON"))!=0))?false:true);
				}
				break;
			// Cargar datos de la base de datos.
			case 273:
				// Starts empty so the spinner still opens when the text cannot be read.
				String errMessage = "";
				try
				{
					// Recojo el texto del diálogo.
					errMessage = msg.getData().getString("TEXT");
				}
				catch(Exception exc){}
				
				// The dialog is kept so that case 274 can dismiss it. A second 273 before 274
				// replaces the reference, and only the newest dialog is dismissed.
				progressDialog = DialogFactory.createProgressSpinner(MainActivity.this,errMessage);	
				break;
			// Terminar la recepción de datos de la base de datos.
			case 274:
				// Cerrar el diálogo de progreso.
				if(progressDialog!=null){ progressDialog.dismiss(); }
				// Cleared so that a repeated 274 finds nothing to dismiss.
				progressDialog = null;
				
				// Cambiar el fragmento.
				currentFragment = new PosMainFragment();
				fragmentManager.beginTransaction().replace(R.id.content_frame, currentFragment).commit();
				
				// The header reads the user and image tables, so it is refreshed only after the
				// data has loaded.
				updateHeader();
				posApp.getStore().load(MainActivity.this);
				break;
			// Desactiva banner de publicidad gratuita.
			case 289:
				// The interstitial reference is dropped only once an ad has finished loading; one
				// still loading stays referenced. The banner is hidden either way.
				if(interstitialAd!=null)
				{
					if(interstitialAd.isLoaded())
						interstitialAd=null;
				}
				((AdView)findViewById(R.id.adView)).setVisibility(View.GONE);
				break;
			// Activa banner de publicidad gratuita.
			case 290:
				// Turning ads back on builds a new interstitial and requests both ads again.
				showAds(true);
				break;
			
			
			// Reenviar eventos de teclas al fragmento de venta.
			case 706:
				((PosMainFragment)currentFragment).getHandler().sendEmptyMessage(12297);
				break;
			case 707:
				((PosMainFragment)currentFragment).getHandler().sendEmptyMessage(12304);
				break;
			case 708:
				((PosMainFragment)currentFragment).getHandler().sendEmptyMessage(12305);
				break;
			case 709:
				((PosMainFragment)currentFragment).getHandler().sendEmptyMessage(12306);
				break;
				
			default:
				break;
			}
		}
	};
	
	
	
	/////////////////////////////////////////////////////////////////////////////////
	// MÉTODOS DE UTILIDAD INTERNOS                                                //
	/////////////////////////////////////////////////////////////////////////////////
	
	
	/**
	 * Actualizar información de cabecera.
	 */
	private void updateHeader()
	{
		// An empty user table skips the whole header update and leaves the header unchanged.
		if(posApp.getDataManager().getUserTable().getItems().size()>0)
		{
			// The user is looked up by the id taken from the USERID extra in onCreate; an unknown
			// id leaves the header unchanged.
			User userData =  posApp.getDataManager().getUserTable().findByKey(posApp.getStore().getCurrentId());

			if(userData!=null)
			{
				// Asignar textos de cabecera.
				headerText.setText(userData.getShortName()+"\n"+userData.getEmail());

				// Recoger imagen de cabecera.
				String logoId = userData.getIdImg();
				// Comprobar que existe identificador de imagen.
				if(!logoId.isEmpty())
				{
					// Comprobar valida de la etiqueta.
					if(Long.parseLong(logoId)>0)
					{
						// Leer archivo para el logotipo.
						Category2 catalogLogo = posApp.getDataManager().getImgFileTable().findByKey(Long.parseLong(logoId));
						// To get here logoId must be numeric, since a non-numeric value throws in
						// parseLong above. The file is the entry's file name under the image
						// folder, so file name "logo.png" gives <image dir>/logo.png.
						File logoFile = new File(StoragePaths.getImgDir(getBaseContext())+"/"+(catalogLogo!=null?catalogLogo.getFileName():""));
						// Comprobar existencia del archivo.
						if(catalogLogo!=null && !catalogLogo.getFileName().isEmpty() && logoFile.exists())
						{
							// Colocar imagen en la cabecera del menú.
							Glide.with(getBaseContext()).load(logoFile).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(headerImage);
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Cerrar la sesión y liberar recursos.
	 */
	final void closeSession()
	{
		// Cerrar el módulo que tenga su ventana activa.
		((Fragment)currentFragment).onDestroy();
		// Notificar al PosCore de que se cierra la aplicación.
		posApp.close();
		// Limpiar el objeto invocador del posCore.
		posApp = null;
		// Indicar que se ha cerrado correctamente.
		closing = true;
		
		// Cerrar la sesión de la caja del cliente.
		if(cashboxSession!=null) cashboxSession.disconnect();

		
		// Cerrar la actividad.
		super.onBackPressed();
	}
	
	
	/**
	 * Permite mostrar los anuncios.
	 * @param state Asume el valor TRUE para mostrar anuncios y FALSE
	 * para deshabilitarlos.
	 */
	private void showAds(boolean state)
	{		
		// Gestiona el anuncio de la aplicación.
		AdView adView = (AdView) findViewById(R.id.adView);
		
		if(state)
		{
			adView.setVisibility(View.VISIBLE);
				    
			// Initialized with the app id before any ad request is built.
			MobileAds.initialize(getApplicationContext(),getString(R.string.banner_ad_appid));
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
				    
			// Agregar un anuncio intersticial.
			interstitialAd = new InterstitialAd(this);
			// Crear el anuncio mediante el identificador de anuncio.
			interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			interstitialAd.setAdListener(new AdClosedListener(this));
			// The interstitial starts loading at once, so it can be ready before it is shown.
			loadInterstitial();
		}
		else
		{
			adView.setVisibility(View.GONE);
		}			
	}
	
	
	/**
	 * Cargar el anuncio intersticial.
	 */
	final void loadInterstitial()
	{
		// Solicitar un nuevo anuncio.
		AdRequest adRequestB = new AdRequest.Builder().build();
		// interstitialAd must be non-null here; showAds(true) creates it before the first call.
		interstitialAd.loadAd(adRequestB);
	} 
	

	/////////////////////////////////////////////////////////////////////////////////
	// MÉTODOS DE CICLO DE VIDA DE LA AACTIVITY                                    //
	/////////////////////////////////////////////////////////////////////////////////

	/**
	 * Resultado de una actividad invocada.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cerrar la sesión si la actividad invocada lo solicita.
		if(requestCode==278 && resultCode==0)
		{
			// 278 matches the close-session message code, and resultCode 0 is the value of
			// Activity.RESULT_CANCELED.
			closeSession();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Cerrar ventana.
	 */
	@Override
	public void onBackPressed() 
	{
		// Preguntar al usuario cómo desea salir.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
 
        // Establecer datos en el diálogo de alerta.
        alert.setMessage(getResources().getString(R.string.msg_exit_app));
        // Cancelable, so Back or a tap outside dismisses the dialog and the activity stays open.
        alert.setCancelable(true);
        alert.setPositiveButton(getResources().getString(R.string.msg_close_session),new DialogCancelListener(this));
        alert.setNegativeButton(getResources().getString(R.string.msg_close_cashbox),new CashCloseDialogListener(this));
 
        alert.show();
	}
	 

	/**
	 * Cambios de configuración.
	 * @param newConfig Nuevo valor de configuración.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
	
	
	/**
	 * Evento de creación.
	 * @param savedInstanceState Estado de la instancia.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// SCREEN_ORIENTATION_LOCKED exists from API 18 (JELLY_BEAN_MR2) on; older devices keep
		// their default orientation.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		
		setContentView(R.layout.activity_main);
		
		// Evitar que se bloquee la pantalla durante la utilización de la aplicación.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		
		// Establecer el objeto de mensajes.
  		mainHandler = new ActivityHandler();
  		
  		// Localiza el elemento por el que navega el usuario.
  		drawerOpen = false;
		// These reset per instance. The static interstitialAd is cleared too, since static fields
		// can outlive an earlier instance.
		selectedPosition = 0;
		currentFragment = null;
		initialized = false;
		closing = false;
		interstitialAd = null;
  		
  		
  		// Inicializar el módulo de notificaciones.
		utilsHelper = new ChangelogNotifier(this);
          
        // Identificar elementos del menú principal.
        menuItems = getResources().getStringArray(R.array.items);

        // Establecer el layout del Drawer.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.activity_first_lv);
        headerImage = (ImageView) findViewById(R.id.activity_first_iv);
        headerText = (TextView) findViewById(R.id.activity_first_tv);
        TextView versionView = (TextView) findViewById(R.id.activity_first_tv_version);
        Button moreButton = (Button) findViewById(R.id.activity_first_btn_more);            
        
        // Establecer los datos de la versión de la aplicación.
        String version = "1.78";
        String versionStr = getResources().getString(R.string.label_version)+" "+version;
        moreButton.setOnClickListener(new OpenWebsiteClickListener(this));
        versionView.setText(versionStr);
        
        
  		// Mode 0 is MODE_PRIVATE; this is the same file onDestroy uses for LASTSESSION.
  		prefs = getSharedPreferences("POS_PREFS",0);
  		// AppCore is static and replaced on every onCreate. The USERID extra is required: a
  		// missing extras bundle or a non-numeric value throws while the user id is set just below.
  		posApp = new AppCore(this);
  		
		// Establece el identificador de usuario contra el que se va a trabajar.
  		posApp.getStore().setCurrentId(Long.parseLong(getIntent().getExtras().getString("USERID")));
  		
  		// Asignar el controlador de mensajes.
  		posApp.startLoading(mainHandler);
  		
  		// Obtener gestor de fragmentos.
  		fragmentManager = getFragmentManager();
  	 		
  		// Marcar la actividad como inicializada.
  		initialized = true;
  		
  		
  		// Lanzar el proceso en segundo plano.
  		new Thread(new PrinterPollingRunnable(this)).start();
  		
  		
  		// Lanza una actualización de los datos del cajero si fuera necesario.
  	  		if(!initialized)
    		{
  	  			if(getIntent().hasExtra("USERID"))
  	  			{
  	  				// Compruebo si el usuario entrante ha cambiado.
  	  				if(Long.parseLong(getIntent().getExtras().getString("USERID"))!=posApp.getStore().getCurrentId())
  	  				{  	  	
  	  	  				// El usuario es nuevo y hay que actualizar su información.
  	  	  				posApp.getStore().setCurrentId(Long.parseLong(getIntent().getExtras().getString("USERID")));
  	  	          	      		
  	  	  				updateHeader();
    	  	          	 	// Actualiza el estado de los datos del objeto.
    	  	          		initialized = true;
  	  	  			}
  	  			}	
  	  		}

  		if(!initialized)
  		{
         	// Actualizar cabecera.
         	updateHeader();
  		}
  		
  		// Lanzar la aparición de los anuncios.
  		showAds(posApp.isReady(this)); 
  		
  		
  	    // Read once here. setTitle is overridden to ignore changes, so this value is the one kept.
  	    title = getTitle();
        originalTitle= title;
        // Menú desplegable como sombra arriba del contenido.
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        
        // Recoger los elementos de la lista.
        drawerItems = new ArrayList<DrawerItem>();
        // Elementos del menú.
        drawerItems.add(new DrawerItem(R.drawable.ic_menu_sell_40,R.drawable.ic_menu_sell_40_inv,getResources().getString(R.string.title_drawer_sale)));
        // List positions must stay in this order: 0 sale, 1 reminders, 2 customers, 3 inventory, 4
        // providers, 5 coupons, 6 history, 7 statistics, 8 settings. This must match
        // onRestoreInstanceState and the position 0 check in onKeyDown.
        drawerItems.add(new DrawerItem(R.drawable.ic_reminder,R.drawable.ic_reminder_w,getResources().getString(R.string.title_drawer_reminder)));
        drawerItems.add(new DrawerItem(R.drawable.ic_menu_customers_40,R.drawable.ic_menu_customers_40_inv,getResources().getString(R.string.title_drawer_customers)));
        drawerItems.add(new DrawerItem(R.drawable.ic_menu_inventory_40,R.drawable.ic_menu_inventory_40_inv,getResources().getString(R.string.title_drawer_inventory)));
        drawerItems.add(new DrawerItem(R.drawable.ic_menu_inventory_v2_40,R.drawable.ic_menu_inventory_v2_40_inv,getResources().getString(R.string.title_drawer_providers)));
        drawerItems.add(new DrawerItem(R.drawable.ic_menu_cupon_40,R.drawable.ic_menu_cupon_40_inv,getResources().getString(R.string.title_drawer_coupons)));
        drawerItems.add(new DrawerItem(R.drawable.ic_menu_reporting_40,R.drawable.ic_menu_reporting_40_inv,getResources().getString(R.string.title_drawer_history)));
        drawerItems.add(new DrawerItem(R.drawable.ic_menu_statistics_40,R.drawable.ic_menu_statistics_40_inv,getResources().getString(R.string.title_drawer_statistics)));
        drawerItems.add(new DrawerItem(R.drawable.ic_menu_settings_40,R.drawable.ic_menu_settings_40_inv,getResources().getString(R.string.title_drawer_settings))); 
        // Crear el adaptador del menú.
        drawerAdapter  = new MenuAdapter(this,drawerItems,mainHandler);
        
        // Asignar adaptador y cargar listener.
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this));
        drawerLayout.setDrawerListener(new DrawerStateListener());
        
        // Comprobar integridad en la fecha de última actualización.
        long lastAccess = prefs.getLong("LASTSESSION", 0);  
        
        // Zero means no session time has been stored yet, so the check is skipped on first run.
        if(lastAccess!=0)
        {
        	// A clock earlier than the last stored session time means the device time was set
        	// back; for example, stored 1000 and now 900 shows the warning.
        	if(DateUtils.getNowMillis()<lastAccess)
        	{
        		CommonUtils.showDialog(this,getResources().getString(R.string.dialog_tiempo_modificado),new DialogConfirmListener(this));
        	}
        }
        
        // Chequear ventana de cambios
  		utilsHelper.checkForUpdates();
	}

	
	/**
	 * Evento de destrucción de la actividad.
	 */
	@Override
	protected void onDestroy()
	{
		prefs = getSharedPreferences("POS_PREFS",0);
		SharedPreferences.Editor editor = prefs.edit();
		// Writes only when now is later than the stored value, so the stored time never moves
		// backwards. For example, stored 1000 and now 900 keeps 1000.
		if(DateUtils.getNowMillis()>prefs.getLong("LASTSESSION", 0))
		{
			editor.putLong("LASTSESSION", DateUtils.getNowMillis());
			// commit writes synchronously, so the value is stored before destruction goes on.
			editor.commit(); // commit changes
		}
		
		super.onDestroy();
	}
	
	
	/**
	 * Evento de pulsación de tecla física.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
 
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_MENU:
            	// The menu key is always consumed, but only the sale screen at position 0 receives
            	// it. There currentFragment has to be a PosMainFragment for the cast.
            	if(selectedPosition==0)
            	{
            		((PosMainFragment)currentFragment).getHandler().sendEmptyMessage(12307);
            	}
            	return true;
 
            default:
                return super.onKeyDown(keyCode, event);
        }

    }
	
	
	/**
	 * Evento de creación local de la aplicación.
	 * @param savedInstanceState Estado de la instancia.
	 */
	@Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
    }

	
	/**
	 * Evento de restauración del estado de la aplicación.
	 * @param savedInstanceState Estado de la instancia.
	 */
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		
		fragmentManager = getFragmentManager();
		// Defaults to 0, the sale screen, when LIST_POS is missing.
		selectedPosition = savedInstanceState.getInt("LIST_POS",0);
		drawerAdapter.setSelectedPosition(selectedPosition);
		drawerAdapter.notifyDataSetChanged();
		
		Fragment mFragment;
		// Positions follow the drawer list order built in onCreate; any value outside 1 to 8 falls
		// back to the sale screen.
		switch(selectedPosition)
		{
		case 1:
			mFragment = new RemindersFragment();
			break;
		case 2:
			mFragment = new CustomerListFragment();
			break;
		case 3:
			mFragment = new ItemsFragment();
			break;
		case 4:
			mFragment = new ProvidersFragment();
			break;
		case 5:
			mFragment = new CouponsFragment();
			break;
		case 6:			
			mFragment = new HistoryFragment();
			break;
		case 7:
			mFragment = new StatisticsFragment();
			break;
		case 8:
			mFragment = new SettingsFragment();
			break;
		default:
			mFragment = new PosMainFragment();
			break;
		}
		
		// A fresh fragment is created. Only the selected position survives recreation, not the
		// fragment's own state.
		currentFragment = mFragment;
		

    	// Lanza el intent con el fragmento seleccionado.
    	fragmentManager.beginTransaction().replace(R.id.content_frame, currentFragment).commit();
	}
	
	
	/**
	 * Grabar el estado de la aplicación.
	 * @param outState Estado de la instancia.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// The key must match the one read in onRestoreInstanceState.
		outState.putInt("LIST_POS",selectedPosition);
		super.onSaveInstanceState(outState);
	}

	
	/**
	 * Ignora los cambios de título de la actividad.
	 * @param title Título que asignar.
	 */
	@Override
    public void setTitle(CharSequence title)
    {
    }
	
	
	/*
	 * Registra si el menú lateral está abierto o cerrado.
	 */
    private class DrawerStateListener implements DrawerLayout.DrawerListener
    {
		@Override
		public void onDrawerStateChanged(int newState)
		{
			
		}

		@Override
		public void onDrawerOpened(View drawerView)
		{
			// Read by case 1 of the handler to decide between closing and opening.
			drawerOpen = true;
		}

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset)
		{
			
		}

		@Override
		public void onDrawerClosed(View drawerView)
		{
			drawerOpen = false;
		}
    	
    };
}
