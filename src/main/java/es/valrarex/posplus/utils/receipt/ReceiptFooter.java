/*
 * Reads the receipt footer text from the private POS_PREFS preferences, or returns an empty string
 * when none is stored.
 */
package es.valrarex.posplus.utils.receipt;

import android.content.Context;
import android.content.SharedPreferences;

public class ReceiptFooter {

    public static String footerText(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences("POS_PREFS", Context.MODE_PRIVATE);
        return settings.getString("KEYSETTFOOTER","");
    }
}
