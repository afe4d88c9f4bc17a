/*
 * Converts an amount between tax-inclusive and tax-exclusive values for a percentage rate,
 * formatting the result to five decimals.
 */
package es.valrarex.posplus.utils.receipt;

import android.content.Context;

import es.valrarex.posplus.utils.MoneyFormat;

public class TaxCalculator {

    public static String removeTax(Context context, double amount, double tax)
    {
        // Example: 121 at rate 21 is divided by 1.21, giving about 100 before formatting.
        double tmp = (amount/((tax+100)/100));
        return MoneyFormat.formatFiveDecimals(String.valueOf(tmp));
    }

    public static String addTax(Context context, double amount, double tax)
    {
        double tmp = (amount*(tax+100)/100);
        return MoneyFormat.formatFiveDecimals(String.valueOf(tmp));
    }

}
