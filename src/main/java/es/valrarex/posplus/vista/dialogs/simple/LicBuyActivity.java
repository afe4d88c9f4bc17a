/*
 * Screen for buying, activating and unlinking a license. A click either starts a picker or scanner
 * for a result, or sends a coded request through LicenseCodec.sendActivationRequest, and the reply
 * reaches ResponseHandler with that code in msg.what. The replies form a chain: 28673 sets up
 * BillingHelper, which then queries inventory, and 28674 launches a purchase flow for the SKU
 * picked by pendingRequestCode. A 28676 reply stores a key and re-sends it as 28677, and the 28677
 * and 28678 replies write or clear the license preferences, then refresh the panels. Controls stay
 * disabled while a request is out.
 */
package es.valrarex.posplus.vista.dialogs.simple;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.common.AccountPicker;

import es.valrarex.posplus.R;
import es.valrarex.posplus.billing.BillingHelper;
import es.valrarex.posplus.billing.LicensePurchase;
import es.valrarex.posplus.utils.BarcodeActivity;
import es.valrarex.posplus.utils.CameraSupport;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.DateUtils;
import es.valrarex.posplus.utils.InputValidator;
import es.valrarex.posplus.utils.LicenseCodec;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.vista.MainActivity;

import java.util.HashMap;
import java.util.Locale;

public class LicBuyActivity extends Activity implements View.OnClickListener
{
	/**
	 * Indexed by pendingRequestCode minus 1001 when the 28674 reply arrives: 1001 picks index 0
	 * and 1004 picks index 3.
	 */
	String[]			purchaseSkus = { "lic_purchase_month_one", "lic_purchase_month_three", "lic_purchase_month_six", "lic_purchase_year_one", "lic_purchase_year_three" };
	String[]			productCodes = { "001001","002001","003001","004001","005001","006001","007001" };

	/**
	 * Receives every LicenseCodec reply for this screen. It is created in onCreate before the
	 * first request is sent.
	 */
	Handler				messageHandler;
	/**
	 * Stays null until a 28673 reply with a status below 300 builds it. onActivityResult,
	 * LicenseCheckHandler and ServiceReadyHandler all check it for null before using it.
	 */
	BillingHelper		licenseBilling;
	Context				appContext;
	SharedPreferences	prefs;
	private Activity	hostActivity;
	/**
	 * These listener objects are created with the instance, each one holding this activity, and
	 * are handed to BillingHelper calls.
	 */
	BillingHelper.InventoryListener	serviceListener = new LicBuyInventoryListener (this);		
	BillingHelper.ConsumeListener	purchaseCallback = new LicBuyPurchaseListener (this);		
	BillingHelper.LicenseCheckListener licenseCallback = new LicenseCheckHandler (this);

	/**
	 * Holds 1001–1004 from the last purchase button pressed. The 28674 reply reads it to pick the
	 * SKU and passes it as the purchase flow's request code, and onActivityResult then routes that
	 * code back to BillingHelper.
	 */
	private int 		pendingRequestCode;
	private Button		validateButton;
	private EditText	licenseKeyField;
	/**
	 * Set only for a manual key validation. It decides whether the 28677 error replies 101–103
	 * show toasts, so replies to purchase-path requests stay quiet.
	 */
	public  boolean		showErrors;
	/**
	 * Set from the 28674 reply. It is passed to launchPurchaseFlow, and matchesAccount accepts a
	 * purchase only if the purchase's payload equals it.
	 */
	String				accountEmail;
	
	
	private View		oneMonthButton;
	private View		threeMonthButton;
	private View		sixMonthButton;
	private View		oneYearButton;
	
	private Button		unlinkButton;
	private Button		websiteButton;
	private ImageButton	emailButton;
	private ImageButton	qrButton;
	TextView			emailView;	
	
	/**
	 * refreshLicenseStatus picks between the main and bought panels from whether a key is stored.
	 * The offline panel is shown only after a failed 28673 exchange.
	 */
	View	mainPanel;
	View	offlinePanel;
	View	boughtPanel;
	
	TextView	licenseKeyView;
	TextView	remainingDaysView;
	
	/**
	 * Blocks the validate button, both account controls and the four period buttons while a
	 * request is outstanding, so a second tap cannot start a second request. The unlink, website
	 * and QR buttons stay active.
	 */
	private void disableButtons()
	{
		this.validateButton.setEnabled (false);
		this.emailButton.setEnabled (false);
		this.emailView.setEnabled (false);
		
		this.oneMonthButton.setEnabled (false);
		this.threeMonthButton.setEnabled (false);
		this.sixMonthButton.setEnabled (false);
		this.oneYearButton.setEnabled (false);
	}
	
	/**
	 * Chooses the panels from the K_KEY preference. A non-empty key shows the bought panel
	 * together with the key and the remaining days; an empty key shows the main panel and prefills
	 * the email. Each change is posted to its view, so it runs on the UI thread after the current
	 * work finishes.
	 */
	private void refreshLicenseStatus ()
	{
		String storedKey = this.prefs.getString ("K_KEY", "");
		
		if (!storedKey.isEmpty())
		{
			this.mainPanel.post (new HideMainPanelTask (this));
			this.boughtPanel.post (new ShowBoughtPanelTask (this));
			this.offlinePanel.post (new HideOfflinePanelTask (this));
			this.licenseKeyView.post (new ShowLicenseKeyTask (this));
			this.remainingDaysView.post (new ShowRemainingDaysTask (this));
		}
		else
		{
			this.mainPanel.post (new ShowMainPanelTask (this));
			this.boughtPanel.post (new HideBoughtPanelTask (this));
			this.offlinePanel.post (new HideOfflinePanelNoKeyTask (this));
			this.emailView.post (new ShowAccountEmailTask(this));
		}		
	}

	/**
	 * Re-enables the same seven controls that disableButtons blocks. It is called when a request
	 * ends, whether it succeeded or failed.
	 */
	final void enableButtons ()
	{
		this.validateButton.setEnabled (true);
		this.emailButton.setEnabled (true);
		this.emailView.setEnabled (true);
		
		this.oneMonthButton.setEnabled (true);
		this.threeMonthButton.setEnabled (true);
		this.sixMonthButton.setEnabled (true);
		this.oneYearButton.setEnabled (true);
	}

	/**
	 * Compares the purchase's developer payload with accountEmail, which was also passed as the
	 * last argument of launchPurchaseFlow. A null payload throws NullPointerException here.
	 */
	boolean matchesAccount (LicensePurchase license)
	{
		return license.getDeveloperPayload().equals (this.accountEmail);
	}

	/**
	 * Routes results by request code. Codes 1001–1005 are purchase flows, handed to BillingHelper
	 * only if it exists; 531 is the account picker; 529 and 527 carry an email and a scanned
	 * barcode.
	 */
	public void onActivityResult (int requestCode, int responseCode, Intent data)
	{
		if (requestCode == 1001 || requestCode == 1002 || requestCode == 1003 || requestCode == 1004 || requestCode == 1005)
		{
			if (this.licenseBilling != null)
				this.licenseBilling.handleActivityResult (requestCode, responseCode, data);
		}
		else
		{
			if (requestCode == 531) 
			{
				if (responseCode == RESULT_OK) 
				{
					// AccountManager.KEY_ACCOUNT_NAME holds the chosen account's name. The buttons
					// are re-enabled below even if the picker was cancelled, because onClick
					// disabled them before starting it.
					final String editAccount = data.getStringExtra (AccountManager.KEY_ACCOUNT_NAME);
				
					this.emailView.post (new LicBuyTextSetter (this, editAccount));
					
				}
				this.enableButtons();
			}
			else if (requestCode == 529)
			{
		        if(responseCode == Activity.RESULT_CANCELED)
		        {
		            this.emailView.post (new LicBuyEmailSetter (this, data));			 
		        }					
		       
		        this.enableButtons();
			}						
			else if (requestCode == 527)
		    {
		        if(responseCode == Activity.RESULT_CANCELED)
		        {
		            // The scanner returns its text under the "barcode" extra. That text goes into
		            // the key field, where the user can then validate it.
		            String istagCode = data.getStringExtra ("barcode");
		            this.licenseKeyField.setText(istagCode);
		        }
		    }
		}
	}

	@Override
	public void onClick (View view)
	{
		// Dispatch compares the clicked view with each stored field in turn. The email button and
		// the email text open the same account picker.
		Intent intent;
		
		int temporaryCode;
		
		if (view == this.emailButton)
		{
			this.disableButtons();
			
			// The picker is limited to the "com.google" account type, and the true flag makes it
			// always show the chooser, even when only one account exists.
			intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, true, null, null, null, null);
						
			temporaryCode = 531;
			
			this.startActivityForResult (intent, temporaryCode);
		}
		else if (view == this.emailView)
		{
			this.disableButtons();

			intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, true, null, null, null, null);
						
			temporaryCode = 531;
			
			this.startActivityForResult (intent, temporaryCode);
		}
		else if (view == this.qrButton)
		{
			// The scanner needs a camera; without one, a toast is shown instead of opening the
			// scanner.
			if (CameraSupport.hasCamera (appContext))
			{
				intent = new Intent (appContext, BarcodeActivity.class);
				
				temporaryCode = 527;
				
				this.startActivityForResult (intent, temporaryCode);
			}
			else CommonUtils.showToast (appContext, R.string.message_not_camera);
		}
		else if (view == this.websiteButton)
		{
			String language;
					
			// The store page follows the device language: "es" and "ca" have their own pages, and
			// any other language gets the English page.
			language = Locale.getDefault().getLanguage();
			
			String url;
						
			if (language.equals("es"))
				url = "https://www.shop.example/services/es/android_pos_plus_comprar_licencia";
			else if (language.equals("ca"))
				url = "https://www.shop.example/services/ca/android_pos_plus_compra_llicencia";
			else
				url = "https://www.shop.example/services/en/android_pos_plus_buy_license";

			this.startActivity (new Intent (Intent.ACTION_VIEW, Uri.parse (url)));
		}
		else if (view == this.oneMonthButton)
		{
			// A purchase needs an email first. This button only records the period in
			// pendingRequestCode and sends request 28674; the purchase flow starts when that reply
			// arrives. showErrors is cleared so error replies on this path stay silent.
			if (!this.emailView.getText().toString().isEmpty())
			{
				this.disableButtons();
				
				this.showErrors = false;
				this.pendingRequestCode = 1001;
				
				LicenseCodec.sendActivationRequest (this.appContext, 28674, messageHandler, null);
			}
			else CommonUtils.showToast (this.appContext, R.string.message_email_required);
		}
		else if (view == this.threeMonthButton)
		{
			if (!this.emailView.getText().toString().isEmpty())
			{
				this.disableButtons();
				
				this.showErrors = false;
				this.pendingRequestCode = 1002;
				
				LicenseCodec.sendActivationRequest (this.appContext, 28674, messageHandler, null);
			}
			else CommonUtils.showToast (this.appContext, R.string.message_email_required);
		}
		else if (view == this.sixMonthButton)
		{
			if (!this.emailView.getText().toString().isEmpty())
			{
				this.disableButtons();
				
				this.showErrors = false;
				this.pendingRequestCode = 1003;
				
				LicenseCodec.sendActivationRequest (this.appContext, 28674, messageHandler, null);
			}
			else CommonUtils.showToast (this.appContext, R.string.message_email_required);
		}
		else if (view == this.oneYearButton)
		{
			if (!this.emailView.getText().toString().isEmpty())
			{
				this.disableButtons();
				
				this.showErrors = false;
				this.pendingRequestCode = 1004;
				
				LicenseCodec.sendActivationRequest (this.appContext, 28674, messageHandler, null);
				}
			else CommonUtils.showToast (this.appContext, R.string.message_email_required);
		}
		else if (view == this.validateButton)
		{
			// Manual validation: errors will be shown. The typed key is upper-cased, checked by
			// InputValidator.isProductKey, then sent without dashes, along with the device maker,
			// the model and the padded Android ID, as request 28677.
			this.disableButtons();
			
			this.showErrors = true;
			
			final String licenseKey;
			final String deviceModel;
			final String deviceManufacturer;
			final String deviceIdentity;
			
			licenseKey = this.licenseKeyField.getText().toString().toUpperCase();
			
			if (!InputValidator.isProductKey (licenseKey)) 
			{
				CommonUtils.showToast (this.appContext, R.string.message_not_validlickey);
				
				// No request was sent, so no reply will re-enable the controls; they are
				// re-enabled here.
				this.enableButtons();
				
				return;
			}
			
			deviceModel = Build.MODEL;
			deviceManufacturer = Build.MANUFACTURER;
			// The Android ID goes through the same padRightTo16 padding as in the unlink request
			// and the 28676 reply.
			deviceIdentity = MoneyFormat.padRightTo16 (Settings.Secure.getString (this.appContext.getContentResolver(), Settings.Secure.ANDROID_ID));

			final HashMap<String, String> params;

			params = new HashMap<String, String>();
			params.put ("DEV_MAN", deviceManufacturer);
			params.put ("DEV_MOD", deviceModel);
			params.put ("DEV_LIC", licenseKey.replace ("-", ""));
			params.put ("DEV_ID", deviceIdentity);

			LicenseCodec.sendActivationRequest (this.appContext, 28677, messageHandler, params);
		}
		else if (view == this.unlinkButton)
		{			
			// Unlink sends the stored key and the device data as request 28678, but only when none
			// of the four values is null or empty; otherwise the click does nothing. The controls
			// are not disabled for this request.
			String storedKey;
			
			final String deviceModel;
			final String deviceManufacturer;
			final String deviceIdentity;
			
			storedKey = this.prefs.getString ("K_KEY", "");
			
			deviceModel = Build.MODEL;
			deviceManufacturer = Build.MANUFACTURER;
			deviceIdentity = MoneyFormat.padRightTo16 (Settings.Secure.getString (this.appContext.getContentResolver(), Settings.Secure.ANDROID_ID));
										
			if (storedKey == null || deviceModel == null || deviceManufacturer == null || deviceIdentity == null)
				return;
			
			if (!storedKey.isEmpty() && !deviceModel.isEmpty() && !deviceManufacturer.isEmpty() && !deviceIdentity.isEmpty())
			{
				final HashMap<String, String> params;
				
				params = new HashMap<String, String>();
				params.put ("DEV_MAN", deviceManufacturer);
				params.put ("DEV_MOD", deviceModel);
				params.put ("DEV_LIC", storedKey);
				params.put ("DEV_ID", deviceIdentity);
								
				LicenseCodec.sendActivationRequest (this.appContext, 28678, messageHandler, params);
			}
		}
	}

	protected void onCreate (Bundle bundle)
	{
		super.onCreate (bundle);
		
		setContentView (R.layout.frag_license);
		
		// The context, the host activity and the handler must exist before the 28673 request
		// below, because its reply is delivered to messageHandler.
		this.appContext = this;
		this.hostActivity = this;
		this.messageHandler = new ResponseHandler (this);
		
		this.showErrors = false;
		// POS_PREFS is opened in private mode (0) and holds every license value this screen reads
		// and writes.
		this.prefs = this.getSharedPreferences ("POS_PREFS", 0);
		
		this.validateButton = (Button) findViewById (R.id.frag_lic_btn_valid);
		this.licenseKeyField = (EditText) findViewById (R.id.frag_lic_et_validation);
		this.unlinkButton = (Button) findViewById (R.id.frag_lic_btn_unlinklic);
		
		this.oneMonthButton = findViewById (R.id.activity_buy_lic_btn_1m);
		this.threeMonthButton = findViewById (R.id.activity_buy_lic_btn_3m);
		this.sixMonthButton = findViewById (R.id.activity_buy_lic_btn_6m);
		this.oneYearButton = findViewById (R.id.activity_buy_lic_btn_1y);

		this.mainPanel = findViewById (R.id.frag_lic_ll_main);
		this.offlinePanel = findViewById (R.id.frag_lic_ll_offline);
		this.boughtPanel = findViewById (R.id.frag_lic_ll_bought);
		
		this.emailButton = (ImageButton) findViewById (R.id.activity_buy_lic_ibtn_email);
		this.qrButton = (ImageButton) findViewById (R.id.frag_lic_ibtn_qrreader);
		this.emailView = (TextView) findViewById (R.id.activity_buy_lic_tv_email);
		
		this.licenseKeyView = (TextView) findViewById (R.id.frag_lic_tv_key);
		this.remainingDaysView = (TextView) findViewById (R.id.frag_lic_tv_remdays);
		
		this.websiteButton = (Button) findViewById (R.id.frag_lic_btn_website);
		
		// In a new instance licenseBilling is still null here, so each create sends a 28673
		// request, and its reply sets up billing.
		if (this.licenseBilling == null)		
			LicenseCodec.sendActivationRequest (this.hostActivity, 28673, messageHandler, null);
		
		this.validateButton.setOnClickListener (this);
		this.emailButton.setOnClickListener (this);
		this.emailView.setOnClickListener (this);
		
		this.oneMonthButton.setOnClickListener (this);
		this.threeMonthButton.setOnClickListener (this);
		this.sixMonthButton.setOnClickListener (this);
		this.oneYearButton.setOnClickListener (this);
		
		this.unlinkButton.setOnClickListener (this);
		this.websiteButton.setOnClickListener (this);
		this.qrButton.setOnClickListener (this);
		
		// The panels are chosen from the stored preferences straight away, before any reply
		// arrives.
		this.refreshLicenseStatus();
	}

	// Handles the server responses, keyed by request code
	class ResponseHandler extends Handler
	{
		/**
		 * The activity whose fields every reply reads and updates. ServiceReadyHandler also
		 * reaches it through this field.
		 */
		final LicBuyActivity outer;

		private ResponseHandler (LicBuyActivity liccompra)
		{
			outer = liccompra;
		}

		
		/**
		 * Each case requires arg1 == 1. Every case except 28678 also requires a MSG_STATUS below
		 * 300: 200 passes, 404 does not, and a missing or non-numeric status makes parseInt throw.
		 * A case that returns skips the trailing enableButtons, while a break reaches it. Unknown
		 * codes return without touching the controls.
		 */
		public void dispatchMessage (Message msg)
		{
			switch (msg.what)
			{
				
				case 28673:
					
					if (msg.arg1 == 1)
					{
						if (Integer.parseInt (msg.getData().getString ("MSG_STATUS")) < 300)					
						{
							try
							{
								final String tempId;
								
								// The response passes through LicenseCodec.takeEvenChars, and the
								// result becomes BillingHelper's second constructor argument. Any
								// exception during construction or setup is caught and only
								// logged.
								tempId = LicenseCodec.takeEvenChars (msg.getData().getString ("MSG_RESPON"));
								
								outer.licenseBilling = new BillingHelper (appContext, tempId);
								// Setup finishes asynchronously; ServiceReadyHandler then starts
								// the inventory query.
								outer.licenseBilling.startSetup (new ServiceReadyHandler (this));
							}
							catch (Exception ex)
							{
								CommonUtils.logDebug ("Not google services found!");
							}
						}
					}
					else
					{
						// A 28673 reply with arg1 other than 1 shows only the offline panel (0 is
						// View.VISIBLE, 8 is View.GONE).
						outer.mainPanel.setVisibility (8);
						outer.boughtPanel.setVisibility (8);
						outer.offlinePanel.setVisibility (0);
					}
				
					break;
				
				case 28674:
					
					if (msg.arg1 == 1)
					{
						if (Integer.parseInt (msg.getData().getString ("MSG_STATUS")) < 300)					
						{
							String purchaseSku;
							
							// The response text becomes the account email that is passed to
							// launchPurchaseFlow and later compared by matchesAccount.
							outer.accountEmail = msg.getData().getString ("MSG_RESPON");
							
							purchaseSku = "";
							
							// pendingRequestCode picks the SKU; for example, 1003 gives
							// lic_purchase_month_six. Any other value leaves purchaseSku empty,
							// and no flow starts.
							switch (outer.pendingRequestCode)
							{
								case 1001:
									purchaseSku = outer.purchaseSkus[0];
									break;
									
								case 1002:
									purchaseSku = outer.purchaseSkus[1];
									break;
									
								case 1003:
									purchaseSku = outer.purchaseSkus[2];
									break;
									
								case 1004:
									purchaseSku = outer.purchaseSkus[3];
									break;
									
								case 1005:
									purchaseSku = outer.purchaseSkus[4];
									break;
							}
							
							// The flow's request code is pendingRequestCode, so onActivityResult
							// sends its result back to BillingHelper, with licenseCallback as the
							// listener. The return below leaves the controls disabled until that
							// result arrives.
							if (!purchaseSku.isEmpty())										
								outer.licenseBilling.launchPurchaseFlow (outer.hostActivity, purchaseSku, outer.pendingRequestCode, outer.licenseCallback, outer.accountEmail);
							
							return;
						}
					}
					
					break;
					
				case 28676:
					
					if (msg.arg1 == 1)
					{
						if (Integer.parseInt (msg.getData().getString ("MSG_STATUS")) < 300)					
						{
							String licCode;
							String deviceModel;
							String deviceManufacturer;
							String deviceIdentity;
							
							// The returned license code is stored together with the device data,
							// then sent on as request 28677, so the certificate path runs next.
							// The return below leaves the controls disabled until that reply.
							licCode = msg.getData().getString ("MSG_RESPON");
							
							deviceModel = Build.MODEL;
							deviceManufacturer = Build.MANUFACTURER;
							deviceIdentity = MoneyFormat.padRightTo16 (Settings.Secure.getString (outer.appContext.getContentResolver(), Settings.Secure.ANDROID_ID));
														
							SharedPreferences.Editor editor = outer.prefs.edit();
							editor.putString ("K_MOD", deviceModel);
							editor.putString ("K_MAN", deviceManufacturer);
							editor.putString ("K_IDENT", deviceIdentity);
							editor.putString ("K_KEY", licCode);
							// commit() writes synchronously, so the key is stored before the
							// follow-up request goes out.
							editor.commit();														

							final HashMap<String, String> params;

							params = new HashMap<String, String>();
							params.put ("DEV_MAN", deviceManufacturer);
							params.put ("DEV_MOD", deviceModel);
							params.put ("DEV_LIC", licCode);
							params.put ("DEV_ID", deviceIdentity);
							
							LicenseCodec.sendActivationRequest (outer.appContext, 28677, outer.messageHandler, params);
							
							return;
						}
					}
					
					break;
					
				case 28677:
								        
					if (msg.arg1 == 1)
					{	
						if (Integer.parseInt (msg.getData().getString ("MSG_STATUS")) < 300)
						{					
							String licenseCert;						
							
							licenseCert = msg.getData().getString ("MSG_RESPON");
						    
							// A response longer than five characters is treated as a certificate.
							// A shorter one is parsed as a numeric error code such as "102", and a
							// null or non-numeric one makes parseInt throw.
							if (licenseCert!=null && licenseCert.length()>5)
							{
								String ident;
								String licType;
								String liccode;
								String valDays;

								ident = LicenseCodec.getIdentity (licenseCert);
								LicenseCodec.getSerial (licenseCert);
								LicenseCodec.getChecksum (licenseCert);
								licType = LicenseCodec.getLicenseType (licenseCert);
								liccode = LicenseCodec.getKey (licenseCert);
								valDays = LicenseCodec.getRemainingDays (licenseCert);	
								
								String today;
								
								today = DateUtils.getToday();
								
								SharedPreferences.Editor editor = outer.prefs.edit();
								editor.putString ("K_CERT", licenseCert);
			        			editor.putString ("ACT_DATE", today);
								editor.putString ("K_KEY", liccode);
								// The expiry date is today plus the certificate's day count: a
								// valDays of "90" stores DateUtils.addDays(today, 90), which
								// ShowRemainingDaysTask later counts down from.
								editor.putString ("EXP_DATE", DateUtils.addDays (today, Integer.parseInt (valDays)));
								editor.putString ("R_DAYS", valDays);
								editor.putString ("K_LIC", licType);
								editor.putString ("K_IDENT", ident);
								// K_MODEMO is stored as false here and set back to true on unlink.
								editor.putBoolean ("K_MODEMO", false);

				        		editor.commit();
				        		
								MainActivity.posApp.setActive (outer.appContext, false);
						
								MainActivity.mainHandler.sendEmptyMessage (289);
									    		
								// With K_KEY now stored, this switches the screen to the bought
								// panel.
								outer.refreshLicenseStatus();							
							}
							else
							{
								// When showErrors is clear, 101 just re-enables the controls. When
								// it is set, 101 breaks out to the generic not-valid toast below.
								// Codes 102 and 103 show their own toast only when showErrors is
								// set, and any other code just re-enables the controls.
								switch (Integer.parseInt (licenseCert))
								{
									case 101:
										
										if (!outer.showErrors)
										{
											outer.enableButtons();
											
											return;
										}
											
										break;
										
									case 102: // Used License
										
										if (outer.showErrors)
											CommonUtils.showToast (outer.appContext, R.string.license_used);

										outer.enableButtons();

										return;
										
									case 103: // Incorrect License
										
										if (outer.showErrors)
											CommonUtils.showToast (outer.appContext, R.string.license_error);

										outer.enableButtons();

										return;
										
									default:
										
										outer.enableButtons();

										return;
								
								}
								
								CommonUtils.showToast (outer.appContext, R.string.license_novalid);
							}
						}
						else CommonUtils.showToast (outer.appContext, R.string.license_novalid);
					}
					else CommonUtils.showToast (outer.appContext, R.string.license_unable_communicate);
					
					// The not-valid toast (bad status) and the unable-to-communicate toast (arg1
					// other than 1) both fall through to the trailing enableButtons.
					break;
					
				case 28678:
					
					if (msg.arg1 == 1)
					{
						// Unlink counts as done only when MSG_STATUS is exactly 5, unlike the
						// below-300 test used by the other codes.
						if (Integer.parseInt (msg.getData().getString ("MSG_STATUS")) == 5)					
						{
												
							// Removes every key written by the 28676 and 28677 paths, plus STATE,
							// and sets K_MODEMO back to true. It then notifies the app and sends
							// message 290 to the main screen, and the refresh shows the main panel
							// again.
							SharedPreferences.Editor editor = outer.prefs.edit();
							
							editor.remove ("K_MOD"); 
							editor.remove ("K_MAN");
							editor.remove ("K_IDENT");
							editor.remove ("K_KEY");
							editor.remove ("ACT_DATE");
							editor.remove ("EXP_DATE");
							editor.remove ("R_DAYS");
							editor.remove ("K_LIC");
							editor.remove ("STATE");
							editor.remove ("K_CERT");
							editor.putBoolean ("K_MODEMO", true);
							editor.commit();
			
							MainActivity.posApp.setActive (outer.appContext, true);	
		
							MainActivity.mainHandler.sendEmptyMessage (290);
								    		
							outer.refreshLicenseStatus();							
						}
						else CommonUtils.showToast (outer.appContext, R.string.license_unable_communicate);
					}
					else CommonUtils.showToast (outer.appContext, R.string.license_unable_communicate);
					
					break;
					
				default:
					
					return;
			}
			
			// Reached only through a break; every return above skips it.
			outer.enableButtons();
		}
	}
}
