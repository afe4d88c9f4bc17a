/*
 * Reads and writes POS settings in the private SharedPreferences file "POS_PREFS"; every accessor
 * opens it through getPrefs, so getters and setters share one store. Setters use commit(), which
 * writes synchronously, so a get right after a set reads the new value. Defaults apply to keys
 * never written: the cash drawer opens, the POS panel is on the right, selling without stock is
 * allowed, the profit margin is "100" and print mode is 0.
 */
package es.valrarex.posplus.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PosPrefs {
	
	public static String getTembodyKey(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString("KEYSETTEMBODY", "");
	}

	public static void setOpenCashDrawer(Context context, boolean openCashDrawer) {
		getPrefsEditor(context).putBoolean("PREFOPENCASHDRAWER", openCashDrawer).commit();
	}
	
	public static boolean isPrinterType(Context context, int printerType) {
		// With no PRINTERTYPE stored the value read is 0, so isPrinterType(ctx, 0) returns true on
		// a fresh install.
		return getPrefs(context).getInt("PRINTERTYPE", 0) == printerType;
	}
	
	public static void setPrintMode(Context context, int printMode) {
		getPrefsEditor(context).putInt("PREFPRINT2", printMode).commit();
	}
	
	public static void setRightPosPanel(Context context, boolean isRight) {
		getPrefsEditor(context).putBoolean("PREFRIGHTPOSPANEL", isRight).commit();
	}
	
	public static boolean getOpenCashDrawer(Context context) {
		SharedPreferences prefs = getPrefs(context);
    	return prefs.getBoolean("PREFOPENCASHDRAWER", true);
	}
	
	public static int getPrintMode(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getInt("PREFPRINT2", 0);
	}
	
	public static String getProfitMargin(Context context) {
		SharedPreferences prefs = getPrefs(context);
    	// The margin is stored and returned as a string, so callers must parse it.
    	return prefs.getString("PREFPROFMARGIN", "100");
	}
	
	public static boolean isRightPosPanel(Context context) {
		SharedPreferences prefs = getPrefs(context);
    	return prefs.getBoolean("PREFRIGHTPOSPANEL", true);
	}
	
	public static boolean isSellWithoutStock(Context context) {
		return getPrefs(context).getBoolean("KEYSETTSELLWOSTOCK", true);
	}
	
	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("POS_PREFS",
				Context.MODE_PRIVATE);
	}
	
	private static SharedPreferences.Editor getPrefsEditor(Context context) {
		return getPrefs(context).edit();
	}
}
