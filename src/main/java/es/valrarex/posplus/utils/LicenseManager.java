/*
 * Keeps license state in the "POS_PREFS" preferences and decides whether K_MODEMO is set.
 * checkLicense decodes the stored certificate and compares its fields with the separately stored
 * values and with the expiry date. Any mismatch, an expired date or a missing certificate sets the
 * flag, and clearLicensePrefs then wipes the stored license. When every check passes and a handler
 * is given, it sends a request with endpoint code 28679 that carries this device's details.
 */
package es.valrarex.posplus.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import java.util.HashMap;

public class LicenseManager {
	
	/**
	 * Sets K_MODEMO and removes every license key in a single commit. K_CERT is among them, so the
	 * next checkLicense call takes the branch for a missing certificate.
	 */
	public static void clearLicensePrefs(Context c) {
		
		SharedPreferences p = c.getSharedPreferences("POS_PREFS", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = p.edit();
		
		e.putBoolean("K_MODEMO", true);
		e.remove("K_MOD");
		e.remove("K_MAN");
		e.remove("K_IDENT");
		e.remove("K_KEY");
		e.remove("ACT_DATE");
		e.remove("EXP_DATE");
		e.remove("R_DAYS");
		e.remove("K_LIC");
		e.remove("STATE");
		e.remove("K_CERT");
		e.commit();
	}

	
	public static boolean checkLicense(Context currentContext, Handler licenseServiceHandler) {
		
		boolean licenseResetted = false;
		
		SharedPreferences p = currentContext.getSharedPreferences("POS_PREFS", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = p.edit();
		
		String lastROCertificate = p.getString("K_CERT", null);
		
		if (lastROCertificate != null) {
			
			String roLicType = LicenseCodec.getLicenseType(lastROCertificate);
			String roID = LicenseCodec.getIdentity(lastROCertificate);
			String roRemDays = LicenseCodec.getRemainingDays(lastROCertificate);
			String roKey = LicenseCodec.getKey(lastROCertificate);
			
			// The expected expiry is ACT_DATE plus the decoded remaining days. If ACT_DATE is
			// missing, the null value reaches String.replace in DateUtils and throws; a day count
			// that is not a number makes parseInt throw.
			String expDate = DateUtils.addDays(p.getString("ACT_DATE", null), Integer.parseInt(roRemDays));
			
			// The flag starts false, and each check below that fails sets it back to true through
			// the same editor, so a single failure is enough.
			e.putBoolean("K_MODEMO", false);

			// The stored identity is upper-cased before the comparison, so stored letters may be
			// in any case.
			if (!roID.equals(p.getString("K_IDENT", "").toUpperCase())) {
				
				 e.putBoolean("K_MODEMO", true);
				 licenseResetted = true;
			}

			if (!expDate.equals(p.getString("EXP_DATE", ""))) {
				
				e.putBoolean("K_MODEMO", true);
				licenseResetted = true;
			}

			if (!roLicType.equals(p.getString("K_LIC", ""))) {

				e.putBoolean("K_MODEMO", true);
				licenseResetted = true;
			}

			if (!roKey.equals(p.getString("K_KEY", ""))) {
				
				e.putBoolean("K_MODEMO", true);
				licenseResetted = true;
			}

			// daysUntil gives 0 both on and after the expiry date, and also when less than a full
			// day remains.
			if (DateUtils.daysUntil(expDate) == 0) {
				
				e.putBoolean("K_MODEMO", true);
				licenseResetted = true;
			}
			
			e.commit();
			
			// The device request is sent only when every check has passed and a handler was
			// supplied.
			if (licenseResetted == false) {
				
				if (licenseServiceHandler != null) {
					
					String licenseKey = p.getString("K_KEY", "");
					String manufacturer = Build.MANUFACTURER;
					String model = Build.MODEL;
					String androidId = Settings.Secure.getString(currentContext.getContentResolver(), Settings.Secure.ANDROID_ID);
					androidId = MoneyFormat.padRightTo16(androidId);
					
					if (licenseKey != null && manufacturer != null && model != null && androidId != null) {
						
						HashMap<String, String> params = new HashMap<String, String>();
						
						params.put("DEV_MAN", manufacturer);
						params.put("DEV_MOD", model);
						params.put("DEV_LIC", licenseKey);
						params.put("DEV_ID", androidId);
						
						LicenseCodec.sendActivationRequest(currentContext, 28679, licenseServiceHandler, params);
					}
				}
			}
		}
		
		else {
			
			e.putBoolean("K_MODEMO", true);
			e.commit();
			licenseResetted = true;
		}
		
		// A true result means the stored license data has just been erased.
		if (licenseResetted)
			clearLicensePrefs(currentContext);
	
		return licenseResetted;
	}
}
