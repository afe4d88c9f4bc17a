package es.valrarex.posplus.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumericInputFilter implements InputFilter {
	
    Pattern pattern;
    
	public NumericInputFilter(int maxEnterDigits, 
    		int maxDecimalDigits) {
		
		// Up to maxEnterDigits digits, optionally a dot followed by up to
		// (maxDecimalDigits - 1) digits; an empty text or a lone dot also match.
    	pattern=Pattern.compile("[0-9]{0," + maxEnterDigits + "}+((\\.[0-9]{0," 
        			+(maxDecimalDigits-1) + "})?)||(\\.)?");
    }

    
	@Override
    public CharSequence filter(CharSequence source, int start, int end,
                    Spanned dest, int dstart, int dend) {

        Matcher matcher = pattern.matcher(dest);

        if(!matcher.matches()) return "";

        return null;

    }
}
