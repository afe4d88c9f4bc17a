/*
 * Runs the license step of the setup wizard, covering two ways of getting a license: buying one
 * through in-app billing or typing a product key. On view creation it sends request 0x7001 through
 * LicenseCodec, and a good reply builds the BillingHelper and starts its setup. For a purchase,
 * the chain is 0x7002 (payload), then the purchase flow, then the consume step, then 0x7004 (key),
 * then 0x7005 (activation). A typed key goes straight to 0x7005. Every server reply comes back to
 * LicenseHandler, which stores results in the "POS_PREFS" preferences and switches the visible
 * panel.
 */
package es.valrarex.posplus.vista.setup;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.billing.BillingHelper;
import es.valrarex.posplus.billing.LicensePurchase;
import es.valrarex.posplus.model.Category2;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.DateUtils;
import es.valrarex.posplus.utils.InputValidator;
import es.valrarex.posplus.utils.LicenseCodec;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.vista.SetupActivity;

import java.util.HashMap;

public class LicenseFragment extends Fragment implements View.OnClickListener {

	private Button nextButton, prevButton, validButton;
	private EditText licenseInput;
	private View threeYearOption, fiveYearOption, tenYearOption, oneYearOption;
	/**
	 * Panels switched by the handler: when the 0x7001 request fails, main and bought are hidden
	 * and only offline is shown.
	 */
	View boughtLayout, mainLayout, offlineLayout;
	TextView keyText, remainingDaysText;
	private Activity activity = null;
	Handler handler = null;
	Context context;
	private Category2 licenseModel = null;
	/**
	 * Stays null until a good 0x7001 reply arrives, and the billing listeners return early while
	 * it is null.
	 */
	BillingHelper licenseManager = null;
	private View rootView = null;
	/**
	 * Request code of the chosen buy option (0x3E9 to 0x3EC), read when the 0x7002 reply arrives;
	 * while it is still 0, no purchase flow starts.
	 */
	private int pendingAction = 0;
	SharedPreferences prefs;
	/**
	 * Parallel arrays: purchaseKeys[i] is the sku chosen for request code 0x3E9 + i, and
	 * LicenseOneYearListener maps that sku back to productCodes[i], so the order of both must stay
	 * aligned.
	 */
	String[] purchaseKeys = new String[]{"lic_purchase_year_one", "lic_purchase_year_three", "lic_purchase_year_five", "lic_purchase_year_ten"};
	String[] productCodes = new String[]{"004001", "005001", "006001", "007001"};
	BillingHelper.InventoryListener statusListener = new FileResultListener(this);
	BillingHelper.ConsumeListener resultListener = new LicenseOneYearListener(this);
	BillingHelper.LicenseCheckListener purchaseListener = new PurchaseFlowListener(this);
	/**
	 * Set from the 0x7002 reply and used both as the purchase payload and as the value that
	 * matchesDevPayload compares against; it is "" before that reply.
	 */
	String devPayload = "";
	private String[] defaultAdmin = new String[6];

	public LicenseFragment() {
		defaultAdmin[3] = "root@root.com";
		defaultAdmin[4] = "root";
		defaultAdmin[5] = "root";
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// A new handler is made on each call, while the inflated view is kept, so replies to
		// requests sent after this go to this instance.
		handler = new LicenseHandler();
		
		if (this.rootView == null)
			this.rootView = inflater.inflate(R.layout.aa_setup_frag_page_step_four, container, false);
		
		this.context = getActivity();
		this.activity = getActivity();

		this.prefs = getActivity().getSharedPreferences("POS_PREFS",
				Context.MODE_PRIVATE);

		nextButton = (Button) this.rootView.findViewById(R.id.frag_admin_btn_next);
		prevButton = (Button) this.rootView.findViewById(R.id.frag_admin_btn_prev);
		validButton = (Button) this.rootView.findViewById(R.id.frag_lic_btn_valid);
		licenseInput = (EditText) this.rootView.findViewById(R.id.frag_lic_et_validation);
		oneYearOption = this.rootView.findViewById(R.id.activity_buy_lic_btn_1y);
		threeYearOption = this.rootView.findViewById(R.id.activity_buy_lic_btn_3y);
		fiveYearOption = this.rootView.findViewById(R.id.activity_buy_lic_btn_5y);
		tenYearOption = this.rootView.findViewById(R.id.activity_buy_lic_btn_10y);
		mainLayout = this.rootView.findViewById(R.id.frag_lic_ll_main);
		offlineLayout = this.rootView.findViewById(R.id.frag_lic_ll_offline);
		boughtLayout = this.rootView.findViewById(R.id.frag_lic_ll_bought);
		keyText = (TextView) this.rootView.findViewById(R.id.frag_lic_tv_key);
		remainingDaysText = (TextView) this.rootView.findViewById(R.id.frag_lic_tv_remdays);
		
		// The first request is sent only while no BillingHelper exists, so re-creating the view
		// after setup does not repeat it.
		if (licenseManager == null)
			LicenseCodec.sendActivationRequest(getActivity(), 0x7001, handler, null);
		
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		validButton.setOnClickListener(this);
		oneYearOption.setOnClickListener(this);
		threeYearOption.setOnClickListener(this);
		fiveYearOption.setOnClickListener(this);
		tenYearOption.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the four purchase request codes are forwarded; the purchase flow was started with
		// pendingAction as its request code, so any other code is not a billing result.
		if (requestCode == 0x3E9 || requestCode == 0x3EA || requestCode == 0x3EB || requestCode == 0x3EC)
			if (licenseManager != null)
				licenseManager.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Public entry with the same filter and forwarding as onActivityResult.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0x3E9 || requestCode == 0x3EA || requestCode == 0x3EB || requestCode == 0x3EC)
			if (licenseManager != null)
				licenseManager.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A purchase counts only if its payload equals the one from the latest 0x7002 reply.
	 */
	boolean matchesDevPayload(LicensePurchase purchase) {
		return purchase.getDeveloperPayload().equals(devPayload);
	}

	// Handles the server replies of the license requests sent through LicenseCodec
	class LicenseHandler extends android.os.Handler
	{
		/**
		 * Lets SetupCompleteListener reach the fragment's licenseManager and statusListener.
		 */
		final LicenseFragment owner = LicenseFragment.this;

		private LicenseHandler() {}

		/**
		 * Overriding dispatchMessage sends every message through this switch, whatever callback it
		 * carries.
		 */
		@Override
		public void dispatchMessage(Message msg)
		{
			int status;
			String resp, idss, mod, man;
			switch (msg.what)
			{
				case 0x7001:
					// arg1 == 1 marks a reply that came back; MSG_STATUS is then parsed as an
					// integer and only values below 300 are acted on, so 200 goes on and 404 is
					// dropped.
					if (msg.arg1 == 1)
					{
						status = Integer.parseInt(msg.getData().getString("MSG_STATUS"));
						if (status < 300) {
							resp = msg.getData().getString("MSG_RESPON");
							resp = LicenseCodec.takeEvenChars(resp);
							licenseManager = new BillingHelper(context, resp);
							licenseManager.startSetup(new SetupCompleteListener(this));
						}
					}
					else {
						mainLayout.setVisibility(View.GONE);
						boughtLayout.setVisibility(View.GONE);
						offlineLayout.setVisibility(View.VISIBLE);
					}
					break;
				case 0x7002:
					if (msg.arg1 == 1) {
						status = Integer.parseInt(msg.getData().getString("MSG_STATUS"));
						if (status < 300) {
							String dp = msg.getData().getString("MSG_RESPON");
							devPayload = dp;
							String msc;
							
							// Turns the pending request code into its sku, e.g. 0x3EB gives
							// purchaseKeys[2]; any other value gives "" and nothing is launched.
							switch (pendingAction) {
								case 0x3E9:
									msc = purchaseKeys[0];
									break;
								case 0x3EA:
									msc = purchaseKeys[1];
									break;
								case 0x3EB:
									msc = purchaseKeys[2];
									break;
								case 0x3EC:
									msc = purchaseKeys[3];
									break;
								default:
									msc = "";
									break;
							}
							if (!msc.isEmpty())
								licenseManager.launchPurchaseFlow(activity, msc, pendingAction, purchaseListener, dp);
						}
					}
					break;
				case 0x7004:
					if (msg.arg1 == 1) {
						status = Integer.parseInt(msg.getData().getString("MSG_STATUS"));
						if (status < 300)
                        {
							// The reply is stored as K_KEY together with the device model,
							// manufacturer and identity, and the same four values then go out as
							// an activation request, just as a typed key does in onClick.
							resp = msg.getData().getString("MSG_RESPON");
							
							mod = Build.MODEL;
							man = Build.MANUFACTURER;
							String xid = android.provider.Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
							idss = MoneyFormat.padRightTo16(xid);
							
							SharedPreferences.Editor editor = prefs.edit();
							editor.putString("K_MOD", mod);
							editor.putString("K_MAN", man);
							editor.putString("K_IDENT", idss);
							editor.putString("K_KEY", resp);
							// commit writes to disk before the activation request is sent, so the
							// stored key is already there when its reply arrives.
							editor.commit();
							
							HashMap<String, String> reqParams = new HashMap<String, String>();	
							reqParams.put("DEV_MAN", man);
							reqParams.put("DEV_MOD", mod);
							reqParams.put("DEV_LIC", resp);
							reqParams.put("DEV_ID", idss);
							LicenseCodec.sendActivationRequest(context, 0x7005, handler, reqParams);
						}
					}
					break;
				case 0x7005:
                    if (msg.arg1 == 1) {
                        status = Integer.parseInt(msg.getData().getString("MSG_STATUS"));
                        if (status < 300) {
                            resp = msg.getData().getString("MSG_RESPON");
                            // A reply longer than 5 characters is taken as the certificate; a
                            // shorter one is read as a numeric error code.
                            if (resp != null && resp.length() > 5) {
                                LicenseCodec.getIdentity(resp);
                                LicenseCodec.getSerial(resp);
                                LicenseCodec.getChecksum(resp);
                                String license = LicenseCodec.getLicenseType(resp);
                                String key = LicenseCodec.getKey(resp);
                                String remDays = LicenseCodec.getRemainingDays(resp);
                                // The expiry date is today plus the remaining days, e.g. "365"
                                // gives a date 365 days after ACT_DATE; remDays must parse as an
                                // int.
                                String fecha = DateUtils.getToday();
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("K_CERT", resp);
                                editor.putString("ACT_DATE", fecha);
                                editor.putString("K_KEY", key);
                                editor.putString("EXP_DATE", DateUtils.addDays(fecha, Integer.parseInt(remDays)));
                                editor.putString("R_DAYS", remDays);
                                editor.putString("K_LIC", license);
                                editor.commit();
                                refreshViews();
                            } else {
                                // Short replies are error codes
                                String err;
                                // Codes 101 to 103 are logged with a label; any other code returns
                                // without logging anything.
                                switch (Integer.parseInt(resp)) {
                                    case 101:
                                        err = "LIC NO VALIDA";
                                        break;
                                    case 102:
                                        err = "LIC USADA";
                                        break;
                                    case 103:
                                        err = "LIC ERROR";
                                        break;
                                    default:
                                        return; 
                                }
                                CommonUtils.logDebug(err);
                            }
                        }
                    }
					break;
			}
		}
	}
	
	/**
	 * Each update is posted to its own view's queue, so it runs on the UI thread in posting order
	 * even when it is called from a handler.
	 */
	private void refreshViews() {
		mainLayout.post(new HidePrimaryPanelRunnable(this));
		boughtLayout.post(new ShowPrimaryPanelRunnable(this));
		offlineLayout.post(new HideSecondaryPanelRunnable(this));
		keyText.post(new KeyLabelUpdater(this));
		remainingDaysText.post(new ExpiryDateUpdater(this));
	}

	@Override
	public void onClick(View view) {
		String lic, licM, licMod, licMan;
		// The clicked view is matched by identity; next and prev only send their codes to the
		// static SetupActivity.handler.
		if (view.equals(nextButton)) {
			SetupActivity.handler.sendEmptyMessage(30578);
		}
		else if (view.equals(prevButton)) {
			SetupActivity.handler.sendEmptyMessage(30577);
		}
		else if (view.equals(oneYearOption)) {
			// Each buy option records its request code and asks the server for a payload; the
			// purchase itself starts only when the 0x7002 reply arrives.
			pendingAction = 0x3E9;
			LicenseCodec.sendActivationRequest(context, 0x7002, this.handler, null);
		}
		else if (view.equals(threeYearOption)) {
			pendingAction = 0x3EA;
			LicenseCodec.sendActivationRequest(context, 0x7002, this.handler, null);
		}
		else if (view.equals(fiveYearOption)) {
			pendingAction = 0x3EB;
			LicenseCodec.sendActivationRequest(context, 0x7002, this.handler, null);
		}
		else if (view.equals(tenYearOption)) {
			pendingAction = 0x3EC;
			LicenseCodec.sendActivationRequest(context, 0x7002, this.handler, null);
		}
		else if (view.equals(validButton)) {
			// The key is upper-cased before validation and sent without dashes, e.g. "ab12-cd34"
			// becomes "AB12CD34" if accepted.
			lic = licenseInput.getText().toString().toUpperCase();
			if (InputValidator.isProductKey(lic)) {
				licM = lic.replace("-", "");
				licMod = Build.MODEL;
				licMan = Build.MANUFACTURER;
				String xid = android.provider.Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				String licId = MoneyFormat.padRightTo16(xid);
				HashMap<String, String> reqParams = new HashMap<String, String>();	
				reqParams.put("DEV_MAN", licMan);
				reqParams.put("DEV_MOD", licMod);
				reqParams.put("DEV_LIC", licM);
				reqParams.put("DEV_ID", licId);
				LicenseCodec.sendActivationRequest(context, 0x7005, handler, reqParams);
			}
			else {
				// An invalid key only shows a toast and sends no request.
				CommonUtils.showToast(context, R.string.message_not_validlickey);
			}
		}
	}
}
